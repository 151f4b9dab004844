/*
 * Shows outstanding customers as a RecyclerView list of SummaryDetailItem rows, each with a name,
 * a balance amount and an avatar built from the name. Every row uses the same layout. Each holder
 * is created with its own MyOnClick and hands itself to that listener. On a tap, the listener
 * reads the holder's current adapter position and opens the customer detail screen for that entry.
 * Binding wraps all its work in a catch that prints any exception.
 */
package com.welvovan.paper.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.NewUI.CustomerDetailNewActivity;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.cyrovia.common.model.SummaryDetail.SummaryDetailItem;
import com.cyrovia.common.util.TextDrawable;

import java.util.ArrayList;
import java.util.List;

public class SummaryDetailOutStandingAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public SparseBooleanArray mSelectedItemsIds;
    private Activity activity;
    List<SummaryDetailItem> list = new ArrayList<>();

    interface OnClick{
        void onClick(int pos);
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    private OnClick onClick;
    private List<SummaryDetailItem> customerList;
    /**
     * customerList is held by reference and is the only source used for the row count, for binding
     * and for clicks.
     */
    public SummaryDetailOutStandingAdapter(Activity activity, List<SummaryDetailItem> customerList ) {
        this.activity = activity;
        this.customerList = customerList;

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {

        // getItemViewType is not overridden, so every row gets this one customer layout.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_customer_summary, parent, false);
        MyOnClick myOnClick = new MyOnClick();
        return new SummaryDetailOutStandingAdapter.CustomerViewHolder(view, myOnClick);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        try {
            SummaryDetailOutStandingAdapter.CustomerViewHolder customerViewHolder = (CustomerViewHolder) holder;
            customerViewHolder.myOnClick.updatePosition(customerViewHolder.getAdapterPosition());
            // The name and balance come from the record at the bound position, and the balance is
            // formatted as currency by Utility.
            customerViewHolder.listitemCustNametextview.setText(customerList.get(position).getName());
                customerViewHolder.plftvbalanceamt.setText( Utility.format_amount_in_cur(customerList.get(position).getBalanceAmount()));

            TextDrawable textDrawable = Utility.getIconResourceForName(customerList.get(position).getName());
            customerViewHolder.listitemicon.setImageDrawable(textDrawable);


        }
        catch (Exception e) {
            // Exceptions are printed instead of thrown, leaving the row partly bound.
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows no rows.
        return customerList.size();
    }


    /**
     * One listener per holder, opening customer detail for the holder's current adapter position.
     */
    class MyOnClick implements View.OnClickListener {
        int position = 0;
        /**
         * Set by the CustomerViewHolder constructor before the listener is attached; onClick
         * relies on it being non-null.
         */
        RecyclerView.ViewHolder holder;

        void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so inserts or removals since the last bind still
            // map to the right record. NO_POSITION, for example on a row being removed, makes the
            // tap do nothing.
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            Intent intent = new Intent(activity, CustomerDetailNewActivity.class);
            intent.putExtra(Utility.CUSTOMER_EXTRA_TAG, Utility.getLocalIdCus(customerList.get(position).getId()));
            intent.putExtra("customer_name", customerList.get(position).getName());
            activity.startActivity(intent);
        }
    }

    /**
     * Links the listener and the holder both ways: the listener receives the holder before it is
     * set as the item view's click listener.
     */
    class CustomerViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_collected_by, listitemCustNametextview;
        private AppCompatImageView listitemicon;
        private TextView plftvbalanceamt;
        MyOnClick myOnClick;

        CustomerViewHolder(View itemView, MyOnClick myOnClick) {
            super(itemView);
            plftvbalanceamt  = itemView.findViewById(R.id.plf_tv_balance_amt);
            listitemCustNametextview =  itemView.findViewById(R.id.list_item_CustName_textview);
            tv_collected_by = itemView.findViewById(R.id.tv_collected_by);
            listitemicon = itemView.findViewById(R.id.list_item_icon);

            this.myOnClick = myOnClick;
            myOnClick.holder = this;

            itemView.setOnClickListener(myOnClick);

            // This list has no collector line, so the view is hidden once here and binding never
            // shows it again.
            tv_collected_by.setVisibility(View.GONE);
        }


    }


}
