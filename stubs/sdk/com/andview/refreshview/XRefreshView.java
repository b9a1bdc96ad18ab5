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

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    /** The stand-in has no pull gestures or header animation, so these settings change nothing. */
    public void setPullLoadEnable(boolean enable) {
    }

    public void setPinnedTime(int time) {
    }

    public void setMoveForHorizontal(boolean move) {
    }

    public void setAutoLoadMore(boolean auto) {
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

    /** 结束加载更多。The stand-in never starts a load-more by itself, so there is nothing to end. */
    public void setLoadComplete(boolean hasComplete) {
    }

    /** Listener with empty defaults; override what is needed. */
    public static class SimpleXRefreshListener {
        public void onRefresh() {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }
}
