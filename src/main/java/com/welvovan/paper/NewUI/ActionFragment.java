/*
 * Hosts two tabs, an action screen and a how-to-use screen, in a ViewPager linked to a TabLayout.
 * onCreateView inflates the layout, creates fresh ActionView and HowToUSeView fragments, and adds
 * each with its title to a FragmentPagerAdapter backed by a list of title/fragment pairs. The
 * order of the add calls sets the tab order.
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

public class ActionFragment extends BaseFragment {

    private View rootview;
    private ViewPager viewpager;

    private ViewPagerAdapter viewPagerAdapter;
    private TabLayout tablayout;
    private ActionView actionView;
    private HowToUSeView howToUSeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if (rootview != null) {                    // Detach a previously created view from its old parent
            ViewGroup parent = (ViewGroup) rootview.getParent();
            if (parent != null)
                parent.removeView(rootview);
        }
        try {
            rootview = inflater.inflate(R.layout.content_action, container, false);
        } catch (InflateException e) {
            e.printStackTrace();
        }

        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        viewpager = rootview.findViewById(R.id.view_pager);
        tablayout = rootview.findViewById(R.id.tab_layout);

        actionView = new ActionView();
        howToUSeView = new HowToUSeView();

        // The child fragment manager ties the tab fragments to this fragment rather than to the
        // activity.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        Pair<String, Fragment> actionTab = new Pair<>(getString(R.string.action), actionView);
        Pair<String, Fragment> howToUse = new Pair<>(getResources().getString(R.string.how_to_use), howToUSeView);

        viewPagerAdapter.add(actionTab);
        viewPagerAdapter.add(howToUse);
        viewpager.setAdapter(viewPagerAdapter);
        // With only two pages, a limit of 2 keeps both in memory, so switching tabs does not
        // recreate either one.
        viewpager.setOffscreenPageLimit(2);
        // With saving off, the pager does not keep or restore its own state when the view is
        // rebuilt.
        viewpager.setSaveEnabled(false);

        // Tab labels come from the adapter's getPageTitle, so this runs after setAdapter.
        tablayout.setupWithViewPager(viewpager);

        return rootview;
    }


    /**
     * Page index equals list position: index 0 is the first pair added, and getCount is the list
     * size.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        List<Pair<String, Fragment>> list = new ArrayList<>();

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * notifyDataSetChanged after each add keeps the pager's count in step with the list.
         */
        void add(Pair<String, Fragment> pair) {
            list.add(pair);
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

}
