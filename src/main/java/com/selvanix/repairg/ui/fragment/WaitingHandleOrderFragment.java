/*
 * Shows the orders fetched with the "not-accepted" status in a pull-to-refresh RecyclerView, and
 * opens a detail screen when an order is tapped. initView inflates the layout and wires up the
 * list. initData then starts a refresh, and the refresh listener resets page to 1 and calls
 * loadData. Each successful response replaces the contents of orderList, which the adapter holds
 * by reference, so the adapter is notified and the empty-state layout is shown or hidden to match.
 * Load-more only advances page and ends the load-more state.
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
import com.selvanix.repairg.ui.activity.WaitingHandleOrderDetailActivity;
import com.selvanix.repairg.ui.adapter.HandleOrderAdapter;
import com.selvanix.repairg.ui.base.BaseLazyFragment;
import com.selvanix.repairg.ui.widget.CustomFooterView;
import com.selvanix.repairg.utils.net.Api;
import com.selvanix.repairg.utils.net.model.WXOrder;

import java.util.ArrayList;
import java.util.List;

public class WaitingHandleOrderFragment extends BaseLazyFragment implements MyItemClickListener {


    private static final String TAG = PayingFragmnet.class.getSimpleName();
    private LinearLayout ll_order_empty;
    /**
     * Page counter: refresh resets it to 1 and each load-more adds one.
     */
    private int page = 1;
    private HandleOrderAdapter mAdapter;
    /**
     * The adapter holds this same instance, so loadData changes it in place instead of assigning a
     * new list, and onItemClick reads from it by position.
     */
    private List<WXOrder> orderList;
    private RecyclerView recyclerView;
    private XRefreshView xRefreshView;
    private LinearLayoutManager layoutManager;

    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.fragment_waitinghandleorder, null);
        // Finds the views before initListView uses them; this has to happen before initData, which
        // calls xRefreshView.
        initView(view);
        return view;

    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        xRefreshView = (XRefreshView) view.findViewById(R.id.xrefreshview);
        ll_order_empty = (LinearLayout) view.findViewById(R.id.ll_order_empty);
        initListView();
    }

    @Override
    public void initData() {
        // Starts the pull-to-refresh from code, and that refresh goes through onRefresh below to
        // do the first load.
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
        // Lets the view start load-more by itself when the end of the list is reached, with no
        // pull gesture.
        xRefreshView.setAutoLoadMore(true);


        recyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always starts again from the first page.
                page = 1;
                loadData(page);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // page is advanced before the call, so the first load-more passes 2.
                page += 1;
                loadMoreData(page);

            }
        });

        // The list is created before the adapter so that the adapter and loadData share one
        // instance.
        orderList = new ArrayList<>();
        mAdapter = new HandleOrderAdapter(getActivity(), orderList);


        // The footer is set only when the adapter has none, so a footer the adapter already has is
        // kept.
        if (mAdapter.getCustomLoadMoreView() == null) {
            mAdapter.setCustomLoadMoreView(new CustomFooterView(getActivity()));
        }

        // Attaches the adapter now that it exists and sends row clicks to this fragment's
        // onItemClick.
        recyclerView.setAdapter(mAdapter);
        mAdapter.setMyItemClickListener(this);

    }

    private void loadMoreData(int page) {
        // Passes true to setLoadComplete straight away, with no request, which ends the load-more
        // cycle.
        xRefreshView.setLoadComplete(true);
    }

    /**
     * Fetches the "not-accepted" orders. Both the success path and the failure path stop the
     * refresh header, so it never stays open.
     */
    private void loadData(int page) {

        Api.getOrders("not-accepted", new ApiCallBack<List<WXOrder>>() {
            @Override
            public void success(List<WXOrder> orders) {
                // A null result shows the empty layout but keeps the old rows and does not notify
                // the adapter. An empty list clears the rows, notifies the adapter and also shows
                // the empty layout.
                if (orders != null) {
                    orderList.clear();
                    orderList.addAll(orders);
                    if (orderList.size() == 0) {
                        ll_order_empty.setVisibility(View.VISIBLE);
                    } else {
                        ll_order_empty.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    ll_order_empty.setVisibility(View.VISIBLE);
                }
                xRefreshView.stopRefresh();
            }

            @Override
            public void failed(String reason) {
                // A failure is only logged; the rows and the empty-state view stay as they were.
                Log.i(TAG, reason);
                xRefreshView.stopRefresh();

            }
        });
    }

    @Override
    public void onItemClick(View view, int postion) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), WaitingHandleOrderDetailActivity.class);
        // Passes the id of the order at the tapped position as the "orderId" extra.
        intent.putExtra("orderId", orderList.get(postion).getId());
        startActivity(intent);
    }
}
