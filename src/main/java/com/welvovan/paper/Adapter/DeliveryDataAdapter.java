/*
 * Shows a comparison of delivery quantities in a RecyclerView as one flat list of items. An item
 * with a non-empty name is a section header (view type 0) showing that name. Other items use the
 * delivery row layout: an isHeader item shows the column header block, and every other item shows
 * its customer, product, yesterday's and today's quantities, and the signed difference in red or
 * green. Each row holder owns a MyOnClick, which is set as the row's click listener and receives
 * the row's position on every bind.
 */
package com.welvovan.paper.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.cyrovia.common.model.DeliveryResoponse;

import java.util.ArrayList;
import java.util.List;

public class DeliveryDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public SparseBooleanArray mSelectedItemsIds;
    private Activity activity;
    private List<DeliveryResoponse.Items> items = new ArrayList<DeliveryResoponse.Items>();
    private OnClick onClick;

    /**
     * The item list is kept by reference, so item count and binding follow whatever list the
     * caller passes in.
     */
    public DeliveryDataAdapter(Activity activity, List<DeliveryResoponse.Items> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View type 0, which getItemViewType returns for named items, gets the section header
        // layout; any other type gets the delivery row layout.
        if (viewType == 0) {
            View convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_header_subscription, viewGroup, false);
            return new DeliveryDataAdapter.SectionViewHolder(convertView);
        } else {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.item_delivery_data, viewGroup, false);
            return new DeliveryDataAdapter.CustomerViewHolder(itemView, new DeliveryDataAdapter.MyOnClick());
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Header and row are told apart by the holder class, which matches the view type chosen in
        // onCreateViewHolder.
        if (!(viewHolder instanceof DeliveryDataAdapter.SectionViewHolder)) {

            DeliveryDataAdapter.CustomerViewHolder holder = null;
            try {
                holder = (DeliveryDataAdapter.CustomerViewHolder) viewHolder;

                // One row layout holds both the column header block and the value block. All four
                // visibilities are set in both branches because holders are recycled and would
                // otherwise keep the previous item's state.
                if (items.get(position).isHeader()) {
                    holder.ll_valueView.setVisibility(View.GONE);
                    holder.viewLastBottom.setVisibility(View.GONE);
                    holder.ll_headerView.setVisibility(View.VISIBLE);
                    holder.viewTop.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_valueView.setVisibility(View.VISIBLE);
                    holder.viewLastBottom.setVisibility(View.VISIBLE);
                    holder.ll_headerView.setVisibility(View.GONE);
                    holder.viewTop.setVisibility(View.GONE);
                    holder.tv_customerName.setText(items.get(position).getCustomer_name());
                    holder.tv_productName.setText(items.get(position).getProduct_name());
                    // Both quantities pass through Utility.format_amount before display.
                    holder.tv_yesterday.setText(Utility.format_amount(items.get(position).getYesterday_qty()));
                    holder.tv_TodayNo.setText(Utility.format_amount(items.get(position).getToday_qty()));
                    // The sign is added by hand and the magnitude is formatted with Math.abs, so
                    // the prefix is the only sign shown. For example, a diff of -3 shows "-" plus
                    // the formatted 3 in dark red, and a diff of 0 shows "+" plus the formatted 0
                    // in dark green.
                    if (items.get(position).getDiff() < 0) {
                        holder.tv_Differ.setText("-" + Utility.format_amount(Math.abs(items.get(position).getDiff())));
                        holder.tv_Differ.setTextColor(holder.tv_Differ.getContext().getResources().getColor(R.color.dark_red));
                    } else {
                        holder.tv_Differ.setText("+" + Utility.format_amount(Math.abs(items.get(position).getDiff())));
                        holder.tv_Differ.setTextColor(holder.tv_Differ.getContext().getResources().getColor(R.color.dark_green));
                    }
                }


                // The position is recorded on every bind because a recycled holder's listener
                // would otherwise refer to its previous row.
                holder.myOnClick.updatePosition(position);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Only items with a non-empty name reach this branch, so the header always shows that
            // name.
            String sectionName = items.get(position).getName();


            try {
                // bind your header view
                ((DeliveryDataAdapter.SectionViewHolder) viewHolder).textHeaderView.setText(sectionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.isEmpty is true for both null and "", so such items become rows; any other
        // name makes a section header.
        if (TextUtils.isEmpty(items.get(position).getName()))
            return 1;
        else
            return 0;
    }

    interface OnClick {
        void onClick(int position);
    }

    /**
     * Caches the row's text views, its two alternative blocks and its top and bottom separator
     * views.
     */
    class CustomerViewHolder extends RecyclerView.ViewHolder {
        MyOnClick myOnClick;
        private TextView tv_productName, tv_customerName, tv_yesterday, tv_TodayNo, tv_Differ;
        private LinearLayout ll_valueView, ll_headerView;
        private View viewTop, viewLastBottom;


        CustomerViewHolder(View itemView, MyOnClick myOnClick) {
            super(itemView);
            tv_customerName = itemView.findViewById(R.id.tv_customerName);
            tv_productName = itemView.findViewById(R.id.tv_productName);
            tv_yesterday = itemView.findViewById(R.id.tv_yesterday);
            tv_TodayNo = itemView.findViewById(R.id.tv_TodayNo);
            tv_Differ = itemView.findViewById(R.id.tv_Differ);
            ll_valueView = itemView.findViewById(R.id.ll_valueView);
            ll_headerView = itemView.findViewById(R.id.ll_headerView);
            viewTop = itemView.findViewById(R.id.viewTop);
            viewLastBottom = itemView.findViewById(R.id.viewLastBottom);

            this.myOnClick = myOnClick;
            itemView.setOnClickListener(myOnClick);
        }
    }

    /**
     * A new instance is created for each row holder and holds the position of the last bind.
     */
    class MyOnClick implements View.OnClickListener {
        int position = 0;


        void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {

        }
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {
        final TextView textHeaderView;

        SectionViewHolder(View itemView) {
            super(itemView);
            textHeaderView = itemView.findViewById(R.id.ListHeader);
        }
    }
}
