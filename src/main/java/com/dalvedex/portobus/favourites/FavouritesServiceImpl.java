/*
 * Persists favourite stops as one JSON array string in a private SharedPreferences file, using the
 * injected Gson both ways. Every operation rereads and deserialises the whole list through
 * getFavourites, so nothing is cached between calls. Add and remove build a fresh list and write
 * it back through save. Stop codes are compared ignoring case, so after an add exactly one entry
 * holds that code.
 */
package com.dalvedex.portobus.favourites;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dalvedex.portobus.model.FavouriteBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavouritesServiceImpl implements FavouritesService {

    /**
     * Serves as both the preferences file name and the key of the single entry inside that file.
     */
    private static final String FAVOURITES_STOP_PREF_KEY = "com.dalvedex.portobus.userPreferedStops";

    private final Gson gson;

    public FavouritesServiceImpl(Gson gson) {
        this.gson = gson;
    }

    @Override
    public List<FavouriteBus> getFavourites(Activity activity) {
        SharedPreferences sharedPref = activity.getSharedPreferences(FAVOURITES_STOP_PREF_KEY, Context.MODE_PRIVATE);
        // A missing entry defaults to an empty JSON array, so a first run yields an empty list
        // rather than null.
        String stringStops = sharedPref.getString(FAVOURITES_STOP_PREF_KEY, "[]");
        FavouriteBus[] stops = gson.fromJson(stringStops, FavouriteBus[].class);
        // Arrays.asList returns a fixed-size list, so callers cannot add to or remove from it; add
        // and remove therefore copy into a new ArrayList.
        return Arrays.asList(stops);
    }

    @Override
    public void addFavourite(Activity activity, String stopCode, String alias) {
        List<FavouriteBus> favouriteBuses = getFavourites(activity);
        List<FavouriteBus> newFavouriteBuses = new ArrayList<>();
        // The new entry goes first, so the latest favourite leads the list; the loop drops any
        // older entry with the same code in any case, which also replaces its alias.
        newFavouriteBuses.add(new FavouriteBus(stopCode, alias));
        for (FavouriteBus fav : favouriteBuses) {
            if (!fav.getStopCode().equalsIgnoreCase(stopCode)) {
                newFavouriteBuses.add(fav);
            }
        }

        save(activity, newFavouriteBuses);
    }

    @Override
    public void removeFavourite(Activity activity, String stopCode) {
        List<FavouriteBus> favouriteBuses = getFavourites(activity);
        List<FavouriteBus> newFavouriteBuses = new ArrayList<>();
        for (FavouriteBus fav : favouriteBuses) {
            if (!fav.getStopCode().equalsIgnoreCase(stopCode)) {
                newFavouriteBuses.add(fav);
            }
        }

        // Storage is written only when something was removed; a code that is not present leaves it
        // untouched.
        if (favouriteBuses.size() != newFavouriteBuses.size()) {
            save(activity, newFavouriteBuses);
        }
    }

    @Override
    public boolean isFavourite(Activity activity, String stopCode) {
        List<FavouriteBus> favourites = getFavourites(activity);
        for (FavouriteBus fav : favourites) {
            if (fav.getStopCode().equalsIgnoreCase(stopCode)) {
                return true;
            }
        }
        return false;
    }

    private void save(Activity activity, List<FavouriteBus> newFavouriteBuses) {
        String json = gson.toJson(newFavouriteBuses);
        SharedPreferences sharedPreferences = activity.getSharedPreferences(FAVOURITES_STOP_PREF_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(FAVOURITES_STOP_PREF_KEY, json);
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // the next getFavourites already sees the new list.
        editor.apply();
    }
}
