/*
 * Builds a tabbed screen of offline course categories. One request with type "3" returns the
 * category list. Each category becomes a tab title and a FragmentXxkList page that receives the
 * category id. The lists are kept in matching order. If the list is null or empty, the screen
 * shows a toast and closes.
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
import com.jalvotec.nwb.fragment.FragmentXxkList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tablayout.SlidingTabLayout;

/*
线下课
 */
public class XxkListActivity extends BaseActivity {
    protected SlidingTabLayout tab;
    protected ViewPager vp;

    /**
     * mTab and fragments are filled in step, so the title at index i belongs to the fragment at
     * index i.
     */
    List<String> mTab;
    MyPageAdapter mAdapter;
    ArrayList<Fragment> fragments;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("线下课程");
        // Reuses the live-list layout, which supplies the tab and vp views.
        super.setContentView(R.layout.activity_live_list);
        initView();
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        // Asks for categories of type "3".
        params.put("type", "3");
        new InternetRequestUtils(this).post(params, "https://www.app-server.example//api/course/getCategory", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                // Both lists are created anew on each success, so titles from an earlier response
                // are not carried over.
                mTab = new ArrayList<>();
                fragments = new ArrayList<>();
                StudyCataBean studyCataBean = new Gson().fromJson(response, StudyCataBean.class);
                List<StudyCataBean.DataBean> dataList = studyCataBean.getData();
                if (dataList == null || dataList.size() < 1) {
                    showToast("暂无课程");
                    // With no categories there is nothing to page through, so the activity closes
                    // after the toast.
                    finish();
                    return;
                }
                for (int i = 0; i < dataList.size(); i++) {
                    mTab.add(dataList.get(i).getTitle());
                    FragmentXxkList fragmentXxkList = new FragmentXxkList();
                    // Each page receives its category's id, which it keeps for its own loading.
                    fragmentXxkList.setType(dataList.get(i).getId());
                    fragments.add(fragmentXxkList);
                }
                mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
                vp.setAdapter(mAdapter);
                // The tab strip is attached only after the pager has its adapter.
                tab.setViewPager(vp);
                // Keeps every page alive: with 4 categories the limit is 3, so all four fragments
                // stay in memory. ViewPager raises a limit below 1 to 1.
                vp.setOffscreenPageLimit(mTab.size() - 1);
            }
        });

    }


    private void initView() {
        tab = (SlidingTabLayout) findViewById(R.id.tab);
        vp = (ViewPager) findViewById(R.id.vp);
    }
}
