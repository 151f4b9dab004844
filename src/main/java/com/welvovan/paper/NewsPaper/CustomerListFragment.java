/*
 * Lists customers from a content provider through four CursorLoaders, each with its own sort order
 * and section adapter, all shown in one ListView; the sortname field (0 to 3) picks which loader
 * and adapter are active. Search text, the quick-filter chips (built only for role "3"), the
 * filter bottom sheet and onActivityResult each write shared fields (balance, status, follow-up
 * and payment flags, AreaList, searchFlag) and then restart a loader. onCreateLoader rebuilds the
 * SQL selection from those fields every time. onLoadFinished swaps the cursor into the matching
 * adapter, switches between list and empty view, and shows or pauses a YouTube guide video when a
 * role "3" user has no rows and no search. Local broadcasts registered in onResume and removed in
 * onPause reload the list or change the empty message.
 */
package com.welvovan.paper.NewsPaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import com.welvovan.paper.Adapter.FilterAdapter;
import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewUI.AddCustomerNewActivity;
import com.welvovan.paper.NewUI.CustomerDetailNewActivity;
import com.welvovan.paper.NewUI.FilterBottomSheetFragment;
import com.welvovan.paper.NewUI.ShopNotificationActivity;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.FilterData;
import com.cyrovia.common.widget.BaseFragment;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own loader callback, swipe-refresh listener and filter-sheet callback, so
 * onFilterSet and onReset are called by FilterBottomSheetFragment after showFilter passes this as
 * the callback.
 */
public class CustomerListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        SwipeRefreshLayout.OnRefreshListener, FilterBottomSheetFragment.OnFilter {

    private static final String TAG = "CustomerListFragment";
    /**
     * Bundle key under which onSaveInstanceState keeps mPosition across a configuration change.
     */
    private static final String SELECTED_KEY = "selected_position";

    /**
     * Loader ids map one-to-one onto sortname values: 0 name order, 1 locality order, 2 balance
     * order, 3 payment-mode order. onCreateLoader uses the id to choose the sort order and
     * onLoadFinished uses it to choose which adapter receives the cursor.
     */
    private static final int CUSTOMER_LIST_LOADER = 0;
    private static final int CUSTOMER_LOCALITY_LOADER = 1;
    private static final int CUSTOMER_BALANCE_LOADER = 2;
    private static final int CUSTOMER_PAYMENT_MODE_LOADER = 3;

    /**
     * Projection for every loader. The COL_ constants below are positions in this array, so
     * inserting or reordering a column shifts them all. Columns the selection only filters on,
     * such as mobile1, customer_code and follow_up_date, can appear in the WHERE clause without
     * being listed here.
     */
    private static final String[] CUSTOMER_BILL_COLUMNS = {
            "_id",
            "full_name",
            "locality",
            "last_payment_mode",
            "balance_amount",
            "seq_no",
            "is_paid_online",
            "customer_delivery_charge_in_cur",
            "active_yn",
            "status_date",
            "last_payment_timestamp",
            "billing_address",
            "last_bill_date"
    };

    /**
     * Index 5 (seq_no) has no constant here. These indexes must stay in step with
     * CUSTOMER_BILL_COLUMNS; the item click handler reads COL_CUSTOMER_ID and COL_FULL_NAME from
     * the tapped row.
     */
    public static final int COL_CUSTOMER_ID = 0;
    public static final int COL_FULL_NAME = 1;
    public static final int COL_LOCALITY = 2;
    static final int COL_PAYMENT_MODE = 3;
    static final int COL_BALANCE_AMOUNT = 4;
    static final int COL_IS_PAID_ONLINE = 6;
    static final int COL_DELIVERY_IN_CUR = 7;
    static final int COL_ACTIVE_YN = 8;
    static final int COL_DATE = 9;
    static final int COLUMN_PAYMENT_TIMESTAMP = 10;
    static final int COL_BILLING_ADDRESS = 11;
    static final int COL_BILL_DATE = 12;
    /**
     * Starting and reset values of the balance range. The chip handler treats a range narrower
     * than 0 to 100 (minValue above 0 or maxValue below 100) as an active filter.
     */
    private static int DEFAULT_MINIMUM_VALUE = 0;
    private static int DEFAULT_MAXIMUM_VALUE = 100;
    /**
     * Being static, this value outlives any one fragment instance; loadFilter reads it to preset
     * the "unpaid" chip each time it rebuilds the chip row.
     */
    public static boolean isUnpaid = false;

    private View rootview;
    private ListView mUserListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CustomerListHeaderAdapter mCustomerListHeaderAdapter;
    private CustomerListLocalityAdapter mCustomerListLocalityAdapter;
    private CustomerListBalanceAdapter mCustomerListBalanceAdapter;
    private CustomerListPaymentModeAdapter mCustomerListPaymentModeAdapter;
    private TextView emptyview;
    private ImageView closeButton;
    /**
     * count holds the row count of the last loaded cursor as text, written onto the most recently
     * tapped chip.
     */
    private String apiKey, count;
    private RelativeLayout tv_add_customerNewsPaper,filterSelectedView,rl_video_button;
    private Context mContext;
    /**
     * sortname starts at 1, which is why onCreateView attaches the locality adapter first.
     * searchItemValue is the index into the search-field grid: 0 all fields, 1 name, 2 mobile, 3
     * customer code, matching the branches in createSelectionQuery.
     */
    private int sortname = 1, searchItemValue;
    private RecyclerView search_list,filterList;
    private FilterAdapter searchAdapter, suggestNameAdapter;
    private FilterData filterData;
    /**
     * Registered in onResume for the "internet_check" action; it only swaps the empty-list text
     * for the no-network message, and skips that when the view is gone.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (getView() != null) {
                TextView emptyView = (TextView) getView().findViewById(R.id.fcl_tv_empty_list);
                emptyView.setText(R.string.empty_customer_list_no_network);
            }
        }
    };
    /**
     * searchFlag adds the search clause in createSelectionQuery. filterFlag picks the "not in
     * range" empty message and the filled filter icon in onPrepareOptionsMenu.
     */
    private boolean searchFlag = false, filterFlag = false, sortFlag = false;
    /**
     * Search text as typed (trimmed on each change). Empty means no search, which is one condition
     * for showing the guide video, and onPrepareOptionsMenu uses it to refill the SearchView after
     * the menu is rebuilt.
     */
    private String searchNameFor = "";
    /**
     * Shared bundle passed to restartLoader by the status receiver, onActivityResult and
     * onFilterSet; onReset clears it. The status receiver replaces it with a fresh bundle while a
     * search is active.
     */
    private Bundle bundle = new Bundle();
    private String selection = null, selectionTemp = null;
    /**
     * Range sent to the filter sheet and read back from it.
     */
    private int minValue = DEFAULT_MINIMUM_VALUE;
    private int maxValue = DEFAULT_MAXIMUM_VALUE;
    /**
     * Each flag maps to one clause in createSelectionQuery. Among balance and follow-up flags only
     * the first true one applies, checked in the order advance, unpaid, paid, follow-up today,
     * tomorrow, this month, custom, none.
     */
    private boolean isPaid, isAdvance, isOnline, isOffline, isActive, isInActive,isFollowToday,isFollowTomorrow,
            isFollowThisMonth,isFollowCustom,isNoFollowup,isFollowUp;
    /**
     * Selected localities; when non-empty it adds a "locality IN (...)" clause. It is replaced by
     * whatever list a filter bundle carries, so it can become null, and every reader checks for
     * that.
     */
    private ArrayList<String> AreaList = new ArrayList<>();
    private SearchView searchView;
    private TextView moreSearchFilter,fiterSelected;
    /**
     * onActivityResult compares the result code, not the request code, with this value.
     */
    private int REQUEST_CODE_FILTER = 1;
    private YouTubePlayerView youTubePlayerView;
    /**
     * isVideoPlay records that a video was loaded and not paused since. isCount is true when the
     * last load returned rows; together with isVideoStop they decide in onReady whether to
     * auto-load the guide.
     */
    private boolean isVideoPlay = false,isCount = false;
    private YouTubePlayer youTubePlayer;
    private TextView tv_english,tv_hindi;
    /**
     * Date string placed inside DATE('...') when isFollowCustom is set; it comes from the filter
     * bundles.
     */
    private String isFollowCustomDate;

    //mPosition stores the position of the list view
    private int mPosition = ListView.INVALID_POSITION;

    /**
     * Registered in onResume for "customer_status". It always restarts the locality loader,
     * whatever sortname is, and puts the last search text in a fresh shared bundle only while a
     * search is active.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("customer_status")) {
                // search/filter
                if (searchFlag) {
                    bundle = new Bundle();
                    bundle.putString("searchName", Utility.lastsearch);
                }
                getLoaderManager().restartLoader(CUSTOMER_LOCALITY_LOADER, bundle, CustomerListFragment.this);
            }
        }
    };
    /**
     * Set the first time any chip is tapped. After that, neither onReady nor onLoadFinished
     * auto-plays the guide for this fragment instance.
     */
    private boolean isVideoStop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call Android would not call onCreateOptionsMenu and onPrepareOptionsMenu,
        // where the SearchView, close button and filter icon are set up.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A root view left over from an earlier onCreateView is detached from its old parent
        // before a new one is inflated and assigned.
        if (rootview != null) {
            ViewGroup parent = (ViewGroup) rootview.getParent();
            if (parent != null)
                parent.removeView(rootview);
        }
        // If inflation throws, rootview keeps its previous value; when that is null, all setup
        // below is skipped and null is returned.
        try {
            rootview = inflater.inflate(R.layout.fragment_customer_list, container, false);


        } catch (InflateException e) {
         e.getStackTrace();
        }

        apiKey = getString(R.string.api_key);

        if (rootview != null) {
            tv_add_customerNewsPaper = (RelativeLayout) rootview.findViewById(R.id.tv_add_customerNewsPaper);

            //Swipe to refresh
            mSwipeRefreshLayout = (SwipeRefreshLayout) rootview.findViewById(R.id.swipe);
            // The refresh spinner cycles through these four colours.
            mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            mSwipeRefreshLayout.setOnRefreshListener(this);

            // Adapters start with no cursor; each receives one through swapCursor in
            // onLoadFinished and drops it in onLoaderReset. They are created only when the
            // fragment is attached.
            if (getActivity() != null) {
                mCustomerListHeaderAdapter = new CustomerListHeaderAdapter(getActivity(), null, false);
                mCustomerListLocalityAdapter = new CustomerListLocalityAdapter(getActivity(), null, false);
                mCustomerListBalanceAdapter = new CustomerListBalanceAdapter(getActivity(), null, false);
                mCustomerListPaymentModeAdapter = new CustomerListPaymentModeAdapter(getActivity(), null, false);
            }
            mUserListView = (ListView) rootview.findViewById(R.id.lv_user);
            emptyview = (TextView) rootview.findViewById(R.id.fcl_tv_empty_list);
            rl_video_button = (RelativeLayout) rootview.findViewById(R.id.rl_video_button);
            tv_english = (TextView) rootview.findViewById(R.id.tv_english);
            tv_hindi = (TextView) rootview.findViewById(R.id.tv_hindi);
            // The Hindi button starts highlighted because onReady auto-loads the same video that
            // tv_hindi loads.
            tv_english.setBackgroundResource(R.drawable.btn_empty);
            tv_hindi.setBackgroundResource(R.drawable.btn_record_payment);
            youTubePlayerView = (YouTubePlayerView) rootview.findViewById(R.id.youtube_player_view);
            // Registering the player view as a lifecycle observer lets it follow this fragment's
            // lifecycle.
            getLifecycle().addObserver(youTubePlayerView);
            // onReady keeps the player for later calls. It auto-loads the guide only when no rows
            // are known yet, nothing is playing and no chip has been tapped; otherwise it pauses.
            // Example: if the first load already returned rows (isCount true) before the player
            // was ready, the video is paused.
            youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(YouTubePlayer player) {
                    youTubePlayer = player;
                    if (!isCount && !isVideoPlay && !isVideoStop) {
                        youTubePlayer.loadVideo("Cp33186l3sw", 0);
                        isVideoPlay = true;
                    } else {
                        youTubePlayer.pause();
                        isVideoPlay = false;
                    }
                }

            });
            // Both language buttons do nothing until onReady has supplied the player; each loads
            // its video from the start and swaps which button is drawn filled.
            tv_english.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (youTubePlayer != null) {
                        youTubePlayer.loadVideo("IAJnrWw613Y", 0);
                        isVideoPlay = true;
                        tv_english.setBackgroundResource(R.drawable.btn_record_payment);
                        tv_hindi.setBackgroundResource(R.drawable.btn_empty);
                    }
                }
            });
            tv_hindi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (youTubePlayer != null) {
                        youTubePlayer.loadVideo("Cp33186l3sw", 0);
                        isVideoPlay = true;
                        tv_english.setBackgroundResource(R.drawable.btn_empty);
                        tv_hindi.setBackgroundResource(R.drawable.btn_record_payment);
                    }
                }
            });

            // Tapping the empty message calls Utility.CallHelp, but only while the fragment is
            // attached to an activity.
            emptyview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() != null) {
                        Utility.CallHelp(getActivity());
                    }
                }
            });

            // The ListView shows emptyview by itself when its adapter is empty; onLoadFinished
            // also sets both visibilities directly.
            mUserListView.setEmptyView(emptyview);

            mUserListView.setAdapter(mCustomerListLocalityAdapter);

            mUserListView.getEmptyView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() != null) {
                        Utility.CallHelp(getActivity());
                    }
                }
            });

            // Opens the add-customer screen only below the customer limit. A stored limit of 0
            // means none is saved, so Utility.getDefaultCustomerLimit is used instead. Example:
            // stored limit 50 with 49 customers opens the screen; with 50 customers the premium
            // prompt is shown. mContext must already be set by onActivityCreated.
            tv_add_customerNewsPaper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int customercount = Utility.getCustomerCount();
                    int limit = SharedPreferencesManager.getSharedInt(getActivity(), SharedPreferencesManager.KEY_CUSTOMER_LIMIT, 0);
                    if (limit == 0) {
                        limit = Utility.getDefaultCustomerLimit(getActivity());
                    }
                    if (customercount < limit) {
                        Intent intent = new Intent(mContext, AddCustomerNewActivity.class);
                        startActivity(intent);
                    } else {
                        Utility.showPremiumFeature(getActivity(), true);
                    }


                }
            });

            // Each adapter mixes section rows with customer rows, so the tapped position goes
            // through getCursorPositionWithoutSections. The cast assumes the list holds the
            // adapter that matches sortname; every place that changes sortname or reloads also
            // sets the matching adapter, and breaking that pairing would throw ClassCastException
            // here.
            mUserListView.setOnItemClickListener((parent, view, position, id) -> {

                //To get the complete row of the selected item from the cursor

                int positionForCorrectCustomer = 0;
                if (sortname == 0) {
                    CustomerListHeaderAdapter adapter = (CustomerListHeaderAdapter) parent.getAdapter();
                    positionForCorrectCustomer = adapter.getCursorPositionWithoutSections(position);
                } else if (sortname == 1) {
                    CustomerListLocalityAdapter adapter = (CustomerListLocalityAdapter) parent.getAdapter();
                    positionForCorrectCustomer = adapter.getCursorPositionWithoutSections(position);
                } else if (sortname == 2) {
                    CustomerListBalanceAdapter adapter = (CustomerListBalanceAdapter) parent.getAdapter();
                    positionForCorrectCustomer = adapter.getCursorPositionWithoutSections(position);
                } else if (sortname == 3) {
                    CustomerListPaymentModeAdapter adapter = (CustomerListPaymentModeAdapter) parent.getAdapter();
                    positionForCorrectCustomer = adapter.getCursorPositionWithoutSections(position);
                }
                // A mapped position of -99 makes the tap do nothing. Otherwise the row is read by
                // list position and its id and name go to the detail screen.
                if (positionForCorrectCustomer != -99) {
                    Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                    if (cursor != null) {
                        Intent intent = new Intent(getActivity(), CustomerDetailNewActivity.class);
                        intent.putExtra(Utility.CUSTOMER_EXTRA_TAG, cursor.getInt(CustomerListFragment.COL_CUSTOMER_ID));
                        intent.putExtra("customer_name",cursor.getString(CustomerListFragment.COL_FULL_NAME));
                        startActivity(intent);
                    }
                    // Kept so onSaveInstanceState can store the last opened position.
                    mPosition = position;
                }
            });

            // If there's instance state, mine it for useful information.
            // The end-goal here is that the user never knows that turning their device sideways
            // does crazy lifecycle related things.  It should feel like some stuff stretched out,
            // or magically appeared to take advantage of room, but data or place in the app was never
            // actually *lost*.

            if (savedInstanceState != null && savedInstanceState.containsKey(SELECTED_KEY)) {
                // The listview probably hasn't even been populated yet.  Actually perform the
                // swapout in onLoadFinished.
                mPosition = savedInstanceState.getInt(SELECTED_KEY);
            }
            filterList = (RecyclerView) rootview.findViewById(R.id.filter);
            search_list = (RecyclerView) rootview.findViewById(R.id.search_list);
            filterSelectedView = (RelativeLayout) rootview.findViewById(R.id.filterSelectedView);
            moreSearchFilter = (TextView) rootview.findViewById(R.id.moreSearchFilter);
            fiterSelected = (TextView) rootview.findViewById(R.id.fiterSelected);

            // Reopens the grid of search fields and hides the one-line summary of the chosen
            // field.
            moreSearchFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search_list.setVisibility(View.VISIBLE);
                    filterSelectedView.setVisibility(View.GONE);
                }
            });
            // Must run after filterList, search_list and the summary views above have been found,
            // since loadFilter uses them.
            loadFilter();

        }

        return rootview;
    }

    /**
     * For role "3", builds a horizontal row of filter chips and a three-column grid of search
     * fields; for any other role it just hides the chip row. Both lists are rebuilt on every call,
     * taking chip states from the current flags and Utility.NEWSPAPER_EDIT, so the close button
     * and onFilterSet/onReset can refresh the chips by calling this again.
     */
    private void loadFilter() {
        if (SharedPreferencesManager.getRole().equals("3")) {
            filterList.setVisibility(View.VISIBLE);
            filterList.setHasFixedSize(true);
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(
                    getActivity());
            layoutManager.setOrientation(
                    RecyclerView.HORIZONTAL);

            filterList.setLayoutManager(layoutManager);

            search_list.setHasFixedSize(true);
            GridLayoutManager gridManager = new GridLayoutManager(getActivity(), 3);
            search_list.setLayoutManager(gridManager);
            List<FilterData> searchList = new ArrayList<>();
            // The order here defines searchItemValue: position 0 all, 1 name, 2 mobile, 3 customer
            // code. createSelectionQuery tests those numbers, so reordering this list changes
            // which column is searched.
            searchList.add(new FilterData(getString(R.string.all), true));
            searchList.add(new FilterData(getString(R.string.name), false));
            searchList.add(new FilterData(getString(R.string.mobNo), false));
            searchList.add(new FilterData(getString(R.string.cusCode), false));

            List<FilterData> filterDataList = new ArrayList<>();
            // The follow-up chip reflects isFollowUp, which only these chips and onReset change;
            // the edit chip reflects Utility.NEWSPAPER_EDIT.
            filterDataList.add(new FilterData(getString(R.string.unpaid), isUnpaid));
            filterDataList.add(new FilterData(getString(R.string.paid), isPaid));
            filterDataList.add(new FilterData(getString(R.string.advance), isAdvance));
            filterDataList.add(new FilterData(getString(R.string.todaysFollowUp), isFollowUp));
            filterDataList.add(new FilterData(getString(R.string.edit), Utility.NEWSPAPER_EDIT));

            suggestNameAdapter = new FilterAdapter(filterDataList, false);
            filterList.setAdapter(suggestNameAdapter);

            searchAdapter = new FilterAdapter(searchList, true);
            search_list.setAdapter(searchAdapter);

            // Tapping the selected search field deselects it and falls back to "All"; tapping
            // another field makes it the only selected one. Either way the query text is cleared,
            // searchFlag is reset and the current sort's loader is restarted with an empty search.
            searchAdapter.SetOnItemClickListener(new FilterAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Bundle bundle = new Bundle();
                    bundle.putString("searchName", "");


                    // Example: with "All" selected, tapping "Name" (position 1) clears every mark,
                    // marks Name, shows it in the summary, hides the grid and sets searchItemValue
                    // to 1.
                    FilterData filterData = searchList.get(position);
                    if (filterData.isIsflag()) {
                        filterData.setIsflag(false);
                        for (int i = 0; i < searchList.size(); i++) {
                            // "All" is found by its label, so it must keep the same string
                            // resource as in the list above.
                            if (searchList.get(i).getName().equals(getString(R.string.all))) {
                                searchList.get(i).setIsflag(true);
                                filterSelectedView.setVisibility(View.VISIBLE);
                                fiterSelected.setText(getString(R.string.all));
                                search_list.setVisibility(View.GONE);
                                break;
                            }
                        }

                        if (getActivity() != null) {
                            if (sortname == 0) {
                                mUserListView.setAdapter(mCustomerListHeaderAdapter);
                                getLoaderManager().restartLoader(CUSTOMER_LIST_LOADER, bundle, CustomerListFragment.this);
                            } else if (sortname == 1) {
                                mUserListView.setAdapter(mCustomerListLocalityAdapter);
                                getLoaderManager().restartLoader(CUSTOMER_LOCALITY_LOADER, bundle, CustomerListFragment.this);
                            } else if (sortname == 2) {
                                mUserListView.setAdapter(mCustomerListBalanceAdapter);
                                getLoaderManager().restartLoader(CUSTOMER_BALANCE_LOADER, bundle, CustomerListFragment.this);
                            } else {
                                mUserListView.setAdapter(mCustomerListPaymentModeAdapter);
                                getLoaderManager().restartLoader(CUSTOMER_PAYMENT_MODE_LOADER, bundle, CustomerListFragment.this);
                            }

                        }
                        // 0 selects the search across all fields in createSelectionQuery.
                        searchItemValue = 0;

                    } else {
                        for (int i = 0; i < searchList.size(); i++) {
                            searchList.get(i).setIsflag(false);
                        }
                        filterData.setIsflag(true);
                        filterSelectedView.setVisibility(View.VISIBLE);
                        fiterSelected.setText(filterData.getName());
                        search_list.setVisibility(View.GONE);
                        searchItemValue = position;
                    }

                    searchFlag = false;

                    // searchView and closeButton are assigned in onPrepareOptionsMenu, so this
                    // handler relies on the options menu having been prepared first.
                    searchView.setQuery("", false);

                    closeButton.setVisibility(View.VISIBLE);


                    if (getActivity() != null) {
                        if (sortname == 0) {
                            mUserListView.setAdapter(mCustomerListHeaderAdapter);
                            getLoaderManager().restartLoader(CUSTOMER_LIST_LOADER, bundle, CustomerListFragment.this);
                        } else if (sortname == 1) {
                            mUserListView.setAdapter(mCustomerListLocalityAdapter);
                            getLoaderManager().restartLoader(CUSTOMER_LOCALITY_LOADER, bundle, CustomerListFragment.this);
                        } else if (sortname == 2) {
                            mUserListView.setAdapter(mCustomerListBalanceAdapter);
                            getLoaderManager().restartLoader(CUSTOMER_BALANCE_LOADER, bundle, CustomerListFragment.this);
                        } else {
                            mUserListView.setAdapter(mCustomerListPaymentModeAdapter);
                            getLoaderManager().restartLoader(CUSTOMER_PAYMENT_MODE_LOADER, bundle, CustomerListFragment.this);
                        }
                    }

                    // Redraws the grid so the changed selection marks show.
                    searchAdapter.notifyDataSetChanged();

                }
            });

            // Tapping any chip stops and hides the guide video for good. The edit chip toggles
            // Utility.NEWSPAPER_EDIT on its own; the unpaid, paid, advance and follow-up chips are
            // mutually exclusive, and tapping the selected one clears it. The new state is then
            // packed into a bundle and applied through onFilterSet.
            suggestNameAdapter.SetOnItemClickListener(new FilterAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    isVideoStop = true;
                    rl_video_button.setVisibility(View.GONE);
                    if (youTubePlayer != null) {
                        try {
                            youTubePlayer.pause();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isVideoPlay = false;
                    }
                    Bundle bundle = new Bundle();

                    // Kept in a field so onLoadFinished can write the new row count onto this chip
                    // once the reload finishes.
                    filterData = filterDataList.get(position);
                    if (filterData.isIsflag()) {
                        filterData.setIsflag(false);
                        if (filterData.getName().equals(getString(R.string.edit))) {
                            Utility.NEWSPAPER_EDIT = false;
                            // Only the locality adapter is told that edit mode changed.
                            mCustomerListLocalityAdapter.notifyDataSetChanged();
                        } else if (filterData.getName().equals(getString(R.string.unpaid))) {
                            isUnpaid = false;
                        } else if (filterData.getName().equals(getString(R.string.paid))) {
                            isPaid = false;
                        } else if (filterData.getName().equals(getString(R.string.advance))) {
                            isAdvance = false;
                        }  else if (filterData.getName().equals(getString(R.string.todaysFollowUp))) {
                            isFollowUp = false;
                        }


                    } else {

                        if (filterData.getName().equals(getString(R.string.edit))) {
                            Utility.NEWSPAPER_EDIT = true;
                            mCustomerListLocalityAdapter.notifyDataSetChanged();
                        } else {
                            // Picking one balance or follow-up chip clears the other three flags,
                            // so at most one of them is set.
                            if (filterData.getName().equals(getString(R.string.unpaid))) {
                                isPaid = false;
                                isUnpaid = true;
                                isAdvance = false;
                                isFollowUp = false;
                            } else if (filterData.getName().equals(getString(R.string.paid))) {
                                isPaid = true;
                                isUnpaid = false;
                                isAdvance = false;
                                isFollowUp = false;
                            } else if (filterData.getName().equals(getString(R.string.advance))) {
                                isPaid = false;
                                isUnpaid = false;
                                isAdvance = true;
                                isFollowUp = false;
                            } else if (filterData.getName().equals(getString(R.string.todaysFollowUp))) {
                                isPaid = false;
                                isUnpaid = false;
                                isAdvance = false;
                                isFollowUp = true;
                            }

                            // Clears every chip mark except edit, which keeps its own state; the
                            // tapped chip is marked just below.
                            for (int i = 0; i < filterDataList.size(); i++) {
                                if (filterDataList.get(i).getName().equals(getString(R.string.edit))) {
                                    filterDataList.get(i).setIsflag(Utility.NEWSPAPER_EDIT);
                                } else {
                                    filterDataList.get(i).setIsflag(false);
                                }
                            }
                        }
                        filterData.setIsflag(true);

                    }

                    // Sets "flag" to 1 when any filter is active; without it, onFilterSet treats
                    // the bundle as a reset and clears the flags. Example: tapping Paid sets
                    // isPaid, so flag is 1 and isPaid survives; unticking the only active chip
                    // leaves every test false and all flags are cleared. isFollowUp is not tested
                    // here, and onFilterSet neither reads nor clears it, so the follow-up chip
                    // keeps its value either way.
                    int min = DEFAULT_MINIMUM_VALUE;
                    int max = DEFAULT_MAXIMUM_VALUE;
                    if (AreaList == null || AreaList.size() != 0 || minValue > min || maxValue < max ||
                            isPaid || isUnpaid || isAdvance || isOnline || isOffline || isActive || isInActive
                            || isFollowToday || isFollowTomorrow || isFollowThisMonth || isFollowCustom || isNoFollowup) {
                        bundle.putInt("flag", 1);
                    }

                    bundle.putBoolean("isPaid", isPaid);
                    bundle.putBoolean("isUnpaid", isUnpaid);
                    bundle.putBoolean("isAdvance", isAdvance);
                    bundle.putStringArrayList("AreaList", AreaList);
                    bundle.putBoolean("resetButtonClicked", false);
                    bundle.putInt("min", minValue);
                    bundle.putInt("max", maxValue);
                    bundle.putBoolean("isOnline", isOnline);
                    bundle.putBoolean("isOffline", isOffline);
                    bundle.putBoolean("isActive", isActive);
                    bundle.putBoolean("isInActive", isInActive);
                    bundle.putBoolean("isFollowToday", isFollowToday);
                    bundle.putBoolean("isFollowTomorrow", isFollowTomorrow);
                    bundle.putBoolean("isFollowThisMonth", isFollowThisMonth);
                    bundle.putBoolean("isFollowCustom", isFollowCustom);
                    bundle.putString("isFollowCustomDate", isFollowCustomDate);
                    bundle.putBoolean("isNoFollowup", isNoFollowup);
                    // Passing false keeps the current chip lists; rebuilding them through
                    // loadFilter would make filterData point at a chip that is no longer shown.
                    onFilterSet(bundle, false);
                    // At this moment count is still from the previous load; onLoadFinished writes
                    // the fresh count onto this chip when the new cursor arrives.
                    filterData.setShowName(count);
                    if (suggestNameAdapter != null) {
                        suggestNameAdapter.notifyDataSetChanged();
                    }
                }
            });

        } else {
            filterList.setVisibility(View.GONE);
        }
    }

    /**
     * mContext is set here, and the add-customer click depends on it. The network receiver is
     * registered in onResume and unregistered in onPause.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        mContext = getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // When tablets rotate, the currently selected list item needs to be saved.
        // When no item is selected, mPosition will be set to Listview.INVALID_POSITION,
        // so check for that before storing.
        if (mPosition != ListView.INVALID_POSITION) {
            outState.putInt(SELECTED_KEY, mPosition);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Chooses the sort order from the loader id; any id other than 0, 1 or 2 falls through to
        // the payment-mode order. Example: id 1 sorts by trimmed, lower-cased locality, then by
        // seq_no.
        String sortOrder ;
        if (id == CUSTOMER_LIST_LOADER)
            sortOrder = "LOWER(full_name) ASC";
        else if (id == CUSTOMER_LOCALITY_LOADER)
            sortOrder = "LOWER(trim(locality))  , seq_no ASC";
        else if (id == CUSTOMER_BALANCE_LOADER)
            sortOrder = "balance_amount DESC";
        else
            sortOrder = "LOWER(trim(last_payment_mode))  , balance_amount DESC";

        // The selection comes only from fields, not from args. The androidx LoaderManager calls
        // onCreateLoader from inside restartLoader, so every caller must update the flags and
        // search text before restarting.
        String selection = createSelectionQuery();

        // Values are written straight into the selection string, so no selection arguments are
        // passed.
        return new CursorLoader(getActivity(),
                DbContract.customer_Entry.CONTENT_URI,
                CUSTOMER_BILL_COLUMNS,
                selection,
                null,
                sortOrder
        );

    }

    /**
     * Builds the WHERE clause as an active-status test that is always present, so every later part
     * can begin with AND. Then come an optional locality list, at most one balance or follow-up
     * clause, an optional online/offline test and an optional search clause. Example: isInActive,
     * AreaList [North], isUnpaid and a name search for "ram" give "active_yn = 0 AND locality IN
     * ('North') AND balance_amount > 0 AND ( lower(full_name) = 'ram')".
     */
    private String createSelectionQuery() {

        StringBuilder selection = new StringBuilder();

        // isActive wins when both status flags are set; with neither, "IN (0,1)" still gives a
        // clause to append to.
        if (isActive) {
            selection.append("active_yn =  1");
        } else if (isInActive) {
            selection.append("active_yn =  0");
        } else {
            selection.append("active_yn IN  (0,1)");
        }

        if (AreaList != null && AreaList.size() > 0) {
            StringBuilder locality = new StringBuilder("(");
            for (String localityTemp : AreaList) {
                // quotes inside a locality name are doubled so the SQL literal stays intact
                String str = "'" + String.valueOf(localityTemp).replace("'", "''") + "',";
                locality.append(str);
            }
            // The last comma is always the one added after the final name, so it becomes the
            // closing bracket. Example: [A, B] builds "('A','B'," and ends as "('A','B')".
            locality.setCharAt(locality.lastIndexOf(","), ')');
            selection.append(" AND locality IN " + locality);
        }

        // A balance chip set here overrides any follow-up choice made in the sheet, because only
        // the first matching branch adds a clause.
        if (isAdvance) {
            selection.append(" AND balance_amount < 0 ");
        } else if (isUnpaid){
            selection.append(" AND balance_amount > 0 ");
        } else if (isPaid) {
            selection.append(" AND balance_amount = 0 ");
        } else if (isFollowUp || isFollowToday){
            // If DateGeneral throws ParseException, the date clause is left out and the query runs
            // without a follow-up limit.
            try {
                // DATE() on both sides compares calendar days only, so any time part of
                // follow_up_date is ignored.
                Calendar cal = Calendar.getInstance(Locale.US);
                DateGeneral currentdate = DateGeneral.getDateTimeFromCal(cal);
                selection.append(" AND DATE(follow_up_date)" +
                        " = DATE('" + currentdate.format_date_time_dbYYYY() + "')");
            }catch (ParseException e){
                e.printStackTrace();
            }
        } else if (isFollowTomorrow){
            try {
                Calendar cal = Calendar.getInstance(Locale.US);
                DateGeneral currentdate = DateGeneral.getDateTimeFromCal(cal);
                // Today's date is passed through the database date format and back before
                // get_next_date_from_DateGeneral gives the day that is compared.
                DateGeneral todayDate = DateGeneral.getDateFromDbDateTime(currentdate.format_date_time_dbYYYY());

                selection.append(" AND DATE(follow_up_date)" +
                        " = DATE('" + DateGeneral.get_next_date_from_DateGeneral(todayDate) + "')");
            }catch (ParseException e){
                e.printStackTrace();
            }
        } else if (isFollowThisMonth) {
            try {
                // Both month bounds are inclusive, so follow-ups on the first and last day of the
                // month match.
                DateGeneral firstMonthDate = new DateGeneral().setFirstDayOfMonth();

                DateGeneral lastMonthDate = new DateGeneral().setLastDayOfMonth();
                selection.append(" AND DATE(follow_up_date)" +
                        " >= DATE('" + firstMonthDate.format_date_time_dbYYYY() +
                        "') AND DATE(follow_up_date)" +
                        " <= DATE('" + lastMonthDate.format_date_time_dbYYYY() + "')");
            }catch (ParseException e){
                e.printStackTrace();
            }
        } else if (isFollowCustom) {
                // The custom date goes in as stored; if SQLite's DATE() cannot read it, including
                // the text "null" when no date was set, the comparison is NULL and no rows match.
                selection.append(" AND DATE(follow_up_date)" +
                        " = DATE('" + isFollowCustomDate + "')");
        } else if (isNoFollowup){
            // Treats both NULL and an empty string as having no follow-up.
            selection.append(" AND (follow_up_date is null or " +
                    "follow_up_date = '')");
        }

        // Payment channel is tested on its own and combines with any balance clause above.
        if (isOnline) {
            selection.append(" AND is_paid_online = 1 ");
        } else if (isOffline) {
            selection.append(" AND is_paid_online = 0 ");
        }

        // Fields 1 to 3 need a whole, case-insensitive match on one column; anything else looks
        // for the text anywhere in seven columns. The query listeners have already turned
        // apostrophes into "/", so the text stays inside the quotes. SQLite's LIKE ignores ASCII
        // case by default, so the broad search needs no lower-casing. Example: "98" with All
        // matches any customer whose mobile1 or mobile2 contains 98.
        if (searchFlag) {
            if (searchItemValue == 1) {
                selection.append(" AND ( lower(full_name) = '" + Utility.lastsearch.toLowerCase() + "')");
            } else if (searchItemValue == 2) {
                selection.append(" AND ( lower(mobile1) = '" + Utility.lastsearch.toLowerCase() + "')");
            } else if (searchItemValue == 3) {
                selection.append(" AND ( lower(customer_code) = '" + Utility.lastsearch.toLowerCase() + "')");
            } else
                selection.append(" AND (full_name LIKE '%" + Utility.lastsearch + "%'"
                        + " OR mobile1 LIKE " + "'%" + Utility.lastsearch + "%'"
                        + " OR mobile2 LIKE " + "'%" + Utility.lastsearch + "%'"
                        + " OR seq_no LIKE " + "'%" + Utility.lastsearch + "%'"
                        + " OR " + "lower(customer_code) LIKE '%" + Utility.lastsearch + "%'"
                        + " OR billing_address LIKE " + "'%" + Utility.lastsearch + "%'"
                        + " OR bill_name LIKE " + "'%" + Utility.lastsearch + "%'" +
                        ")");
        }
        return selection.toString();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each loader id hands its cursor to its own adapter; rows only appear if that adapter is
        // the one attached to the list, which callers ensure before restarting.
        if (data != null) {
            if (loader.getId() == CUSTOMER_LIST_LOADER) {
                mCustomerListHeaderAdapter.swapCursor(data);
                mUserListView.setFastScrollEnabled(true);
            } else if (loader.getId() == CUSTOMER_LOCALITY_LOADER) {
                mCustomerListLocalityAdapter.swapCursor(data);
                mUserListView.setFastScrollEnabled(true);
            } else if (loader.getId() == CUSTOMER_BALANCE_LOADER) {
                mCustomerListBalanceAdapter.swapCursor(data);
                mUserListView.setFastScrollEnabled(true);
            } else {
                mCustomerListPaymentModeAdapter.swapCursor(data);
                mUserListView.setFastScrollEnabled(true);
            }
            // Runs before the visibility switch below, so the empty message already holds the
            // right text when it becomes visible.
            updateEmptyView();

            // Once any rows load, the guide is hidden and paused, and the new-user guide
            // preference is set to true.
            if (data.getCount() > 0) {
                isCount = true;
                mUserListView.setVisibility(View.VISIBLE);
                emptyview.setVisibility(View.GONE);
                rl_video_button.setVisibility(View.GONE);
                if (youTubePlayer != null) {
                    try {
                        youTubePlayer.pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    isVideoPlay = false;
                }
                SharedPreferencesManager.setSharedBooleanGuide(SharedPreferencesManager.KEY_IS_NEW_USER_GUIDE,true);
            } else {
                isCount = false;
                mUserListView.setVisibility(View.GONE);
                emptyview.setVisibility(View.VISIBLE);
                String role = SharedPreferencesManager.getRole();
                if (role.equalsIgnoreCase("3")) {
                    if (searchNameFor != null && searchNameFor.length() == 0) {
                        if (!isVideoStop) {
                            rl_video_button.setVisibility(View.VISIBLE);
                            if (youTubePlayer != null) {
                                if (!isVideoPlay) {
                                    youTubePlayer.loadVideo("Cp33186l3sw", 0);
                                    isVideoPlay = true;
                                }
                            }
                        } else {
                            rl_video_button.setVisibility(View.GONE);
                            if (youTubePlayer != null) {
                                try {
                                    youTubePlayer.pause();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                isVideoPlay = false;
                            }
                        }
                    } else {
                        rl_video_button.setVisibility(View.GONE);
                        isVideoPlay = false;
                        if (youTubePlayer != null) {
                            try {
                                youTubePlayer.pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    rl_video_button.setVisibility(View.GONE);
                    isVideoPlay = false;
                    if (youTubePlayer != null) {
                        try {
                            youTubePlayer.pause();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The count is written onto the most recently tapped chip; before any chip is tapped
            // filterData is null and no chip changes.
            count = "" + data.getCount();
            if (filterData != null) {
                filterData.setShowName(count);
                suggestNameAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Adapters drop the closed cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mCustomerListHeaderAdapter.swapCursor(null);
        mCustomerListLocalityAdapter.swapCursor(null);
        mCustomerListBalanceAdapter.swapCursor(null);
        mCustomerListPaymentModeAdapter.swapCursor(null);
    }

    /**
     * Hides and pauses the guide from outside this class. It does nothing before onCreateView has
     * found the video button, and isVideoPlay is cleared even when no player exists yet.
     */
    public void stopVideo() {
        if (rl_video_button != null) {
            rl_video_button.setVisibility(View.GONE);
            isVideoPlay = false;
            if (youTubePlayer != null) {
                try {
                    youTubePlayer.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Sets the empty message only while the header adapter has no rows. A search takes priority,
     * then a filter, then the default text. Example: searching "abc" shows the not-found text
     * followed by " ' abc ' ".
     */
    private void updateEmptyView() {
        if (mCustomerListHeaderAdapter.getCount() == 0) {
            if (getView() != null) {
                TextView emptyView = (TextView) getView().findViewById(R.id.fcl_tv_empty_list);

                if (emptyView != null) {
                    if (searchFlag) {
                        emptyView.setText(getResources().getString(R.string.notFound) + " ' " + searchNameFor + " ' ");
                    } else if (filterFlag) {
                        emptyView.setText(R.string.not_in_range);
                    } else {
                        emptyView.setText(R.string.empty_customer_list);
                    }
                }
            }
        }
    }

    /**
     * Pairs with the registrations in onResume.
     */
    @Override
    public void onPause() {
        // Skipped when detached, since both receivers were registered on the activity's
        // LocalBroadcastManager.
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items already in the menu, so inflating menu_user_list does not add duplicates.
        menu.clear();
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_user_list, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the video item and wires the SearchView each time the menu is prepared. Exceptions
        // from the search setup are caught and printed, so a problem there still lets super run.
        if (menu != null) {
            try {
                MenuItem video = menu.findItem(R.id.action_youtube);
                video.setVisible(false);

                try {
                    MenuItem searchItem = menu.findItem(R.id.action_search);
                    if (null == searchItem) {
                        // If the search item cannot be found by id, the first menu item is used
                        // instead.
                        searchItem = menu.getItem(0);
                    }
                    if (null != searchItem) {
                        if (filterFlag) {
                            // Index 2 assumes the filter item is the third item in menu_user_list.
                            menu.getItem(2).setIcon(R.drawable.filter_fill);
                        }
                        searchView = (SearchView) searchItem.getActionView();

                        if (searchView == null) {
                            searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
                        }

                        // search_close_btn and search_button are the ids of the close and search
                        // icons inside appcompat's SearchView.
                        closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
                        // Closing the search collapses the view, hides the field grid and summary,
                        // brings back the chip row, returns to the all-fields search and rebuilds
                        // the chips.
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Close search view if cross button is clicked
                                searchView.onActionViewCollapsed();
                                search_list.setVisibility(View.GONE);
                                filterSelectedView.setVisibility(View.GONE);
                                filterList.setVisibility(View.VISIBLE);
                                searchItemValue = 0;
                                loadFilter();
                            }
                        });

                        ImageView v = (ImageView) searchView.findViewById(R.id.search_button);
                        // Opening the search expands the view and shows the chosen-field summary
                        // in place of the chip row.
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v1) {

                                searchView.setIconified(false);
                                searchView.onActionViewExpanded();
                                closeButton.setVisibility(View.VISIBLE);
                                search_list.setVisibility(View.GONE);
                                filterSelectedView.setVisibility(View.VISIBLE);
                                filterList.setVisibility(View.GONE);

                                Log.d("search_button", "search_button");

                            }
                        });

                        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
                            // Runs on every keystroke. The trimmed text is kept for messages,
                            // while apostrophes become "/" in the text stored in
                            // Utility.lastsearch for createSelectionQuery. Example: "O'Neil" is
                            // stored as "O/Neil". searchFlag must be set before restartLoader,
                            // since the selection is built during that call.
                            public boolean onQueryTextChange(String newText) {

                                searchNameFor = newText.trim();

                                String str = newText.replaceAll("'", "/");

                                // save latest search by customer for later use.
                                Utility.lastsearch = str;

                                Bundle bundle = new Bundle();

                                bundle.putString("searchName", str);
                                mUserListView.setAdapter(null);
                                searchFlag = !TextUtils.isEmpty(str);
                                // When the text is cleared the close icon stays visible, so the
                                // user can still leave search mode.
                                if (!searchFlag) {
                                    closeButton.setVisibility(View.VISIBLE);
                                }

                                if (sortname == 0) {
                                    mUserListView.setAdapter(mCustomerListHeaderAdapter);
                                    getLoaderManager().restartLoader(CUSTOMER_LIST_LOADER, bundle, CustomerListFragment.this);
                                } else if (sortname == 1) {
                                    mUserListView.setAdapter(mCustomerListLocalityAdapter);
                                    getLoaderManager().restartLoader(CUSTOMER_LOCALITY_LOADER, bundle, CustomerListFragment.this);
                                } else if (sortname == 2) {
                                    mUserListView.setAdapter(mCustomerListBalanceAdapter);
                                    getLoaderManager().restartLoader(CUSTOMER_BALANCE_LOADER, bundle, CustomerListFragment.this);
                                } else {
                                    mUserListView.setAdapter(mCustomerListPaymentModeAdapter);
                                    getLoaderManager().restartLoader(CUSTOMER_PAYMENT_MODE_LOADER, bundle, CustomerListFragment.this);
                                }
                                return true;
                            }

                            // Does the same as a text change, except that the query is kept
                            // untrimmed and the close icon is not touched.
                            public boolean onQueryTextSubmit(String query) {

                                searchNameFor = query;

                                String str = query.replaceAll("'", "/");

                                // save latest search by customer for later use.
                                Utility.lastsearch = str;

                                Bundle bundle = new Bundle();

                                bundle.putString("searchName", str);
                                mUserListView.setAdapter(null);
                                searchFlag = !TextUtils.isEmpty(str);

                                if (sortname == 0) {
                                    mUserListView.setAdapter(mCustomerListHeaderAdapter);
                                    getLoaderManager().restartLoader(CUSTOMER_LIST_LOADER, bundle, CustomerListFragment.this);
                                } else if (sortname == 1) {
                                    mUserListView.setAdapter(mCustomerListLocalityAdapter);
                                    getLoaderManager().restartLoader(CUSTOMER_LOCALITY_LOADER, bundle, CustomerListFragment.this);
                                } else if (sortname == 2) {
                                    mUserListView.setAdapter(mCustomerListBalanceAdapter);
                                    getLoaderManager().restartLoader(CUSTOMER_BALANCE_LOADER, bundle, CustomerListFragment.this);
                                } else {
                                    mUserListView.setAdapter(mCustomerListPaymentModeAdapter);
                                    getLoaderManager().restartLoader(CUSTOMER_PAYMENT_MODE_LOADER, bundle, CustomerListFragment.this);
                                }
                                return true;
                            }
                        };
                        searchView.setOnQueryTextListener(queryTextListener);

                        //On orientation change search query text remains same.
                        if (searchView != null) {
                            if (TextUtils.isEmpty(searchNameFor)) {
                                searchFlag = false;
                                searchView.setQuery("", false);

                            } else {
                                searchView.setIconified(false);
                                searchView.setQuery(searchNameFor, false);
                                searchFlag = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPrepareOptionsMenu(menu);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opening the filter sheet first clears searchFlag. The result of super is always
        // returned, even for items handled here.
        int id = item.getItemId();
        if (id == R.id.action_filter) {
            searchFlag = false;
            MyApplication.sendLog("Customer_Filter_Button");

            showFilter();
        } else if (id == R.id.action_sortSF) {
            showAlertDialog();
        } else if (id == R.id.action_notificationBell) {
            Intent NotiIntent = new Intent(getActivity(), ShopNotificationActivity.class);
            startActivity(NotiIntent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the sort choices with the current sortname preselected. Position N in R.array.sorting
     * must describe sort N: 0 name, 1 locality, 2 balance, 3 payment mode, matching the loader
     * ids.
     */
    private void showAlertDialog() {
        MyApplication.sendLog("Customer_Sort_Button");
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setTitle(R.string.choose_option);
        builder.setSingleChoiceItems(R.array.sorting, sortname, (dialog, which) -> {

            switch (which) {

                // Every choice clears searchFlag, so the reload drops the search clause while
                // keeping the filter flags. It attaches the matching adapter before restarting so
                // the cursor lands in the visible list. Picking the current sort still reloads.
                case 0:
                    searchFlag = false;
                    sortFlag = true;

                    sortname = 0;
                    mUserListView.setAdapter(null);
                    mUserListView.setAdapter(mCustomerListHeaderAdapter);
                    getLoaderManager().restartLoader(CUSTOMER_LIST_LOADER, null, CustomerListFragment.this);
                    break;

                case 1:
                    searchFlag = false;
                    sortFlag = true;

                    sortname = 1;
                    mUserListView.setAdapter(null);
                    mUserListView.setAdapter(mCustomerListLocalityAdapter);
                    getLoaderManager().restartLoader(CUSTOMER_LOCALITY_LOADER, null, CustomerListFragment.this);
                    break;


                case 2:
                    searchFlag = false;
                    sortFlag = true;

                    sortname = 2;
                    mUserListView.setAdapter(null);
                    mUserListView.setAdapter(mCustomerListBalanceAdapter);
                    getLoaderManager().restartLoader(CUSTOMER_BALANCE_LOADER, null, CustomerListFragment.this);
                    break;

                case 3:
                    searchFlag = false;
                    sortFlag = true;

                    sortname = 3;
                    mUserListView.setAdapter(null);
                    mUserListView.setAdapter(mCustomerListPaymentModeAdapter);
                    getLoaderManager().restartLoader(CUSTOMER_PAYMENT_MODE_LOADER, null, CustomerListFragment.this);
                    break;
            }
            dialog.dismiss();
        });

        // 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onRefresh() {
            // ExistingWorkPolicy.KEEP leaves an existing "SYNC" job alone and drops this request.
            // The spinner is stopped at once rather than when the sync ends.
            WorkManager.getInstance().enqueueUniqueWork("SYNC",
                    ExistingWorkPolicy.KEEP, MyApplication.getWorkManagerRequest());
            mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Sends every current filter value to the bottom sheet as arguments; the sheet reports back
     * through onFilterSet or onReset.
     */
    private void showFilter() {

        selection = null;
        Bundle bundle = new Bundle();
        bundle.putInt("min", minValue);
        bundle.putInt("max", maxValue);
        bundle.putStringArrayList("AreaList", AreaList);
        bundle.putBoolean("isPaid", isPaid);
        bundle.putBoolean("isUnpaid", isUnpaid);
        bundle.putBoolean("isAdvance", isAdvance);
        bundle.putBoolean("isOnline", isOnline);
        bundle.putBoolean("isOffline", isOffline);
        bundle.putBoolean("isActive", isActive);
        bundle.putBoolean("isInActive", isInActive);
        bundle.putBoolean("isFollowToday", isFollowToday);
        bundle.putBoolean("isFollowTomorrow", isFollowTomorrow);
        bundle.putBoolean("isFollowThisMonth", isFollowThisMonth);
        bundle.putBoolean("isFollowCustom", isFollowCustom);
        bundle.putString("isFollowCustomDate", isFollowCustomDate);
        bundle.putBoolean("isNoFollowup", isNoFollowup);
        FilterBottomSheetFragment itemBottomSheetFragment
                = new FilterBottomSheetFragment();
        itemBottomSheetFragment.setArguments(bundle);

        itemBottomSheetFragment.setCallback(this);
        itemBottomSheetFragment.show(
                getChildFragmentManager(),
                "filter");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 applies the returned extras; any other code clears every filter and
        // reloads.
        if (resultCode == REQUEST_CODE_FILTER) {
            // Make sure the request was successful
            if (data != null) {
                Bundle newBundle = data.getExtras();
                if (newBundle != null) {
                    minValue = newBundle.getInt("min");
                    maxValue = newBundle.getInt("max");
                    isPaid = newBundle.getBoolean("isPaid");
                    isUnpaid = newBundle.getBoolean("isUnpaid");
                    isAdvance = newBundle.getBoolean("isAdvance");
                    isOnline = newBundle.getBoolean("isOnline");
                    isOffline = newBundle.getBoolean("isOffline");
                    isActive = newBundle.getBoolean("isActive");
                    isInActive = newBundle.getBoolean("isInActive");
                    if (AreaList != null) {
                        AreaList.clear();
                    }

                    // A flag of 0 means no filter: the flags read above are cleared again, though
                    // AreaList is still replaced from the bundle below.
                    int flag = newBundle.getInt("flag");
                    if (!(newBundle.getInt("flag") == 0)) {
                        YouTubePlayActivity.mFilled = 1;
                    } else {
                        YouTubePlayActivity.mFilled = 0;
                        isPaid = false;
                        isUnpaid = false;
                        isAdvance = false;
                        isOnline = false;
                        isOffline = false;
                        isActive = false;
                        isInActive = false;
                    }
                    // Invalidating the options menu makes it prepare again, so the filter icon is
                    // redrawn from filterFlag.
                    getAvailableActivity(new IActivityEnabledListener() {
                        @Override
                        public void onActivityEnabled(FragmentActivity activity) {
                            activity.invalidateOptionsMenu();
                        }
                    });

                    AreaList = newBundle.getStringArrayList("AreaList");

                    // These keys go into the shared bundle only; the selection still comes from
                    // the fields.
                    bundle.putString("first", String.valueOf(minValue));
                    bundle.putString("second", String.valueOf(maxValue));
                    bundle.putBoolean("isPaid", isPaid);
                    bundle.putBoolean("isUnpaid", isUnpaid);
                    bundle.putBoolean("isAdvance", isAdvance);
                    bundle.putBoolean("isOnline", isOnline);
                    bundle.putBoolean("isOffline", isOffline);
                    bundle.putBoolean("isActive", isActive);
                    bundle.putBoolean("isInActive", isInActive);
                    filterFlag = true;
                    mUserListView.setAdapter(null);
                    searchFlag = false;
                    // The adapter for sortname is attached before the restart, so the new cursor
                    // lands in the visible list.
                    if (sortname == 0) {
                        mUserListView.setAdapter(mCustomerListHeaderAdapter);
                        getLoaderManager().restartLoader(CUSTOMER_LIST_LOADER, bundle, this);
                    } else if (sortname == 1) {
                        mUserListView.setAdapter(mCustomerListLocalityAdapter);
                        getLoaderManager().restartLoader(CUSTOMER_LOCALITY_LOADER, bundle, this);
                    } else if (sortname == 2) {
                        mUserListView.setAdapter(mCustomerListBalanceAdapter);
                        getLoaderManager().restartLoader(CUSTOMER_BALANCE_LOADER, bundle, this);
                    } else {
                        mUserListView.setAdapter(mCustomerListPaymentModeAdapter);
                        getLoaderManager().restartLoader(CUSTOMER_PAYMENT_MODE_LOADER, bundle, this);
                    }
                }
            }
        } else {
            // Resets the range to its defaults and clears AreaList and every flag this method
            // handles, then reloads with no args.
            YouTubePlayActivity.mFilled = 0;

            mUserListView.setAdapter(null);
            filterFlag = false;
            searchFlag = false;
            isPaid = false;
            isUnpaid = false;
            isAdvance = false;
            isOnline = false;
            isOffline = false;
            isActive = false;
            isInActive = false;

            getAvailableActivity(new IActivityEnabledListener() {
                @Override
                public void onActivityEnabled(FragmentActivity activity) {
                    activity.invalidateOptionsMenu();
                }
            });
            if (AreaList != null) {
                AreaList.clear();
            }
            minValue = DEFAULT_MINIMUM_VALUE;
            maxValue = DEFAULT_MAXIMUM_VALUE;
            if (sortname == 0) {
                mUserListView.setAdapter(mCustomerListHeaderAdapter);
                getLoaderManager().restartLoader(CUSTOMER_LIST_LOADER, null, this);
            } else if (sortname == 1) {
                mUserListView.setAdapter(mCustomerListLocalityAdapter);
                getLoaderManager().restartLoader(CUSTOMER_LOCALITY_LOADER, null, this);
            } else if (sortname == 2) {
                mUserListView.setAdapter(mCustomerListBalanceAdapter);
                getLoaderManager().restartLoader(CUSTOMER_BALANCE_LOADER, null, this);
            } else {
                mUserListView.setAdapter(mCustomerListPaymentModeAdapter);
                getLoaderManager().restartLoader(CUSTOMER_PAYMENT_MODE_LOADER, null, this);
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Returns early while detached, since the loader manager needs a host; this can also be
        // called before the fragment is attached.
        if (getActivity() == null) {
            return;
        }
        // Only a non-empty saved search triggers work: it is cleared, searchFlag is reset and the
        // locality loader reloads. Example: leaving with "ram" typed clears it.
        if (Utility.lastsearch.matches("")) {
            // do nothing
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("searchName", "");
            Utility.lastsearch = "";
            searchFlag = false;
            getLoaderManager().restartLoader(CUSTOMER_LOCALITY_LOADER, bundle, this);
        }
    }

    /**
     * Always reloads the locality loader, keeping the search only while searchFlag is set. The
     * receivers registered here are unregistered in onPause.
     */
    @Override
    public void onResume() {
        Bundle bundle = null;
        if (searchFlag) {
            bundle = new Bundle();
            bundle.putString("searchName", Utility.lastsearch);
        }

        getLoaderManager().restartLoader(CUSTOMER_LOCALITY_LOADER, bundle, CustomerListFragment.this);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("customer_status"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver,
                new IntentFilter("internet_check"));
        super.onResume();
    }

    @Override
    public void onFilterSet(Bundle newBundle, boolean isCallFromIcon) {
        // Copies every filter value from the bundle, whether it came from the sheet or from the
        // chip handler.
        minValue = newBundle.getInt("min");
        maxValue = newBundle.getInt("max");
        isPaid = newBundle.getBoolean("isPaid");
        isUnpaid = newBundle.getBoolean("isUnpaid");
        isAdvance = newBundle.getBoolean("isAdvance");
        isOnline = newBundle.getBoolean("isOnline");
        isOffline = newBundle.getBoolean("isOffline");
        isActive = newBundle.getBoolean("isActive");
        isInActive = newBundle.getBoolean("isInActive");

        // Becomes null when the bundle has no "AreaList"; createSelectionQuery skips the locality
        // clause in that case.
        AreaList = newBundle.getStringArrayList("AreaList");

        isFollowToday = newBundle.getBoolean("isFollowToday");
        isFollowTomorrow = newBundle.getBoolean("isFollowTomorrow");
        isFollowThisMonth = newBundle.getBoolean("isFollowThisMonth");
        isFollowCustom = newBundle.getBoolean("isFollowCustom");
        isFollowCustomDate = newBundle.getString("isFollowCustomDate");
        isNoFollowup = newBundle.getBoolean("isNoFollowup");
        // A flag of 0 clears every balance, payment, status and follow-up flag read above. The
        // range, AreaList, the custom date and isFollowUp keep their values.
        if (!(newBundle.getInt("flag") == 0)) {
            YouTubePlayActivity.mFilled = 1;
            filterFlag = true;

        } else {
            YouTubePlayActivity.mFilled = 0;

            filterFlag = false;
            isPaid = false;
            isUnpaid = false;
            isAdvance = false;
            isOnline = false;
            isOffline = false;
            isActive = false;
            isInActive = false;

            isFollowToday = false;
            isFollowTomorrow = false;
            isFollowThisMonth = false;
            isNoFollowup = false;
            isFollowCustom = false;
        }
        getAvailableActivity(new IActivityEnabledListener() {
            @Override
            public void onActivityEnabled(FragmentActivity activity) {
                if (activity != null)
                    activity.invalidateOptionsMenu();
            }
        });

        // The list adapter is left as it is; the loader chosen here matches the adapter that
        // sortname already put on the list.
        if (getActivity() != null) {
            if (sortname == 0) {
                getLoaderManager().restartLoader(CUSTOMER_LIST_LOADER, bundle, this);
            } else if (sortname == 1) {
                getLoaderManager().restartLoader(CUSTOMER_LOCALITY_LOADER, bundle, this);
            } else if (sortname == 2) {
                getLoaderManager().restartLoader(CUSTOMER_BALANCE_LOADER, bundle, this);
            } else {
                getLoaderManager().restartLoader(CUSTOMER_PAYMENT_MODE_LOADER, bundle, this);
            }
        }
        // Only a call from the icon rebuilds the chips, since the chip handler calls this with
        // false.
        if (isCallFromIcon) {
            loadFilter();
        }
    }

    /**
     * Clears every filter and the search, including isFollowUp, which onFilterSet leaves alone.
     */
    @Override
    public void onReset(boolean isCallFromIcon) {
        YouTubePlayActivity.mFilled = 0;

        getAvailableActivity(new IActivityEnabledListener() {
            @Override
            public void onActivityEnabled(FragmentActivity activity) {
                if (activity != null)
                    activity.invalidateOptionsMenu();
            }
        });
        filterFlag = false;
        searchFlag = false;
        isPaid = false;
        isUnpaid = false;
        isAdvance = false;
        isOnline = false;
        isOffline = false;
        isActive = false;
        isInActive = false;

        isFollowToday = false;
        isFollowTomorrow = false;
        isFollowThisMonth = false;
        isFollowCustom = false;
        isNoFollowup = false;
        isFollowUp = false;
        // The shared bundle is emptied so a later status broadcast or onFilterSet does not pass on
        // old values.
        bundle.clear();
        if (AreaList != null) {
            AreaList.clear();
        }
        minValue = DEFAULT_MINIMUM_VALUE;
        maxValue = DEFAULT_MAXIMUM_VALUE;
        // Reloads with no args; only the active-status clause, which matches both 0 and 1, remains
        // in the selection.
        if (getActivity() != null) {
            if (sortname == 0) {
                getLoaderManager().restartLoader(CUSTOMER_LIST_LOADER, null, this);
            } else if (sortname == 1) {
                getLoaderManager().restartLoader(CUSTOMER_LOCALITY_LOADER, null, this);
            } else if (sortname == 2) {
                getLoaderManager().restartLoader(CUSTOMER_BALANCE_LOADER, null, this);
            } else {
                getLoaderManager().restartLoader(CUSTOMER_PAYMENT_MODE_LOADER, null, this);
            }
        }

        if (isCallFromIcon) {
            loadFilter();
        }
    }
}
