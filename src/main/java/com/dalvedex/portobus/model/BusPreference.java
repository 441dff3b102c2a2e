package com.dalvedex.portobus.model;

/**
 * A favourite stop as the older screens build it; PreferencesManager stores it as a FavouriteBus.
 */
public class BusPreference {

    private String stopCode;
    private String userDescription;

    public String getStopCode() {
        return stopCode;
    }

    public void setStopCode(String stopCode) {
        this.stopCode = stopCode;
    }

    public String getUserDescription() {
        return userDescription;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }
}
