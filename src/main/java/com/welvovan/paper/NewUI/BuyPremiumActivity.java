/*
 * Starts the plans request as soon as the screen is created and binds its result to the list. The
 * buy button does not depend on the list: each press asks the server for a payment link and hands
 * it to an app that handles ACTION_VIEW. Both requests use the v9 media type and GetRequest(0). A
 * failed call shows the no-connection message; an unsuccessful plans response leaves the list
 * empty with no message.
 */
package com.welvovan.paper.NewUI;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.common.model.AllPlan;
import com.cyrovia.common.model.GetRequest;
import com.cyrovia.common.model.RenewalPaymentResponse;
import com.welvovan.paper.Adapter.PlanAdapter;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the plans the server offers and opens its payment page in the browser. The extra "From"
 * is 0 to buy premium and 1 for an add-on. The plan itself changes only when the server reports
 * it in the profile, which the next profile fetch brings in.
 */
public class BuyPremiumActivity extends AppCompatActivity {
    private static final String MEDIA_TYPE = "application/x.cyrovia.v9+json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_premium);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only the title depends on From: 1 gives the add-on title, and any other value, including
        // a missing extra, gives premium.
        getSupportActionBar().setTitle(getIntent().getIntExtra("From", 0) == 1 ? R.string.getAddOn : R.string.getPremium);
        RecyclerView rv_plans = findViewById(R.id.rv_plans);
        rv_plans.setLayoutManager(new LinearLayoutManager(this));
        // The button works before the plans load and takes no plan from the list.
        findViewById(R.id.btn_buy).setOnClickListener(v -> openPaymentLink());
        UserListService.createService(UserListInterface.class, MEDIA_TYPE).FetchAllPlans(new GetRequest(0)).enqueue(new Callback<AllPlan>() {
            @Override
            public void onResponse(Call<AllPlan> call, Response<AllPlan> response) {
                // Without a successful body with data the RecyclerView never gets an adapter.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null)
                    rv_plans.setAdapter(new PlanAdapter(BuyPremiumActivity.this, response.body().getData()));
            }

            @Override
            public void onFailure(Call<AllPlan> call, Throwable t) {
                CheckConstraint.getbuilder(BuyPremiumActivity.this, getString(R.string.please_connect_to_internet));
            }
        });
    }

    /** The same payment link as the drawer's renewal. */
    private void openPaymentLink() {
        // The toast comes first because the link arrives asynchronously.
        Toast.makeText(this, R.string.fetching_link, Toast.LENGTH_SHORT).show();
        UserListService.createService(UserListInterface.class, MEDIA_TYPE).FetchRenewalPaymentLink(new GetRequest(0)).enqueue(new Callback<RenewalPaymentResponse>() {
            @Override
            public void onResponse(Call<RenewalPaymentResponse> call, Response<RenewalPaymentResponse> response) {
                RenewalPaymentResponse body = response.body();
                // A link is used only with status 1 and a present, non-empty link. Any other case
                // shows the server's message, or a generic one when there is none.
                if (response.isSuccessful() && body != null && body.getStatus_code() == 1 && body.getData() != null
                        && body.getData().getPayment_link() != null && !body.getData().getPayment_link().isEmpty()) {
                    // As the drawer's renewal does, the profile is marked to be fetched again.
                    Utility.Profile_Api_Hit = true;
                    // The page opens outside the app, and this screen stays open behind it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(body.getData().getPayment_link())));
                } else
                    CheckConstraint.getbuilder(BuyPremiumActivity.this, body != null && body.getMessage() != null
                            ? body.getMessage() : getString(R.string.somethingWentWrong));
            }

            @Override
            public void onFailure(Call<RenewalPaymentResponse> call, Throwable t) {
                // Every transport failure is reported as no connection, whatever the cause.
                CheckConstraint.getbuilder(BuyPremiumActivity.this, getString(R.string.please_connect_to_internet));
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
