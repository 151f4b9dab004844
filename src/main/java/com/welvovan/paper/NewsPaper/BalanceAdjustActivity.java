/*
 * Shows a toolbar screen whose whole content is one fragment, fed from the intent; the up arrow
 * simply closes it.
 */
package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvovan.paper.R;

/**
 * Hosts BalanceAdjustFragment, handing it the customer's PresentBalance from the
 * Utility.BALANCE_SEND_TAG extra as its argument.
 */
public class BalanceAdjustActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_adjust);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.adjust_balance);
        // Only on first creation. After recreation the fragment manager restores the fragment and
        // its arguments, and replacing again would build a fresh copy.
        if (savedInstanceState == null) {
            BalanceAdjustFragment fragment = new BalanceAdjustFragment();
            Bundle args = new Bundle();
            // The extra is passed through unchanged, so the fragment gets null when the caller set
            // none.
            args.putSerializable(Utility.BALANCE_SEND_TAG, getIntent().getSerializableExtra(Utility.BALANCE_SEND_TAG));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity rather than navigating to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies the stored app language to this screen's resources.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
