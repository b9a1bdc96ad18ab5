/*
 * ViewGroup whose children are rebuilt from a ListAdapter whenever setAdapter runs or the adapter
 * reports a change. Each child's click listener gives single selection: tapping a tag clears every
 * other tag, and tapping it again clears it too. onMeasure and onLayout share the same rule for
 * wrapping to a new line, so rows come out the same in both passes. The layout-params overrides
 * make every child carry MarginLayoutParams, which is what lets both passes cast without checking.
 */
package com.selvanix.repairg.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.selvanix.repairg.impl.OnTagClickListener;
import com.selvanix.repairg.impl.OnTagSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式标签布局：子 View 由 adapter 生成，按行排列，放不下时换行；单选，再点一次取消选中。
 */
public class FlowTagLayout extends ViewGroup {
    /**
     * This stays null until setAdapter runs; reloadData reads it without a check, and only
     * setAdapter and the observer call reloadData.
     */
    private ListAdapter mAdapter;
    private OnTagClickListener mOnTagClickListener;
    private OnTagSelectListener mOnTagSelectListener;
    /**
     * Any notifyDataSetChanged on the adapter rebuilds all children, which also drops the current
     * selection.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }
    };

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The app sets 1, single choice, the one mode this layout has. */
    public void setTagCheckedMode(int tagCheckMode) {
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        mOnTagSelectListener = listener;
    }

    /**
     * 设置 adapter 并按它生成标签；adapter 数据变化时重新生成
     */
    public void setAdapter(ListAdapter adapter) {
        // The adapter must be non-null, because the observer is registered on it directly.
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        reloadData();
    }

    private void reloadData() {
        // getView is passed a null convertView, so every rebuild creates fresh child views with
        // nothing selected.
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // The loop index is copied into a final local so each click listener keeps its own
            // position.
            final int position = i;
            View child = mAdapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onItemClick(FlowTagLayout.this, v, position);
                    }
                    // The toggled state is worked out before every child is cleared, because the
                    // clearing loop also resets v. For example, tapping a selected tag gives
                    // false, clears all tags and leaves none selected. Tapping an unselected tag
                    // leaves only that tag selected.
                    boolean selected = !v.isSelected();
                    for (int j = 0; j < getChildCount(); j++) {
                        getChildAt(j).setSelected(false);
                    }
                    v.setSelected(selected);
                    if (mOnTagSelectListener != null) {
                        // The select listener therefore always receives a list with zero or one
                        // position.
                        mOnTagSelectListener.onItemSelect(FlowTagLayout.this, getSelectedPositions());
                    }
                }
            });
            addView(child);
        }
    }

    /**
     * Child indexes can stand in for adapter positions because reloadData adds exactly one child
     * per item, in adapter order.
     */
    private List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                positions.add(i);
            }
        }
        return positions;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an UNSPECIFIED width there is no limit, so every child stays on a single line.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the full parent width, not against the space left on
            // the current line.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test puts a child that is wider than maxWidth on its own line
            // instead of leaving an empty line before it. For example, with maxWidth 300 and
            // children 120, 120 and 100 wide: 120 + 120 = 240 fits, and 240 + 100 = 340 wraps, so
            // the first line records width 240.
            if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last line is never closed inside the loop, so its width and height are added here,
        // together with the padding.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the exact size for EXACTLY specs and caps the content size at the
        // limit for AT_MOST specs.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The available width comes from the final bounds, and the wrap test matches onMeasure's,
        // so lines break in the same places when those bounds equal the measured width.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > 0 && x + childWidth > maxWidth) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            // The left margin and padding shift where the child starts, while x advances by the
            // child's full width including both margins.
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /**
     * This and the next three overrides make sure children get MarginLayoutParams, so the casts in
     * onMeasure and onLayout hold.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
