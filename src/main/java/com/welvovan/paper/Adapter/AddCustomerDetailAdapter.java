/*
 * Supplies the pages of a ViewPager, each page being one layout taken from a list of (title string
 * resource, layout resource) pairs passed at construction. The four static pairs are the page
 * kinds callers can put into that list. Each page built by instantiateItem is also recorded under
 * its title resource. That lets getItem later hand back the live view for a given title, so
 * callers can read the fields inside it.
 */
package com.welvovan.paper.Adapter;

import android.app.Activity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.welvovan.paper.R;

import java.util.ArrayList;
import java.util.List;

public class AddCustomerDetailAdapter extends PagerAdapter {

    /**
     * In each pair, first is the page title string and second is the layout inflated for that
     * page.
     */
    public static Pair<Integer, Integer> OPENING_BALANCE = new Pair<>(R.string.opening_balance, R.layout.view_opening_balance);
    public static Pair<Integer, Integer> CHARGES = new Pair<>(R.string.additional_charge, R.layout.view_additional_discount);
    public static Pair<Integer, Integer> BILL_FREQUENCY = new Pair<>(R.string.bill_frequency, R.layout.view_bill_frequency);
    public static Pair<Integer, Integer> BILL_TYPE = new Pair<>(R.string.bill_type, R.layout.view_bill_type);
    /**
     * Grows by one entry each time the ViewPager instantiates a page and is read only by getItem.
     */
    private final List<Pair<Integer, View>> viewList = new ArrayList<>();
    private final Activity activity;
    private List<Pair<Integer, Integer>> layouts = new ArrayList<>();

    public AddCustomerDetailAdapter(Activity activity, List<Pair<Integer, Integer>> layouts) {
        this.activity = activity;
        this.layouts = layouts;
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(layouts.get(position).second, parent, false);
        viewList.add(new Pair<Integer, View>(layouts.get(position).first, view));
        parent.addView(view);
        return view;
    }

    /**
     * Compares the resolved title strings ignoring case rather than the resource ids, so any id
     * whose text matches will work. The last matching entry wins, and null comes back when no page
     * with that title has been built yet.
     */
    public View getItem(int reourcedId) {
        View view = null;
        for (int i = 0; i < viewList.size(); i++) {
            if (activity.getString(viewList.get(i).first).equalsIgnoreCase(activity.getString(reourcedId))) {
                view = viewList.get(i).second;
            }
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return layouts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(layouts.get(position).first);
    }
}
