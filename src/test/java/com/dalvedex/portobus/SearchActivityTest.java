/*
 * Tests SearchActivity. On a fresh install it lists empty favourites and history, and a typed stop
 * code is upper-cased before the stop schedule screen opens. listed() is also used by
 * StopScheduleActivityTest.
 */
package com.dalvedex.portobus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Collects the text of every child of the history container in order, headers included. Every
     * child must be a TextView, or the cast fails.
     */
    static List<String> listed(SearchActivity activity) {
        LinearLayout container = activity.findViewById(R.id.llHistoryContainer);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            texts.add(((TextView) container.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void freshInstallListsNoFavouritesAndNoHistory() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The expected order is favourites header, no-favourites message, history header,
        // no-history message.
        assertEquals(Arrays.asList(activity.getString(R.string.favoritesHeader), activity.getString(R.string.msgZeroFavorites),
                activity.getString(R.string.historyHeader), activity.getString(R.string.msgNoHistory)), listed(activity));
    }

    @Test
    public void searchesTheTypedCodeUpperCased() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etStopCode)).setText("blm1");
        activity.findViewById(R.id.btnSearch).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StopScheduleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("BLM1", next.getStringExtra("stopCode"));
    }
}
