/*
 * Builds a plain-text catalogue and shows it on screen. It opens with the distributor display name
 * and number, then a blank line, then one "name: rate" line per active product in case-insensitive
 * name order. The share button sends exactly the text shown.
 */
package com.welvovan.paper.NewUI;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbHelper;

/**
 * A catalogue of the active products with their latest rates, under the business name and
 * number, to share as text.
 */
public class PamphletActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pamphlet);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.product_catalogue);
        StringBuilder text = new StringBuilder(SharedPreferencesManager.getSmsDisplayNameAsDistributor()).append('\n')
                .append(SharedPreferencesManager.getSmsDisplayNumber()).append("\n\n");
        // The correlated subquery picks, for each product, the rate row with the latest
        // start_date, which counts as its current rate.
        Cursor cursor = DbHelper.instance.getReadableDatabase().rawQuery("SELECT product_name, (SELECT rate_amount FROM product_rate"
                + " WHERE product_id = product._id ORDER BY start_date DESC LIMIT 1) FROM product WHERE active_yn = ? ORDER BY LOWER(product_name)",
                new String[]{"1"});
        while (cursor.moveToNext())
            text.append(cursor.getString(0)).append(": ").append(Utility.format_amount_in_cur(cursor.getDouble(1))).append('\n');
        cursor.close();
        // The text is captured once, so the shared text stays identical to what is displayed.
        String pamphlet = text.toString();
        ((TextView) findViewById(R.id.tv_pamphlet)).setText(pamphlet);
        // A chooser lets the user pick any app that accepts plain text.
        findViewById(R.id.btn_share).setOnClickListener(v -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, pamphlet), getString(R.string.share))));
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
