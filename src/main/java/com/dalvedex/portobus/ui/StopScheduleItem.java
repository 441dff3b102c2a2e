/*
 * Shows one arrival from a stop's schedule in a FastAdapter list. The constructor copies four
 * strings out of a StopSchedule. The ViewHolder writes them into the list_item_stop_schedule views
 * and clears them again when the view is unbound.
 */
package com.dalvedex.portobus.ui;

import android.view.View;
import android.widget.TextView;

import com.dalvedex.portobus.R;
import com.dalvedex.portobus.model.StopSchedule;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

/**
 * FastAdapter row for one StopSchedule: line number, destination, eta and minutes left.
 */
public class StopScheduleItem
    extends AbstractItem<StopScheduleItem, StopScheduleItem.ViewHolder> {

  private final String number;
  private final String destination;
  private final String eta;
  private final String minutesLeft;

  /**
   * Values are read once here, so later changes to the StopSchedule do not show in the row.
   */
  public StopScheduleItem(StopSchedule schedule) {
    this.number = schedule.getNumber();
    this.destination = schedule.getDestination();
    this.eta = schedule.getEta();
    this.minutesLeft = schedule.getMinutesLeft();
  }

  public ViewHolder getViewHolder(View v) {
    return new ViewHolder(v);
  }

  public int getLayoutRes() {
    return R.layout.list_item_stop_schedule;
  }

  public int getType() {
    return R.id.rlStopSchedule;
  }

  protected static class ViewHolder extends FastAdapter.ViewHolder<StopScheduleItem> {
    private final TextView code;
    private final TextView direction;
    private final TextView eta;
    private final TextView minutesLeft;

    public ViewHolder(View view) {
      super(view);
      this.code = view.findViewById(R.id.tvScheduleStopCode);
      this.direction = view.findViewById(R.id.tvLineDirection);
      this.eta = view.findViewById(R.id.tvETA);
      this.minutesLeft = view.findViewById(R.id.tvMinutesLeft);
    }

    public void bindView(StopScheduleItem item, List<Object> payloads) {
      code.setText(item.number);
      direction.setText(item.destination);
      // A null eta leaves the field untouched; since unbindView empties it, a reused row then
      // shows no ETA rather than an older one.
      if (item.eta != null) {
        eta.setText(item.eta);
      }
      minutesLeft.setText(item.minutesLeft);
    }

    public void unbindView(StopScheduleItem item) {
      direction.setText(null);
      code.setText(null);
      eta.setText(null);
      minutesLeft.setText(null);
    }
  }
}
