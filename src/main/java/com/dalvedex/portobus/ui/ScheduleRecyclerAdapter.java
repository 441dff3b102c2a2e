/*
 * Binds a list of StopSchedule entries to RecyclerView rows. Each row shows the line number,
 * destination, eta and minutes left of one coming bus. Each holder looks up its four TextViews
 * once, and onBindViewHolder refills them for whatever position the row is recycled to.
 */
package com.dalvedex.portobus.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvedex.portobus.R;
import com.dalvedex.portobus.model.StopSchedule;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link StopSchedule}: line number, destination,
 * eta and minutes left.
 */
public class ScheduleRecyclerAdapter extends RecyclerView.Adapter<ScheduleRecyclerAdapter.ScheduleViewHolder> {

    private final List<StopSchedule> mSchedules;
    private final Context mContext;

    public ScheduleRecyclerAdapter(Context context, List<StopSchedule> schedules) {
        mContext = context;
        // The adapter keeps a reference to the caller's list. Any change the caller makes to that
        // list needs an adapter notify call before the rows update.
        mSchedules = schedules;
    }

    @NonNull
    @Override
    public ScheduleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the row without attaching it, because RecyclerView attaches it itself.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.list_item_stop_schedule, parent, false);
        return new ScheduleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ScheduleViewHolder holder, int position) {
        // Positions run from 0 to getItemCount() minus 1, which matches the list's own indexes.
        StopSchedule schedule = mSchedules.get(position);
        holder.tvScheduleStopCode.setText(schedule.getNumber());
        holder.tvLineDirection.setText(schedule.getDestination());
        // A bus passing now has no eta: the row shows none, as StopScheduleItem does.
        holder.tvETA.setText(schedule.getEta());
        holder.tvMinutesLeft.setText(schedule.getMinutesLeft());
    }

    @Override
    public int getItemCount() {
        return mSchedules.size();
    }

    public class ScheduleViewHolder extends RecyclerView.ViewHolder {
        public TextView tvScheduleStopCode, tvLineDirection, tvETA, tvMinutesLeft;

        public ScheduleViewHolder(View view) {
            super(view);
            tvScheduleStopCode = view.findViewById(R.id.tvScheduleStopCode);
            tvLineDirection = view.findViewById(R.id.tvLineDirection);
            tvETA = view.findViewById(R.id.tvETA);
            tvMinutesLeft = view.findViewById(R.id.tvMinutesLeft);
        }
    }
}
