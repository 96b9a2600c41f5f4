/*
 * Shows the current user's collected courses as a paged, pull-to-refresh list. onCreateView sends
 * the first request and wires the pull listener, and refresh, load-more and setContent all call
 * getData, which posts only the page and a fixed type. A page-1 response builds and installs a new
 * adapter over the returned list, and later pages are appended to it. The shared page field
 * decides both what is requested and whether the response replaces or extends the list.
 */
package com.jalvotec.nwb.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.activity.SpkDetail1Activity;
import com.jalvotec.nwb.base.BasePullFragment;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.SpkListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点播收藏
 */
public class FragmentSpSc extends BasePullFragment {

    /**
     * One-based page index. It is reset to 1 on refresh and incremented before each load-more
     * request, and a failed later page takes it back.
     */
    int page = 1;
    /**
     * Stays null until the first page-1 response; onLoadMore treats null as nothing loaded yet.
     */
    RBaseAdapter<SpkListBean.DataBean.ListBean> adapter;
    /**
     * List from the latest page-1 response; item clicks look up courses here by position.
     */
    List<SpkListBean.DataBean.ListBean> dataList;
    /**
     * Keyword stored by setContent; it starts as an empty string.
     */
    private String content = "";
    /**
     * Category code set by the hosting pager before the fragment is shown.
     */
    private String type ;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The first load uses page 1; until it has built the adapter, load-more asks for page 1.
        getData();
        // Refresh and load-more reuse getData and differ only in the page they set first.
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Example: after page 1 has loaded, page goes from 1 to 2; with no adapter it
                // stays on 1.
                page = adapter == null ? 1 : page + 1;
                getData();
            }
        });

        return view;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        // Reloads only once the fragment is attached; before that the value is just stored.
        if(getContext()!=null)
            getData();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        // Only the page and a fixed type are posted; the request needs no other parameters.
        map.put("page", page + "");
        map.put("type", "1");
        // A new request helper is built per call and bound to the hosting activity.
        new InternetRequestUtils(getActivity()).post(map, "https://www.shop.example/api/course/myCollection", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int error, String str_error) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // A failed later page is asked for again by the next load-more.
                if (page > 1) page--;
                showToast(str_error);
            }

            @Override
            public void onSuccess(String result) {
                // Both spinners are stopped since one handler serves refresh and load-more.
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                Gson gson = new Gson();

                SpkListBean bean = gson.fromJson(result, SpkListBean.class);

                // Page 1 builds a new adapter over the new list instead of clearing the old one.
                if (page == 1) {
                    dataList = bean.getData().getList();
                    adapter = new RBaseAdapter<SpkListBean.DataBean.ListBean>(R.layout.item_spk, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, SpkListBean.DataBean.ListBean item) {
                            helper.setText(R.id.tv_name, item.getTitle());
                            helper.setText(R.id.tv_content, item.getDesc());
                            helper.setText(R.id.tv_price, "￥"+item.getPrice());
                            TextView tv_price1 = helper.getView(R.id.tv_price1);
                            // setFlags replaces every paint flag with strike-through alone,
                            // crossing out the old price.
                            tv_price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            helper.setText(R.id.tv_price1,"￥"+item.getOld_price());
                            Glide.with(getActivity())
                                    .load(item.getCover())
                                    .apply(options.transform(getTransformation()))
                                    .into((ImageView) helper.getView(R.id.iv_img));
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent in = new Intent(getActivity(), SpkDetail1Activity.class);
                            // Passes the id of the course at the tapped position to the detail
                            // screen.
                            in.putExtra("id",dataList.get(position).getId());
                            startActivity(in);
                        }
                    });
                    setAdapter(adapter,2);
                } else {
                    // Later pages are appended to the adapter from the last page-1 response.
                    adapter.addData(bean.getData().getList());
                }
            }
        });
    }

    /**
     * Set on every pause, so only a resume after a pause refreshes; the first resume relies on the
     * load in onCreateView.
     */
    boolean refreshOnResume = false;

    @Override
    public void onResume() {
        super.onResume();
        if (refreshOnResume) {
            refreshOnResume = false;
            // The flag is cleared first so one pause leads to one refresh.
            ptrlList.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshOnResume = true;
    }
}
