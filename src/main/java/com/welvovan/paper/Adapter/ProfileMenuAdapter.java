/*
 * Builds a list of menu rows, each with a label, an icon resource and a progress flag, and draws
 * them in a list with recycled row views. Callers append rows with addMenu, which also triggers a
 * redraw. The row count and items come from this class's own list, not from the ArrayAdapter
 * storage. getView inflates the row layout once per row view, keeps its child views in a
 * ViewHolder stored as the view's tag, then fills in the label and icon. Rows whose progress value
 * is nonzero also show the shared percentage held in SharedPreferencesManager.progressBarCount.
 */
package com.welvovan.paper.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.R;

import java.util.ArrayList;

public class ProfileMenuAdapter extends ArrayAdapter {

    Activity activity;
    private final Context context;

    /**
     * Backing store for every row. getCount, getItem and getMenu all read this list, because the
     * constructor passes no objects to the superclass.
     */
    private ArrayList<DrawerItem> list = new ArrayList<DrawerItem>();

    private LayoutInflater inflater = null;

    public ProfileMenuAdapter(Context context) {
        super(context, R.layout.item_profile_options);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * The progress argument is only a flag: any nonzero value shows the shared progress, and the
     * value itself is never displayed. For example, addMenu("Profile", icon, 1) shows the bar,
     * while passing 0 hides it.
     */
    public void addMenu(String menu, int iconResource, int pbProcessing) {
        list.add(new DrawerItem(menu, iconResource, pbProcessing));
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside 0 to getCount() - 1.
     */
    public String getMenu(int postion) {
        return list.get(postion).getMenu();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DrawerItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they stay tied to the same row only while rows are appended at
        // the end, as addMenu does.
        return (long) position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        TextView tv_menu;
        TextView tv_textProgress;
        ImageView icon;
        View divider;
        RelativeLayout ll_main;
        ProgressBar pbProcessing;



        // The context must be an Activity, because it is cast here on every row render; the view
        // that currently has focus in that activity is cleared each time.
        if (context != null) {
            final View focusedView = ((Activity) context).getCurrentFocus();
            if (focusedView != null) focusedView.clearFocus();

        }
        // A new row view is inflated and its children are looked up once; a recycled view reuses
        // the children cached in its tag, so findViewById is skipped.
        if (view == null) {

            view = inflater.inflate(R.layout.item_profile_options, parent, false);
            tv_menu = (TextView) view.findViewById(R.id.tv_menu);
            tv_textProgress = (TextView) view.findViewById(R.id.tv_textProgress);
            divider = view.findViewById(R.id.divider);
            ll_main = (RelativeLayout) view.findViewById(R.id.ll_main);
            pbProcessing=(ProgressBar)view.findViewById(R.id.pbProcessing);
            icon = (ImageView) view.findViewById(R.id.icon);

            ViewHolder holder1 = new ViewHolder(tv_menu, divider, ll_main, icon, tv_textProgress,pbProcessing);
            view.setTag(holder1);


        } else {
            holder = (ViewHolder) view.getTag();
            tv_menu = holder.getTv_menu();
            divider = holder.getDivider();
            ll_main = holder.getLl_main();
            pbProcessing=holder.getPbProcessing();
            tv_textProgress=holder.getTv_textProgress();
            icon=holder.getIcon();

        }

        tv_menu.setText(list.get(position).getMenu());
        // Icon ids are Android resource ids; a row built without an icon keeps 0, and passing 0
        // here removes the background.
        icon.setBackgroundResource(list.get(position).getIcon());

        // Both branches set visibility because a recycled view may still show the previous row's
        // progress state.
        if(list.get(position).getProgressBar()!=0){
            // Every flagged row shows the same static value; for example, a count of 40 displays
            // "40%" and sets the bar to 40.
            tv_textProgress.setText(SharedPreferencesManager.progressBarCount+"%");
            pbProcessing.setProgress(SharedPreferencesManager.progressBarCount);
            tv_textProgress.setVisibility(View.VISIBLE);
            pbProcessing.setVisibility(View.VISIBLE);
        }else {
            tv_textProgress.setVisibility(View.GONE);
            pbProcessing.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Caches the six child views of one row view so that a recycled view can be rebound without
     * new lookups.
     */
    class ViewHolder {
        TextView tv_menu;
        TextView tv_textProgress;
        View divider;
        ProgressBar pbProcessing;
        RelativeLayout ll_main;
        ImageView icon;

        ViewHolder(TextView menu_, View divider1, RelativeLayout ll_main, ImageView icon, TextView textProgress,ProgressBar pbProcessing) {
            this.tv_menu = menu_;
            this.divider = divider1;
            this.ll_main = ll_main;
            this.icon = icon;
            this.pbProcessing=pbProcessing;
            this.tv_textProgress=textProgress;
        }

        RelativeLayout getLl_main() {
            return ll_main;
        }

        TextView getTv_menu() {
            return tv_menu;
        }
        public ImageView getIcon(){return  icon;}

        View getDivider() {
            return divider;
        }

        public TextView getTv_textProgress(){
            return  tv_textProgress;
        }

        public ProgressBar getPbProcessing(){
            return pbProcessing;
        }
    }

    /**
     * Data for one row: label, icon resource id and progress flag.
     */
    public class DrawerItem {
        private String menu;
        private int icon;
        private int progressBar;

        public DrawerItem(String menu, int iconResource, int pbProcessing) {
            this.menu = menu;
            this.icon = iconResource;
            this.progressBar = pbProcessing;
        }

        /**
         * The icon and progress fields stay 0, so a row built this way shows no progress bar.
         */
        DrawerItem(String menu) {
            this.menu = menu;
        }

        public String getMenu() {
            return menu;
        }

        public int getIcon() {
            return icon;
        }

        public  int getProgressBar(){
            return progressBar;
        }
    }
}
