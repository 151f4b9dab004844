/*
 * Gives NewProfile a toolbar with an up arrow and a title chosen from the same "called_from"
 * extra, then adds the fragment on first creation only.
 */
package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvovan.paper.R;

/**
 * Hosts NewProfile, which reads the section to show from this activity's "called_from" extra.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title names the section; a missing extra shows the reminder section, as NewProfile
        // does.
        NewProfile.CalledFor calledFor = (NewProfile.CalledFor) getIntent().getSerializableExtra("called_from");
        getSupportActionBar().setTitle(calledFor == NewProfile.CalledFor.CHANGE_GENERAL_DETAIL ? R.string.general_details
                : calledFor == NewProfile.CalledFor.CHANGE_BILLING_PREFERENCE ? R.string.billing_preference : R.string.billing_reminder);
        // After recreation the fragment manager restores NewProfile itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, new NewProfile()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen rather than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context passes through LocaleHelper before the layout and strings are resolved.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
