/*
 * Callback for a tag click in a FlowTagLayout, given the view and position.
 */
package com.selvanix.repairg.impl;

import android.view.View;

import com.selvanix.repairg.ui.widget.FlowTagLayout;

public interface OnTagClickListener {

    public void onItemClick(FlowTagLayout parent, View view, int position);
}
