/*
 * Draws a vertical picker wheel from a WheelViewAdapter, with the current item in a center band
 * and its neighbours above and below, all shifted by scrollingOffset. Drags and flings feed pixel
 * deltas to doScroll, which changes currentItem whenever the offset passes half an item and keeps
 * the remainder. A Scroller stepped by a Runnable posted every STEP_DELAY ms drives flings, and
 * justify then eases the remaining offset back to 0. Listeners hear every change of currentItem,
 * whether from scrolling or from setCurrentItem. Item height is measured from the first item and
 * cached until the adapter or its data changes.
 */
package com.gardarix.course.widgetwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.gardarix.course.widgetwheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：绘制适配器提供的item，拖动或快速滑动后停在某一项上，
 * 当前项改变时通知OnWheelChangedListener
 */
public class WheelView extends View {
    /** 上下阴影的渐变颜色，由外向内 */
    public int[] SHADOWS_COLORS = new int[]{0xEFFFFFFF, 0xCFFFFFFF, 0x3FFFFFFF};

    private static final int STEP_DELAY = 15; //动画每一步的间隔(ms)

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    /**
     * The number of rows used to compute the measured height.
     */
    private int visibleItems = 5;
    private boolean isCyclic = false;
    private int itemHeight = 0;
    private int scrollingOffset = 0; //当前项相对中心的偏移，向下为正

    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private LinearLayout itemsParent; //适配器创建item时使用的父控件，不显示
    /**
     * Views cached per draw slot and handed back to the adapter for reuse; slot 0 is the topmost
     * row drawn.
     */
    private List<View> itemViews = new ArrayList<>();

    private Scroller scroller;
    /**
     * Scroller Y at the previous step; each step scrolls by the difference, turning Scroller
     * positions into deltas.
     */
    private int lastScrollerY;
    /**
     * True while the Scroller runs a justify rather than a fling; it decides what scrollStep does
     * when the Scroller ends.
     */
    private boolean justifying;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private int minFlingVelocity;

    private Paint linePaint = new Paint();
    private GradientDrawable topShadow, bottomShadow;
    /**
     * The array the shadow drawables were built from, compared by reference in onDraw.
     */
    private int[] shadowColors;

    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Zeroing makes getItemHeight measure again from the new first item.
            itemHeight = 0;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        linePaint.setColor(0xFFCCCCCC);
        // At least 1 px, even when 1dp truncates to 0.
        linePaint.setStrokeWidth(Math.max(1, dp(1)));
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Unregisters from the previous adapter so its changes stop reaching this wheel.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        itemHeight = 0;
        // Cached views belong to the old adapter and must not be offered to the new one for reuse.
        itemViews.clear();
        stopScrolling();
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        // Only the measured height uses this count; onDraw draws as many rows as the actual height
        // holds.
        visibleItems = count;
        requestLayout();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项，改变时通知监听器；超出范围时非循环模式下忽略
     */
    public void setCurrentItem(int index) {
        // With no items there is nothing to select, so the call is ignored.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // The double modulo keeps negatives in range: index -1 with 10 items gives (-1 + 10) %
            // 10 = 9.
            index = (index % count + count) % count;
        }
        // Any running fling or justify stops, so it cannot move the wheel off the new item.
        stopScrolling();
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    private void changeCurrentItem(int index) {
        // Listeners are called only on a real change and receive the old and new index.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    private int getItemHeight() {
        // Only item 0 is measured, without constraints, so every item is assumed to be that tall.
        if (itemHeight == 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            View view = viewAdapter.getItem(0, null, itemsParent);
            if (view != null) {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = view.getMeasuredHeight();
            }
        }
        // Falls back to 36dp when there is no item or it measured 0 tall.
        return itemHeight > 0 ? itemHeight : dp(36);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        if (viewAdapter != null) {
            // Width is the widest of at most the first 50 items, which limits the cost for long
            // adapters.
            int count = Math.min(viewAdapter.getItemsCount(), 50);
            for (int i = 0; i < count; i++) {
                View view = viewAdapter.getItem(i, null, itemsParent);
                if (view != null) {
                    view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    width = Math.max(width, view.getMeasuredWidth());
                }
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        // Example: 36 px items with 5 visible give 180 px plus vertical padding, which resolveSize
        // then fits to the parent's limit.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int ih = getItemHeight();
        // The top edge of the center band, where currentItem is drawn when scrollingOffset is 0.
        int centerTop = (height - ih) / 2;
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            int count = viewAdapter.getItemsCount();
            // Rows drawn on each side of center: height 180 and ih 36 give 5 / 2 + 2 = 4, so 9
            // rows from currentItem - 4 to currentItem + 4, with spare rows to cover the offset
            // while scrolling.
            int half = (height / ih) / 2 + 2;
            for (int k = -half; k <= half; k++) {
                // Slot shifts k to start at 0, so each screen row reuses its own cached view.
                int slot = k + half;
                while (itemViews.size() <= slot) {
                    itemViews.add(null);
                }
                int index = currentItem + k;
                if (isCyclic) {
                    index = (index % count + count) % count;
                }
                View cached = itemViews.get(slot);
                // Outside the list, which happens only in non-cyclic mode, the adapter's empty
                // item fills the row.
                View view = index >= 0 && index < count
                        ? viewAdapter.getItem(index, cached, itemsParent)
                        : viewAdapter.getEmptyItem(cached, itemsParent);
                itemViews.set(slot, view);
                if (view == null) {
                    continue;
                }
                // Each view is laid out at full width and one item height, then drawn at its row
                // through a canvas translation.
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(ih, MeasureSpec.EXACTLY));
                view.layout(0, 0, width, ih);
                canvas.save();
                // Row k sits k items from the center band, shifted by the current drag offset.
                canvas.translate(0, centerTop + k * ih + scrollingOffset);
                view.draw(canvas);
                canvas.restore();
            }
        }
        // 中间选中区域的上下两条线
        canvas.drawLine(0, centerTop, width, centerTop, linePaint);
        canvas.drawLine(0, centerTop + ih, width, centerTop + ih, linePaint);
        // 上下阴影
        if (shadowColors != SHADOWS_COLORS) {
            shadowColors = SHADOWS_COLORS;
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
        }
        // Each shadow covers one and a half items from its edge.
        int shadowHeight = (int) (1.5 * ih);
        topShadow.setBounds(0, 0, width, shadowHeight);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, height - shadowHeight, width, height);
        bottomShadow.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is still consumed while the wheel is disabled or has no items, but nothing
        // scrolls.
        if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopScrolling();
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps parents such as a scrolling container from taking over the vertical
                    // drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    // Advances by the whole-pixel delta only, so a fractional remainder carries
                    // over to the next move.
                    lastTouchY += delta;
                    doScroll(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Only a real ACTION_UP faster than the system minimum fling speed flings; a
                // cancel or a slow release snaps to the nearest item.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFlingVelocity) {
                    lastScrollerY = 0;
                    justifying = false;
                    // Starts at 0 with very wide bounds so only velocity limits the fling;
                    // scrollStep turns its Y into deltas.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    postDelayed(scrollStep, STEP_DELAY);
                } else {
                    justify();
                }
                break;
        }
        return true;
    }

    /**
     * 滚动delta像素，越过半个item时切换当前项
     */
    private void doScroll(int delta) {
        int count = viewAdapter.getItemsCount();
        int ih = getItemHeight();
        scrollingOffset += delta;
        // Example: ih 36 and offset 20 give round(0.56) = 1, so the item above becomes current and
        // the offset becomes -16.
        int shift = Math.round((float) scrollingOffset / ih);
        if (shift != 0) {
            int target = currentItem - shift;
            if (isCyclic) {
                target = (target % count + count) % count;
            } else if (target < 0) {
                shift = currentItem;
                target = 0;
            } else if (target >= count) {
                shift = currentItem - (count - 1);
                target = count - 1;
            }
            scrollingOffset -= shift * ih;
            changeCurrentItem(target);
        }
        // Example: at item 0 with ih 36, an offset of 30 is clamped to 18.
        if (!isCyclic) {
            // 两端最多拉出半个item
            if (currentItem <= 0 && scrollingOffset > ih / 2) {
                scrollingOffset = ih / 2;
            } else if (currentItem >= count - 1 && scrollingOffset < -ih / 2) {
                scrollingOffset = -ih / 2;
            }
        }
        invalidate();
    }

    /**
     * 回弹到当前项的中心
     */
    private void justify() {
        // Cancels any pending step so only one animation chain runs.
        removeCallbacks(scrollStep);
        if (scrollingOffset == 0) {
            return;
        }
        justifying = true;
        lastScrollerY = 0;
        // Scrolls by -scrollingOffset over 200 ms, bringing the offset to 0.
        scroller.startScroll(0, 0, 0, -scrollingOffset, 200);
        postDelayed(scrollStep, STEP_DELAY);
    }

    private void stopScrolling() {
        removeCallbacks(scrollStep);
        // The wheel stays at its current offset and is not snapped to an item.
        scroller.forceFinished(true);
        justifying = false;
    }

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset advances getCurrY; the difference from the last step is applied
            // like a drag delta.
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            if (delta != 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
                doScroll(delta);
            }
            // Keeps stepping while the Scroller runs; when it ends, a fling hands over to justify
            // and a justify ends.
            if (more && !scroller.isFinished()) {
                postDelayed(this, STEP_DELAY);
            } else if (!justifying) {
                justify();
            } else {
                justifying = false;
                // Sets the offset to exactly 0 in case the animation's last step left a remainder.
                scrollingOffset = 0;
                invalidate();
            }
        }
    };
}
