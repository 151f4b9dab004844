/*
 * Screen for adding subscriptions to a customer, made of a tabbed pager with a bill-amount
 * fragment (left out for the agent role) and a product fragment. onCreate resolves the customer id
 * and start date from the intent extras, hands them to both fragments as arguments and builds the
 * tabs. Product add and remove callbacks from the adapters are forwarded to the product fragment
 * and keep a cart counter in step. Tapping the cart opens a dialog listing the product fragment's
 * subscribed products with a tax row and a total row. Going back clears the product fragment's
 * lists and finishes, asking first when the customer is new.
 */
package com.welvovan.paper.NewUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.welvovan.paper.Adapter.ChangeSubscriptionAdapter;
import com.welvovan.paper.Adapter.ChangeSubscriptionWithSectionListAdapter;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.TableObserver;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.sync.CustomerStatusRequest;
import com.welvovan.paper.sync.Subscriptions;
import com.google.android.material.tabs.TabLayout;
import com.cyrovia.common.model.DateGeneral;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class AddSubscriptionsActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        ChangeSubscriptionWithSectionListAdapter.OnProductChangeSub, ChangeSubscriptionAdapter.OnProductChange {

    private ViewPager viewpager;
    private TabLayout tablayout;
    private FixAmountFragment fixAmountFragment;
    private PlanAmountFragment planAmountFragment;

    /**
     * Resolved in onCreate and used for the fragment arguments, the name loader's selection and
     * the customer detail screen on back.
     */
    private int Customer_ID;
    /**
     * Defaults to today's date in database format; a new-customer status request replaces it with
     * its own start date.
     */
    private String start_date;

    /**
     * Loader id checked in both onCreateLoader and onLoadFinished.
     */
    private static int CUSTOMER_NAME_LOADER = 1;

    private Toolbar toolbar;
    private int REQUEST_CODE = 1;
    /**
     * Number of products in the cart: each add raises it and each remove lowers it, starting from
     * 0 for every new instance.
     */
    private int itemCounter = 0;
    /**
     * Field initializers run at construction, so both fields refer to this activity from the
     * start.
     */
    private Context mContext = this;
    private Activity mActivity = this;
    private String customerName;

    private TableObserver tableObserver;

    public static int REQUEST_CODE_FILTER_SUBSCRIPTION = 381;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_subscriptions);
        viewpager = (ViewPager) findViewById(R.id.view_pager);
        tablayout = (TabLayout) findViewById(R.id.tab_layout);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        //showing PopUp Window for added Product
        findViewById(R.id.cartRelativeLayout).setOnClickListener(this::showDialog);

        // If formatting today's date fails, start_date stays null unless a new-customer status
        // request sets it below.
        try {
            start_date = new DateGeneral().format_date_db();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Without the new-customer tag the id comes from CUSTOMER_ID together with a customer
        // name; with it, the id is first read from CUSTOMER_EXTRA_TAG and then replaced by the
        // status request's id and start date when that request is non-null.
        if (getIntent().getExtras().getSerializable(Utility.NEW_CUSTOMER_TAG) == null) {
            Customer_ID = getIntent().getExtras().getInt(Utility.CUSTOMER_ID);
            customerName = getIntent().getExtras().getString("customer_name");
        } else {

            CustomerStatusRequest status_tag = (CustomerStatusRequest) getIntent().getExtras().getSerializable(Utility.NEW_CUSTOMER_TAG);
            Customer_ID = getIntent().getExtras().getInt(Utility.CUSTOMER_EXTRA_TAG);

            if (status_tag != null) {
                Customer_ID = status_tag.getCid();
                start_date = status_tag.getStart_date();
            }
        }

        // The same argument bundle is given to both fragments, so they share one customer id and
        // start date.
        Bundle bup = new Bundle();
        bup.putInt("Customer_ID", Customer_ID);
        bup.putString("start_date", start_date);
        fixAmountFragment = new FixAmountFragment();
        fixAmountFragment.setArguments(bup);
        planAmountFragment = new PlanAmountFragment();
        planAmountFragment.setArguments(bup);

        Pair<String, Fragment> fixPair = new Pair<String, Fragment>(getResources().getString(R.string.bill_amount), fixAmountFragment);
        Pair<String, Fragment> planPair = new Pair<String, Fragment>(getResources().getString(R.string.product), planAmountFragment);

        // Agents see only the product tab; for other roles the bill-amount tab comes first because
        // pages follow insertion order.
        if (!SharedPreferencesManager.isRoleAgent()) {
            adapter.add(fixPair);
        }

        adapter.add(planPair);
        viewpager.setAdapter(adapter);
        // A limit of 2 keeps both pages alive while switching tabs, so the product fragment's
        // lists are not rebuilt.
        viewpager.setOffscreenPageLimit(2);
        // Tab titles come from the adapter's getPageTitle, that is the first element of each pair.
        tablayout.setupWithViewPager(viewpager);

        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.title_activity_subscription_add);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            // The save item is consumed with no further action.
            case R.id.save: {

                return true;
            }
            case R.id.menu_add: {
                // On return, onResume refreshes the product tab if Utility.addProduct is set.
                startActivity(new Intent(this, AddProductNewActivity.class));
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_bucket, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        menu.findItem(R.id.action_filter).setVisible(false);
        searchItem.setVisible(false);
        menu.findItem(R.id.menu_add).setVisible(true);
        menu.findItem(R.id.menu_changeDate).setVisible(false);

        return true;
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri baseUri = DbContract.customer_Entry.CONTENT_URI;

        // Only the customer's full name is needed.
        String[] projection = {
                "full_name",
        };
        // The selection matches the single customer row by its integer id.
        String select = "_id = " + Customer_ID;

        if (id == CUSTOMER_NAME_LOADER) {
            return new CursorLoader(this, baseUri, projection, select, null, null);
        } else {
            // Any other loader id gets no loader.
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == CUSTOMER_NAME_LOADER) {
            String f_name = "";
            if (cursor != null) {
                // The loop keeps the name from the last row; with no rows the title is set to an
                // empty name.
                while (cursor.moveToNext()) {
                    f_name = cursor.getString(0);
                }

                if (getSupportActionBar() != null)
                    getSupportActionBar().setTitle(f_name);
            }
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onBackPressed() {

        try {
            // For a new customer a confirmation dialog appears: the confirm button only closes it
            // and stays here, while the cancel button clears the product lists, opens the customer
            // detail screen for this id and finishes.
            if (getIntent().getBooleanExtra("is_new_customer", false)) {
                new SweetAlertDialog(AddSubscriptionsActivity.this, 3)
                        .setTitleText(getString(R.string.no_subscription))
                        .setContentText(getString(R.string.product_not_added))
                        .setConfirmText(getString(R.string.yes))
                        .setCancelText(getString(R.string.no))
                        .setConfirmClickListener(SweetAlertDialog::cancel)
                        .setCancelClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.cancel();
                            if (planAmountFragment != null) {
                                planAmountFragment.subscribedList.clear();
                                planAmountFragment.addedSubscriptions.clear();
                            }
                            Intent intent = new Intent(AddSubscriptionsActivity.this, CustomerDetailNewActivity.class);
                            intent.putExtra(Utility.CUSTOMER_EXTRA_TAG, Customer_ID);
                            startActivity(intent);
                            finish();
                        })
                        .show();
            } else {

                // The product fragment's lists are cleared before leaving so no pending additions
                // stay in them.
                if (planAmountFragment != null) {
                    planAmountFragment.subscribedList.clear();
                    planAmountFragment.addedSubscriptions.clear();
                }
                finish();

            }
        } catch (Exception e) {
            // Any exception while building the dialog falls back to the same clear-and-finish
            // path.
            if (planAmountFragment != null) {
                planAmountFragment.subscribedList.clear();
                planAmountFragment.addedSubscriptions.clear();
            }
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        //To observe Updates on various tables
        tableObserver = new TableObserver(new Handler());
        tableObserver.mActivity = mActivity;
        tableObserver.mContext = mContext;

        if (Utility.addProduct) {
            // The flag is reset before the refresh, so each set of the flag causes only one
            // refresh.
            Utility.addProduct = false;
            if (planAmountFragment != null) {
                planAmountFragment.refresh();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the observer made in onResume from the content resolver.
        getContentResolver().unregisterContentObserver(tableObserver);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The context returned by LocaleHelper.onAttach becomes the base context, so resources are
        // resolved through it.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    // to change count of added products on Cart Icon
    private void addItemToCart() {
        TextView textNotifyTextView = findViewById(R.id.textNotify);
        // Pre-increment shows the updated count, e.g. going from 2 to 3 displays 3.
        String text = String.valueOf(++itemCounter);
        textNotifyTextView.setText(text);
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        findViewById(R.id.cartRelativeLayout).startAnimation(shake);
    }

    @Override
    public void onAdd(View view, Subscriptions s) {
        // The counter only goes up when the product fragment exists to take the product.
        if (planAmountFragment != null) {
            planAmountFragment.onAdd(view, s);
            addItemToCart();
        }
    }

    @Override
    public void onRemove(Subscriptions s) {
        TextView textNotifyTextView = findViewById(R.id.textNotify);
        // The counter goes down even when the product fragment is null, unlike onAdd.
        String text = String.valueOf(--itemCounter);
        textNotifyTextView.setText(text);
        if (planAmountFragment != null) {
            planAmountFragment.onRemove(s);
        }
    }

    //showing added product on dialog box when user clicks on cart icon
    private void showDialog(View view) {
        // The dialog opens only when the product fragment exists and its subscribed list is
        // non-null.
        if (planAmountFragment != null && planAmountFragment.getSubscribedList() != null) {
            List<Subscriptions> subscriptions = planAmountFragment.getSubscribedList();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle(getString(R.string.addedProduct));
            CartAdapter cartAdapter = new CartAdapter(this, subscriptions);
            builder.setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss());
            // Item clicks are handled by listeners set on each row in CartAdapter.getView, so the
            // dialog's own item callback does nothing.
            builder.setAdapter(cartAdapter, (dialogInterface, i) -> {

            });
            builder.show();
        }
    }

    // to prepare ViewPager View
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Pairs of tab title and fragment; list order is tab order.
         */
        List<Pair<String, Fragment>> list;

        ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            list = new ArrayList<>();
        }

        void add(Pair<String, Fragment> pair) {
            list.add(pair);
            // Notifying the change lets an attached pager pick up pages added later.
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).first;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position).second;
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    //adapter for added product dialog list when clicks on cart icon
    class CartAdapter extends BaseAdapter {
        Context context;
        List<Subscriptions> list;
        /**
         * Per-product rate and tax, sized to the list and filled in getView as product rows are
         * bound; getTotalGst sums them.
         */
        double[] price;
        double[] gst;

        CartAdapter(Context context, List<Subscriptions> list) {
            List<String> stringList = new ArrayList<>();
            this.context = context;
            this.list = list;
            price = new double[list.size()];
            gst = new double[list.size()];
        }

        @Override
        public int getCount() {
            // Two extra rows follow the products: the tax row at index size and the total row at
            // size plus 1; for 3 products rows 0 to 2 are products, row 3 is tax and row 4 is the
            // total.
            return list.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call instead of reusing convertView.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cart, null);
            TextView price = convertView.findViewById(R.id.tv_price);
            TextView date = convertView.findViewById(R.id.tv_date);
            TextView name = convertView.findViewById(R.id.tv_name);
            TextView index = convertView.findViewById(R.id.tv_index);

            if (position < list.size()) {
                name.setText(list.get(position).getProductName());
                index.setText(String.valueOf(position + 1));
                try {
                    date.setText(list.get(position).getStartDate().format_date_ui());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Storing rate and tax here means the tax and total rows only count product rows
                // that have already been bound.
                this.price[position] = Utility.getProductRate(list.get(position).getId());
                gst[position] = Utility.getGST(list.get(position).getId());
                // The per-product price is set but hidden; amounts appear only in the tax and
                // total rows.
                price.setVisibility(View.GONE);
                price.setText(Utility.format_amount_in_cur(this.price[position]));

                convertView.setOnClickListener(view -> {
                    String productName = list.get(position).getProductName();
                    if (planAmountFragment != null) {
                        // A row click passes the product name to the product fragment's
                        // clickMethod with a first argument of 0.
                        planAmountFragment.clickMethod(0, productName, AddSubscriptionsActivity.this);
                    }
                });

            } else if (position == list.size()) {
                // The country code "+91" selects the GST label; any other code shows the general
                // tax label.
                if (!Utility.getCountryCode().equalsIgnoreCase("+91")) {
                    name.setText( getString(R.string.taxAmount));
                } else {
                    name.setText( getString(R.string.gstAmount));
                }
                index.setVisibility(View.GONE);
                date.setVisibility(View.GONE);
                price.setText(getTotalGst()[0]);
            } else {
                name.setText(R.string.total_amount);
                index.setVisibility(View.GONE);
                date.setVisibility(View.GONE);
                price.setText(getTotalGst()[1]);
            }
            return convertView;
        }

        //to calculate total amount of all added product
        private String[] getTotalGst() {
            // Adds all taxes and all rates; for example taxes 5 and 3 with rates 100 and 60 give a
            // tax row of 8 and a total of 168.
            Double gstTotal = 0.0;
            for (double e : gst)
                gstTotal = gstTotal + e;
            Double sell_priceTotal = 0.0;
            for (double e : price)
                sell_priceTotal = sell_priceTotal + e;

            Double total = gstTotal + sell_priceTotal;
            return new String[]{Utility.format_amount_in_cur(gstTotal), Utility.format_amount_in_cur(total)};
        }
    }
}
