/*
 * Shows the local product table as a searchable list, ordered by name case-insensitively and fed
 * by a CursorLoader, with long-press multi-select leading to a bulk delete that calls a remote
 * service and then removes the rows locally. Each change of search text restarts the same loader
 * with a "searchName" argument. onLoadFinished swaps the cursor into the adapter and rebuilds
 * full_local_pids_list, so that select-all can map list positions to product ids. Selection state
 * is kept in three places that must stay in step: CheckableRowItemProduct.positions,
 * local_pids_list and the ListView's checked rows, with Utility.multi_selected_product marking
 * selection mode. Refresh either enqueues unique "SYNC" work directly or first asks the server to
 * refresh billing, then toggles ProductListAdapter.isCheckBillMonth when that work ends.
 */
package com.welvovan.paper.NewsPaper;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.ActionMode;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.welvovan.paper.Adapter.CheckableRowItemProduct;
import com.welvovan.paper.Adapter.FilterAdapter;
import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewUI.AddProductNewActivity;
import com.welvovan.paper.NewUI.ProductDetailNewActivity;
import com.welvovan.paper.NewUI.ShopNotificationActivity;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.ProductLocalServer;
import com.google.common.primitives.Ints;
import com.cyrovia.common.model.FilterData;
import com.cyrovia.common.model.MultipleProducts;
import com.cyrovia.common.model.UpdateGenralResponse;
import com.cyrovia.common.widget.BaseFragment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the cursor loader callback for the product list and as the swipe-to-refresh listener;
 * the ActionMode callbacks return false and do nothing, so selection is driven by options menu
 * items instead.
 */
public class ProductListFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>,SwipeRefreshLayout.OnRefreshListener, ActionMode.Callback {

    /**
     * Projection handed to the CursorLoader; its order fixes the column indices declared below.
     */
    private static final String[] PRODUCTLIST_COLUMNS = {
            "_id",
            "product_name",
            "product_desc"

    };

    // These indices are tied to PRODUCTLIST_COLUMNS.  If PRODUCTLIST_COLUMNS changes, these
    // must change.
    public static final int COL_PRODUCT_NAME = 1;
    /**
     * COL_PRODUCT_ID and COLUMN_PID are both 0, so both read "_id": the tap handler uses the first
     * to open details, and the selection code uses the second to collect ids.
     */
    private static final int COL_PRODUCT_ID = 0;
    static final int COL_PRODUCT_DESC = 2;

    private static final int COLUMN_PID = 0;

    /**
     * The same loader id is used by initLoader and by every restartLoader, so a new search
     * replaces the existing query instead of starting a second loader.
     */
    private static final int PRODUCTLIST_LOADER = 0;

    private RelativeLayout tv_add_productListNewsPaper;
    private ListView mProductListView;
    private View rootview;
    private MenuItem deleteItem;
    private MenuItem searchItem;
    private MenuItem selectAllItem;
    /**
     * Ids of the checked rows, in the order they were checked; this is what gets deleted. Entries
     * are removed by value, not by index.
     */
    private List<Integer> local_pids_list = new ArrayList<>();
    /**
     * Id of every row in the current cursor, where the index equals the list position; select-all
     * reads it by position, so it has to be rebuilt for each new cursor.
     */
    private List<Integer> full_local_pids_list = new ArrayList<>();
    private TextView tv;
    private ProductListAdapter mproductlistadapter;
    private Context mContext;
    private int mPosition = ListView.INVALID_POSITION; //To hold the selected item position
    private static final String SELECTED_KEY = "selected_position";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView filterList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu never runs and the search, delete and select-all items
        // are never looked up.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The adapter starts with no cursor; rows appear once onLoadFinished swaps one in.
        mproductlistadapter = new ProductListAdapter(getActivity(), null, 0);

        // A root view left over from an earlier onCreateView is detached from its old parent
        // before a new one is inflated.
        if (rootview != null) {
            ViewGroup parent = (ViewGroup) rootview.getParent();
            if (parent != null)
                parent.removeView(rootview);
        }
        try {
            rootview = inflater.inflate(R.layout.fragment_product_list, container, false);
        } catch (InflateException e) {

        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootview.findViewById(R.id.swipe);
        // The refresh spinner cycles through these four colours.
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        tv_add_productListNewsPaper = (RelativeLayout) rootview.findViewById(R.id.tv_add_productListNewsPaper);
        mProductListView = (ListView) rootview.findViewById(R.id.lv_product);
        View emptyView = rootview.findViewById(R.id.fpl_tv_empty_list);
        // ListView shows this view by itself whenever the adapter is empty; its text is set by
        // updateEmptyView and by the network broadcast receiver.
        mProductListView.setEmptyView(emptyView);

        mProductListView.setAdapter(mproductlistadapter);
        // Multiple choice mode lets setItemChecked keep several rows checked at once, which
        // multi-select depends on.
        mProductListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // A long press enters selection mode. The contains check stops a second long press on the
        // same row from adding its position and id twice. Returning true consumes the press, so
        // the item click listener does not also run for it.
        mProductListView.setOnItemLongClickListener((adapterView, view, position, id) -> {
            Utility.multi_selected_product = true;

            if (!CheckableRowItemProduct.positions.contains(position)) {
                CheckableRowItemProduct.positions.add(position);
                Cursor cursor = (Cursor) adapterView.getItemAtPosition(position);
                int product_PID = cursor.getInt(COLUMN_PID);
                local_pids_list.add(product_PID);
                // check_anim_once is set to 1 only when the long-pressed row is the first one
                // (position 0), and to 0 for any other row.
                if (position == 0) {
                    CheckableRowItemProduct.check_anim_once = 1;
                } else
                    CheckableRowItemProduct.check_anim_once = 0;
                mProductListView.setItemChecked(position, true);
            }

            // Switches the menu into selection mode: delete and select-all are shown, search is
            // hidden, and the action bar turns dark grey.
            if (CheckableRowItemProduct.positions.size() > 0) {
                deleteItem.setVisible(true);
                if (getActivity() != null) {
                    AppCompatActivity activity = (AppCompatActivity) getActivity();
                    if (activity.getSupportActionBar() != null) {
                        activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dark_grey)));
                    }
                }
                searchItem.setVisible(false);
                selectAllItem.setVisible(true);
            }
            return true;
        });

        tv_add_productListNewsPaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(getActivity(), AddProductNewActivity.class);
                startActivity(intent);
            }
        });

        // A tap on a checked row unchecks it. A tap on an unchecked row opens its detail screen,
        // even in selection mode, rather than adding it to the selection.
        mProductListView.setOnItemClickListener((adapterView, view, position, id) -> {

            Cursor cursor = (Cursor) adapterView.getItemAtPosition(position);
            int product_PID;
            if (CheckableRowItemProduct.positions.contains(position)) {

                // Integer.valueOf forces List.remove(Object); remove(int) would treat the position
                // as an index, so with positions [5], tapping row 5 would try to remove index 5
                // and fail.
                CheckableRowItemProduct.positions.remove(Integer.valueOf(position));
                product_PID = cursor.getInt(COLUMN_PID);
                local_pids_list.remove(Integer.valueOf(product_PID));

                mProductListView.setItemChecked(position, false);
            } else {
                if (cursor != null) {
                    int product_ID = cursor.getInt(COL_PRODUCT_ID);
                    Intent product_intent = new Intent(getActivity(), ProductDetailNewActivity.class);
                    product_intent.putExtra(Utility.PRODUCT_EXTRA_TAG, product_ID);
                    // In multiple choice mode ListView toggles a row's checked state on a plain
                    // tap, so the check is undone here before the detail screen opens.
                    mProductListView.setItemChecked(position, false);
                    startActivity(product_intent);
                }
            }

            // Once the last checked row is gone, the normal menu, the Primary action bar colour
            // and the non-selection flag are restored.
            if (CheckableRowItemProduct.positions.size() == 0) {
                deleteItem.setVisible(false);
                selectAllItem.setVisible(false);
                if (getActivity() != null) {
                    AppCompatActivity activity = (AppCompatActivity) getActivity();
                    if (activity.getSupportActionBar() != null) {
                        activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Primary)));
                    }
                }
                searchItem.setVisible(true);
                Utility.multi_selected_product = false;


            }
            // Remembered so that onSaveInstanceState can store it and onLoadFinished can scroll
            // back to it.
            mPosition = position;
        });

        if (savedInstanceState != null && savedInstanceState.containsKey(SELECTED_KEY)) {
            // Restores the tapped position across recreation; the key exists only if a row had
            // been tapped.
            mPosition = savedInstanceState.getInt(SELECTED_KEY);
        }

        filterList = rootview.findViewById(R.id.filter);

        // Runs after filterList is found, because loadFilter configures it.
        loadFilter();
        return rootview;
    }

    private void loadFilter() {

      // Only role "3" sees the horizontal filter chips; any other role has the RecyclerView
      // hidden.
      if (SharedPreferencesManager.getRole().equals("3"))
      {

          filterList.setVisibility(View.VISIBLE);

          filterList.setHasFixedSize(true);
          LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
          mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
          filterList.setLayoutManager(mLayoutManager);
          final List<FilterData> filterDtaList = new ArrayList<>();

          // Two chips are added; the click handler tells them apart by comparing names with the
          // addHolidays string, so any other chip (here the billing one) starts a billing refresh.
          filterDtaList.add(new FilterData(getString(R.string.checkThisMonthBilling), false));

          filterDtaList.add(new FilterData(getString(R.string.addHolidays), false));

          FilterAdapter filterAdapter = new FilterAdapter(filterDtaList,false);
          filterList.setAdapter(filterAdapter);

          filterAdapter.SetOnItemClickListener(new FilterAdapter.OnItemClickListener() {
              @Override
              public void onItemClick(View v, int position) {
                  if (filterDtaList.get(position).getName().equalsIgnoreCase(getString(R.string.addHolidays)))
                  {
                      Intent intent = new Intent(getActivity(),UserHolidaysActivity.class);
                      startActivity(intent);
                  }
                  else
                  {
                      if (mproductlistadapter != null) {
                          // Setting the adapter's static flag and calling notifyDataSetChanged
                          // redraws the rows in their checking-billing state; api_call_refresh
                          // clears the flag again once the sync work ends.
                          ProductListAdapter.isCheckBillMonth = true;
                          mproductlistadapter.notifyDataSetChanged();
                          api_call_refresh();
                      }

                  }

              }
          });

      }
      else
      {
          filterList.setVisibility(View.GONE);
      }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // mContext is captured here for the delete call and for id mapping. initLoader reuses a
        // loader that already exists under this id, so a recreated view gets the cached cursor
        // instead of a new query.
        mContext = getActivity();
        getLoaderManager().initLoader(PRODUCTLIST_LOADER, null, this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        menu.clear();
        // The menu is cleared first, so this fragment's items replace any that are already there
        // instead of being added twice.
        inflater.inflate(R.menu.menu_product_list_fragment, menu);

        // Puts the stored notification count on the bell item's badge.
        Utility.setCount(getActivity(), SharedPreferencesManager.getNotificationCount() + "", menu);

        // The three menu item fields are assigned only here; the list listeners and the delete
        // callback use them later.
        searchItem = menu.findItem(R.id.action_search_product);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.performClick();
        searchView.requestFocus();
        deleteItem = menu.findItem(R.id.action_delete);
        deleteItem.setVisible(false);
        selectAllItem = menu.findItem(R.id.action_select_all);
        selectAllItem.setVisible(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Apostrophes are replaced with '/' before the text is used; the result is also
                // stored in Utility.productLastSearch, which setUserVisibleHint checks.
                newText = newText.replaceAll("'","/");

                Utility.productLastSearch = newText;
                Bundle args = new Bundle();
                args.putString("searchName", newText);

                // The adapter is detached and reattached before the loader restarts with the new
                // filter.
                mProductListView.setAdapter(null);
                mProductListView.setAdapter(mproductlistadapter);

                // Passing args makes onCreateLoader build a LIKE filter; an empty query gives
                // "%%", which matches every product.
                getLoaderManager().restartLoader(PRODUCTLIST_LOADER, args,
                        ProductListFragment.this);

                return true;
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_delete:
                // Guava copies the id list into a new int[]; local_pids_to_server_pids later
                // overwrites that array in place, while local_pids_list keeps the local ids for
                // removal.
                showConfirmationDialogMultipleProds(Ints.toArray(local_pids_list));
                break;

            case R.id.action_select_all:
                // Recorded positions are dropped first in both branches: select-all refills them,
                // and select-none leaves them empty.
                CheckableRowItemProduct.positions.clear();
                byte[] allBytes, selectBytes;

                // The current state is read from the icon itself: the JPEG bytes of the item's
                // icon are compared with those of select_all_icon. A match means everything is to
                // be selected; otherwise everything is deselected.
                allBytes = getIconBytes(item.getIcon());
                selectBytes = getIconBytes(ContextCompat.getDrawable(getActivity(), R.drawable.select_all_icon));

                if (allBytes != null) {
                    if (Arrays.equals(allBytes, selectBytes)) {
                        local_pids_list.clear();
                        // Loop index i is the list position, and full_local_pids_list.get(i) is
                        // that row's id. This works only because onLoadFinished rebuilt the list
                        // from the same cursor that backs the adapter.
                        for (int i = 0; i < mProductListView.getAdapter().getCount(); i++) {
                            mProductListView.setItemChecked(i, true);
                            CheckableRowItemProduct.positions.add(i);
                            local_pids_list.add(full_local_pids_list.get(i));
                        }
                        item.setIcon(R.drawable.select_none);

                    } else {
                        local_pids_list.clear();
                        for (int i = 0; i < mProductListView.getAdapter().getCount(); i++)
                            mProductListView.setItemChecked(i, false);

                        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
                        ColorDrawable colorDrawable =
                                new ColorDrawable(getResources().getColor(R.color.Primary));

                        if (actionBar != null)
                            actionBar.setBackgroundDrawable(colorDrawable);

                        item.setIcon(R.drawable.select_all_icon);
                        selectAllItem.setVisible(false);
                        deleteItem.setVisible(false);
                        searchItem.setVisible(true);
                    }
                }
                break;

            case R.id.action_refresh_prod :
                // Posting lets the spinner start once the layout has run, rather than inside the
                // menu callback.
                mSwipeRefreshLayout.post(() -> {
                    mSwipeRefreshLayout.setRefreshing(true);

                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                });

                // Same billing refresh as the billing filter chip: the flag is set, rows are
                // redrawn, and the server call follows.
                if (mproductlistadapter!=null) {
                    ProductListAdapter.isCheckBillMonth = true;
                    mproductlistadapter.notifyDataSetChanged();
                    api_call_refresh();
                }


                break;


            case R.id.action_notificationBell :

                // The bell item opens the shop notification screen.
                Intent intent = new Intent(getActivity(), ShopNotificationActivity.class);
                startActivity(intent);


                break;

        }

        // Returns true for every item id, including ones no case handles.
        return true;
    }

    private void api_call_refresh() {
        // Asks the server to refresh product billing. Only a successful reply with status_code 1
        // enqueues the sync work; every reply and every failure stops the spinner after 300 ms.
        Call<UpdateGenralResponse> call = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json").refreshProdBill();
        call.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatus_code() == 1) {

                            OneTimeWorkRequest workRequest = MyApplication.getWorkManagerRequest();

                            // APPEND chains this request after any SYNC work already queued, so
                            // the refresh is not lost; onRefresh uses KEEP instead.
                            WorkManager.getInstance().enqueueUniqueWork(
                                    "SYNC",
                                    ExistingWorkPolicy.APPEND,
                                    workRequest
                            );

                            if (getActivity() != null) {

                                // The observer is bound to the activity's lifecycle, so it stops
                                // with the activity. It is only attached when an activity exists.
                                WorkManager.getInstance().getWorkInfoByIdLiveData(workRequest.getId())
                                        .observe(getActivity(), workInfo -> {
                                            // SUCCEEDED, FAILED, BLOCKED and CANCELLED all clear
                                            // the billing flag and redraw the rows; ENQUEUED and
                                            // RUNNING leave the flag set.
                                            if (workInfo != null && workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                                if (mproductlistadapter != null) {
                                                    ProductListAdapter.isCheckBillMonth = false;
                                                    mproductlistadapter.notifyDataSetChanged();

                                                }
                                            } else if (workInfo != null && workInfo.getState() == WorkInfo.State.FAILED) {
                                                if (mproductlistadapter!=null) {
                                                    ProductListAdapter.isCheckBillMonth = false;
                                                    mproductlistadapter.notifyDataSetChanged();
                                                }
                                            }else if (workInfo != null && workInfo.getState() == WorkInfo.State.BLOCKED) {
                                                if (mproductlistadapter!=null) {
                                                    ProductListAdapter.isCheckBillMonth = false;
                                                    mproductlistadapter.notifyDataSetChanged();
                                                }
                                            }else if (workInfo != null && workInfo.getState() == WorkInfo.State.CANCELLED) {
                                                if (mproductlistadapter!=null) {
                                                    ProductListAdapter.isCheckBillMonth = false;
                                                    mproductlistadapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                            }



                        }
                    }
                    // The spinner is stopped 300 ms later after any successful reply. The error
                    // branch and onFailure stop it the same way.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }, 300);
                }else {
                    // An unsuccessful HTTP reply stops the spinner with the same 300 ms delay.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }, 300);
                }

            }
            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    mSwipeRefreshLayout.setRefreshing(false);
                }, 300);
            }
        });
    }

    private byte[] getIconBytes(Drawable icon) {
        // Compresses the drawable's bitmap to JPEG at quality 100 only so that two icons can be
        // compared byte for byte; the cast requires a BitmapDrawable.
        Bitmap bmp = ((BitmapDrawable) icon).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key is written only after a row has been tapped, so an untapped list leaves
        // mPosition invalid after recreation.
        if (mPosition != ListView.INVALID_POSITION) {
            outState.putInt(SELECTED_KEY, mPosition);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        String selection = null;
        String[] selectionArgs = null;
        // initLoader passes null args, so the first load has no selection and returns every
        // product. With searchName "tea" the filter becomes product_name LIKE ? with "%tea%".
        if (args != null) {
            selection = "product_name LIKE ?";
            selectionArgs = new String[]{"%" + args.getString("searchName") + "%"};
        }

        // Rows are ordered by LOWER(product_name), so names sort without regard to case.
        return new CursorLoader(getActivity(),
                DbContract.product_Entry.CONTENT_URI,
                PRODUCTLIST_COLUMNS,
                selection,
                selectionArgs,
                "LOWER(product_name) ASC"
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        if (null != cursor) {
            // The adapter takes the new cursor; the loader keeps ownership of it.
            mproductlistadapter.swapCursor(cursor);


            // Fast scroll and the scrolling cache are turned on each time a cursor arrives.
            mProductListView.setFastScrollEnabled(true);
            mProductListView.setScrollingCacheEnabled(true);

            // Restore the last selected position
            if (mPosition != ListView.INVALID_POSITION)
                mProductListView.smoothScrollToPosition(mPosition);
            if (cursor != null) {
                // Keep the ids aligned with the list positions of the current cursor
                full_local_pids_list.clear();
                // The cursor is rewound to -1 so the loop visits every row wherever the adapter
                // left it. A count of 1 is read directly, and a count of 0 leaves the list empty.
                // With ids 7, 9, 4 the list becomes [7, 9, 4], so position 1 maps to 9.
                if (cursor.getCount() > 1) {
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext())
                        full_local_pids_list.add(cursor.getInt(COLUMN_PID));
                } else if (cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    full_local_pids_list.add(cursor.getInt(COLUMN_PID));
                }
            }
            // Runs after the swap so the adapter count reflects the new cursor.
            updateEmptyView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so "internet_check" broadcasts are
        // handled only while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new
                IntentFilter("internet_check"));
    }

    @Override
    public void onPause() {
        Context context = getActivity();
        if (context != null)
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        super.onPause();

    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private void updateEmptyView() {
        /* Displays the relevant TextViews in fragment_products depending on the size of the ListView
         * This method cannot be called in onCreateView since the call may happen before data is loaded in the
         * ListView*/
        if (mproductlistadapter.getCount() == 0) {

            if (getView() != null) {
                TextView tv_general = (TextView) getView().findViewById(R.id.fpl_tv_empty_list);
                if ( null != tv_general ) {
                    tv_general.setText(R.string.empty_product_list);
                }
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }

    @Override
    public void onRefresh() {
                // KEEP ignores this request when unique SYNC work is already pending or running.
                // The spinner is stopped right away, without waiting for the work.
                WorkManager.getInstance().enqueueUniqueWork(
                        "SYNC",
                        ExistingWorkPolicy.KEEP,
                        MyApplication.getWorkManagerRequest()
                );

        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs on both showing and hiding.
        super.setUserVisibleHint(isVisibleToUser);

        if(getActivity() != null ) {
            // matches("") is true only for an empty string. Leftover search text makes the loader
            // restart with an empty name (matching every row) and clears the stored text.
            if (!Utility.productLastSearch.matches("")) {
                Bundle args = new Bundle();
                args.putString("searchName", "");
                getLoaderManager().restartLoader(PRODUCTLIST_LOADER, args,
                        ProductListFragment.this);
                Utility.productLastSearch = "";
            }

            // A selection made before the visibility change is unchecked and its ids dropped.
            if(Utility.multi_selected_product){
                clear_selected_products();
            }
        }
    }


    /**
     * Asks for confirmation before a bulk delete; only the positive button calls api_call, and
     * cancel just closes the dialog.
     */
    private void showConfirmationDialogMultipleProds(final int[] local_pids) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(getString(R.string.delete_product_query));
        alertDialogBuilder.setTitle(R.string.title_delete_product);
        alertDialogBuilder.setPositiveButton(R.string.btn_delete, (dialogInterface, i) -> {
            api_call(local_pids);
        });
        alertDialogBuilder.setNegativeButton(R.string.btn_cancel, (dialogInterface, i) -> {
            //Do nothing - for now
        });
        alertDialogBuilder.create().show();
    }


    private void api_call(final int[] local_pids) {

        // Shows a progress dialog, maps the local ids to server ids, and sends them in one
        // request. responseUI starts as status 0 with issue_received, and that default is what
        // onFailure reports.
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage(getString(R.string.deleting));
        pd.show();

        int []server_pids = local_pids_to_server_pids(local_pids);

        final UpdateGenralResponse responseUI = new UpdateGenralResponse(
                0,
                getString(R.string.issue_received));

        MultipleProducts multipleProducts = new MultipleProducts();
        multipleProducts.setIds(server_pids);

        Call<UpdateGenralResponse> call = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v5+json").DeleteMultipleProducts(multipleProducts);

        call.enqueue(new Callback<UpdateGenralResponse>() {

            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                if (response.isSuccessful()) {
                    UpdateGenralResponse serverResponse = response.body();
                    // On status_code 1, every checked product is removed locally, the selection
                    // and menu are reset, and success is reported; any other status shows the
                    // server's message.
                    if (serverResponse.getStatus_code() == 1) {
                        // Iterates local_pids_list rather than local_pids, because the array now
                        // holds server ids.
                        for (int i=0;i<local_pids_list.size();i++) {
                            Utility.removeProduct(mContext, local_pids_list.get(i));
                        }
                        // This runs after the removal loop because it empties local_pids_list.
                        clear_selected_products();
                        Utility.multi_selected_product = false;
                        deleteItem.setVisible(false);
                        selectAllItem.setIcon(R.drawable.select_all_icon);
                        selectAllItem.setVisible(false);
                        searchItem.setVisible(true);
                        if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                            ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Primary)));
                        }
                        responseUI.setStatus_code(1);
                        responseUI.setMessage(getString(R.string.details_update_success));

                    }else
                        responseUI.setMessage(serverResponse.getMessage());
                }else
                    responseUI.setMessage(response.message());

                // The dialog is dismissed before the result is shown, on both the success path and
                // the error path.
                Utility.dismissProgressDialog(getActivity(), pd);
                Utility.postExecuteResultPlan(mContext,getActivity(), responseUI);
            }

            @ Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                Utility.dismissProgressDialog(getActivity(), pd);
                Utility.postExecuteResultPlan(mContext,getActivity(), responseUI);
            }
        });
    }

    /**
     * Overwrites each element of the given array with its server id and returns the same array;
     * SparseIntArray.get gives 0 for an id that has no mapping. If local 12 maps to 305, then [12]
     * becomes [305].
     */
    private int [] local_pids_to_server_pids(int[] local_prods){
        ProductLocalServer prodLS = new ProductLocalServer();
        SparseIntArray prodIDLocalServerArray = prodLS.IDLocaltoServer(mContext);
        for (int i = 0;i< local_prods.length;i++)
            local_prods[i] = prodIDLocalServerArray.get(local_prods[i]);
        return  local_prods;
    }

    private void clear_selected_products() {
        // Each recorded position is unchecked before the lists are cleared, because the positions
        // are needed to find the rows.
        for (int i =0;i<CheckableRowItemProduct.positions.size();i++){
            mProductListView.setItemChecked(CheckableRowItemProduct.positions.get(i), false);
        }
        CheckableRowItemProduct.positions.clear();
        local_pids_list.clear();

    }

    /**
     * On an "internet_check" broadcast, the empty-list text changes to the no-network message; it
     * is visible only while the list is empty.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(getView()!=null) {
                tv = (TextView) getView().findViewById(R.id.fpl_tv_empty_list);
                if(getActivity()!=null){
                    tv.setText(getActivity().getString(R.string.no_network));
                }
            }
        }
    };


}
