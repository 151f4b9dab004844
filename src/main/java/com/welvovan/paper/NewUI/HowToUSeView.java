/*
 * Hosts the how-to-use videos as two swipeable tabs, English first and Hindi second. onCreateView
 * creates one EnglishFragment and one HindiFragment and pairs each with a tab title in
 * ViewPagerAdapter. It then binds the TabLayout to the ViewPager, so the tab labels come from the
 * adapter's page titles.
 */
package com.welvovan.paper.NewUI;

import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welvovan.paper.R;
import com.google.android.material.tabs.TabLayout;
import com.cyrovia.common.widget.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HowToUSeView extends BaseFragment {
    private View rootview;
    private TabLayout tablayout;
    private HindiFragment hindiFragment;
    private EnglishFragment englishFragment;
    private ViewPagerAdapter viewPagerAdapter;
    private ViewPager viewpager;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view left over from an earlier onCreateView is detached from its parent before a
        // new one is inflated into rootview.
        if (rootview != null) {
            ViewGroup parent = (ViewGroup) rootview.getParent();
            if (parent != null) {
                parent.removeView(rootview);
            }
        }
        try {
            rootview = inflater.inflate(R.layout.how_to_use_view, container, false);
        } catch (InflateException e) {
            e.printStackTrace();
        }

        if (getActivity() != null) {
            // ADJUST_PAN makes the window pan instead of resizing when the soft keyboard opens.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        viewpager = rootview.findViewById(R.id.view_pager1);
        tablayout = rootview.findViewById(R.id.tab_layout1);
        hindiFragment = new HindiFragment();
        englishFragment = new EnglishFragment();
        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        Pair<String, Fragment> englishPair = new Pair<>(getResources().getString(R.string.english), englishFragment);
        Pair<String, Fragment> hindiPair = new Pair<>(getResources().getString(R.string.hindi), hindiFragment);
        // Insertion order sets the tab order: English is added first, so it becomes position 0.
        viewPagerAdapter.add(englishPair);
        viewPagerAdapter.add(hindiPair);
        viewpager.setAdapter(viewPagerAdapter);
        // Keeping up to two pages alive off screen means neither tab's fragment is torn down when
        // the user swipes between them.
        viewpager.setOffscreenPageLimit(2);
        // With saving disabled, the pager does not store or restore its own state, such as the
        // selected page.
        viewpager.setSaveEnabled(false);
        tablayout.setupWithViewPager(viewpager);
        return rootview;
    }

    /**
     * Stores title and fragment pairs in a list, and each pager position indexes straight into
     * that list.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        List<Pair<String, Fragment>> list = new ArrayList<>();

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        void add(Pair<String, Fragment> item) {
            list.add(item);
            // The pager is notified after each add so its page count tracks the list.
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).first;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position).second;
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment asks to take part in the host's options menu.
        setHasOptionsMenu(true);
    }
}
