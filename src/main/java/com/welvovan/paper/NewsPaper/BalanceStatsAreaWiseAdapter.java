/*
 * Adapts the area-wise statistics cursor for a ListView with section headers. Each cursor row
 * gives a header holding its locality and an item holding that locality's totals and counts. The
 * library calls getSectionFromCursor to group rows, then the create/bind pairs for header and item
 * views. Columns are read through BalanceStats_AreaWise_Fragment's COL_ constants, so they must
 * stay in step with that fragment's projection.
 */
package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.welvovan.paper.Adapter.BalanceStatsAreaViewHolder;
import com.welvovan.paper.Adapter.SectionViewHolder;
import com.welvovan.paper.R;
import com.twotoasters.sectioncursoradapter.adapter.SectionCursorAdapter;

public class BalanceStatsAreaWiseAdapter extends
        SectionCursorAdapter<String, SectionViewHolder, BalanceStatsAreaViewHolder> {
    private Context mContext;
    private Cursor mCursor;

    public BalanceStatsAreaWiseAdapter(Context context, Cursor c) {
        // Flags 0 means the adapter sets no content observers of its own. Header rows use
        // list_item_header_group and data rows use list_item_balance_stats.
        super(context, c, 0, R.layout.list_item_header_group, R.layout.list_item_balance_stats);
        mContext = context;
        mCursor = c;
    }

    @Override
    protected String getSectionFromCursor(Cursor cursor) {
        // gives section for current cursor item
        return cursor.getString(BalanceStats_AreaWise_Fragment.COL_LOCALITY).trim();
    }

    @Override
    protected int getMaxIndexerLength() {
        return 1;
    }

    @Override
    protected SectionViewHolder createSectionViewHolder(View view, String section) {
        // return structure to hold the view references for the header row (helps
        // performance)
        return new SectionViewHolder(view);
    }

    @Override
    protected void bindSectionViewHolder(int section_position, SectionViewHolder holder,
                                         ViewGroup parent, String section) {
        // takes care of binding data to a view structure
        if (section == null || section.isEmpty() || section.equalsIgnoreCase("bl@nk")) {
            holder.textHeaderView.setText(mContext.getString(R.string.no_billing_area));
        } else {
            holder.textHeaderView.setText(section);
        }

    }

    @Override
    protected BalanceStatsAreaViewHolder createItemViewHolder(Cursor cursor, View view) {
        // return structure to hold the view references for the item row (helps
        // performance)
        return new BalanceStatsAreaViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(BalanceStatsAreaViewHolder holder, Cursor cursor, ViewGroup parent) {
        // takes care of binding data to a view structure
        mCursor = cursor;

        double t_amt = mCursor.getDouble(BalanceStats_AreaWise_Fragment.COL_TOTAL_BALANCE_AMOUNT);
        // Counts are read as int and widened to double for Utility.fmt. z_cnt stays int.
        double t_cnt = mCursor.getInt(BalanceStats_AreaWise_Fragment.COL_TOTAL_BALANCE_COUNT);
        double o_amt = mCursor.getDouble(BalanceStats_AreaWise_Fragment.COL_TOTAL_OUTSTANDING_AMOUNT);
        double o_cnt = mCursor.getInt(BalanceStats_AreaWise_Fragment.COL_TOTAL_OUTSTANDING_COUNT);
        double c_amt = mCursor.getDouble(BalanceStats_AreaWise_Fragment.COL_TOTAL_CREDIT_AMOUNT);
        double c_cnt = mCursor.getInt(BalanceStats_AreaWise_Fragment.COL_TOTAL_CREDIT_COUNT);
        double z_amt = mCursor.getDouble(BalanceStats_AreaWise_Fragment.COL_TOTAL_ZERO_AMOUNT);
        int z_cnt = mCursor.getInt(BalanceStats_AreaWise_Fragment.COL_TOTAL_ZERO_COUNT);

        // Each amount is coloured by its sign, while the counts are only formatted.
        holder.tv_total_amount.setText(Utility.format_amount_in_cur(t_amt));
        holder.tv_total_amount.setTextColor(Utility.get_color_for_tv(t_amt, mContext));
        holder.tv_outstanding_amount.setText(Utility.format_amount_in_cur(o_amt));
        holder.tv_outstanding_amount.setTextColor(Utility.get_color_for_tv(o_amt, mContext));
        holder.tv_credit_amount.setText(Utility.format_amount_in_cur(c_amt));
        holder.tv_credit_amount.setTextColor(Utility.get_color_for_tv(c_amt, mContext));

        holder.tv_zero_amount.setText(Utility.format_amount_in_cur(z_amt));
        holder.tv_zero_amount.setTextColor(Utility.get_color_for_tv(z_amt, mContext));
        holder.tv_total_count.setText(Utility.fmt(t_cnt));
        holder.tv_outstanding_count.setText(Utility.fmt(o_cnt));
        holder.tv_credit_count.setText(Utility.fmt(c_cnt));
        holder.tv_zero_count.setText(Utility.fmt(z_cnt));

    }

    /**
     * Returns the cursor from the most recent bind, or the constructor's cursor if nothing has
     * been bound yet.
     */
    public Cursor getmCursor() {
        return mCursor;
    }
}
