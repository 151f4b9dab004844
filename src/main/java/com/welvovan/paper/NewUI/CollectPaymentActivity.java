/*
 * Reads the customer id, name and balance from the intent, shows the balance and builds the form.
 * Saving validates the amounts, writes one payment row and updates the customer row through the
 * content resolver. It then queues the unique SYNC work and asks whether to open the receipt. For
 * the receipt it checks whether the local payment row is already gone; if not, it waits for a
 * SYNC_COMPLETE event on the LiveBus first. The new balance is computed from the balance passed
 * in, so that extra must be current when the screen opens.
 */
package com.welvovan.paper.NewUI;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import com.cyrovia.common.livebuspackage.LiveBus;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.widget.DateView;
import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.TransactionDisplay;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;

import java.text.ParseException;

/**
 * Records a payment from one customer: the amount received, a discount, the mode, the date and a
 * comment. Like RenewPlanActivity.RecordPayment it writes a local payment row and the customer's
 * new balance, then the SYNC work sends the payment; the receipt is offered once it is sent.
 */
public class CollectPaymentActivity extends AppCompatActivity {
    private int customerId;
    private double balance;
    private EditText et_amount, et_discount, et_comment;
    private Spinner sp_mode;
    private DateView dv_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_payment);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.collect_payment);
        getSupportActionBar().setSubtitle(getIntent().getStringExtra("s_cust_name"));
        // Customer_ID and balance_amt both default to 0 when the extras are missing.
        customerId = getIntent().getIntExtra("Customer_ID", 0);
        balance = getIntent().getDoubleExtra("balance_amt", 0);
        ((TextView) findViewById(R.id.tv_balance)).setText(getString(R.string.current_balance) + ": " + Utility.format_amount_in_cur(balance));
        et_amount = findViewById(R.id.et_amount);
        et_discount = findViewById(R.id.et_discount);
        et_comment = findViewById(R.id.et_comment);
        sp_mode = findViewById(R.id.sp_mode);
        dv_date = findViewById(R.id.dv_date);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_layout, getResources().getStringArray(R.array.payment_mode));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_mode.setAdapter(adapter);
        // The owner may date a payment freely; an agent only with the permission to change it.
        dv_date.setEnabled(!SharedPreferencesManager.isRoleAgent()
                || SharedPreferencesManager.getSharedBooleanPermission(SharedPreferencesManager.KEY_CAN_CHANGE_PAYMENT_DATE));
        findViewById(R.id.btn_save).setOnClickListener(v -> recordPayment());
    }

    private void recordPayment() {
        double paid = Utility.getDoublefromEditText(et_amount);
        double discount = Utility.getDoublefromEditText(et_discount);
        // Only the sum is checked. 0 + 0 and 50 + (-50) are refused, while 0 paid with a 20
        // discount is accepted.
        if (paid + discount <= 0) {
            Toast.makeText(this, R.string.enterCorrectAmount, Toast.LENGTH_SHORT).show();
            return;
        }
        // The chosen day with the current time of day, in the database format.
        DateGeneral day = dv_date.getDateGeneral(), when = new DateGeneral(1);
        when.setYear(day.getYear());
        when.setMonth(day.getMonth());
        when.setDay(day.getDay());
        String timestamp;
        try {
            timestamp = when.format_date_time_db();
        } catch (ParseException e) {
            // If formatting fails, the payment is stamped with the current date and time and the
            // chosen day is dropped.
            timestamp = Utility.getCurrentDateTime();
        }
        // As on the receipts, payment_amount is the whole credit (paid plus discount) and mode
        // is the 1-based position in R.array.payment_mode.
        ContentValues payment_value = new ContentValues();
        payment_value.put("customer_id", customerId);
        payment_value.put("paid_amount", paid);
        payment_value.put("discount", discount);
        payment_value.put("payment_amount", paid + discount);
        payment_value.put("mode", sp_mode.getSelectedItemPosition() + 1);
        payment_value.put("source_name", "You");
        payment_value.put("addition_source", Utility.LOCAL);
        payment_value.put("record_timestamp", timestamp);
        payment_value.put("comment", et_comment.getText().toString().trim());
        payment_value.put("signature", (byte[]) null);
        // The returned URI carries the new row's id, which openReceipt uses later to look the row
        // up.
        Uri payment_uri = getContentResolver().insert(DbContract.payment_Entry.CONTENT_URI, payment_value);

        // Balance 500, paid 300 and discount 50 leave 150. A credit above the balance goes
        // negative: 500 - 600 = -100.
        double remaining = balance - paid - discount;
        ContentValues customer_value = new ContentValues();
        customer_value.put("last_payment_amount", paid + discount);
        customer_value.put("balance_amount", remaining);
        customer_value.put("last_payment_timestamp", timestamp);
        // Unlike the payment row, which stores a number, the customer row stores the mode's
        // display text.
        customer_value.put("last_payment_mode", sp_mode.getSelectedItem().toString());
        customer_value.put("upd_timestamp", Utility.getCurrentDateTime());
        getContentResolver().update(DbContract.customer_Entry.CONTENT_URI, customer_value, "_id = ?", new String[]{String.valueOf(customerId)});

        Utility.PAYMENT_SHAKE = true;
        // With KEEP, nothing new is queued if a SYNC work is already pending or running.
        WorkManager.getInstance().enqueueUniqueWork("SYNC", ExistingWorkPolicy.KEEP, MyApplication.getWorkManagerRequest());
        // The id is read now, while the local row still exists.
        long paymentId = ContentUris.parseId(payment_uri);
        // The dialog cannot be cancelled, so the user must pick either the receipt or closing the
        // screen.
        new AlertDialog.Builder(this)
                .setMessage(R.string.payment_record_success)
                .setCancelable(false)
                .setPositiveButton(R.string.payment_receipt, (d, w) -> openReceipt(paymentId, remaining))
                .setNegativeButton(R.string.ok, (d, w) -> finish())
                .show();
    }

    /**
     * The receipt, with its share and print actions, is read from the server, so it opens once
     * the sync has sent the payment (and deleted the local row).
     */
    private void openReceipt(long paymentId, double remaining) {
        Intent intent = new Intent(this, TransactionDisplay.class)
                .putExtra(Utility.CUSTOMER_ID, customerId)
                .putExtra(Utility.RemainingBalance, String.valueOf(remaining))
                .putExtra("latest", true)
                .putExtra("upper", 2);
        Cursor cursor = getContentResolver().query(DbContract.payment_Entry.CONTENT_URI, new String[]{"_id"}, "_id = ?",
                new String[]{String.valueOf(paymentId)}, null);
        // A null cursor is treated the same as a missing row: the payment counts as sent.
        boolean sent = cursor == null || cursor.getCount() == 0;
        if (cursor != null)
            cursor.close();
        if (sent) {
            startActivity(intent);
            finish();
            return;
        }
        // The wait can be cancelled, and backing out finishes the screen without the receipt.
        ProgressDialog pd = ProgressDialog.show(this, null, getString(R.string.wait), true, true, d -> finish());
        // Observed with this activity as the lifecycle owner, so the observer is tied to this
        // screen.
        LiveBus.Companion.getInstance().getSingleLiveEvent("SYNC_COMPLETE", Boolean.class).observe(this, synced -> {
            // A false event is ignored and the wait goes on.
            if (synced) {
                // The consumed event is removed from the bus before the receipt opens.
                LiveBus.Companion.getInstance().removeEvent("SYNC_COMPLETE");
                Utility.dismissProgressDialog(this, pd);
                startActivity(intent);
                finish();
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
        // Resources of this screen come from the context that LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
