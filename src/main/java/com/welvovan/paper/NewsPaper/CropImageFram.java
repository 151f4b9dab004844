/*
 * Hosts an image-crop screen. On first creation it places a MainFragment built from the RECT
 * preset into the container view. Menu selections go first to the fragment registered through
 * setCurrentFragment, then to the activity's default handling.
 */
package com.welvovan.paper.NewsPaper;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.welvovan.paper.R;
import com.cyrovia.common.crop.CropDemoPreset;

public class CropImageFram extends AppCompatActivity {
    private MainFragment mCurrentFragment;

    /**
     * mCurrentFragment stays null until a caller sets it, and while null every menu item goes to
     * the superclass.
     */
    public void setCurrentFragment(MainFragment fragment) {
        mCurrentFragment = fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimagefram);
        // Only on a fresh start; a recreated activity keeps the fragment the FragmentManager
        // restored instead of replacing it with a new one.
        if (savedInstanceState == null) {
            setMainFragmentByPreset(CropDemoPreset.RECT);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mCurrentFragment != null && mCurrentFragment.onOptionsItemSelected(item)) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void setMainFragmentByPreset(CropDemoPreset demoPreset) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, MainFragment.newInstance(demoPreset))
                .commit();
    }

}
