/*
 * Binds a list of Transactions to rows of the transaction_row layout. Each row shows a name taken
 * from the transaction's comment, a formatted timestamp, and an amount and status that depend on
 * the type id and the online payout id. The adapter keeps the same list object the caller passed
 * in, so rows added through addItems and addList also appear in the caller's list. Both of those
 * methods refresh every row. Tapping a row opens TransactionDetailActivity for that transaction.
 */
package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.R;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.TransactionsIndex.Transactions;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class Recycler_Adapter_Transaction extends RecyclerView.Adapter<Recycler_Adapter_Transaction.ItemViewHolder> {

    private Context context;
    /**
     * Starts empty, so an adapter built with the context-only constructor has zero rows until
     * items are added. The two-argument constructor replaces it with the caller's list.
     */
    private List<Transactions> transactions = new ArrayList<>();
    private List<Transactions> transactions_filter = new ArrayList<>();

    public Recycler_Adapter_Transaction(Context context, List<Transactions> transactions) {
        this.context = context;
        this.transactions = transactions;
        transactions_filter.addAll(transactions);
    }

    /**
     * Leaves transactions as the empty list from its initializer, so rows appear only after
     * addItems or addList.
     */
    public Recycler_Adapter_Transaction(Context context) {
        this.context = context;
    }

    /**
     * Caches the row's views once per inflated row, so binding does not repeat findViewById
     * lookups for every position.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name, txt_date, txt_amount, txt_status;
        AppCompatImageView list_item_icon;
        RelativeLayout rl_main;

        ItemViewHolder(View v) {
            super(v);
            rl_main = v.findViewById(R.id.rl_main);
            txt_name = v.findViewById(R.id.txt_on);
            txt_date = v.findViewById(R.id.txt_detial);
            txt_amount = v.findViewById(R.id.txt_bill);
            txt_status = v.findViewById(R.id.txt_due);
            list_item_icon = v.findViewById(R.id.list_item_icon);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params be resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_row, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

        String comment = transactions.get(position).getComment();
        // Formatted once per bind; the status branches below put it in either txt_amount or
        // txt_status.
        String txn_amount = Utility.format_amount_in_cur(transactions.get(position).getOlValue());

        // A null comment, or one with no text after a "~", shows an empty name. For
        // example, "A~ B " splits into "A" and " B ", and the name shown is "B".
        String[] txn_comment = (comment == null ? "" : comment).split("~");
        if (txn_comment.length < 2) {
            txn_comment = new String[]{txn_comment.length > 0 ? txn_comment[0] : "", ""};
        }
        txn_comment[1] = txn_comment[1].trim();

        if (transactions.get(position).getOlTypeId() == 1) {//Payout Transaction
            SpannableString ss = new SpannableString(txn_comment[0] + "\n" + txn_comment[1]);
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey)), txn_comment[0].length(), ss.length(), 0);
            holder.txt_name.setText(txn_comment[1]);
        } else {
            SpannableString ss = new SpannableString(txn_comment[0] + "\n" + txn_comment[1]);
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey)), txn_comment[0].length(), ss.length(), 0);
            holder.txt_name.setText(txn_comment[1]);
        }

        // If the timestamp cannot be parsed, txt_date shows the raw timestamp text.
        String d_txn = transactions.get(position).getTxnTimestamp();
        try {
            String txn_timestamp = new DateGeneral().format_date_time_ui_two(d_txn);
            holder.txt_date.setText(txn_timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
            holder.txt_date.setText(d_txn);
        }
        // There are three outcomes. Type 1 with payout id 0 shows the red pending text with the
        // icon hidden. Type 1 with payout id 1 or more hides the status text and shows the icon.
        // Any other type shows the amount in black in txt_status, with "---" in txt_amount. For
        // example, type 2 with payout id 5 takes the last branch. Type 1 with a negative payout id
        // also falls to the last branch. Each branch sets the visibility of both views because a
        // recycled holder may still carry the previous row's state.
        if (transactions.get(position).getOnlinePayoutId() == 0 && transactions.get(position).getOlTypeId() == 1) {
            holder.txt_status.setText(context.getString(R.string.pending));
            holder.list_item_icon.setVisibility(View.GONE);
            holder.txt_status.setVisibility(View.VISIBLE);
            holder.txt_status.setTextColor(Color.parseColor("#d50000"));
            holder.txt_amount.setText(txn_amount);
        } else if (transactions.get(position).getOnlinePayoutId() >= 1 && transactions.get(position).getOlTypeId() == 1) {
            holder.txt_status.setText(context.getString(R.string.success));
            holder.txt_status.setVisibility(View.GONE);
            holder.list_item_icon.setVisibility(View.VISIBLE);
            holder.txt_amount.setText(txn_amount);
        } else {
            holder.txt_status.setText(txn_amount);
            holder.txt_status.setVisibility(View.VISIBLE);
            holder.list_item_icon.setVisibility(View.GONE);
            holder.txt_status.setTextColor(Color.parseColor("#000000"));
            holder.txt_amount.setText("---");
        }

        // A new listener is set on every bind, replacing the one left from the holder's previous
        // row.
        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TransactionDetailActivity.class);
                intent.putExtra("txn_type", transactions.get(position).getOlTypeId());
                intent.putExtra("txn_id", transactions.get(position).getOlId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the transactions list, so the count follows additions made through addItems and
        // addList.
        return transactions.size();
    }

    /**
     * Appends to the end, then calls notifyDataSetChanged, which rebinds every visible row rather
     * than animating a single insertion.
     */
    public void addItems(Transactions transactions) {
        this.transactions.add(transactions);
        notifyDataSetChanged();
    }

    /**
     * A null list makes addAll throw NullPointerException before any refresh happens.
     */
    public void addList(List<Transactions> list) {
        transactions.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row uses the single transaction_row layout.
        return super.getItemViewType(position);
    }
}
