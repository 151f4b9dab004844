/*
 * Only hosts NewsPaperMagazineListFragg in the frame, with no toolbar handling of its own.
 */
package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welvovan.paper.R;

/**
 * Hosts the business holiday calendar, NewsPaperMagazineListFragg, which has its own back button.
 */
public class UserHolidaysActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_holidays);
        // A recreated activity gets the fragment back from the fragment manager, so it is added
        // only on first creation.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, new NewsPaperMagazineListFragg()).commit();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
