/*
 * Shows a toolbar screen holding one banner pager; the adapter supplies the pages.
 */
package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.welvovan.paper.Adapter.ImageAdapter;
import com.welvovan.paper.R;

/**
 * Business-loan offer: a slider of loan banners; a tap on a banner opens the partner's page.
 */
public class LoanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.business_loan);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // ImageAdapter supplies both the banners and their tap handling; this screen only attaches
        // it.
        viewPager.setAdapter(new ImageAdapter(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply finishes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies the stored app language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
