/*
 * Checks the favourites and search-history services from ServiceLocator against a Robolectric
 * activity, whose shared preferences hold what they store. Each test reads its results back
 * through the same service, as the screens do.
 */
package com.dalvedex.portobus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.dalvedex.portobus.di.ServiceLocator;
import com.dalvedex.portobus.favourites.FavouritesService;
import com.dalvedex.portobus.model.FavouriteBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The favourites and the recent searches as the screens keep them.
 */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    /**
     * One string names both the preferences file and the key inside it, and the removal test looks
     * it up both ways.
     */
    private static final String FAVOURITES_KEY = "com.dalvedex.portobus.userPreferedStops";
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final FavouritesService favourites = ServiceLocator.getFavouritesService();

    /**
     * Renders each favourite as "description - code" in the order getFavourites gives, so one
     * assertion checks names, codes and order together.
     */
    private List<String> favourites() {
        List<String> listed = new ArrayList<>();
        for (FavouriteBus bus : favourites.getFavourites(activity)) {
            listed.add(bus.getUserDescription() + " - " + bus.getStopCode());
        }
        return listed;
    }

    @Test
    public void reAddingAFavouriteMovesItFirstWithItsNewNameComparingCodesIgnoringCase() {
        favourites.addFavourite(activity, "BLM1", "Home");
        favourites.addFavourite(activity, "TRD1", "Work");
        // Differing from BLM1 only in case, this replaces that entry instead of adding one: the
        // entry keeps the new spelling and name and moves to the front.
        favourites.addFavourite(activity, "blm1", "Mum");
        assertEquals(Arrays.asList("Mum - blm1", "Work - TRD1"), favourites());
        assertTrue(favourites.isFavourite(activity, "trd1"));
        // Removal also ignores case, so Trd1 drops TRD1.
        favourites.removeFavourite(activity, "Trd1");
        assertEquals(Arrays.asList("Mum - blm1"), favourites());
    }

    @Test
    public void removingAnUnknownCodeWritesNothing() {
        favourites.removeFavourite(activity, "BLM1");
        assertFalse(activity.getSharedPreferences(FAVOURITES_KEY, Context.MODE_PRIVATE).contains(FAVOURITES_KEY));
    }

    @Test
    public void blankHistoryIdsAreIgnored() {
        ServiceLocator.getHistoryService().addToHistory(activity, "");
        ServiceLocator.getHistoryService().addToHistory(activity, null);
        ServiceLocator.getHistoryService().addToHistory(activity, "BLM1");
        assertEquals(Arrays.asList("BLM1"), ServiceLocator.getHistoryService().getSearchHistory(activity));
    }
}
