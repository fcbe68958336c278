/*
 * Draws a vertical wheel picker of strings, seven rows tall, whose centre slot marks the
 * selection. totalScrollY is the pixel offset from the item at positon, and every row is
 * lineSpacingMultiplier times textHeight high. Drags change the offset directly, while a fling or
 * a tap on another row hands the motion to a Timer task. A finished drag sends WHAT_SMOOTH_SCROLL
 * to the MessageHandler. smoothScroll snaps to the nearest row and sends WHAT_ITEM_SELECTED, and
 * onItemSelected reports the index to the LoopListener.
 */
package com.gardarix.course.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 可循环滚动的选择控件。totalScrollY为相对初始项positon的滚动距离，
 * 每一项高度为lineSpacingMultiplier*textHeight；快速滑动由LoopTimerTask完成，点击上下某项由MyTimerTask滚动过去，
 * 停止后对齐到最近的一项并通过LoopListener回调选中的位置
 */
public class LoopView extends View {
    private static final int VISIBLE_ITEMS = 7; //可见项数，奇数

    /**
     * Fields without a modifier are package-private, so the timer tasks and the handler, which are
     * given this view, can reach them.
     */
    final MessageHandler handler;
    int totalScrollY; //滚动的总距离
    boolean isLoop = true; //是否循环
    int positon; //初始位置
    float lineSpacingMultiplier = 2.0F; //行间距倍数
    int textHeight; //文字高度
    List<String> arrayList = new ArrayList<>();

    private LoopListener loopListener;
    private Timer timer;
    private GestureDetector gestureDetector;
    private Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintLine = new Paint();
    private float lastY;
    private float downY;
    private boolean flinging;
    private int touchSlop;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new MessageHandler(this);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        paintCenter.setTextSize(textSize);
        paintCenter.setColor(0xFF313131);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintOuter.setTextSize(textSize);
        paintOuter.setColor(0xFFAFAFAF);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintLine.setColor(0xFFC5C5C5);
        // Row height comes from the text size: 16sp at a scaled density of 3 is 48 px, so a row is
        // 96 px and the preferred height is 672 px.
        textHeight = (int) Math.ceil(textSize);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                flinging = true;
                cancelTimer();
                timer = new Timer();
                // A fling replaces any running timer with one that runs LoopTimerTask every 10 ms
                // from the fling velocity; flinging stops the following ACTION_UP from snapping or
                // counting as a tap.
                timer.schedule(new LoopTimerTask(LoopView.this, velocityY, timer), 0L, 10L);
                return true;
            }
        });
    }

    public void setArrayList(List<String> list) {
        arrayList = list;
        totalScrollY = 0;
        requestLayout();
        invalidate();
    }

    public void setListener(LoopListener listener) {
        loopListener = listener;
    }

    /**
     * 当前位于中间的项
     */
    static int getSelectItem(LoopView loopView) {
        int size = loopView.arrayList.size();
        if (size == 0) {
            return 0;
        }
        // The offset is converted to rows and rounded: with positon 0, 84 px rows and totalScrollY
        // -200, -2.38 rounds to -2, which looping wraps to (-2 % 5 + 5) % 5 = 3 for five items and
        // which is otherwise clamped to 0.
        int item = loopView.positon + Math.round(loopView.totalScrollY / (loopView.lineSpacingMultiplier * loopView.textHeight));
        if (loopView.isLoop) {
            return (item % size + size) % size;
        }
        return Math.max(0, Math.min(size - 1, item));
    }

    /**
     * 滚动结束：对齐到最近的一项，然后发出选中消息
     */
    static void smoothScroll(LoopView loopView) {
        float itemHeight = loopView.lineSpacingMultiplier * loopView.textHeight;
        // Snaps to the nearest row boundary: 130 px with 84 px rows rounds to 2 rows, which is 168
        // px.
        int aligned = (int) (Math.round(loopView.totalScrollY / itemHeight) * itemHeight);
        if (loopView.totalScrollY != aligned) {
            loopView.totalScrollY = aligned;
            loopView.invalidate();
        }
        loopView.flinging = false;
        loopView.handler.sendEmptyMessage(MessageHandler.WHAT_ITEM_SELECTED);
    }

    /**
     * 回调选中的位置
     */
    void onItemSelected() {
        if (loopListener != null && !arrayList.isEmpty()) {
            loopListener.onItemSelect(getSelectItem(this));
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is exactly seven rows; resolveSize lets an exact or smaller parent
        // spec win.
        int height = (int) (lineSpacingMultiplier * textHeight * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = arrayList.size();
        if (size == 0) {
            return;
        }
        float itemHeight = lineSpacingMultiplier * textHeight;
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintLine);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintLine);
        // The row at or just above the centre; drawing four rows each way, one more than the three
        // visible on each side, covers rows sliding in at the edges.
        int base = positon + (int) Math.floor(totalScrollY / itemHeight);
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = base - half; i <= base + half; i++) {
            int index = i;
            if (isLoop) {
                index = (i % size + size) % size;
            } else if (i < 0 || i >= size) {
                continue;
            }
            // Row i sits (i - positon) rows from the offset origin; only a row within half a row
            // of the centre gets the dark paint, and subtracting (ascent + descent) / 2 centres
            // the glyphs vertically on y.
            float y = centerY + (i - positon) * itemHeight - totalScrollY;
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? paintCenter : paintOuter;
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(arrayList.get(index), x, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (arrayList.isEmpty()) {
            return true;
        }
        // The detector sees every event first, so onFling has already run when ACTION_UP is
        // handled below.
        boolean fling = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelTimer();
                flinging = false;
                lastY = event.getRawY();
                downY = lastY;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger down raises rawY and lowers totalScrollY, which brings earlier
                // items to the centre.
                totalScrollY -= (int) (event.getRawY() - lastY);
                lastY = event.getRawY();
                if (!isLoop) {
                    float itemHeight = lineSpacingMultiplier * textHeight;
                    // Without looping, the offset is bounded so that item 0 and the last item can
                    // reach the centre but not pass it: positon 2, five items and 84 px rows give
                    // -168 to 168.
                    int top = (int) (-positon * itemHeight);
                    int bottom = (int) ((arrayList.size() - 1 - positon) * itemHeight);
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (fling || flinging) {
                    break;
                }
                // Movement under the touch slop counts as a tap; the tapped row is measured from
                // the centre in rows, so a tap 170 px below the centre with 84 px rows gives 2.
                if (Math.abs(event.getRawY() - downY) < touchSlop) {
                    // 点击上下的某一项时滚动到该项
                    int rows = Math.round((event.getY() - getHeight() / 2f) / (lineSpacingMultiplier * textHeight));
                    int target = getSelectItem(this) + rows;
                    if (!isLoop) {
                        target = Math.max(0, Math.min(arrayList.size() - 1, target));
                    }
                    if (target != getSelectItem(this)) {
                        cancelTimer();
                        timer = new Timer();
                        timer.schedule(new MyTimerTask(this, target, timer), 0L, 10L);
                        break;
                    }
                }
                // Drags and taps on the centre row end here, which snaps and reports the
                // selection.
                handler.sendEmptyMessage(MessageHandler.WHAT_SMOOTH_SCROLL);
                break;
        }
        return true;
    }
}
