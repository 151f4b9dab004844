/*
 * Shows referral figures in three steps: the stored earnings are formatted once in onCreate, the
 * sign-up and premium counts start at zero and are replaced when the invite-stat request succeeds,
 * and the Paytm line is rebuilt on every onResume. The update button only opens
 * CredentialsActivity, and nothing here writes the Paytm preference.
 */
package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyrovia.common.model.InviteStatResponse;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's referrals: how many invited vendors signed up and bought premium, the earnings, and
 * the Paytm number the earnings are paid to, which CredentialsActivity edits.
 */
public class MyReferralActivity extends AppCompatActivity {
    /**
     * These are fields because the network callback and onResume set them after onCreate returns.
     */
    private TextView tv_signup, tv_premium, tv_paytm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_referral);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.my_referrals);
        tv_signup = findViewById(R.id.total_signup);
        tv_premium = findViewById(R.id.total_premium);
        tv_paytm = findViewById(R.id.tv_paytm);
        // A missing or empty earnings value counts as 0, so a fresh install shows a formatted zero
        // amount rather than failing in parseDouble.
        String earning = SharedPreferencesManager.getSharedString(this, SharedPreferencesManager.KEY_EARNINGS);
        ((TextView) findViewById(R.id.tv_earning)).setText(getString(R.string.earning) + " "
                + Utility.format_amount_in_cur(TextUtils.isEmpty(earning) ? 0 : Double.parseDouble(earning)));
        // Zeros fill both lines until the response arrives, and they stay if it never brings data.
        tv_signup.setText(getString(R.string.invited_friends_signup, "0"));
        tv_premium.setText(getString(R.string.invited_friends_premium, "0"));
        findViewById(R.id.btn_update_paytm).setOnClickListener(v -> startActivity(new Intent(this, CredentialsActivity.class)));
        // The request runs in the background, and Retrofit delivers both callbacks on the main
        // thread, so they can set the views directly.
        UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json").getInviteStat().enqueue(new Callback<InviteStatResponse>() {
            @Override
            public void onResponse(Call<InviteStatResponse> call, Response<InviteStatResponse> response) {
                // A non-2xx reply, an empty body or a body without data leaves the zeros in place
                // with no message.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    tv_signup.setText(getString(R.string.invited_friends_signup, String.valueOf(response.body().getData().getReferrerUserCount())));
                    tv_premium.setText(getString(R.string.invited_friends_premium, String.valueOf(response.body().getData().getPaidUserCount())));
                }
            }

            @Override
            public void onFailure(Call<InviteStatResponse> call, Throwable t) {
                // Only a failed transport, such as no connection, reaches here and shows the
                // dialog.
                CheckConstraint.getbuilder(MyReferralActivity.this, getString(R.string.please_connect_to_internet));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown again after a return from CredentialsActivity.
        tv_paytm.setText(getString(R.string.paytm_number) + ": " + SharedPreferencesManager.getSharedString(this, SharedPreferencesManager.KEY_PAYTM));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to whatever started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context goes through LocaleHelper before anything is inflated, so the layout
        // and getString resolve against the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
