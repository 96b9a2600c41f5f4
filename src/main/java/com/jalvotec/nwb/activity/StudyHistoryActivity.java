/*
 * Shows the study history as three swipeable tabs, each a FragmentXxHistorykList given a type
 * code. onCreate binds the tab strip and the pager, then getData builds the titles and the
 * fragments in matching order and hands both lists to one pager adapter.
 */
package com.jalvotec.nwb.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.fragment.FragmentXxHistorykList;

import java.util.ArrayList;
import java.util.List;

import tablayout.SlidingTabLayout;

public class StudyHistoryActivity extends BaseActivity implements View.OnClickListener {


    protected SlidingTabLayout tab;
    protected ViewPager vp;
    ArrayList<Fragment> fragments;
    MyPageAdapter mAdapter;
    List<String> mTab;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        actionbar.setCenterText("学习记录");
        initView();
        getData();
    }

    private void initView() {
        tab = findViewById(R.id.tab);
        vp = findViewById(R.id.vp);
    }


    private void getData() {
        // Titles and fragments are matched by index, so the two lists must stay the same length
        // and order. The type codes do not follow numeric order: the first tab gets "2", the
        // second "1" and the third "3".
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();
        mTab.add("直播课程");
        mTab.add("视频课程");
        mTab.add("线下课程");

        FragmentXxHistorykList fragment1 = new FragmentXxHistorykList();
        fragment1.setType("2");
        fragments.add(fragment1);

        FragmentXxHistorykList fragment = new FragmentXxHistorykList();
        fragment.setType("1");
        fragments.add(fragment);

        FragmentXxHistorykList fragment2 = new FragmentXxHistorykList();
        fragment2.setType("3");
        fragments.add(fragment2);

        mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);


        // This comes after setAdapter so that the tab strip can read the adapter's page titles.
        tab.setViewPager(vp);
        // With three tabs the limit is 2, which keeps every fragment alive so switching tabs does
        // not rebuild them.
        vp.setOffscreenPageLimit(mTab.size() - 1);
        // The caller can pick the starting tab with the "pos" extra; without it the first tab,
        // index 0, opens.
        vp.setCurrentItem(getIntent().getIntExtra("pos", 0));
    }

    @Override
    public void onClick(View v) {

    }


}
