/*
 * Binds a cursor of customers into a list split into sections by bill date, each header showing a
 * formatted date and each row showing name, address, status, due date, balance and badges.
 * getSectionFromCursor turns each row's bill date into a section label and also records the list
 * position of the first section dated today or later; swapCursor resets that tracking for a new
 * cursor. bindItemViewHolder styles each row from the cursor columns and from static flags on
 * Utility and CACustomerListFragment, and writes attendance toggles into Utility.selectedMap by
 * customer id. Selected list positions are kept separately for callers through toggleSelection and
 * getSelectedIds.
 */
package com.welvovan.paper.Adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import com.welvovan.paper.CollectionAgent.CACustomerListFragment;
import com.welvovan.paper.NewUI.DailyPlanChangeActivity;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.util.TextDrawable;
import com.twotoasters.sectioncursoradapter.adapter.SectionCursorAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SortedMap;

public class CableCustomerListBillDateAdapter extends
        SectionCursorAdapter<String, SectionViewHolder, CustomerListItemViewHolder>{

    // these indices are for a projection supplying only the specified columns
    static final int COLUMN_PAYMENT_TIMESTAMP = 12;

    /**
     * Column positions in the cursor projection; the query feeding this adapter must return its
     * columns in exactly this order, and position 5 is not read here.
     */
    final int COL_CUSTOMER_ID = 0;
    final int COL_FULL_NAME = 1;
    final int COL_LOCALITY = 2;
    final int COL_PAYMENT_MODE = 3;
    final int COL_BALANCE_AMOUNT = 4;
    final int COL_IS_PAID_ONLINE = 6;
    final int COL_BILL_DATE = 7;
    final int COL_ACTIVE_YN = 8;
    final int COL_DELIVERY_IN_CUR = 9;
    final int COL_DATE = 10;
    final int COL_ADDRESS = 11;

    private Context mContext;
    /**
     * List position of the header of the first section dated today or later. It is set by
     * getSectionFromCursor.
     */
    private int currentDateSection = 0;
    /**
     * Set once the first section dated today or later is seen, so later sections do not move
     * currentDateSection.
     */
    private boolean currentDateSectionFound = false;
    /**
     * Label of the previous row's section; a change in it marks the start of a new section.
     */
    private String lastString = "";
    /**
     * Number of section headers counted so far, used to turn a cursor position into a list
     * position that includes headers.
     */
    private int counter = 0;

    private Cursor mCursor;
    private SparseBooleanArray mSelectedItemsIds;
    private String startDate, endDate;
    /**
     * Parses both the payment timestamp column and the month bounds below; if any of the three
     * does not match this pattern, parsing throws and the partial-paid badge is hidden.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    public CableCustomerListBillDateAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0, R.layout.list_item_header_group,
                R.layout.list_item_new_customer);
        mCursor = cursor;

        mContext = context;
        // Bounds of the current month, computed once at construction; if formatting throws, they
        // stay null.
        try {
            startDate = new DateGeneral().setFirstDayOfMonth().format_date_time_db();
            endDate = new DateGeneral().setLastDayOfMonth().format_date_time_db();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mSelectedItemsIds = new SparseBooleanArray();
    }

    /**
     * Only meaningful after sections have been computed for the current cursor; before that, or
     * when no bill date is today or later, it keeps its last value, 0 at first.
     */
    public int getCurrentDateSection() {
        return currentDateSection;
    }

    public SortedMap<Integer, String> getMap() {
        return mSectionMap;
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Without these resets, the label and count left from the previous cursor would carry over
        // and shift currentDateSection.
        lastString = "";
        counter = 0;
        currentDateSectionFound = false;
        return super.swapCursor(cursor);
    }

    /**
     * Each change of label counts as a new section, so the result matches the list only when rows
     * are visited in cursor order from the first and equal dates are adjacent. Example: rows 0 and
     * 1 dated yesterday and row 2 dated today give counter 1 at row 0 and 2 at row 2, so
     * currentDateSection is 2 + 2 - 1 = 3, the second header after header, row, row.
     */
    @Override
    protected String getSectionFromCursor(Cursor cursor) {
        try {
            DateGeneral date = DateGeneral.getDateFromDbDateTime(cursor
                    .getString(COL_BILL_DATE).trim());
            DateGeneral today = new DateGeneral();
            // Remember the position of the first section dated today or later
            if (!lastString.equalsIgnoreCase(date.format_date_ui())) {
                counter += 1;
                lastString = date.format_date_ui();
                if (date.afterEqual(today) && !currentDateSectionFound) {
                    currentDateSectionFound = true;
                    currentDateSection = cursor.getPosition() + counter - 1;
                }
            }
            return date.format_date_ui();
        } catch (Exception e) {
            // Fall back to the raw bill date
        }

        return cursor.getString(COL_BILL_DATE);
    }

    @Override
    protected SectionViewHolder createSectionViewHolder(View sectionView,
                                                        String modelObj) {
        return new SectionViewHolder(sectionView);
    }

    @Override
    protected void bindSectionViewHolder(int cursorPosition,
                                         SectionViewHolder viewHolder, ViewGroup parent, String modelObj) {
        viewHolder.textHeaderView.setText(modelObj);

    }

    @Override
    protected CustomerListItemViewHolder createItemViewHolder(Cursor cursor,
                                                              View itemView) {
        return new CustomerListItemViewHolder(itemView);
    }

    @Override
    protected void bindItemViewHolder(CustomerListItemViewHolder viewHolder,
                                      Cursor cursor, ViewGroup parent) {
        // The row view's context starts the edit activity and reads some colors, while mContext
        // supplies strings and the other colors.
        Context context = viewHolder.rootView.getContext();
        // The cursor passed in is positioned at the row being bound, and the code below reads
        // through mCursor, so it is refreshed here first.
        mCursor = cursor;
        final String fullname = cursor.getString(COL_FULL_NAME);
        final int customerId = cursor.getInt(COL_CUSTOMER_ID);

        viewHolder.nameView.setText(fullname);
        viewHolder.tv_status_due_date.setVisibility(View.VISIBLE);

        // The partial-paid badge appears only in unpaid mode and only when the payment timestamp
        // falls within the current month, bounds included; an empty or unparsable timestamp hides
        // it. Example: a timestamp on the 15th of this month shows the badge, one from last month
        // hides it.
        if (CACustomerListFragment.isUnpaid){
            String timestamp = mCursor.getString(COLUMN_PAYMENT_TIMESTAMP);
            if (CACustomerListFragment.isUnpaid) {
                timestamp = mCursor.getString(COLUMN_PAYMENT_TIMESTAMP);
            }
            if (timestamp != null && !timestamp.isEmpty()) {
                try {
                    Date paymentDate = sdf.parse(timestamp);
                    Date s = sdf.parse(startDate);
                    Date e = sdf.parse(endDate);
                    if (paymentDate != null && s != null && e != null &&
                            paymentDate.getTime() >= s.getTime() && paymentDate.getTime() <= e.getTime()) {
                        viewHolder.tv_partialPaid.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tv_partialPaid.setVisibility(View.GONE);

                    }
                } catch (ParseException ePay) {
                    viewHolder.tv_partialPaid.setVisibility(View.GONE);

                    ePay.printStackTrace();
                }
            } else {
                viewHolder.tv_partialPaid.setVisibility(View.GONE);

            }
        }else {
            viewHolder.tv_partialPaid.setVisibility(View.GONE);

        }
        // Stays empty when the bill date is null or cannot be formatted, leaving the due-date line
        // ending after the colon.
        String billDate = "";

        try {
            if (mCursor.getString(COL_BILL_DATE) != null)
                billDate = Utility.format_date_ui_from_db(mCursor
                        .getString(COL_BILL_DATE));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String active = "";
        // Inactive customers get a grey background and a hidden status line, though its text is
        // still set below.
        if (mCursor.getInt(COL_ACTIVE_YN) == 0) {

            viewHolder.bg_list_item_customer.setBackgroundColor(Color.LTGRAY);
            active = mContext.getString(R.string.label_inactive);
            viewHolder.tv_status_due_date.setVisibility(View.GONE);
        } else {
            viewHolder.bg_list_item_customer.setBackgroundColor(Color.WHITE);
            active = mContext.getString(R.string.active);
            viewHolder.tv_status_due_date.setVisibility(View.VISIBLE);

        }
        viewHolder.tv_status_due_date.setText(active + " | "
                + mContext.getString(R.string.dueDate) + ": " + billDate);

        // The due date turns dark red when it is today or tomorrow, otherwise grey.
        if (DateGeneral.getDateFromDbDateTime(mCursor.getString(COL_BILL_DATE))
                .isTodayOrTommorrow()) {
            viewHolder.tv_status_due_date.setTextColor(context.getResources()
                    .getColor(R.color.dark_red));
        } else {
            viewHolder.tv_status_due_date.setTextColor(context.getResources()
                    .getColor(R.color.grey));
        }

        String address = mCursor.getString(COL_ADDRESS);
        if (TextUtils.isEmpty(address)) {
            viewHolder.tv_address.setVisibility(View.GONE);
        } else {
            viewHolder.tv_address.setVisibility(View.VISIBLE);
            viewHolder.tv_address.setText(address);
        }

        final double balanceAmt = cursor.getDouble(COL_BALANCE_AMOUNT);

        // The sign of the balance picks the status: zero gives a black card with no label,
        // negative shows advance on dark red, positive shows outstanding on dark green. Example:
        // -150 shows advance on a dark red card.
        if (balanceAmt == 0) {

            viewHolder.card_status.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.black));

            viewHolder.tv_status.setVisibility(View.GONE);
        } else {
            viewHolder.tv_status.setVisibility(View.VISIBLE);
            viewHolder.card_status.setCardBackgroundColor(ContextCompat.getColor(mContext, balanceAmt < 0 ? R.color.dark_red : R.color.dark_green));
            viewHolder.tv_status.setText(balanceAmt < 0 ? R.string.advance : R.string.outstanding);
        }

        // Set the balance in decimal
        viewHolder.balanceAmtView.setText(Utility
                .format_amount_in_cur(balanceAmt));

        TextDrawable drawable = Utility.getIconResourceForName(fullname);
        viewHolder.iconView.setImageDrawable(drawable);

        // A null column counts as "0"; any other value puts a green dot after the name.
        String delivery_in_cur = "0";
        if (mCursor.getString(COL_IS_PAID_ONLINE) != null)
            delivery_in_cur = mCursor.getString(COL_IS_PAID_ONLINE);
        if (delivery_in_cur.equalsIgnoreCase("0")) {
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, null, null);
        } else {
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.green_dot, 0);
        }

        // For parent roles 6, 7 and 8 the attendance switch is never shown, and edit mode swaps
        // the status card for the edit card; the status label is set again because the branch
        // above may have left it hidden or shown.
        if (SharedPreferencesManager.getParentRole().equals("6") || SharedPreferencesManager.getParentRole().equals("7") ||
                SharedPreferencesManager.getParentRole().equals("8")) {
            viewHolder.attendenceSwitch.setVisibility(View.GONE);

            if (Utility.EDIT) {
                viewHolder.card_edit.setVisibility(View.VISIBLE);
                viewHolder.card_status.setVisibility(View.GONE);
                viewHolder.tv_status.setVisibility(View.GONE);
            } else {
                viewHolder.card_edit.setVisibility(View.GONE);
                viewHolder.card_status.setVisibility(View.VISIBLE);

                if (balanceAmt == 0) {
                    viewHolder.tv_status.setVisibility(View.GONE);
                } else {
                    viewHolder.tv_status.setText(balanceAmt < 0 ? R.string.advance : R.string.outstanding);
                    viewHolder.tv_status.setVisibility(View.VISIBLE);
                }
            }
        } else {
            viewHolder.card_edit.setVisibility(View.GONE);
            // The listener is removed before setChecked so that restoring state on a recycled row
            // does not fire the previous row's listener and write into selectedMap under the wrong
            // customer id.
            viewHolder.attendenceSwitch.setOnCheckedChangeListener(null);
            if (Utility.ATTENDANCE) {
                if (Utility.selectedMap.containsKey(customerId)) {
                    viewHolder.attendenceSwitch.setChecked(Utility.selectedMap.get(customerId));
                } else {
                    // Customers not yet in selectedMap start checked.
                    viewHolder.attendenceSwitch.setChecked(true);
                }
                viewHolder.attendenceSwitch.setVisibility(View.VISIBLE);
                viewHolder.tv_status.setVisibility(View.GONE);
                viewHolder.card_status.setVisibility(View.GONE);
            } else {
                viewHolder.attendenceSwitch.setVisibility(View.GONE);

                if (balanceAmt == 0) {
                    viewHolder.tv_status.setVisibility(View.GONE);
                } else {
                    viewHolder.tv_status.setText(balanceAmt < 0 ? R.string.advance : R.string.outstanding);
                    viewHolder.tv_status.setVisibility(View.VISIBLE);
                }
                viewHolder.card_status.setVisibility(View.VISIBLE);
                // Unchecked while no listener is attached, so selectedMap is not touched.
                viewHolder.attendenceSwitch.setChecked(false);
            }
        }

        // Opens the daily plan change screen for this customer with today as both start and end
        // date.
        viewHolder.card_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DailyPlanChangeActivity.class);
                intent.putExtra(Utility.CUSTOMER_ID, customerId);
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
                context.startActivity(intent);
            }
        });

        // Attached last, after the switch state is set, so the state restored above is not written
        // back into selectedMap.
        viewHolder.attendenceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Utility.selectedMap.put(customerId, b);
            }
        });
    }

    /**
     * Selected positions are stored as true and deselected ones removed, so the array holds only
     * selected positions; each change redraws the whole list.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    private void selectView(int position, boolean value) {
        if (value) {
            mSelectedItemsIds.put(position, value);
        } else {
            mSelectedItemsIds.delete(position);
        }
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    public void clearSelectedIds() {
        // Unlike selectView, this does not call notifyDataSetChanged.
        mSelectedItemsIds.clear();
    }

    public Cursor getmCursor() {
        return mCursor;
    }

    @Override
    protected int getMaxIndexerLength() {
        return 1;
    }
}
