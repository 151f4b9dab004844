/*
 * Shows customer rows from a cursor in a list sectioned by the uppercased first letter of the name
 * in column 1. The constructor fixes the current month's first and last day as database date-time
 * strings, and bindItemViewHolder parses them with the same pattern as each row's pay-up-to date
 * to toggle a partial-paid marker. Rows are read by column position: 0 id, 1 name, 4 balance, 6
 * last visit, 7 or 12 due date, 8 active flag, 10 or 12 pay-up-to date, 11 address. Both section
 * lookup and binding overwrite the stored cursor. A position set tracks selection, and the edit
 * card opens the daily plan change screen.
 */
package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.welvovan.paper.Adapter.CustomerListItemViewHolder;
import com.welvovan.paper.Adapter.SectionViewHolder;
import com.welvovan.paper.CollectionAgent.CACustomerListFragment;
import com.welvovan.paper.NewUI.DailyPlanChangeActivity;
import com.welvovan.paper.R;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.util.TextDrawable;
import com.twotoasters.sectioncursoradapter.adapter.SectionCursorAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomerListHeaderAdapter extends SectionCursorAdapter<String, SectionViewHolder, CustomerListItemViewHolder> {

    private Context mContext;
    private Cursor mCursor;
    /**
     * Holds only selected positions; deselecting deletes the key instead of storing false.
     */
    private SparseBooleanArray mSelectedItemsIds;
    /**
     * Controls only the visibility of the status and due-date line, not whether it is filled in.
     */
    private boolean isStatusShow;
    /**
     * Must match both the cursor's pay-up-to strings and the month bounds built in the
     * constructor; a mismatch goes to the ParseException branch and hides the marker.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    /**
     * Computed once per adapter, so the comparison window is the month of construction.
     */
    private String startDate, endDate;

    public CustomerListHeaderAdapter(Context context, Cursor cursor, boolean isStatusShow) {
        super(context, cursor, 0, R.layout.list_item_header_group, R.layout.list_item_customer);
        mContext = context;
        mCursor = cursor;
        this.isStatusShow = isStatusShow;
        mSelectedItemsIds = new SparseBooleanArray();
        // A failure here is only logged and leaves the bound null.
        try {
            startDate = new DateGeneral().setFirstDayOfMonth().format_date_time_db();
            endDate = new DateGeneral().setLastDayOfMonth().format_date_time_db();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getSectionFromCursor(Cursor cursor) {
        // Section lookup also records the cursor, so getmCursor can return it even before any item
        // is bound.
        mCursor = cursor;
        // For example, "ravi" yields "R". The name in column 1 must be non-null and at least one
        // character long, or substring fails.
        return cursor.getString(1).substring(0, 1).toUpperCase();
    }

    @Override
    protected SectionViewHolder createSectionViewHolder(View sectionView, String section) {
        return new SectionViewHolder(sectionView);
    }

    @Override
    protected void bindSectionViewHolder(int position, SectionViewHolder holder, ViewGroup parent,
                                         String section) {
        holder.textHeaderView.setText(section);
    }

    @Override
    protected CustomerListItemViewHolder createItemViewHolder(Cursor cursor, View v) {
        CustomerListItemViewHolder vh = new CustomerListItemViewHolder(v);
        return vh;
    }

    @Override
    protected void bindItemViewHolder(CustomerListItemViewHolder vh, Cursor cursor, ViewGroup parent) {
        // Remembers the latest bound cursor for getmCursor.
        mCursor = cursor;

        final String fullname = cursor.getString(1);
        final int customer_id = cursor.getInt(0);

        if (isStatusShow) {
            vh.tv_status_due_date.setVisibility(View.VISIBLE);
        } else
            vh.tv_status_due_date.setVisibility(View.GONE);

        //show isPartialPaid
        if (CustomerListFragment.isUnpaid || CACustomerListFragment.isUnpaid) {

            // Reads column 10 by default and column 12 only when the collection-agent flag alone
            // is set; when both flags are true, column 10 is used.
            String payUpToDate = cursor.getString(10);

            if (CustomerListFragment.isUnpaid) {
                payUpToDate = cursor.getString(10);
            } else if (CACustomerListFragment.isUnpaid) {
                payUpToDate = cursor.getString(12);
            }

            // Hides the marker without parsing when there is no value, resetting recycled views.
            if (payUpToDate == null || payUpToDate.isEmpty()) {
                vh.tv_partialPaid.setVisibility(View.GONE);
            } else {
                try {

                    Date date = sdf.parse(payUpToDate);
                    Date monthStart = sdf.parse(startDate);
                    Date monthEnd = sdf.parse(endDate);

                    if (date != null && monthStart != null && monthEnd != null) {

                        // Inclusive on both ends, so a value exactly equal to the month's first or
                        // last bound still shows the marker.
                        if (date.getTime() >= monthStart.getTime() && date.getTime() <= monthEnd.getTime()) {

                            vh.tv_partialPaid.setVisibility(View.VISIBLE);

                        } else {

                            vh.tv_partialPaid.setVisibility(View.GONE);
                        }

                    } else {

                        vh.tv_partialPaid.setVisibility(View.GONE);
                    }

                } catch (ParseException e) {

                    // An unparseable date is handled the same way as a date outside the month.
                    vh.tv_partialPaid.setVisibility(View.GONE);

                    e.printStackTrace();
                }

            }
        } else {
            // Neither unpaid flag set means the marker never appears.
            vh.tv_partialPaid.setVisibility(View.GONE);

        }

        vh.nameView.setText(fullname);

        String status = "";
        String dueDate = "";
        DateGeneral newspaperDate = null;
        try {
            // Prefers column 7 unless it is null or "0", then falls back to column 12; with
            // neither, the due date is empty and the text colour becomes grey.
            if (cursor.getString(7) != null && !cursor.getString(7).equalsIgnoreCase("0")) {
                dueDate = Utility.format_date_ui_from_db(cursor.getString(7));
                newspaperDate = DateGeneral.getDateFromDbDateTime(cursor.getString(7));
            } else if (cursor.getString(12) != null) {
                dueDate = Utility.format_date_ui_from_db(cursor.getString(12));
                newspaperDate = DateGeneral.getDateFromDbDateTime(cursor.getString(12));
            }
        }catch (ParseException e) {
            e.printStackTrace();
        }

        // A flag of 0 means inactive with a light-grey background; any other value is active on
        // white.
        if (cursor.getInt(8) == 0) {
            vh.bg_list_item_customer.setBackgroundColor(Color.LTGRAY);
            status = mContext.getString(R.string.label_inactive);
        } else {
            vh.bg_list_item_customer.setBackgroundColor(Color.WHITE);
            status = mContext.getString(R.string.active);
        }
        // With an empty due date, the line ends right after the colon.
        vh.tv_status_due_date.setText(status + " | " + mContext.getString(R.string.dueDate) + ": " + dueDate);

        // set red color if today or tomorrow else grey color
        if (newspaperDate != null) {
            // Only today or tomorrow turns the text dark red.
            if (newspaperDate.isTodayOrTommorrow()) {
                vh.tv_status_due_date.setTextColor(ContextCompat.getColor(mContext, R.color.dark_red));
            } else {
                vh.tv_status_due_date.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
            }
        } else {
            vh.tv_status_due_date.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
        }

        String address = "";
        try {
            // A null or empty address hides the view so recycled rows do not show stale text.
            if (cursor.getString(11) != null) {
                address = cursor.getString(11);
            } else if (cursor.getString(11) != null) {

                address = cursor.getString(11);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(address)) {
            vh.tv_address.setVisibility(View.GONE);
        } else {
            vh.tv_address.setVisibility(View.VISIBLE);
            vh.tv_address.setText(address);
        }

        // Null becomes an empty string and therefore keeps the green dot; only "0" clears it.
        String lastVisitDate = cursor.getString(6) != null ? cursor.getString(6) : "";
        if (lastVisitDate.equalsIgnoreCase("0")) {
            vh.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
        } else {
            vh.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.green_dot, 0);
        }

        // Sets both card colour and label here: negative is dark red with advance, positive is
        // dark green with outstanding, and zero is black with no label.
        double balance_amt = cursor.getDouble(4);
        // change status if balance is zero
        if (balance_amt == 0) {
            vh.card_status.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
            vh.tv_status.setVisibility(View.GONE);
        } else {
            vh.tv_status.setVisibility(View.VISIBLE);
            vh.card_status.setCardBackgroundColor(ContextCompat.getColor(mContext,
                    balance_amt < 0 ? R.color.dark_red : R.color.dark_green));
            vh.tv_status.setText(balance_amt < 0 ? R.string.advance : R.string.outstanding);
        }

        // The amount text is filled in whatever the sign.
        vh.balanceAmtView.setText(Utility.format_amount_in_cur(balance_amt));


        TextDrawable d = Utility.getIconResourceForName(fullname);
        vh.iconView.setImageDrawable(d);

        // Edit mode hides the status card and label in favour of the edit card. The other branch
        // makes the status card visible again and repeats the label choice, keeping the colour
        // chosen above.
        if (Utility.EDIT) {
            vh.card_edit.setVisibility(View.VISIBLE);
            vh.card_status.setVisibility(View.GONE);
            vh.tv_status.setVisibility(View.GONE);
        } else {
            vh.card_edit.setVisibility(View.GONE);
            vh.card_status.setVisibility(View.VISIBLE);

            // change status if balance is zero
            if (balance_amt == 0) {
                vh.tv_status.setVisibility(View.GONE);
            } else {
                vh.tv_status.setVisibility(View.VISIBLE);
                vh.tv_status.setText(balance_amt < 0 ? R.string.advance : R.string.outstanding);
            }

        }


        // Captures this row's final id and name; rebinding a recycled view replaces the listener.
        vh.card_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both date extras are today's date. A throw from getTodayDate skips the rest of
                // the try block, yet isDefault is still added and the screen still opens.
                Intent intent = new Intent(mContext, DailyPlanChangeActivity.class);
                intent.putExtra(Utility.CUSTOMER_ID, customer_id);
                intent.putExtra("customer_name", fullname);
                try {
                    intent.putExtra("START_DATE_SEND_TAG", Utility.getTodayDate());
                    intent.putExtra("END_DATE_SEND_TAG", Utility.getTodayDate());
                    intent.putExtra("EXTRA_SUBSCRIPTION_DATA", false);
                    intent.putExtra("isNotShown",true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("isDefault", false);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    protected int getMaxIndexerLength() {
        return 1; // Use in first alphabet
    }

    public void toggleSelection(int position) {
        // A missing key reads as false, so toggling an unselected position selects it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    private void selectView(int position, boolean value) {
        if (value) {
            mSelectedItemsIds.put(position, value);
        } else {
            mSelectedItemsIds.delete(position);
        }

        // Every toggle refreshes the entire list.
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        // Hands out the live array rather than a snapshot.
        return mSelectedItemsIds;
    }

    public void clearSelectedIds() {
        // Empties the selection without calling notifyDataSetChanged.
        mSelectedItemsIds.clear();
    }

    public Cursor getmCursor() {
        // Returns whichever cursor was last passed to section lookup or binding, or the
        // constructor's cursor before either runs.
        return mCursor;
    }


}
