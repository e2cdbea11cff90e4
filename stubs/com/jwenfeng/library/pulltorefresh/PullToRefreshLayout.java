// Stand-in for the PullToRefresh library's layout (com.jwenfeng.library.pulltorefresh), which is not
// served here. Own small code written from the app's callers (the paged list screens): a FrameLayout
// around one scrolling child (ListView, RecyclerView or ScrollView). A drag down while the child
// cannot scroll further up calls the listener's refresh(); a drag up while the child cannot scroll
// further down calls loadMore(). Until the screen calls finishRefresh()/finishLoadMore(), further
// pulls call nothing.
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullToRefreshLayout extends FrameLayout {

    /** How far (in dp) a pull must go before it counts when the finger is lifted. */
    private static final int PULL_DISTANCE_DP = 50;

    private BaseRefreshListener refreshListener;
    private final int touchSlop;
    private final float pullDistance;
    private float downY;
    /** +1 while a pull down is being dragged, -1 for a pull up, 0 otherwise. */
    private int pullDirection;
    private boolean refreshing;
    private boolean loadingMore;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setRefreshListener(BaseRefreshListener listener) {
        refreshListener = listener;
    }

    /** Ends the refresh started by a pull down; the next pull down calls refresh() again. */
    public void finishRefresh() {
        refreshing = false;
    }

    /** Ends the loading started by a pull up; the next pull up calls loadMore() again. */
    public void finishLoadMore() {
        loadingMore = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                pullDirection = directionOf(ev.getY() - downY);
                return pullDirection != 0;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The child did not take the touch (e.g. an empty list): follow the gesture here.
                downY = ev.getY();
                pullDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pullDirection == 0) {
                    pullDirection = directionOf(ev.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (pullDirection > 0 && dy >= pullDistance) {
                    startRefresh();
                } else if (pullDirection < 0 && -dy >= pullDistance) {
                    startLoadMore();
                }
                pullDirection = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                pullDirection = 0;
                return true;
            default:
                return true;
        }
    }

    /** +1 for a pull down at the top, -1 for a pull up at the bottom, 0 when the child scrolls. */
    private int directionOf(float dy) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (dy > touchSlop && (child == null || !child.canScrollVertically(-1))) {
            return 1;
        }
        if (dy < -touchSlop && (child == null || !child.canScrollVertically(1))) {
            return -1;
        }
        return 0;
    }

    private void startRefresh() {
        if (refreshing || loadingMore || refreshListener == null) {
            return;
        }
        refreshing = true;
        refreshListener.refresh();
    }

    private void startLoadMore() {
        if (refreshing || loadingMore || refreshListener == null) {
            return;
        }
        loadingMore = true;
        refreshListener.loadMore();
    }
}
