/*
 * RecyclerView adapter for filter or search entries, choosing the search_item or filter_item
 * layout from a flag fixed at construction. Each bind styles a row as selected or unselected from
 * the entry's isIsflag value. Selected rows also show showName in parentheses after the name
 * unless it is empty or "0". Row taps report the holder's position to a listener registered
 * through SetOnItemClickListener.
 */
package com.welvovan.paper.Adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.R;
import com.cyrovia.common.model.FilterData;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.MyViewHolder> {
    private List<FilterData> list;
    private OnItemClickListener clickListener;
    /**
     * Fixed for the adapter's life, so every row uses the same layout and viewType is ignored.
     */
    private boolean searchFlag;

    public FilterAdapter(List<FilterData> list, boolean searchFlag) {
        this.list = list;
        this.searchFlag = searchFlag;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (searchFlag)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item, parent, false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final FilterAdapter.MyViewHolder holder, final int position) {
        if (list.get(position).isIsflag()) {
            if (list.get(position).getShowName() != null && !list.get(position).getShowName().isEmpty()) {
                // A showName of "0", in any letter case, is treated as no count and shows the bare
                // name; for example, name Food with showName 3 shows "Food (3)".
                if (list.get(position).getShowName().equalsIgnoreCase("0")) {
                    holder.titleTextView.setText(list.get(position).getName());
                } else {
                    holder.titleTextView.setText(list.get(position).getName() + " (" + list.get(position).getShowName() + ")");
                }
            } else
                holder.titleTextView.setText(list.get(position).getName());
            holder.linear.setBackgroundResource(R.drawable.filter_selected);
            holder.titleTextView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            // Unselected rows always show the bare name, even when showName is set.
            holder.titleTextView.setText(list.get(position).getName());
            holder.linear.setBackgroundResource(R.drawable.filter_unselected);
            holder.titleTextView.setTextColor(Color.parseColor("#000000"));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleTextView;
        LinearLayout linear;

        MyViewHolder(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.name);
            linear = view.findViewById(R.id.linear);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps made before a listener is set are dropped.
            if (clickListener != null) {
                // Reports the holder's position at tap time, not the position it was bound with.
                clickListener.onItemClick(view, getPosition());
            }
        }
    }

    public void SetOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
