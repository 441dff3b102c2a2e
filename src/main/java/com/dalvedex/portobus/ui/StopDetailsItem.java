/*
 * FastAdapter row for one stop of a line, filling the list_item_line_full_details layout with
 * name, zone, address and code. It does not compare neighbouring stops the way
 * LineFullDetailsRecyclerAdapter does. Whoever builds the items decides through isNewZone whether
 * a row starts a new zone. bindView then only resizes the bullet and shows or hides the zone
 * label; it leaves the bullet colour as it is. All values are fixed at construction.
 */
package com.dalvedex.portobus.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvedex.portobus.R;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class StopDetailsItem extends AbstractItem<StopDetailsItem, StopDetailsItem.ViewHolder> {

    private final String stopName, stopZone, stopAddress, stopCode;
    /**
     * Supplied by whoever creates the item; bindView reads it to choose between the zone-start
     * look and the same-zone look.
     */
    private final Boolean isNewZone;

    public StopDetailsItem(String stopName, String stopZone, String stopAddress, String stopCode, Boolean isNewZone) {
        this.stopName = stopName;
        this.stopZone = stopZone;
        this.stopAddress = stopAddress;
        this.stopCode = stopCode;
        this.isNewZone = isNewZone;
    }

    public String getStopZone() {
        return stopZone;
    }

    public String getStopAddress() {
        return stopAddress;
    }

    public String getStopCode() {
        return stopCode;
    }

    public Boolean isNewZone() {
        return isNewZone;
    }

    public String getStopName() {
        return stopName;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_line_full_details;
    }

    @Override
    public int getType() {
        // The row container's id serves as the item type, distinct from the ids returned by the
        // other row classes.
        return R.id.rlStopDetailsItem;
    }

    protected static class ViewHolder extends FastAdapter.ViewHolder<StopDetailsItem> {
        private final TextView tvStopName, tvStopZone, tvStopAddress, tvStopCode;
        private final View vBulletStop, vBulletStop2;

        public ViewHolder(View view) {
            super(view);
            // The layout is shared with the line-stops adapter, so views named after lines here
            // hold the stop's data.
            tvStopName = view.findViewById(R.id.tvLineName);
            tvStopZone = view.findViewById(R.id.tvLineZone);
            tvStopAddress = view.findViewById(R.id.tvStopAddress);
            tvStopCode = view.findViewById(R.id.tvStopCode);
            vBulletStop = view.findViewById(R.id.ivStopBullet);
            vBulletStop2 = view.findViewById(R.id.ivStopBullet2);
        }

        @Override
        public void bindView(StopDetailsItem item, List<Object> payloads) {
            tvStopName.setText(item.getStopName());
            tvStopZone.setText(item.getStopZone());
            tvStopAddress.setText(item.getStopAddress());
            tvStopCode.setText(item.getStopCode());

            ViewGroup.LayoutParams layoutParams = vBulletStop.getLayoutParams();
            ViewGroup.LayoutParams layoutParams2nd = vBulletStop2.getLayoutParams();

            // When the flag is false, the zone label is hidden and the bullet takes vBulletStop2's
            // size. Otherwise the label shows and the bullet is doubled, for example 8 becomes 16.
            if(!item.isNewZone()) {
                tvStopZone.setVisibility(View.INVISIBLE);
                layoutParams.height = layoutParams2nd.height;
                layoutParams.width = layoutParams2nd.width;
            } else {
                tvStopZone.setVisibility(View.VISIBLE);
                layoutParams.height = layoutParams2nd.height * 2;
                layoutParams.width = layoutParams2nd.width * 2;
            }
        }

        @Override
        public void unbindView(StopDetailsItem item) {

        }
    }
}
