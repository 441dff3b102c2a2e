package com.dalvedex.portobus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalvedex.portobus.model.offline.OfflineScheduleDay;
import com.dalvedex.portobus.ui.offlineschedule.OfflineScheduleTabAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stcp.StcpSite;

@RunWith(RobolectricTestRunner.class)
public class LineOfflineScheduleActivityTest {
    /**
     * Referencing SITE makes StandIn start the site before the test runs.
     */
    private final StcpSite site = StandIn.SITE;

    @Test
    public void showsTheDirectionsStopsAndTodaysTimes() {
        LineOfflineScheduleActivity activity = Robolectric.buildActivity(LineOfflineScheduleActivity.class,
                new Intent().putExtra("lineCode", "200").putExtra("lineDirection", "1")).setup().get();
        TextView timetable = activity.findViewById(R.id.tvOfflineSchedule);
        StandIn.await(() -> timetable.getText().length() > 0);

        // Row 0 holds the stop names and each later row holds one trip.
        String[] rows = timetable.getText().toString().split(System.lineSeparator());
        assertEquals("CAST. QUEIJO MERC. FOZ PR. GALIZA BOAV-B.SUCES TRINDADE BOLHÃO-MERCA", rows[0]);
        // The first departure depends on today's OfflineScheduleDay value, so the expected row is
        // built for whichever day the test runs on.
        String first = Map.of("1", "06:10", "2", "07:15", "3", "08:30").get(OfflineScheduleDay.TODAY().getVal());
        int minutes = Integer.parseInt(first.substring(3));
        // Each later stop is 3 minutes after the previous one. For example, 06:10 gives 06:13,
        // 06:16, 06:19, 06:22 and 06:25. None of the three start times pushes the minutes past 59.
        assertEquals(String.format("%s | %s:%02d | %s:%02d | %s:%02d | %s:%02d | %s:%02d", first, first.substring(0, 2), minutes + 3,
                first.substring(0, 2), minutes + 6, first.substring(0, 2), minutes + 9, first.substring(0, 2), minutes + 12,
                first.substring(0, 2), minutes + 15), rows[1]);
    }

    @Test
    public void aSecondScreensDayTabsAreFragmentsOfItsOwn() {
        FragmentActivity first = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentActivity second = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Tab 0's fragment from one activity's adapter must not be the same object as tab 0's from
        // the other.
        assertNotSame(new OfflineScheduleTabAdapter(first).createFragment(0), new OfflineScheduleTabAdapter(second).createFragment(0));
    }
}
