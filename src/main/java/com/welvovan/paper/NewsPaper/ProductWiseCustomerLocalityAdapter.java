/*
 * Binds a customer cursor into a list grouped under locality headers, built on
 * SectionCursorAdapter. Each row's section comes from column 3, and each item shows column 1 as
 * the name with a generated letter icon and column 2 as an amount; in the activity's projection
 * these columns are locality, full_name and qty. A SparseBooleanArray keyed by position tracks
 * selection separately from the cursor. mCursor remembers the cursor passed to the latest item
 * bind.
 */
package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.welvovan.paper.Adapter.CustomerListItemViewHolder;
import com.welvovan.paper.Adapter.SectionViewHolder;
import com.welvovan.paper.R;
import com.cyrovia.common.util.TextDrawable;
import com.twotoasters.sectioncursoradapter.adapter.SectionCursorAdapter;

public class ProductWiseCustomerLocalityAdapter extends SectionCursorAdapter<String, SectionViewHolder, CustomerListItemViewHolder> {
    private Context mContext;
    private Cursor mCursor;
    private SparseBooleanArray mSelectedItemsIds;

    public ProductWiseCustomerLocalityAdapter(Context ctx, Cursor c) {

        super(ctx, c, 0, R.layout.list_item_header_group, R.layout.list_item_customer);
        mCursor = c;
        mContext = ctx;
        mSelectedItemsIds = new SparseBooleanArray();
    }

    @Override
    protected int getMaxIndexerLength() {
        return 1;
    }

    @Override
    protected String getSectionFromCursor(Cursor itemCursor) {

        // The value is trimmed before comparing, so a locality of only spaces also counts as
        // blank. Blank values and the literal sentinel, matched in any case, both become the
        // no_billing_area string, so they share one header.
        String locality = itemCursor.getString(3).trim();
        if (locality.equals("") || locality.equalsIgnoreCase("bl@nk")) {
            locality = mContext.getString(R.string.no_billing_area);
        }

        return locality;
    }

    @Override
    protected SectionViewHolder createSectionViewHolder(View sectionView, String sectionData) {

        return new SectionViewHolder(sectionView);
    }

    @Override
    protected void bindSectionViewHolder(int position, SectionViewHolder sectionViewHolder, ViewGroup parent, String sectionData) {

        sectionViewHolder.textHeaderView.setText(sectionData);
    }

    @Override
    protected CustomerListItemViewHolder createItemViewHolder(Cursor cursor, View itemView) {
        return new CustomerListItemViewHolder(itemView);
    }

    @Override
    protected void bindItemViewHolder(CustomerListItemViewHolder itemViewHolder,
                                      Cursor item, ViewGroup parent) {

        // Stored so that getmCursor returns whichever cursor was bound last; the library passes it
        // already moved to the row being bound.
        mCursor = item;
        String customer_name = mCursor.getString(1);
        itemViewHolder.nameView.setText(customer_name);
        TextDrawable myDrawable = Utility.getIconResourceForName(customer_name);
        itemViewHolder.iconView.setImageDrawable(myDrawable);
        float cust_balance_amt = mCursor.getFloat(2);
        itemViewHolder.balanceAmtView.setText(Utility.format_amount(cust_balance_amt));
        // The status text is always hidden in this list.
        itemViewHolder.tv_status.setVisibility(View.GONE);
    }

    public void toggleSelection(int position) {

        // An absent position reads as false, so the first toggle selects the row and the second
        // removes it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    // Store a selection, or remove it after unchecked
    private void selectView(int position, boolean value) {
        // Only true entries are kept, so getSelectedIds().size() equals the number of selected
        // positions.
        if (value) {
            mSelectedItemsIds.put(position, value);
        } else {
            mSelectedItemsIds.delete(position);
        }

        notifyDataSetChanged();
    }

    // return selected values
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    public void clearSelectedIds() {
        // Unlike selectView, this requests no redraw.
        mSelectedItemsIds.clear();
    }

    public Cursor getmCursor() {
        return mCursor;
    }
}
