/*
 * Shows a paginated, pull-to-refresh list of complaints for the agent whose id is stored under
 * "did" in shared preferences. onCreate wires the list, an empty-state view and a scroll listener,
 * then requests the first page at once. Later pages are requested when scrolling reaches the end,
 * and onRefresh goes back to page 1 after clearing the adapter. Every request goes through
 * getComplaintList, which shares pageCount, total, isLoading and complaintRequestId with the
 * listener and the callbacks. Only the newest request's response is applied, so a refresh during a
 * load does not mix in stale pages.
 */
package com.welvovan.paper.CollectionAgent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvovan.paper.Adapter.ViewComplaintAdapter;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.GetComplaintsResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CACompliantActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    private SwipeRefreshLayout swipe;
    private TextView  emptyview;
    private RecyclerView rvcomplaint;
    private ViewComplaintAdapter adapter;
    private Activity mActivity = this;
    /**
     * Next page to request; it advances only after a non-empty page arrives, so an empty or failed
     * response leaves it in place for a retry.
     */
    private int pageCount = 1;
    /**
     * Last page number as reported by the server; starting at 1 lets the first request pass the
     * pageCount <= total check.
     */
    private int total = 1;
    private Context mContext = this;
    private String COMPLAINT_URL = "/api/agent/get-complaints";
    /**
     * True while a request is in flight, which stops the scroll listener from queuing duplicate
     * page loads.
     */
    private boolean isLoading = false;
    /**
     * Id of the latest complaints request. Responses from older requests are ignored.
     */
    private int complaintRequestId = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cacompliant);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.complaint_box);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        swipe = findViewById(R.id.swipe);
        swipe.setOnRefreshListener(this);
        emptyview = findViewById(R.id.empty_view);
        rvcomplaint = findViewById(R.id.rv_complaint);
        adapter = new ViewComplaintAdapter(mActivity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        rvcomplaint.setLayoutManager(layoutManager);
        rvcomplaint.setAdapter(adapter);
        // The empty view stays visible until the first non-empty page is added.
        rvcomplaint.setVisibility(View.GONE);
        emptyview.setVisibility(View.VISIBLE);
        rvcomplaint.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                getComplaintList(SharedPreferencesManager.getSharedInt(mContext, "did"));
            }

            @Override
            public int getTotalPageCount() {
                return total;
            }

            @Override
            public boolean isLastPage() {
                // With total 3, loading page 3 raises pageCount to 4, so this turns true and
                // scrolling stops requesting pages.
                return pageCount > total;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        getComplaintList(SharedPreferencesManager.getSharedInt(mContext,"did"));
    }

    private void getComplaintList(int did) {
        adapter.showFooter();
        if (pageCount <= total) {
            isLoading = true;
            // The id is bumped before the call is enqueued and captured by both callbacks; a later
            // request, such as one from onRefresh, makes any earlier in-flight response fail the
            // id check.
            final int requestId = ++complaintRequestId;
            Map<String, String> params = new HashMap<>();
            params.put("page", String.valueOf(pageCount));
            // Search, date and status filters are sent empty, so only the page and agent values
            // narrow the result.
            params.put("search", "");
            params.put("date_search", "");
            params.put("status", "");
            params.put("agent", String.valueOf(did));
            UserListInterface complaintService = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
            Call<GetComplaintsResponse> call = complaintService.getAgentComplaints(COMPLAINT_URL,params);
            call.enqueue(new Callback<GetComplaintsResponse>() {
                @Override
                public void onResponse(Call<GetComplaintsResponse> call, Response<GetComplaintsResponse> response) {
                    // A response from a superseded request is dropped without touching the footer
                    // or isLoading, since the newer request now owns that state.
                    if (requestId != complaintRequestId)
                        return;
                    adapter.stopFooter();
                    isLoading = false;
                    if (swipe.isRefreshing())
                        swipe.setRefreshing(false);
                    if (response.isSuccessful() && response.body().getData() != null) {
                            if (response.body().getData().size() != 0) {
                                adapter.addAll(response.body().getData());
                                // Total is refreshed from every non-empty page, so the last-page
                                // check follows the server if the page count changes.
                                total = response.body().getLastPage();
                                rvcomplaint.setVisibility(View.VISIBLE);
                                emptyview.setVisibility(View.GONE);
                                pageCount++;
                            } else {
                                // An empty page switches to the empty view only on the first page;
                                // on later pages the rows already shown stay and pageCount is not
                                // advanced.
                                if (pageCount == 1) {
                                    rvcomplaint.setVisibility(View.GONE);
                                    emptyview.setVisibility(View.VISIBLE);
                                }
                            }
                    } else if (!response.isSuccessful()) {
                        CheckConstraint.getbuilder(mActivity, response.message());
                    }
                }

                @Override
                public void onFailure(Call<GetComplaintsResponse> call, Throwable t) {
                    if (requestId != complaintRequestId)
                        return;
                    if (swipe.isRefreshing())
                        swipe.setRefreshing(false);
                    adapter.stopFooter();
                    isLoading = false;
                    // Network errors (IOException) and malformed bodies (JsonSyntaxException) end
                    // silently; any other throwable's message is passed to
                    // CheckConstraint.getbuilder.
                    if (!(t instanceof IOException || t instanceof JsonSyntaxException)) {
                        CheckConstraint.getbuilder(mActivity, t.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
            return super.onOptionsItemSelected(item);
        }
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by the one LocaleHelper.onAttach returns before the
        // activity uses it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onRefresh() {
        // Page and list are reset before the request, but total keeps its old value until the new
        // response arrives; since pageCount is 1, the pageCount <= total check still passes.
        pageCount = 1;
        adapter.clearList();
        getComplaintList(SharedPreferencesManager.getSharedInt(mContext,"did"));
    }

    abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
        LinearLayoutManager layoutManager;

        PaginationScrollListener(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The layout manager is read again from the RecyclerView on every scroll, replacing
            // the one passed to the constructor.
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            if (!isLoading() && !isLastPage()) {
                // This fires when the last item is on screen: with 5 children visible from
                // position 15 and 20 items, 5 + 15 >= 20 loads more. The firstVisibleItemPosition
                // >= 0 test skips the case where no item is visible and the position is -1.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                    loadMoreItems();
                }
            }
        }

        protected abstract void loadMoreItems();

        public abstract int getTotalPageCount();

        protected abstract boolean isLastPage();

        protected abstract boolean isLoading();
    }
}
