/*
 * Shows every repair order of the user in a pull-to-refresh list and opens a different screen for
 * a tapped row depending on that order's state. initView inflates the layout and wires the list.
 * initData starts a refresh only when App reports a network connection. Each refresh resets page
 * to 1 and replaces the rows shared with the adapter by the result of Api.getOrders("all"), then
 * shows or hides the empty view. Load-more fetches nothing and closes the footer after half a
 * second, so the list only ever holds one fetched batch.
 */
package com.selvanix.repairg.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.andview.refreshview.XRefreshView;
import com.fz.you.basetool.model.StatusBean;
import com.fz.you.basetool.utils.ManagerUtil;
import com.fz.you.basetool.utils.RecycleViewDivider;
import com.fz.you.basetool.utils.net.callback.ApiCallBack;
import com.selvanix.repairg.R;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.impl.MyItemClickListener;
import com.selvanix.repairg.ui.activity.CallWorkerActivity;
import com.selvanix.repairg.ui.activity.FinishedOrderDetailActivity;
import com.selvanix.repairg.ui.activity.OrderRunningDetailActivity;
import com.selvanix.repairg.ui.activity.WaitingHandleOrderDetailActivity;
import com.selvanix.repairg.ui.adapter.AllOrderAdapter;
import com.selvanix.repairg.ui.base.BaseLazyFragment;
import com.selvanix.repairg.ui.widget.CustomFooterView;
import com.selvanix.repairg.utils.net.Api;
import com.selvanix.repairg.utils.net.model.Order;
import com.selvanix.repairg.utils.net.model.WXOrder;

import java.util.ArrayList;
import java.util.List;

public class AllOrderFragment extends BaseLazyFragment
        implements MyItemClickListener {
    private static final String TAG = AllOrderFragment.class.getSimpleName();
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AllOrderAdapter mAdapter;
    /**
     * The adapter is built with this instance and keeps reading it. loadData clears and refills it
     * in place, and onItemClick indexes into it by adapter position.
     */
    private List<WXOrder> orderList;
    /**
     * Shown when a fetch returns null or an empty list, and hidden when rows arrive.
     */
    private LinearLayout ll_order_empty;

    /**
     * Reset to 1 on every refresh and raised by one on each load-more. For example, a refresh
     * followed by two load-mores leaves it at 3.
     */
    private int page = 1;


    public AllOrderFragment() {
        super();
    }


    /**
     * Builds the content view for the base fragment. initData uses xRefreshView, which is only set
     * here, so this must run first.
     */
    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.fragment_order, null);
        initView(view);
        return view;
    }

    private void initView(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        xRefreshView = (XRefreshView) v.findViewById(R.id.xrefreshview);
        ll_order_empty = (LinearLayout) v.findViewById(R.id.ll_order_empty);
        // Runs last because initListView uses all three views found above.
        initListView();
    }

    @Override
    public void initData() {
        // With no connection no refresh starts, and the list stays empty until the user pulls
        // down.
        if (App.getInstance().isNetConnect()) {
            xRefreshView.startRefresh();
        }
    }

    private void initListView() {
        xRefreshView.setPullLoadEnable(true);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.VERTICAL, 30, R.color.white));
        recyclerView.setAdapter(mAdapter);

        // Keeps the refresh header pinned for 1000 ms once a refresh ends. Load-more then triggers
        // by itself when the list is scrolled to its end.
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setAutoLoadMore(true);
        recyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A pull-down restarts from page 1 and refetches. Load-more advances page before calling
        // loadMoreData.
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
        // orderList is created once and handed to the adapter. The custom footer is only set if
        // the adapter has none yet.
        orderList = new ArrayList<>();
        mAdapter = new AllOrderAdapter(getActivity(), orderList);
        if (mAdapter.getCustomLoadMoreView() == null) {
            mAdapter.setCustomLoadMoreView(new CustomFooterView(getActivity()));
        }
        // Attaches the adapter just built to the RecyclerView and registers this fragment for row
        // taps.
        recyclerView.setAdapter(mAdapter);
        mAdapter.setMyItemClickListener(this);

    }

    /**
     * Makes no request. After 500 ms, on a Handler tied to the current thread's looper, it calls
     * setLoadComplete(true) to end the load-more state.
     */
    private void loadMoreData(int page) {

        //加载没有更多
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                xRefreshView.setLoadComplete(true);
            }
        }, 500);


    }

    private void loadData(int page) {

        Api.getOrders("all", new ApiCallBack<List<WXOrder>>() {
            @Override
            public void success(List<WXOrder> o) {
                // A null result shows the empty view but keeps the earlier rows. A non-null list
                // replaces them, even when it is empty.
                if (o != null) {
                    orderList.clear();
                    orderList.addAll(o);
                    mAdapter.notifyDataSetChanged();
                    // Checked after the copy. For example, an empty server list clears every row
                    // and shows the empty view.
                    if (orderList.size() == 0) {
                        ll_order_empty.setVisibility(View.VISIBLE);
                    } else {
                        ll_order_empty.setVisibility(View.GONE);
                    }
                } else {
                    ll_order_empty.setVisibility(View.VISIBLE);
                }

                // Both success and failure stop the refresh animation. A failure leaves the rows
                // and the empty view as they were.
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
     * Turns the tapped order's state string into a code through ManagerUtil.getStatus and opens
     * the matching screen. Codes other than 0 to 5 open nothing. postion must be a valid index
     * into orderList.
     */
    @Override
    public void onItemClick(View view, int postion) {
        String type = orderList.get(postion).getOrderState();
        Intent intent = new Intent();
        StatusBean status = ManagerUtil.getStatus(type);
        switch (status.getStatusCode()) {
            // Code 0 opens CallWorkerActivity with an Order built from this row. Its price is
            // ManagerUtil.sumPrice of the media and trip fees, and the row id becomes the repair
            // item id.
            case 0:
                WXOrder wxOrder = orderList.get(postion);
                Order order = new Order();
                String mediaFee = wxOrder.getMediaFee();
                String tripFee = wxOrder.getTripFee();
                String sumPrice = ManagerUtil.sumPrice(mediaFee, tripFee);
                String id = wxOrder.getId();
                order.setPrice(sumPrice);
                order.setContact(wxOrder.getContact());
                order.setDescription(wxOrder.getDescription());
                order.setRepairItemId(id);
                order.setVersion(wxOrder.getVersion());
                order.setAddress(wxOrder.getAddress());
                order.setPlanTime(wxOrder.getPlanTime());
                intent.setClass(getActivity(), CallWorkerActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
                break;
            // Codes 1 to 5 pass only the order id, under the key "orderId", to their detail
            // screens.
            case 1:
                intent.setClass(getActivity(), WaitingHandleOrderDetailActivity.class);
                intent.putExtra("orderId", orderList.get(postion).getId());
                startActivity(intent);
                break;
            // Codes 2, 3 and 4 all open the running-order screen.
            case 2:
            case 3:
            case 4:
                intent.setClass(getActivity(), OrderRunningDetailActivity.class);
                intent.putExtra("orderId", orderList.get(postion).getId());
                startActivity(intent);
                break;
            case 5:

                intent.setClass(getActivity(), FinishedOrderDetailActivity.class);
                intent.putExtra("orderId", orderList.get(postion).getId());
                startActivity(intent);

                break;
        }
    }

    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
    }
}
