/*
 * Binds a cursor of customer rows into a sectioned list with one header per locality taken from
 * column 2. Each row shows the name, an active or inactive status line with due date, an optional
 * address, a balance card, a green dot and an edit button. The library base class calls
 * getSectionFromCursor to group rows, then the create and bind methods for headers and items. The
 * month bounds set in the constructor feed the partial-paid check in bindItemViewHolder, and
 * static flags on the two customer list fragments and on Utility choose which markers appear.
 * Callers toggle, read and clear selected positions held in a sparse array.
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

public class CustomerListLocalityAdapter extends
        SectionCursorAdapter<String, SectionViewHolder, CustomerListItemViewHolder> {

    /**
     * One pattern parses both the stored payment date and the two month bounds; any value that
     * does not match it throws ParseException, which hides the partial-paid marker.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    private Context context;
    /**
     * First and last day of the current month as database date-time strings, fixed when the
     * adapter is built; if formatting throws, both stay null.
     */
    private String startDate;
    private String endDate;
    /**
     * Holds only true entries, because deselecting deletes the key instead of storing false.
     */
    private SparseBooleanArray mSelectedItemsIds;
    /**
     * When false, the status and due date line is hidden on every row.
     */
    private boolean isStatusShow;

    public CustomerListLocalityAdapter(Context context, Cursor cursor, boolean isStatusShow) {
        super(context, cursor, 0, R.layout.list_item_header_group, R.layout.list_item_customer);

        this.context = context;
        this.isStatusShow = isStatusShow;

        mSelectedItemsIds = new SparseBooleanArray();

        // The bounds are computed once, so an adapter kept past month end still compares against
        // the month it was built in.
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
        // Column 2 holds the locality. It is trimmed, and an empty value or the marker bl@nk in
        // any case becomes the no-billing-area label, so all such rows share one header.
        String locality = cursor.getString(2);
        locality = locality.trim();


        if (locality.equals("") || locality.equalsIgnoreCase("bl@nk"))
            locality = context.getString(R.string.no_billing_area);

        return locality;
    }

    @Override
    protected SectionViewHolder createSectionViewHolder(View headerView, String localityCode) {

        SectionViewHolder sectionViewHolder = new SectionViewHolder(headerView);

        return sectionViewHolder;
    }

    @Override
    protected void bindSectionViewHolder(int position, SectionViewHolder sectionViewHolder,
                                         ViewGroup arg2, String locality) {
        // The header text is the section value returned by getSectionFromCursor, for example the
        // no-billing-area label for blank localities.
        sectionViewHolder.textHeaderView.setText(locality);
    }

    @Override
    protected CustomerListItemViewHolder createItemViewHolder(Cursor cursor, View itemView) {
        return new CustomerListItemViewHolder(itemView);
    }

    @Override
    protected void bindItemViewHolder(CustomerListItemViewHolder itemViewHolder, Cursor cursor, ViewGroup arg2) {
        // The row reads columns 0 id, 1 name, 4 balance, 6 dot flag, 7 and 12 due date, 8 active
        // flag, 10 or 12 payment date and 11 address, so the query behind the cursor must keep
        // that order.
        String fullname = cursor.getString(1);
        final int customer_id = cursor.getInt(0);

        itemViewHolder.nameView.setText(fullname);

        if (isStatusShow)
            itemViewHolder.tv_status_due_date.setVisibility(View.VISIBLE);
        else
            itemViewHolder.tv_status_due_date.setVisibility(View.GONE);
        // The partial-paid marker is considered only when either fragment is in unpaid mode. The
        // customer fragment flag reads column 10 and the agent flag reads column 12; if both flags
        // are set, the customer fragment flag wins.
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
                    // Example: for an adapter built in March the bounds span March 1 to March 31,
                    // so a payment dated mid-March shows the marker and one dated February 28
                    // hides it.
                    Date lastPaidDate = sdf.parse(lastPartialPaidDate);
                    Date startDates = sdf.parse(startDate);
                    Date endDates = sdf.parse(endDate);
                    if (lastPaidDate != null && startDates != null && endDates != null) {
                        // Both bounds are inclusive, so a payment stamped exactly at the first or
                        // last bound still counts.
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

            // Column 7 supplies the due date unless it is null or the text 0, in which case column
            // 12 is used. If neither is usable, dueDate stays empty. On a ParseException,
            // subscriptionDate stays null, so the line is drawn grey.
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
        // A value of 0 in column 8 marks the customer inactive, shown on a light gray background,
        // and any other value is active on white. Both branches set the colour because recycled
        // row views keep earlier settings.
        if (cursor.getInt(8) == 0) {
            status = context.getString(R.string.label_inactive);
            itemViewHolder.bg_list_item_customer.setBackgroundColor(Color.LTGRAY);
        } else {
            status = context.getString(R.string.active);
            itemViewHolder.bg_list_item_customer.setBackgroundColor(Color.WHITE);
        }
        // The text reads as the status, a bar, the due-date label and the formatted date, or
        // nothing after the colon when no date was found.
        itemViewHolder.tv_status_due_date.setText(status + " | " + context.getString(R.string.dueDate) + ": " + dueDate);

        // A due date falling today or tomorrow turns the line dark red; otherwise it is grey.
        if (subscriptionDate != null && subscriptionDate.isTodayOrTommorrow()) {
            itemViewHolder.tv_status_due_date.setTextColor(ContextCompat.getColor(context, R.color.dark_red));
        } else {
            itemViewHolder.tv_status_due_date.setTextColor(ContextCompat.getColor(context, R.color.grey));
        }
        String address = "";
        try {
            // A null column 11 leaves the address empty, which hides the address view for this
            // row.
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


        // The sign of column 4 picks the balance card. Zero gives a black card with no label. A
        // negative balance gives dark red with the advance label, and a positive one gives dark
        // green with the outstanding label; for example, -150.0 shows advance on red.
        double outstanding_till = cursor.getDouble(4);
        if (outstanding_till == 0.0) {
            itemViewHolder.card_status.setCardBackgroundColor(ContextCompat.getColor(context, R.color.black));
            itemViewHolder.tv_status.setVisibility(View.GONE);
        } else {
            itemViewHolder.tv_status.setVisibility(View.VISIBLE);
            itemViewHolder.card_status.setCardBackgroundColor(outstanding_till < 0 ? ContextCompat.getColor(context, R.color.dark_red) : ContextCompat.getColor(context, R.color.dark_green));
            itemViewHolder.tv_status.setText(outstanding_till < 0 ? R.string.advance : R.string.outstanding);
        }
        if (outstanding_till == 0.0) {
            itemViewHolder.card_status.setCardBackgroundColor(ContextCompat.getColor(context, R.color.black));
            itemViewHolder.tv_status.setVisibility(View.GONE);
        } else {
            itemViewHolder.tv_status.setVisibility(View.VISIBLE);
            itemViewHolder.card_status.setCardBackgroundColor(outstanding_till < 0 ? ContextCompat.getColor(context, R.color.dark_red) : ContextCompat.getColor(context, R.color.dark_green));
            itemViewHolder.tv_status.setText(outstanding_till < 0 ? R.string.advance : R.string.outstanding);
        }

        // In edit mode, when either Utility flag is set, the edit card replaces the balance card
        // and its label. Otherwise the edit card is hidden and the label's visibility and text
        // follow the balance sign again.
        if (Utility.NEWSPAPER_EDIT || Utility.EDIT) {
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
        // The listener is set on every bind, so a recycled row opens the plan-change screen for
        // the customer bound now, using the id and name captured in this call. The start and end
        // extras are both today's date, and this adapter sends EXTRA_SUBSCRIPTION_DATA as true.
        itemViewHolder.card_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, DailyPlanChangeActivity.class);
                i.putExtra(Utility.CUSTOMER_ID, customer_id);
                i.putExtra("customer_name", fullname);
                try {
                    i.putExtra("START_DATE_SEND_TAG", Utility.getTodayDate());
                    i.putExtra("END_DATE_SEND_TAG", Utility.getTodayDate());
                    i.putExtra("EXTRA_SUBSCRIPTION_DATA", true);
                    i.putExtra("isNotShown", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i.putExtra("isDefault", false);
                context.startActivity(i);
            }
        });
        String isGreen = "";
        // A null column 6 is treated as empty, which is not 0, so the green dot shows; only the
        // text 0, in any case, removes the drawable.
        isGreen = cursor.getString(6) != null ? cursor.getString(6) : isGreen;


        if (isGreen.equalsIgnoreCase("0"))
            itemViewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        else
            itemViewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_dot, 0);

        // The signed balance is passed as is, so the amount text and the card colour come from the
        // same value.
        itemViewHolder.balanceAmtView.setText(Utility.format_amount_in_cur(outstanding_till));

        TextDrawable drawable = Utility.getIconResourceForName(fullname);
        itemViewHolder.iconView.setImageDrawable(drawable);


    }

    /**
     * An absent or false position becomes true and is stored, while a true one is deleted. Each
     * toggle then calls notifyDataSetChanged, which rebinds the whole list.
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

    /**
     * Returns the adapter's own array, so changes made by a caller change the adapter's selection.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    //Remove selection after unchecked
    public void clearSelectedIds() {
        // Clears without calling notifyDataSetChanged, so rows are not rebound until the next
        // refresh.
        mSelectedItemsIds.clear();
    }
}
