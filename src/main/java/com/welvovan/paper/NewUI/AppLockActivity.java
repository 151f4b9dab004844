/*
 * Lets the user turn the app lock on or off, but only after confirming the device credential. The
 * switch always shows the stored KEY_IS_LOCK_ENABLE flag. A tap opens the system credential
 * screen, and the flag is flipped in onActivityResult only when that screen returns RESULT_OK,
 * after which the activity closes. If the confirmation screen cannot be launched, the security
 * settings screen opens instead.
 */
package com.welvovan.paper.NewUI;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.R;

public class AppLockActivity extends AppCompatActivity {
    /**
     * Passed with the credential screen and matched in onActivityResult. It must differ from
     * SECURITY_SETTING_REQUEST_CODE so the two results can be told apart.
     */
    private static final int LOCK_REQUEST_CODE = 4321;

    private Switch switch_lockApp;

    private static final String TAG = "AppLockActivity";
    private Context mContext = this;
    private static final int SECURITY_SETTING_REQUEST_CODE = 4333;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.manage_app_lock);
        setSupportActionBar(toolbar);
        switch_lockApp = findViewById(R.id.switch_lockApp);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // The switch mirrors the saved flag. The setting changes only through onActivityResult,
        // never from the switch itself.
        if (SharedPreferencesManager.getSharedBoolean(mContext, SharedPreferencesManager.KEY_IS_LOCK_ENABLE))
            switch_lockApp.setChecked(true);
        else
            switch_lockApp.setChecked(false);

        switch_lockApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A tap never changes the setting directly. Authentication is launched, and the
                // switch is then pushed back to the stored value until a confirmed result flips
                // it.
                authenticateApp();
                if (SharedPreferencesManager.getSharedBoolean(mContext, SharedPreferencesManager.KEY_IS_LOCK_ENABLE))
                    switch_lockApp.setChecked(true);
                else
                    switch_lockApp.setChecked(false);

            }
        });
    }

    private void authenticateApp() {
        Intent intent = null;
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // Builds the system confirm-credential intent from a title and a description string. If no
        // KeyguardManager is available, the intent stays null.
        if (km != null)
            intent = km.createConfirmDeviceCredentialIntent(getString(R.string.patternPINFingerPrintMsg), getString(R.string.unlockBIX42));
        // If launching the confirmation screen throws, the system security settings open instead
        // so a screen lock can be set up. A failure there is only logged.
        try {
            startActivityForResult(intent, LOCK_REQUEST_CODE);
        } catch (Exception e) {
            Intent intent1 = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            try {
                startActivityForResult(intent1, SECURITY_SETTING_REQUEST_CODE);
            } catch (Exception ex) {
                Log.e(TAG, "authenticateApp: " + ex.getMessage());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOCK_REQUEST_CODE:
                // Any result other than RESULT_OK, such as the user backing out, leaves the flag
                // unchanged.
                if (resultCode == RESULT_OK) {
                    // Inverts the stored flag, so true becomes false and false becomes true, each
                    // with a matching toast. finish() then leaves the screen, so the switch is not
                    // redrawn here.
                    if (SharedPreferencesManager.getSharedBoolean(mContext, SharedPreferencesManager.KEY_IS_LOCK_ENABLE)) {
                        SharedPreferencesManager.setSharedBoolean(mContext, SharedPreferencesManager.KEY_IS_LOCK_ENABLE, false);
                        Toast.makeText(mContext, getString(R.string.lockDisabled), Toast.LENGTH_SHORT).show();
                    } else {
                        SharedPreferencesManager.setSharedBoolean(mContext, SharedPreferencesManager.KEY_IS_LOCK_ENABLE, true);
                        Toast.makeText(mContext, getString(R.string.lockEnabled), Toast.LENGTH_SHORT).show();
                    }
                    finish();
                } else {
                    // Authentication failed
                    Log.e(TAG, "onActivityResult: failed");
                }
                break;
            // After returning from security settings, the code only logs if there is still no
            // secure keyguard. The user must tap the switch again to authenticate.
            case SECURITY_SETTING_REQUEST_CODE:
                // check if a device credential is now set
                if (!isDeviceSecure()) {
                    Log.e(TAG, "onActivityResult: cancelled");
                }
                break;
        }
    }

    /**
     * True only when a KeyguardManager is available and it reports a secure keyguard.
     */
    private boolean isDeviceSecure() {
        KeyguardManager manager = ((KeyguardManager)
                getSystemService(Context.KEYGUARD_SERVICE));
        return (manager != null) && manager.isKeyguardSecure();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow, enabled in onCreate, closes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Passes the base context through LocaleHelper before attaching, so this activity's
        // resources come from the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
