/*
 * Shows a customer's balance history in a RecyclerView: each CustomerBalance row shows its
 * transaction amount, signed and coloured by transaction type, the resulting current balance with
 * an outstanding, advance or zero label, and a tick when the row is checked. Selection works on a
 * prefix of the list. onLongClickSelect checks every row from 0 up to a position and stores that
 * position in lastSelected, which unselectAll and getSelectedId then walk. Row clicks and long
 * clicks are passed to the OnItemClick callback, which has to be set through setCallback before
 * rows can be tapped.
 */
package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.R;
import com.welvovan.paper.sync.CustomerBalance;
import com.cyrovia.common.model.DeleteBillRequest.ItemsItem;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class BalanceSheetAdapter extends RecyclerView.Adapter<BalanceSheetAdapter.BalanceViewHolder> {
    private ArrayList<CustomerBalance> dataSet;
    private Context mContext;
    /**
     * Highest index covered by the last long-click selection, or -1 when nothing is selected; rows
     * 0..lastSelected count as the selection.
     */
    int lastSelected=-1;
    /**
     * The click handlers call this without a null check, so setCallback must run before the list
     * becomes tappable.
     */
    private OnItemClick callback;
    public BalanceSheetAdapter(ArrayList<CustomerBalance> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
    }
    public void setCallback(OnItemClick callback) {
        this.callback = callback;
    }
    /**
     * A long click reports both the adapter position and the row, while a plain click reports only
     * the row.
     */
    public interface OnItemClick {
        void onItemLongClick(int position, CustomerBalance data);
        void onItemClick(CustomerBalance data);
    }
    /**
     * Checks every row from 0 through position, not just the tapped row: position 3 on a 10-row
     * list checks rows 0-3 and sets lastSelected to 3. Positions past the end are skipped when
     * checking, but lastSelected still keeps the given value. A negative position changes nothing.
     */
    public void onLongClickSelect(int position) {
        try {
            if(position>=0){
                for (int i=0;i<=position;i++){
                    if(i<=dataSet.size()-1){
                        dataSet.get(i).setChecked(true);
                    }

                }
                lastSelected=position;
                // A full refresh is used because any number of rows may have changed state.
                notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the same prefix that onLongClickSelect marked, bounded by the list size, then resets
     * the selection marker to -1.
     */
    public void unselectAll() {
        for (int i=0;i<=lastSelected;i++){
            if(i<=dataSet.size()-1){
                dataSet.get(i).setChecked(false);
            }
        }
        lastSelected=-1;
        notifyDataSetChanged();
    }


    /**
     * Builds one ItemsItem per row from 0 through lastSelected, carrying its id, transaction type
     * and transaction id. The result is empty when lastSelected is -1.
     */
    public List<ItemsItem> getSelectedId(){
        List<ItemsItem> items=new ArrayList<>();
        for (int i=0;i<=lastSelected;i++){
            ItemsItem obj_item=new ItemsItem();
            obj_item.setId(dataSet.get(i).getId());
            obj_item.setTxnType(dataSet.get(i).getTxn_type_id());
            obj_item.setTxnId(dataSet.get(i).getTxn_id());
            items.add(obj_item);
        }
        return items;
    }

    /**
     * Types other than 3 return their own id. Type 3 returns 1 when the balance rose and 2
     * otherwise, matching the +/- colouring in onBindViewHolder. 0 is returned only when dataSet
     * is null. onCreateViewHolder ignores the type and inflates one layout for every row.
     */
    @Override
    public int getItemViewType(int position) {
        if (dataSet != null && dataSet.get(position).getTxn_type_id() != 3) {
            return dataSet.get(position).getTxn_type_id();
        } else if (dataSet != null) {
            CustomerBalance setterGetter = dataSet.get(position);
            if (setterGetter.getPrevious_balance() < setterGetter.getCurrent_balance()) {
                return 1;
            } else {
                return 2;
            }
        }
        return 0;
    }

    @NonNull
    @Override
    public BalanceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_balancesheet_bill, parent, false);

        return new BalanceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BalanceViewHolder holder, int position) {
        CustomerBalance class_opbal = dataSet.get(position);

        String name = class_opbal.getTxn_name();
        // Only the text before the first space is used, as the date passed to the formatter in the
        // type-3 branch.
        String[] split_date = class_opbal.getTxn_timestamp().split(" ");

        // Positive balances are labelled outstanding in green, negative ones advance in red, and
        // exactly zero is labelled zero in black.
        holder.txt_final.setText(Utility.format_amount_in_cur(class_opbal.getCurrent_balance()));
        if (class_opbal.getCurrent_balance() > 0) {
            holder.txt_due.setText(mContext.getString(R.string.outstanding));
            holder.card_status.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_green));
        } else if (class_opbal.getCurrent_balance() < 0) {
            holder.txt_due.setText(mContext.getString(R.string.advance));
            holder.card_status.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_red));
        } else {
            holder.txt_due.setText(mContext.getString(R.string.zero));
            holder.card_status.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
        }
        // Type 1 shows "(+)" in green and type 2 shows "(-)" in red, both under the transaction
        // name. Type 3 is a balance change: it shows the date and picks its sign by comparing
        // previous with current balance.
        switch (class_opbal.getTxn_type_id()) {
            case 1:
                try {
                   holder.txt_detial.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.iconView.setVisibility(View.GONE);
                holder.txt_bill.setText("(+) " + Utility.format_amount_in_cur(class_opbal.getTxn_amount()));
                holder.txt_on.setText(name);
                holder.txt_bill.setTextColor(ContextCompat.getColor(mContext, R.color.dark_green));
                break;
            case 2:
                try {
                    holder.txt_detial.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.iconView.setVisibility(View.GONE);
                holder.txt_bill.setText("(-) " + Utility.format_amount_in_cur(class_opbal.getTxn_amount()));
                holder.txt_on.setText(name);
                holder.txt_bill.setTextColor(ContextCompat.getColor(mContext, R.color.dark_red));
                break;
            case 3:
                try {
                   holder.txt_detial.setVisibility(View.VISIBLE);
                   holder.txt_detial.setText(mContext.getString(R.string.on) + " " + Utility.format_date_ui_from_db(split_date[0]));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                holder.iconView.setVisibility(View.GONE);
                holder.txt_on.setText(mContext.getString(R.string.changed));
                if (class_opbal.getPrevious_balance() < class_opbal.getCurrent_balance()) {
                    holder.txt_bill.setTextColor(ContextCompat.getColor(mContext, R.color.dark_green));
                    holder.txt_bill.setText("(+) " + Utility.format_amount_in_cur(class_opbal.getTxn_amount()));
                } else {
                    holder.txt_bill.setTextColor(ContextCompat.getColor(mContext, R.color.dark_red));
                    // Math.abs keeps a negative amount from printing with two signs, so -50 shows
                    // as "(-) " plus the formatted 50.
                    holder.txt_bill.setText("(-) " + Utility.format_amount_in_cur(Math.abs(class_opbal.getTxn_amount())));
                }
                break;
        }
        // This runs after the switch so that a checked row's tick overrides the GONE set in every
        // branch above.
        if (class_opbal.isChecked()) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.tick_icon);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }


    /**
     * Caches the row's child views and registers the whole row for both click and long-click
     * events.
     */
    public class BalanceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView iconView;
        TextView txt_detial, txt_bill, txt_final, txt_on, txt_due;
        CardView card_status;
        BalanceViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.list_item_icon);
            txt_detial = itemView.findViewById(R.id.txt_detial);
            txt_bill = itemView.findViewById(R.id.txt_bill);
            txt_final = itemView.findViewById(R.id.txt_final);
            txt_on = itemView.findViewById(R.id.txt_on);
            txt_due = itemView.findViewById(R.id.txt_due);
            card_status = itemView.findViewById(R.id.card_status);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns the holder's current position, so the row looked up
            // matches what is on screen.
            callback.onItemClick(dataSet.get(getAdapterPosition()));
        }


        @Override
        public boolean onLongClick(View view) {
            callback.onItemLongClick(getAdapterPosition(), dataSet.get(getAdapterPosition()));
            // Returning true consumes the long press, so onClick does not also fire for the same
            // gesture.
            return true;
        }
    }
}
