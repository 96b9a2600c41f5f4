/*
 * Shows the user's collections as two swipeable pages, collected posts first and collected courses
 * second, with a sliding tab strip bound to the pager; the tab titles follow the same order as the
 * fragment list.
 */
package com.jalvotec.nwb.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.fragment.FragmentScPosting;
import com.jalvotec.nwb.fragment.FragmentSubject;
import com.obvotra.glib.adapter.MyPageAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import tablayout.SlidingTabLayout;

/**
 * 我的收藏, from the user centre: the collected posts and the collected courses as two tabs.
 */
public class ScActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_order layout, which supplies the vp pager and tab strip ids read
        // below.
        setContentView(R.layout.activity_order);
        actionbar.setCenterText("我的收藏");
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new FragmentScPosting());
        fragments.add(new FragmentSubject());
        ViewPager vp = findViewById(R.id.vp);
        // The titles list must match the fragments list index for index, because the adapter pairs
        // them by position.
        vp.setAdapter(new MyPageAdapter(getSupportFragmentManager(), fragments, Arrays.asList("帖子", "课程")));
        ((SlidingTabLayout) findViewById(R.id.tab)).setViewPager(vp);
    }
}
