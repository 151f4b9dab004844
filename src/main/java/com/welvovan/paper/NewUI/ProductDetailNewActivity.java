/*
 * Shows one locally stored product and lets the user edit its rates or open the screens that edit
 * its other details. onResume rereads the product row, the bouquet's channels and a bill type from
 * the local database. The rate fragment reports the current rates through onRateLoadFinished,
 * which fills rates. editRates shows one field per rate and passes only the changed amounts to
 * updateRates. updateRates posts them to the server and, on status 1, rewrites the matching
 * open-ended local rate rows. The other buttons open child screens with the product id.
 */
package com.welvovan.paper.NewUI;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.NumberInputFilter;
import com.welvovan.paper.NewsPaper.ProductDescEdit;
import com.welvovan.paper.NewsPaper.ProductExtraRateEdit;
import com.welvovan.paper.NewsPaper.ProductRateDisplayFragment;
import com.welvovan.paper.NewsPaper.ProductwiseCustomerDetails;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.ProductRateInsertRequest;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.collectionitempicker.CollectionPicker;
import com.cyrovia.common.collectionitempicker.Item;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.UpdateGenralResponse;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The product hub: description, delivery charge, the channels of a bouquet and the current rates
 * (ProductRateDisplayFragment), with the ways to edit each, to see the subscribers and to set the
 * product's holidays and status. Rate edits go to the server first and are saved locally after an
 * OK, as the other product edit screens do.
 */
public class ProductDetailNewActivity extends AppCompatActivity implements ProductRateDisplayFragment.FragmentRateListener {

    /**
     * The channels of the shown product when it is a bouquet (its child_ids). ProductDescEdit
     * offers the type "Channel" only while this is empty.
     */
    public static List<Item> itemList = new ArrayList<>();

    /**
     * serverPid stays 0 until the product is synced, and editRates refuses to run while it is 0.
     * billTypeId is read from a rate row and sent with every new rate.
     */
    private int productId, serverPid, billTypeId;
    private String productName = "";
    /**
     * Current rates by frequency, as the fragment last reported them. The fragment appends on every
     * reload, so a later report of the same frequency replaces the earlier one.
     */
    private final Map<Integer, ProductRateInsertRequest> rates = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail_new);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // This assumes the intent carries extras; the product id is the local _id.
        productId = getIntent().getExtras().getInt(Utility.PRODUCT_EXTRA_TAG);
        // The toast shows only on first creation, so a rotation does not repeat it.
        if (getIntent().getBooleanExtra("productAdded", false) && savedInstanceState == null) {
            Toast.makeText(this, R.string.product_added, Toast.LENGTH_SHORT).show();
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_rates, new ProductRateDisplayFragment()).commit();
        }
        findViewById(R.id.tv_edit_rate).setOnClickListener(v -> editRates());
        findViewById(R.id.tv_edit_details).setOnClickListener(v -> open(new Intent(this, ProductDescEdit.class)));
        findViewById(R.id.tv_edit_delivery).setOnClickListener(v -> open(new Intent(this, ProductExtraRateEdit.class)));
        // The subscriber list takes the name and local id under its own extra keys.
        findViewById(R.id.tv_customers).setOnClickListener(v -> startActivity(new Intent(this, ProductwiseCustomerDetails.class)
                .putExtra("product_name", productName).putExtra("EXTRA_PRODUCT_ID", productId)));
        // The status screen receives the product id under its customer-id key, with called_from
        // set to true.
        findViewById(R.id.tv_holidays).setOnClickListener(v -> startActivity(new Intent(this, ChangeCustomerStatusActivity.class)
                .putExtra("EXTRA_CUSTOMER_ID", productId).putExtra("called_from", true)));
    }

    /**
     * Adds the local product id under PRODUCT_EXTRA_TAG to any edit screen opened from here.
     */
    private void open(Intent intent) {
        startActivity(intent.putExtra(Utility.PRODUCT_EXTRA_TAG, productId));
    }

    /**
     * Reloads the product row each time, so the edits made in the child screens show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The same argument array filters both the product query and the rate query.
        String[] args = {String.valueOf(productId)};
        Cursor cursor = getContentResolver().query(DbContract.product_Entry.CONTENT_URI,
                new String[]{"product_name", "product_desc", "delivery_charge_in_cur", "server_pid", "child_ids"}, "_id = ?", args, null);
        // Clearing first stops channels from piling up across resumes. The list also stays empty
        // if the product row is missing.
        itemList.clear();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                productName = cursor.getString(0);
                getSupportActionBar().setTitle(productName);
                ((TextView) findViewById(R.id.tv_product_desc)).setText(cursor.getString(1));
                ((TextView) findViewById(R.id.tv_delivery_charge)).setText(getString(R.string.delivery_charges) + ": " + Utility.format_amount_in_cur(cursor.getDouble(2)));
                serverPid = cursor.getInt(3);
                String childIds = cursor.getString(4);
                if (childIds != null && !childIds.trim().isEmpty()) {
                    // Whitespace is removed before splitting. For example, " 12, 15" gives "12"
                    // and "15", and each is looked up by server product id for its name.
                    for (String id : childIds.replaceAll("\\s", "").split(",")) {
                        itemList.add(new Item(id, CheckConstraint.GetProductNameFromServerId(this, id), true));
                    }
                }
            }
            cursor.close();
        }
        CollectionPicker picker = findViewById(R.id.collection_item_picker);
        picker.setItems(itemList);
        // The picker is given the refreshed list and redrawn on every resume.
        picker.drawItemView();
        // The product table has no bill type; the rates carry it.
        cursor = getContentResolver().query(DbContract.product_rate_Entry.CONTENT_URI, new String[]{"product_bill_type_id"}, "product_id = ?", args, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The query has no order, so this takes whichever rate row comes first. With no
                // rate rows, the value from the earlier resume (0 at first) stays.
                billTypeId = cursor.getInt(0);
            }
            cursor.close();
        }
    }

    @Override
    public void onRateLoadFinished(List<ProductRateInsertRequest> dataToSend) {
        // Each report replaces the whole set, so rates from an earlier product load cannot linger.
        rates.clear();
        for (ProductRateInsertRequest rate : dataToSend) {
            // Frequency 0 marks "no current rate" rows.
            if (rate.getFrequency_id() != 0) {
                // A later rate of the same frequency overwrites the earlier one. The LinkedHashMap
                // keeps the order in which each frequency first appeared, and the dialog uses that
                // order.
                rates.put(rate.getFrequency_id(), rate);
            }
        }
    }

    /**
     * One amount field per current rate; the changed ones are sent as new rates from today.
     */
    private void editRates() {
        // An unsynced product has no server id to send, so the user sees the sync message instead.
        if (!CheckConstraint.checkNotzero(this, serverPid, getString(R.string.sync_not_done))) {
            return;
        }
        if (rates.isEmpty()) {
            CheckConstraint.getbuilder(this, getString(R.string.nothing_to_update));
            return;
        }
        // The label for each rate is taken from this array by frequency id, so the array's order
        // must match the ids.
        String[] frequency = getResources().getStringArray(R.array.frequency_array);
        // The snapshot and the fields list are filled in the same order, so index i in one matches
        // index i in the other when the dialog is confirmed.
        List<ProductRateInsertRequest> current = new ArrayList<>(rates.values());
        List<EditText> fields = new ArrayList<>();
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels. For example, at density 2.0 the side padding is 32 px and the
        // top is 16 px.
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        form.setPadding(pad, pad / 2, pad, 0);
        for (ProductRateInsertRequest rate : current) {
            TextView label = new TextView(this);
            label.setText(Html.fromHtml(frequency[rate.getFrequency_id()]));
            EditText field = new EditText(this);
            field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            field.setFilters(new InputFilter[]{new NumberInputFilter(18, 2)});
            // Each field starts with the current amount, so an untouched field compares equal to
            // it below.
            field.setText(Utility.fmt(rate.getRate()));
            form.addView(label);
            form.addView(field);
            fields.add(field);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(form);
        new AlertDialog.Builder(this)
                .setTitle(R.string.edit_rates)
                .setView(scroll)
                .setPositiveButton(R.string.label_update, (dialog, which) -> {
                    List<ProductRateInsertRequest> changed = new ArrayList<>();
                    try {
                        // If the date fails to parse, the loop never runs, changed stays empty and
                        // the user is told there is nothing to update.
                        String today = new DateGeneral().format_date_db();
                        for (int i = 0; i < current.size(); i++) {
                            double amount = Utility.getDoublefromEditText(fields.get(i));
                            // For example, a rate of 120 left as is sends nothing, while 125
                            // becomes a new rate for that frequency starting today.
                            if (amount != current.get(i).getRate()) {
                                changed.add(new ProductRateInsertRequest(serverPid, current.get(i).getFrequency_id(), amount, today, billTypeId));
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (changed.isEmpty()) {
                        CheckConstraint.getbuilder(this, getString(R.string.nothing_to_update));
                    } else {
                        updateRates(changed);
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    /**
     * The server ends each old rate the day before the new one starts; locally the current row of
     * that frequency takes the new amount and start date.
     */
    private void updateRates(List<ProductRateInsertRequest> changed) {
        Utility.showProgressDialog(this, R.string.updating);
        // This call builds its own service with the v8 media type instead of a shared one.
        UserListService.createService(UserListInterface.class, "application/x.cyrovia.v8+json").ProductRateUpdateServer(changed)
                .enqueue(new Callback<UpdateGenralResponse>() {
                    @Override
                    public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                        Utility.hideProgressDialog();
                        // An HTTP error or an empty body shows the generic server message. A
                        // status other than 1 shows the server's own message.
                        if (!response.isSuccessful() || response.body() == null) {
                            CheckConstraint.getbuilder(ProductDetailNewActivity.this, getString(R.string.server_issue));
                        } else if (response.body().getStatus_code() != 1) {
                            CheckConstraint.getbuilder(ProductDetailNewActivity.this, response.body().getMessage());
                        } else {
                            for (ProductRateInsertRequest rate : changed) {
                                ContentValues values = new ContentValues();
                                values.put("rate_amount", rate.getRate());
                                values.put("start_date", rate.getDate());
                                // Only the local row whose end_date is HIGH_DATE, the open-ended
                                // current rate of that frequency, takes the new amount and start
                                // date. It is matched by the local product id, not by the server
                                // one.
                                getContentResolver().update(DbContract.product_rate_Entry.CONTENT_URI, values, "product_id = ? and frequency_id = ? and end_date = ?",
                                        new String[]{String.valueOf(productId), String.valueOf(rate.getFrequency_id()), Utility.HIGH_DATE});
                            }
                            CheckConstraint.getbuilder(ProductDetailNewActivity.this, getString(R.string.details_update_success));
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                        Utility.hideProgressDialog();
                        // An IOException (network) or a JsonSyntaxException (unreadable reply)
                        // shows the connection message; any other error shows its own message.
                        if (t instanceof IOException || t instanceof JsonSyntaxException) {
                            CheckConstraint.getbuilder(ProductDetailNewActivity.this, getString(R.string.please_connect_to_internet));
                        } else {
                            CheckConstraint.getbuilder(ProductDetailNewActivity.this, t.getMessage());
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
