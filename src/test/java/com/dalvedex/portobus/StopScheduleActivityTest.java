/*
 * Tests StopScheduleActivity against the local StcpSite, whose clock starts at 08:00. It checks
 * the next buses and how they change on refresh, the no-results and no-bus-soon errors, and adding
 * and removing favourites. It also checks the recent-search history and the messages for each kind
 * of failure. error() is also used by OlderScreensTest.
 */
package com.dalvedex.portobus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalvedex.portobus.di.ServiceLocator;
import com.dalvedex.portobus.exception.NoNetworkConnectionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stcp.StcpSite;

@RunWith(RobolectricTestRunner.class)
public class StopScheduleActivityTest {
    /**
     * Referencing SITE starts the site and sets stcp.url before any activity is built.
     */
    private final StcpSite site = StandIn.SITE;

    static StopScheduleActivity open(String stopCode) {
        Intent intent = new Intent().putExtra("stopCode", stopCode);
        return Robolectric.buildActivity(StopScheduleActivity.class, intent).setup().get();
    }

    /**
     * Waits until the error container is shown, then returns its second message line.
     */
    static String error(Activity activity) {
        StandIn.await(() -> activity.findViewById(R.id.llSearchResultsErrorContainer).getVisibility() == View.VISIBLE);
        return ((TextView) activity.findViewById(R.id.tvSearchResultsErrorMessage2)).getText().toString();
    }

    @Test
    public void showsTheNextBusesAndAsksAgainOnPullToRefresh() {
        StopScheduleActivity activity = open("BLM1");
        RecyclerView list = activity.findViewById(R.id.rvLineSchedules);
        // Six rows come back for BLM1 at 08:00.
        StandIn.await(() -> StandIn.rows(list).size() == 6);

        // Row 0 has only two texts because rows() skips empty TextViews, and that bus has no eta
        // or minutes.
        assertEquals(Arrays.asList("200 | Castelo do Queijo", "200 | Bolhão | 08:05 | 5'", "200 | Castelo do Queijo | 08:20 | 20'"),
                StandIn.rows(list).subList(0, 3));
        // A stop that got an answer is added to the history.
        assertEquals(Collections.singletonList("BLM1"), ServiceLocator.getHistoryService().getSearchHistory(activity));

        // Moves the site's clock to 08:10, so the 08:20 bus becomes the first row with 10 minutes
        // left.
        site.setClock(StandIn.CLOCK.plusMinutes(10));
        try {
            LinesActivityTest.pullToRefresh(activity.findViewById(R.id.srlSearchResults));
            StandIn.await(() -> StandIn.rows(list).get(0).equals("200 | Castelo do Queijo | 08:20 | 10'"));
        } finally {
            // SITE is shared by every test, so the clock goes back to 08:00 even if the wait
            // fails.
            site.setClock(StandIn.CLOCK);
        }
        assertTrue(!((SwipeRefreshLayout) activity.findViewById(R.id.srlSearchResults)).isRefreshing());
    }

    @Test
    public void anUnknownCodeShowsNoResults() {
        // An unknown code shows no results and is not added to the history.
        StopScheduleActivity activity = open("XX9");
        assertEquals(activity.getString(R.string.noResultsForSearch), error(activity));
        assertEquals(Collections.emptyList(), ServiceLocator.getHistoryService().getSearchHistory(activity));
    }

    @Test
    public void aStopWithNoBusSoonSaysSoAndGoesToTheRecentSearches() {
        // RT1 has no bus soon. It still counts as an answered search and is added to the history.
        StopScheduleActivity activity = open("RT1");
        assertEquals(activity.getString(R.string.noResultSoon), error(activity));
        assertEquals("Oops", ((TextView) activity.findViewById(R.id.tvSearchResultsErrorMessage)).getText().toString());
        assertEquals(Collections.singletonList("RT1"), ServiceLocator.getHistoryService().getSearchHistory(activity));
    }

    /**
     * Taps the star, types the name into the dialog and presses its positive button.
     */
    static void nameFavourite(StopScheduleActivity activity, String name) {
        shadowOf(activity).clickMenuItem(R.id.favorite);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Returns the resource id the star's icon was created from, which tells an empty star from a
     * full one.
     */
    static int starIcon(StopScheduleActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.searchResultsToolbar);
        return shadowOf(toolbar.getMenu().findItem(R.id.favorite).getIcon()).getCreatedFromResId();
    }

    @Test
    public void theStarAddsANamedFavouriteThatTheSearchListsAndRemovesIt() {
        StopScheduleActivity activity = open("BLM1");
        // A blank name is rejected with a toast, and the stop stays a non-favourite.
        nameFavourite(activity, "  ");
        assertEquals(activity.getString(R.string.emptyFavoriteErrorMessage), ShadowToast.getTextOfLatestToast());
        assertFalse(ServiceLocator.getFavouritesService().isFavourite(activity, "BLM1"));
        assertEquals(R.drawable.ic_star, starIcon(activity));

        nameFavourite(activity, "Home");
        assertEquals(R.drawable.ic_star_full, starIcon(activity));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Index 1 is the first entry after the favourites header, shown as "name - code".
        assertEquals("Home - BLM1", SearchActivityTest.listed(search).get(1));
        ((android.view.ViewGroup) search.findViewById(R.id.llHistoryContainer)).getChildAt(1).performClick();
        assertEquals("BLM1", shadowOf(search).getNextStartedActivity().getStringExtra("stopCode"));

        // Tapping the star on a favourite removes it straight away with no dialog.
        shadowOf(activity).clickMenuItem(R.id.favorite);
        assertEquals(R.drawable.ic_star, starIcon(activity));
        assertFalse(ServiceLocator.getFavouritesService().isFavourite(activity, "BLM1"));
    }

    @Test
    public void answeredStopsGoToTheRecentSearchesNewestFirstFourKept() {
        for (String code : new String[]{"BLM1", "TRD1", "AAL1", "BS1", "RT1"}) {
            StopScheduleActivity activity = open(code);
            // Each code must reach the history before the next screen opens, which keeps the order
            // fixed.
            StandIn.await(() -> ServiceLocator.getHistoryService().getSearchHistory(activity).contains(code));
        }
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        List<String> listed = SearchActivityTest.listed(search);
        // Five searches leave four entries, newest first. BLM1, the oldest, has been dropped.
        assertEquals(Arrays.asList("RT1", "BS1", "AAL1", "TRD1"), listed.subList(listed.size() - 4, listed.size()));
    }

    @Test
    public void noNetworkShowsTheServiceDownAndOtherFailuresAConnectionProblem() {
        StopScheduleActivity activity = open("RT1");
        // Waits for the real answer first, so it cannot overwrite the failures sent by hand below.
        error(activity);
        // No network shows the service-down message, and any other exception shows a connection
        // problem.
        activity.onFailure(new NoNetworkConnectionException());
        assertEquals(activity.getString(R.string.msgServiceDown), error(activity));
        activity.onFailure(new IllegalStateException());
        assertEquals(activity.getString(R.string.msgConnectionProblem), error(activity));
    }
}
