/*
 * Tests LinesActivity against the local StcpSite. It covers the line list and opening a line, the
 * error shown when the site is down and recovery by pull-to-refresh, and the tutorial redirect on
 * a fresh install. It also checks the message for a service-down failure. pullToRefresh is shared
 * with the other screen tests.
 */
package com.dalvedex.portobus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dalvedex.portobus.exception.ServiceDownException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Arrays;

import stcp.StcpSite;

@RunWith(RobolectricTestRunner.class)
public class LinesActivityTest {
    /**
     * Referencing SITE starts the site and points the app at it before the activity is built.
     */
    private final StcpSite site = StandIn.SITE;

    /**
     * setRefreshing alone does not call the listener. This reads SwipeRefreshLayout's private
     * mListener field and calls onRefresh, as a real pull would.
     */
    static void pullToRefresh(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    @Test
    public void listsTheLinesAndOpensTheTappedOne() {
        // Without this, LinesActivity finishes and opens the tutorial instead, as the
        // fresh-install test shows.
        StandIn.tutorialDone();
        LinesActivity activity = Robolectric.buildActivity(LinesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lvLinesDetails);
        // The site serves three lines: 200, 500 and 803.
        StandIn.await(() -> StandIn.rows(list).size() == 3);

        assertEquals(Arrays.asList("200 | Bolhão - Castelo do Queijo", "500 | Praça Liberdade - Matosinhos (mercado)",
                "803 | Boavista - Rio Tinto(esc. Sec.)"), StandIn.rows(list));
        // The loader must be gone once the rows are shown.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingAvailableLines).getVisibility());

        list.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LineFullDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("500", next.getStringExtra("lineCode"));
    }

    @Test
    public void aFailedRequestShowsTheErrorAndPullToRefreshAsksAgain() throws IOException {
        StandIn.tutorialDone();
        // A one-element array lets the lambda set the activity, because a captured local variable
        // must be effectively final.
        LinesActivity[] activity = new LinesActivity[1];
        // whileDown stops the site and restarts it on the same port afterwards, even if the steps
        // throw.
        StandIn.whileDown(() -> {
            activity[0] = Robolectric.buildActivity(LinesActivity.class).setup().get();
            // The wait happens inside the down window, so the failed answer is handled before the
            // site comes back.
            StandIn.await(() -> activity[0].findViewById(R.id.llAvailableLinesErrorContainer).getVisibility() == View.VISIBLE);
        });
        assertEquals(activity[0].getString(R.string.msgConnectionProblem),
                ((TextView) activity[0].findViewById(R.id.tvAvailableLinesErrorMessage2)).getText().toString());

        SwipeRefreshLayout refresh = activity[0].findViewById(R.id.srlAvailableLines);
        RecyclerView list = activity[0].findViewById(R.id.lvLinesDetails);
        // The site is back up by now, so the refresh should load all three lines.
        pullToRefresh(refresh);
        StandIn.await(() -> StandIn.rows(list).size() == 3);
        // The refresh indicator must be cleared once the answer is shown.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void aFreshInstallLandsOnTheTutorialUntilItsButtonIsPressed() {
        // Nothing has turned the tutorial off in this test, so the screen finishes at once and
        // starts TutorialActivity.
        LinesActivity lines = Robolectric.buildActivity(LinesActivity.class).setup().get();
        assertTrue(lines.isFinishing());
        Intent next = shadowOf(lines).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, next).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.pager);
        Button button = tutorial.findViewById(R.id.btnSkipTutorial);
        assertTrue(StandIn.texts(pager, true).contains(tutorial.getString(R.string.tut1)));
        assertEquals(tutorial.getString(R.string.btnSkip), button.getText().toString());
        // Page index 2 is where the button's text switches from skip to finish.
        pager.setCurrentItem(2);
        assertEquals(tutorial.getString(R.string.finishTutorial), button.getText().toString());

        // Pressing the button records that the tutorial is done and goes to LinesActivity. A new
        // LinesActivity therefore stays open.
        button.performClick();
        assertTrue(tutorial.isFinishing());
        assertEquals(LinesActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(LinesActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aServiceDownFailureShowsTheServiceDown() {
        StandIn.tutorialDone();
        LinesActivity activity = Robolectric.buildActivity(LinesActivity.class).setup().get();
        // Calls onFailure directly, so no request to the site is needed to reach the service-down
        // message.
        activity.onFailure(new ServiceDownException());
        assertEquals(activity.getString(R.string.msgServiceDown),
                ((TextView) activity.findViewById(R.id.tvAvailableLinesErrorMessage2)).getText().toString());
    }
}
