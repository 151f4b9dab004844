/*
 * Shows a list of area subscription entries as rows holding a customer name and a quantity.
 * onCreateViewHolder inflates each row and gives its CustomerViewHolder a new MyOnClick listener,
 * and onBindViewHolder fills both text views from the list entry at the bound position and stores
 * that position in the listener. The list passed to the constructor is kept by reference, so
 * getItemCount and every bind read its current contents.
 */
package com.welvovan.paper.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.R;
import com.cyrovia.common.model.AreaStatsResoponse;

import java.util.ArrayList;

public class AreawiseSubscriptionCustomerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnClick onClick;
    private ArrayList<AreaStatsResoponse.Items> areaSubscriptions;
    private Activity activity;
    public SparseBooleanArray mSelectedItemsIds;

    public AreawiseSubscriptionCustomerAdapter(Activity mContext, ArrayList<AreaStatsResoponse.Items> areaSubscriptions) {
        this.activity = mContext;
        this.areaSubscriptions = areaSubscriptions;

    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_areawise_customer_subscription, parent, false);
        // Each holder gets its own MyOnClick, so the position recorded while binding belongs to
        // that one row view and is overwritten whenever the view is recycled.
        return new CustomerViewHolder(view, new MyOnClick());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Any failure while binding, such as a holder of another type or a position past the end
        // of the list, is printed and stops binding for that row.
        try {
            CustomerViewHolder listItem = (CustomerViewHolder) holder;
            listItem.plftvbalanceamt.setTextColor(Color.BLACK);
            listItem.listitemCustNametextview.setTextColor(Color.BLACK);
            // Concatenating with an empty string makes text from the quantity; an int handed
            // straight to setText would be read as a string resource id.
            listItem.plftvbalanceamt.setText(areaSubscriptions.get(position).getQty() + "");
            listItem.listitemCustNametextview.setText(areaSubscriptions.get(position).getCustomer_name());

            listItem.myOnClick.updatePosition(position);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {

        return areaSubscriptions.size();
    }

    interface OnClick {
        void onClick(int position);
    }


    class CustomerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout bglistitemcustomer;

        private TextView plftvbalanceamt, listitemCustNametextview;
        MyOnClick myOnClick;

        CustomerViewHolder(View itemView, MyOnClick myOnClick) {
            super(itemView);

            bglistitemcustomer = itemView.findViewById(R.id.bg_list_item_customer);
            plftvbalanceamt = itemView.findViewById(R.id.plf_tv_balance_amt);
            listitemCustNametextview = itemView.findViewById(R.id.list_item_CustName_textview);

            this.myOnClick = myOnClick;
            itemView.setOnClickListener(myOnClick);
        }
    }

    class MyOnClick implements View.OnClickListener {

        /**
         * Starts at 0 and holds the last position bound to the owning row; onClick does not read
         * it.
         */
        int position = 0;

        void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Row clicks are not handled
        }
    }
}
