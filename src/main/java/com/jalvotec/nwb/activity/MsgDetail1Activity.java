/*
 * Lists the messages of one category, page by page, in a pull-to-refresh list. Each request posts
 * the "type" extra from the category list and the current page. The reply is handled by the page
 * that request asked for: page 1 rebuilds the adapter and any later page appends to it. Refresh
 * resets page to 1, load-more advances it, and a failed later page steps it back.
 */
package com.jalvotec.nwb.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BasePullActivity;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.MsgListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作用：消息
 */
public class MsgDetail1Activity extends BasePullActivity {

    RBaseAdapter<MsgListBean.DataBean.ListBean> adapter;
    /**
     * The next page to request. The refresh and load-more handlers change it, and onErrors steps
     * it back.
     */
    int page=1;
    List<MsgListBean.DataBean.ListBean> dataList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("消息通知");
        getData();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Without a first page yet, load-more asks for page 1.
                page=adapter==null?1:page+1;
                getData();
            }
        });
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        // The category type passed in by MsgActivity, sent unchanged.
        params.put("type",getIntent().getStringExtra("type"));
        params.put("page",page+"");
        // Captured so each reply is handled by the page it was sent for, even if page changes
        // before it arrives. For example, a refresh can reset page to 1 while page 3 is still in
        // flight.
        final int askedPage=page;
        new InternetRequestUtils(this).post(params, "https://www.service.example//api/message/getlist", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // A failed later page is asked for again by the next load-more.
                if (page>1){
                    page--;
                }
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // Every "data":[ in the reply text is renamed "list":[ so the inner array binds to
                // DataBean's list. For example, {"data":{"data":[...]}} becomes
                // {"data":{"list":[...]}}, while the outer "data":{ does not match.
                String content = result.replaceAll(
                        "\"data\":\\[",
                        "\"list\":\\[");
                MsgListBean.DataBean bean=new Gson().fromJson(content, MsgListBean.class).getData();
                // Page 1 replaces the list and adapter. Later pages append, so an empty page adds
                // nothing. The page is the one this request asked for.
                if (askedPage==1){
                    dataList = bean.getList();
                    // Each row shows the item's author name, content, time and avatar directly
                    // from the list item.
                    adapter=new RBaseAdapter<MsgListBean.DataBean.ListBean>(R.layout.item_msg_detail, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, MsgListBean.DataBean.ListBean item) {
                            helper.setText(R.id.tv_name,item.getAuthor_name());
                            helper.setText(R.id.tv_content,item.getContent());
                            helper.setText(R.id.tv_time,item.getCreate_at());
                            Glide.with(MsgDetail1Activity.this).load(item.getAuthor_head()).apply(options.error(R.mipmap.about_logo)).into((CircleImageView)helper.getView(R.id.iv_head));

                        }
                    };
                    // Item clicks are registered but do nothing.
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                        }
                    });
                    setAdapter(adapter,1);
                }else {
                    // Relies on the adapter built by an earlier page-1 reply.
                    adapter.addData(bean.getList());
                }
            }
        });
    }
}
