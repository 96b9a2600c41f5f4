/*
 * Pages through the points-mall goods list with pull-to-refresh. onRefresh resets page to 1,
 * onLoadMore advances it, and getData fetches that page. A page-1 answer builds a new adapter over
 * its list, while later pages are appended to that adapter. Load-more is turned off once the
 * answer's current page reaches its page count, and the next refresh turns it back on.
 */
package com.jalvotec.nwb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BasePullActivity;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.JfGoodsBean;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分商城: the goods one can redeem for points, two to a row; a tap opens ExchangeActivity.
 */
public class JfShopActivity extends BasePullActivity {

    RBaseAdapter<JfGoodsBean.DataBean.ListBean> adapter;
    List<JfGoodsBean.DataBean.ListBean> dataList;
    /**
     * The page of the request in flight or the last one asked for; it goes back by one when a
     * later page fails.
     */
    int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("积分商城");
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh re-enables load-more, which a last page may have turned off.
                ptrlList.setCanLoadMore(true);
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Without a first page yet, load-more asks for page 1.
                page = adapter == null ? 1 : page + 1;
                getData();
            }
        });
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        new InternetRequestUtils(this).post(params, "https://www.app.example/api/integral_mall/get_goods_list", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // Both spinners are stopped, whichever of refresh or load-more started the
                // request.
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
                JfGoodsBean.DataBean data = new Gson().fromJson(response, JfGoodsBean.class).getData();
                // A first page replaces the list and adapter, for example after a refresh, rather
                // than adding to the old rows.
                if (page == 1) {
                    dataList = data.getList();
                    adapter = new RBaseAdapter<JfGoodsBean.DataBean.ListBean>(R.layout.item_goods, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, JfGoodsBean.DataBean.ListBean item) {
                            helper.setText(R.id.tv_title, item.getTitle())
                                    .setText(R.id.tv_price, item.getIntegral() + "积分")
                                    .setText(R.id.tv_num, "库存" + item.getNum());
                            Glide.with(JfShopActivity.this).load(item.getImg()).apply(options).into((ImageView) helper.getView(R.id.iv_img));
                        }
                    };
                    adapter.setOnItemClickListener((a, view, position) -> {
                        // The row's goods are looked up in dataList, the list the first page
                        // brought.
                        JfGoodsBean.DataBean.ListBean goods = dataList.get(position);
                        // ExchangeActivity is handed the goods' id, title, image, stock and points
                        // price as extras.
                        Intent intent = new Intent(JfShopActivity.this, ExchangeActivity.class);
                        intent.putExtra("id", goods.getId());
                        intent.putExtra("title", goods.getTitle());
                        intent.putExtra("img", goods.getImg());
                        intent.putExtra("num", goods.getNum());
                        intent.putExtra("integral", goods.getIntegral());
                        startActivity(intent);
                    });
                    setAdapter(adapter, 2);
                } else {
                    adapter.addData(data.getList());
                }
                // For example, current 3 of pages 3 stops load-more, while current 2 of 3 keeps it
                // on.
                if (data.getCurrent() >= data.getPages()) {
                    ptrlList.setCanLoadMore(false);
                }
            }
        });
    }
}
