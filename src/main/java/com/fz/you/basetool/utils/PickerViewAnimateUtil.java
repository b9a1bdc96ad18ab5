/*
 * Returns the slide-in or slide-out animation resource for a picker anchored to the bottom edge.
 * Any other gravity returns -1.
 */
package com.fz.you.basetool.utils;

import android.view.Gravity;

import com.fz.you.basetool.R;

public class PickerViewAnimateUtil {
	private static final int INVALID = -1;

	public static int getAnimationResource(int gravity, boolean isInAnimation) {
		switch (gravity) {
		case Gravity.BOTTOM:
			return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;

		default:
			return INVALID;
		}

	}
}
