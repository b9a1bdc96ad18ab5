/*
 * Callback answering, for a given position, whether it counts as selected.
 */
package com.selvanix.repairg.impl;

public interface OnInitSelectedPosition {

    boolean isSelectedPosition(int position);

}
