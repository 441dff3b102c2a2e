/*
 * RecyclerView adapter that lists a line's stops, one row per LineStopDetails, and opens
 * StopScheduleActivity for a stop when its row is tapped. Each bind compares the stop's zone with
 * the previous stop's zone. The first stop of a zone shows its zone label and a large bullet in
 * the secondary colour. Later stops in the same zone hide the label and use a small grey bullet.
 * The list is used as passed in, so positions refer to the caller's list.
 */
package com.dalvedex.portobus.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvedex.portobus.R;
import com.dalvedex.portobus.StopScheduleActivity;
import com.dalvedex.portobus.dal.DataUtils;
import com.dalvedex.portobus.model.LineStopDetails;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link LineStopDetails}.
 */
public class LineFullDetailsRecyclerAdapter extends RecyclerView.Adapter<LineFullDetailsRecyclerAdapter.LineFullViewHolder> {

    private final List<LineStopDetails> mStops;
    private final Context mContext;

    public LineFullDetailsRecyclerAdapter(Context context, List<LineStopDetails> stops) {
        mContext = context;
        mStops = stops;
    }

    @NonNull
    @Override
    public LineFullViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_line_full_details, parent, false);
        return new LineFullViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LineFullViewHolder holder, int position) {
        LineStopDetails stop = mStops.get(position);
        boolean samePreviousZone;

        if (position != 0) {
            // Zones A, A, B give labels on rows 0 and 2 only; row 0 has no predecessor, so it
            // always shows its zone.
            samePreviousZone = stop.getZone().equals(mStops.get(position - 1).getZone());
        } else {
            samePreviousZone = false;
        }

        holder.position = position;
        holder.tvLineName.setText(DataUtils.PrettyStopFormatter(stop.getName()));
        holder.tvLineZone.setText(stop.getZone());
        holder.tvStopAddress.setText(stop.getAddress());
        holder.tvStopCode.setText(stop.getCode());

        ViewGroup.LayoutParams layoutParams = holder.vBulletStop.getLayoutParams();
        ViewGroup.LayoutParams layoutParams2nd = holder.vBulletStop2.getLayoutParams();

        // Both branches set visibility, colour and size, because a recycled holder keeps whatever
        // the previous bind left.
        if (samePreviousZone) {
            holder.tvLineZone.setVisibility(View.INVISIBLE);
            ((GradientDrawable) holder.vBulletStop.getBackground().mutate()).setColor(mContext.getColor(R.color.grey));
            layoutParams.height = layoutParams2nd.height;
            layoutParams.width = layoutParams2nd.width;
        } else {
            holder.tvLineZone.setVisibility(View.VISIBLE);
            ((GradientDrawable) holder.vBulletStop.getBackground().mutate()).setColor(mContext.getColor(R.color.colorSecondary));
            // The second bullet is the size reference, and a zone start gets twice its size, e.g.
            // 8 by 8 becomes 16 by 16.
            layoutParams.height = layoutParams2nd.height * 2;
            layoutParams.width = layoutParams2nd.width * 2;
        }
    }

    @Override
    public int getItemCount() {
        return mStops.size();
    }

    public class LineFullViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLineName, tvLineZone, tvStopAddress, tvStopCode;
        public View vBulletStop, vBulletStop2;

        public int position;

        public LineFullViewHolder(View view) {
            super(view);
            tvLineName = view.findViewById(R.id.tvLineName);
            tvLineZone = view.findViewById(R.id.tvLineZone);
            tvStopAddress = view.findViewById(R.id.tvStopAddress);
            tvStopCode = view.findViewById(R.id.tvStopCode);
            vBulletStop = view.findViewById(R.id.ivStopBullet);
            vBulletStop2 = view.findViewById(R.id.ivStopBullet2);

            view.setOnClickListener(v -> {
                Intent showDetailsIntent = new Intent(mContext, StopScheduleActivity.class);
                // The code is read from the text view at tap time, so it belongs to whichever stop
                // is currently bound to this holder; it is passed as a CharSequence extra named
                // stopCode.
                showDetailsIntent.putExtra("stopCode", tvStopCode.getText());
                mContext.startActivity(showDetailsIntent);
            });
        }
    }
}
