/*
 * Shows customers from a database cursor grouped under section headers, each row with name,
 * billing address, a formatted balance, a name-based letter icon and a status badge, and tracks
 * which rows are ticked. Headers come from getSectionFromCursor, either the billing area column or
 * a formatted date, depending on the type passed in. Selection is kept in a SparseBooleanArray
 * keyed by cursor row rather than by list position, so toggleSelection, selectAll and unselectAll
 * convert positions first, and bindItemViewHolder reads the same keys through
 * cursor.getPosition(). Each selection change reports the customer's converted id to the OnSelect
 * callback if one is set.
 */
package com.welvovan.paper.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.util.TextDrawable;
import com.twotoasters.sectioncursoradapter.adapter.SectionCursorAdapter;

import java.text.ParseException;

public class CollectionSummaryAdapter extends SectionCursorAdapter<String, SectionViewHolder, CustomerListItemViewHolder> {
    /**
     * Selected cursor rows; a row is present with true only while ticked, because deselecting
     * deletes the key rather than storing false.
     */
    private final SparseBooleanArray mSelectedItemsIds;
    private final Context mContext;
    /**
     * Starts as the constructor's cursor and is replaced by whichever cursor the latest bind
     * received; only getmCursor reads it.
     */
    private Cursor mCursor;
    /**
     * 1 groups rows by billing area; any other value groups them by the date in column 3.
     */
    private final int type;
    /**
     * Optional; while null, selection changes are still recorded but no listener hears of them.
     */
    private OnSelect callback;

    public CollectionSummaryAdapter(Context context, Cursor cursor, int type) {
        super(context, cursor, 0, R.layout.list_item_header_group, R.layout.list_item_customer);
        mContext = context;
        mCursor = cursor;
        mSelectedItemsIds = new SparseBooleanArray();
        this.type = type;
    }

    public void setCallback(OnSelect callback) {
        this.callback = callback;
    }

    @Override
    protected SectionViewHolder createSectionViewHolder(View inflatedView, String itemSection) {
        return new SectionViewHolder(inflatedView);

    }

    @Override
    protected String getSectionFromCursor(Cursor cursor) {

        try {
            // Column 7 is trimmed, and an empty value or the marker "bl@nk" in any case falls
            // under the shared no-billing-area header, so all such rows sit under one heading.
            if (type == 1) {
                String billing_area = cursor.getString(7).trim();
                if (!TextUtils.isEmpty(billing_area) && !billing_area.equalsIgnoreCase("bl@nk")) {
                    return billing_area;
                } else {
                    return mContext.getResources().getString(R.string.no_billing_area);
                }
            } else {
                return DateGeneral.getDateFromDbDateTime(cursor.getString(3)).format_date_ui();
            }
        } catch (ParseException e) {
            return "";
        }

    }

    @Override
    protected void bindSectionViewHolder(int sectionPosition, SectionViewHolder headerViewHolder, ViewGroup viewGroup, String itemSection) {
        headerViewHolder.textHeaderView.setText(itemSection);
    }

    @Override
    protected CustomerListItemViewHolder createItemViewHolder(Cursor cursor, View inflatedView) {
        return new CustomerListItemViewHolder(inflatedView);

    }

    @Override
    protected void bindItemViewHolder(CustomerListItemViewHolder customerListItemViewHolder, Cursor cursor, ViewGroup viewGroup) {
        mCursor = cursor;

        // Populate the title and icon
        String customer_name = cursor.getString(1);
        if (customerListItemViewHolder != null) {
            customerListItemViewHolder.nameView.setText(customer_name);
        }

        // Populate the detail line
        String area = cursor.getString(cursor.getColumnIndexOrThrow("billing_address"));
        if (TextUtils.isEmpty(area)) {
            if (customerListItemViewHolder != null) {
                customerListItemViewHolder.tv_address.setVisibility(View.GONE);
            }
        } else {
            if (customerListItemViewHolder != null) {
                customerListItemViewHolder.tv_address.setVisibility(View.VISIBLE);
                customerListItemViewHolder.tv_address.setText(area);
            }
        }

        double balance = cursor.getDouble(2);
        if (customerListItemViewHolder != null) {
            customerListItemViewHolder.balanceAmtView.setText(Utility.format_amount_in_cur(balance));
        }
        TextDrawable drawable = Utility.getIconResourceForName(customer_name);
        if (customerListItemViewHolder != null) {
            customerListItemViewHolder.iconView.setImageDrawable(drawable);
        }
        // Selected rows swap the letter icon for a tick; the lookup uses the cursor row, matching
        // the keys written by selectView.
        if (mSelectedItemsIds.get(cursor.getPosition())) {
            if (customerListItemViewHolder != null) {
                customerListItemViewHolder.iconView.setVisibility(View.GONE);
                customerListItemViewHolder.tick_image.setVisibility(View.VISIBLE);
                customerListItemViewHolder.tick_image.setImageResource(R.drawable.tick_icon);
            }

        } else {
            if (customerListItemViewHolder != null) {
                customerListItemViewHolder.iconView.setVisibility(View.VISIBLE);
                customerListItemViewHolder.tick_image.setVisibility(View.GONE);
                customerListItemViewHolder.bg_list_item_customer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }

        }
        // Zero balance gives a black badge with no label; a negative balance is labelled advance
        // in dark red and a positive one outstanding in dark green, so -250 shows advance.
        if (balance == 0) {
            if (customerListItemViewHolder != null) {
                customerListItemViewHolder.card_status.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
                customerListItemViewHolder.tv_status.setVisibility(View.GONE);
            }
        } else {
            if (customerListItemViewHolder != null) {
                customerListItemViewHolder.tv_status.setVisibility(View.VISIBLE);
                customerListItemViewHolder.card_status.setCardBackgroundColor(balance < 0 ? ContextCompat.getColor(mContext, R.color.dark_red) : ContextCompat.getColor(mContext, R.color.dark_green));
                customerListItemViewHolder.tv_status.setText(balance < 0 ? R.string.advance : R.string.outstanding);
            }
        }


    }


    /**
     * Flips the current state of the row at a list position, which must be a customer row rather
     * than a header.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(getCursorPositionWithoutSections(position)));
    }

    /**
     * Converts the list position to a cursor row, updates the set, moves the adapter's cursor to
     * that row to read column 0 for the callback id, then refreshes the list. The cursor is left
     * positioned at that row afterwards.
     */
    private void selectView(int position, boolean value) {
        int pos = getCursorPositionWithoutSections(position);
        if (value) {
            mSelectedItemsIds.put(pos, value);
        } else {
            mSelectedItemsIds.delete(pos);
        }
        Cursor cursor = getCursor();
        if (cursor != null) {
            cursor.moveToPosition(pos);

            if (callback != null) {
                callback.onSelect(Utility.getServerIdCus(cursor.getInt(0)), value);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Same steps as selectView but without notifyDataSetChanged, so the bulk loops below refresh
     * once instead of once per row.
     */
    private void selectViewWithoutRefresh(int position, boolean value) {
        int pos = getCursorPositionWithoutSections(position);
        if (value) {
            mSelectedItemsIds.put(pos, value);
        } else {
            mSelectedItemsIds.delete(pos);
        }
        Cursor cursor = getCursor();
        if (cursor != null) {
            cursor.moveToPosition(pos);

            if (callback != null) {
                callback.onSelect(Utility.getServerIdCus(cursor.getInt(0)), value);
            }
        }

    }

    /**
     * Returns the adapter's own array, so changes made through it alter the selection directly.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    /**
     * Empties the selection without firing callbacks or refreshing the view.
     */
    public void clearSelectedIds() {
        mSelectedItemsIds.clear();
    }

    public Cursor getmCursor() {
        return mCursor;
    }

    @Override
    protected int getMaxIndexerLength() {
        return 1;
    }

    /**
     * Walks every list position, skipping headers, and fires the callback with false for each
     * customer row, including rows that were not selected.
     */
    public void unselectAll() {
        for (int i = 0; i < getCount(); i++) {
            if (!isSection(i)) {
                selectViewWithoutRefresh(i, false);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Clearing first means the callback sees a deselect for every row before the select calls;
     * then every customer row is marked and the list refreshes once.
     */
    public void selectAll() {
        unselectAll();
        for (int i = 0; i < getCount(); i++) {
            if (!isSection(i)) {
                selectViewWithoutRefresh(i, true);
            }
        }
        notifyDataSetChanged();
    }

    public interface OnSelect {
        void onSelect(int id, boolean check);
    }


}
