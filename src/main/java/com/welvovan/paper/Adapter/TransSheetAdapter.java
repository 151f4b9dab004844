/*
 * Shows transaction records as item_balancesheet_bill rows. Each row shows the record's timestamp
 * after the "on" string, the amount formatted as currency by Utility, and the record's name. Every
 * bind hides the icon and the ll_last section and shows the view element. The Context passed in is
 * used both to inflate rows and to look up the string resource, so it must stay valid while the
 * adapter is in use.
 */
package com.welvovan.paper.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.sync.CustomerBalance;
import com.cyrovia.common.model.TransactionDetailTwo;

import java.text.ParseException;
import java.util.List;

public class TransSheetAdapter extends RecyclerView.Adapter<TransSheetAdapter.BalanceViewHolder> {
    /**
     * Kept by reference; getItemCount and onBindViewHolder read this list directly, so it must be
     * non-null.
     */
    private List<TransactionDetailTwo.TransactionData> dataSet;
    private Context mContext;

    public class BalanceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconView;
        TextView txt_detial, txt_bill, txt_final;
        TextView txt_on, txt_due;
        LinearLayout ll_last;
        CardView card_status;
        View view;

        BalanceViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.list_item_icon);
            this.txt_detial = (TextView) itemView.findViewById(R.id.txt_detial);
            this.txt_bill = (TextView) itemView.findViewById(R.id.txt_bill);
            this.txt_final = (TextView) itemView.findViewById(R.id.txt_final);
            this.txt_on = (TextView) itemView.findViewById(R.id.txt_on);
            this.ll_last = (LinearLayout) itemView.findViewById(R.id.ll_last);
            this.txt_due = (TextView) itemView.findViewById(R.id.txt_due);
            this.card_status = (CardView) itemView.findViewById(R.id.card_status);
            this.view = itemView.findViewById(R.id.view);
            // The row view is registered with this holder's onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

    // Interface
    public interface OnItemClick {
        void onItemClick(CustomerBalance item);
    }

    public TransSheetAdapter(List<TransactionDetailTwo.TransactionData> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
    }

    @Override
    public BalanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context rather than the parent's, while still using
        // parent for layout parameters without attaching to it.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_balancesheet_bill, parent, false);
        BalanceViewHolder viewHolder = new BalanceViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BalanceViewHolder holder, final int listPosition) {

        TransactionDetailTwo.TransactionData home = dataSet.get(listPosition);
        // If the stored timestamp cannot be parsed, the stack trace is printed, txt_detial is not
        // set for this row, and binding goes on with the other fields.
        try {
            holder.txt_detial.setText(mContext.getString(R.string.on) + " " + Utility.format_date_ui_from_db(home.getRecord_timestamp()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Visibilities are set on every bind because holders are recycled, and a holder may arrive
        // with whatever state an earlier row left.
        holder.iconView.setVisibility(View.GONE);
        holder.txt_bill.setText(Utility.format_amount_in_cur(home.getOl_value()));
        holder.txt_on.setText(home.getName());
        holder.ll_last.setVisibility(View.GONE);
        holder.view.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
