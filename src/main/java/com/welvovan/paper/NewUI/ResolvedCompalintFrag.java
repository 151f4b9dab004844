/*
 * Shows resolved complaints in a RecyclerView, loading them page by page from one of two endpoints
 * chosen by the stored role, and filters the loaded rows as the search text changes. The fields
 * pageCount, total and isLoading are shared by the request method, its callbacks and the scroll
 * listener. A successful non-empty response appends rows, sets total from the server's last page
 * and advances pageCount. The scroll listener asks for more only while no request is pending and
 * pageCount has not passed total. complaintCall remembers the newest request so that callbacks
 * from older requests are ignored, and a swipe refresh resets paging and reloads page 1.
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
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.GetComplaintsResponse;
import com.cyrovia.common.widget.BaseFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment listing resolved complaints with paging and search.
 */
public class ResolvedCompalintFrag extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private SwipeRefreshLayout swipe;
    private RecyclerView rvcomplaint;

    private TextView emptyview;

    private ComplaintAdapter adapter;

    /**
     * Next page to request, starting at 1; it advances only after a successful page with rows, and
     * onRefresh resets it.
     */
    private int pageCount = 1;
    /**
     * Last page number reported by the server; starting at 1 lets the first request pass the
     * pageCount <= total check.
     */
    private int total = 1;
    private ProgressDialog pd;
    /**
     * True from sending a request until its callback runs; the scroll listener loads nothing while
     * it is set.
     */
    private boolean isLoading = false;
    private AppBarLayout appbar;
    private Toolbar mytoolbar;
    private Context mContext = getContext();
    /**
     * List handed to the ComplaintAdapter when the view is created.
     */
    private List<GetComplaintsResponse.Complaints> arrayListBigger = new ArrayList<>();
    private TextView tv_addCompliant;

    private EditText et_searchSection;
    /**
     * The admin URL gets the page number appended, while the agent request passes the page in its
     * map.
     */
    private String COMPLAINT_URL_ADMIN = "/api/users/get-complaints?page=";
    private String COMPLAINT_URL_AGENT = "/api/agent/get-complaints";
    /**
     * Most recent request; for example, a refresh that starts page 1 while page 3 is pending makes
     * the page 3 callback return early.
     */
    private Call<GetComplaintsResponse> complaintCall;

    public ResolvedCompalintFrag() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ResolvedCompalintFrag.
     */
    public static ResolvedCompalintFrag newInstance(String param1, String param2) {
        ResolvedCompalintFrag fragment = new ResolvedCompalintFrag();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_complaint_box, container, false);
        tv_addCompliant = (TextView) view.findViewById(R.id.tv_addCompliant);
        emptyview = (TextView) view.findViewById(R.id.empty_view);
        swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        rvcomplaint = (RecyclerView) view.findViewById(R.id.rv_complaint);
        et_searchSection = (EditText) view.findViewById(R.id.et_searchSection);
        adapter = new ComplaintAdapter(getActivity(), arrayListBigger);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvcomplaint.setLayoutManager(layoutManager);

        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvcomplaint.getContext(),
                layoutManager.getOrientation());
        rvcomplaint.addItemDecoration(dividerItemDecoration);
        rvcomplaint.setAdapter(adapter);
        swipe.setOnRefreshListener(this);
        // Until the first page with rows arrives, the empty view is shown in place of the list.
        rvcomplaint.setVisibility(View.GONE);
        emptyview.setVisibility(View.VISIBLE);
        // Connects the listener's abstract hooks to the paging fields: with total 3, loading page
        // 3 moves pageCount to 4, so isLastPage turns true and scrolling stops requesting.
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
        // The first page is requested as soon as the view is built.
        getComplaintList();

        et_searchSection.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering runs on the adapter's rows, so only pages loaded so far are searched.
                String text = et_searchSection.getText().toString();
                adapter.filterSTR(text);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return view;
    }

    /**
     * Shows the adapter footer, then sends a request only while pageCount <= total; the response
     * callback updates the paging state.
     */
    private void getComplaintList() {
        adapter.showFooter();
        if (pageCount <= total) {
            isLoading = true;
            // A service is created for each request with the v4 media type string.
            UserListInterface userList = UserListService.createService(UserListInterface.class,
                    "application/x.paperapp.v4+json");
            Call<GetComplaintsResponse> call;
            // The agent request sends pageCount as its page, with empty search and date filters.
            // In the other branch pageCount is appended to the URL.
            if (SharedPreferencesManager.getRole().equals("9")) {
                // role 9 uses the agent endpoint
                Map<String, String> map = new HashMap<>();
                map.put("page", String.valueOf(pageCount));
                map.put("search", "");
                map.put("date_search", "");
                map.put("status", "resolved");
                // The agent id comes from the shared int stored under "did".
                map.put("agent", String.valueOf(SharedPreferencesManager.getSharedInt(getActivity(), "did")));
                call = userList.getAgentComplaints(COMPLAINT_URL_AGENT, map);
            } else {
                // other roles use the paged user endpoint
                Map<String, String> map = new HashMap<>();
                map.put("status", "resolved");
                // For pageCount 2 the path is "/api/users/get-complaints?page=2".
                call = userList.getComplaints(COMPLAINT_URL_ADMIN + pageCount, map);
            }

            complaintCall = call;
            call.enqueue(new Callback<GetComplaintsResponse>() {
                @Override
                public void onResponse(Call<GetComplaintsResponse> call, Response<GetComplaintsResponse> response) {
                    // Drops responses from requests that a newer request has replaced.
                    if (call != complaintCall)
                        return;

                    adapter.stopFooter();
                    Utility.dismissProgressDialog(getActivity(), pd);
                    // Clearing the flag lets the scroll listener request again.
                    isLoading = false;
                    if (swipe.isRefreshing())
                        swipe.setRefreshing(false);

                    if (response.isSuccessful()) {
                        // A null data list changes neither pageCount nor total, so the next load
                        // asks for the same page again.
                        if (response.body().getData() != null) {
                            if (response.body().getData().size() != 0) {
                                if (response.body().getData().size() > 0)
                                    adapter.addAll(response.body().getData());

                                // total comes from the response's last page, so isLastPage follows
                                // the server's paging.
                                total = response.body().getLastPage();

                                // Visibility follows the adapter's item count, which includes all
                                // pages appended so far.
                                if (adapter.getItemCount() == 0) {
                                    rvcomplaint.setVisibility(View.GONE);
                                    emptyview.setVisibility(View.VISIBLE);
                                } else {
                                    rvcomplaint.setVisibility(View.VISIBLE);
                                    emptyview.setVisibility(View.GONE);
                                }

                                // pageCount advances only after a page that held rows. An empty
                                // later page leaves it unchanged.
                                pageCount++;
                            } else {
                                // no resolved complaint on the first page
                                if (pageCount == 1) {
                                    rvcomplaint.setVisibility(View.GONE);
                                    emptyview.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        // An HTTP error shows the response message, and pageCount stays the same.
                        CheckConstraint.getbuilder(getActivity(), response.message());
                    }
                }

                @Override
                public void onFailure(Call<GetComplaintsResponse> call, Throwable t) {
                    // A failure from a replaced request is ignored, so the newer request's footer
                    // and flags stay untouched.
                    if (call != complaintCall)
                        return;
                    if (swipe.isRefreshing())
                        swipe.setRefreshing(false);

                    adapter.stopFooter();
                    isLoading = false;
                    // Network errors and unparsable bodies both show the connect-to-internet
                    // message, but only while the fragment has an activity.
                    if (t instanceof IOException || t instanceof JsonSyntaxException) {
                        if (getActivity() != null){
                            CheckConstraint.getbuilder(getActivity(), getActivity().getString(R.string.please_connect_to_internet));
                        }
                    } else {
                        // Any other throwable shows its own message.
                        CheckConstraint.getbuilder(getActivity(), t.getMessage());
                    }
                }
            });
        }
    }

    // Implement the OnRefreshListener callback method
    @Override
    public void onRefresh() {
        // Paging restarts at page 1; total keeps its last value, which is at least 1 after any
        // load, so the check in getComplaintList passes.
        pageCount = 1;
        adapter.clearList();
        // Clearing the field fires the TextWatcher, which calls filterSTR with an empty string.
        et_searchSection.setText("");
        getComplaintList();
    }

    /**
     * Does nothing while mListener is null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Callback for passing interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Scroll listener that requests the next page near the bottom of the list, using hooks that
     * the fragment implements.
     */
    abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
        LinearLayoutManager layoutManager;

        PaginationScrollListener(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The layout manager is read again from the RecyclerView on each scroll.
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            if (!isLoading() && !isLastPage()) {
                // Loads when the last item is in view: with 4 visible from position 6 of 10 items,
                // 4 + 6 >= 10. A first position of -1 (no visible child) is excluded.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0) {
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
