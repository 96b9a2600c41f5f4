/*
 * Shows a paged, pull-to-refresh list of courses from the server, filtered by a keyword and an
 * optional category. onCreateView sends the first request and wires the pull listener, and
 * refresh, load-more and setContent all end in getData, which posts the current page, keyword and
 * category. A page-1 response builds a new adapter with a fresh footer and installs it, and any
 * later page is appended to that adapter. The shared page field links each request to how its
 * response is applied, and the footer must be created on page 1 before setFootTips can write into
 * it.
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
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程列表
 */
public class FragmentSpList extends BasePullFragment {

    /**
     * One-based page index. Refresh and a new keyword reset it to 1, load-more adds one before the
     * request (or asks for page 1 while there is no adapter) and a failed later page takes it back.
     * A page-1 response replaces the list; any later page is appended.
     */
    int page = 1;
    /**
     * Stays null until the first page-1 response; onLoadMore reads null as nothing loaded yet.
     */
    RBaseAdapter<SpkListBean.DataBean.ListBean> adapter;
    /**
     * List from the latest page-1 response, handed to the adapter; the item click looks up courses
     * here by position.
     */
    List<SpkListBean.DataBean.ListBean> dataList;
    /**
     * Starts empty, so every request carries a keyword parameter even before a search.
     */
    private String content = "";
    /**
     * Category id; while null, the category_id parameter is left out of the request.
     */
    private String type;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // First load for the current page, keyword and category, so setType has to be called
        // before the view is created for the category to reach this request.
        getData();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Example: with no adapter yet the request stays on page 1; after page 1 has
                // loaded, page goes from 1 to 2.
                page = adapter == null ? 1 : page + 1;
                getData();
            }
        });

        return view;
    }

    public String getContent() {
        return content;
    }

    /**
     * A new keyword starts again from page 1. Only reloads once the fragment is attached. Before
     * that the keyword is only stored, and the first getData in onCreateView sends it.
     */
    public void setContent(String content) {
        this.content = content;
        page = 1;
        if (getContext() != null)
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
        // Page is sent as a decimal string, e.g. "3".
        map.put("page", page + "");
        map.put("keyword", content);
        // The type and is_rec values are fixed and go with every request.
        map.put("type", "1");
        map.put("is_rec", "0");
        if (type != null)
            map.put("category_id", type);
        // A new request helper is built for each call and bound to the hosting activity; the
        // handler below receives its result.
        new InternetRequestUtils(getActivity()).post(map, "https://www.shop.example//api/course/gets", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int error, String str_error) {
                // A failed later page is asked for again by the next pull.
                if (page > 1) {
                    page--;
                }
                // Both spinners are stopped because one handler serves refresh and load-more
                // alike.
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                showToast(str_error);
            }

            @Override
            public void onSuccess(String result) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                Gson gson = new Gson();

                SpkListBean bean = gson.fromJson(result, SpkListBean.class);

                // Page 1 replaces the whole list: a new adapter is built over the new data rather
                // than clearing the old one.
                if (page == 1) {
                    dataList = bean.getData().getList();
                    adapter = new RBaseAdapter<SpkListBean.DataBean.ListBean>(R.layout.item_spk, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, SpkListBean.DataBean.ListBean item) {
                            helper.setText(R.id.tv_name, item.getTitle());
                            helper.setText(R.id.tv_content, item.getDesc());
                            helper.setText(R.id.tv_price, "￥" + item.getPrice());
                            TextView tv_price1 = helper.getView(R.id.tv_price1);
                            // setFlags replaces every paint flag with strike-through alone,
                            // crossing out the old price.
                            tv_price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            helper.setText(R.id.tv_price1, "￥" + item.getOld_price());
                            // The cover is loaded with the shared image options plus the base
                            // class's transformation.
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
                            in.putExtra("id", dataList.get(position).getId());
                            startActivity(in);
                        }
                    });
                    Logger.e("count = " + String.valueOf(adapter.getFooterLayoutCount()));
                    // Earlier footers are removed first so repeated refreshes do not stack them;
                    // the foot field then points at the new footer.
                    adapter.removeAllFooterView();
                    adapter.addFooterView(getFoot());
                    setAdapter(adapter, 2);
                } else {
                    // Later pages are appended to the adapter made by the last page-1 response.
                    adapter.addData(bean.getData().getList());
                }
                // Load-more ends at the server's page count. Example: page 3 of 3 turns it off and
                // shows the end-of-list text; page 2 of 3 keeps it on.
                if (page >= bean.getData().getPages()) {
                    ptrlList.setCanLoadMore(false);
                    setFootTips(false);
                } else {
                    ptrlList.setCanLoadMore(true);
                    setFootTips(true);
                }
            }
        });
    }

    /**
     * Footer from the latest page-1 response; null until one arrives.
     */
    View foot;

    private View getFoot() {
        foot = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
        return foot;
    }

    /**
     * Writes either the pull-up-for-more hint or the end-of-list text into the current footer.
     */
    private void setFootTips(boolean hasMore) {
        TextView tv_tips = foot.findViewById(R.id.tv_tips);
        tv_tips.setText(hasMore ? "上拉加载更多数据..." : "我是有底线的...");
    }

    /**
     * Set on every pause, so only a resume after a pause refreshes; the first resume relies on the
     * load started in onCreateView.
     */
    boolean refreshOnResume = false;

    @Override
    public void onResume() {
        super.onResume();
        if (refreshOnResume) {
            refreshOnResume = false;
            // The flag is cleared first so one pause causes one refresh.
            ptrlList.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshOnResume = true;
    }
}
