/*
 * Loads the live-course categories from the server and builds one swipeable tab page for each
 * category. onCreate sets the title and layout, then binds the tab strip and pager in initView
 * before getData posts the request. That order matters because the success callback attaches the
 * adapter to those views. On success the category titles and FragmentLiveList pages are built in
 * matching order and handed to MyPageAdapter; an empty result closes the screen.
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
import com.jalvotec.nwb.fragment.FragmentLiveList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tablayout.SlidingTabLayout;

/**
 * Use：直播课程列表
 */
public class LiveListActivity extends BaseActivity{
    protected SlidingTabLayout tab;
    protected ViewPager vp;
    ArrayList<Fragment> fragments;
    List<String> mTab;
    MyPageAdapter mAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("直播课程");
        super.setContentView(R.layout.activity_live_list);
        initView();
        getData();
    }

    /**
     * Posts type=2 to the category endpoint. An error only shows the server message and leaves the
     * pager empty.
     */
    private void getData(){
        Map<String,String> map = new HashMap<>();
        map.put("type","2");
        new InternetRequestUtils(this)
                .post(map, "https://www.app-host.example//api/course/getCategory", new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String message) {
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // Both lists are rebuilt on every success. Index i of mTab always labels
                        // index i of fragments, because the loop fills them together.
                        mTab = new ArrayList<>();
                        fragments = new ArrayList<>();

                        Gson gson = new Gson();
                        StudyCataBean bean = gson.fromJson(response,StudyCataBean.class);
                        List<StudyCataBean.DataBean> data = bean.getData();
                        if(data != null && data.size()  >= 1) {
                            for (int i = 0; i < data.size(); i++) {
                                mTab.add(data.get(i).getTitle());
                                FragmentLiveList fragment = new FragmentLiveList();
                                // Each page gets its category id, so page i lists the courses of
                                // category i.
                                fragment.setType(data.get(i).getId());
                                fragments.add(fragment);
                            }
                            mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
                            vp.setAdapter(mAdapter);
                            tab.setViewPager(vp);
                            // Keeps every page besides the visible one alive. With 3 categories
                            // the limit is 2, so no page is torn down while swiping. With one
                            // category the value is 0, which ViewPager raises to its minimum of 1.
                            vp.setOffscreenPageLimit(mTab.size() - 1);
                        } else {
                            // A null or empty category list shows a toast and closes the activity
                            // instead of showing an empty pager.
                            showToast("暂无课程");
                            finish();
                        }
                    }
                });
    }

    private void initView(){
        tab = findViewById(R.id.tab);
        vp = findViewById(R.id.vp);
    }
}
