/*
 * Starts ExportContactsService and stores a yes/no choice under KEY_SAVE_CONTACT, with both
 * actions gated on the write-contacts permission. The save button and the permission-result
 * callback for request code 5 run the same start logic. That logic uses startForegroundService on
 * Android 8.0 and later and startService before that. The switch mirrors the stored preference: it
 * is read on create and again after each request-code-5 result, and tapping its row flips the
 * switch and the preference together. On every resume, a cursor loader over the customer content
 * URI is restarted.
 */
package com.welvovan.paper.NewsPaper;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.service.ExportContactsService;

public class ExportContacts extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Projection for the customer query; only these four columns are requested.
     */
    private static final String[] fields = {
            "full_name",
            "email",
            "mobile1",
            "mobile2"
    };
    private Context mContext;
    private Button btn_cancel, btn_ok;
    private Switch switch_export_contact;
    /**
     * Holds the raw preference string. Only a case-insensitive "yes" checks the switch, so a
     * missing value (default "no") or any other text leaves it off.
     */
    private String save_or_not;
    private LinearLayout rl_save;
    private MarshMallowPermission marshMallowPermission;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 5 is handled; results for other codes just reach the superclass.
        switch (requestCode) {
            case 5: {
                // Re-checks the permission rather than reading grantResults, so a denial simply
                // skips starting the service.
                if (marshMallowPermission.checkPermissionForWRITE_CONTACTS()) {
                    Intent intent = new Intent(mContext, ExportContactsService.class);
                    // Android 8.0 (API 26) restricts starting services from the background, so on
                    // those versions the service is started as a foreground service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(intent);
                    } else {
                        startService(intent);
                    }
                }
                // Runs whether or not the permission was granted, bringing the switch back in line
                // with the stored choice.
                save_or_not = SharedPreferencesManager.getSharedString(this, SharedPreferencesManager.KEY_SAVE_CONTACT, "no");
                switch_export_contact.setChecked(save_or_not.equalsIgnoreCase("yes"));
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_contacts);
        marshMallowPermission = new MarshMallowPermission(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        rl_save = findViewById(R.id.rl_save);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.export_contact);
        switch_export_contact = findViewById(R.id.switch_export_contact);
        btn_ok = findViewById(R.id.btn_save);
        btn_cancel = findViewById(R.id.btn_cancel);

        setSupportActionBar(toolbar);
        mContext = ExportContacts.this;
        btn_cancel.setOnClickListener(v -> onBackPressed());

        btn_ok.setOnClickListener(v -> {
            // Without the permission nothing starts, and Utility.showdialogPermissionPopup is
            // shown instead.
            if (marshMallowPermission.checkPermissionForWRITE_CONTACTS()) {
                Intent intent = new Intent(mContext, ExportContactsService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            } else {
                Utility.showdialogPermissionPopup(ExportContacts.this);
            }
        });
        save_or_not = SharedPreferencesManager.getSharedString(this, SharedPreferencesManager.KEY_SAVE_CONTACT, "no");
        switch_export_contact.setChecked(save_or_not.equalsIgnoreCase("yes"));

        // The whole row acts as the toggle. It inverts the switch and writes the matching "yes" or
        // "no" at once, so the preference and the switch stay in step. Without the permission,
        // neither changes.
        rl_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (marshMallowPermission.checkPermissionForWRITE_CONTACTS()) {
                    if (switch_export_contact.isChecked()) {
                        switch_export_contact.setChecked(false);
                        SharedPreferencesManager.setSharedString(ExportContacts.this, SharedPreferencesManager.KEY_SAVE_CONTACT, "no");
                    } else {
                        switch_export_contact.setChecked(true);
                        SharedPreferencesManager.setSharedString(ExportContacts.this, SharedPreferencesManager.KEY_SAVE_CONTACT, "yes");
                    }
                } else {
                    Utility.showdialogPermissionPopup(ExportContacts.this);
                }
            }
        });
    }

    @Override
    public android.content.Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {

        // No selection, arguments or sort order are given, so every customer row comes back in the
        // provider's default order.
        return new CursorLoader(this,
                DbContract.customer_Entry.CONTENT_URI,
                fields,
                null,
                null,
                null
        );
    }

    @Override
    public void onLoadFinished(android.content.Loader<Cursor> loader, Cursor cursor) {

    }

    @Override
    public void onLoaderReset(android.content.Loader<Cursor> loader) {

    }

    @Override
    protected void onResume() {
        // restartLoader with id 1 drops any earlier loader of that id and queries again, so each
        // return to the screen reads current data.
        getLoaderManager().restartLoader(1, null, this);
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes back, then still falls through to the superclass handler, whose result is
                // returned.
                super.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Replaces the base context with the one LocaleHelper.onAttach returns, before the
        // activity uses it for resources.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


}
