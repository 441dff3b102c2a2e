/*
 * Opens the older screens, AvailableLinesActivity and SearchResultsActivity, against the local
 * StcpSite. It checks the lines they list, a stop's next buses, the no-results message for an
 * unknown code, and recovery by pull-to-refresh after the site was down.
 */
package com.dalvedex.portobus;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;

import stcp.StcpSite;

/**
 * The older screens, which nothing leads to, still work against the site.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    /**
     * Referencing SITE starts the site before any screen is built.
     */
    private final StcpSite site = StandIn.SITE;

    @Test
    public void availableLinesShowsTheTranslatedLines() {
        AvailableLinesActivity activity = Robolectric.buildActivity(AvailableLinesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lvLinesDetails);
        StandIn.await(() -> StandIn.rows(list).size() == 3);
        // This screen's line names differ from LinesActivity's for the same lines. For example,
        // 803 reads "BOAVISTA - RIO TINTO(Esc. Sec.)" here.
        assertEquals(Arrays.asList("200 | Bolhão - Castelo do Queijo", "500 | Praça da Liberdade - Matosinhos (Mercado)",
                "803 | BOAVISTA - RIO TINTO(Esc. Sec.)"), StandIn.rows(list));
    }

    @Test
    public void searchResultsShowsTheNextBusesOrNoResults() {
        SearchResultsActivity activity = Robolectric.buildActivity(SearchResultsActivity.class,
                new Intent().putExtra("stopCode", "BLM1")).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvLineSchedules);
        StandIn.await(() -> StandIn.rows(list).size() == 6);
        assertEquals("200 | Bolhão | 08:05 | 5'", StandIn.rows(list).get(1));

        SearchResultsActivity unknown = Robolectric.buildActivity(SearchResultsActivity.class,
                new Intent().putExtra("stopCode", "XX9")).setup().get();
        // StopScheduleActivityTest.error waits for the error view itself. It works here because
        // this screen uses the same view ids.
        assertEquals(unknown.getString(R.string.noResultsForSearch), StopScheduleActivityTest.error(unknown));
    }

    @Test
    public void searchResultsPullToRefreshAsksAgainAfterAFailedRequest() throws IOException {
        SearchResultsActivity[] activity = new SearchResultsActivity[1];
        StandIn.whileDown(() -> {
            activity[0] = Robolectric.buildActivity(SearchResultsActivity.class, new Intent().putExtra("stopCode", "BLM1")).setup().get();
            // Waits for the error while the site is stopped, so the failure is handled before the
            // restart.
            StopScheduleActivityTest.error(activity[0]);
        });
        RecyclerView list = activity[0].findViewById(R.id.rvLineSchedules);
        // After the restart, the refresh must load the six rows.
        LinesActivityTest.pullToRefresh(activity[0].findViewById(R.id.srlSearchResults));
        StandIn.await(() -> StandIn.rows(list).size() == 6);
    }
}
