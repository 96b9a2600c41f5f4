/*
 * The callbacks PullToRefreshLayout makes when a refresh or a load-more starts, from a released
 * pull or autoRefresh.
 */
package com.obvotra.glib.widget.pulltorefresh;

public interface OnPullRefreshListener {

    void onRefresh();

    void onLoadMore();
}
