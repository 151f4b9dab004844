/*
 * Shows the details of one transaction fetched from the server, in one of two layouts. onCreate
 * inflates the layout and hands off to setUpViews, which binds the views, wires the two buttons,
 * reads the "txn_type" extra and calls api_call. api_call reads the "txn_id" extra and sends one
 * of two Retrofit requests, chosen by the type. Type 1 fills the customer panel and keeps the
 * response in transactionDetail, which the go-to-customer button later reads. Any other type fills
 * the bank transfer panel and the list. The progress dialog is shown before the request and
 * dismissed in every callback.
 */
package com.welvovan.paper.NewsPaper;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.Adapter.TransSheetAdapter;
import com.welvovan.paper.NewUI.BuyPremiumActivity;
import com.welvovan.paper.NewUI.CustomerDetailNewActivity;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.CustomerLocalServer;
import com.cyrovia.common.model.JustTxnId;
import com.cyrovia.common.model.TransactionDetailNew;
import com.cyrovia.common.model.TransactionDetailTwo;

import java.text.ParseException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransactionDetailActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView tx_transactionIdType2;
    private TextView tx_bank;
    private RecyclerView lv_balance;
    /**
     * Created anew on every type-2 response, using the full list from that response.
     */
    private TransSheetAdapter balanceSheetAdapter;
    private TextView tx_transferredAmt;
    private RelativeLayout rl_type2;
    private TextView tv_customerName;
    private TextView tv_transaction_id;
    private TextView txt_amount;
    private TextView tv_date;
    private TextView tv_payment_mode;
    private TextView tv_charge;
    private TextView tv_eta;
    private Button btn_gotocustomer;

    /**
     * Created in setUpViews before api_call runs, because api_call shows it straight away.
     */
    private ProgressDialog progressDialog;
    private ClipboardManager clipboard;
    /**
     * Set only by a successful type-1 response. It stays null until then, so the go-to-customer
     * button does nothing before that response arrives.
     */
    private TransactionDetailNew transactionDetail;
    private RelativeLayout rl_bottom;
    private Button btn_Premuim;
    private ScrollView scrollview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail);
        // Must come after setContentView, because every findViewById in setUpViews needs the
        // inflated layout.
        setUpViews();
    }

    private void setUpViews() {
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.transaction_detail_labell);
        }
        tv_customerName = findViewById(R.id.tv_customerName);
        tv_transaction_id = findViewById(R.id.tv_transaction_id);
        tx_transactionIdType2 = (TextView) findViewById(R.id.tx_transactionId);
        tx_bank = (TextView) findViewById(R.id.tx_bank);
        lv_balance = (RecyclerView) findViewById(R.id.lv_balance);
        // A RecyclerView lays out no rows without a layout manager; this one gives a vertical
        // list.
        lv_balance.setLayoutManager(new LinearLayoutManager(this));
        tx_transferredAmt = (TextView) findViewById(R.id.tx_transferredAmt);
        rl_type2 = (RelativeLayout) findViewById(R.id.rl_type2);
        txt_amount = findViewById(R.id.txt_amount);
        btn_Premuim = findViewById(R.id.btn_Premuim);
        scrollview = findViewById(R.id.scrollview);
        rl_bottom = findViewById(R.id.rl_bottom);
        btn_gotocustomer = findViewById(R.id.btn_gotocustomer);
        tv_date = findViewById(R.id.tv_date);

        // The premium button shows only when the first element from Utility.getPremuim is
        // non-null, non-empty and equals "FREE" ignoring case. For example "free" shows it, while
        // "PRO" or null hides it.
        if (Utility.getPremuim(TransactionDetailActivity.this)[0] != null && !Utility.getPremuim(TransactionDetailActivity.this)[0].isEmpty() && Utility.getPremuim(TransactionDetailActivity.this)[0].equalsIgnoreCase("FREE"))
            btn_Premuim.setVisibility(View.VISIBLE);
        else
            btn_Premuim.setVisibility(View.GONE);

        btn_Premuim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I = new Intent(TransactionDetailActivity.this, BuyPremiumActivity.class);
                startActivity(I);
            }
        });

        btn_gotocustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a tap before the type-1 response has been stored, or when that
                // response had no data.
                if (transactionDetail != null && transactionDetail.getData() != null) {
                    CustomerLocalServer customerLocalServer = new CustomerLocalServer();
                    // Map the server customer id to the local one
                    int localCustomerId = customerLocalServer.IDServertoLocal(TransactionDetailActivity.this).get(transactionDetail.getData().getCustomer_id());
                    // Opens the customer screen with the local id under CUSTOMER_EXTRA_TAG and the
                    // name under "customer_name".
                    Intent I = new Intent(TransactionDetailActivity.this, CustomerDetailNewActivity.class);
                    I.putExtra(Utility.CUSTOMER_EXTRA_TAG, localCustomerId);
                    I.putExtra("customer_name", transactionDetail.getData().getName());
                    startActivity(I);
                }
            }
        });

        tv_payment_mode = findViewById(R.id.tv_payment_mode);
        tv_charge = findViewById(R.id.tv_charge);
        tv_eta = findViewById(R.id.tv_eta);
        progressDialog = new ProgressDialog(TransactionDetailActivity.this);
        // Needs a non-null extras bundle. A missing "txn_type" reads as 0, which takes the
        // non-type-1 branch in api_call.
        int type = getIntent().getExtras().getInt("txn_type");
        api_call(type);
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    }

    private void api_call(int type) {
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        UserListInterface apiService = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v8+json");
        // The same JustTxnId body, built from the "txn_id" extra, is handed to both request
        // builders below.
        int tran_id = getIntent().getExtras().getInt("txn_id");
        JustTxnId int_tran_id = new JustTxnId();
        int_tran_id.setTxn_id(tran_id);
        // Both Call objects are created, but only the one matching the type is enqueued.
        Call<TransactionDetailNew> call = apiService.GetTransDetail(int_tran_id);
        Call<TransactionDetailTwo> call2 = apiService.GetTransDetaiTwo(int_tran_id);
        // Type 1 shows the scroll view with customer details. Every other value shows rl_type2 and
        // hides the customer button. rl_bottom is visible in both cases.
        if (type == 1) {
            scrollview.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.VISIBLE);
            rl_type2.setVisibility(View.GONE);
            call.enqueue(new Callback<TransactionDetailNew>() {
                @Override
                public void onResponse(Call<TransactionDetailNew> call, Response<TransactionDetailNew> response) {
                    // Any exception from dismiss is printed and ignored, so the response is still
                    // handled.
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A non-2xx response leaves every view as it was and shows no message.
                    if (response.isSuccessful()) {
                        transactionDetail = response.body();
                        if (transactionDetail != null && transactionDetail.getData() != null) {
                            tv_customerName.setText(transactionDetail.getData().getName());
                            tv_transaction_id.setText(transactionDetail.getData().getTxn_id());
                            txt_amount.setText(Utility.format_amount_in_cur(transactionDetail.getData().getTxn_amount()));
                            // If Utility cannot parse the stored date, the raw date string is
                            // shown instead.
                            try {
                                tv_date.setText(Utility.format_date_ui_from_db(transactionDetail.getData().getTxn_date()));
                            } catch (ParseException e) {
                                tv_date.setText(transactionDetail.getData().getTxn_date());
                                e.printStackTrace();
                            }
                            tv_payment_mode.setText(transactionDetail.getData().getPayment_mode());
                            // Charges go through the same currency formatter as the amount.
                            tv_charge.setText(Utility.format_amount_in_cur(transactionDetail.getData().getCharges()));
                            tv_eta.setText(transactionDetail.getData().getEta());
                        }
                    }
                }

                @Override
                public void onFailure(Call<TransactionDetailNew> call, Throwable t) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            scrollview.setVisibility(View.GONE);
            rl_bottom.setVisibility(View.VISIBLE);
            btn_gotocustomer.setVisibility(View.GONE);
            rl_type2.setVisibility(View.VISIBLE);
            call2.enqueue(new Callback<TransactionDetailTwo>() {
                @Override
                public void onResponse(Call<TransactionDetailTwo> call, Response<TransactionDetailTwo> response) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (response.isSuccessful()) {
                        TransactionDetailTwo transactionDetailTwo = response.body();
                        if (transactionDetailTwo != null) {
                            List<TransactionDetailTwo.TransactionData> data = transactionDetailTwo.getData();
                            // Only the first entry fills the bank id, bank and transferred amount.
                            // An empty list leaves those fields blank but still gets an adapter,
                            // giving an empty list view.
                            if (data.size() > 0) {
                                tx_transactionIdType2.setText(data.get(0).getBank_txn_id());
                                tx_bank.setText(data.get(0).getBank());
                                tx_transferredAmt.setText(Utility.format_amount_in_cur(data.get(0).getTransferred_amount()));
                            }
                            balanceSheetAdapter = new TransSheetAdapter(data, TransactionDetailActivity.this);
                            lv_balance.setAdapter(balanceSheetAdapter);
                        }
                    }
                }

                @Override
                public void onFailure(Call<TransactionDetailTwo> call, Throwable t) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button and returns to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleHelper.onAttach before the activity attaches,
        // so resource lookups such as the title use the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
