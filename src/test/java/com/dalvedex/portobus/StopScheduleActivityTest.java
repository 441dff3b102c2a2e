package com.dalvedex.portobus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvedex.portobus.di.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import stcp.StcpSite;

@RunWith(RobolectricTestRunner.class)
public class StopScheduleActivityTest {
    private final StcpSite site = StandIn.SITE;

    static StopScheduleActivity open(String stopCode) {
        Intent intent = new Intent().putExtra("stopCode", stopCode);
        return Robolectric.buildActivity(StopScheduleActivity.class, intent).setup().get();
    }

    static String error(StopScheduleActivity activity) {
        StandIn.await(() -> activity.findViewById(R.id.llSearchResultsErrorContainer).getVisibility() == View.VISIBLE);
        return ((TextView) activity.findViewById(R.id.tvSearchResultsErrorMessage2)).getText().toString();
    }

    @Test
    public void showsTheNextBusesAndAsksAgainOnPullToRefresh() {
        StopScheduleActivity activity = open("BLM1");
        RecyclerView list = activity.findViewById(R.id.rvLineSchedules);
        StandIn.await(() -> StandIn.rows(list).size() == 6);

        assertEquals(Arrays.asList("200 | Castelo do Queijo", "200 | Bolhão | 08:05 | 5'", "200 | Castelo do Queijo | 08:20 | 20'"),
                StandIn.rows(list).subList(0, 3));
        assertEquals(Collections.singletonList("BLM1"), ServiceLocator.getHistoryService().getSearchHistory(activity));

        site.setClock(StandIn.CLOCK.plusMinutes(10));
        try {
            LinesActivityTest.pullToRefresh(activity.findViewById(R.id.srlSearchResults));
            StandIn.await(() -> StandIn.rows(list).get(0).equals("200 | Castelo do Queijo | 08:20 | 10'"));
        } finally {
            site.setClock(StandIn.CLOCK);
        }
        assertTrue(!((SwipeRefreshLayout) activity.findViewById(R.id.srlSearchResults)).isRefreshing());
    }

    @Test
    public void anUnknownCodeShowsNoResults() {
        StopScheduleActivity activity = open("XX9");
        assertEquals(activity.getString(R.string.noResultsForSearch), error(activity));
        assertEquals(Collections.emptyList(), ServiceLocator.getHistoryService().getSearchHistory(activity));
    }

    @Test
    public void aStopWithNoBusSoonSaysSoAndGoesToTheRecentSearches() {
        StopScheduleActivity activity = open("RT1");
        assertEquals(activity.getString(R.string.noResultSoon), error(activity));
        assertEquals("Oops", ((TextView) activity.findViewById(R.id.tvSearchResultsErrorMessage)).getText().toString());
        assertEquals(Collections.singletonList("RT1"), ServiceLocator.getHistoryService().getSearchHistory(activity));
    }
}
