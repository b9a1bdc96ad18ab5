/*
 * Callback that receives a FlowTagLayout and the list of its selected positions.
 */
package com.selvanix.repairg.impl;

import com.selvanix.repairg.ui.widget.FlowTagLayout;

import java.util.List;

public interface OnTagSelectListener {
    public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
