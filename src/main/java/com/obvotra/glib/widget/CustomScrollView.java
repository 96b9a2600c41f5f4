/*
 * Passes every scroll position change on to one optional callback, after ScrollView's own handling
 * has run.
 */
package com.obvotra.glib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position changes to a callback.
 */
public class CustomScrollView extends ScrollView {

    private Callbacks callbacks;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passing null stops the reports.
     */
    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            callbacks.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Receives the new and old horizontal (l) and vertical (t) scroll offsets in px, as
     * View.onScrollChanged supplies them.
     */
    public interface Callbacks {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
