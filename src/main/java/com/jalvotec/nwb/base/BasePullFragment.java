/*
 * Fragment counterpart of the list screen base: onCreateView inflates base_pull_layout and keeps
 * its refresh layout and RecyclerView. setAdapter then attaches the caller's adapter with a grid
 * of the given width.
 */
package com.jalvotec.nwb.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvotec.nwb.R;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;

/**
 * A list fragment: super.onCreateView inflates the pull-to-refresh list and sets ptrlList.
 */
public class BasePullFragment extends BaseFragment {

    protected PullToRefreshLayout ptrlList;
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot set to false, because the fragment manager adds the returned
        // view to the container itself.
        View view = inflater.inflate(R.layout.base_pull_layout, container, false);
        // Both fields are set only here, so setAdapter works only after onCreateView; a subclass
        // that overrides onCreateView must call super and return that view.
        ptrlList = view.findViewById(R.id.ptrl_list);
        recyclerView = view.findViewById(R.id.rv_list);
        return view;
    }

    public void setAdapter(BaseQuickAdapter adapter, int spanCount) {
        // Uses the host activity as the layout manager's context.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        recyclerView.setAdapter(adapter);
    }
}
