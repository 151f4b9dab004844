/*
 * Shows a toolbar screen that hosts a single fragment, whose arguments are copied from the
 * starting intent; the up arrow finishes it.
 */
package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvovan.paper.R;

/**
 * Shows a customer's latest bill for sharing: BillDisplayFragment without a transfer object, with
 * send_ss taken from the "upper" extra and end_bal and local_cid from the extras of those names.
 */
public class BillShare extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_share);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.bill_detail);
        // Skipped after recreation, because the fragment manager restores the fragment with its
        // arguments; replacing here would discard that state.
        if (savedInstanceState == null) {
            BillDisplayFragment fragment = new BillDisplayFragment();
            Bundle args = new Bundle();
            // The key changes name on the way: the caller's "upper" reaches the fragment as
            // send_ss. Any missing extra arrives as 0 or 0.0.
            args.putInt("send_ss", getIntent().getIntExtra("upper", 0));
            args.putDouble("end_bal", getIntent().getDoubleExtra("end_bal", 0));
            args.putInt("local_cid", getIntent().getIntExtra("local_cid", 0));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen instead of navigating to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gives the screen resources in the language stored by LocaleHelper.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
