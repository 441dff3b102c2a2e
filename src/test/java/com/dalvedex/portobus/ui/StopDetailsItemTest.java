/*
 * Inflates the full-details row, binds a StopDetailsItem whose last argument is true, and checks
 * that the zone label shows and that the first bullet is twice as wide as the second.
 */
package com.dalvedex.portobus.ui;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;

import com.dalvedex.portobus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StopDetailsItemTest {

    @Test
    public void aStopThatStartsAZoneShowsTheZoneAndTheLargeBullet() {
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.list_item_line_full_details, null);
        StopDetailsItem item = new StopDetailsItem("Trindade", "PRT1", "R.DA TRINDADE", "TRD1", true);
        item.getViewHolder(row).bindView(item, Collections.emptyList());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvLineZone).getVisibility());
        // Compares the widths set in the layout params, because the row is never measured or laid
        // out here.
        assertEquals(2 * row.findViewById(R.id.ivStopBullet2).getLayoutParams().width, row.findViewById(R.id.ivStopBullet).getLayoutParams().width);
    }
}
