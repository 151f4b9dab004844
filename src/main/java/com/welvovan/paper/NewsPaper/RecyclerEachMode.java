/*
 * Lists the per-mode breakdown of one payment entry: a header row at position 0, then one row per
 * Datum__ showing mode, amount and count. getItemViewType and getItemCount account for the header,
 * and onBindViewHolder subtracts one to map a row back to the list.
 */
package com.welvovan.paper.NewsPaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.R;
import com.cyrovia.common.model.WholePaymentModeNew.Datum__;

import java.text.NumberFormat;
import java.util.List;

public class RecyclerEachMode extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Datum__> eachModes;
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int HEADER = 1;
    private static final int BODY = 0;

    public RecyclerEachMode(List<Datum__> eachModes) {
        this.eachModes = eachModes;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView mode, amount, no_of_people;
        View view;

        ItemViewHolder(View v) {
            super(v);
            mode = v.findViewById(R.id.tv_each_mode);
            amount = v.findViewById(R.id.tv_each_amt);
            no_of_people = v.findViewById(R.id.tv_no_people);
            view = v.findViewById(R.id.ll_total);
            // Every body row hides its ll_total section right after inflation.
            view.setVisibility(View.GONE);
        }

    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_view_modes, parent, false);
            return new HeaderViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_mode, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Header rows have no data to bind.
        if (holder instanceof ItemViewHolder) {
            // position 0 is the header, so items are shifted by one
            ((ItemViewHolder) holder).mode.setText(eachModes.get(position - 1).getMode());
            // The amount goes through format_amount_in_cur after floatValue. The count below uses
            // the default locale's NumberFormat, so 1234 shows as 1,234 in an English locale.
            String amount = Utility.format_amount_in_cur(eachModes.get(position - 1).getAmount().floatValue());
            ((ItemViewHolder) holder).amount.setText(amount);
            ((ItemViewHolder) holder).no_of_people.setText(NumberFormat.getInstance().format(eachModes.get(position - 1).getCount()));
        }
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows, so the header never shows alone. Otherwise one extra row
        // holds the header: 3 modes give 4 rows, and row 1 binds eachModes.get(0).
        if (eachModes.size() == 0) {
            return eachModes.size();
        }
        return eachModes.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Defers to the base class, which returns RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER;
        }
        return BODY;
    }
}
