/*
 * Lists customers with an active subscription to one product, grouped by locality, and shows the
 * summed quantity above the list. The product id and name arrive as intent extras in onCreate.
 * onResume restarts loader 0, whose query filters by that id. onLoadFinished totals the qty column
 * and then hands the cursor to ProductWiseCustomerLocalityAdapter. Tapping a customer row opens
 * CustomerDetailNewActivity with that customer's id, while header rows are ignored.
 */
package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.welvovan.paper.NewUI.CustomerDetailNewActivity;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;

public class ProductwiseCustomerDetails extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String[] CUSTOMER_BILL_COLUMNS = {
            // The id is qualified with the table name, since the query joins
            // the subscription and customer tables
            "customer._id",
            "full_name",
            "qty",
            "locality"

    };


    // Indexes of above columns
    static final int COL_FULL_NAME = 1;
    /**
     * These are indexes into CUSTOMER_BILL_COLUMNS. The adapter reads the same positions as
     * literal numbers, so reordering the array means changing both places.
     */
    static final int COL_LOCALITY = 3;
    /**
     * Index 2 is qty, which onLoadFinished sums for the total label.
     */
    static final int COL_COUNT = 2;


    private static final int COL_CUSTOMER_ID = 0;
    private ListView mUserListView;
    private ProductWiseCustomerLocalityAdapter mProductwiseCustomerLocalityAdapter;
    private TextView tv_count;
    private Toolbar toolbar;
    private int product_id;
    private String product_name;

    @Override
    public Loader<Cursor> onCreateLoader(int loaderID, Bundle args) {
        // product_id is concatenated straight into the SQL and stays 0 when no extras arrived.
        // Only rows with active_yn = 1 and a subscription end_date equal to Utility.HIGH_DATE
        // match.
        String WHERE_CLAUSE = "active_yn = 1 and product_id = " + product_id
                + " and subscription.end_date = '" + Utility.HIGH_DATE + "'";
        // Sorting by trimmed, lower-cased locality keeps rows of one locality next to each other,
        // so they arrive together under one header. seq_no then orders customers within it.
        return new CursorLoader(this, DbContract.join_Entry.CONTENT_URI_SUBSCRIPTION_WITH_CUSTOMER,
                CUSTOMER_BILL_COLUMNS, WHERE_CLAUSE, null, "LOWER(trim(locality))  ASC , seq_no ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // For a null cursor the total label keeps its previous text, and the adapter still
        // receives null.
        if (cursor != null) {

            float total_qty = 0f;
            int count = cursor.getCount();
            if (count != 0) {
                // For qty values 2, 1.5 and 3 the total becomes 6.5. The loop leaves the cursor
                // past its last row, which does not matter because the adapter moves the cursor to
                // each position when it binds.
                while (cursor.moveToNext()) {
                    total_qty = total_qty + cursor.getFloat(COL_COUNT);
                }
            }
            tv_count.setText(getString(R.string.total_count, Utility.format_amount_float(total_qty)));
        }
        mProductwiseCustomerLocalityAdapter.swapCursor(cursor);
        mUserListView.setFastScrollEnabled(true);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mProductwiseCustomerLocalityAdapter.swapCursor(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productwise_customer_details);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            product_name = extras.getString("product_name");
            product_id = extras.getInt("EXTRA_PRODUCT_ID");
        }

        toolbar = findViewById(R.id.my_toolbar_product_wise_customer);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        TextView titleTV = findViewById(R.id.toolbar_title);
        titleTV.setText(product_name);
        tv_count = findViewById(R.id.product_count);

        // setup listview adapter
        mProductwiseCustomerLocalityAdapter = new ProductWiseCustomerLocalityAdapter(ProductwiseCustomerDetails.this, null);
        // Set up customer list
        mUserListView = findViewById(R.id.lv_product_wise_customer);
        TextView emptyView = findViewById(R.id.fcl_tv_empty_list);
        mUserListView.setEmptyView(emptyView);
        mUserListView.setAdapter(mProductwiseCustomerLocalityAdapter);


        mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View view, int position, long id) {

                ProductWiseCustomerLocalityAdapter loc_adapter = (ProductWiseCustomerLocalityAdapter) l.getAdapter();
                // Section headers map to -99 here, so only real customer rows open the detail
                // screen.
                int posFromCursor = loc_adapter.getCursorPositionWithoutSections(position);
                // -99 marks a section header
                if (posFromCursor != -99) {
                    // getItemAtPosition returns the adapter's cursor moved to this row, so column
                    // 0 holds the customer._id of the tapped entry.
                    Cursor cursor = (Cursor) l.getItemAtPosition(position);
                    if (cursor != null) {

                        Intent intent = new Intent(ProductwiseCustomerDetails.this, CustomerDetailNewActivity.class);
                        intent.putExtra(Utility.CUSTOMER_EXTRA_TAG, cursor.getInt(COL_CUSTOMER_ID));
                        startActivity(intent);
                    }
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting instead of initialising reruns the query on every resume, including after
        // returning from a customer's detail screen.
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Proceed to attach base context with our locale modifications
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
