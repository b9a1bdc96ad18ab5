/*
 * Horizontal, clickable, vertically centred row holding one TextView. Its text comes from the
 * android:text attribute of the XML that inflates the row and is shown at 15sp.
 */
package com.fz.you.basetool.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 侧滑菜单的一行：标题（android:text）。
 */
public class ItemView extends LinearLayout {
    private static final int[] ATTRS = {android.R.attr.text};

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence title = a.getText(0);
        // The TypedArray is recycled right after the title is read, because it is a shared
        // resource; the CharSequence already taken stays usable.
        a.recycle();
        TextView tv = new TextView(context);
        tv.setText(title);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(tv);
    }
}
