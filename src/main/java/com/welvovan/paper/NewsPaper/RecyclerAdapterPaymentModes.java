/*
 * Renders one card per payment-mode Datum: a formatted date, paid, discount and total amounts, and
 * a nested RecyclerView listing that entry's modes. The nested list shows an ExpandableAreaAdapter
 * wrapped by a RecyclerViewExpandableItemManager. Each bind creates a new manager and attaches it
 * to the holder's inner RecyclerView. The adapter registers itself as that manager's group-expand
 * listener, whose callback does nothing.
 */
package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.Adapter.ExpandableAreaAdapter;
import com.welvovan.paper.R;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.cyrovia.common.model.WholePaymentModeNew.Datum;

import java.text.ParseException;
import java.util.List;

public class RecyclerAdapterPaymentModes extends RecyclerView.Adapter<RecyclerAdapterPaymentModes.ItemViewHolder>
        implements RecyclerViewExpandableItemManager.OnGroupExpandListener {
    private List<Datum> paymentModes;
    private Context context;

    /**
     * Refers to the manager from the most recent bind only; each holder keeps its own manager in
     * expandableItemManager.
     */
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;

    @Override
    public void onGroupExpand(int groupPosition, boolean fromUser, Object payload) {

    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tv_dates, tv_paid_label, tv_disc_label, tv_total_label, tv_total_amt, tv_disc_amt, tv_paid_amt;
        RecyclerView rv_modes;
        /**
         * Null until the holder's first bind; it is released before a later bind replaces it.
         */
        RecyclerViewExpandableItemManager expandableItemManager;
        View view_paid, view_discount, view_total;

        ItemViewHolder(View v) {
            super(v);
            tv_dates = v.findViewById(R.id.tv_dates);
            rv_modes = v.findViewById(R.id.rv_modes);

            view_paid = v.findViewById(R.id.view_paid);
            view_discount = v.findViewById(R.id.view_discount);
            view_total = v.findViewById(R.id.view_total);


            // The three included views share one layout, so the same ids are looked up inside each
            // one to get separate label and amount views.
            tv_paid_label = view_paid.findViewById(R.id.tv_category);
            tv_paid_amt = view_paid.findViewById(R.id.tv_amt);

            tv_disc_label = view_discount.findViewById(R.id.tv_category);
            tv_disc_amt = view_discount.findViewById(R.id.tv_amt);

            tv_total_label = view_total.findViewById(R.id.tv_category);
            tv_total_amt = view_total.findViewById(R.id.tv_amt);

        }

    }



    public RecyclerAdapterPaymentModes(List<Datum> paymentModes, Context context) {
        this.paymentModes = paymentModes;
        this.context = context;

    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_modes, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        // An empty Bundle gives the new manager no saved expansion state, so every bind starts
        // with groups in their default state.
        final Bundle savedState = new Bundle();
        // A recycled holder still carries the manager from its previous row, and that manager is
        // released before a new one takes its place.
        if (holder.expandableItemManager != null) {
            holder.expandableItemManager.release();
        }
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(savedState);
        holder.expandableItemManager = mRecyclerViewExpandableItemManager;
        mRecyclerViewExpandableItemManager.setOnGroupExpandListener(this);


        holder.tv_paid_label.setText(context.getString(R.string.paid));
        holder.tv_disc_label.setText(context.getString(R.string.discount));
        holder.tv_total_label.setText(context.getString(R.string.total));


        // Each total is converted with floatValue before formatting, so values beyond float
        // precision are rounded.
        holder.tv_paid_amt.setText(Utility.format_amount_in_cur(paymentModes.get(position).getTotalPaid().floatValue()));
        holder.tv_disc_amt.setText(Utility.format_amount_in_cur(paymentModes.get(position).getTotalDiscount().floatValue()));
        holder.tv_total_amt.setText(Utility.format_amount_in_cur(paymentModes.get(position).getTotalPayments().floatValue()));

        // A ParseException from the date clears the date text for this row; the nested adapter
        // and the layout manager are still set.
        ExpandableAreaAdapter myItemAdapter = new ExpandableAreaAdapter(context, paymentModes.get(position).getData());

        // The RecyclerView receives the wrapped adapter rather than myItemAdapter, so the manager
        // handles group expansion and collapse.
        final RecyclerView.Adapter wrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(myItemAdapter);

        holder.rv_modes.setAdapter(wrappedAdapter);
        holder.rv_modes.setHasFixedSize(false);
        // A new LinearLayoutManager is set on every bind, replacing the one from the row the
        // holder showed before.
        holder.rv_modes.setLayoutManager(new LinearLayoutManager(context));

        mRecyclerViewExpandableItemManager.attachRecyclerView(holder.rv_modes);

        try {
            String date_formatted = Utility.format_date_ui_from_db(paymentModes.get(position).getDate());
            holder.tv_dates.setText(date_formatted);
        } catch (ParseException e) {
            holder.tv_dates.setText("");
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return paymentModes.size();
    }



}
