/*
 * Sets a message and a single button according to one stored flag. When the web dashboard is on,
 * it explains how to log in and shares the address. When it is off, the button opens contact with
 * support.
 */
package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvovan.paper.R;

/**
 * The web dashboard. With WEB_DASHBOARD_YN set it tells where to log in and shares the address
 * (to open it on a computer); otherwise it offers to contact support to turn it on.
 */
public class DesktopActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desktop);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.web_dashboard);
        TextView tv_message = findViewById(R.id.tv_message);
        Button btn_action = findViewById(R.id.btn_action);
        // The address both shown and shared comes from the server_url resource.
        String url = getString(R.string.server_url);
        // Only a stored value of exactly 1 counts as on. Any other value, including an unset
        // default, shows the off text.
        if (SharedPreferencesManager.getSharedInt(this, SharedPreferencesManager.WEB_DASHBOARD_YN) == 1) {
            // web_dashboard_on is formatted with two arguments: the address, then the mobile
            // number stored for this user.
            tv_message.setText(getString(R.string.web_dashboard_on, url, SharedPreferencesManager.getSharedString(this, SharedPreferencesManager.KEY_MOBILE)));
            btn_action.setText(R.string.share);
            // The share goes through a chooser, so the user picks the receiving app each time.
            // Only the address is sent, as plain text.
            btn_action.setOnClickListener(v -> startActivity(Intent.createChooser(
                    new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url), getString(R.string.share))));
        } else {
            tv_message.setText(R.string.web_dashboard_off);
            btn_action.setText(R.string.ContactUs);
            // In the off state, the same button opens support contact instead of sharing.
            btn_action.setOnClickListener(v -> Utility.openWhatsappBixAppNo(this));
        }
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
     * Gives this screen the language stored by LocaleHelper.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
