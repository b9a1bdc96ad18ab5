/*
 * Static helpers for finding views, adding decimal strings and mapping order status keywords to a
 * numeric code and a display label.
 */
package com.fz.you.basetool.utils;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;

import com.fz.you.basetool.model.StatusBean;

import java.math.BigDecimal;

/**
* 功能： 管理工具
*/
public class ManagerUtil {
	public static final String WILLPAY = "待支付";
	public static final String WILLDONE = "待接单";
	public static final String DONE = "已接单";
	public static final String GONE = "已出发";
	public static final String ARRIVED = "已到达";
	public static final String FINISH = "已完成";
	public static final String CANCEL = "已取消";

	/**
	 * The class argument only fixes the return type. The cast is unchecked, so a wrong view type
	 * fails where the result is used.
	 */
	public static <T> T findViewById(Class<T> clz, View rootView, @IdRes int id){
		return (T) rootView.findViewById(id);
	}

	public static <T> T findViewById(Class<T> clz, Activity activity, @IdRes int id){
		// Searching from the content view limits the lookup to the layout the activity set.
		View view = activity.findViewById(android.R.id.content);
		return (T) view.findViewById(id);
	}


	//计算bigdegimal
	public static String sumPrice(String one,String two) {
		// Both strings must parse as decimal numbers. BigDecimal keeps exact digits, so "1.10"
		// plus "2.2" gives "3.30".
		BigDecimal data1 = new BigDecimal(one);
		BigDecimal data2 = new BigDecimal(two);

		String result = data1.add(data2).toString();
		if (TextUtils.isEmpty(result)) {
			result = "0.0";
		}
		return result;
	}

	public static StatusBean getStatus(String status) {
		StatusBean statusBean = new StatusBean();
		// Codes run from 0 to 6 in order of progress, and some keywords share a code. An unknown
		// keyword returns the bean without this method setting either field. A null status throws,
		// as any switch on a null string does.
		switch (status) {
		case "created":
		case "not-paid-yet":
			statusBean.setStatusCode(0);
			statusBean.setStatusName(WILLPAY);
			break;
		case "paid":
			statusBean.setStatusCode(1);
			statusBean.setStatusName(WILLDONE);
			break;
		case "preaccepted":
		case "accepted":
			statusBean.setStatusName(DONE);
			statusBean.setStatusCode(2);
			break;
		case "started":
		case "late":
			statusBean.setStatusCode(3);
			statusBean.setStatusName(GONE);
			break;
		case "arrived":
			statusBean.setStatusCode(4);
			statusBean.setStatusName(ARRIVED);
			break;
		case "completed":
			statusBean.setStatusCode(5);
			statusBean.setStatusName(FINISH);
			break;
		case "canceled":
			statusBean.setStatusName(CANCEL);
			statusBean.setStatusCode(6);
			break;
		default:
			break;
		}
		return statusBean;
	}
}
