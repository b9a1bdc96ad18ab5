/*
 * Callback interface that receives the index of the item a user selected.
 */
package com.fz.you.basetool.listener;

/**
* 功能： 选择监听
*/
public interface OnItemSelectedListener {
	void onItemSelected(int position);
}
