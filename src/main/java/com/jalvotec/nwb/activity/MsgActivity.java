/*
 * Lists message categories, each showing its latest message, in the pull-to-refresh list from
 * BasePullActivity. getData posts with no parameters. On page 1 it builds a new adapter over the
 * returned list, and on other pages it appends. Load-more is switched off on the list, and refresh
 * resets page to 1 before reloading. Tapping a category opens MsgDetail1Activity with that
 * category's type.
 */
package com.jalvotec.nwb.activity;

import android.content.Intent;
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
import com.jalvotec.nwb.bean.MsgTypeBean;

import java.util.HashMap;
import java.util.List;

/**
 * 作用：消息
 */
public class MsgActivity extends BasePullActivity {

    RBaseAdapter<MsgTypeBean.DataBean> adapter;
    /**
     * page is never sent to the server. It only decides in onSuccess whether the reply replaces
     * the adapter or is appended to it.
     */
    int page=1;
    /**
     * The list returned by the page-1 reply, handed to the adapter and read by the click handler
     * by position.
     */
    List<MsgTypeBean.DataBean> dataList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("消息通知");
        getData();
        // Load-more is disabled even though onLoadMore below is defined, since the request carries
        // no page number.
        ptrlList.setCanLoadMore(false);
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                getData();
            }

            @Override
            public void onLoadMore() {
                page++;
                getData();
            }
        });
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        new InternetRequestUtils(this).post(params, "https://www.service.example//api/message/get_types", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // Both finish calls run on error and on success, so the indicator stops whichever
                // gesture started the request.
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                MsgTypeBean bean=new Gson().fromJson(result, MsgTypeBean.class);
                // Page 1 replaces dataList and creates a new adapter, so a refresh drops the old
                // rows rather than adding to them.
                if (page==1){
                    dataList = bean.getData();
                    adapter=new RBaseAdapter<MsgTypeBean.DataBean>(R.layout.item_msg, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper,MsgTypeBean.DataBean item) {
                            helper.setText(R.id.tv_name,item.getType_text());
                            // Each item needs a last_message, which supplies the content, the time
                            // and the author avatar for its row.
                            helper.setText(R.id.tv_content,item.getLast_message().getContent());
                            helper.setText(R.id.tv_time,item.getLast_message().getCreate_at());
                            // If the avatar fails to load, the about_logo mipmap is shown instead.
                            Glide.with(MsgActivity.this).load(item.getLast_message().getAuthor_head()).apply(options.error(R.mipmap.about_logo)).into((CircleImageView)helper.getView(R.id.iv_head));
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent=new Intent(MsgActivity.this, MsgDetail1Activity.class);
                            // The tapped row's type becomes the "type" extra, which
                            // MsgDetail1Activity posts as its filter.
                            intent.putExtra("type",dataList.get(position).getType());
                            startActivity(intent);
                        }
                    });
                    setAdapter(adapter,1);
                }else {
                    // For later pages the reply is appended to the adapter built by an earlier
                    // page-1 reply.
                    adapter.addData(bean.getData());
                }
            }
        });
    }
}
