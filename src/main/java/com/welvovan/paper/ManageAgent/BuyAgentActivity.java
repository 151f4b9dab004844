/*
 * Lets the user pick a quantity of agent or company slots, shows the total price, and requests a
 * payment link that is then opened in a browser. The per-unit rate and the buy type come from
 * intent extras; the type company selects the company titles and payment endpoint, and any other
 * value selects the agent ones. The plus and minus buttons edit the quantity field, and a
 * TextWatcher on that field recomputes the pay label as rate times quantity. Pressing pay with a
 * quantity above zero posts it and, once a valid link arrives, leaves this screen.
 */
package com.welvovan.paper.ManageAgent;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvovan.paper.ManageAgent.AddAgentActivity.GetAgentCountAndPaymentResponse;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuyAgentActivity extends AppCompatActivity {

    private EditText tvquantity;
    private ImageButton tvaddquantity, tvsub;
    private TextView labeldes;
    private Button btpay;
    /**
     * Price per unit as a float, converted from the int rate extra and multiplied by the quantity
     * for the pay label.
     */
    private Float amount;
    private ProgressDialog pd;
    /**
     * Buy type from the intent; it is compared case-insensitively with company, and any other
     * value is treated as an agent purchase.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_agent);
        btpay = findViewById(R.id.bt_pay);
        tvaddquantity = findViewById(R.id.tv_add_quantity);
        tvquantity = findViewById(R.id.tv_quantity);
        tvsub = findViewById(R.id.tv_sub);
        labeldes = findViewById(R.id.label_des);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Bundle.getInt returns 0 when the key is absent, which makes every total zero.
        Integer temp = getIntent().getExtras().getInt(Utility.AGENT_RATE);
        amount = (float) temp;
        type = getIntent().getExtras().getString(Utility.BUY_TYPE);
        getSupportActionBar().setHomeButtonEnabled(true);
        if (type.equalsIgnoreCase("company")) {
            getSupportActionBar().setTitle(R.string.label_buy_company_limit);
            labeldes.setText(R.string.set_company_quantity);
        } else {
            getSupportActionBar().setTitle(R.string.title_buy_agent);
            labeldes.setText(R.string.set_agent_quantity);
        }
        // The initial label is priced for one unit until the watcher recomputes it, e.g. a rate of
        // 150 passes 150.0 to format_amount_in_cur.
        btpay.setText(getString(R.string.pay, Utility.format_amount_in_cur(1 * amount)));
        tvaddquantity.setOnClickListener(view -> {
            // An empty field becomes 1, otherwise the number goes up by one, e.g. 4 becomes 5;
            // each setText fires the watcher and updates the price.
            if (TextUtils.isEmpty(tvquantity.getText().toString())) {
                tvquantity.setText("1");
            } else {
                Integer val = Integer.parseInt(tvquantity.getText().toString());
                val = val + 1;
                tvquantity.setText(val + "");
            }
        });
        tvsub.setOnClickListener(view -> {
            // An empty field is set to zero formatted by the default-locale NumberFormat;
            // otherwise decrements stop at zero, so 1 becomes 0 and a further press leaves 0
            // unchanged.
            if (TextUtils.isEmpty(tvquantity.getText().toString())) {
                tvquantity.setText(NumberFormat.getInstance().format(0));
            } else {
                Integer val = Integer.parseInt(tvquantity.getText().toString());
                val = val - 1;
                if (val > -1) {
                    tvquantity.setText(val + "");
                }
            }
        });
        tvquantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Keeps the pay label in step with the field, e.g. rate 150 and text 3 give 450.0;
            // empty text is priced as zero.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    if (!TextUtils.isEmpty(charSequence)) {
                        Integer amt = Integer.parseInt(charSequence.toString());
                        btpay.setText(getString(R.string.pay, Utility.format_amount_in_cur(amount * amt)));
                    } else {
                        btpay.setText(getString(R.string.pay, Utility.format_amount_in_cur(amount * 0)));
                    }
                } catch (Exception e) {
                    // The catch repeats the same parse, so text that failed once fails again, is
                    // only printed, and the label keeps its previous value.
                    try {
                        if (!TextUtils.isEmpty(charSequence)) {
                            Integer amt = Integer.parseInt(charSequence.toString());
                            btpay.setText(getString(R.string.pay, Utility.format_amount_in_cur(amount * amt)));
                        } else {
                            btpay.setText(getString(R.string.pay, Utility.format_amount_in_cur(amount * 0)));
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pays only for a non-empty quantity above zero; empty, 0 or negative text does
                // nothing.
                if (!(TextUtils.isEmpty(tvquantity.getText())) && Integer.parseInt(tvquantity.getText().toString()) > 0) {
                    buyAgent();
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a non-cancelable progress dialog and posts the quantity under qty as the raw field
     * text. A reply with status code 1 and a non-empty link opens the link and finishes; any other
     * reply only dismisses the dialog, leaving the user on this screen.
     */
    private void buyAgent() {
        pd = new ProgressDialog(BuyAgentActivity.this);
        pd.setMessage(getString(R.string.loadingdot));
        pd.setCancelable(false);
        pd.show();
        Map<String, Object> map = new HashMap<>();
        map.put("qty", tvquantity.getText().toString());
        UserListInterface userListInterface = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        Call<GetAgentCountAndPaymentResponse> checckIfAgentOrNot;
        // Uses the same case-insensitive type test as onCreate, so the title shown and the
        // endpoint chosen always match.
        if (type.equalsIgnoreCase("company")) {
            checckIfAgentOrNot = userListInterface.getPaymentLinkCompany(map);

        } else {
            checckIfAgentOrNot = userListInterface.getPaymentLink(map);

        }
        checckIfAgentOrNot.enqueue(new Callback<GetAgentCountAndPaymentResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetAgentCountAndPaymentResponse> call, @NonNull Response<GetAgentCountAndPaymentResponse> response) {
                Utility.dismissProgressDialog(BuyAgentActivity.this, pd);
                if (response.isSuccessful() && response.body() != null && response.body().getStatusCode() == 1) {
                    String link = response.body().getData().getPayment_link();
                    if (!TextUtils.isEmpty(link)) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        // NEW_TASK starts the browser in its own task, and the package line first
                        // pins the intent to Chrome.
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        browserIntent.setPackage("com.android.chrome");
                        try {
                            startActivity(browserIntent);
                        } catch (ActivityNotFoundException ex) {
                            // Chrome browser presumably not installed so allow user to choose instead
                            browserIntent.setPackage(null);
                            startActivity(browserIntent);
                        }
                        // close this activity
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetAgentCountAndPaymentResponse> call, @NonNull Throwable t) {
                Utility.dismissProgressDialog(BuyAgentActivity.this, pd);
                // Connection errors and unparseable bodies show the generic connection message;
                // anything else shows the throwable's own message.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(BuyAgentActivity.this, getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(BuyAgentActivity.this, t.getMessage());
                }

            }
        });

    }
}
