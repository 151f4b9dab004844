/*
 * Shows product subscriptions in a RecyclerView as one flat list that mixes section headers and
 * rows. Any item with a non-empty area name becomes a header (view type 0) that shows that area.
 * Every other item becomes a row: an isRow item shows the column titles in red, and any other item
 * shows its customer, product and quantity in black. Each row holder gets its own MyOnClick, which
 * is set as the row's click listener and receives the row's position on every bind.
 */
package com.welvovan.paper.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.R;
import com.cyrovia.common.model.ProductStatsResponse;

import java.util.ArrayList;
import java.util.List;

public class CustomerProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public SparseBooleanArray mSelectedItemsIds;
    private Activity activity;
    private List<ProductStatsResponse.ProductData> areaSubscriptions = new ArrayList<ProductStatsResponse.ProductData>();
    private OnClick onClick;

    /**
     * The list is kept by reference, so item count and binding follow whatever list the caller
     * passes in.
     */
    public CustomerProductAdapter(Activity activity, List<ProductStatsResponse.ProductData> areaSubscriptions) {
        this.activity = activity;
        this.areaSubscriptions = areaSubscriptions;
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View type 0 comes from getItemViewType for items with an area name and gets the header
        // layout; any other type gets the product row layout.
        if (viewType == 0) {
            View convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_header_subscription, viewGroup, false);
            return new CustomerProductAdapter.SectionViewHolder(convertView);
        } else {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.item_customer_product, viewGroup, false);
            return new CustomerProductAdapter.CustomerViewHolder(itemView, new CustomerProductAdapter.MyOnClick());
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Header and row are told apart by the holder class, which matches the type chosen in
        // onCreateViewHolder.
        if (!(viewHolder instanceof CustomerProductAdapter.SectionViewHolder)) {

            CustomerProductAdapter.CustomerViewHolder holder = null;
            try {
                holder = (CustomerProductAdapter.CustomerViewHolder) viewHolder;

                // Text colour is set in both branches because holders are recycled; otherwise a
                // row reused after a title row would keep red text.
                if (areaSubscriptions.get(position).isRow()) {
                    holder.tv_customerName.setText(activity.getString(R.string.customer_name));
                    holder.tv_customerName.setTextColor(Color.RED);
                    holder.tv_quantity.setText(activity.getString(R.string.quantity));
                    holder.tv_quantity.setTextColor(Color.RED);
                    holder.tv_productName.setText(activity.getString(R.string.product));
                    holder.tv_productName.setTextColor(Color.RED);

                } else {
                    holder.tv_customerName.setTextColor(Color.BLACK);
                    holder.tv_customerName.setText(areaSubscriptions.get(position).getCustomer_name());
                    holder.tv_productName.setText(areaSubscriptions.get(position).getProduct_name());
                    holder.tv_productName.setTextColor(Color.BLACK);
                    // The quantity is concatenated with an empty string so that it reaches setText
                    // as text.
                    holder.tv_quantity.setText(areaSubscriptions.get(position).getQty() + "");
                    holder.tv_quantity.setTextColor(Color.BLACK);

                }

                // The position is recorded on every bind because a recycled holder's listener
                // would otherwise refer to its previous row.
                holder.myOnClick.updatePosition(position);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            String sectionName = areaSubscriptions.get(position).getAreaName();
            // Null and empty area names are sent to the row type by getItemViewType, so here only
            // the "bl@nk" placeholder is replaced with the no-billing-area label.
            if (sectionName == null || sectionName.isEmpty() || sectionName.equalsIgnoreCase("bl@nk"))
                sectionName = activity.getString(R.string.no_billing_area);

            try {
                // bind your header view
                ((CustomerProductAdapter.SectionViewHolder) viewHolder).textHeaderView.setText(sectionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    @Override
    public int getItemCount() {
        return areaSubscriptions.size();
    }

    @Override
    public int getItemViewType(int position) {

        // For example, an item with area name "North" is a header, while an item whose area name
        // is null or "" is a row.
        if (areaSubscriptions.get(position).getAreaName() != null && !areaSubscriptions.get(position).getAreaName().isEmpty())
            return 0;
        else
            return 1;
    }

    interface OnClick {
        void onClick(int position);
    }

    class CustomerViewHolder extends RecyclerView.ViewHolder {
        MyOnClick myOnClick;
        private TextView tv_productName, tv_customerName, tv_quantity;

        CustomerViewHolder(View itemView, MyOnClick myOnClick) {
            super(itemView);
            tv_productName = itemView.findViewById(R.id.tv_productName);
            tv_customerName = itemView.findViewById(R.id.tv_customerName);
            tv_quantity = itemView.findViewById(R.id.tv_quantity);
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
