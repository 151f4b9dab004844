/*
 * Shows the collection agent's customer list from the customer content provider, reloading it
 * through one of five CursorLoaders whenever the sort, search text, quick-filter chips or
 * bottom-sheet filter change. Each loader id is paired with one adapter: sortname decides which
 * adapter sits in the ListView and which loader is restarted, and onLoadFinished swaps the cursor
 * into the adapter matching the loader id. The WHERE clause is rebuilt by createSelectionQuery
 * from the fragment's filter fields, searchFlag, searchItemValue and the static
 * Utility.lastsearch. YouTubePlayActivity.mFilled carries whether a filter is active so
 * onPrepareOptionsMenu can fill the filter icon.
 */
package com.welvovan.paper.CollectionAgent;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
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
import androidx.core.content.ContextCompat;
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

import com.welvovan.paper.Adapter.CableCustomerListBillDateAdapter;
import com.welvovan.paper.Adapter.FilterAdapter;
import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewUI.AddCustomerNewActivity;
import com.welvovan.paper.NewUI.CustomerDetailNewActivity;
import com.welvovan.paper.NewUI.FilterBottomSheetFragment;
import com.welvovan.paper.NewUI.ShopNotificationActivity;
import com.welvovan.paper.NewsPaper.CustomerListBalanceAdapter;
import com.welvovan.paper.NewsPaper.CustomerListHeaderAdapter;
import com.welvovan.paper.NewsPaper.CustomerListLocalityAdapter;
import com.welvovan.paper.NewsPaper.CustomerListPaymentModeAdapter;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.NewsPaper.YouTubePlayActivity;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.FilterData;
import com.cyrovia.common.widget.BaseFragment;
import com.twotoasters.sectioncursoradapter.adapter.SectionCursorAdapter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Implements three callbacks: the loader callbacks that feed the list, swipe-to-refresh that
 * queues a background sync, and FilterBottomSheetFragment.OnFilter so the filter sheet can push
 * its state back through onFilterSet and onReset.
 */
public class CACustomerListFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener, FilterBottomSheetFragment.OnFilter {

    /**
     * The order of this array defines the cursor column positions that the COL_* constants index.
     * seq_no (5), customer_delivery_charge_in_cur (9) and status_date (10) are fetched without a
     * constant here.
     */
    private static final String[] CUSTOMER_BILL_COLUMNS = {
            "_id",
            "full_name",
            "locality",
            "last_payment_mode",
            "balance_amount",
            "seq_no",
            "is_paid_online",
            "last_bill_date",
            "active_yn",
            "customer_delivery_charge_in_cur",
            "status_date",
            "billing_address",
            "last_payment_timestamp",
    };
    // These indices are tied to CUSTOMER_BILL_COLUMNS.  If CUSTOMER_BILL_COLUMNS change, these
    // must change.
    private static final int COL_CUSTOMER_ID = 0;
    private static final int COL_FULL_NAME = 1;
    public static final int COL_LOCALITY = 2;
    static final int COL_PAYMENT_MODE = 3;
    static final int COL_BALANCE_AMOUNT = 4;
    static final int COL_IS_PAID_ONLINE = 6;
    public static final int COL_BILL_DATE = 7;
    public static final int COL_ACTIVE_YN = 8;
    public static final int COL_BILLING_ADDRESS = 11;
    public static final int COLUMN_PAYMENT_TIMESTAMP = 12;
    /**
     * Static, so the Unpaid choice is shared by every instance of this fragment and outlives any
     * single view; loadFilter reads it to decide whether the Unpaid chip starts highlighted.
     */
    public static boolean isUnpaid = false;
    public static String extra_tag = "EXTRA_CUSTOMER_ID";
    /**
     * Loader ids; onCreateLoader maps each one to a sort order and onLoadFinished maps each one to
     * its adapter, with any id not listed falling to the payment-mode case in both.
     */
    private static final int CUSTOMER_LIST_LOADER = 0;
    private static final int CUSTOMER_LOCALITY_LOADER = 1;
    private static final int CUSTOMER_BALANCE_LOADER = 2;
    private static final int CUSTOMER_PAYMENT_MODE_LOADER = 3;
    private static final int CUSTOMER_BILL_DATE_MODE_LOADER = 4;
    /**
     * Bundle key under which onSaveInstanceState stores mPosition and onCreateView reads it back.
     */
    private static final String SELECTED_KEY = "selected_position";
    private static final String TAG = "CACustomerListFragment";
    /**
     * Default bounds of the min/max range; the chip handler treats a range narrower than 0..100
     * (minValue above 0 or maxValue below 100) as an active filter.
     */
    private static int DEFAULT_MINIMUM_VALUE = 0;
    private static int DEFAULT_MAXIMUM_VALUE = 100;
    /**
     * Replaces the empty-list text with the no-network message; the view is only touched when
     * getView() returns one, since it is null outside the view lifecycle.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getView() != null) {
                ((TextView) getView().findViewById(R.id.fcl_tv_empty_list)).setText(R.string.empty_customer_list_no_network);
            }
        }
    };
    private Context mContext;
    private ListView mUserListView;
    /**
     * Current sort code: 0 name, 1 locality, 2 balance, 3 payment mode, 4 last bill date. It
     * starts at 1 to match the locality adapter set in onCreateView and the locality loader
     * restarted in onResume.
     */
    private int sortname = 1;
    private SectionCursorAdapter mCustomerListHeaderAdapter;
    private SectionCursorAdapter mCustomerListLocalityAdapter;
    private SectionCursorAdapter mCustomerListBalanceAdapter;
    private CableCustomerListBillDateAdapter mCableCustomerListBillDateModeAdapter;
    private SectionCursorAdapter mCustomerListPaymentModeAdapter;
    /**
     * True while a non-empty search text is active; createSelectionQuery adds the search condition
     * only when it is set, and sorting, opening the filter, choosing a search scope and
     * setUserVisibleHint all clear it.
     */
    private boolean searchFlag = false;
    /**
     * Set when a filter is applied; updateEmptyView uses it to show the out-of-range message
     * instead of the plain empty message.
     */
    private boolean filterFlag = false;
    private boolean sortFlag = false;
    private String searchNameFor = null;//used to display "not found" for the searched name
    /**
     * Loader arguments reused by the status receiver and by onFilterSet when they restart a
     * loader; onReset empties it.
     */
    private Bundle bundle = new Bundle();
    private String selection = null, selectionTemp = null;
    private int minValue = DEFAULT_MINIMUM_VALUE;
    private int maxValue = DEFAULT_MAXIMUM_VALUE;
    private boolean isPaid, isAdvance, isOnline, isOffline, isActive, isInActive, isFollowUp, isDueDate;
    private boolean isFollowToday, isFollowTomorrow, isFollowThisMonth, isFollowCustom, isNoFollowup;
    private View rootview;
    private ArrayList<String> AreaList = new ArrayList<>();
    /**
     * Compared with the result code in onActivityResult to tell an applied filter from any other
     * result.
     */
    private int REQUEST_CODE_FILTER = 1;
    private String isFollowCustomDate;
    private String startDate, endDate;
    private RelativeLayout filterSelectedView;
    private TextView moreSearchFilter, fiterSelected;
    /**
     * Row count of the most recent load, kept as text so it can be shown on the chip that was
     * tapped last.
     */
    private String count;
    private ImageView closeButton;
    private RecyclerView search_list, filterList;
    /**
     * Position of the last opened row, or INVALID_POSITION when none was opened.
     */
    private int mPosition = ListView.INVALID_POSITION;
    private RelativeLayout tv_add_customerNewsPaper;
    private SearchView searchView;
    private FilterAdapter suggestNameAdapter, searchAdapter;
    /**
     * The chip tapped most recently; onLoadFinished writes the new row count onto it so the chip
     * shows how many customers matched.
     */
    private FilterData filterData;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Search scope taken from the tapped position in search_list: 0 searches many fields with
     * LIKE, 1 name, 2 mobile and 3 customer code are matched exactly in createSelectionQuery.
     */
    private int searchItemValue;
    /**
     * Registered for "customer_status" in onResume and unregistered in onPause; each broadcast
     * reloads the locality loader, adding the current search text to the args when a search is
     * active.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("customer_status")) {
                if (searchFlag) {
                    bundle = new Bundle();
                    bundle.putString("searchName", Utility.lastsearch);
                }
                getLoaderManager().restartLoader(CUSTOMER_LOCALITY_LOADER, bundle, CACustomerListFragment.this);
            }
        }
    };
    /**
     * Set by onFilterSet when the due-date range is exactly today or exactly tomorrow; loadFilter
     * uses the pair to decide whether the Due Today and Due Tomorrow chips start highlighted.
     */
    private boolean isExpiryToday = false;
    private boolean isExpiryTomorrow = false;

    public CACustomerListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Add this line in order for this fragment to handle menu events.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {// Inflate the layout for this fragment
        // The CustomerListHeaderAdapter is responsible for linking the customer data with the Views inside
        // each customer list item
        if (rootview != null) {
            // A view kept from an earlier onCreateView may still be attached to the old container;
            // it is detached first because a view can have only one parent and returning it while
            // attached would fail when the fragment adds it again.
            ViewGroup parent = (ViewGroup) rootview.getParent();
            if (parent != null)
                parent.removeView(rootview);
        }
        try {
            rootview = inflater.inflate(R.layout.fragment_agent_customer_list, container, false);
        } catch (InflateException e) { /* keep the previously inflated view */ }

        // The views below are looked up on rootview, which may be the reused view from an earlier
        // call.
        tv_add_customerNewsPaper = (RelativeLayout) rootview.findViewById(R.id.tv_add_customerNewsPaper);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootview.findViewById(R.id.swipe);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // All five adapters start with no cursor; each one receives data only in onLoadFinished
        // for its own loader id, so a freshly chosen sort shows nothing until its load finishes.
        mCustomerListHeaderAdapter = new CustomerListHeaderAdapter(getActivity(), null, true);
        mCustomerListLocalityAdapter = new CustomerListLocalityAdapter(getActivity(), null, true);
        mCustomerListBalanceAdapter = new CustomerListBalanceAdapter(getActivity(), null, true);
        mCustomerListPaymentModeAdapter = new CustomerListPaymentModeAdapter(getActivity(), null, true);
        mCableCustomerListBillDateModeAdapter = new CableCustomerListBillDateAdapter(getActivity(), null);

        // Get a reference to the ListView, and attach this adapter to it.
        mUserListView = (ListView) rootview.findViewById(R.id.lv_user);

        final View emptyView = rootview.findViewById(R.id.fcl_tv_empty_list);
        // The empty view is shown automatically while the list's adapter has no rows;
        // updateEmptyView only changes its text.
        mUserListView.setEmptyView(emptyView);
        // The locality adapter goes in first, matching the initial sortname of 1.
        mUserListView.setAdapter(mCustomerListLocalityAdapter);

        tv_add_customerNewsPaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored limit of 0 means none was saved, so the app default limit is used. For
                // example, with 49 customers and a limit of 50 the add screen opens; with 50
                // customers the premium prompt appears instead.
                int currentCustomerCount = Utility.getCustomerCount();
                int totalCustomerCountLimit = SharedPreferencesManager.getSharedInt(getActivity(), SharedPreferencesManager.KEY_CUSTOMER_LIMIT, 0);

                if (totalCustomerCountLimit == 0)
                    totalCustomerCountLimit = Utility.getDefaultCustomerLimit(getActivity());

                if (currentCustomerCount < totalCustomerCountLimit) {
                    Intent intent = new Intent(mContext, AddCustomerNewActivity.class);
                    startActivity(intent);
                } else {
                    Utility.showPremiumFeature(getActivity(), true);
                }
            }
        });

        // The adapter cast must match the adapter currently on the list, which is why the switch
        // follows sortname; the sort dialog and the reload paths set sortname and the adapter
        // together.
        mUserListView.setOnItemClickListener((adapterView, view, position, id) ->
        {
            int cursorPosition = 0;
            switch (sortname) {
                case 0:
                    cursorPosition = ((CustomerListHeaderAdapter) adapterView.getAdapter()).getCursorPositionWithoutSections(position);
                    break;
                case 1:
                    cursorPosition = ((CustomerListLocalityAdapter) adapterView.getAdapter()).getCursorPositionWithoutSections(position);
                    break;
                case 2:
                    cursorPosition = ((CustomerListBalanceAdapter) adapterView.getAdapter()).getCursorPositionWithoutSections(position);
                    break;
                case 3:
                    cursorPosition = ((CustomerListPaymentModeAdapter) adapterView.getAdapter()).getCursorPositionWithoutSections(position);
                    break;
                case 4:
                    cursorPosition = ((CableCustomerListBillDateAdapter) adapterView.getAdapter()).getCursorPositionWithoutSections(position);
                    break;
            }
            // A result of -99 from the adapter skips opening details and leaves mPosition
            // unchanged; any other value goes on to read the row's cursor.
            if (cursorPosition != -99) {
                // CursorAdapter returns a cursor at the correct position for getItem(), or null
                // if it cannot seek to that position.
                Cursor cursor = (Cursor) adapterView.getItemAtPosition(position);
                if (cursor != null) {
                    // Both role branches open CustomerDetailNewActivity with the customer id from
                    // COL_CUSTOMER_ID and the name from COL_FULL_NAME of the clicked row.
                    String parentRole = SharedPreferencesManager.getSharedString(mContext, "parent_role");
                    if (parentRole.equals("5") || parentRole.equals("11")) {
                        Intent intent = new Intent(getActivity(), CustomerDetailNewActivity.class);
                        intent.putExtra(Utility.CUSTOMER_EXTRA_TAG, cursor.getInt(COL_CUSTOMER_ID));//send customer id
                        intent.putExtra("customer_name", cursor.getString(COL_FULL_NAME));
                        startActivity(intent);
                    } else {
                        Intent detailIntent = new Intent(getActivity(), CustomerDetailNewActivity.class);
                        detailIntent.putExtra(Utility.CUSTOMER_EXTRA_TAG, cursor.getInt(COL_CUSTOMER_ID));//send customer id
                        detailIntent.putExtra("customer_name", cursor.getString(COL_FULL_NAME));
                        startActivity(detailIntent);
                    }
                }
                // Kept so onSaveInstanceState can store it under SELECTED_KEY.
                mPosition = position;
            }
        });

        // Restores the last opened row position after the fragment is recreated.
        if (savedInstanceState != null && savedInstanceState.containsKey(SELECTED_KEY)) {
            mPosition = savedInstanceState.getInt(SELECTED_KEY);
        }

        filterList = rootview.findViewById(R.id.filter);
        search_list = rootview.findViewById(R.id.search_list);
        filterSelectedView = rootview.findViewById(R.id.filterSelectedView);
        moreSearchFilter = rootview.findViewById(R.id.moreSearchFilter);
        fiterSelected = rootview.findViewById(R.id.fiterSelected);
        // Reopens the grid of search scopes and hides the label that shows the chosen scope.
        moreSearchFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search_list.setVisibility(View.VISIBLE);
                filterSelectedView.setVisibility(View.GONE);
            }
        });
        // Called after the views above are found, because loadFilter configures filterList and
        // search_list and reads the label views.
        loadFilter();

        return rootview;
    }

    /**
     * Only role "9" gets the chip row and the search-scope grid; for any other role the chip row
     * is hidden and no adapters or listeners are created. Each chip's starting highlight copies
     * the matching filter field, so calling this again after onFilterSet or onReset redraws the
     * chips to match the active filter.
     */
    private void loadFilter() {
        if (SharedPreferencesManager.getRole().equals("9")) {
            filterList.setVisibility(View.VISIBLE);
            filterList.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            filterList.setLayoutManager(layoutManager);

            search_list.setHasFixedSize(true);
            // Search scopes are laid out three per row.
            GridLayoutManager layoutManager1 = new GridLayoutManager(getActivity(), 3);
            search_list.setLayoutManager(layoutManager1);

            // Order matters: the tapped position becomes searchItemValue, so All, Name, Mobile and
            // Customer code map to scopes 0, 1, 2 and 3 in createSelectionQuery.
            List<FilterData> searchList = new ArrayList<>();
            searchList.add(new FilterData(getString(R.string.all), true));
            searchList.add(new FilterData(getString(R.string.name), false));
            searchList.add(new FilterData(getString(R.string.mobNo), false));
            searchList.add(new FilterData(getString(R.string.cusCode), false));

            List<FilterData> filterDtaList = new ArrayList<>();
            filterDtaList.add(new FilterData(getString(R.string.dueToday), isExpiryToday));
            filterDtaList.add(new FilterData(getString(R.string.dueTomorrow), isExpiryTomorrow));
            filterDtaList.add(new FilterData(getString(R.string.unpaid), isUnpaid));
            filterDtaList.add(new FilterData(getString(R.string.paid), isPaid));
            filterDtaList.add(new FilterData(getString(R.string.advance), isAdvance));
            filterDtaList.add(new FilterData(getString(R.string.todaysFollowUp), isFollowUp));

            suggestNameAdapter = new FilterAdapter(filterDtaList, false);
            filterList.setAdapter(suggestNameAdapter);

            searchAdapter = new FilterAdapter(searchList, true);
            search_list.setAdapter(searchAdapter);

            searchAdapter.SetOnItemClickListener(new FilterAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Tapping the scope that is already selected switches back to All and sets
                    // searchItemValue to 0; tapping another scope selects it alone and uses its
                    // position. In both cases the query text is emptied, searchFlag is cleared and
                    // the current sort's loader is restarted, so the reload has no search
                    // condition.
                    Bundle bundle = new Bundle();
                    bundle.putString("searchName", "");
                    FilterData filterData = searchList.get(position);
                    if (filterData.isIsflag()) {
                        filterData.setIsflag(false);
                        for (int j = 0; j < searchList.size(); j++) {
                            if (searchList.get(j).getName().equals(getString(R.string.all))) {
                                searchList.get(j).setIsflag(true);
                                filterSelectedView.setVisibility(View.VISIBLE);
                                fiterSelected.setText(getString(R.string.all));
                                search_list.setVisibility(View.GONE);
                                break;
                            }
                        }

                        if (getActivity() != null) {
                            if (sortname == 0) {
                                mUserListView.setAdapter(mCustomerListHeaderAdapter);
                                getLoaderManager().restartLoader(CUSTOMER_LIST_LOADER, bundle, CACustomerListFragment.this);
                            } else if (sortname == 1) {
                                mUserListView.setAdapter(mCustomerListLocalityAdapter);
                                getLoaderManager().restartLoader(CUSTOMER_LOCALITY_LOADER, bundle, CACustomerListFragment.this);
                            } else if (sortname == 4) {
                                mUserListView.setAdapter(mCableCustomerListBillDateModeAdapter);
                                getLoaderManager().restartLoader(CUSTOMER_BILL_DATE_MODE_LOADER, bundle, CACustomerListFragment.this);
                            } else if (sortname == 2) {
                                mUserListView.setAdapter(mCustomerListBalanceAdapter);
                                getLoaderManager().restartLoader(CUSTOMER_BALANCE_LOADER, bundle, CACustomerListFragment.this);
                            } else {
                                mUserListView.setAdapter(mCustomerListPaymentModeAdapter);
                                getLoaderManager().restartLoader(CUSTOMER_PAYMENT_MODE_LOADER, bundle, CACustomerListFragment.this);
                            }
                        }
                        searchItemValue = 0;
                    } else {
                        for (int j = 0; j < searchList.size(); j++) {
                            searchList.get(j).setIsflag(false);
                        }
                        filterData.setIsflag(true);
                        filterSelectedView.setVisibility(View.VISIBLE);
                        fiterSelected.setText(filterData.getName());
                        search_list.setVisibility(View.GONE);
                        searchItemValue = position;

                    }
                    // The chosen scope applies to the next search text typed; the close button
                    // stays visible so the user can leave search mode.
                    searchFlag = false;
                    searchView.setQuery("", false);
                    closeButton.setVisibility(View.VISIBLE);

                    if (getActivity() != null) {
                        if (sortname == 0) {
                            mUserListView.setAdapter(mCustomerListHeaderAdapter);
                            getLoaderManager().restartLoader(CUSTOMER_LIST_LOADER, bundle, CACustomerListFragment.this);
                        } else if (sortname == 1) {
                            mUserListView.setAdapter(mCustomerListLocalityAdapter);
                            getLoaderManager().restartLoader(CUSTOMER_LOCALITY_LOADER, bundle, CACustomerListFragment.this);
                        } else if (sortname == 4) {
                            mUserListView.setAdapter(mCableCustomerListBillDateModeAdapter);
                            getLoaderManager().restartLoader(CUSTOMER_BILL_DATE_MODE_LOADER, bundle, CACustomerListFragment.this);
                        } else if (sortname == 2) {
                            mUserListView.setAdapter(mCustomerListBalanceAdapter);
                            getLoaderManager().restartLoader(CUSTOMER_BALANCE_LOADER, bundle, CACustomerListFragment.this);
                        } else {
                            mUserListView.setAdapter(mCustomerListPaymentModeAdapter);
                            getLoaderManager().restartLoader(CUSTOMER_PAYMENT_MODE_LOADER, bundle, CACustomerListFragment.this);
                        }
                    }
                    // Redraws the highlights changed on the searchList items the adapter was built
                    // from.
                    searchAdapter.notifyDataSetChanged();
                }
            });

            suggestNameAdapter.SetOnItemClickListener(new FilterAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // Chips act as a single choice: selecting one sets its own field and clears
                    // the others, while tapping a highlighted chip clears only its own field. The
                    // result is packed into a bundle with the same keys the bottom sheet sends and
                    // passed through onFilterSet, so both filter sources share one path.
                    Bundle bundle = new Bundle();
                    filterData = filterDtaList.get(position);
                    if (filterDtaList.get(position).isIsflag()) {
                        filterDtaList.get(position).setIsflag(false);
                        // Due Today and Due Tomorrow share one due-date range, so deselecting
                        // either clears the range and isDueDate.
                        if (filterData.getName().equals(getString(R.string.dueToday)) || filterData.getName().equals(getString(R.string.dueTomorrow))) {
                            startDate = "";
                            endDate = "";
                            isDueDate = false;
                        } else if (filterData.getName().equals(getString(R.string.unpaid))) {
                            isUnpaid = false;
                        } else if (filterData.getName().equals(getString(R.string.paid))) {
                            isPaid = false;
                        } else if (filterData.getName().equals(getString(R.string.advance))) {
                            isAdvance = false;
                        } else if (filterData.getName().equals(getString(R.string.todayDelivery))) {
                            Utility.EDIT = false;
                            if (mCustomerListHeaderAdapter != null)
                                mCustomerListHeaderAdapter.notifyDataSetChanged();
                            if (mCustomerListLocalityAdapter != null)
                                mCustomerListLocalityAdapter.notifyDataSetChanged();
                            if (mCustomerListBalanceAdapter != null)
                                mCustomerListBalanceAdapter.notifyDataSetChanged();
                            if (mCustomerListPaymentModeAdapter != null)
                                mCustomerListPaymentModeAdapter.notifyDataSetChanged();
                            if (mCableCustomerListBillDateModeAdapter != null)
                                mCableCustomerListBillDateModeAdapter.notifyDataSetChanged();
                        } else if (filterData.getName().equals(getString(R.string.todaysFollowUp))) {
                            isFollowUp = false;
                        }
                    } else {
                        // Due Today gives a one-day range with start and end both today's date,
                        // matched inclusively against last_bill_date in createSelectionQuery; Due
                        // Tomorrow below does the same with tomorrow's date.
                        if (filterData.getName().equals(getString(R.string.dueToday))) {
                            startDate = Utility.getTodayDate();
                            endDate = Utility.getTodayDate();
                            isDueDate = true;
                            isPaid = false;
                            isUnpaid = false;
                            isAdvance = false;
                            isFollowUp = false;
                        } else if (filterData.getName().equals(getString(R.string.dueTomorrow))) {
                            startDate = Utility.getTomorrowDate();
                            endDate = Utility.getTomorrowDate();
                            isDueDate = true;
                            isPaid = false;
                            isUnpaid = false;
                            isAdvance = false;
                            isFollowUp = false;
                        } else if (filterData.getName().equals(getString(R.string.unpaid))) {
                            startDate = "";
                            endDate = "";
                            isDueDate = false;
                            isPaid = false;
                            isUnpaid = true;
                            isAdvance = false;
                            isFollowUp = false;
                        } else if (filterData.getName().equals(getString(R.string.paid))) {
                            startDate = "";
                            endDate = "";
                            isDueDate = false;
                            isPaid = true;
                            isUnpaid = false;
                            isAdvance = false;
                            isFollowUp = false;
                        } else if (filterData.getName().equals(getString(R.string.advance))) {
                            isAdvance = true;
                            startDate = "";
                            endDate = "";
                            isDueDate = false;
                            isPaid = false;
                            isUnpaid = false;
                            isFollowUp = false;
                        } else if (filterData.getName().equals(getString(R.string.todaysFollowUp))) {
                            isAdvance = false;
                            startDate = "";
                            endDate = "";
                            isDueDate = false;
                            isPaid = false;
                            isUnpaid = false;
                            isFollowUp = true;
                        }

                        if (filterData.getName().equals(getString(R.string.todayDelivery))) {
                            Utility.EDIT = true;
                            if (mCustomerListHeaderAdapter != null)
                                mCustomerListHeaderAdapter.notifyDataSetChanged();
                            if (mCustomerListLocalityAdapter != null)
                                mCustomerListLocalityAdapter.notifyDataSetChanged();
                            if (mCustomerListBalanceAdapter != null)
                                mCustomerListBalanceAdapter.notifyDataSetChanged();
                            if (mCustomerListPaymentModeAdapter != null)
                                mCustomerListPaymentModeAdapter.notifyDataSetChanged();
                            if (mCableCustomerListBillDateModeAdapter != null)
                                mCableCustomerListBillDateModeAdapter.notifyDataSetChanged();
                        } else {
                            // Removes the highlight from the other chips before the tapped chip is
                            // marked selected just below, which keeps the chip row single-choice.
                            for (int i = 0; i < filterDtaList.size(); i++) {
                                if (filterDtaList.get(i).getName().equals(getString(R.string.todayDelivery)))
                                    filterDtaList.get(i).setIsflag(Utility.EDIT);
                                else
                                    filterDtaList.get(i).setIsflag(false);
                            }


                        }
                        filterData.setIsflag(true);
                    }

                    // flag 1 tells onFilterSet a filter is active: any set boolean, a null or
                    // non-empty AreaList, or a range narrower than 0..100 sets it. Example:
                    // deselecting the only highlighted chip with no areas and range 0..100 makes
                    // every test false, so flag is absent, reads as 0, and onFilterSet clears all
                    // filter fields.
                    int minimum = DEFAULT_MINIMUM_VALUE, maximum = DEFAULT_MAXIMUM_VALUE;
                    if (AreaList == null || AreaList.size() != 0
                            || minValue > minimum || maxValue < maximum || isPaid
                            || isUnpaid || isAdvance || isOnline || isOffline ||
                            isActive || isInActive || isDueDate
                            || isFollowToday || isFollowTomorrow || isFollowThisMonth || isFollowCustom || isNoFollowup || isFollowUp
                           )
                        bundle.putInt("flag", 1);

                    // isFollowUp is not put in the bundle, so onFilterSet keeps the value the chip
                    // set unless the flag is 0, in which case it resets it to false.
                    bundle.putBoolean("isPaid", isPaid);
                    bundle.putBoolean("isUnpaid", isUnpaid);
                    bundle.putBoolean("isAdvance", isAdvance);
                    bundle.putBoolean("isDueDate", isDueDate);
                    bundle.putString("startDate", startDate);
                    bundle.putString("endDate", endDate);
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
                    bundle.putBoolean("resetButtonClicked", false);

                    // Passing false keeps the chip list and its adapters as they are; true would
                    // make loadFilter rebuild them.
                    onFilterSet(bundle, false);
                    // count still holds the previous load's size at this point; onLoadFinished
                    // replaces it with the new count once the restarted loader delivers.
                    filterData.setShowName(count);
                    suggestNameAdapter.notifyDataSetChanged();
                    if (mCustomerListHeaderAdapter != null)
                        mCustomerListHeaderAdapter.notifyDataSetChanged();
                    if (mCustomerListLocalityAdapter != null)
                        mCustomerListLocalityAdapter.notifyDataSetChanged();
                    if (mCustomerListBalanceAdapter != null)
                        mCustomerListBalanceAdapter.notifyDataSetChanged();
                    if (mCustomerListPaymentModeAdapter != null)
                        mCustomerListPaymentModeAdapter.notifyDataSetChanged();
                    if (mCableCustomerListBillDateModeAdapter != null)
                        mCableCustomerListBillDateModeAdapter.notifyDataSetChanged();
                }
            });
        } else
            filterList.setVisibility(View.GONE);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // mContext is first set here, after onCreateView; the click handlers that read it only run
        // on user taps.
        mContext = getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // INVALID_POSITION means no row was opened, so nothing is written and onCreateView keeps
        // the default.
        if (mPosition != ListView.INVALID_POSITION) {
            outState.putInt(SELECTED_KEY, mPosition);
        }
        super.onSaveInstanceState(outState);
    }

    @Override

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Sort orders: name, case-insensitive; locality trimmed and lower-cased, then seq_no
        // within each locality; balance highest first; last bill date newest first; any other id,
        // payment mode trimmed and lower-cased, then balance highest first.
        String sortOrder;
        if (id == CUSTOMER_LIST_LOADER) {
            sortOrder = "LOWER(full_name) ASC";
        } else if (id == CUSTOMER_LOCALITY_LOADER) {
            sortOrder = "LOWER(trim(locality))  , seq_no ASC";
        } else if (id == CUSTOMER_BALANCE_LOADER) {
            sortOrder = "balance_amount DESC";
        } else if (id == CUSTOMER_BILL_DATE_MODE_LOADER)
            sortOrder = "last_bill_date DESC";
        else {
            sortOrder = "LOWER(trim(last_payment_mode))  , balance_amount DESC";
        }

        // The WHERE clause comes from the fragment's fields through createSelectionQuery, so those
        // fields must be updated before a loader is restarted.
        String selectionQuery = createSelectionQuery();

        // Selection arguments are null; every value is written into the selection string itself.
        return new CursorLoader(getActivity(),
                DbContract.customer_Entry.CONTENT_URI,
                CUSTOMER_BILL_COLUMNS,
                selectionQuery,
                null,
                sortOrder);
    }

    /**
     * Builds the clause piece by piece. The active-status test is always first, so every later
     * piece starts with AND. At most one balance or follow-up condition is added, chosen in one
     * else-if chain in the order advance, unpaid, paid, then the follow-up variants;
     * online/offline, the due-date range and the search condition are added independently.
     */
    private String createSelectionQuery() {
        StringBuilder sb = new StringBuilder();
        // Active wins over inactive when both are set; with neither set, both statuses match.
        if (isActive) {
            sb.append("active_yn =  " + 1);
        } else if (isInActive) {
            sb.append("active_yn =  " + 0);
        } else
            sb.append("active_yn IN  " + "(0,1)");

        // Example: AreaList [North, Old Town] builds ('North','Old Town', and the last comma
        // becomes ')', giving locality IN ('North','Old Town'). AreaList must not be null here
        // because size() is called on it.
        if (AreaList.size() > 0) {
            StringBuilder areaStringBuilder = new StringBuilder();
            areaStringBuilder.append("(");
            Iterator<String> areaNames = AreaList.iterator();
            while (areaNames.hasNext()) {
                // escape quotes so area names cannot break the SQL literal
                String currentName = "'" + areaNames.next().replace("'", "''") + "',";
                areaStringBuilder.append(currentName);
            }
            areaStringBuilder.setCharAt(areaStringBuilder.lastIndexOf(","), ')');
            sb.append(" AND locality IN " + areaStringBuilder);

        }

        // Balance below 0 counts as advance, above 0 as unpaid, exactly 0 as paid. These share one
        // chain with the follow-up filters, so when a balance filter is set no follow-up condition
        // is added.
        if (isAdvance) {
            sb.append(" AND balance_amount < 0 ");
        } else if (isUnpaid) {
            sb.append(" AND balance_amount > 0 ");
        } else if (isPaid) {
            sb.append(" AND balance_amount = 0 ");
        } else if (isFollowUp || isFollowToday) {
            try {
                // Both sides go through DATE(), so only the day of follow_up_date is compared and
                // the time is ignored; on a ParseException the condition is left out and the stack
                // trace printed.
                Calendar cal = Calendar.getInstance(Locale.US);
                DateGeneral dateGeneral = DateGeneral.getDateTimeFromCal(cal);
                sb.append(" AND DATE(follow_up_date) = DATE('" + dateGeneral.format_date_time_dbYYYY() + "')");
            } catch(ParseException p){
                p.printStackTrace();
            }
        } else if (isFollowTomorrow) // tomorrow
        {
            try {
                // Tomorrow's date: the current timestamp is formatted, parsed back into a date,
                // and moved one day forward before being compared.
                Calendar cal = Calendar.getInstance(Locale.US);
                DateGeneral dateGeneral = DateGeneral.getDateFromDbDateTime(DateGeneral.getDateTimeFromCal(cal).format_date_time_dbYYYY());
                sb.append(" AND DATE(follow_up_date) = DATE('" + DateGeneral.get_next_date_from_DateGeneral(dateGeneral) + "')");
            } catch(ParseException p){
                p.printStackTrace();
            }
        } else if (isFollowThisMonth) {
            try {
                // This month covers the first through the last day of the current month, both ends
                // inclusive.
                sb.append(" AND DATE(follow_up_date) >= DATE('" + new DateGeneral().setFirstDayOfMonth().format_date_time_dbYYYY() + "') AND DATE(follow_up_date) <= DATE('" + new DateGeneral().setLastDayOfMonth().format_date_time_dbYYYY() + "')");
            } catch(ParseException p){
                p.printStackTrace();
            }
        } else if (isFollowCustom) {
            // The custom date from the filter sheet is compared day by day with follow_up_date.
            sb.append(" AND DATE(follow_up_date) = DATE('" + isFollowCustomDate + "')");
        } else if (isNoFollowup) {
            // Customers without a follow-up match when follow_up_date is either NULL or an empty
            // string.
            sb.append(" AND (follow_up_date is null or follow_up_date = '')");
        }

        if (isOnline) {
            sb.append(" AND is_paid_online = 1 ");
        } else if (isOffline) {
            sb.append(" AND is_paid_online = 0 ");
        }
        if (isDueDate) {
            // Both bounds are inclusive string comparisons on last_bill_date; Due Today sets start
            // and end to the same day so only that day's bills match.
            sb.append(" AND last_bill_date >= '" + startDate + "' AND last_bill_date <= '" + endDate + "'");
        }

        if (searchFlag) {
            // Example: scope 2 with text 98765 matches only customers whose mobile1 equals it;
            // scope 0 with the same text matches it inside name, either mobile, seq_no, customer
            // code, billing address, bill name, or any linked hardware_detail set-top box, card or
            // membership value.
            if (searchItemValue == 1) {
                sb.append(" AND ( lower(full_name) = '" + Utility.lastsearch.toLowerCase() + "')");
            } else if (searchItemValue == 2) {
                sb.append(" AND ( lower(mobile1) = '" + Utility.lastsearch.toLowerCase() + "')");
            } else if (searchItemValue == 3) {
                sb.append(" AND ( lower(customer_code) = '" + Utility.lastsearch.toLowerCase() + "')");
            } else if (searchItemValue == 4) {
                // Scopes 4 to 7 look up linked hardware_detail rows by c_id instead of customer
                // columns, each matching one hardware field exactly.
                sb.append(" AND _id IN (" + "SELECT  c_id FROM hardware_detail WHERE lower(stb_name) = '" + Utility.lastsearch.toLowerCase() + "')");
            } else if (searchItemValue == 5) {
                sb.append(" AND _id IN (" + "SELECT  c_id FROM hardware_detail WHERE lower(stb_no) = '" + Utility.lastsearch.toLowerCase() + "')");
            } else if (searchItemValue == 6) {
                sb.append(" AND _id IN (" + "SELECT  c_id FROM hardware_detail WHERE lower(card_no) = '" + Utility.lastsearch.toLowerCase() + "')");
            } else if (searchItemValue == 7) {
                sb.append(" AND _id IN (" + "SELECT  c_id FROM hardware_detail WHERE lower(membership_no) = '" + Utility.lastsearch.toLowerCase() + "')");
            } else {
                sb.append(" AND ( lower(full_name) LIKE '%" + Utility.lastsearch + "%' OR lower(mobile1" +
                        ") LIKE '%" + Utility.lastsearch + "%' OR lower(mobile2) LIKE '%" + Utility.lastsearch + "%' OR lower(" +
                        "seq_no) LIKE '%" + Utility.lastsearch + "%' OR lower(customer_code" +
                        ") LIKE '%" + Utility.lastsearch + "%' OR lower(billing_address) LIKE '%" + Utility.lastsearch + "%' OR lower(" +
                        "bill_name) LIKE '%" + Utility.lastsearch + "%'" +
                        " OR _id IN (" + "SELECT  c_id" +
                        " FROM hardware_detail WHERE lower(stb_no) LIKE '%" + Utility.lastsearch +
                        "%' OR lower(stb_name) LIKE '%" + Utility.lastsearch + "%' OR lower(" +
                        "membership_no) LIKE '%" + Utility.lastsearch + "%' OR lower(" +
                        "card_no) LIKE '%" + Utility.lastsearch + "%'))");

            }

        }
        return sb.toString();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor leaves the adapters, the empty-list text and count unchanged.
        if (data != null) {
            // The loader id, not sortname, picks the adapter, so each cursor goes to the adapter
            // built for its sort order even if sortname changed while it loaded.
            switch (loader.getId()) {
                case CUSTOMER_LIST_LOADER:
                    mCustomerListHeaderAdapter.swapCursor(data);
                    mUserListView.setFastScrollEnabled(true);
                    break;
                case CUSTOMER_LOCALITY_LOADER:
                    mCustomerListLocalityAdapter.swapCursor(data);
                    mUserListView.setFastScrollEnabled(true);
                    break;
                case CUSTOMER_BALANCE_LOADER:
                    mCustomerListBalanceAdapter.swapCursor(data);
                    mUserListView.setFastScrollEnabled(true);
                    break;
                case CUSTOMER_BILL_DATE_MODE_LOADER:
                    mCableCustomerListBillDateModeAdapter.swapCursor(data);
                    mUserListView.setFastScrollEnabled(true);
                    break;
                default:
                    mCustomerListPaymentModeAdapter.swapCursor(data);
                    mUserListView.setFastScrollEnabled(true);
                    break;

            }
            updateEmptyView();
            if (data.getCount() > 0) {
                // Any load that returns rows marks the new-user guide preference as true.
                SharedPreferencesManager.setSharedBooleanGuide(SharedPreferencesManager.KEY_IS_NEW_USER_GUIDE, true);
            }
            // Example: a load with 12 rows sets count to "12", which the last tapped chip then
            // shows.
            count = data.getCount() + "";
            if (filterData != null) {
                filterData.setShowName(count);
                suggestNameAdapter.notifyDataSetChanged();
            }
        }
    }

    private void updateEmptyView() {
        // Message priority: search text not found, then no match for the filter, then the plain
        // empty message. Exceptions are printed and ignored so a failed lookup does not break the
        // load callback.
        try {
            if (mCustomerListHeaderAdapter.getCount() == 0 && getView() != null) {
                TextView tv = (TextView) getView().findViewById(R.id.fcl_tv_empty_list);
                if (tv != null) {
                    if (searchFlag) {
                        tv.setText(getResources().getString(R.string.notFound) + " ' " + searchNameFor + " ' ");
                    } else if (filterFlag) {
                        tv.setText(R.string.not_in_range);
                    } else {
                        tv.setText(R.string.empty_customer_list);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Paired with the registration in onResume, so status broadcasts are handled only while
        // the fragment is resumed.
        if (getActivity() != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Every adapter drops its cursor, because a reset loader is releasing its data and an
        // adapter must not keep reading a released cursor.
        mCustomerListHeaderAdapter.swapCursor(null);
        mCustomerListLocalityAdapter.swapCursor(null);
        mCustomerListBalanceAdapter.swapCursor(null);
        mCableCustomerListBillDateModeAdapter.swapCursor(null);
        mCustomerListPaymentModeAdapter.swapCursor(null);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so listeners and the search view are wired again
        // every time. The whole body is wrapped so a missing item or view prints a stack trace
        // instead of crashing.
        if (menu != null) {
            try {
                final MenuItem searchItem = menu.findItem(R.id.action_search);
                MenuItem sortItem = menu.findItem(R.id.action_sort);
                MenuItem logoutItem = menu.findItem(R.id.action_logout);
                MenuItem languageItem = menu.findItem(R.id.action_language);
                MenuItem notificationItem = menu.findItem(R.id.action_notification);
                MenuItem complaintsItem = menu.findItem(R.id.action_complaints);

                // The item at index 2 gets the filled filter icon when mFilled is 1, the value
                // onFilterSet and onActivityResult store while a filter is active.
                if (YouTubePlayActivity.mFilled == 1)
                    menu.getItem(2).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.filter_fill));

                if (complaintsItem != null)
                    complaintsItem.setVisible(false);

                if (complaintsItem != null) {

                    complaintsItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            Intent intent = new Intent(getActivity(), CACompliantActivity.class);
                            startActivity(intent);
                            return false;
                        }
                    });
                }

                if (languageItem != null) {

                    languageItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            Utility.chooseLanguage(getActivity(), null, null, null, null, null);
                            return false;
                        }
                    });
                }

                if (sortItem != null)
                    sortItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            showAlertDialog();
                            return true;
                        }
                    });

                if (logoutItem != null)
                    logoutItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            // Logs a Logout analytics event before asking which logout mode to
                            // use.
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("Logout_Button_Pressed", "yes");
                            FirebaseAnalytics.getInstance(mContext).logEvent("Logout", bundle1);
                            showDialogLogoutOption(getActivity());
                            return true;
                        }

                    });
                if (notificationItem != null)
                    notificationItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            Intent intent = new Intent(getActivity(), ShopNotificationActivity.class);
                            startActivity(intent);
                            return true;
                        }
                    });

                if (searchItem != null) {
                    searchView = (SearchView) searchItem.getActionView();

                    // Closing search resets the scope to 0, collapses the view and shows the chip
                    // row again; loadFilter rebuilds the chips so their highlights follow the
                    // current filter fields.
                    closeButton = searchView.findViewById(R.id.search_close_btn);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            searchView.onActionViewCollapsed();
                            search_list.setVisibility(View.GONE);
                            filterSelectedView.setVisibility(View.GONE);
                            filterList.setVisibility(View.VISIBLE);
                            searchItemValue = 0;
                            loadFilter();
                        }
                    });
                    // Opening search hides the chip row and shows the chosen-scope label instead.
                    ImageView searchButton = searchView.findViewById(R.id.search_button);
                    searchButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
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

                        @Override
                        public boolean onQueryTextChange(String newText) {
                            // searchNameFor keeps the text as typed for the not-found message; the
                            // copy with apostrophes turned into slashes goes to
                            // Utility.lastsearch, which createSelectionQuery writes inside
                            // single-quoted SQL literals.
                            searchNameFor = newText;//don't convert it to lowercase keep like user enter
                            newText = newText.replaceAll("'", "/");
                            Utility.lastsearch = newText;

                            Bundle bundle = new Bundle();
                            bundle.putString("searchName", newText);
                            // The adapter is detached and reattached so the list rebinds; every
                            // keystroke restarts the loader for the current sort.
                            mUserListView.setAdapter(null);
                            // Empty text turns searching off, so the restart below loads the list
                            // without a search condition.
                            searchFlag = !TextUtils.isEmpty(newText);
                            if (!searchFlag)
                                closeButton.setVisibility(View.VISIBLE);


                            if (sortname == 0) {
                                mUserListView.setAdapter(mCustomerListHeaderAdapter);
                                getLoaderManager().restartLoader(CUSTOMER_LIST_LOADER, bundle, CACustomerListFragment.this);
                            } else if (sortname == 1) {
                                mUserListView.setAdapter(mCustomerListLocalityAdapter);
                                getLoaderManager().restartLoader(CUSTOMER_LOCALITY_LOADER, bundle, CACustomerListFragment.this);
                            } else if (sortname == 4) {
                                mUserListView.setAdapter(mCableCustomerListBillDateModeAdapter);
                                getLoaderManager().restartLoader(CUSTOMER_BILL_DATE_MODE_LOADER, bundle, CACustomerListFragment.this);
                            } else if (sortname == 2) {
                                mUserListView.setAdapter(mCustomerListBalanceAdapter);
                                getLoaderManager().restartLoader(CUSTOMER_BALANCE_LOADER, bundle, CACustomerListFragment.this);
                            } else {
                                mUserListView.setAdapter(mCustomerListPaymentModeAdapter);
                                getLoaderManager().restartLoader(CUSTOMER_PAYMENT_MODE_LOADER, bundle, CACustomerListFragment.this);
                            }
                            return true;
                        }

                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            // Submitting does the same work as a text change, except that the
                            // close button's visibility is left as it is.
                            searchNameFor = query;//don't convert it to lowercase keep like user enter
                            query = query.replaceAll("'", "/");
                            Utility.lastsearch = query;

                            Bundle bundle = new Bundle();
                            bundle.putString("searchName", query);
                            mUserListView.setAdapter(null);
                            searchFlag = !TextUtils.isEmpty(query);
                            if (sortname == 0) {
                                mUserListView.setAdapter(mCustomerListHeaderAdapter);
                                getLoaderManager().restartLoader(CUSTOMER_LIST_LOADER, bundle, CACustomerListFragment.this);
                            } else if (sortname == 1) {
                                mUserListView.setAdapter(mCustomerListLocalityAdapter);
                                getLoaderManager().restartLoader(CUSTOMER_LOCALITY_LOADER, bundle, CACustomerListFragment.this);
                            } else if (sortname == 4) {
                                mUserListView.setAdapter(mCableCustomerListBillDateModeAdapter);
                                getLoaderManager().restartLoader(CUSTOMER_BILL_DATE_MODE_LOADER, bundle, CACustomerListFragment.this);
                            } else if (sortname == 2) {
                                mUserListView.setAdapter(mCustomerListBalanceAdapter);
                                getLoaderManager().restartLoader(CUSTOMER_BALANCE_LOADER, bundle, CACustomerListFragment.this);
                            } else {
                                mUserListView.setAdapter(mCustomerListPaymentModeAdapter);
                                getLoaderManager().restartLoader(CUSTOMER_PAYMENT_MODE_LOADER, bundle, CACustomerListFragment.this);
                            }
                            return true;
                        }
                    };
                    searchView.setOnQueryTextListener(queryTextListener);
                    // Restores the previous search text when the menu is rebuilt, and searchFlag
                    // is recomputed from searchNameFor so it matches the restored text.
                    if (TextUtils.isEmpty(searchNameFor))
                        searchView.setQuery("", false);
                    else {
                        searchView.setIconified(false);
                        searchView.setQuery(searchNameFor, false);
                    }

                    searchFlag = !TextUtils.isEmpty(searchNameFor);
                }
                super.onPrepareOptionsMenu(menu);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items added by the hosting activity from appearing alongside this
        // fragment's menu.
        menu.clear();
        inflater.inflate(R.menu.menu_agent_user_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void showDialogLogoutOption(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Choose an option");

        // Create an array of radio button options
        final int[] selectedOption = {0}; // Initialize with the first option selected
        // A one-element array holds the chosen option because the anonymous listeners can only
        // capture effectively final variables. Option 0 passes mode 0 to
        // Utility.showTokenExpirynDialog and option 1 passes mode 1.
        builder.setSingleChoiceItems(new String[]{getString(R.string.logoutFromThisDevice), getString(R.string.logoutFromAllDevice)}, selectedOption[0], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedOption[0] = which;
            }
        });

        // Add an OK button to confirm the selection
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Get the selected option
                if (selectedOption[0] == 0) {
                    Utility.showTokenExpirynDialog(CACustomerListFragment.this.getActivity(), context, 0);
                } else {
                    Utility.showTokenExpirynDialog(CACustomerListFragment.this.getActivity(), context, 1);
                }
            }
        });

        // Add a Cancel button to close the dialog
        builder.setNegativeButton("Cancel", null);

        // Show the dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case R.id.action_filter:

                // Opening the filter sheet drops the search condition from the next load.
                searchFlag = false;
                MyApplication.sendLog("Customer_Filter_Button");

                showFilter();
                break;
            case R.id.action_export_db: {
                // On API 32 and below, export is replaced by a permission popup only when neither
                // storage permission is granted; on newer versions it exports directly.
                if (Build.VERSION.SDK_INT <= 32) { //read/write are in the same usage group
                    if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) &&
                            (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                        Utility.showdialogWritePermissionPopup(getActivity(), false);
                    } else {
                        Utility.exportDB(getActivity());
                    }
                } else { //tiramisu+
                    Utility.exportDB(getActivity());
                }
                break;
            }
            default:
                return super.onOptionsItemSelected(menuItem);
        }

        return true;
    }

    /**
     * parent_role 11 shows the R.array.sorting_isp labels and any other role R.array.sorting; the
     * checked item is sortname, so both arrays must list choices in the 0 to 4 order of the sort
     * codes.
     */
    private void showAlertDialog() {
        MyApplication.sendLog("Customer_Sort_Button");
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.choose_option);

        int chosenItem = sortname;
        String parentRole = SharedPreferencesManager.getSharedString(getActivity(), "parent_role");
        String[] items;
        if (parentRole.equalsIgnoreCase("11")) {
            items = getActivity().getResources().getStringArray(R.array.sorting_isp);
        } else {
            items = getActivity().getResources().getStringArray(R.array.sorting);
        }


        builder.setSingleChoiceItems(items, chosenItem, (dialog, which) -> {

            // Each choice clears searchFlag, sets sortname, swaps in the matching adapter and
            // restarts its loader with null args; the filter fields stay as they are, so the new
            // sort keeps the current filter.
            switch (which) {
                case 0: {
                    searchFlag = false;
                    sortFlag = true;
                    sortname = 0;
                    mUserListView.setAdapter(null);
                    mUserListView.setAdapter(mCustomerListHeaderAdapter);
                    getLoaderManager().restartLoader(CUSTOMER_LIST_LOADER, null, this);
                    break;
                }
                case 1: {
                    searchFlag = false;
                    sortFlag = true;
                    sortname = 1;
                    mUserListView.setAdapter(null);
                    mUserListView.setAdapter(mCustomerListLocalityAdapter);
                    getLoaderManager().restartLoader(CUSTOMER_LOCALITY_LOADER, null, this);
                    break;
                }
                case 2: {
                    searchFlag = false;
                    sortFlag = true;
                    sortname = 2;
                    mUserListView.setAdapter(null);
                    mUserListView.setAdapter(mCustomerListBalanceAdapter);
                    getLoaderManager().restartLoader(CUSTOMER_BALANCE_LOADER, null, this);
                    break;
                }
                case 3: {
                    searchFlag = false;
                    sortFlag = true;
                    sortname = 3;
                    mUserListView.setAdapter(null);
                    mUserListView.setAdapter(mCustomerListPaymentModeAdapter);
                    getLoaderManager().restartLoader(CUSTOMER_PAYMENT_MODE_LOADER, null, this);
                    break;
                }
                case 4: {
                    searchFlag = false;
                    sortFlag = true;
                    sortname = 4;
                    mUserListView.setAdapter(null);
                    mUserListView.setAdapter(mCableCustomerListBillDateModeAdapter);
                    getLoaderManager().restartLoader(CUSTOMER_BILL_DATE_MODE_LOADER, null, this);
                    break;
                }
            }
            dialog.dismiss();
        });
        final AlertDialog sortingAlert = builder.create();
        sortingAlert.show();
    }

    @Override
    public void onRefresh() {
        // KEEP means that if a SYNC job is already queued or running, this request is dropped; the
        // spinner stops at once instead of on sync completion, and the list only updates through
        // the loaders.
        WorkManager.getInstance().enqueueUniqueWork("SYNC", ExistingWorkPolicy.KEEP, MyApplication.getWorkManagerRequest());
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Hands the current filter state to the bottom sheet so it opens with the same choices; its
     * results come back through onFilterSet and onReset.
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
        bundle.putBoolean("isDueDate", isDueDate);
        bundle.putString("startDate", startDate);
        bundle.putString("endDate", endDate);
        bundle.putBoolean("isFollowToday", isFollowToday);
        bundle.putBoolean("isFollowTomorrow", isFollowTomorrow);
        bundle.putBoolean("isFollowThisMonth", isFollowThisMonth);
        bundle.putBoolean("isFollowCustom", isFollowCustom);
        bundle.putString("isFollowCustomDate", isFollowCustomDate);
        bundle.putBoolean("isNoFollowup", isNoFollowup);
        FilterBottomSheetFragment bottomsheetFragment = new FilterBottomSheetFragment();
        bottomsheetFragment.setArguments(bundle);
        bottomsheetFragment.setCallback(this);
        bottomsheetFragment.show(getChildFragmentManager(), "filter");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code equal to REQUEST_CODE_FILTER applies the returned extras; any other code,
        // including RESULT_CANCELED, clears the filter and range and reloads the current sort
        // without a filter.
        if (resultCode == REQUEST_CODE_FILTER) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    minValue = extras.getInt("min");
                    maxValue = extras.getInt("max");
                    isPaid = extras.getBoolean("isPaid");
                    isUnpaid = extras.getBoolean("isUnpaid");
                    isAdvance = extras.getBoolean("isAdvance");
                    isOnline = extras.getBoolean("isOnline");
                    isOffline = extras.getBoolean("isOffline");
                    isActive = extras.getBoolean("isActive");
                    isInActive = extras.getBoolean("isInActive");
                    // The area list is emptied here and then replaced from the extras below.
                    if (AreaList != null)
                        AreaList.clear();
                    extras.getInt("flag");

                    // Flag 0 from the sheet means no filter, so the booleans read above are reset.
                    if (extras.getInt("flag") != 0) {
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
                    // invalidateOptionsMenu makes onPrepareOptionsMenu run again so the filter
                    // icon follows mFilled.
                    getAvailableActivity(new IActivityEnabledListener() {
                        @Override
                        public void onActivityEnabled(FragmentActivity activity) {
                            activity.invalidateOptionsMenu();
                        }
                    });

                    // The list from the extras replaces the cleared one; createSelectionQuery
                    // calls size() on it, so it must not be null.
                    AreaList = extras.getStringArrayList("AreaList");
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
                    if (sortname == 0) {
                        mUserListView.setAdapter(mCustomerListHeaderAdapter);
                        getLoaderManager().restartLoader(CUSTOMER_LIST_LOADER, bundle, this);
                    } else if (sortname == 1) {
                        mUserListView.setAdapter(mCustomerListLocalityAdapter);
                        getLoaderManager().restartLoader(CUSTOMER_LOCALITY_LOADER, bundle, this);
                    } else if (sortname == 2) {
                        mUserListView.setAdapter(mCustomerListBalanceAdapter);
                        getLoaderManager().restartLoader(CUSTOMER_BALANCE_LOADER, bundle, this);
                    } else if (sortname == 4) {
                        mUserListView.setAdapter(mCableCustomerListBillDateModeAdapter);
                        getLoaderManager().restartLoader(CUSTOMER_BILL_DATE_MODE_LOADER, bundle, this);
                    } else {
                        mUserListView.setAdapter(mCustomerListPaymentModeAdapter);
                        getLoaderManager().restartLoader(CUSTOMER_PAYMENT_MODE_LOADER, bundle, this);
                    }
                }
            }
        } else {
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

            if (AreaList != null)
                AreaList.clear();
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
            } else if (sortname == 4) {
                mUserListView.setAdapter(mCableCustomerListBillDateModeAdapter);
                getLoaderManager().restartLoader(CUSTOMER_BILL_DATE_MODE_LOADER, null, this);
            } else {
                mUserListView.setAdapter(mCustomerListPaymentModeAdapter);
                getLoaderManager().restartLoader(CUSTOMER_PAYMENT_MODE_LOADER, null, this);
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs on every visibility change, visible or not. While a search text is stored it is
        // cleared, searching is turned off and the locality loader is restarted without a search
        // condition.
        super.setUserVisibleHint(isVisibleToUser);
        if (getActivity() != null) {
            if (!Utility.lastsearch.matches("")) {
                Bundle bundle = new Bundle();
                bundle.putString("searchName", "");
                Utility.lastsearch = "";
                searchFlag = false;
                getLoaderManager().restartLoader(CUSTOMER_LOCALITY_LOADER, bundle, CACustomerListFragment.this);
            }
        }
    }

    @Override
    public void onResume() {
        // With no active search a null bundle is passed; createSelectionQuery still applies the
        // filter fields either way.
        Bundle bundle = null;
        if (searchFlag) {
            bundle = new Bundle();
            bundle.putString("searchName", Utility.lastsearch);
        }
        // The locality loader is restarted whatever sortname holds, with the search text in the
        // args when a search is active.
        getLoaderManager().restartLoader(CUSTOMER_LOCALITY_LOADER, bundle, this);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter("customer_status"));
        // Runs on each resume so the add button follows the current KEY_CAN_ADD_CUSTOMER
        // permission.
        onPermissionChange();

        super.onResume();
    }

    /**
     * Shows the add-customer button only when KEY_CAN_ADD_CUSTOMER is granted; it does nothing
     * while detached or before onCreateView has found the button.
     */
    public void onPermissionChange() {
        if (getActivity() != null) {
            if (tv_add_customerNewsPaper != null) {
                if (SharedPreferencesManager.getSharedBooleanPermission(SharedPreferencesManager.KEY_CAN_ADD_CUSTOMER))
                    tv_add_customerNewsPaper.setVisibility(View.VISIBLE);
                else
                    tv_add_customerNewsPaper.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFilterSet(Bundle bundle, boolean isSet) {

        // Copies every filter value from the bundle into fields before the reload, because
        // createSelectionQuery reads fields, not loader args; a missing key gives false, 0 or
        // null.
        minValue = bundle.getInt("min");
        maxValue = bundle.getInt("max");
        isPaid = bundle.getBoolean("isPaid");
        isUnpaid = bundle.getBoolean("isUnpaid");
        isAdvance = bundle.getBoolean("isAdvance");
        isOnline = bundle.getBoolean("isOnline");
        isOffline = bundle.getBoolean("isOffline");
        isActive = bundle.getBoolean("isActive");
        isInActive = bundle.getBoolean("isInActive");
        isDueDate = bundle.getBoolean("isDueDate");
        startDate = bundle.getString("startDate");
        endDate = bundle.getString("endDate");
        isFollowToday = bundle.getBoolean("isFollowToday");
        isFollowTomorrow = bundle.getBoolean("isFollowTomorrow");
        isFollowThisMonth = bundle.getBoolean("isFollowThisMonth");
        isFollowCustom = bundle.getBoolean("isFollowCustom");
        isFollowCustomDate = bundle.getString("isFollowCustomDate");
        isNoFollowup = bundle.getBoolean("isNoFollowup");

        AreaList = bundle.getStringArrayList("AreaList");

        // With the flag set, the filter is marked active and the due range is checked. Example:
        // start and end both equal Utility.getTodayDate() with isDueDate true gives isExpiryToday
        // true and isExpiryTomorrow false, so loadFilter highlights Due Today.
        if (bundle.getInt("flag") != 0) {
            YouTubePlayActivity.mFilled = 1;
            filterFlag = true;
            if (getActivity() != null)
                getActivity().invalidateOptionsMenu();

            if (startDate != null && !startDate.isEmpty()
                    && startDate.equals(Utility.getTodayDate())) {
                if (endDate != null && !endDate.isEmpty()
                        && endDate.equals(Utility.getTodayDate())) {
                    isExpiryToday = isDueDate;
                } else {
                    isExpiryToday = false;
                }
            } else {
                isExpiryToday = false;
            }
            if (startDate != null && !startDate.isEmpty()
                    && startDate.equals(Utility.getTomorrowDate())) {
                if (endDate != null && !endDate.isEmpty()
                        && endDate.equals(Utility.getTomorrowDate())) {
                    isExpiryTomorrow = isDueDate;
                } else {
                    isExpiryTomorrow = false;
                }
            } else {
                isExpiryTomorrow = false;
            }
        } else {
            // Flag 0 resets every filter boolean and the due range, but AreaList and the min/max
            // range keep the values read from the bundle.
            YouTubePlayActivity.mFilled = 0;
            filterFlag = false;
            if (getActivity() != null)
                getActivity().invalidateOptionsMenu();
            isPaid = false;
            isUnpaid = false;
            isAdvance = false;
            isOnline = false;
            isOffline = false;
            isActive = false;
            isInActive = false;
            isDueDate = false;
            startDate = "";
            endDate = "";
            isExpiryToday = false;
            isExpiryTomorrow = false;
            isFollowToday = false;
            isFollowTomorrow = false;
            isFollowThisMonth = false;
            isNoFollowup = false;
            isFollowCustom = false;
            isFollowUp = false;
        }
        // Reloads the list for the current sort so the fields just set take effect.
        if (getActivity() != null) {
            if (sortname == 0)
                getLoaderManager().restartLoader(CUSTOMER_LIST_LOADER, this.bundle, CACustomerListFragment.this);
            else if (sortname == 1)
                getLoaderManager().restartLoader(CUSTOMER_LOCALITY_LOADER, this.bundle, CACustomerListFragment.this);
            else if (sortname == 2)
                getLoaderManager().restartLoader(CUSTOMER_BALANCE_LOADER, this.bundle, CACustomerListFragment.this);
            else if (sortname == 4)
                getLoaderManager().restartLoader(CUSTOMER_BILL_DATE_MODE_LOADER, this.bundle, CACustomerListFragment.this);
            else
                getLoaderManager().restartLoader(CUSTOMER_PAYMENT_MODE_LOADER, this.bundle, CACustomerListFragment.this);
        }

        // The chip handler passes false; true rebuilds the chips so their highlights match the new
        // fields.
        if (isSet) {
            loadFilter();
        }

    }

    @Override
    public void onReset(boolean isSet) {
        // Clears every filter field, the search flag, the area list, the shared loader bundle and
        // the range back to 0..100, then refreshes the menu icon and reloads the current sort
        // without a filter.
        YouTubePlayActivity.mFilled = 0;
        filterFlag = false;
        searchFlag = false;
        isPaid = false;
        isUnpaid = false;
        isAdvance = false;
        isOnline = false;
        isOffline = false;
        isActive = false;
        isInActive = false;
        isDueDate = false;
        startDate = "";
        endDate = "";
        isExpiryToday = false;
        isExpiryTomorrow = false;
        isFollowToday = false;
        isFollowTomorrow = false;
        isFollowThisMonth = false;
        isFollowCustom = false;
        isNoFollowup = false;
        isFollowUp = false;
        bundle.clear();

        if (AreaList != null)
            AreaList.clear();
        minValue = DEFAULT_MINIMUM_VALUE;
        maxValue = DEFAULT_MAXIMUM_VALUE;
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
            if (sortname == 0)
                getLoaderManager().restartLoader(CUSTOMER_LIST_LOADER, null, CACustomerListFragment.this);
            else if (sortname == 1)
                getLoaderManager().restartLoader(CUSTOMER_LOCALITY_LOADER, null, CACustomerListFragment.this);
            else if (sortname == 2)
                getLoaderManager().restartLoader(CUSTOMER_BALANCE_LOADER, null, CACustomerListFragment.this);
            else if (sortname == 4)
                getLoaderManager().restartLoader(CUSTOMER_BILL_DATE_MODE_LOADER, null, CACustomerListFragment.this);
            else
                getLoaderManager().restartLoader(CUSTOMER_PAYMENT_MODE_LOADER, null, CACustomerListFragment.this);
        }

        if (isSet) {
            loadFilter();
        }
    }
}
