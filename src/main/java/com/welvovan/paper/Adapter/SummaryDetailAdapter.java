/*
 * Binds a flat list of SummaryDetail records into a RecyclerView, drawing each record with an
 * empty name as a date header and every other record as a customer row. getItemViewType picks the
 * row type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it in. The
 * id passed to the constructor decides which fields a customer row shows. Each customer holder
 * owns one MyOnClick listener, whose position is refreshed on every bind so that a tap opens the
 * detail screen for the record bound there.
 */
package com.welvovan.paper.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.NewUI.CustomerDetailNewActivity;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.SummaryDetail.SummaryDetail;
import com.cyrovia.common.util.TextDrawable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class SummaryDetailAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Summary ids that change how rows are drawn; they hold the same values as the same-named
     * constants in SummaryNewAdapter.
     */
    private static final int SUMMARY_RECHARGED_PENDING = 11;
    private static final int SUMMARY_RECHARGED_PAID = 12;
    private static final int SUMMARY_FOLLOW_UP_DATE = 18;

    public SparseBooleanArray mSelectedItemsIds;
    private Activity activity;
    List<SummaryDetail> list = new ArrayList<>();

    interface OnClick{
        void onClick(int pos);
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    private OnClick onClick;
    private List<SummaryDetail> customerList;
    private int id;
    /**
     * id is compared against the summary constants in every customer bind. customerList is kept by
     * reference, so the caller's later changes to it appear on the next bind.
     */
    public SummaryDetailAdapter(Activity activity, List<SummaryDetail> customerList, int id  ) {
        this.activity = activity;
        this.customerList = customerList;

        this.id = id;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        // Type 0 comes from getItemViewType for nameless records and gets the header layout. Any
        // other type gets a customer row with its own new click listener.
        if (viewType==0) {

            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.list_item_header_group, parent, false);

            return new SectionViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_customer_summary, parent, false);
            MyOnClick myOnClick = new MyOnClick();
            return new CustomerViewHolder(view, myOnClick);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SectionViewHolder) {
            DateGeneral localDate;
            // The header date comes from the record timestamp, falling back to generated_on when
            // the timestamp is null. A ParseException while formatting is only printed, so the
            // header keeps whatever text it already had.
            localDate = DateGeneral.getDateFromDbDateTime(customerList.get(position).getRecordTimestamp()==null? customerList.get(position).getGenerated_on():customerList.get(position).getRecordTimestamp());
            try {
                ((SectionViewHolder)holder).textHeaderView.setText(localDate.format_date_ui());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // Any exception while binding is caught and printed, so a bad record leaves the row
            // partly filled instead of stopping the list.
            try {
                CustomerViewHolder customerViewHolder = (CustomerViewHolder) holder;

                // Follow-up lists show the follow-up comment in place of the collector and hide
                // the amount. A null or empty comment clears the text.
                if(id == SUMMARY_FOLLOW_UP_DATE){
                    if(customerList.get(position).getFollow_up_comments()!=null && !customerList.get(position).getFollow_up_comments().isEmpty()) {
                        customerViewHolder.tv_collected_by.setText(customerList.get(position).getFollow_up_comments());
                    } else {
                        customerViewHolder.tv_collected_by.setText("");
                    }
                    customerViewHolder.plftvbalanceamt.setVisibility(View.GONE);
                }
                else {
                    // Other lists show the collector, or generated_by when collectedBy is null.
                    // They make the amount visible again because a recycled holder may have hidden
                    // it for a follow-up list.
                    customerViewHolder.tv_collected_by.setText(customerList.get(position).getCollectedBy() == null ? customerList.get(position).getGenerated_by() : customerList.get(position).getCollectedBy());
                    customerViewHolder.plftvbalanceamt.setVisibility(View.VISIBLE);
                }

                // Visibility follows the text set just above, so an empty comment or collector
                // hides the line instead of leaving a blank gap.
                if (customerViewHolder.tv_collected_by.getText().toString().isEmpty()) {
                    customerViewHolder.tv_collected_by.setVisibility(View.GONE);
                } else {
                    customerViewHolder.tv_collected_by.setVisibility(View.VISIBLE);
                }
                customerViewHolder.listitemCustNametextview.setText(customerList.get(position).getName());

                // Outside the two recharge lists, the amount is the paid amount, or the balance
                // when paid is null. For example, paid null and balance 250 shows 250 formatted as
                // currency. The recharge lists show the bill amount and reveal the plf view.
                if(id != SUMMARY_RECHARGED_PENDING && id  != SUMMARY_RECHARGED_PAID) {
                    double amt = customerList.get(position).getPaidAmount() == null ? customerList.get(position).getBalance_amount() : customerList.get(position).getPaidAmount();

                    customerViewHolder.plftvbalanceamt.setText(Utility.format_amount_in_cur((amt )));

                    customerViewHolder.plf.setVisibility(View.GONE);


                } else {
                    customerViewHolder.plf.setVisibility(View.VISIBLE);
                    customerViewHolder.plftvbalanceamt.setText( Utility.format_amount_in_cur(customerList.get(position).getBill_amount()));
                }
                // The secondary line shows the pending balance for the pending list or the last
                // payment for the paid list. Any other id hides it, so recycled rows do not keep
                // old text.
                if (id == SUMMARY_RECHARGED_PENDING) {
                    customerViewHolder.tv_prev_bal.setText(activity.getString(R.string.pending)+": "+Utility.format_amount_in_cur(customerList.get(position).getBalance_amount()));
                    customerViewHolder.tv_prev_bal.setVisibility(View.VISIBLE);
                } else if (id == SUMMARY_RECHARGED_PAID) {
                    customerViewHolder.tv_prev_bal.setText(activity.getString(R.string.lastPayment)+": "+Utility.format_amount_in_cur(customerList.get(position).getLast_payment_amount()));
                    customerViewHolder.tv_prev_bal.setVisibility(View.VISIBLE);
                } else {
                    customerViewHolder.tv_prev_bal.setVisibility(View.GONE);
                }
                // Holders are recycled, so the listener must be updated on every bind; otherwise a
                // tap would open the customer this holder showed before.
                customerViewHolder.myOnClick.updatePosition(position);
                // The avatar is a text drawable built by Utility from the customer's name.
                TextDrawable textDrawable = Utility.getIconResourceForName(customerList.get(position).getName());
                customerViewHolder.listitemicon.setImageDrawable(textDrawable);

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public int getItemCount() {
        return customerList.size();
    }

    // Entries without a name are date headers
    @Override
    public int getItemViewType(int position) {
        // TextUtils.isEmpty treats null and "" alike, so either one makes the row a header (type
        // 0).
        return TextUtils.isEmpty(customerList.get(position).getName()) ? 0 : 1;
    }


    /**
     * Listener paired with exactly one CustomerViewHolder; position starts at 0 and holds whatever
     * onBindViewHolder last stored.
     */
    class MyOnClick implements View.OnClickListener {
        int position = 0;

        void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // The extras are the local customer id, derived from the record id by Utility, and the
            // display name.
            Intent intent = new Intent(activity, CustomerDetailNewActivity.class);
            intent.putExtra(Utility.CUSTOMER_EXTRA_TAG, Utility.getLocalIdCus(customerList.get(position).getId()));
            intent.putExtra("customer_name", customerList.get(position).getName());
            activity.startActivity(intent);
        }
    }

    /**
     * Caches the row's views once per holder and registers the listener on the whole item view, so
     * a tap anywhere in the row reaches MyOnClick.
     */
    class CustomerViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_collected_by, listitemCustNametextview;
        private LinearLayout bglistitemcustomer ;
        private AppCompatImageView listitemicon;
        private TextView plftvbalanceamt, tv_prev_bal, plf;
        MyOnClick myOnClick;

        CustomerViewHolder(View itemView, MyOnClick myOnClick) {
            super(itemView);
            bglistitemcustomer  = itemView.findViewById(R.id.bg_list_item_customer);
            plftvbalanceamt  = itemView.findViewById(R.id.plf_tv_balance_amt);
            listitemCustNametextview =  itemView.findViewById(R.id.list_item_CustName_textview);
            tv_collected_by = itemView.findViewById(R.id.tv_collected_by);
            listitemicon = itemView.findViewById(R.id.list_item_icon);
            tv_prev_bal = itemView.findViewById(R.id.tv_prev_bal);
            plf = itemView.findViewById(R.id.plf);
            this.myOnClick = myOnClick;

            itemView.setOnClickListener(myOnClick);

        }


    }


    /**
     * Header for Grouping
     */
    class SectionViewHolder extends RecyclerView.ViewHolder{

        final TextView textHeaderView ;

        SectionViewHolder(View itemView) {
            super(itemView);
            // Found by id ListHeader in the header layout inflated for view type 0.
            textHeaderView = (TextView)itemView.findViewById(R.id.ListHeader);
        }

    }
}
