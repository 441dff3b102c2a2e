/*
 * FastAdapter list row that binds a line's code and description into the list_item_line_details
 * layout through its ViewHolder.
 */
package com.dalvedex.portobus.ui;

import android.view.View;
import android.widget.TextView;

import com.dalvedex.portobus.R;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class LineDetailsItem
    extends AbstractItem<LineDetailsItem, LineDetailsItem.ViewHolder> {

  public String code;
  public String description;

  public LineDetailsItem(String code, String description) {
    this.code = code;
    this.description = description;
  }

  public ViewHolder getViewHolder(View v) {
    return new ViewHolder(v);
  }

  public int getLayoutRes() {
    return R.layout.list_item_line_details;
  }

  public int getType() {
    // The view id serves as this item's type, keeping these rows apart from other item types in
    // the same adapter.
    return R.id.rlLineDetails;
  }

  protected static class ViewHolder extends FastAdapter.ViewHolder<LineDetailsItem> {
    private final TextView description;
    private final TextView code;

    public ViewHolder(View view) {
      super(view);
      this.description = view.findViewById(R.id.tvLineDescription);
      this.code = view.findViewById(R.id.tvLineCode);
    }

    public void bindView(LineDetailsItem item, List<Object> payloads) {
      description.setText(item.description);
      code.setText(item.code);

    }

    /**
     * Clears both texts so a recycled view does not keep showing the previous line.
     */
    public void unbindView(LineDetailsItem item) {
      code.setText(null);
      description.setText(null);
    }
  }
}
