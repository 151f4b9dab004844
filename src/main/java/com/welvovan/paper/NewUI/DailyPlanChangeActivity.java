/*
 * Hosts the screen for changing or adding one customer's daily product subscriptions, as a tabbed
 * pager with a bill-amount fragment and a products fragment. Intent extras supply the customer id,
 * name and date range, which set the toolbar title and a subtitle that scrolls as a marquee.
 * Product add/remove callbacks from the subscription adapters update the products fragment's
 * subscribedSubscriptions and the cart badge count. The cart dialog lists the products fragment's
 * changed items and can jump to, remove or bulk-delete them, the last through a server call. A
 * content observer on the subscription table is registered in onResume and unregistered in
 * onPause.
 */
package com.welvovan.paper.NewUI;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.TableObserver;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.CustomerLocalServer;
import com.welvovan.paper.sync.Subscriptions;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.UpdateGenralResponse;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DailyPlanChangeActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> , ChangeSubscriptionWithSectionListAdapter.OnProductChangeSub, ChangeSubscriptionAdapter.OnProductChange{


    private static final String TAG = "DailyPlanChangeActivity";
    /**
     * Loader id that onCreateLoader and onLoadFinished both compare against to pick the
     * customer-name query.
     */
    private static int CUSTOMER_NAME_LOADER = 1;

    private TableObserver tableObserver;

    private Context mContext=this;
    private Activity mActivity=this;
    private DailyFixAmountFragment dailyFixAmountFragment;
    /**
     * Set to the running instance in onCreate and cleared in onDestroy, so other code can reach
     * the live screen statically; it is null once the activity is destroyed.
     */
    public static DailyPlanChangeActivity dailyPlanChangeActivity;

    //variables that what strings should toolbar show in subtitle
    private String date,endDate, startDate, customerName;
    private boolean isRangeMode;

    // variable for cart icon of toolbar
    public int count;
    /**
     * Kept so CartAdapter's row handlers can dismiss the open cart dialog before scrolling or
     * removing a product.
     */
    private AlertDialog dialogCart;
    private DailyPlanAmountFragment dailyPlanAmountFragment;

    private boolean isEnable=true,isDefault;

    private int Customer_ID;
    /**
     * Read by onPrepareOptionsMenu to enable or disable every menu item at once.
     */
    private boolean isEnableMenu=true;

    private TabLayout tablayout;
    private ViewPager viewpager;
    private Toolbar mytoolbar;
    private boolean isNotShown;

    /**
     * Public request code; no call in this class uses it.
     */
    public static int REQUEST_CODE_FILTER_DAILY=881;
    /**
     * Taken from the "new" extra; when false, onCreateOptionsMenu makes the change-date item
     * visible.
     */
    private boolean newBool;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Stores the flag and invalidates the menu, so onPrepareOptionsMenu runs again and applies the
     * flag to every item.
     */
    private void enableMenu(boolean enable){
        isEnableMenu=enable;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        for (int i=0;i<menu.size();i++) menu.getItem(i).setEnabled(isEnableMenu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up arrow: drops pending subscription picks, logs whether the screen was opened in add or
        // change mode via isDefault, then leaves through onBackPressed, which cancels the result.
        if (item.getItemId() == android.R.id.home) {
            if (dailyPlanAmountFragment!=null)
                dailyPlanAmountFragment.subscribedSubscriptions.clear();
            if (isDefault)
                MyApplication.sendLog("Back Button From Add Subcriptions");
            else
                MyApplication.sendLog("Back Button From Change Subcriptions");
            onBackPressed();
        }
        // Opens the add-product screen with request code 101 and the start date; onActivityResult
        // watches for that code to reload the products list.
        if (item.getItemId() == R.id.menu_add) {
            Intent intent=new Intent(this,AddProductNewActivity.class);
            intent.putExtra(Utility.PRODUCT_ADD_SOURCE_TAG,1);
            intent.putExtra("showDate",startDate);
            startActivityForResult(intent,101);
            return true;
        }else  if (item.getItemId() == R.id.menu_changeDate) {
            Intent intent=new Intent(mActivity,SubscriptionCalendarActivity.class);
            intent.putExtra(Utility.CUSTOMER_ID, Customer_ID);
            intent.putExtra("customer_name", customerName);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Clearing first keeps repeated calls from inflating the menu items twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.water_menu_subscription_add, menu);
        MenuItem menu_filter=menu.findItem(R.id.action_filter);
        menu_filter.setVisible(false);
        MenuItem menu_changeDate=menu.findItem(R.id.menu_changeDate);
        // The change-date item is made visible only when the "new" extra was false; otherwise it
        // keeps the visibility set in the menu resource.
        if(newBool==false){
            menu_changeDate.setVisible(true);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the code used when starting the add-product screen; only a RESULT_OK return makes
        // the products fragment reload.
        if (requestCode == 101 && resultCode == RESULT_OK){
            if(dailyPlanAmountFragment!=null){
                dailyPlanAmountFragment.recallLoad();
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri= DbContract.customer_Entry.CONTENT_URI;
        String[] projection= {"full_name"};
        // The id is concatenated into the selection, so a Customer_ID of 7 queries "_id = 7" and
        // reads only the full_name column.
        String selection="_id = "+Customer_ID;
        if(id== CUSTOMER_NAME_LOADER){
            return new CursorLoader(this,uri,projection,selection,null,null);
        }
        // Any id other than CUSTOMER_NAME_LOADER yields no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId()==CUSTOMER_NAME_LOADER){
            if(data!=null){
                String customerName="";
                // Each row overwrites the value, so the last row's name wins; with no rows the
                // title becomes an empty string.
                while (data.moveToNext()){
                    customerName= data.getString(0);
                }
                if(getSupportActionBar()!=null) getSupportActionBar().setTitle(customerName);
            }
        }

    }
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }



    @Override
    public void onBackPressed() {
        // Pending picks are cleared before finishing so they are not kept in the fragment for a
        // later visit.
        if (dailyPlanAmountFragment!=null)
            dailyPlanAmountFragment.subscribedSubscriptions.clear();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh observer is built and registered on every resume; onPause unregisters it, so the
        // two calls must stay paired.
        tableObserver=new TableObserver(new Handler());
        tableObserver.mActivity=mActivity;
        tableObserver.mContext=mContext;
        getContentResolver().registerContentObserver(DbContract.subscription_Entry.CONTENT_URI,false,tableObserver);
        // Utility.addProduct is a shared flag set by other screens; it is reset here before the
        // reload so a product added elsewhere triggers only one reload.
        if(Utility.addProduct==true){
            Utility.addProduct=false;
            if(dailyPlanAmountFragment!=null){
                dailyPlanAmountFragment.recallLoad();
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        getContentResolver().unregisterContentObserver(tableObserver);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the stored locale before the activity inflates any
        // resources.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private void showDialog(View view) {
        // The dialog lists the products fragment's changed subscriptions, so the fragment and its
        // adapter must already exist when the cart is tapped.
        List<Subscriptions> finalData =dailyPlanAmountFragment.adapter.getChangedList();
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(getString(R.string.addedProduct));
        final CartAdapter adapter = new CartAdapter(this, finalData);
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        // The Clear button, which deletes every listed subscription on the server, is added only
        // when the stored role is not "9" and the list has at least one item.
        if (!SharedPreferencesManager.getRole().equals("9") && finalData.size()>0){
            builder.setNeutralButton(getString(R.string.clear), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    deleteAllSubscription (finalData);
                }
            });
        }
        // Tapping an item's own list entry just closes the dialog; CartAdapter's row and cross
        // listeners handle navigation and removal.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogCart = builder.create();
        dialogCart.show();
    }

    /**
     * Sends one bulk delete for the given subscriptions while a non-cancelable progress dialog
     * blocks the screen.
     */
    private void deleteAllSubscription (List<Subscriptions> subscriptionsList){
        ProgressDialog progressdialog = new ProgressDialog(this);
        progressdialog.setMessage(getString(R.string.loadingdot));
        progressdialog.setCancelable(false);
        progressdialog.show();
        Map<String, Object> params = new HashMap<>();
        CustomerLocalServer customerLocalIdServer =new CustomerLocalServer();
        // The local Customer_ID is turned into the server id through the local-to-server id map
        // before being sent.
        params.put("customer_id",customerLocalIdServer.IDLocaltoServer(DailyPlanChangeActivity.this).get(Customer_ID));
        StringBuilder stringBuilder=new StringBuilder();
        // Server ids are joined with commas and no trailing separator, e.g. ids 12 and 40 become
        // "12,40"; an empty list sends "".
        for (int i=0;i<subscriptionsList.size();i++){
            if (stringBuilder.length()!=0) stringBuilder.append(",");
            stringBuilder.append(subscriptionsList.get(i).getServerId());
        }
        params.put("product_id",stringBuilder.toString());
        UserListInterface userListInterface= UserListService.createService(UserListInterface.class, "application/x.cyrovia.v8+json");
        Call<UpdateGenralResponse> deleteSubscriptionsCall= userListInterface.deleteAllSubscriptions(params);
        deleteSubscriptionsCall.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                Utility.dismissProgressDialog(DailyPlanChangeActivity.this,progressdialog);
                if(response.isSuccessful()){
                    Utility.dismissProgressDialog(DailyPlanChangeActivity.this,progressdialog);
                    UpdateGenralResponse responsedata= response.body();
                    // A non-zero status code counts as success: the product index is refreshed and
                    // the screen closes; a zero code shows the server's message and keeps the
                    // screen open.
                    if(responsedata.getStatus_code()!=0){
                        Utility.productIndex(DailyPlanChangeActivity.this);
                        finish();
                    }else{
                        CheckConstraint.getbuilder(DailyPlanChangeActivity.this, responsedata.getMessage());
                    }
                }else{
                    CheckConstraint.getbuilder(DailyPlanChangeActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {

                // IOException and JsonSyntaxException both get the connect-to-internet message;
                // any other error shows its own message.
                if (t instanceof IOException || t instanceof JsonSyntaxException){
                    CheckConstraint.getbuilder(DailyPlanChangeActivity.this, getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(DailyPlanChangeActivity.this, t.getMessage());
                }
                Utility.dismissProgressDialog(DailyPlanChangeActivity.this,progressdialog);
            }

        });
    }

    /**
     * isAdd moves count up or down by one, e.g. a count of 3 becomes 4 on add or 2 on remove, then
     * the badge text is updated and the cart shakes.
     */
    private void addItemToCart(boolean isAdd){
        TextView textNotify=findViewById(R.id.textNotify);
        count = isAdd? count+1: count-1;
        textNotify.setText(String.valueOf(count));
        Animation shake=AnimationUtils.loadAnimation(this,R.anim.shake);
        View relativeLayout=findViewById(R.id.cartRelativeLayout);
        relativeLayout.startAnimation(shake);
    }

    /**
     * Only the badge text is set; the count field is left unchanged, so the next addItemToCart
     * steps from count, not from this value.
     */
    public void addAllItemToCart(int Count){
        TextView textNotify=findViewById(R.id.textNotify);
        textNotify.setText(String.valueOf(Count));
    }

    @Override
    public void onAdd(View view, Subscriptions subscriptionsList) {
        if(dailyPlanAmountFragment!=null){
            dailyPlanAmountFragment.subscribedSubscriptions.add(subscriptionsList);
        }
        addItemToCart(true);
    }

    @Override
    public void onRemove(Subscriptions subscriptionsList) {
        if(dailyPlanAmountFragment!=null){
            dailyPlanAmountFragment.subscribedSubscriptions.remove(subscriptionsList);
        }
        addItemToCart(false);
    }

    /**
     * List adapter for the cart dialog; getCount is the number of subscriptions, and price and gst
     * hold one slot per subscription.
     */
    public class CartAdapter extends BaseAdapter {
        Context mContext;
        List<Subscriptions> subscriptionsList = new ArrayList<>();
        double[] price,gst;

        CartAdapter(Context context , List<Subscriptions> subscriptionsList){
            this.mContext=context;
            this.subscriptionsList=subscriptionsList;
            // Both arrays start at 0.0 and each slot is filled only when getView binds that row.
            price=new double[subscriptionsList.size()];
            gst=new double[subscriptionsList.size()];
        }

        public int getCount() {
            return subscriptionsList.size();
        }

        public Object getItem(int position) {
            return subscriptionsList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is inflated on every call without reusing convertView; rows below the list
         * size show a subscription, and later positions show the tax and total lines.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_cart ,null);
            TextView tv_name,tv_price,tv_date,tv_index;
            ImageView iv_cross;
            tv_index=view.findViewById(R.id.tv_index);
            tv_name = view.findViewById(R.id.tv_name);
            tv_price = view.findViewById(R.id.tv_price);
            tv_date = view.findViewById(R.id.tv_date);
            iv_cross=view.findViewById(R.id.iv_cross);
            tv_date.setVisibility(View.GONE);
            if (position < subscriptionsList.size()) {
                // Label is the product name with its quantity in brackets, e.g. "Milk (2)", and
                // the index is 1-based.
                tv_name.setText(subscriptionsList.get(position).getProductName()+" ("+subscriptionsList.get(position).getQuantity()+")");
                tv_index.setText(String.valueOf(position+1)+".");
                // The date is set inside a try so a failing date format only logs a stack trace;
                // the date view is hidden anyway.
                try {
                    tv_date.setText(subscriptionsList.get(position).getStartDate().format_date_ui());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Rate and tax are looked up by product id and stored for getTotalGst; the price
                // text is set but hidden on product rows.
                price[position]=Utility.getProductRate(subscriptionsList.get(position).getId());
                gst[position]=Utility.getGST(subscriptionsList.get(position).getId());
                tv_price.setVisibility(View.GONE);
                tv_price.setText(Utility.format_amount_in_cur(price[position]));

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Row tap closes the cart and scrolls the products fragment to the row
                        // whose product name matches this entry.
                        if (dialogCart!=null && dialogCart.isShowing()) dialogCart.dismiss();
                        String mProductName = subscriptionsList.get(position).getProductName();
                        if (dailyPlanAmountFragment != null) {
                            int scrollPos = dailyPlanAmountFragment.adapter.getPositionOfProduct(mProductName);
                            dailyPlanAmountFragment.setpositionMethod(DailyPlanChangeActivity.this, scrollPos);
                        }
                    }
                });
                // Cross tap finds the product's position by name, removes it from the fragment's
                // adapter, then scrolls to that position.
                iv_cross.setOnClickListener(v -> {
                    if (dialogCart!=null && dialogCart.isShowing()) dialogCart.dismiss();
                    String mProductName = subscriptionsList.get(position).getProductName();
                    if (dailyPlanAmountFragment != null) {
                        int scrollPos = dailyPlanAmountFragment.adapter.getPositionOfProduct(mProductName);
                        dailyPlanAmountFragment.adapter.removeProduct(scrollPos);
                        dailyPlanAmountFragment.rc_products.getLayoutManager().scrollToPosition(scrollPos);
                    }
                });
            } else if (position == subscriptionsList.size()) {
                // The tax row's label uses the GST string when the country code is "+91" and the
                // generic tax string otherwise.
                if(!Utility.getCountryCode().equalsIgnoreCase("+91")){
                    tv_name.setText(getString(R.string.taxAmount));
                }else{
                    tv_name.setText(getString(R.string.gstAmount));
                }
                tv_index.setVisibility(View.GONE);
                tv_date.setVisibility(View.GONE);
                tv_price.setText(getTotalGst()[0]);
            } else {
                tv_name.setText(R.string.total_amount);
                tv_index.setVisibility(View.GONE);
                tv_date.setVisibility(View.GONE);
                tv_price.setText(getTotalGst()[1]);
            }
            return view;
        }

        /**
         * Sums the filled slots: with gst {1.5, 2.0} and price {10, 20} it returns the formatted
         * 3.5 as the tax and the formatted 33.5 as amount plus tax.
         */
        private String[] getTotalGst() {
            Double gst=0.0,amt=0.0;
            for(double el:this.gst){
                gst+=el;
            }
            for(double el:this.price){
                amt+=el;
            }
            return new String[]{Utility.format_amount_in_cur(gst), Utility.format_amount_in_cur(amt+gst)};
        }
    }

    /**
     * Returns the non-empty strings seen more than once, e.g. ["a","b","a","",""] gives {"a"};
     * set1 tracks everything seen and a failed add marks a repeat.
     */
    private static Set<String> findDuplicates(List<String> listContainingDuplicates){
        final Set<String> setToReturn = new HashSet<>();
        final Set<String> set1 = new HashSet<>();

        for (String each : listContainingDuplicates) {
            if (!set1.add(each) && !TextUtils.isEmpty(each)) setToReturn.add(each);
        }
        return setToReturn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_plan_change);
        dailyPlanChangeActivity = this;
        View cartRelativeLayout=findViewById(R.id.cartRelativeLayout);
        cartRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.sendLog("Cart Button In Add Subscription");
                showDialog(v);
            }
        });
        // getExtras() is dereferenced directly, so every entry to this screen must pass an extras
        // bundle.
        isNotShown=getIntent().getExtras().getBoolean("isNotShown");
        startDate = getIntent().getExtras().getString("START_DATE_SEND_TAG");
        endDate = getIntent().getExtras().getString("END_DATE_SEND_TAG");
        isRangeMode=getIntent().getExtras().getBoolean("EXTRA_SUBSCRIPTION_DATA",false);
        newBool=getIntent().getExtras().getBoolean("new",false);
        viewpager = findViewById(R.id.view_pager);
        tablayout= findViewById(R.id.tab_layout);
        ViewPagerAdapter adapter=new ViewPagerAdapter(getSupportFragmentManager());
        dailyFixAmountFragment=new DailyFixAmountFragment();
        dailyPlanAmountFragment=new DailyPlanAmountFragment();
        Pair <String,Fragment> siblingPair= new Pair<String,Fragment>(getResources().getString(R.string.bill_amount),dailyFixAmountFragment);
        Pair <String,Fragment> productPair= new Pair<String,Fragment>(getResources().getString(R.string.product),dailyPlanAmountFragment);
        // The offscreen limit equals the number of tabs added: two normally, or one when the
        // stored role is "9" and the bill-amount tab is left out.
        int offsetPage=2;
        if (SharedPreferencesManager.getRole().equals("9")){
            offsetPage=1;
        } else {
            adapter.add(siblingPair);
        }
        // The products tab is added after the optional bill-amount tab, so it is the last page in
        // both cases.
        adapter.add(productPair);
        viewpager.setAdapter(adapter);
        viewpager.setOffscreenPageLimit(offsetPage);
        tablayout.setupWithViewPager(viewpager);
        // Both dates feed the toolbar subtitle, so a missing start or end date shows an error
        // toast and finishes the activity.
        if (startDate==null || endDate ==null){
            Toast.makeText(this, getString(R.string.somethingWentWrong), Toast.LENGTH_LONG).show();
            finish();
        }

        mytoolbar= this.findViewById(R.id.my_toolbar);
        setSupportActionBar(mytoolbar);

        getSupportActionBar().setTitle(R.string.title_activity_monthly_subscription);
        setSupportActionBar(mytoolbar);
        Customer_ID = getIntent().getExtras().getInt(Utility.CUSTOMER_ID);
        customerName = getIntent().getExtras().getString("customer_name");
        date = getIntent().getExtras().getString("EXTRA_DATE_SEND_TAG");
        isDefault=getIntent().getExtras().getBoolean("isDefault");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(customerName);

            // Posted so the subtitle and its marquee are set up after the toolbar has been laid
            // out.
            mytoolbar.post(new Runnable() {
                @Override
                public void run() {
                    String start=Utility.getDateMMM(startDate);
                    String end = Utility.getDateMMM(endDate);
                    // Open-ended plans read "start to forever"; a range whose start equals its end
                    // reads "today"; any other range reads "start to end".
                    if (!isRangeMode) mytoolbar.setSubtitle(start + " " + getString(R.string.toForever));
                    else if (startDate.equals(endDate)) mytoolbar.setSubtitle(getString(R.string.today));
                    else mytoolbar.setSubtitle(start + " " + getString(R.string.to) + " " + end);

                    // make the toolbar subtitle scroll as a marquee
                    try {
                        // Reflection reaches the toolbar's private subtitle view to turn on a
                        // repeating marquee; if the field is absent or inaccessible the exception
                        // is ignored and the subtitle stays as plain text.
                        final Field f = mytoolbar.getClass().getDeclaredField("mSubtitleTextView");
                        f.setAccessible(true);
                        TextView mSubtitleTextView = (TextView) f.get(mytoolbar);
                        mSubtitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        mSubtitleTextView.setFocusable(true);
                        mSubtitleTextView.setFocusableInTouchMode(true);
                        mSubtitleTextView.requestFocus();
                        mSubtitleTextView.setSingleLine(true);
                        mSubtitleTextView.setSelected(true);
                        mSubtitleTextView.setMarqueeRepeatLimit(-1);
                    } catch (NoSuchFieldException e) {

                    } catch (IllegalAccessException e) {

                    }


                }
            });
            // Parses the optional EXTRA_DATE_SEND_TAG value into a DateGeneral that is not used
            // afterwards.
            DateGeneral dateGeneral = new DateGeneral();
            if (date != null) dateGeneral.setFromDbDate(date);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the destroyed activity is not reached through it.
        dailyPlanChangeActivity = null;
    }
    /**
     * Holds title and fragment pairs in the order they were added, which sets the tab order and
     * the tab titles.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        List<Pair<String,Fragment>> list=new ArrayList<>();
        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        void add(Pair<String,Fragment> pair){
            list.add( pair);
            // Telling the pager the data changed lets pages be added after the adapter is built.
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

}
