/*
 * Holds the views of one customer list row for the section cursor adapter library: name, address,
 * balance, partial-paid amount, status with due date, icon and tick images, the background layout,
 * the status and edit cards, an attendance switch and a checkbox. Every view is looked up once in
 * the constructor, and the fields are public and final, so binding code sets them directly without
 * repeating findViewById calls. A field is null when the inflated layout lacks that id.
 */
package com.welvovan.paper.Adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.welvovan.paper.R;
import com.twotoasters.sectioncursoradapter.adapter.viewholder.ViewHolder;

public class CustomerListItemViewHolder extends ViewHolder {
    public final ImageView iconView, tick_image;
    public final TextView nameView, tv_address, tv_status, tv_status_due_date;
    public final TextView balanceAmtView, tv_partialPaid;
    public final SwitchCompat attendenceSwitch;
    public final CheckBox checkbox;
    public final RelativeLayout bg_list_item_customer;
    public final CardView card_status, card_edit;

    public CustomerListItemViewHolder(View view) {
        super(view);
        tv_status_due_date = view.findViewById(R.id.tv_status_due_date);
        tv_address = view.findViewById(R.id.tv_address);
        iconView = view.findViewById(R.id.list_item_icon);
        tick_image = view.findViewById(R.id.list_item_tick);
        nameView = view.findViewById(R.id.list_item_CustName_textview);
        balanceAmtView = view.findViewById(R.id.plf_tv_balance_amt);
        tv_partialPaid = view.findViewById(R.id.tv_partialPaid);
        bg_list_item_customer = view.findViewById(R.id.bg_list_item_customer);
        tv_status = view.findViewById(R.id.tv_status);
        card_status = view.findViewById(R.id.card_status);
        card_edit = view.findViewById(R.id.card_edit);
        attendenceSwitch = view.findViewById(R.id.attendenceSwitch);
        checkbox = view.findViewById(R.id.checkbox);
    }

}
