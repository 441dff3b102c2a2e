package com.dalvedex.portobus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stcp.StcpSite;

@RunWith(RobolectricTestRunner.class)
public class LineFullDetailsActivityTest {
    /**
     * Reading StandIn.SITE here runs StandIn's static setup before any activity is built. That
     * setup starts the site and sets stcp.url.
     */
    private final StcpSite site = StandIn.SITE;

    /**
     * setup() takes the activity through create, start and resume, so the stops request has
     * already been sent when this returns.
     */
    static LineFullDetailsActivity open(String lineCode) {
        Intent intent = new Intent().putExtra("lineCode", lineCode);
        return Robolectric.buildActivity(LineFullDetailsActivity.class, intent).setup().get();
    }

    static String title(LineFullDetailsActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvActionBarTitle)).getText().toString();
    }

    /**
     * Reads the colour set on the bullet's background shape, so each row can be checked on its
     * own.
     */
    static int bulletColour(RecyclerView list, int row) {
        return ((GradientDrawable) list.getChildAt(row).findViewById(R.id.ivStopBullet).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void showsTheStopsOfEachDirectionAndOpensTheTappedStop() {
        LineFullDetailsActivity activity = open("200");
        RecyclerView list = activity.findViewById(R.id.rvLineStops);
        // Waits for six rows: three zones of two stops each. The answer arrives on the main
        // looper, so it has to be awaited.
        StandIn.await(() -> StandIn.rows(list).size() == 6);

        assertEquals("Bolhão Mercado - Castelo do Queijo", title(activity));
        // The zone shows on the first stop of each zone only.
        assertEquals(Arrays.asList("PRT1 | Bolhão Mercado | R.FERNANDES TOMÁS | BLM1", "TRINDADE | R.DA TRINDADE | TRD1",
                "PRT2 | Boavista Bom Sucesso | AV.DA BOAVISTA | BS1", "PR. GALIZA | R.JÚLIO DINIS | PRG1",
                "PRT3 | MERC. FOZ | R.DA SENHORA DA LUZ | FZ1", "Castelo do Queijo | PR.GONÇALVES ZARCO | CQ1"), StandIn.rows(list));
        // Each row keeps its own bullet colour: the accent where a zone starts, grey after it.
        assertEquals(activity.getColor(R.color.colorSecondary), bulletColour(list, 0));
        assertEquals(activity.getColor(R.color.grey), bulletColour(list, 1));

        // Inverting the direction sends a new request. The title and rows change only once that
        // answer arrives.
        shadowOf(activity).clickMenuItem(R.id.miInvertStopDirection);
        StandIn.await(() -> title(activity).equals("Castelo do Queijo - Bolhão Mercado"));
        // The reversed list starts in the last zone, so its first row carries PRT3.
        assertEquals("PRT3 | Castelo do Queijo | PR.GONÇALVES ZARCO | CQ1", StandIn.rows(list).get(0));

        // After inverting, the rows run CQ1, FZ1 and so on, which is why tapping row 1 opens FZ1.
        list.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StopScheduleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FZ1", next.getStringExtra("stopCode"));
    }

    @Test
    public void anUnknownLineShowsNoResultsAndStopsLoading() {
        LineFullDetailsActivity activity = open("999");
        StandIn.await(() -> activity.findViewById(R.id.llFullDetailsErrorContainer).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.noResultsForSearch),
                ((TextView) activity.findViewById(R.id.tvFullDetailsErrorMessage2)).getText().toString());
        // The loader must be hidden even though the request gave no stops.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingFullDetails).getVisibility());
    }
}
