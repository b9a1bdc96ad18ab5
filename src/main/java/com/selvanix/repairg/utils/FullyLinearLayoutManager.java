/*
 * GridLayoutManager with a given column count whose only change is that it never scrolls
 * vertically.
 */
package com.selvanix.repairg.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 放在 ScrollView 里的网格布局：support 28 的 GridLayoutManager 自动测量，RecyclerView 随行数
 * 撑满高度；本身不纵向滚动，滑动交给外层 ScrollView
 */
public class FullyLinearLayoutManager extends GridLayoutManager {

    public FullyLinearLayoutManager(Context context, int columns) {
        super(context, columns);
    }

    /**
     * Returning false stops the RecyclerView from handling vertical drags itself.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
