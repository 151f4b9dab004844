/*
 * Renders a customer cursor as a sectioned list for choosing SMS recipients. Each row shows the
 * name, a phone number or placeholder, the due date, the bill type, and the balance coloured by
 * its sign. Each row's checkbox mirrors whether its mobile number is a key in the static
 * BulkSmsActivity.numberset map. Tapping a row toggles both the checkbox and that map entry, so
 * the selection lives in the map and survives scrolling and view recycling.
 */
package com.welvovan.paper.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.welvovan.paper.NewUI.BulkSmsActivity;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.cyrovia.common.model.CursorData;
import com.cyrovia.common.util.TextDrawable;
import com.twotoasters.sectioncursoradapter.adapter.SectionCursorAdapter;

import java.text.ParseException;

public class SmsCustomerAdapter extends SectionCursorAdapter<String, SectionViewHolder, CustomerListItemViewHolder> {

    private Context mContext;
    public SmsCustomerAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0, R.layout.list_item_header_group, R.layout.customer_template_item);
        mContext = context;
    }

    /**
     * The section key is the first character of column 1, upper-cased; for example, "ravi" gives
     * "R". A null or empty name in that column throws here.
     */
    @Override
    protected String getSectionFromCursor(Cursor cursor) {
        // Get fullname and separate the section
        return cursor.getString(1).substring(0, 1).toUpperCase();
    }

    @Override
    protected SectionViewHolder createSectionViewHolder(View viewGroup, String s) {
        return new SectionViewHolder(viewGroup);
    }

    @Override
    protected void bindSectionViewHolder(int i, SectionViewHolder sectionViewHolder, ViewGroup viewGroup, String s) {
        // set the value of section in the header
        sectionViewHolder.textHeaderView.setText(s);
        // The header text is set but the header is hidden, so the list shows no visible section
        // breaks.
        sectionViewHolder.textHeaderView.setVisibility(View.GONE);
    }

    @Override
    protected CustomerListItemViewHolder createItemViewHolder(Cursor cursor, View view) {
        return new CustomerListItemViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(CustomerListItemViewHolder customerListItemViewHolder, Cursor cursor, ViewGroup viewGroup) {
        // Expected column order: 0 id, 1 full name, 2 mobile number, 3 due date, 4 balance, 5 bill
        // type.
        int customerId = cursor.getInt(0);
        String fullname = cursor.getString(1);
        String mobilenumber = cursor.getString(2);
        String due_date = cursor.getString(3);
        int billtype = cursor.getInt(5);

        customerListItemViewHolder.nameView.setText(fullname); // set fullname to the name view

        customerListItemViewHolder.tv_status_due_date.setVisibility(View.VISIBLE);
        customerListItemViewHolder.tv_partialPaid.setVisibility(View.VISIBLE);
        String phoneNumber;
        // Null, empty and "0" all count as no number; the click handler below repeats the same
        // test.
        if (mobilenumber == null || mobilenumber.isEmpty() || mobilenumber.equals("0")) {
            phoneNumber = "Mobile Number is not available";
        } else {
            phoneNumber = mobilenumber;
        }
        customerListItemViewHolder.tv_partialPaid.setText(phoneNumber);
        String mDate = "";
        // A null or unparsable due date leaves mDate empty, so the label reads just "Due Date: ".
        if (due_date != null) {
            try {
                mDate = Utility.format_date_ui_from_db(cursor.getString(3));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        customerListItemViewHolder.tv_status_due_date.setText("Due Date: " + mDate);
        // Bill type 0 means postpaid; any other value is shown as prepaid.
        if (billtype == 0)
            customerListItemViewHolder.tv_address.setText(R.string.postpaid);
        else
            customerListItemViewHolder.tv_address.setText(R.string.prepaid);

        customerListItemViewHolder.card_status.setVisibility(View.VISIBLE);
        customerListItemViewHolder.tv_status.setVisibility(View.GONE);

        customerListItemViewHolder.checkbox.setVisibility(View.VISIBLE);
        // Recomputed on every bind from the shared map, because the row view may last have shown
        // another customer; a null number is never checked.
        customerListItemViewHolder.checkbox.setChecked(mobilenumber != null && BulkSmsActivity.numberset.containsKey(mobilenumber));

        // Zero shows a black card with no status; a negative balance such as -150 shows dark red
        // with "advance"; a positive balance shows dark green with "outstanding".
        final double balance_amount = cursor.getDouble(4);

        // Set background color to the card
        if (balance_amount == 0) {
            customerListItemViewHolder.card_status.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
            customerListItemViewHolder.tv_status.setVisibility(View.GONE);
        } else {
            customerListItemViewHolder.tv_status.setVisibility(View.VISIBLE);
            customerListItemViewHolder.card_status.setCardBackgroundColor(ContextCompat.getColor(mContext, balance_amount < 0 ? R.color.dark_red : R.color.dark_green));
            customerListItemViewHolder.tv_status.setText(balance_amount < 0 ? R.string.advance : R.string.outstanding);
        }
        customerListItemViewHolder.balanceAmtView.setText(Utility.format_amount_in_cur(balance_amount));

        // The listener is replaced on each bind so that it captures this row's cursor values
        // rather than those of the row the view showed before.
        customerListItemViewHolder.bg_list_item_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Rows without a usable number cannot be selected; the user only gets a toast.
                if (mobilenumber == null || mobilenumber.isEmpty() || mobilenumber.equals("0")) {
                    Toast.makeText(mContext, "Mobile Number is not available", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The checkbox and the map are updated together. Because the map is keyed by
                // mobile number, two customers who share a number share one entry, and the later
                // put overwrites the earlier one.
                if (customerListItemViewHolder.checkbox.isChecked()) {
                    customerListItemViewHolder.checkbox.setChecked(false);
                    BulkSmsActivity.numberset.remove(mobilenumber);
                } else {
                    customerListItemViewHolder.checkbox.setChecked(true);
                    Log.d("name", fullname);
                    BulkSmsActivity.numberset.put(mobilenumber, new CursorData(customerId, fullname, mobilenumber, "", due_date, balance_amount, billtype));
                }
            }
        });


        // Show the initials icon for the customer name
        TextDrawable drawable = Utility.getIconResourceForName(fullname);
        customerListItemViewHolder.iconView.setImageDrawable(drawable);

    }
}
