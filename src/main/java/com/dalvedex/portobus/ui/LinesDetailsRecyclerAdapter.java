/*
 * Binds a list of LineDetails to RecyclerView rows, one row per line. onCreateViewHolder inflates
 * a row and its holder looks up the two TextViews once. onBindViewHolder then fills them with the
 * line's code and description for the given position.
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
import com.dalvedex.portobus.model.LineDetails;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link LineDetails}: its code and description.
 */
public class LinesDetailsRecyclerAdapter extends RecyclerView.Adapter<LinesDetailsRecyclerAdapter.LineViewHolder> {

    private final List<LineDetails> mLines;
    private final Context mContext;

    public LinesDetailsRecyclerAdapter(Context context, List<LineDetails> lines) {
        mContext = context;
        // This is the caller's own list, not a copy, so the caller must notify the adapter when
        // the list changes.
        mLines = lines;
    }

    @NonNull
    @Override
    public LineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. Passing parent still
        // lets the row's layout params apply.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.list_item_line_details, parent, false);
        return new LineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LineViewHolder holder, int position) {
        LineDetails line = mLines.get(position);
        holder.tvLineCode.setText(line.getCode());
        holder.tvLineDescription.setText(line.getDescription());
    }

    @Override
    public int getItemCount() {
        return mLines.size();
    }

    /**
     * Caching the views here means binding a recycled row does no findViewById lookups.
     */
    public class LineViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLineCode, tvLineDescription;

        public LineViewHolder(View view) {
            super(view);
            tvLineCode = view.findViewById(R.id.tvLineCode);
            tvLineDescription = view.findViewById(R.id.tvLineDescription);
        }
    }
}
