/*
 * Lists one entry for each DatesData item in a RecyclerView, showing the customer name and its
 * quantity. There is a single view type, so onCreateViewHolder always inflates item_date_sale and
 * onBindViewHolder fills its two text views. The list is kept by reference from the constructor.
 */
package com.welvovan.paper.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.R;
import com.cyrovia.common.model.SummaryDetail.DatesData;

import java.util.ArrayList;
import java.util.List;

public class DateWiseCustomerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<DatesData> data = new ArrayList<>();

    public DateWiseCustomerAdapter(List<DatesData> data) {
        this.data = data;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date_sale, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds because onCreateViewHolder creates only MyViewHolder instances.
        MyViewHolder viewHolder = (MyViewHolder) holder;
        DatesData datesData = data.get(position);
        viewHolder.planName.setText(datesData.getCustomer_name());
        // The quantity is concatenated with an empty string so that it is displayed as text.
        viewHolder.totalCount.setText(datesData.getQuantity() + "");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the total and name text views of one date row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView totalCount, planName;

        MyViewHolder(View itemView) {

            super(itemView);
            totalCount = itemView.findViewById(R.id.totalCount);
            planName = itemView.findViewById(R.id.planName);
        }
    }
}
