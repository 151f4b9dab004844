/*
 * Lists open complaints page by page in a RecyclerView, with pull-to-refresh and a local text
 * filter. getComplaintList asks for page pageCount while pageCount <= total. Agents (role "9") use
 * the agent endpoint with a query map; other roles use the admin URL with the page number
 * appended. Each non-empty page is appended to the adapter, total is taken from the server's last
 * page and pageCount advances. The scroll listener asks for more near the end of the list unless a
 * load is running or the last page has passed. onRefresh raises refreshGeneration so that
 * callbacks from earlier requests are ignored, resets paging and clears the list.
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

import androidx.annotation.NonNull;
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

public class OpenCompalintFrag extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private RecyclerView rvcomplaint;
    private TextView emptyview;
    private List<AgentModel> agentList;
    private ProgressDialog pd;
    private OnFragmentInteractionListener mListener;
    private TextView tv_addCompliant;
    private SwipeRefreshLayout swipe;
    private EditText et_searchSection;
    private AppBarLayout appbar;
    private Toolbar mytoolbar;
    private ComplaintAdapter adapter;

    /**
     * The 1-based page to request next. It advances only after a non-empty page arrives.
     */
    private int pageCount = 1;
    /**
     * The last page number reported by the server. It starts at 1 so that the first request passes
     * the guard in getComplaintList.
     */
    private int total = 1;
    private Context mContext = getContext();

    /**
     * The page number is appended to this path, e.g. page 2 gives
     * "/api/users/get-complaints?page=2".
     */
    private String COMPLAINT_URL_ADMIN = "/api/users/get-complaints?page=";
    private String COMPLAINT_URL_AGENT = "/api/agent/get-complaints";
    /**
     * True from sending a request until its current-generation callback runs; while true, the
     * scroll listener does not request more.
     */
    private boolean isLoading = false;
    /**
     * Each request captures this value; onRefresh increments it, so responses to requests sent
     * before the refresh are dropped.
     */
    private int refreshGeneration = 0;
    /**
     * The list handed to the adapter, which holds the loaded complaints.
     */
    private List<GetComplaintsResponse.Complaints> arrayListBigger = new ArrayList<>();
    private TabLayout tabLayout;
    public OpenCompalintFrag() {
    }


    /**
     * Keeps the tab layout so the first tab can show the open count. With the no-argument
     * constructor or newInstance it stays null and the title is left alone.
     */
    public OpenCompalintFrag(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    /**
     * Stores the two string parameters in the arguments bundle; onCreate reads them back into
     * mParam1 and mParam2.
     */
    public static OpenCompalintFrag newInstance(String param1, String param2) {
        OpenCompalintFrag fragment = new OpenCompalintFrag();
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

        View rootView = inflater.inflate(R.layout.fragment_complaint_box, container, false);

        tv_addCompliant = rootView.findViewById(R.id.tv_addCompliant);
        emptyview = rootView.findViewById(R.id.empty_view);
        swipe = rootView.findViewById(R.id.swipe);
        rvcomplaint = rootView.findViewById(R.id.rv_complaint);
        et_searchSection = (EditText) rootView.findViewById(R.id.et_searchSection);


        adapter = new ComplaintAdapter(getActivity(), arrayListBigger);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvcomplaint.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(rvcomplaint.getContext(), DividerItemDecoration.VERTICAL);
        rvcomplaint.addItemDecoration(itemDecoration);
        rvcomplaint.setAdapter(adapter);
        swipe.setOnRefreshListener(this);


        // The empty view shows until the first non-empty page arrives.
        rvcomplaint.setVisibility(View.GONE);
        emptyview.setVisibility(View.VISIBLE);

        // The anonymous overrides read the fragment's fields each time, so paging state changes
        // take effect on the next scroll.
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
                // With total 3, loading page 3 moves pageCount to 4, and from then on this returns
                // true.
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
        // Loads the first page as soon as the view is built.
        getComplaintList();

        et_searchSection.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is passed to the adapter's filter on every change.
                String text = et_searchSection.getText().toString();
                adapter.filterSTR(text);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return rootView;
    }

    private void getComplaintList() {
        // The footer is shown before the page guard is checked.
        adapter.showFooter();
        if (pageCount <= total) {
            isLoading = true;
            // Captures the generation so the callbacks can tell whether a refresh happened while
            // this request was in flight.
            final int generation = refreshGeneration;
            UserListInterface UA = UserListService.createService(UserListInterface.class, "application/x.newsapp.v4+json");

            Call<GetComplaintsResponse> call;


            // The agent request asks for the current page with empty search filters and the agent
            // id from the stored "did" value. Other roles page through by URL.
            if (SharedPreferencesManager.getRole().equals("9")) {
                Map<String, String> map = new HashMap<>();
                map.put("page", String.valueOf(pageCount));
                map.put("search", "");
                map.put("date_search", "");
                map.put("status", "open");
                // The agent id is the integer stored under "did", sent as text.
                map.put("agent", String.valueOf(SharedPreferencesManager.getSharedInt(getActivity(), "did")));
                call = UA.getAgentComplaints(COMPLAINT_URL_AGENT, map);
            } else {
                Map<String, String> map = new HashMap<>();
                // For other roles only the status goes in the map; the page number travels in the
                // URL.
                map.put("status", "open");
                call = UA.getComplaints(COMPLAINT_URL_ADMIN + pageCount, map);
            }

            call.enqueue(new Callback<GetComplaintsResponse>() {
                @Override
                public void onResponse(@NonNull Call<GetComplaintsResponse> call, @NonNull Response<GetComplaintsResponse> response) {
                    // For example, a refresh during the page-2 request raises the generation from
                    // 0 to 1, so page 2 is not appended to the cleared list.
                    if (generation != refreshGeneration) {
                        return;
                    }
                    adapter.stopFooter();
                    Utility.dismissProgressDialog(getActivity(), pd);
                    isLoading = false;
                    if (swipe.isRefreshing()) {
                        swipe.setRefreshing(false);
                    }
                    if (response.isSuccessful() && response.body().getData() != null) {
                        if (response.body().getData().size() != 0) {

                            if (response.body().getData().size() > 0) {
                                adapter.addAll(response.body().getData());
                            }
                            // The first tab's title shows the number of items now in the adapter,
                            // e.g. "Open(25)". Any exception from this is printed and ignored.
                            if (getActivity() != null && tabLayout != null && tabLayout.getTabAt(0) != null) {
                                try {
                                    Objects.requireNonNull(tabLayout.getTabAt(0)).setText(getActivity().getString(R.string.open) + "(" + adapter.getItemCount() + ")");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // The server's last page becomes the bound for isLastPage and the
                            // guard above.
                            total = response.body().getLastPage();

                            if (adapter.getItemCount() == 0) {
                                rvcomplaint.setVisibility(View.GONE);
                                emptyview.setVisibility(View.VISIBLE);
                            } else {
                                rvcomplaint.setVisibility(View.VISIBLE);
                                emptyview.setVisibility(View.GONE);
                            }
                            // Advances only after a non-empty page, so an empty page leaves
                            // pageCount where it was.
                            pageCount++;
                        } else {
                            // An empty result switches to the empty view only on the first page;
                            // on later pages the list stays as it is.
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
                public void onFailure(@NonNull Call<GetComplaintsResponse> call, Throwable t) {
                    if (generation != refreshGeneration) {
                        return;
                    }
                    if (swipe.isRefreshing()) {
                        swipe.setRefreshing(false);
                    }
                    adapter.stopFooter();
                    isLoading = false;
                    // A network IOException or unparsable JSON shows the connect-to-internet
                    // message, but only while an activity is attached.
                    if (t instanceof IOException || t instanceof JsonSyntaxException) {
                        if (getActivity() != null) {
                            CheckConstraint.getbuilder(getActivity(), getActivity().getString(R.string.please_connect_to_internet));
                        }
                    } else {
                        CheckConstraint.getbuilder(getActivity(), t.getMessage());
                    }
                }
            });
        }
    }


    @Override
    public void onRefresh() {
        refreshGeneration++;
        pageCount = 1;
        adapter.clearList();
        et_searchSection.setText("");
        getComplaintList();
    }

    /**
     * Passes the URI on to mListener, but only when a listener has been set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    /**
     * Receives interactions from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Calls loadMoreItems when the last adapter item comes into view, unless isLoading or
     * isLastPage says to wait.
     */
    abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

        LinearLayoutManager layoutManager;

        PaginationScrollListener(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The layout manager is read from the RecyclerView on each scroll rather than from the
            // constructor argument.
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();


            if (!isLoading() && !isLastPage()) {
                // With 10 children visible from position 40 of 50 items, 10 + 40 >= 50 triggers a
                // load. The >= 0 check excludes -1, which findFirstVisibleItemPosition returns
                // when nothing is shown.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0) {
                    loadMoreItems();
                }
            }
        }

        /**
         * In this fragment's listener this returns total.
         */
        public abstract int getTotalPageCount();

        protected abstract void loadMoreItems();

        protected abstract boolean isLastPage();

        protected abstract boolean isLoading();
    }


}
