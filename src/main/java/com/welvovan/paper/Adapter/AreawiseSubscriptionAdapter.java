/*
 * Shows per-area subscription counts in a RecyclerView as a flat list that mixes section header
 * rows with product rows. A row is a header when its area name is empty, and the header text comes
 * from getName; other rows show a product name and a quantity. Each product row owns a MyOnClick
 * whose position is refreshed on every bind. A click hands that row's customer items to
 * AreaWiseSubscriptionCustomerList through the static Utility.items list and the intent extras.
 */
package com.welvovan.paper.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.NewsPaper.AreaWiseSubscriptionCustomerList;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.cyrovia.common.model.AreaStatsResoponse;
import com.cyrovia.common.model.AreaSubscription;

import java.util.ArrayList;
import java.util.List;

public class AreawiseSubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public SparseBooleanArray mSelectedItemsIds;
    private final Activity activity;
    private List<AreaSubscription> areaSubscriptions = new ArrayList<>();
    private OnClick onClick;

    public AreawiseSubscriptionAdapter(Activity a, List<AreaSubscription> areaSubscriptions) {
        activity = a;
        this.areaSubscriptions = areaSubscriptions;
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 comes from getItemViewType for rows with an empty area name.
        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.list_item_header_subscription, parent, false);
            return new SectionViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_areawise_subscription, parent, false);
            // The listener is created once with the holder and reused across binds, so
            // onBindViewHolder must update its position before a click means anything.
            return new CustomerViewHolder(view, new MyOnClick());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SectionViewHolder) {
            String section = areaSubscriptions.get(position).getName();
            // "bl@nk" marks a customer without a billing area
            if (section == null || section.isEmpty() || section.equalsIgnoreCase("bl@nk")) {
                section = activity.getString(R.string.no_billing_area);
            }
            try {
                ((SectionViewHolder) holder).textHeaderView.setText(section);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                CustomerViewHolder customerViewHolder = (CustomerViewHolder) holder;

                // A quantity of -1 shows the quantity label instead of a number, colours the row
                // red and hides the expand icon; any other value is printed as-is in black. Both
                // branches set every colour and the visibility, because a recycled holder keeps
                // the previous row's look.
                if (areaSubscriptions.get(position).getQty() == -1) {
                    customerViewHolder.plftvbalanceamt.setText(activity.getString(R.string.quantity));
                    customerViewHolder.plftvbalanceamt.setTextColor(Color.RED);
                    customerViewHolder.listitemCustNametextview.setTextColor(Color.RED);
                    customerViewHolder.expand.setVisibility(View.GONE);
                } else {
                    customerViewHolder.plftvbalanceamt.setTextColor(Color.BLACK);
                    customerViewHolder.listitemCustNametextview.setTextColor(Color.BLACK);
                    customerViewHolder.plftvbalanceamt.setText("" + areaSubscriptions.get(position).getQty());
                    customerViewHolder.expand.setVisibility(View.VISIBLE);
                }
                customerViewHolder.listitemCustNametextview.setText(areaSubscriptions.get(position).getProduct_name());
                // Without this, the reused listener would act on whatever row the holder showed
                // before.
                customerViewHolder.myOnClick.updatePosition(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return areaSubscriptions.size();
    }

    /**
     * An empty or null area name makes the row a section header.
     */
    @Override
    public int getItemViewType(int position) {
        return TextUtils.isEmpty(areaSubscriptions.get(position).getAreaName()) ? 0 : 1;
    }

    interface OnClick {
        void onClick(int position);
    }

    class MyOnClick implements View.OnClickListener {
        int position = 0;

        void updatePosition(int position) {
            this.position = position;
        }

        /**
         * Rows with no items do nothing on click. Utility.items is cleared and refilled before the
         * activity starts, so the new screen sees only this row's customers, while areaName and
         * productName travel as extras.
         */
        @Override
        public void onClick(View v) {
            AreaSubscription areaSubscription = areaSubscriptions.get(position);
            if (areaSubscription.getItems() != null && areaSubscription.getItems().size() > 0) {
                Utility.items.clear();
                ArrayList<AreaStatsResoponse.Items> items = areaSubscription.getItems();
                Intent i = new Intent(activity, AreaWiseSubscriptionCustomerList.class);
                Utility.items.addAll(items);
                i.putExtra("areaName", areaSubscription.getAreaName());
                i.putExtra("productName", areaSubscription.getProduct_name());
                activity.startActivity(i);
            }

        }
    }

    /**
     * Holds the product row views, and the whole item view is the click target.
     */
    class CustomerViewHolder extends RecyclerView.ViewHolder {
        /*
         * ---------------------------------VIEWS---------------------------
         */
        private LinearLayout bglistitemcustomer;
        private TextView plftvbalanceamt;
        private TextView listitemCustNametextview;
        private ImageView expand;
        MyOnClick myOnClick;

        CustomerViewHolder(View view, MyOnClick myOnClick) {
            super(view);
            bglistitemcustomer = (LinearLayout) view.findViewById(R.id.bg_list_item_customer);
            plftvbalanceamt = (TextView) view.findViewById(R.id.plf_tv_balance_amt);
            listitemCustNametextview = (TextView) view.findViewById(R.id.list_item_CustName_textview);
            expand = view.findViewById(R.id.expand);
            this.myOnClick = myOnClick;
            view.setOnClickListener(myOnClick);
        }
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {
        final TextView textHeaderView;

        SectionViewHolder(View view) {
            super(view);
            textHeaderView = (TextView) view.findViewById(R.id.ListHeader);
        }
    }
}
