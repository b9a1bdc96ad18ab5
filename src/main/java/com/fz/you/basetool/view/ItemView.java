package com.fz.you.basetool.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 侧滑菜单的一行：图标（android:src，可省）+ 标题（android:text）。
 */
public class ItemView extends LinearLayout {
    /** obtainStyledAttributes 要求按 id 升序：src(0x01010119) 在 text(0x0101014f) 之前 */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        float dp = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        Drawable icon = a.getDrawable(0);
        CharSequence title = a.getText(1);
        a.recycle();
        if (icon != null) {
            ImageView iv = new ImageView(context);
            iv.setImageDrawable(icon);
            LayoutParams lp = new LayoutParams((int) (24 * dp), (int) (24 * dp));
            lp.rightMargin = (int) (16 * dp);
            addView(iv, lp);
        }
        TextView tv = new TextView(context);
        tv.setText(title);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(tv);
    }
}
