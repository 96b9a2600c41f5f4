/*
 * Shows a paged list of VR school tours. The first request runs on create. Pull-to-refresh resets
 * `page` to 1 and reloads, while load-more moves to the next page. A page-1 response replaces the
 * list and builds a new adapter. A later page is appended to the existing adapter. Tapping an item
 * opens its URL in HTMLBrowserActivity.
 */
package com.jalvotec.nwb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BasePullActivity;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.VrListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VrListActivity extends BasePullActivity {
    //当前页数
    int page = 1;
    /**
     * Null until the first page-1 response arrives. onLoadMore checks it to decide whether a next
     * page makes sense yet.
     */
    RBaseAdapter<VrListBean.DataBean> adapter;
    /**
     * Replaced by each page-1 response. Item clicks look up the tapped row by position in this
     * list.
     */
    List<VrListBean.DataBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("VR逛名校");
        // The first load uses the initial page value of 1, before the pull listener is attached.
        getData();
        //初始化上下拉刷新数据
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request, so after two load-mores page is 3 and "3" is
                // sent. Without a first page yet, load-more asks for page 1.
                page = adapter == null ? 1 : page + 1;
                getData();
            }
        });

    }

    public void getData() {
        Map<String, String> params = new HashMap<>();
        // The page number is sent as a decimal string.
        params.put("page", "" + page);
        new InternetRequestUtils(this).post(params, "https://www.app-server.example/api/postbar/school", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // Both indicators are stopped, since the callback does not know whether a refresh
                // or a load-more started the request.
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // A failed later page is asked for again by the next load-more.
                if (page > 1) page--;
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                VrListBean vrListBean = new Gson().fromJson(response, VrListBean.class);
                // Page 1 covers both the first load and a refresh, so the whole list and adapter
                // are rebuilt.
                if (page == 1) {
                    dataList = vrListBean.getData();
                    adapter = new RBaseAdapter<VrListBean.DataBean>(R.layout.item_vr, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, VrListBean.DataBean item) {
                            // Each row loads its image with the shared options plus a
                            // GlideRoundTransform, and shows the title.
                            Glide.with(VrListActivity.this).load(item.getImg()).apply(options.transform(new GlideRoundTransform())).into((ImageView) helper.getView(R.id.iv_img));
                            helper.setText(R.id.tv_name, item.getTitle());
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(VrListActivity.this, HTMLBrowserActivity.class);
                            // The detail screen receives the tapped item's URL under the "Url"
                            // extra.
                            intent.putExtra("Url", dataList.get(position).getUrl());
                            startActivity(intent);
                        }
                    });
                    setAdapter(adapter, 1);
                } else {
                    // Later pages only append rows, so the current scroll position and earlier
                    // items are kept.
                    adapter.addData(vrListBean.getData());
                }
            }
        });
    }
}
