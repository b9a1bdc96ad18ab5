/*
 * Lists the user's completed repair orders with pull-to-refresh and opens the finished-order
 * detail screen for a tapped row. initView inflates and wires the views, and initData starts a
 * refresh at once with no connectivity check. Each refresh copies the result of
 * Api.getOrders("completed") into the list shared with the adapter and shows or hides the empty
 * view. Load-more ends at once without a request. On destroy the fragment unregisters itself from
 * the default EventBus.
 */
package com.selvanix.repairg.ui.fragment;

import android.content.Intent;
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
import com.selvanix.repairg.ui.activity.FinishedOrderDetailActivity;
import com.selvanix.repairg.ui.adapter.FinishedAdapter;
import com.selvanix.repairg.ui.base.BaseLazyFragment;
import com.selvanix.repairg.ui.widget.CustomFooterView;
import com.selvanix.repairg.utils.net.Api;
import com.selvanix.repairg.utils.net.model.WXOrder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FinishedOrderFragment extends BaseLazyFragment
        implements MyItemClickListener {
    private static final String TAG = PayingFragmnet.class.getSimpleName();
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FinishedAdapter mAdapter;
    /**
     * This is the instance passed to FinishedAdapter, and refreshes clear and refill it in place.
     */
    private List<WXOrder> orderList;
    private LinearLayout ll_order_empty;

    /**
     * Set to 1 by a refresh and raised by one on each load-more.
     */
    private int page = 1;


    public FinishedOrderFragment() {
        super();
    }


    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.fragment_finishedorder, null);
        initView(view);
        return view;
    }

    private void initView(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        xRefreshView = (XRefreshView) v.findViewById(R.id.xrefreshview);
        ll_order_empty = (LinearLayout) v.findViewById(R.id.ll_order_empty);

        initListView();
    }

    /**
     * Needs xRefreshView from initView. Starting the refresh hands control to the listener's
     * onRefresh, which loads the rows.
     */
    @Override
    public void initData() {
        xRefreshView.startRefresh();
    }

    private void initListView() {
        xRefreshView.setPullLoadEnable(true);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.VERTICAL, 30, R.color.white));
        recyclerView.setAdapter(mAdapter);

        xRefreshView.setPinnedTime(1000);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setAutoLoadMore(true);
        recyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A pull-down reloads from page 1. Load-more advances page and then ends the footer.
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

        // The adapter reads this list directly. The custom footer is only added if the adapter has
        // none.
        orderList = new ArrayList<>();
        mAdapter = new FinishedAdapter(getActivity(), orderList);
        if (mAdapter.getCustomLoadMoreView() == null) {
            mAdapter.setCustomLoadMoreView(new CustomFooterView(getActivity()));
        }
        recyclerView.setAdapter(mAdapter);
        mAdapter.setMyItemClickListener(this);
    }

    /**
     * Calls setLoadComplete(true) right away, so the load-more ends without a network call.
     */
    private void loadMoreData(int page) {
        xRefreshView.setLoadComplete(true);
    }

    private void loadData(int page) {
        Api.getOrders("completed", new ApiCallBack<List<WXOrder>>() {
            @Override
            public void success(List<WXOrder> order) {
                // A null result only shows the empty view and keeps the earlier rows. A non-null
                // list replaces them, and the empty view is set before the adapter is notified.
                if (order != null) {

                    orderList.clear();
                    orderList.addAll(order);

                    if (orderList.size() == 0) {
                        ll_order_empty.setVisibility(View.VISIBLE);
                    } else {
                        ll_order_empty.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();

                } else {
                    ll_order_empty.setVisibility(View.VISIBLE);
                }
                // The refresh ends on success and on failure alike, so the header is always
                // released.
                xRefreshView.stopRefresh();
            }

            @Override
            public void failed(String reason) {
                Log.i(TAG, reason);
                xRefreshView.stopRefresh();
            }
        });
    }

    /**
     * postion indexes orderList directly, so it must lie within the list's current size.
     */
    @Override
    public void onItemClick(View view, int postion) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), FinishedOrderDetailActivity.class);
        intent.putExtra("orderId", orderList.get(postion).getId());
        startActivity(intent);
    }

    /**
     * Removes this fragment from the default EventBus after the base onDestroy has run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
