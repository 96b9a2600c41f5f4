/*
 * Shows orders in four swipeable tabs, each a FragmentOrder filtered by a type value. onCreate
 * sets the title and finds the tab strip and pager. getData then builds the titles and fragments
 * in matching order, attaches them to the pager and opens the tab given by the pos extra.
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
import com.jalvotec.nwb.fragment.FragmentOrder;

import java.util.ArrayList;
import java.util.List;

import tablayout.SlidingTabLayout;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

    protected SlidingTabLayout tab;
    protected ViewPager vp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_order);
        actionbar.setCenterText("订单中心");
        initView();
        getData();
    }

    MyPageAdapter mAdapter;
    List<String> mTab;
    ArrayList<Fragment> fragments;

    @Override
    public void onClick(View view) {

    }

    private void initView() {

        tab = (SlidingTabLayout) findViewById(R.id.tab);
        vp = (ViewPager) findViewById(R.id.vp);
    }

    private void getData() {
        // Titles and fragments are paired by index, so their add order must match: title 0 goes
        // with type "-1", 1 with "0", 2 with "1" and 3 with "2".
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();
        mTab.add("全部");
        mTab.add("待付款");
        mTab.add("已完成");
        mTab.add("已关闭");
        FragmentOrder fragmentOrder = new FragmentOrder();
        fragmentOrder.setType("-1");
        FragmentOrder fragmentOrder1 = new FragmentOrder();
        fragmentOrder1.setType("0");
        FragmentOrder fragmentOrder2 = new FragmentOrder();
        fragmentOrder2.setType("1");
        FragmentOrder fragmentOrder3 = new FragmentOrder();
        fragmentOrder3.setType("2");
        fragments.add(fragmentOrder);
        fragments.add(fragmentOrder1);
        fragments.add(fragmentOrder2);
        fragments.add(fragmentOrder3);
        mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        // The strip is bound only after the pager has its adapter, so it can read the pages from
        // it.
        tab.setViewPager(vp);
        // With four tabs the limit is 3, so every page stays alive once created instead of being
        // rebuilt on each swipe.
        vp.setOffscreenPageLimit(mTab.size() - 1);
        // The tab to open comes from the pos extra, which defaults to 0 (the first tab) when
        // absent.
        vp.setCurrentItem(getIntent().getIntExtra("pos", 0));
    }
}
