/*
 * Hosts three collection lists for live, video and offline courses in a swipeable pager with a tab
 * strip. onCreateView finds the tab and pager views, then getData builds the title list and the
 * fragment list side by side, so the title at each index names the fragment at that index. Each
 * child fragment gets a type code before it goes into the pager adapter.
 */
package com.jalvotec.nwb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import tablayout.SlidingTabLayout;

/**
 * 课程收藏分类页
 */
public class FragmentSubject extends BaseFragment implements View.OnClickListener {

    protected SlidingTabLayout tab;
    protected ViewPager vp;

    List<String> mTab;

    MyPageAdapter mAdapter;

    ArrayList<Fragment> fragments;
    FragmentLiveSc fragmentLiveSc;
    FragmentSpSc fragmentSpSc;
    FragmentXxkSc fragmentXxkSc;

    View rootView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the view is returned to the fragment framework from
        // onCreateView.
        rootView = inflater.inflate(R.layout.fragment_subject,null);

        initView(rootView);

        // Has to run after initView, since it uses vp and tab.
        getData();

        return rootView;
    }

    @Override
    public void onClick(View view) {

    }

    private void initView(View view){
        tab = view.findViewById(R.id.tab);
        vp = view.findViewById(R.id.vp);
    }

    private void getData() {
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();
        mTab.add("直播课");
        mTab.add("视频课");
        mTab.add("线下课");
        fragmentLiveSc = new FragmentLiveSc();
        // Each child gets its type code before the pager creates its view.
        fragmentLiveSc.setType("2");
        fragments.add(fragmentLiveSc);
        fragmentSpSc = new FragmentSpSc();
        fragmentSpSc.setType("1");
        fragments.add(fragmentSpSc);
        fragmentXxkSc = new FragmentXxkSc();
        fragmentXxkSc.setType("3");
        fragments.add(fragmentXxkSc);

        // The child fragment manager makes the three pages belong to this fragment.
        mAdapter = new MyPageAdapter(getChildFragmentManager(),fragments,mTab);
        vp.setAdapter(mAdapter);
        // The tab strip is bound after the adapter is set so it can read the page titles.
        tab.setViewPager(vp);
        // With three pages the limit is 2, so every page stays created while switching tabs.
        vp.setOffscreenPageLimit(mTab.size()-1);

    }
}
