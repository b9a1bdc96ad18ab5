/*
 * Five-star picker built from five TextViews showing a star character. Clicking star n calls
 * setStar(n), which colours the first n stars with ON and the rest with OFF; getStar returns that
 * count, which starts at MAX.
 */
package com.fz.you.basetool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 五颗星评分条：点第 n 颗星即选 n 星，默认 5 星。
 */
public class RatingBar extends LinearLayout {
    private static final int MAX = 5;
    private static final int ON = 0xFFFFB400;
    private static final int OFF = 0xFFCCCCCC;
    private int star = MAX;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < MAX; i++) {
            // n is copied into a final local so each listener keeps its own 1-based star number.
            final int n = i + 1;
            TextView tv = new TextView(context);
            tv.setText("★");
            tv.setTextSize(24);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(4, 0, 4, 0);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStar(n);
                }
            });
            addView(tv);
        }
        setStar(star);
    }

    /**
     * Child indexes are 0-based, so star 3 gives children 0 to 2 the ON colour and children 3 and
     * 4 OFF. The children must already exist, which is why the constructor adds them before its
     * first call.
     */
    private void setStar(int star) {
        this.star = star;
        for (int i = 0; i < MAX; i++) {
            ((TextView) getChildAt(i)).setTextColor(i < star ? ON : OFF);
        }
    }

    /**
     * 选中的星数 1..5
     */
    public int getStar() {
        return star;
    }
}
