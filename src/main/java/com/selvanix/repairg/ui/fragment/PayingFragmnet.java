/*
 * Lists the user's unpaid repair orders in a pull-to-refresh list. initView inflates the layout
 * and wires the views, and initData starts a refresh at once. Each refresh replaces the rows
 * shared with the adapter by the result of Api.getOrders("unpaid") and shows or hides the empty
 * view. Load-more makes no request and only closes the footer. Tapping a row has no effect.
 */
package com.selvanix.repairg.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.andview.refreshview.XRefreshView;
import com.fz.you.basetool.utils.RecycleViewDivider;
import com.fz.you.basetool.utils.net.callback.ApiCallBack;
import com.selvanix.repairg.R;
import com.selvanix.repairg.impl.MyItemClickListener;
import com.selvanix.repairg.ui.adapter.PayingAdapter;
import com.selvanix.repairg.ui.base.BaseLazyFragment;
import com.selvanix.repairg.ui.widget.CustomFooterView;
import com.selvanix.repairg.utils.net.Api;
import com.selvanix.repairg.utils.net.model.WXOrder;

import java.util.ArrayList;
import java.util.List;

public class PayingFragmnet extends BaseLazyFragment
        implements MyItemClickListener {
    private static final String TAG = PayingFragmnet.class.getSimpleName();
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PayingAdapter mAdapter;
    /**
     * Passed to PayingAdapter at construction. Refreshes clear and refill this same list, so the
     * adapter sees each new batch after notifyDataSetChanged.
     */
    private List<WXOrder> orderList;
    private LinearLayout ll_order_empty;

    /**
     * Reset to 1 by a refresh and raised by one on each load-more. For example, two load-mores
     * after a refresh give 3.
     */
    private int page = 1;


    public PayingFragmnet() {
        super();
    }

    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.fragment_payingorder, null);
        initView(view);
        return view;
    }

    private void initView(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        xRefreshView = (XRefreshView) v.findViewById(R.id.xrefreshview);
        ll_order_empty = (LinearLayout) v.findViewById(R.id.ll_order_empty);
        initListView();
    }

    @Override
    public void initData() {
        // Relies on initView having set xRefreshView. The listener's onRefresh then performs the
        // first load.
        xRefreshView.startRefresh();
    }

    private void initListView() {
        xRefreshView.setPullLoadEnable(true);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.VERTICAL, 30, R.color.white));
        // Keeps the header pinned for 1000 ms after a refresh and lets load-more start by itself
        // at the list end.
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setAutoLoadMore(true);
        recyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A pull-down restarts at page 1 and refetches. Load-more advances page before closing the
        // footer.
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData(page);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                page = page + 1;
                loadMoreData(page);
            }
        });

        // Creates the shared list and the adapter that reads it. The custom footer is only set
        // when the adapter has none.
        orderList = new ArrayList<>();
        mAdapter = new PayingAdapter(getActivity(), orderList);
        if (mAdapter.getCustomLoadMoreView() == null) {
            mAdapter.setCustomLoadMoreView(new CustomFooterView(getActivity()));
        }
        recyclerView.setAdapter(mAdapter);
        mAdapter.setMyItemClickListener(this);


    }

    /**
     * Calls setLoadComplete(true) at once, so load-more finishes without fetching anything.
     */
    private void loadMoreData(int page) {

        xRefreshView.setLoadComplete(true);


    }

    private void loadData(int page) {

        Api.getOrders("unpaid", new ApiCallBack<List<WXOrder>>() {
            @Override
            public void success(List<WXOrder> o) {
                // A null result shows the empty view and leaves the earlier rows in the list; an
                // empty one clears them.
                if (o == null) {
                    ll_order_empty.setVisibility(View.VISIBLE);
                } else {
                    orderList.clear();
                    orderList.addAll(o);
                    // For example, a server reply of zero orders leaves orderList empty and shows
                    // the empty view.
                    if (orderList.size() == 0) {
                        ll_order_empty.setVisibility(View.VISIBLE);
                    } else {
                        ll_order_empty.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                // Runs on both null and non-null results, so the refresh header is always
                // released.
                xRefreshView.stopRefresh();

            }

            @Override
            public void failed(String reason) {
                // Logs the reason and stops the refresh, leaving the rows and the empty view
                // unchanged.
                Log.i(TAG, reason);
                xRefreshView.stopRefresh();

            }
        });


    }

    /**
     * The fragment is registered for row taps, but a tap does nothing.
     */
    @Override
    public void onItemClick(View view, int postion) {
    }
}
