/*
 * Shows a list of SummaryDetail entries in a RecyclerView, one item_sale_main row per entry with
 * its name and total, and passes row taps on to an optional listener. The adapter reads straight
 * from the list given to its constructor. A caller registers an OnItemClickListener through
 * SetOnItemClickListener and then receives the tapped view and its adapter position.
 */
package com.welvovan.paper.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.R;
import com.cyrovia.common.model.SummaryDetail.SummaryDetail;

import java.util.ArrayList;
import java.util.List;

public class SummaryTodaySaleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list, which must be non-null
     * because getItemCount reads its size.
     */
    private List<SummaryDetail> data = new ArrayList<>();
    private OnItemClickListener clickListener;

    public SummaryTodaySaleAdapter(List<SummaryDetail> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sale_main, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder holder1 = (MyViewHolder) holder;
        SummaryDetail summaryDetail = data.get(position);
        holder1.planName.setText(summaryDetail.getName());
        // Concatenation turns the total into a String, so setText shows the number itself instead
        // of treating an int as a string resource id.
        holder1.totalCount.setText("" + summaryDetail.getTotal());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView totalCount, planName;

        MyViewHolder(View item_view) {
            super(item_view);
            totalCount = item_view.findViewById(R.id.totalCount);
            planName = item_view.findViewById(R.id.planName);
            // The whole row is the click target; onClick below forwards the tap.
            item_view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps made before a listener is set are dropped. getAdapterPosition can return
            // RecyclerView.NO_POSITION (-1) while the row is being removed, and that value is
            // passed on as is.
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null turns tap handling off.
     */
    public void SetOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
