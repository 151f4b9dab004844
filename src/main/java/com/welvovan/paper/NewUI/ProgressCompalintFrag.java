/*
 * Shows a searchable, paged list of complaints with status "working", fetched from an agent
 * endpoint or an admin endpoint depending on the stored role. onCreateView wires the RecyclerView,
 * adapter and search box, then requests the first page. A scroll listener asks getComplaintList
 * for the next page when the last row comes into view. The fields pageCount, total, isLoading and
 * activeCall are shared by the scroll listener, the request callbacks and onRefresh, which resets
 * them, clears the adapter and starts again from page 1. Each page that returns data is appended
 * to the adapter, and the running count is written into the second tab's label.
 */
package com.welvovan.paper.NewUI;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvovan.paper.Adapter.ComplaintAdapter;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.AgentModel;
import com.cyrovia.common.model.GetComplaintsResponse;
import com.cyrovia.common.widget.BaseFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing OnRefreshListener lets the SwipeRefreshLayout call onRefresh directly when the user
 * pulls down.
 */
public class ProgressCompalintFrag extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private ComplaintAdapter adapter;
    private ProgressDialog pd;
    private SwipeRefreshLayout swipe;
    private OnFragmentInteractionListener mListener;
    private TabLayout tabLayout;
private EditText et_searchSection;
    public ProgressCompalintFrag() {
        // Required empty public constructor
    }
    /**
     * Keeps the tab strip whose second tab label shows the loaded count. Fragments built through
     * newInstance, or recreated by the system, use the empty constructor, so tabLayout is null and
     * the label is left unchanged.
     */
    public ProgressCompalintFrag(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    public static ProgressCompalintFrag newInstance(String param1, String param2) {
        ProgressCompalintFrag fragment = new ProgressCompalintFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Next 1-based page to request; it advances only after a page that returned at least one
     * complaint.
     */
    private int pageCount = 1;
    /**
     * Last page number reported by the server. Starting at 1 lets the first request through, since
     * pageCount <= total holds as 1 <= 1.
     */
    private int total = 1;
    private TextView emptyview, tv_addCompliant;
    private List<AgentModel> agentList;
    private RecyclerView rvcomplaint;
    private Context mContext = getContext();
    /**
     * The page number is appended to this path, so page 2 gives
     * "/api/users/get-complaints?page=2". The agent path carries the page in its map instead.
     */
    private String COMPLAINT_URL_ADMIN = "/api/users/get-complaints?page=";
    private String COMPLAINT_URL_AGENT = "/api/agent/get-complaints";
    /**
     * True from the start of a request until its response or failure, so the scroll listener does
     * not fire a second request for the same page.
     */
    private boolean isLoading = false;
    /**
     * The most recent request; callbacks from any other call, such as one cancelled by onRefresh,
     * are ignored.
     */
    private Call<GetComplaintsResponse> activeCall;

    private List<GetComplaintsResponse.Complaints> arrayListBigger = new ArrayList<>();
    private AppBarLayout appbar;
    private Toolbar mytoolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_complaint_box, container, false);
        tv_addCompliant = v.findViewById(R.id.tv_addCompliant);
        emptyview = v.findViewById(R.id.empty_view);
        swipe = v.findViewById(R.id.swipe);
        rvcomplaint = v.findViewById(R.id.rv_complaint);
        et_searchSection = v.findViewById(R.id.et_searchSection);
        adapter = new ComplaintAdapter(getActivity(),arrayListBigger);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvcomplaint.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvcomplaint.getContext(),
                DividerItemDecoration.VERTICAL);
        rvcomplaint.addItemDecoration(dividerItemDecoration);
        rvcomplaint.setAdapter(adapter);
        swipe.setOnRefreshListener(this);
        // The list starts hidden behind the empty view until a response with data switches the
        // two.
        rvcomplaint.setVisibility(View.GONE);
        emptyview.setVisibility(View.VISIBLE);
        // Next-page loading is triggered only while no request is running and pageCount has not
        // passed total.
        rvcomplaint.addOnScrollListener(new PaginationScrollListener(layoutManager) {

            @Override
            protected void loadMoreItems() {
                getComplaintList();
            }
            @Override
            public int getTotalPageCount() {
                return total;
            }
            @Override
            public boolean isLastPage() {
                // The last page is reached once pageCount exceeds total, e.g. pageCount 4 with
                // total 3 after pages 1 to 3 have loaded.
                return pageCount > total;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        tv_addCompliant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Loads page 1 at once, because pageCount and total are both 1 on first creation.
        getComplaintList();

        et_searchSection.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Each keystroke passes the whole current text, not just the changed range, to the
                // adapter's filter.
                String text = et_searchSection.getText().toString();
                adapter.filterSTR(text);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        return v;
    }

    /**
     * Requests page pageCount when it is within total and appends the result. The callbacks
     * advance pageCount, refresh total from the response's last page, and switch between the list
     * and the empty view. When pageCount is past total, no request is sent.
     */
    private void getComplaintList() {
        adapter.showFooter();
        if (pageCount <= total) {
            isLoading = true;
            UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.newsdesk.v4+json");
            Call<GetComplaintsResponse> complaint;
            // Role "9" uses the agent endpoint with the stored "did" value as the agent id. That
            // request asks for the current page with empty search fields.
            if (SharedPreferencesManager.getRole().equals("9")) {
                Map<String, String> map = new HashMap<>();
                map.put("page", String.valueOf(pageCount));
                map.put("search", "");
                map.put("date_search", "");
                map.put("status", "working");
                map.put("agent", String.valueOf(SharedPreferencesManager.getSharedInt(getActivity(), "did")));
                complaint = uli.getAgentComplaints(COMPLAINT_URL_AGENT, map);
            } else {
                // Other roles use the admin path with the page number in the URL and only the
                // status in the map.
                Map<String, String> map = new HashMap<>();
                map.put("status", "working");
                complaint = uli.getComplaints(COMPLAINT_URL_ADMIN + pageCount, map);
            }
            // Recorded before enqueue so the callbacks can tell this call apart from an older one.
            activeCall = complaint;
            complaint.enqueue(new Callback<GetComplaintsResponse>() {
                @Override
                public void onResponse(Call<GetComplaintsResponse> call, Response<GetComplaintsResponse> response) {
                    // Drops responses from a call that onRefresh cancelled or that a newer request
                    // replaced.
                    if (call != activeCall) {
                        return;
                    }
                    adapter.stopFooter();
                    Utility.dismissProgressDialog(getActivity(), pd);
                    isLoading = false;
                    if (swipe.isRefreshing()) {
                        swipe.setRefreshing(false);
                    }
                    // A successful response with null data only stops the loaders. An unsuccessful
                    // one shows the HTTP status message in a dialog.
                    if (response.isSuccessful() && response.body().getData() != null) {
                        if (response.body().getData().size() != 0) {
                            if (response.body().getData().size() > 0) {
                                adapter.addAll(response.body().getData());
                            }
                            // Tab index 1 gets the R.string.inProgress text followed by the
                            // adapter's item count in brackets. Exceptions here are printed and do
                            // not stop the rest of the page handling.
                            try {
                                if (getActivity() != null) {
                                    if (tabLayout != null) {
                                        if (tabLayout.getTabAt(1) != null) {
                                            Objects.requireNonNull(tabLayout.getTabAt(1)).setText(getActivity().getString(R.string.inProgress) + "(" + adapter.getItemCount() + ")");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // total follows the server's last page. For example, lastPage 3 lets
                            // pages 2 and 3 load on scroll, and isLastPage turns true at pageCount
                            // 4.
                            total = response.body().getLastPage();
                            if (adapter.getItemCount() == 0) {
                                rvcomplaint.setVisibility(View.GONE);
                                emptyview.setVisibility(View.VISIBLE);
                            } else {
                                rvcomplaint.setVisibility(View.VISIBLE);
                                emptyview.setVisibility(View.GONE);
                            }
                            pageCount++;
                        } else {
                            // An empty page leaves pageCount and total unchanged. On page 1 it
                            // means there are no complaints, so the empty view is shown.
                            if (pageCount == 1) {
                                rvcomplaint.setVisibility(View.GONE);
                                emptyview.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (!response.isSuccessful()) {
                        CheckConstraint.getbuilder(getActivity(), response.message());
                    }
                }

                @Override
                public void onFailure(Call<GetComplaintsResponse> call, Throwable t) {
                    if (call != activeCall) {
                        return;
                    }
                    if (swipe.isRefreshing()) {
                        swipe.setRefreshing(false);
                    }
                    adapter.stopFooter();
                    isLoading = false;
                    // I/O and JSON parse errors both show the connect-to-internet message, but
                    // only while the fragment is attached to an activity. Other errors show their
                    // own message.
                    if (t instanceof IOException || t instanceof JsonSyntaxException) {
                        if (getActivity() != null)
                        CheckConstraint.getbuilder(getActivity(),getActivity().getString(R.string.please_connect_to_internet));
                    } else {
                        CheckConstraint.getbuilder(getActivity(),t.getMessage());
                    }
                }
            });
        }
    }
    /**
     * The old call is cancelled and cleared before clearList, so its late results cannot be
     * appended to the fresh list. Clearing the search text fires the text watcher with an empty
     * filter before page 1 is requested again.
     */
    @Override
    public void onRefresh() {
        pageCount = 1;
        if (activeCall != null) {
            activeCall.cancel();
            activeCall = null;
        }
        adapter.clearList();
        et_searchSection.setText("");
        getComplaintList();
    }

    /**
     * Base scroll listener whose subclass supplies the paging state. It reads the layout manager
     * from the RecyclerView again on each scroll.
     */
    abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
        LinearLayoutManager layoutManager;

        PaginationScrollListener(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        public abstract int getTotalPageCount();

        protected abstract boolean isLoading();

        protected abstract boolean isLastPage();

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            if (!isLoading() && !isLastPage()) {
                // Fires once the last adapter row is visible. With 20 items, 6 children on screen
                // and first visible position 14, the sum 6 + 14 = 20 >= 20 triggers a load.
                // findFirstVisibleItemPosition returns -1 (RecyclerView.NO_POSITION) when no row
                // is laid out, and the second test excludes that case.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0) {
                    loadMoreItems();
                }
            }
        }

        protected abstract void loadMoreItems();
    }


    /**
     * Forwards the uri only when a listener has been set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
