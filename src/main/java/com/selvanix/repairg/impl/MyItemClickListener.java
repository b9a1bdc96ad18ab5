/*
 * Click callback that receives the clicked view and an integer position.
 */
package com.selvanix.repairg.impl;

import android.view.View;

/**
 * 条目点击事件
 */
public interface MyItemClickListener {
    void onItemClick(View view, int i);
}
