/*
 * List screen base: after BaseActivity builds the frame, it places base_pull_layout in the content
 * area and keeps the refresh layout and its RecyclerView. Subclasses then only hand over an
 * adapter.
 */
package com.jalvotec.nwb.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvotec.nwb.R;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;

/**
 * A list screen: its page is a pull-to-refresh list, ready when onCreate returns.
 */
public class BasePullActivity extends BaseActivity {

    protected PullToRefreshLayout ptrlList;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through BaseActivity's setContentView, which clears the content frame first;
        // calling setContentView again later would remove this list and leave ptrlList pointing at
        // detached views.
        super.setContentView(R.layout.base_pull_layout);
        ptrlList = findViewById(R.id.ptrl_list);
        recyclerView = findViewById(R.id.rv_list);
    }

    public void setAdapter(BaseQuickAdapter adapter, int spanCount) {
        // A spanCount of 1 gives a single-column list; larger values give a grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        recyclerView.setAdapter(adapter);
    }
}
