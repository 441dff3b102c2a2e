/*
 * Immutable pair of stop code and user description; FavouritesServiceImpl stores lists of these as
 * JSON. The constructor takes the code first.
 */
package com.dalvedex.portobus.model;

public class FavouriteBus {

    private final String userDescription;
    private final String stopCode;

    public FavouriteBus(String stopCode, String userDescription) {
        this.userDescription = userDescription;
        this.stopCode = stopCode;
    }

    public String getUserDescription() {
        return userDescription;
    }

    public String getStopCode() {
        return stopCode;
    }

}
