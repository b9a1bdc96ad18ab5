package com.fz.you.basetool.listener;

/**
* 功能： 菜单弹窗消失回调 监听
*/
public interface OnDismissListener {
	/**
	 * The argument is typed Object, so listeners cast it themselves.
	 */
	void onDismiss(Object object);
}
