/*
 * Shows a pull-to-refresh list of headline news items and opens the tapped item's URL in
 * WebViewActivity. initView finds the views and wires XRefreshView, the adapter and the click
 * listener. initData starts a refresh when App reports a connection, and onRefresh then runs
 * loadData, which fetches the "top" category through Api, refills messageInfoData and the adapter,
 * and stops the refresh animation. Load-more fetches nothing, and network changes switch between
 * the list and the offline panel.
 */
package com.selvanix.repairg.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.fz.you.basetool.utils.net.callback.CustomApiCallBack;
import com.selvanix.repairg.R;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.impl.MyItemClickListener;
import com.selvanix.repairg.ui.adapter.MessageInfoAdapter;
import com.selvanix.repairg.ui.base.BaseActivity;
import com.selvanix.repairg.ui.model.MessageInfo;
import com.selvanix.repairg.ui.widget.CustomFooterView;
import com.selvanix.repairg.utils.net.Api;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements View.OnClickListener, MyItemClickListener {
    private TextView tv_title;
    private ImageView iv_return;
    private RecyclerView recyclerView;
    private LinearLayout ll_message_empty;
    private RelativeLayout rl_nonnet;
    private XRefreshView xRefreshView;
    private LinearLayoutManager layoutManager;
    /**
     * Page counter: reset to 1 on each pull refresh and incremented on each load-more, so two
     * load-mores after a refresh give 1, 2, 3.
     */
    private int page = 1;
    private MessageInfoAdapter mAdapter;
    /**
     * Backing list for item clicks: onItemClick indexes into it by adapter position, so it has to
     * hold the same items, in the same order, as the adapter shows.
     */
    private List<MessageInfo.NewsInfo> messageInfoData;

    @Override
    public void init() {
        // Registers this activity with the activity registry kept by App.
        App.getInstance().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_message);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        xRefreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        ll_message_empty = (LinearLayout) findViewById(R.id.ll_message_empty);
        rl_nonnet = (RelativeLayout) findViewById(R.id.rl_nonnet);
        tv_title.setText("头条新闻");
        // Runs after the lookups above because it configures xRefreshView and recyclerView.
        initListView();
    }


    private void initListView() {
        xRefreshView.setPullLoadEnable(true);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setAutoLoadMore(true);
        // The empty view also works as a retry button: tapping it starts a refresh, which runs
        // onRefresh below.
        xRefreshView.setEmptyView(R.layout.item_messageinfo);
        xRefreshView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xRefreshView.startRefresh();
            }
        });
        recyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always starts again from the first page before fetching.
                page = 1;
                loadData(page);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                page++;
                loadMoreData(page);
            }
        });
        messageInfoData = new ArrayList<>();
        mAdapter = new MessageInfoAdapter(this, messageInfoData);
        // Installs a CustomFooterView as the load-more footer only when the adapter does not
        // already have one.
        if (mAdapter.getCustomLoadMoreView() == null) {
            mAdapter.setCustomLoadMoreView(new CustomFooterView(this));
        }
        recyclerView.setAdapter(mAdapter);
        // Routes item taps to onItemClick in this activity.
        mAdapter.setMyItemClickListener(this);

    }

    private void loadData(int page) {
        // Fetches the "top" news category; the result is handled on the success or failed
        // callback.
        Api.getMessageNews("top", new CustomApiCallBack<MessageInfo>() {
            @Override
            public void success(MessageInfo result) {
                // The list is replaced only when the reason equals the fixed success text and the
                // data list is non-null; any other response leaves the shown items unchanged.
                if ("成功的返回".equals(result.getReason())) {
                    if(null != result.getResult().getData()){
                        // Clears and refills messageInfoData so click positions line up with the
                        // fresh results, and gives the same results to the adapter.
                        messageInfoData.clear();
                        messageInfoData.addAll(result.getResult().getData());
                        mAdapter.addData(result.getResult().getData());
                    }
                }
                // stopRefresh is called on both the success and failure paths, so the pull header
                // does not stay in its refreshing state after a response.
                xRefreshView.stopRefresh();
            }

            @Override
            public void failed(String reason) {
                xRefreshView.stopRefresh();
            }
        });
    }

    private void loadMoreData(int page) {
        // Load-more makes no request: it tells XRefreshView straight away that loading is
        // complete, which ends the footer's loading state.
        xRefreshView.setLoadComplete(true);
    }

    @Override
    public void initListener() {
        iv_return.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Depends on the views found in initView. With a connection it shows the list and
        // startRefresh triggers onRefresh; without one it hides the list and shows the offline
        // panel.
        if (App.getInstance().isNetConnect()) {
            xRefreshView.setVisibility(View.VISIBLE);
            xRefreshView.startRefresh();
        } else {
            xRefreshView.setVisibility(View.GONE);
            rl_nonnet.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onItemClick(View view, int postion) {
        Intent intent = new Intent();
        intent.setClass(this,WebViewActivity.class);
        // The position comes from the adapter and must be a valid index into messageInfoData,
        // otherwise get throws IndexOutOfBoundsException.
        intent.putExtra("url",messageInfoData.get(postion).getUrl());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_return) {
            finish();
        }
    }


    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
        // A value of -1 hides the list and shows the offline panel. Any other value hides the
        // panel and reruns initData, which refreshes again if App reports a connection.
        if (netMobile == -1) {
            rl_nonnet.setVisibility(View.VISIBLE);
            xRefreshView.setVisibility(View.GONE);
        } else {
            rl_nonnet.setVisibility(View.GONE);
            initData();
        }
    }
}
