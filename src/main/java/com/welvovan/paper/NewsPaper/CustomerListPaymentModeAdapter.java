/*
 * Renders customer rows like the locality adapter but groups them under payment-mode headers from
 * column 3, with null or blank modes filed under the cash label. The base class calls
 * getSectionFromCursor for grouping and the bind methods for each header and row. Each section or
 * bind call stores the cursor it received in mCursor, which getmCursor returns, so that cursor's
 * position is wherever the last call left it. Month bounds from the constructor drive the
 * partial-paid check, and static flags on the list fragments and Utility pick the markers and the
 * edit button. A sparse array tracks selected positions.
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

public class CustomerListPaymentModeAdapter extends SectionCursorAdapter<String, SectionViewHolder, CustomerListItemViewHolder> {

    /**
     * Parses the payment date and both month bounds with a single pattern; a mismatch raises
     * ParseException and the partial-paid marker is hidden.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    private Context mContext;
    /**
     * Month start and end as database date-time strings, computed once in the constructor and left
     * null if that computation throws.
     */
    private String startDate;
    private String endDate;
    private SparseBooleanArray mSelectedItemsIds;
    /**
     * Starts as the constructor's cursor and is replaced on every section and item bind, so a
     * reader sees the row the base class last visited.
     */
    private Cursor mCursor;
    private boolean isStatusShow;

    public CustomerListPaymentModeAdapter(Context context, Cursor cursor, boolean isStatusShow) {

        super(context, cursor, 0, R.layout.list_item_header_group, R.layout.list_item_customer);

        this.mContext = context;
        this.mCursor = cursor;
        // When false, every row hides its status and due date line.
        this.isStatusShow = isStatusShow;

        mSelectedItemsIds = new SparseBooleanArray();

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
        this.mCursor = cursor;
        String paymentMode = cursor.getString(3);

        // Null and whitespace-only modes both end up under the cash label; for example, a value of
        // two spaces trims to empty and is grouped as cash.
        if (paymentMode == null) paymentMode = "";
        paymentMode = paymentMode.trim();

        if (paymentMode.equals(""))
            paymentMode = mContext.getString(R.string.cash);

        return paymentMode;
    }

    @Override
    protected SectionViewHolder createSectionViewHolder(View headerView, String paymentModeCode) {

        SectionViewHolder sectionViewHolder = new SectionViewHolder(headerView);

        return sectionViewHolder;
    }

    @Override
    protected void bindSectionViewHolder(int position, SectionViewHolder sectionViewHolder,
                                         ViewGroup arg2, String locality) {

        // The parameter named locality here carries the payment-mode section value, such as the
        // cash label.
        sectionViewHolder.textHeaderView.setText(locality);
    }

    @Override
    protected CustomerListItemViewHolder createItemViewHolder(Cursor cursor, View itemView) {
        return new CustomerListItemViewHolder(itemView);
    }

    @Override
    protected void bindItemViewHolder(CustomerListItemViewHolder itemViewHolder, Cursor cursor, ViewGroup arg2) {
        this.mCursor = cursor;
        // The same column layout as the locality adapter is expected: 0 id, 1 name, 4 balance, 6
        // dot flag, 7 and 12 due date, 8 active flag, 10 or 12 payment date, 11 address.
        String fullname = cursor.getString(1);
        final int customer_id = cursor.getInt(0);

        itemViewHolder.nameView.setText(fullname);
        if (isStatusShow)
            itemViewHolder.tv_status_due_date.setVisibility(View.VISIBLE);
        else
            itemViewHolder.tv_status_due_date.setVisibility(View.GONE);
        // Only unpaid mode on either fragment enables the marker. The customer fragment reads
        // column 10 and the agent fragment column 12, with the customer fragment taking precedence
        // when both are set.
        if (!CustomerListFragment.isUnpaid && !CACustomerListFragment.isUnpaid) {
            itemViewHolder.tv_partialPaid.setVisibility(View.GONE);
        } else {
            String lastPartialPaidDate = cursor.getString(10);
            if (CustomerListFragment.isUnpaid) {
                lastPartialPaidDate = cursor.getString(10);

            } else if (CACustomerListFragment.isUnpaid) {
                lastPartialPaidDate = cursor.getString(12);
            }

            // Show the partial-paid marker only when the last payment falls in the current month
            if (lastPartialPaidDate != null && !lastPartialPaidDate.isEmpty()) {
                try {
                    // Example: for an adapter built in June, a payment on June 30 lies within the
                    // inclusive bounds and shows the marker, while one on May 31 hides it.
                    Date lastPaidDate = sdf.parse(lastPartialPaidDate);
                    Date startDates = sdf.parse(startDate);
                    Date endDates = sdf.parse(endDate);
                    if (lastPaidDate != null && startDates != null && endDates != null) {
                        if (lastPaidDate.getTime() >= startDates.getTime() &&
                                lastPaidDate.getTime() <= endDates.getTime()) {
                            itemViewHolder.tv_partialPaid.setVisibility(View.VISIBLE);
                        } else {
                            itemViewHolder.tv_partialPaid.setVisibility(View.GONE);
                        }
                    } else {
                        itemViewHolder.tv_partialPaid.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    itemViewHolder.tv_partialPaid.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            } else {
                itemViewHolder.tv_partialPaid.setVisibility(View.GONE);
            }
        }
        DateGeneral subscriptionDate = null;
        String dueDate = "";
        try {

            // The due date comes from column 7 unless it is null or 0, and from column 12
            // otherwise. A parse failure leaves subscriptionDate null, so the line stays grey.
            if (cursor.getString(7) != null && !cursor.getString(7).equalsIgnoreCase("0")) {
                dueDate = Utility.format_date_ui_from_db(cursor.getString(7));
                subscriptionDate = DateGeneral.getDateFromDbDateTime(cursor.getString(7));
            } else if (cursor.getString(12) != null) {
                dueDate = Utility.format_date_ui_from_db(cursor.getString(12));
                subscriptionDate = DateGeneral.getDateFromDbDateTime(cursor.getString(12));
            }

        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        String status = "";
        // Inactive rows, where column 8 is 0, get a light gray background and active rows get
        // white. Setting both colours keeps recycled views from carrying over the previous row's
        // colour.
        if (cursor.getInt(8) == 0) {
            status = mContext.getString(R.string.label_inactive);
            itemViewHolder.bg_list_item_customer.setBackgroundColor(Color.LTGRAY);
        } else {
            status = mContext.getString(R.string.active);
            itemViewHolder.bg_list_item_customer.setBackgroundColor(Color.WHITE);
        }
        itemViewHolder.tv_status_due_date.setText(status + " | " + mContext.getString(R.string.dueDate) + ": " + dueDate);

        // Due today or tomorrow shows in dark red; any other or missing date shows in grey.
        if (subscriptionDate != null && subscriptionDate.isTodayOrTommorrow()) {
            itemViewHolder.tv_status_due_date.setTextColor(ContextCompat.getColor(mContext, R.color.dark_red));
        } else {
            itemViewHolder.tv_status_due_date.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
        }
        String address = "";
        try {
            // The address comes only from column 11; a null or empty value hides the address view.
            if (cursor.getString(11) != null) {
                address = cursor.getString(11);
            } else if (cursor.getString(11) != null) {
                address = cursor.getString(11);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(address)) {
            itemViewHolder.tv_address.setVisibility(View.GONE);
        } else {
            itemViewHolder.tv_address.setVisibility(View.VISIBLE);
            itemViewHolder.tv_address.setText(address);
        }

        String isGreen = "";

        // A missing flag becomes empty and still shows the green dot, because only 0 clears it.
        isGreen = cursor.getString(6) != null ? cursor.getString(6) : isGreen;

        if (isGreen.equalsIgnoreCase("0"))
            itemViewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        else
            itemViewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_dot, 0);


        // A zero balance gives a black card and no label. A negative balance gives dark red with
        // advance, and a positive one dark green with outstanding; for example, 250.0 shows
        // outstanding on green.
        double outstanding_till = cursor.getDouble(4);
        if (outstanding_till == 0.0) {
            itemViewHolder.card_status.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
            itemViewHolder.tv_status.setVisibility(View.GONE);
        } else {
            itemViewHolder.tv_status.setVisibility(View.VISIBLE);
            itemViewHolder.card_status.setCardBackgroundColor(outstanding_till < 0 ? ContextCompat.getColor(mContext, R.color.dark_red) : ContextCompat.getColor(mContext, R.color.dark_green));
            itemViewHolder.tv_status.setText(outstanding_till < 0 ? R.string.advance : R.string.outstanding);
        }
        itemViewHolder.balanceAmtView.setText(Utility.format_amount_in_cur(outstanding_till));

        TextDrawable drawable = Utility.getIconResourceForName(fullname);
        itemViewHolder.iconView.setImageDrawable(drawable);

        // Only Utility.EDIT switches this adapter into edit mode, where the edit card replaces the
        // balance card and label.
        if (Utility.EDIT) {
            itemViewHolder.card_edit.setVisibility(View.VISIBLE);
            itemViewHolder.card_status.setVisibility(View.GONE);
            itemViewHolder.tv_status.setVisibility(View.GONE);
        } else {
            itemViewHolder.card_edit.setVisibility(View.GONE);
            itemViewHolder.card_status.setVisibility(View.VISIBLE);
            if (outstanding_till == 0.0) {
                itemViewHolder.tv_status.setVisibility(View.GONE);
            } else {
                itemViewHolder.tv_status.setVisibility(View.VISIBLE);
                itemViewHolder.tv_status.setText(outstanding_till < 0 ? R.string.advance : R.string.outstanding);
            }
        }

        // Rebound on each bind so the click opens the plan-change screen for the current row's id
        // and name, with today as both start and end. Unlike the locality adapter, this one sends
        // EXTRA_SUBSCRIPTION_DATA as false.
        itemViewHolder.card_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, DailyPlanChangeActivity.class);
                i.putExtra(Utility.CUSTOMER_ID, customer_id);
                i.putExtra("customer_name", fullname);
                try {
                    i.putExtra("START_DATE_SEND_TAG", Utility.getTodayDate());
                    i.putExtra("END_DATE_SEND_TAG", Utility.getTodayDate());
                    i.putExtra("EXTRA_SUBSCRIPTION_DATA", false);
                    i.putExtra("isNotShown", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i.putExtra("isDefault", false);
                mContext.startActivity(i);
            }
        });
    }

    /**
     * Negates the current state of the position; a position never set reads as false and becomes
     * selected.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    private void selectView(int position, boolean value) {
        if (value) {
            // Only true is stored, and deselection removes the key, so size() counts the selected
            // positions.
            mSelectedItemsIds.put(position, value);
        } else {
            mSelectedItemsIds.delete(position);
        }

        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the adapter's own array, not a copy.
        return mSelectedItemsIds;
    }

    //Remove selection after unchecked
    public void clearSelectedIds() {
        // Does not call notifyDataSetChanged, so visible rows are not rebound until the next
        // refresh.
        mSelectedItemsIds.clear();
    }

    public Cursor getmCursor() {
        // Returns the cursor from the most recent section or item bind, or the constructor's
        // cursor if none has run yet.
        return mCursor;
    }
}
