/*
 * Lays out a header above and a footer below one content child, and shifts all three together by
 * one signed offset. Touches pass through until a vertical move past the touch slop begins at the
 * content's edge. From then on the views follow half the finger's movement, clamped to three
 * indicator heights. On release, the header or footer either stays open at one indicator height
 * while the listener is told, or animates back to zero. The finish methods close it again, and a
 * non-idle state blocks new pulls meanwhile.
 */
package com.obvotra.glib.widget.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wraps one scrolling child (a RecyclerView or a ScrollView). Pulling down while the child is at
 * its top, past the header height, starts a refresh; pulling up while it is at its bottom starts
 * a load-more, when that is enabled. The listener is told, and the header or footer stays open
 * until finishRefresh() or finishLoadMore() is called.
 */
public class PullToRefreshLayout extends ViewGroup {

    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private final TextView header;
    private final TextView footer;
    /**
     * 50dp in px. It is the height of both the header and the footer, the pull distance that
     * triggers an action, and the open position while one runs.
     */
    private final int indicatorHeight;
    private final int touchSlop;

    private OnPullRefreshListener onPullRefreshListener;
    private boolean canRefresh = true;
    private boolean canLoadMore = true;
    /**
     * Any state other than idle stops shouldStartPull from starting a new pull until the matching
     * finish call.
     */
    private int state = STATE_IDLE;

    /** Content offset: positive when pulled down, negative when pulled up. */
    private int offset = 0;
    /**
     * Where the gesture went down. The total movement from here decides whether a pull starts and
     * in which direction.
     */
    private float downY;
    /**
     * The previous move's position, so each move adds only its own increment to the offset.
     */
    private float lastY;
    private boolean dragging = false;
    /**
     * Fixed when the pull starts, and from then on chooses which side the offset is clamped to.
     */
    private boolean pullDown;
    private ValueAnimator animator;
    /**
     * The offset the latest animation heads for. The finish methods check it so they still close
     * when an opening animation has not yet moved the offset.
     */
    private int animTarget = 0;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorHeight = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = createIndicator(context, "下拉刷新");
        footer = createIndicator(context, "上拉加载更多");
        // Header and footer are the first two children, and getContent skips them by identity
        // rather than by index.
        addView(header);
        addView(footer);
    }

    private TextView createIndicator(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setText(text);
        return textView;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener onPullRefreshListener) {
        this.onPullRefreshListener = onPullRefreshListener;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * Opens the header and calls the listener's onRefresh() right away.
     */
    public void autoRefresh() {
        // Does the same as a pull released past the trigger, only without a gesture.
        state = STATE_REFRESHING;
        header.setText("正在刷新...");
        animateTo(indicatorHeight);
        if (onPullRefreshListener != null) {
            onPullRefreshListener.onRefresh();
        }
    }

    public void finishRefresh() {
        // Resets only a refresh, so calling this during a load-more leaves the load running.
        // During a load the offset is negative, so no close happens either.
        if (state == STATE_REFRESHING) {
            state = STATE_IDLE;
        }
        // While a finger is down the drag owns the offset, and release() settles it later.
        if (!dragging && (offset > 0 || animTarget > 0)) {
            animateTo(0);
        }
    }

    public void finishLoadMore() {
        if (state == STATE_LOADING) {
            state = STATE_IDLE;
        }
        if (!dragging && (offset < 0 || animTarget < 0)) {
            animateTo(0);
        }
    }

    /**
     * Returns the first child that is neither indicator, or null when there is none. Any further
     * children are ignored.
     */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View content = getContent();
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            // Takes an exact size as given; otherwise it wraps the content plus padding.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                width = content.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
            }
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height = content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            }
        }
        // Both indicators are always as wide as this layout and exactly indicatorHeight tall.
        int indicatorWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int indicatorHeightSpec = MeasureSpec.makeMeasureSpec(indicatorHeight, MeasureSpec.EXACTLY);
        header.measure(indicatorWidthSpec, indicatorHeightSpec);
        footer.measure(indicatorWidthSpec, indicatorHeightSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // At offset 0 the header sits just above the top edge and the footer just below the bottom
        // edge, both out of view. Applying the offset here keeps a layout pass during a drag
        // consistent with moveTo.
        header.layout(0, offset - indicatorHeight, width, offset);
        footer.layout(0, height + offset, width, height + offset + indicatorHeight);
        View content = getContent();
        if (content != null) {
            int left = getPaddingLeft();
            int top = getPaddingTop() + offset;
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
    }

    /**
     * Whether a vertical move of dy should start a pull: down at the content's top, or up at its
     * bottom.
     */
    private boolean shouldStartPull(float dy) {
        View content = getContent();
        // No pull starts while a refresh or load runs, without content, or for a move within the
        // touch slop.
        if (state != STATE_IDLE || content == null || Math.abs(dy) <= touchSlop) {
            return false;
        }
        pullDown = dy > 0;
        if (pullDown) {
            // The content cannot scroll up any further, meaning it is at its top.
            return canRefresh && !content.canScrollVertically(-1);
        }
        return canLoadMore && !content.canScrollVertically(1);
    }

    private void startDrag(float y) {
        dragging = true;
        lastY = y;
        if (animator != null) {
            // Stops an open or close animation so it no longer moves the views under the finger.
            // The drag continues from the current offset.
            animator.cancel();
        }
        animTarget = 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepts only once a pull starts, so earlier moves reach the content and it
                // scrolls normally. After that, the rest of the gesture comes to onTouchEvent.
                if (!dragging && shouldStartPull(ev.getY() - downY)) {
                    startDrag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                // Claims the gesture when no child consumed the down, so later moves still arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // For gestures that arrive here without passing through interception, the pull has
                // to be detected here as well.
                if (!dragging) {
                    if (!shouldStartPull(ev.getY() - downY)) {
                        return true;
                    }
                    startDrag(ev.getY());
                }
                // Half of the finger's movement, so the pull feels resisted.
                int target = offset + (int) ((ev.getY() - lastY) / 2);
                // For example, a 40px finger move shifts the offset by 20px.
                lastY = ev.getY();
                if (pullDown) {
                    // Keeps a down pull between 0 and three indicator heights so it cannot cross
                    // to the footer side. At 150px indicators the limit is 450, and the hint
                    // switches at 150.
                    target = Math.max(0, Math.min(target, indicatorHeight * 3));
                    header.setText(target >= indicatorHeight ? "释放立即刷新" : "下拉刷新");
                } else {
                    target = Math.min(0, Math.max(target, -indicatorHeight * 3));
                    footer.setText(-target >= indicatorHeight ? "释放立即加载" : "上拉加载更多");
                }
                moveTo(target);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a pull that actually started gets settled; a plain tap does nothing.
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
        }
        return true;
    }

    private void release() {
        // The offset's sign tells which side was pulled, and only a pull of at least one indicator
        // height triggers an action.
        if (offset >= indicatorHeight) {
            state = STATE_REFRESHING;
            header.setText("正在刷新...");
            animateTo(indicatorHeight);
            if (onPullRefreshListener != null) {
                onPullRefreshListener.onRefresh();
            }
        } else if (-offset >= indicatorHeight) {
            state = STATE_LOADING;
            footer.setText("正在加载...");
            animateTo(-indicatorHeight);
            if (onPullRefreshListener != null) {
                onPullRefreshListener.onLoadMore();
            }
        } else {
            animateTo(0);
        }
    }

    private void moveTo(int target) {
        // Shifts every child by the difference instead of laying out again, so each drag or
        // animation frame stays cheap.
        int delta = target - offset;
        offset = target;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(delta);
        }
        invalidate();
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animTarget = target;
        // Animates from the current offset over 200ms, e.g. from 120 to 0, with each frame applied
        // through moveTo.
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
