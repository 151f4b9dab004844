/*
 * Feeds a pager three fragments chosen by position, with titles read from string resources through
 * the stored context. As a state adapter it may destroy pages that are off screen and build them
 * again through getItem. Only the visible page is resumed.
 */
package com.welvovan.paper.Adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.welvovan.paper.NewUI.OpenCompalintFrag;
import com.welvovan.paper.NewUI.ProgressCompalintFrag;
import com.welvovan.paper.NewUI.ResolvedCompalintFrag;
import com.welvovan.paper.R;
import com.google.android.material.tabs.TabLayout;

/**
 * The complaint tabs: open, in progress and resolved. The first two pages get the TabLayout so
 * that they can put their counts in their tab labels.
 */
public class CustomerQueriesAdapter extends FragmentStatePagerAdapter {
    private final Context context;
    private final TabLayout tabLayout;

    public CustomerQueriesAdapter(FragmentManager fm, Context context, TabLayout tabLayout) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT holds pages that are off screen at STARTED, so
        // only the page being shown reaches onResume.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.tabLayout = tabLayout;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0)
            return new OpenCompalintFrag(tabLayout);
        if (position == 1)
            return new ProgressCompalintFrag(tabLayout);
        // Any position other than 0 or 1 falls through to the resolved page; getCount limits
        // positions to 0..2.
        return new ResolvedCompalintFrag();
    }

    @Override
    public int getCount() {
        // Must agree with the positions that getItem and getPageTitle handle.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.open : position == 1 ? R.string.inProgress : R.string.resolved);
    }
}
