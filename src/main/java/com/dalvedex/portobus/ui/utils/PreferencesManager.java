package com.dalvedex.portobus.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dalvedex.portobus.di.ServiceLocator;
import com.dalvedex.portobus.model.BusPreference;

/**
 * Helper class to get and set preferences
 */
public class PreferencesManager {

    /**
     * "show tutorial at start" preference key
     */
    private static final String SHOW_TUTORIAL_KEY = "com.dalvedex.portobus.showTutorial";

    /**
     * "list of favourite stops" preference key
     */
    private static final String PREFERENCES_STOP_KEY = "com.dalvedex.portobus.userPreferedStops";


    /**
     * Gets the "show tutorial at start" preference.
     *
     * If the preference has not been set, it shows the tutorial upon app start
     *
     * @param activity Activity invoking the preference
     * @return Show tutorial upon app start
     */
    public static boolean getShowTutorial(Activity activity) {
        // The key also names the preferences file, so this flag sits alone in its own file.
        // Defaults to true, so the tutorial shows until it is turned off.
        return activity
                .getSharedPreferences(SHOW_TUTORIAL_KEY, Context.MODE_PRIVATE)
                .getBoolean(SHOW_TUTORIAL_KEY, true);
    }

    /**
     * Sets the "show tutorial at start" preference.
     *
     * @param activity Activity invoking the preference
     * @param showTutorial Show tutorial at start
     */
    public static void setShowTutorial(Activity activity, boolean showTutorial) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(SHOW_TUTORIAL_KEY, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SHOW_TUTORIAL_KEY, showTutorial);
        // apply saves in the background; the next getShowTutorial call already sees the new value,
        // even if it is not yet on disk.
        editor.apply();
    }

    /**
     * Tells whether a stop is a favourite. Favourites are kept by the FavouritesService, so the
     * older and the newer screens share them.
     */
    public static boolean isPreference(Activity activity, String stopCode) {
        return ServiceLocator.getFavouritesService().isFavourite(activity, stopCode);
    }

    public static void removePreference(Activity activity, String stopCode) {
        ServiceLocator.getFavouritesService().removeFavourite(activity, stopCode);
    }

    public static void addPreference(Activity activity, BusPreference preference) {
        ServiceLocator.getFavouritesService().addFavourite(activity, preference.getStopCode(), preference.getUserDescription());
    }
}
