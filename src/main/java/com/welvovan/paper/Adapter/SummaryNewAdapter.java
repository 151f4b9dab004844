/*
 * Builds the summary dashboard list from DataItem stats. It inserts a category header before each
 * run of items whose category changes, then binds each stat row with a title, a formatted value
 * and a counter line chosen by the item's id. getItemViewType draws items with an empty or null
 * name as headers showing their category, and all others as stat rows. onCreateViewHolder and
 * onBindViewHolder branch on that type. A tap on a stat row opens a fixed screen for four ids, or
 * otherwise an implicit intent built from the item's action, limited to this app's package and
 * started for a result.
 */
package com.welvovan.paper.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.NewUI.CustomerQueriesActivity;
import com.welvovan.paper.NewsPaper.AreaWiseSubscriptionActivity;
import com.welvovan.paper.NewsPaper.CustomerProductActivity;
import com.welvovan.paper.NewsPaper.DeliveryDataActivity;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.cyrovia.common.model.SummaryStats.DataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity summary data adapter
 */

public class SummaryNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Ids compared with DataItem.getId() in binding and tap handling. For an id not listed here,
     * only the value text is bound, and a tap goes through the item's action.
     */
    private static final int SUMMARY_THIS_MONTH = 1;
    private static final int SUMMARY_TODAY = 2;
    private static final int SUMMARY_TOTAL_PENDING_AMT = 3;
    private static final int SUMMARY_AREAWISESUBSCRIPTIONS = 4;
    private static final int SUMMARY_COLLECTEDAMOUNT = 5;
    private static final int SUMMARY_TOTAL_CUST = 6;
    private static final int SUMMARY_TODAY_RENEWAL = 7;
    private static final int SUMMARY_UPCOMING_RENEWAL = 8;
    private static final int SUMMARY_EXPIRED_RENEWAL = 9;
    private static final int SUMMARY_RECHARGED = 10;
    private static final int SUMMARY_RECHARGED_PENDING = 11;
    private static final int SUMMARY_RECHARGED_PAID = 12;
    private static final int SUMMARY_TOTAL_SALES = 14;
    private static final int SUMMARY_MONTHLY_SALE = 15;
    private static final int SUMMARY_DELIVERY_DATA = 16;
    private static final int SUMMARY_PRODUCT_SOLD = 17;
    private static final int SUMMARY_FOLLOW_UP_DATE = 18;
    private static final int SUMMARY_CUSTOMER_QUERY = 19;

    /**
     * Flattened rows: the stat items with header entries placed between them, filled once from the
     * constructor.
     */
    private List<DataItem> data = new ArrayList<>();
    private Activity activity;

    public SummaryNewAdapter(Activity activity, List<DataItem> dataList) {
        this.activity = activity;
        setData(dataList);
    }

    /**
     * Returns the live list, headers included, so indexes match adapter positions.
     */
    public List<DataItem> getData() {
        return data;
    }

    /**
     * Walks dataList in order and adds a header whenever an item's non-empty category differs,
     * ignoring case, from the last header's. For example, categories A, A, B, A give headers
     * before the first A, before B and again before the last A, because only consecutive runs
     * merge. A null or empty category adds no header and does not reset the run, so A, null, A
     * gives one header.
     */
    private void setData(List<DataItem> dataList) {
        String tempCategory = "";
        for (DataItem item : dataList) {

            if (item.getCategory() != null && !item.getCategory().isEmpty()) {
                String category = item.getCategory();
                // Both spellings are folded into "Customer Summary", so adjacent items using
                // either one share a single header.
                if(category.equalsIgnoreCase("Customers Summary")) {
                    category = "Customer Summary";
                }

                if (!category.equalsIgnoreCase(tempCategory)) {
                    data.add(new DataItem(category));
                    tempCategory = category;
                }
            }

            // Every input item is kept in order; headers are only inserted before items.
            data.add(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is a stat row. Any other type, which is 0 from getItemViewType, gets the header
        // layout.
        if(viewType==1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_summary, parent, false);
            RecyclerView.ViewHolder viewHolder = new MyViewHolder(view);
            return viewHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false);
            RecyclerView.ViewHolder viewHolder = new HeaderViewHolder(view);
            return viewHolder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (TextUtils.isEmpty(data.get(position).getName())) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int x) {
        int id = 0;
        // Recomputes the type from the data instead of checking the holder class. The two agree
        // because onCreateViewHolder built the holder from the same type.
        if (getItemViewType(x)==1) {

            MyViewHolder viewHolder = (MyViewHolder) holder;
            final DataItem item = data.get(x);
            // Stat type 1 shows a plain formatted number, and any other type shows a currency
            // amount. A null stat shows "0" either way.
            if (item.getStatType() == 1) {
                if (item.getStat() != null) {
                    viewHolder.tvvalue.setText(Utility.format_amount(item.getStat()));
                } else {
                    viewHolder.tvvalue.setText("0");
                }
            } else {
                if (item.getStat() != null) {
                    viewHolder.tvvalue.setText(Utility.format_amount_in_cur(item.getStat()));
                } else {
                    viewHolder.tvvalue.setText("0");
                }

            }


            // getDes supplies the counter figure only when it is a Double. It is truncated to an
            // int, so 12.9 becomes 12; any other value leaves 0.
            id = item.getId();
            int customers = 0;
            try {
                if (item.getDes() != null && item.getDes() instanceof Double) {
                    customers = ((Double) item.getDes()).intValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each known id sets the title and counter text. Because rows are recycled, each
            // branch also sets the ll_main and tv_counter visibility itself.
            if (id == SUMMARY_COLLECTEDAMOUNT) {

                viewHolder.tvsummaryname.setText(R.string.monthly_total_collection);
                viewHolder.tv_counter.setVisibility(View.VISIBLE);

                viewHolder.ll_main.setVisibility(View.VISIBLE);
                // from_customer is a format string filled with the counter figure taken from
                // getDes.
                viewHolder.tv_counter.setText(activity.getString(R.string.from_customer,customers));
            } else if (id == SUMMARY_TODAY) {
                viewHolder.tvsummaryname.setText(R.string.total_payment_collected);
                viewHolder.tv_counter.setVisibility(View.VISIBLE);

                viewHolder.ll_main.setVisibility(View.VISIBLE);
                viewHolder.tv_counter.setText(activity.getString(R.string.from_customer,customers));
            } else if(id == SUMMARY_TOTAL_PENDING_AMT){
                viewHolder.tvsummaryname.setText(R.string.total_pending_amount);
                viewHolder.tv_counter.setVisibility(View.VISIBLE);

                viewHolder.ll_main.setVisibility(View.VISIBLE);
                viewHolder.tv_counter.setText(activity.getString(R.string.from_customer,customers));
            } else if(id == SUMMARY_THIS_MONTH){
                viewHolder.tvsummaryname.setText(R.string.monthly_collection);
                viewHolder.tv_counter.setVisibility(View.VISIBLE);

                viewHolder.ll_main.setVisibility(View.VISIBLE);
                viewHolder.tv_counter.setText(activity.getString(R.string.from_customer,customers));
            } else if(id == SUMMARY_TOTAL_CUST) {
                viewHolder.tvsummaryname.setText(R.string.total_customers);
                viewHolder.tv_counter.setVisibility(View.VISIBLE);
                viewHolder.tv_counter.setText(activity.getString(R.string.in_which_inactive_customers, customers));

                viewHolder.ll_main.setVisibility(View.VISIBLE);
            } else if (id == SUMMARY_AREAWISESUBSCRIPTIONS) {
                // Link-style rows replace the stat value with a click prompt and use show-more as
                // the counter.
                viewHolder.ll_main.setVisibility(View.VISIBLE);
                viewHolder.tvsummaryname.setText(R.string.areawiseSubscription);
                viewHolder.tv_counter.setText(activity.getString(R.string.show_more));
                viewHolder.tvvalue.setText(activity.getString(R.string.clickHere));
                viewHolder.tv_counter.setVisibility(View.VISIBLE);
            } else if(id == SUMMARY_TODAY_RENEWAL) {
                viewHolder.tvsummaryname.setText(R.string.today_renewal);
                viewHolder.tv_counter.setVisibility(View.VISIBLE);

                viewHolder.ll_main.setVisibility(View.VISIBLE);
                viewHolder.tv_counter.setText(R.string.customer);
            }else if(id == SUMMARY_UPCOMING_RENEWAL) {
                viewHolder.tvsummaryname.setText(R.string.upcoming_renewal);
                viewHolder.tv_counter.setText(activity.getString(R.string.this_month,customers));
                viewHolder.tv_counter.setVisibility(View.VISIBLE);

                viewHolder.ll_main.setVisibility(View.VISIBLE);
            }
            else if(id == SUMMARY_EXPIRED_RENEWAL) {
                viewHolder.tvsummaryname.setText(R.string.expired_renewal);
                viewHolder.tv_counter.setText(activity.getString(R.string.this_month,customers));
                viewHolder.tv_counter.setVisibility(View.VISIBLE);
                viewHolder.ll_main.setVisibility(View.VISIBLE);
            } else if(id == SUMMARY_RECHARGED) {
                viewHolder.tvsummaryname.setText(R.string.recharged);
                viewHolder.tv_counter.setVisibility(View.VISIBLE);

                viewHolder.ll_main.setVisibility(View.VISIBLE);
                viewHolder.tv_counter.setText(R.string.customer);
            }else if(id == SUMMARY_RECHARGED_PENDING) {
                viewHolder.tvsummaryname.setText(R.string.recharged_pending);
                viewHolder.tv_counter.setVisibility(View.VISIBLE);

                viewHolder.ll_main.setVisibility(View.VISIBLE);
                viewHolder.tv_counter.setText(activity.getString(R.string.from_customer,customers));
            }else if(id == SUMMARY_RECHARGED_PAID) {
                viewHolder.tvsummaryname.setText(R.string.recharged_paid);
                viewHolder.tv_counter.setVisibility(View.VISIBLE);

                viewHolder.ll_main.setVisibility(View.VISIBLE);
                viewHolder.tv_counter.setText(activity.getString(R.string.from_customer,customers));
            } else if(id == SUMMARY_TOTAL_SALES) {
                viewHolder.ll_main.setVisibility(View.VISIBLE);
                viewHolder.tvsummaryname.setText(R.string.totalSales);
                viewHolder.tv_counter.setText(activity.getString(R.string.from_products,customers));
                viewHolder.tv_counter.setVisibility(View.VISIBLE);
            } else if(id == SUMMARY_MONTHLY_SALE) {
                // Unlike the other link-style rows, the monthly sale row keeps ll_main hidden.
                viewHolder.ll_main.setVisibility(View.GONE);
                viewHolder.tvsummaryname.setText(R.string.monthlySale);
                viewHolder.tv_counter.setText(activity.getString(R.string.show_more));
                viewHolder.tvvalue.setText(activity.getString(R.string.clickHere));
                viewHolder.tv_counter.setVisibility(View.VISIBLE);
            } else if (id == SUMMARY_DELIVERY_DATA) {

                // ll_main stays visible only for role "3", or for role "9" whose parent role is
                // "3"; every other role hides it. The product-sold branch below uses the same
                // check.
                if(SharedPreferencesManager.getRole().equalsIgnoreCase("3") ||
                        (SharedPreferencesManager.getRole().equalsIgnoreCase("9") && SharedPreferencesManager.getParentRole().equalsIgnoreCase("3"))){
                    viewHolder.ll_main.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.ll_main.setVisibility(View.GONE);
                }
                viewHolder.tvsummaryname.setText(R.string.changesinTodayDelivery);
                viewHolder.tv_counter.setText(activity.getString(R.string.show_more));
                viewHolder.tvvalue.setText(activity.getString(R.string.clickHere));
                viewHolder.tv_counter.setVisibility(View.VISIBLE);
            }else if (id == SUMMARY_PRODUCT_SOLD) {

                if(SharedPreferencesManager.getRole().equalsIgnoreCase("3") ||
                        (SharedPreferencesManager.getRole().equalsIgnoreCase("9") && SharedPreferencesManager.getParentRole().equalsIgnoreCase("3"))){
                    viewHolder.ll_main.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.ll_main.setVisibility(View.GONE);
                }
                viewHolder.tvsummaryname.setText(R.string.customerWiseSubscriptions);
                viewHolder.tv_counter.setText(activity.getString(R.string.show_more));
                viewHolder.tvvalue.setText(activity.getString(R.string.clickHere));
                viewHolder.tv_counter.setVisibility(View.VISIBLE);
            }else if (id == SUMMARY_FOLLOW_UP_DATE) {
                viewHolder.tvsummaryname.setText(R.string.todayFollowUp);
                viewHolder.tv_counter.setVisibility(View.VISIBLE);
                viewHolder.ll_main.setVisibility(View.VISIBLE);
                viewHolder.tv_counter.setText(activity.getString(R.string.from_customer,customers));
            }else if (id == SUMMARY_CUSTOMER_QUERY) {
                // Customer query rows use the item's own name as the title and hide the counter.
                viewHolder.tvsummaryname.setText(data.get(x).getName());
                viewHolder.tv_counter.setVisibility(View.GONE);
                viewHolder.ll_main.setVisibility(View.VISIBLE);
            }

            // A new listener is set on every bind and captures the item bound now, so a recycled
            // row acts on its current record.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        Intent mIntent;
                        // Four ids open fixed activities; every other id builds an implicit intent
                        // from the item's action string.
                        if(item.getId() == SUMMARY_AREAWISESUBSCRIPTIONS) {
                            mIntent = new Intent(activity, AreaWiseSubscriptionActivity.class);
                        } else if(item.getId() == SUMMARY_DELIVERY_DATA) {
                            mIntent = new Intent(activity, DeliveryDataActivity.class);
                        } else if(item.getId() == SUMMARY_PRODUCT_SOLD) {
                            mIntent = new Intent(activity, CustomerProductActivity.class);
                        } else if(item.getId() == SUMMARY_CUSTOMER_QUERY) {
                            mIntent = new Intent(activity, CustomerQueriesActivity.class);
                        } else {
                            // replaceAll treats its first argument as a regular expression. It
                            // rewrites that prefix in the action to this app's package name. A
                            // null action throws here and is caught below.
                            String action = item.getAction().replaceAll("com.cyrovia.cyrovia", activity.getPackageName());
                            mIntent = new Intent(action);
                        }
                        // Every target gets the summary type, the id and the item name as extras.
                        mIntent.putExtra("type", item.getSummaryType());
                        mIntent.putExtra("id", item.getId());
                        mIntent.putExtra("title", item.getName());

                        // setPackage limits resolution to this app. The result comes back to the
                        // activity under request code 111. Any failure, such as no matching
                        // activity, is printed, and the tap does nothing.
                        mIntent.setPackage(activity.getPackageName());
                        activity.startActivityForResult(mIntent, 111);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Header rows show the item's category as their text.
            headerViewHolder.tv_header.setText(data.get(x).getCategory());
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the stat row's title, value, counter and ll_main views, looked up once per holder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvsummaryname,tvvalue,tv_counter;
        private LinearLayout ll_main;
        MyViewHolder(View itemView) {
            super(itemView);
            tvsummaryname = (TextView) itemView.findViewById(R.id.tv_summary_name);
            tvvalue = (TextView) itemView.findViewById(R.id.tv_value);
            tv_counter = (TextView) itemView.findViewById(R.id.tv_counter);
            ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_header;
        HeaderViewHolder(View itemView) {
            super(itemView);
            tv_header = (TextView) itemView.findViewById(R.id.tv_header);
        }
    }

    public interface SlidePager {
        void slidePage();
    }

}
