/*
 * Builds a tabbed list of video courses from the server's course categories. onCreate binds the
 * tab strip and pager, then getData posts type "1" to the category endpoint. Each returned
 * category becomes one tab titled with its title and one FragmentSpList given its id through
 * setType. MyPageAdapter pairs the fragment and title lists by position, and the tab strip is
 * attached once the pager has its adapter. An empty or missing category list shows "暂无课程" and
 * closes the screen.
 */
package com.jalvotec.nwb.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.bean.StudyCataBean;
import com.jalvotec.nwb.fragment.FragmentSpList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tablayout.SlidingTabLayout;

// 视频列表
public class SpListActivity extends BaseActivity {

    protected SlidingTabLayout tab;
    protected ViewPager vp;
    List<String> mTab;
    ArrayList<Fragment> fragments;
    MyPageAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("视频课程");
        super.setContentView(R.layout.activity_live_list);

        // initView must run first, since the request callback uses tab and vp.
        initView();
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(params, "https://www.shop.example//api/course/getCategory", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                // Both lists are created fresh per response and filled in one loop, so tab i and
                // fragment i always describe the same category.
                mTab = new ArrayList<>();
                fragments = new ArrayList<>();
                StudyCataBean studyCataBean = new Gson().fromJson(result, StudyCataBean.class);
                List<StudyCataBean.DataBean> dataList = studyCataBean.getData();
                if (dataList != null && dataList.size() >= 1) {
                    for (int i = 0; i < dataList.size(); i++) {
                        mTab.add(dataList.get(i).getTitle());
                        FragmentSpList fragment = new FragmentSpList();
                        fragment.setType(dataList.get(i).getId());
                        fragments.add(fragment);
                    }


                    mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
                    vp.setAdapter(mAdapter);
                    // The tab strip takes its pages from the pager, so the adapter is set before
                    // setViewPager.
                    tab.setViewPager(vp);
                    // A limit of size - 1 keeps every category page alive once created, e.g. three
                    // categories give a limit of 2.
                    vp.setOffscreenPageLimit(mTab.size() - 1);

                } else {
                    showToast("暂无课程");
                    finish();
                }
            }
        });
    }

    private void initView() {
        tab = (SlidingTabLayout) findViewById(R.id.tab);
        vp = (ViewPager) findViewById(R.id.vp);
    }
}
