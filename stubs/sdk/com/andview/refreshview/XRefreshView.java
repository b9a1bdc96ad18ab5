package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for XRefreshView (com.andview.refreshview, not served by any registry): a vertical
 * container around the list given in the layout that runs a refresh: startRefresh() marks it
 * refreshing and calls the listener's onRefresh(), stopRefresh() ends it.
 */
public class XRefreshView extends LinearLayout {
    private SimpleXRefreshListener listener;
    private View emptyView;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean pullLoadEnable;
    private boolean autoLoadMore;
    private boolean moveForHorizontal;
    private int pinnedTime;

    public XRefreshView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    /** 是否允许上拉加载 */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** 刷新完成后头部停留的毫秒数 */
    public void setPinnedTime(int time) {
        pinnedTime = time;
    }

    public void setMoveForHorizontal(boolean move) {
        moveForHorizontal = move;
    }

    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    /** Inflates the layout as the view to show when the list is empty. */
    public void setEmptyView(int layoutId) {
        emptyView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
    }

    public View getEmptyView() {
        return emptyView;
    }

    /** 开始刷新，回调 onRefresh */
    public void startRefresh() {
        refreshing = true;
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** 结束加载更多；hasComplete 为 true 表示已全部加载 */
    public void setLoadComplete(boolean hasComplete) {
        loadingMore = false;
    }

    /** Listener with empty defaults; override what is needed. */
    public static class SimpleXRefreshListener {
        public void onRefresh() {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }
}
