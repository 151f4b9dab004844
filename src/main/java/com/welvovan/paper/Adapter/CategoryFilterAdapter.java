/*
 * Shows expense categories as selectable chips with a name and, except for the "all" entry, a
 * formatted amount. Each bind reads the entry's flag to choose selected or unselected styling, and
 * a tap reports the row position to the listener set through SetOnItemClickListener. The adapter
 * never changes flags itself, so whoever handles the tap must update the list entries and refresh
 * the adapter for the highlight to move.
 */
package com.welvovan.paper.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.cyrovia.common.model.ExpenseIndex.ExpenseIndexResponse;

import java.util.List;

public class CategoryFilterAdapter extends
        RecyclerView.Adapter<CategoryFilterAdapter.MyViewHolder> {

    private List<ExpenseIndexResponse.Data> list;
    private OnItemClickListener clickListener;
    private Context context;

    public CategoryFilterAdapter(List<ExpenseIndexResponse.Data> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.category_item, viewGroup, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int i) {
        viewHolder.titleTextView.setText(list.get(i).getCategory());
        // The entry whose category equals the localized "all" string shows no amount; every other
        // entry shows its amount in currency format.
        if (list.get(i).getCategory().equals(context.getString(R.string.all))) {
            viewHolder.amount.setVisibility(View.GONE);
        } else {
            viewHolder.amount.setVisibility(View.VISIBLE);
            viewHolder.amount.setText(Utility.format_amount_in_cur(list.get(i).getAmount()));
        }

        // Selected entries get the selected background with white text, others the unselected
        // background with black text; both branches set every property because row views are
        // recycled.
        if (list.get(i).isIsflag()) {
            viewHolder.linear.setBackgroundResource(R.drawable.quick_action_selected);
            viewHolder.titleTextView.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.amount.setTextColor(Color.parseColor("#ffffff"));
        } else {
            viewHolder.linear.setBackgroundResource(R.drawable.quick_action_unselected);
            viewHolder.titleTextView.setTextColor(Color.parseColor("#000000"));
            viewHolder.amount.setTextColor(Color.parseColor("#000000"));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        TextView titleTextView, amount;
        LinearLayout linear;

        MyViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.name);
            linear = (LinearLayout) itemView.findViewById(R.id.linear);
            amount = (TextView) itemView.findViewById(R.id.amount);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps before a listener is set are ignored; getPosition gives the holder's current
            // position in the list at tap time.
            if (clickListener != null)
                clickListener.onItemClick(v, getPosition());
        }
    }

    public void SetOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
