/*
 * Shows customer rows from a cursor in a sectioned list, with each row placed under an
 * outstanding, credit or zero header chosen by the sign of its balance in column 4. The
 * constructor computes the current month's first and last day once, as database date-time strings.
 * bindItemViewHolder later parses them with the same pattern as each row's pay-up-to date to
 * decide whether the partial-paid marker shows. Rows are read by column position: 0 id, 1 name, 4
 * balance, 6 last visit, 7 or 12 due date, 8 active flag, 10 or 12 pay-up-to date, 11 address. A
 * separate position set records selected rows, and each row's edit card opens the daily plan
 * change screen for that customer.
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

public class CustomerListBalanceAdapter extends SectionCursorAdapter<String, SectionViewHolder, CustomerListItemViewHolder> {

    private Context mContext;
    private Cursor mCursor;
    /**
     * Keyed by list position; an entry exists only while that position is selected, because
     * deselecting deletes it rather than storing false.
     */
    private SparseBooleanArray mSelectedItemsIds;
    /**
     * Only switches the status and due-date line between visible and gone; its text and colour are
     * still set on every bind.
     */
    private boolean isStatusShow;

    /**
     * One pattern parses both the cursor's pay-up-to dates and the month bounds, so both must use
     * this exact layout; any string that does not match ends in the ParseException branch and
     * hides the marker.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    /**
     * Set once in the constructor and never refreshed, so the month window stays the month in
     * which the adapter was created.
     */
    private String startDate, endDate;

    public CustomerListBalanceAdapter(Context context, Cursor cursor, boolean isStatusShow) {
        super(context, cursor, 0, R.layout.list_item_header_group, R.layout.list_item_customer);
        mContext = context;
        mCursor = cursor;
        this.isStatusShow = isStatusShow;
        mSelectedItemsIds = new SparseBooleanArray();
        // If building either bound throws, the exception is only logged and that bound stays null.
        try {
            startDate = new DateGeneral().setFirstDayOfMonth().format_date_time_db();
            endDate = new DateGeneral().setLastDayOfMonth().format_date_time_db();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected int getMaxIndexerLength() {
        return 1;
    }

    @Override
    protected String getSectionFromCursor(Cursor cursor) {
        // Only the sign matters: 150.0 gives the outstanding header, -20.0 gives credit, and
        // exactly 0.0 gives zero.
        double balanceAmt = cursor.getDouble(4);
        if (balanceAmt > 0) {
            return mContext.getString(R.string.outstanding);
        } else if (balanceAmt < 0) {
            return mContext.getString(R.string.credit);
        } else {
            return mContext.getString(R.string.zero);
        }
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

    private static final String[] EXTRA_COLUMN = {"customer_id", "active_yn", "start_date",
            "end_date"};
    private static final int COL_START_DATE = 2;
    private static final int COL_END_DATE = 3;

    @Override
    protected void bindItemViewHolder(CustomerListItemViewHolder vh, Cursor cursor, ViewGroup parent) {

        // Keeps the most recently bound cursor so getmCursor can hand it out.
        mCursor = cursor;
        final String fullname = cursor.getString(1);
        final int customer_id = cursor.getInt(0);

        vh.nameView.setText(fullname);

        if (isStatusShow) {
            vh.tv_status_due_date.setVisibility(View.VISIBLE);
        } else
            vh.tv_status_due_date.setVisibility(View.GONE);

        //show isPartialPaid
        if (CustomerListFragment.isUnpaid || CACustomerListFragment.isUnpaid) {

            // Column 10 is the default; when only the collection-agent flag is set, column 12 is
            // read instead; when both flags are set, the first check wins and column 10 is used.
            String payUpToDate = cursor.getString(10);

            if (CustomerListFragment.isUnpaid) {
                payUpToDate = cursor.getString(10);
            } else if (CACustomerListFragment.isUnpaid) {
                payUpToDate = cursor.getString(12);

            }

            // Null or empty skips parsing and hides the marker, so recycled views never keep an
            // old VISIBLE state.
            if (payUpToDate == null || payUpToDate.isEmpty()) {
                vh.tv_partialPaid.setVisibility(View.GONE);
            } else {
                try {

                    Date date = sdf.parse(payUpToDate);
                    Date monthStart = sdf.parse(startDate);
                    Date monthEnd = sdf.parse(endDate);

                    if (date != null && monthStart != null && monthEnd != null) {

                        // Both ends are inclusive: a value equal to the first-day or last-day
                        // string still shows the marker, and a date in the previous month hides
                        // it.
                        if (date.getTime() >= monthStart.getTime() && date.getTime() <= monthEnd.getTime()) {

                            vh.tv_partialPaid.setVisibility(View.VISIBLE);

                        } else {

                            vh.tv_partialPaid.setVisibility(View.GONE);
                        }

                    } else {

                        vh.tv_partialPaid.setVisibility(View.GONE);
                    }

                } catch (ParseException e) {

                    // A value that does not match the pattern is treated like a missing one.
                    vh.tv_partialPaid.setVisibility(View.GONE);

                    e.printStackTrace();
                }

            }
        } else {
            // With neither unpaid flag set, the marker is always hidden.
            vh.tv_partialPaid.setVisibility(View.GONE);

        }

        String status = "";
        String dueDate = "";
        DateGeneral newspaperDate = null;
        try {
            // Column 7 is used unless it is null or "0"; otherwise column 12 is tried. If both are
            // absent, dueDate stays empty and newspaperDate null, which later selects grey text. A
            // ParseException keeps whatever was assigned before the failure.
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

        // An active flag of 0 marks the row inactive with a light-grey background; any other value
        // counts as active on white.
        if (cursor.getInt(8) == 0) {
            vh.bg_list_item_customer.setBackgroundColor(Color.LTGRAY);
            status = mContext.getString(R.string.label_inactive);
        } else {
            vh.bg_list_item_customer.setBackgroundColor(Color.WHITE);
            status = mContext.getString(R.string.active);
        }
        // Text is status, a bar, the due-date label and the date; with no due date it ends after
        // the colon.
        vh.tv_status_due_date.setText(status + " | " + mContext.getString(R.string.dueDate) + ": " + dueDate);

        // set red color if today or tomorrow else grey color
        if (newspaperDate != null) {
            // Red only when the parsed due date is today or tomorrow; every other case, including
            // no date, falls to grey.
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
            // A null or empty address in column 11 hides the address view instead of showing blank
            // space.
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


        // Null is mapped to an empty string, which is not "0", so a null last-visit value still
        // shows the green dot; only the literal "0" removes it.
        String lastVisitDate = cursor.getString(6) != null ? cursor.getString(6) : "";
        if (lastVisitDate.equalsIgnoreCase("0")) {
            vh.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
        } else {
            vh.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.green_dot, 0);
        }

        // Negative balance gives a dark-red card labelled advance, positive gives dark-green
        // labelled outstanding, and zero gives a black card with the label hidden.
        double balance_amt = cursor.getDouble(4);
        if (balance_amt == 0) {
            vh.card_status.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
            vh.tv_status.setVisibility(View.GONE);
        } else {
            vh.tv_status.setVisibility(View.VISIBLE);
            vh.card_status.setCardBackgroundColor(ContextCompat.getColor(mContext,
                    balance_amt < 0 ? R.color.dark_red : R.color.dark_green));
            vh.tv_status.setText(balance_amt < 0 ? R.string.advance : R.string.outstanding);
        }
        // The formatted amount is shown for every balance, including zero.
        vh.balanceAmtView.setText(Utility.format_amount_in_cur(balance_amt));

        TextDrawable d = Utility.getIconResourceForName(fullname);

        vh.iconView.setImageDrawable(d);
        // In edit mode the edit card replaces the status card and its label. Otherwise the status
        // card is shown again and the label is recomputed, because a recycled view may have been
        // hidden by an earlier edit-mode bind.
        if (Utility.EDIT) {
            vh.card_edit.setVisibility(View.VISIBLE);
            vh.card_status.setVisibility(View.GONE);
            vh.tv_status.setVisibility(View.GONE);
        } else {
            vh.card_edit.setVisibility(View.GONE);
            vh.card_status.setVisibility(View.VISIBLE);

            // change status if balance is zero
            if (balance_amt == 0) {
                vh.card_status.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
                vh.tv_status.setVisibility(View.GONE);
            } else {
                vh.tv_status.setVisibility(View.VISIBLE);
                vh.tv_status.setText(balance_amt < 0 ? R.string.advance : R.string.outstanding);
            }
        }

        // The listener captures this row's final id and name; each bind replaces the previous
        // listener on the recycled card.
        vh.card_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start and end dates are both today's date. If getTodayDate throws, the remaining
                // extras inside the try are skipped, but isDefault is still added and the activity
                // still starts.
                Intent intent = new Intent(mContext, DailyPlanChangeActivity.class);
                intent.putExtra(Utility.CUSTOMER_ID, customer_id);
                intent.putExtra("customer_name", fullname);
                try {
                    intent.putExtra("START_DATE_SEND_TAG", Utility.getTodayDate());
                    intent.putExtra("END_DATE_SEND_TAG", Utility.getTodayDate());
                    intent.putExtra("EXTRA_SUBSCRIPTION_DATA", false);
                    intent.putExtra("isNotShown", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("isDefault", false);
                mContext.startActivity(intent);
            }
        });

    }

    public void toggleSelection(int position) {
        // SparseBooleanArray.get returns false for a missing key, so the first toggle of any
        // position selects it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    private void selectView(int position, boolean value) {
        if (value) {
            mSelectedItemsIds.put(position, value);
        } else {
            mSelectedItemsIds.delete(position);
        }

        // Redraws the whole list after every single change.
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the live array, so callers see later toggles and clears.
        return mSelectedItemsIds;
    }

    public void clearSelectedIds() {
        // Unlike selectView, this does not call notifyDataSetChanged.
        mSelectedItemsIds.clear();
    }

    public Cursor getmCursor() {
        // Returns the cursor from the constructor until a bind replaces it.
        return mCursor;
    }


}
