/*
 * Lists the user's repair orders that are in progress and opens the running-order detail screen
 * for a tapped row. Once initView has wired the views, initData triggers a refresh. That refresh
 * fetches "doing" orders and copies them into the list the adapter was built with, then shows or
 * hides the empty view. Load-more closes the footer without a request.
 */
package com.selvanix.repairg.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.andview.refreshview.XRefreshView;
import com.fz.you.basetool.utils.RecycleViewDivider;
import com.fz.you.basetool.utils.net.callback.ApiCallBack;
import com.selvanix.repairg.R;
import com.selvanix.repairg.impl.MyItemClickListener;
import com.selvanix.repairg.ui.activity.OrderRunningDetailActivity;
import com.selvanix.repairg.ui.adapter.RunningAdapter;
import com.selvanix.repairg.ui.base.BaseLazyFragment;
import com.selvanix.repairg.ui.widget.CustomFooterView;
import com.selvanix.repairg.utils.net.Api;
import com.selvanix.repairg.utils.net.model.WXOrder;

import java.util.ArrayList;
import java.util.List;

public class RunningOrderFragment extends BaseLazyFragment implements MyItemClickListener
{
	private static final String TAG = PayingFragmnet.class.getSimpleName();
	private XRefreshView xRefreshView;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private RunningAdapter mAdapter;
	/**
	 * The same list RunningAdapter was created with. loadData refills it in place, and onItemClick
	 * reads it by position.
	 */
	private List<WXOrder> orderList;
	private LinearLayout ll_order_empty;

	/**
	 * Reset to 1 on refresh and raised by one per load-more.
	 */
	private int page = 1;

	public RunningOrderFragment()
	{
		super();
	}

	@Override
	public View initView()
	{
		View view = View.inflate(getActivity(), R.layout.fragment_runningorder, null);
		initView(view);
		return view;
	}

	private void initView(View v)
	{
		recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
		xRefreshView = (XRefreshView) v.findViewById(R.id.xrefreshview);
		ll_order_empty = (LinearLayout) v.findViewById(R.id.ll_order_empty);
		initListView();
	}

	@Override
	public void initData()
	{
		// Runs with no connectivity check. The listener's onRefresh does the actual loading.
		xRefreshView.startRefresh();
	}

	private void initListView()
	{
		xRefreshView.setPullLoadEnable(true);
		recyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(getActivity());

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 30, R.color.white));
		recyclerView.setAdapter(mAdapter);

		xRefreshView.setPinnedTime(1000);
		xRefreshView.setPullLoadEnable(true);
		xRefreshView.setMoveForHorizontal(true);
		xRefreshView.setAutoLoadMore(true);
		recyclerView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		// A pull-down reloads from page 1. Load-more advances page and then closes the footer.
		xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				page = 1;
				loadData(page);
			}

			@Override
			public void onLoadMore(boolean isSilence)
			{
				page = page + 1;
				loadMoreData(page);
			}
		});

		// The custom footer is only added if the adapter has none yet.
		orderList = new ArrayList<>();
		mAdapter = new RunningAdapter(getActivity(), orderList);
		if (mAdapter.getCustomLoadMoreView() == null)
		{
			mAdapter.setCustomLoadMoreView(new CustomFooterView(getActivity()));
		}
		recyclerView.setAdapter(mAdapter);
		mAdapter.setMyItemClickListener(this);

	}

	/**
	 * Calls setLoadComplete(true) at once, so no further rows are ever appended.
	 */
	private void loadMoreData(int page)
	{

		xRefreshView.setLoadComplete(true);

	}

	private void loadData(int page)
	{

		Api.getOrders("doing", new ApiCallBack<List<WXOrder>>()
		{
			@Override
			public void success(List<WXOrder> o)
			{
				// A null result shows the empty view and keeps the earlier rows. Any list, even an
				// empty one, replaces them.
				if (o != null)
				{
					orderList.clear();
					orderList.addAll(o);
					if (orderList.size() == 0)
					{
						ll_order_empty.setVisibility(View.VISIBLE);
					} else
					{
						ll_order_empty.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();

				} else
				{
					ll_order_empty.setVisibility(View.VISIBLE);
				}
				// Stopping here and in failed ensures the header is released whatever the outcome.
				xRefreshView.stopRefresh();

			}

			@Override
			public void failed(String reason)
			{
				// Stops the refresh without logging, and the earlier rows and empty view stay as
				// they were.
				xRefreshView.stopRefresh();

			}
		});

	}

	/**
	 * Passes the tapped order's id under "orderId". postion must be a valid index into orderList.
	 */
	@Override
	public void onItemClick(View view, int postion)
	{
		Intent intent = new Intent();
		intent.setClass(getActivity(), OrderRunningDetailActivity.class);
		intent.putExtra("orderId", orderList.get(postion).getId());
		startActivity(intent);
	}

}
