/*
 * A ListView that adds pull-down refresh, pull-up or tap load-more, and a swipe menu on each row.
 * dispatchTouchEvent classifies each gesture as a swipe or a pull once the finger passes the touch
 * slop. Swipes translate one SwipeRow, pulls grow the header height or the footer bottom margin,
 * and release turns a large enough pull into onRefresh or onLoadMore. setAdapter wraps the
 * caller's adapter in SwipeAdapter so every item view sits inside a SwipeRow that owns its menu.
 * Callers end each round with stopRefresh or stopLoadMore, which clear the busy flags that block
 * repeat callbacks.
 */
package com.gardarix.course.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.gardarix.course.pulltorefresh.RefreshTime;
import com.gardarix.course.swipemenulistview.SwipeMenu;
import com.gardarix.course.swipemenulistview.SwipeMenuCreator;
import com.gardarix.course.swipemenulistview.SwipeMenuItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多并且可以侧滑出菜单的ListView。
 * 构造时添加一个自己的头部(刷新头)，所以item点击的position比数据下标大1；
 * 侧滑菜单的点击回调和侧滑回调给出的是数据下标。
 * 下拉超过刷新头高度松开调用onRefresh；在列表底部上拉超过一定距离松开或点击底部"加载更多"调用onLoadMore；
 * 水平向左滑动一行打开由SwipeMenuCreator创建的菜单。
 */
public class PullToRefreshSwipeMenuListView extends ListView {

    /**
     * 刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * 菜单项点击回调，position为数据下标，index为菜单项下标
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * 侧滑开始和结束的回调，position为数据下标
     */
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    /**
     * Example: a 90 px finger move grows the header or footer by 50 px (90 / 1.8).
     */
    private static final float OFFSET_RADIO = 1.8f; //手指移动距离与头部/底部拉伸距离之比
    /**
     * Gesture state for the current touch: it is reset on each down and decided once, on the first
     * move past the slop.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_PULL = 2;

    private IXListViewListener xListViewListener;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private SwipeMenuCreator menuCreator;

    //刷新头
    private LinearLayout headerView;
    private LinearLayout headerContent; //高度随下拉改变
    private TextView headerHint;
    private TextView headerTime;
    private ProgressBar headerProgress;
    /**
     * The header is also held at this height while a refresh runs.
     */
    private int headerHeight; //下拉超过该高度松开即刷新
    private boolean pullRefreshEnable = true;
    /**
     * True from a release past headerHeight until stopRefresh; while it is set, release keeps the
     * header open and does not call onRefresh again.
     */
    private boolean pullRefreshing = false;

    //加载更多
    private LinearLayout footerView;
    private LinearLayout footerContent; //上拉时底部外边距增大
    private TextView footerHint;
    private ProgressBar footerProgress;
    private int pullLoadDelta; //上拉超过该距离松开即加载更多
    private boolean pullLoadEnable = false;
    /**
     * Set by startLoadMore and cleared by stopLoadMore; while it is set, taps and footer pulls do
     * not start another load.
     */
    private boolean pullLoading = false;
    private boolean footerHidden = false;
    private boolean footerReady = false; //底部是否已经添加

    //触摸
    private int touchState = TOUCH_NONE;
    private int touchSlop;
    private float lastY;
    private float downX;
    private float downY;
    /**
     * Set on a down that closes an open menu; every later event of that gesture is swallowed.
     */
    private boolean blockGesture;
    private SwipeRow touchRow; //按下的行
    /**
     * The open amount of touchRow at the down, so a swipe continues from where the row already
     * was.
     */
    private int swipeStartAmount;
    private SwipeRow openedRow; //菜单已打开的行

    public PullToRefreshSwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The distance a finger must travel before a move counts as a swipe or a pull.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The refresh and load-more thresholds scale with screen density.
        headerHeight = dp(60);
        pullLoadDelta = dp(50);

        //刷新头：进度条 + 提示文字 + 上次刷新时间
        headerView = new LinearLayout(context);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.BOTTOM);
        LinearLayout headerRow = new LinearLayout(context);
        headerRow.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(GONE);
        headerRow.addView(headerProgress);
        LinearLayout headerTexts = new LinearLayout(context);
        headerTexts.setOrientation(LinearLayout.VERTICAL);
        headerTexts.setGravity(Gravity.CENTER_HORIZONTAL);
        headerTexts.setPadding(dp(10), 0, 0, 0);
        headerHint = newText(context, 15);
        headerTime = newText(context, 12);
        headerTexts.addView(headerHint);
        headerTexts.addView(headerTime);
        headerRow.addView(headerTexts);
        // The inner row keeps a fixed headerHeight, and headerContent has bottom gravity, so the
        // row is revealed from its bottom as the outer height grows.
        headerContent.addView(headerRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        // A height of 0 keeps the header collapsed; pulls change this height through
        // setHeaderVisibleHeight.
        headerView.addView(headerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // The header is added as a non-selectable first header.
        addHeaderView(headerView, null, false);
        updateHeader();

        //加载更多
        footerView = new LinearLayout(context);
        footerContent = new LinearLayout(context);
        footerContent.setGravity(Gravity.CENTER);
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerContent.addView(footerProgress);
        footerHint = newText(context, 15);
        footerHint.setPadding(dp(10), 0, 0, 0);
        footerContent.addView(footerHint);
        // A tap goes through the same guard as a pull, so it does nothing while the footer is
        // hidden or a load is running.
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerView.addView(footerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
        // The footer starts as GONE because load-more is off by default.
        updateFooter();
    }

    private TextView newText(Context context, int sp) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(0xFF666666);
        return textView;
    }

    /**
     * The cast truncates, so fractional results round down, e.g. 60dp at density 1.5 gives 90 px.
     */
    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    public void setXListViewListener(IXListViewListener listener) {
        xListViewListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        onSwipeListener = listener;
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            // Collapsing also runs updateHeader, which hides the header content.
            setHeaderVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        updateFooter();
    }

    /**
     * false表示底部还没有添加，下一次setAdapter时添加
     */
    public void setIsNotFooterReady(boolean isFooterReady) {
        footerReady = isFooterReady;
    }

    /**
     * 设置刷新头的背景
     */
    public void setHeaderBg() {
        headerView.setBackgroundColor(Color.WHITE);
    }

    public void setFooterViewHide() {
        footerHidden = true;
        updateFooter();
    }

    public void showFooterView() {
        footerHidden = false;
        updateFooter();
    }

    /**
     * 停止刷新，收起刷新头并记录刷新时间
     */
    public void stopRefresh() {
        // Does nothing when no refresh is running, so stray calls neither store a time nor move
        // the header.
        if (pullRefreshing) {
            pullRefreshing = false;
            // The stored time is read back by updateHeader for the last-refresh line.
            RefreshTime.setRefreshTime(getContext(),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()));
            setHeaderVisibleHeight(0);
        }
    }

    public void stopLoadMore() {
        // As with stopRefresh, a call with no load running leaves the footer untouched.
        if (pullLoading) {
            pullLoading = false;
            updateFooter();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Removing before adding keeps the footer from being added twice.
        if (!footerReady) {
            footerReady = true;
            removeFooterView(footerView);
            addFooterView(footerView, null, false);
        }
        // Rows from the old adapter are discarded, so no open row is kept.
        openedRow = null;
        // Wrapping puts every item into a SwipeRow; a null adapter is passed through as null.
        super.setAdapter(adapter == null ? null : new SwipeAdapter(adapter));
    }

    private int getHeaderVisibleHeight() {
        // The visible header height is the layout height of headerContent, not of headerView.
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        // Clamped at 0, so pushing up on a collapsed header cannot make the height negative.
        lp.height = Math.max(0, height);
        headerContent.setLayoutParams(lp);
        updateHeader();
    }

    private void updateHeader() {
        headerContent.setVisibility(pullRefreshEnable ? VISIBLE : INVISIBLE);
        headerProgress.setVisibility(pullRefreshing ? VISIBLE : GONE);
        if (pullRefreshing) {
            headerHint.setText("正在刷新...");
        } else {
            // The hint changes once the header is taller than headerHeight, the same test release
            // uses to start a refresh.
            headerHint.setText(getHeaderVisibleHeight() > headerHeight ? "松开刷新" : "下拉刷新");
        }
        String time = RefreshTime.getRefreshTime(getContext());
        headerTime.setText("上次更新：" + time);
        // The time line is hidden until a refresh time has been stored.
        headerTime.setVisibility(time.length() > 0 ? VISIBLE : GONE);
    }

    private int getFooterMargin() {
        // The footer is stretched through its bottom margin, not its height.
        return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, margin);
        footerContent.setLayoutParams(lp);
        updateFooter();
    }

    private boolean isFooterShown() {
        return pullLoadEnable && !footerHidden;
    }

    private void updateFooter() {
        // GONE removes the footer's space entirely while load-more is off or hidden.
        footerContent.setVisibility(isFooterShown() ? VISIBLE : GONE);
        footerProgress.setVisibility(pullLoading ? VISIBLE : GONE);
        if (pullLoading) {
            footerHint.setText("正在加载...");
        } else {
            footerHint.setText(getFooterMargin() > pullLoadDelta ? "松开载入更多" : "加载更多");
        }
    }

    private void startLoadMore() {
        // Keeps loads from overlapping: with a hidden footer or a running load, taps and pulls are
        // ignored.
        if (!isFooterShown() || pullLoading) {
            return;
        }
        pullLoading = true;
        updateFooter();
        if (xListViewListener != null) {
            xListViewListener.onLoadMore();
        }
    }

    /**
     * 手指上下移动deltaY：列表在顶部时拉伸刷新头，在底部时拉伸底部
     */
    private void pull(float deltaY) {
        // The header takes the pull when the list's first position is visible and either the
        // header is already open or the finger moves down; otherwise the footer can take it at the
        // last position, where upward moves (negative deltaY) stretch it.
        if (pullRefreshEnable && getFirstVisiblePosition() == 0
                && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
            // Example: deltaY 36 adds 20 px; a negative delta shrinks the header, which stops at
            // 0.
            setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
        } else if (isFooterShown() && !pullLoading && getLastVisiblePosition() == getCount() - 1
                && (getFooterMargin() > 0 || deltaY < 0)) {
            // Subtracting a negative delta grows the margin: deltaY -18 adds 10 px.
            setFooterMargin(getFooterMargin() - (int) (deltaY / OFFSET_RADIO));
        }
    }

    /**
     * 松开手指：超过刷新头高度则刷新，超过上拉距离则加载更多
     */
    private void release() {
        // Only acts if the header is open, so an ordinary scroll with a collapsed header leaves it
        // alone.
        if (getHeaderVisibleHeight() > 0) {
            // Example with headerHeight 90 px: a 120 px header starts a refresh and snaps back to
            // 90 px; a 60 px header collapses to 0.
            if (pullRefreshEnable && !pullRefreshing && getHeaderVisibleHeight() > headerHeight) {
                pullRefreshing = true;
                setHeaderVisibleHeight(headerHeight);
                if (xListViewListener != null) {
                    xListViewListener.onRefresh();
                }
            } else {
                // During a refresh the header snaps back to full height instead of closing.
                setHeaderVisibleHeight(pullRefreshing ? headerHeight : 0);
            }
        }
        if (getFooterMargin() > 0) {
            // Read before the margin is reset, since setFooterMargin(0) discards the pulled
            // distance.
            boolean load = getFooterMargin() > pullLoadDelta;
            setFooterMargin(0);
            if (load) {
                startLoadMore();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Each new gesture starts from a clean state and finds the row under the finger.
        if (action == MotionEvent.ACTION_DOWN) {
            touchState = TOUCH_NONE;
            blockGesture = false;
            lastY = ev.getRawY();
            downX = ev.getX();
            downY = ev.getY();
            int position = pointToPosition((int) downX, (int) downY);
            // pointToPosition counts the header too, so subtracting the first visible position
            // gives the child index.
            View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            // Only rows with a menu can be swiped; the header, the footer and rows without a menu
            // give null.
            touchRow = child instanceof SwipeRow && ((SwipeRow) child).menuWidth > 0 ? (SwipeRow) child : null;
            swipeStartAmount = touchRow == null ? 0 : touchRow.openAmount;
            // A down outside the open row's menu (another row, or left of the menu on the same
            // row) closes it; e.g. with a 1080 px row and a 300 px menu, only x of 780 or more
            // keeps it open.
            if (openedRow != null
                    && (child != openedRow || downX < openedRow.getWidth() - openedRow.menuWidth)) {
                //按在已打开菜单以外的地方：关闭菜单，这次触摸不再处理
                openedRow.close();
                blockGesture = true;
            }
        }
        // Returning true without calling super swallows the gesture, so the touch that closed a
        // menu never reaches the list or its rows.
        if (blockGesture) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Offsets are measured from the down point, so classification uses total travel,
                // not per-move travel.
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (touchState == TOUCH_NONE) {
                    // A swipe needs a row with a menu and horizontal travel greater than both the
                    // slop and the vertical travel; otherwise vertical travel past the slop makes
                    // it a pull.
                    if (touchRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        touchState = TOUCH_SWIPE;
                        if (onSwipeListener != null) {
                            onSwipeListener.onSwipeStart(touchRow.position);
                        }
                        //水平滑动由本控件处理，取消ListView和行内控件的这次触摸
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else if (Math.abs(dy) > touchSlop) {
                        touchState = TOUCH_PULL;
                    }
                }
                if (touchState == TOUCH_SWIPE) {
                    // Dragging left opens the menu: starting closed, dx -120 gives 120, which
                    // swipe clamps to the menu width.
                    touchRow.swipe(swipeStartAmount - (int) dx);
                    // Swipe moves never reach ListView, so the list does not scroll during a
                    // swipe.
                    return true;
                }
                // lastY is updated on every move, even before a pull is recognised, so the first
                // pull delta counts only travel since the previous move.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (touchState == TOUCH_PULL) {
                    // The event still goes on to ListView below, so the list handles the move as
                    // well.
                    pull(deltaY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_SWIPE) {
                    touchState = TOUCH_NONE;
                    // Showing more than half of the menu opens it fully: with a 300 px menu, 160
                    // px snaps to 300 and 140 px closes.
                    if (touchRow.openAmount > touchRow.menuWidth / 2) {
                        touchRow.swipe(touchRow.menuWidth);
                        // Only one row is tracked as open; a down anywhere else closes it before
                        // another row can be swiped.
                        openedRow = touchRow;
                    } else {
                        touchRow.close();
                    }
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeEnd(touchRow.position);
                    }
                    return true;
                }
                // Ends of non-swipe gestures, taps included, run release, which acts only if the
                // header or footer is stretched.
                release();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 一行：调用者的item视图在上，菜单在右侧，平时移出行外，侧滑时随内容一起移入
     */
    private class SwipeRow extends FrameLayout {
        View content;
        LinearLayout menuView;
        SwipeMenu menu;
        /**
         * The creator this menu was built from; bind rebuilds the menu when setMenuCreator has
         * replaced it.
         */
        SwipeMenuCreator builtWith;
        /**
         * The data index of the bound item, reported to the menu and swipe callbacks.
         */
        int position;
        /**
         * The sum of the item widths; 0 means there is no menu and the row cannot be swiped.
         */
        int menuWidth;
        /**
         * The number of menu pixels shown, from 0 to menuWidth.
         */
        int openAmount;

        SwipeRow(Context context) {
            super(context);
        }

        void bind(View newContent, int position) {
            this.position = position;
            // A recycled row keeps its content when the adapter reused that view; a different view
            // replaces it at index 0, beneath the menu.
            if (newContent != content) {
                if (content != null) {
                    removeView(content);
                }
                content = newContent;
                ViewGroup.LayoutParams lp = newContent.getLayoutParams();
                // A fixed item height is kept, while MATCH_PARENT and WRAP_CONTENT (both negative)
                // become WRAP_CONTENT.
                int height = lp != null && lp.height >= 0 ? lp.height : LayoutParams.WRAP_CONTENT;
                addView(newContent, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
            }
            if (builtWith != menuCreator) {
                buildMenu();
            }
            // Rows always start closed, which drops any open state left from their previous item.
            close();
        }

        private void buildMenu() {
            builtWith = menuCreator;
            if (menuView != null) {
                removeView(menuView);
                menuView = null;
            }
            menuWidth = 0;
            // With no creator, or one that adds no items, the row gets no menu and menuWidth stays
            // 0.
            if (menuCreator == null) {
                return;
            }
            menu = new SwipeMenu(getContext());
            menuCreator.create(menu);
            List<SwipeMenuItem> items = menu.getMenuItems();
            if (items.isEmpty()) {
                return;
            }
            menuView = new LinearLayout(getContext());
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setBackground(item.getBackground());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                // position is read when the button is clicked, so it reports the item the row is
                // bound to at that moment.
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
            // Added after the content so it draws on top at the right edge; swipe keeps it shifted
            // out to the right while the row is closed.
            addView(menuView, new FrameLayout.LayoutParams(menuWidth, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        }

        /**
         * 菜单露出amount像素
         */
        void swipe(int amount) {
            // Example with menuWidth 300: amount 400 gives 300 (content at -300, menu at 0);
            // amount -50 gives 0 (menu at +300, outside the row).
            openAmount = Math.max(0, Math.min(menuWidth, amount));
            content.setTranslationX(-openAmount);
            if (menuView != null) {
                menuView.setTranslationX(menuWidth - openAmount);
            }
        }

        void close() {
            swipe(0);
            // Clearing openedRow here keeps it from pointing at a row that is now closed.
            if (openedRow == this) {
                openedRow = null;
            }
        }
    }

    /**
     * 包装调用者的适配器，把每一项放进SwipeRow；数据变化的通知直接注册到原适配器上
     */
    private class SwipeAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        SwipeAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            // The old content view is passed as convertView so the caller's adapter can reuse it
            // inside the same row.
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null) {
                row = new SwipeRow(getContext());
            }
            row.bind(content, position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its change notifications reach the
            // list.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through, so ListView only hands back a SwipeRow for an item of the
            // same type.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
