package com.jalvotec.nwb;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;

/**
 * Test support for list screens: a row once it is laid out, and a finger pulling a list up at its end.
 */
public final class Lists {

    private Lists() {
    }

    /** The view of row pos, waiting until the list has laid it out (asking again if a new page replaced the rows). */
    public static View row(RecyclerView list, int pos) {
        Stand.waitFor(() -> {
            list.scrollToPosition(pos);
            return list.findViewHolderForAdapterPosition(pos) != null;
        });
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Scrolls the layout's list to its end and drags it up by two footer heights, as a finger asking for more
     * (a list whose first page never came has no adapter and nothing to scroll).
     */
    public static void pullUp(PullToRefreshLayout layout) {
        RecyclerView list = (RecyclerView) layout.getChildAt(layout.getChildCount() - 1);
        if (list.getAdapter() != null) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        }
        Stand.waitFor(() -> !list.canScrollVertically(1));
        long t = SystemClock.uptimeMillis();
        int[] ys = {400, 300, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
        }
    }

    /** Pulls up once without a network and once with it; the page that failed must then make the list rows long. */
    public static void pullUpAfterAFailure(PullToRefreshLayout layout, int rows) {
        RecyclerView list = (RecyclerView) layout.getChildAt(layout.getChildCount() - 1);
        Stand.offline();
        pullUp(layout);
        Stand.online();
        pullUp(layout);
        Stand.waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == rows);
    }
}
