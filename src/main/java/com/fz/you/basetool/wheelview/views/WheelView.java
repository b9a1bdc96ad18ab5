/*
 * Vertical picker that draws adapter rows itself instead of holding child views: onDraw asks the
 * adapter for each row around currentItem and paints it shifted by scrollOffset. Drags feed
 * doScroll, which moves the offset and changes currentItem whenever it passes half a row. On
 * release, either a Scroller fling or a short justify snap is stepped every FRAME ms by the
 * animation Runnable, again through doScroll. scrolling and justifying track the phase, and
 * finishScrolling ends both and notifies the scroll listeners.
 */
package com.fz.you.basetool.wheelview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.fz.you.basetool.wheelview.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：显示当前项上下各 visibleItems/2 项，当前项在中间的高亮带里。
 * 手指拖动时逐项移动当前项（通知 OnWheelChangedListener），松手后可惯性滑动，
 * 停下时对齐到最近一项，再通知 onScrollingFinished。
 */
public class WheelView extends View {
    /**
     * Delay in ms between animation frames, roughly 60 per second; JUSTIFY_DURATION is how long
     * the snap to a row takes.
     */
    private static final int FRAME = 16;
    private static final int JUSTIFY_DURATION = 200;

    private WheelViewAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    /** 内容相对当前项的竖直偏移(px)，向下为正，范围约 ±itemHeight/2 */
    private int scrollOffset;
    private int itemHeight;
    /** 每个可见位置一个复用视图 */
    private View[] itemViews = new View[0];

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFling;
    private final int maxFling;
    private VelocityTracker velocityTracker;
    /**
     * lastY follows the finger for drag deltas, downY stays at the press point for the slop check,
     * and lastScrollerY is the previous Scroller position, so each frame scrolls only by the
     * change.
     */
    private float lastY;
    private float downY;
    private int lastScrollerY;
    /**
     * scrolling is true from the first drag past touchSlop until finishScrolling; justifying is
     * true only while the snap animation runs.
     */
    private boolean scrolling;
    private boolean justifying;

    private final Paint bandPaint = new Paint();
    private final Paint linePaint = new Paint();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
        bandPaint.setColor(0x22000000);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        // Dropping the cached row views and the measured height makes the next measure and draw
        // start from the new adapter's rows, instead of passing the old adapter's views back as
        // convertView.
        itemViews = new View[0];
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 越界时取最近的一端；项改变时通知 OnWheelChangedListener。
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // With 10 items, -3 clamps to 0 and 12 clamps to 9; listeners run only if the clamped
        // index differs from the current one.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Iterating over a copy lets a listener add another listener during the callback
            // without a ConcurrentModificationException.
            for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) {
                l.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /** 测量第一项得到行高，没有数据时用 40dp */
    private int getItemHeight() {
        // The row height is measured once from item 0 and then cached. The 40dp fallback is
        // returned without being stored, so measurement is tried again until a real height
        // appears.
        if (itemHeight == 0) {
            View v = adapter == null ? null : adapter.getItem(0, null, null);
            if (v != null) {
                v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = v.getMeasuredHeight();
            }
            if (itemHeight == 0) {
                return (int) (40 * getResources().getDisplayMetrics().density);
            }
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getSuggestedMinimumWidth();
        // The width comes from item 0 measured unconstrained, plus padding. The height asks for
        // visibleItems rows, so 5 rows of 40px request 200px, and resolveSize then fits both
        // values into the parent's specs.
        View v = adapter == null ? null : adapter.getItem(0, null, null);
        if (v != null) {
            v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = Math.max(width, v.getMeasuredWidth());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getItemHeight();
        int centerTop = (getHeight() - h) / 2;
        // One extra row above and below the visible ones lets partly scrolled rows slide in.
        // visibleItems 5 gives half 3 and seven slots, covering currentItem-3 to currentItem+3.
        int half = visibleItems / 2 + 1;
        if (itemViews.length != half * 2 + 1) {
            itemViews = new View[half * 2 + 1];
        }
        int count = adapter == null ? 0 : adapter.getItemsCount();
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            // Positions outside the adapter range are skipped, which leaves blank rows above the
            // first item and below the last.
            if (index < 0 || index >= count) {
                continue;
            }
            View v = adapter.getItem(index, itemViews[i + half], null);
            itemViews[i + half] = v;
            // Each row is measured and laid out at the full wheel width by hand, since it is never
            // attached as a child view.
            v.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, getWidth(), v.getMeasuredHeight());
            canvas.save();
            // Row i is placed i rows from the centre band, shifted by scrollOffset and centred if
            // it is shorter than the row height. With h 40, a view height of 40 and scrollOffset
            // -15, row 1 is drawn 25px below the band's top.
            canvas.translate(0, centerTop + i * h + scrollOffset + (h - v.getMeasuredHeight()) / 2);
            v.draw(canvas);
            canvas.restore();
        }
        // The band and its lines are drawn after the rows so they tint the middle row from above.
        canvas.drawRect(0, centerTop, getWidth(), centerTop + h, bandPaint);
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel returns false so the touch can go to other views; otherwise
        // every event is consumed.
        if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press stops any running fling or snap, so the finger takes over from the
                // current offset.
                removeCallbacks(animation);
                scroller.forceFinished(true);
                justifying = false;
                lastY = downY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from intercepting the gesture, so vertical moves
                    // stay with the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement within touchSlop is treated as a possible tap and is not scrolled.
                if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    startScrolling();
                }
                if (scrolling) {
                    int delta = (int) (event.getY() - lastY);
                    doScroll(delta);
                    // Adding the truncated delta, instead of setting lastY to the event position,
                    // keeps the sub-pixel remainder for the next move.
                    lastY += delta;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    // Velocity is in pixels per second, capped at maxFling. A positive value means
                    // the finger moved down, which scrolls toward lower indexes.
                    velocityTracker.computeCurrentVelocity(1000, maxFling);
                    int vy = (int) velocityTracker.getYVelocity();
                    if (Math.abs(vy) > minFling) {
                        lastScrollerY = 0;
                        // The fling bounds are huge so the Scroller never stops at them; doScroll
                        // reaching an end is what halts the fling.
                        scroller.fling(0, 0, 0, vy, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                        postDelayed(animation, FRAME);
                    } else {
                        justify();
                    }
                }
                // The tracker is released on both up and cancel, and a new one is obtained with
                // the next event.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    private void startScrolling() {
        scrolling = true;
        for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
            l.onScrollingStarted(this);
        }
    }

    /**
     * 移动 delta 像素：偏移超过半行时当前项换成离中心最近的那一项。
     * 到两端时不能再越过，返回 false。
     */
    private boolean doScroll(int delta) {
        // Example with h 40, scrollOffset 10 and delta 15: the offset of 25 rounds to 1 step, pos
        // becomes currentItem-1 and the offset becomes 25-40 = -15. The previous item is now
        // current and is drawn 15px above centre.
        int h = getItemHeight();
        int offset = scrollOffset + delta;
        int steps = Math.round((float) offset / h);
        int last = adapter.getItemsCount() - 1;
        int pos = currentItem - steps;
        offset -= steps * h;
        boolean free = true;
        // At the first item, pulling further down (offset > 0) or past it pins the wheel at item 0
        // with no offset and returns false. The last item is handled the mirror way, with offset <
        // 0.
        if (pos <= 0 && (pos < 0 || offset > 0)) {
            pos = 0;
            offset = 0;
            free = false;
        } else if (pos >= last && (pos > last || offset < 0)) {
            pos = last;
            offset = 0;
            free = false;
        }
        scrollOffset = offset;
        // setCurrentItem does nothing when pos equals currentItem, so the change listeners fire
        // only when a row boundary is crossed.
        setCurrentItem(pos);
        invalidate();
        return free;
    }

    /** 对齐到最近的一项 */
    private void justify() {
        // With no offset there is nothing to animate, so scrolling ends at once.
        if (scrollOffset == 0) {
            finishScrolling();
            return;
        }
        justifying = true;
        lastScrollerY = 0;
        // The Scroller runs from 0 to -scrollOffset, so the frames move the content back by
        // exactly the current offset; an offset of -15 animates 15px downward over 200ms.
        scroller.startScroll(0, 0, 0, -scrollOffset, JUSTIFY_DURATION);
        postDelayed(animation, FRAME);
    }

    private void finishScrolling() {
        justifying = false;
        scrollOffset = 0;
        invalidate();
        // onScrollingFinished is sent only when scrolling was set by a drag, so it always pairs
        // with an earlier onScrollingStarted.
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                l.onScrollingFinished(this);
            }
        }
    }

    /** 惯性滑动与对齐动画的一帧 */
    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            // A zero delta skips doScroll, so a frame where the Scroller did not move cannot end
            // the animation.
            boolean free = delta == 0 || doScroll(delta);
            // A fling keeps running while the Scroller has more and doScroll has not hit an end; a
            // justify runs until its Scroller completes, whatever doScroll returns. When a fling
            // stops, the remaining offset is snapped with justify; when a justify completes,
            // finishScrolling clears any leftover offset and notifies the listeners.
            if (more && (free || justifying)) {
                postDelayed(this, FRAME);
            } else if (!justifying) {
                scroller.forceFinished(true);
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Pending frames are removed so the Runnable does not keep posting itself for a detached
        // view.
        removeCallbacks(animation);
        super.onDetachedFromWindow();
    }
}
