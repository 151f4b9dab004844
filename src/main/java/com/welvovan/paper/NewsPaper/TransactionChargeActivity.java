/*
 * Shows payment gateway charges as one tab per gateway, loaded from the server. onCreate wires the
 * toolbar, the premium button and an empty pager adapter, then getSuiteCommision requests the data
 * for the stored user id. On success each returned entry becomes a SuiteFragment paired with its
 * gateway name, and the tab layout is bound to the pager. On failure a message dialog appears
 * instead.
 */
package com.welvovan.paper.NewsPaper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welvovan.paper.NewUI.BuyPremiumActivity;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.SuiteCommission;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransactionChargeActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Reassigned for every entry, so it refers only to the fragment of the last tab.
     */
    private SuiteFragment suiteFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_charge);
        // Plays the slide-in-from-right transition as this screen opens.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setUpViews();
        getSuiteCommision();
    }

    private void setUpViews() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.paymentGatewayCharge));
        }
        Button transaction = findViewById(R.id.btn_transaction);
        transaction.setOnClickListener(v -> {
            startActivity(new Intent(TransactionChargeActivity.this, BuyPremiumActivity.class));
        });
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Created empty here; tabs are added only when the commission response arrives.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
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
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Finishes directly without calling super, with the same effect as the toolbar's home button.
     */
    @Override
    public void onBackPressed() {
        finish();

    }

    private void getSuiteCommision() {
        ProgressDialog progressDialog = new ProgressDialog(TransactionChargeActivity.this);
        progressDialog.setMessage(getString(R.string.loadingdot));
        progressDialog.setCancelable(false);
        // Not cancelable, so the screen stays blocked until onResponse or onFailure dismisses the
        // dialog.
        progressDialog.show();

        // The stored did value is sent as the request's user_id parameter.
        int did =  SharedPreferencesManager.getSharedInt(TransactionChargeActivity.this,"did");

        Map<String, Object> params = new HashMap<>();

        params.put("user_id", did);

        UserListInterface userListInterface = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v8+json");
        Call<SuiteCommission> commissionCall = userListInterface.FetchSuiteCommision(params);


        commissionCall.enqueue(new Callback<SuiteCommission>() {
            @Override
            public void onResponse(@NotNull Call<SuiteCommission> call, @NotNull Response<SuiteCommission> response) {
                Utility.dismissProgressDialog(TransactionChargeActivity.this, progressDialog);
                // An unsuccessful status or a missing body only dismisses the dialog; no tabs are
                // built and no message is shown.
                if (response.isSuccessful() && response.body() != null && response.body().getMaindata() != null) {

                    List<SuiteCommission.Data> dataList = response.body().getMaindata();
                    int i;
                    // Each entry adds a tab titled by its pg_name. An entry without inner data gets
                    // an untitled tab, matching the null check the fragment performs.
                    for (i = 0; i < dataList.size(); i++) {
                        SuiteCommission.Data data = dataList.get(i);
                        suiteFragment = new SuiteFragment(data);
                        String title = data.getData() != null ? data.getData().getPg_name() : null;
                        Pair<String, Fragment> pair = new Pair<String, Fragment>(title, suiteFragment);
                        viewPagerAdapter.add(pair);
                    }

                    // Calling setupWithViewPager before setAdapter still works, because the tab
                    // layout follows adapter changes on the pager and fills its tabs once the
                    // adapter is set.
                    tabLayout.setupWithViewPager(viewPager);
                    viewPager.setAdapter(viewPagerAdapter);
                }
            }

            @Override
            public void onFailure(@NotNull Call<SuiteCommission> call, @NotNull Throwable t) {
                Utility.dismissProgressDialog(TransactionChargeActivity.this, progressDialog);
                // Network errors and malformed JSON both show the connect-to-internet message; any
                // other error shows its own message text.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(TransactionChargeActivity.this, getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(TransactionChargeActivity.this, t.getMessage());
                }

            }
        });
    }

    /**
     * Keeps title and fragment pairs in insertion order. Each add notifies the pager, so the page
     * count follows the list.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        final List<Pair<String, Fragment>> list = new ArrayList<>();

        ViewPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        void add(Pair<String, Fragment> data) {
            list.add(data);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the gateway name, or null for an entry without inner data.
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
