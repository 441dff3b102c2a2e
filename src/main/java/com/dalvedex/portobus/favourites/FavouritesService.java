/*
 * Contract for a stored list of favourite stops, each pairing a stop code with a user alias,
 * reached through an Activity.
 */
package com.dalvedex.portobus.favourites;

import android.app.Activity;

import com.dalvedex.portobus.model.FavouriteBus;

import java.util.List;

public interface FavouritesService {

    List<FavouriteBus> getFavourites(Activity activity);

    void addFavourite(Activity activity, String stopCode, String alias);

    void removeFavourite(Activity activity, String stopCode);

    boolean isFavourite(Activity activity, String stopCode);
}
