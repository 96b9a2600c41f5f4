/*
 * Shows a paged, searchable course list. Each request sends the keyword, a fixed type, and an
 * optional category. A page-1 response builds a new adapter with a footer, and each later page is
 * appended to that adapter. The response's page count decides whether load-more stays on and which
 * footer text is shown. setContent starts a refresh once the fragment is attached, and a pause
 * arms a refresh for the next resume. ptrlList, setAdapter and the root view come from
 * BasePullFragment.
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
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.activity.XxkDetail1Activity;
import com.jalvotec.nwb.base.BasePullFragment;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.XxkListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentXxkList extends BasePullFragment {
    /**
     * Footer created with each new page-1 adapter; setFootTips writes into it. It stays null until
     * the first page succeeds.
     */
    View foot;
    int page = 1;
    boolean refreshOnResume = false;
    RBaseAdapter<XxkListBean.DataBean.ListBean> adapter;
    List<XxkListBean.DataBean.ListBean> dataList;
    private String type;
    /**
     * Defaults to empty, so every request sends a keyword.
     */
    private String content = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class builds the view and ptrlList, which the next lines use.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        getData();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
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
        return rootView;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        // Before attach there is no context; the new content is only stored, and the first getData
        // in onCreateView sends it.
        if (getContext() != null) {
            ptrlList.autoRefresh();
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + page);
        map.put("keyword", content);
        // type and is_rec are fixed for every request; category_id is added only when a type has
        // been set.
        map.put("type", "3");
        map.put("is_rec", "0");
        if (type != null)
            map.put("category_id", type);
        new InternetRequestUtils(getActivity()).post(map, "https://www.learning-app.example//api/course/gets", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String error) {
                // A failed later page is asked for again by the next pull.
                if (page > 1) {
                    page--;
                }
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                showToast(error);
            }

            @Override
            public void onSuccess(String result) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                XxkListBean bean = new Gson().fromJson(result, XxkListBean.class);
                // Page 1 replaces both the list and the adapter, so a refresh discards every page
                // loaded before it.
                if (page == 1) {
                    dataList = bean.getData().getList();
                    adapter = new RBaseAdapter<XxkListBean.DataBean.ListBean>(R.layout.item_xxk, dataList) {
                        @Override
                        protected void convert(BaseViewHolder holder, XxkListBean.DataBean.ListBean bean) {
                            holder.setText(R.id.tv_address, bean.getAddress());
                            holder.setText(R.id.tv_name, bean.getTitle());
                            holder.setText(R.id.tv_content, bean.getDesc());
                            holder.setText(R.id.tv_price, "￥" + bean.getPrice());
                            ((TextView) holder.getView(R.id.tv_price1)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            // The old price is drawn struck through, using the paint flag set on
                            // the line just above.
                            holder.setText(R.id.tv_price1, "￥" + bean.getOld_price());
                            Glide.with(getActivity()).load(bean.getCover()).apply(options.transform(new GlideRoundTransform())).into((ImageView) holder.getView(R.id.iv_img));
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(getActivity(), XxkDetail1Activity.class);
                            // Passes the course's id field as "id".
                            intent.putExtra("id", dataList.get(position).getId());
                            startActivity(intent);
                        }
                    });
                    // getFoot() stores the new footer in foot, which setFootTips(boolean) below
                    // updates. It must therefore run before the first status update.
                    adapter.addFooterView(getFoot());
                    setAdapter(adapter, 1);
                } else {
                    // page exceeds 1 only through load-more after an adapter exists, so adapter is
                    // set here.
                    adapter.addData(bean.getData().getList());
                }

                // With pages = 3, pages 1 and 2 keep load-more on, and page 3 turns it off and
                // shows the end tip. An empty result reporting 0 pages also turns it off after
                // page 1.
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

    private View getFoot() {
        foot = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
        return foot;
    }

    /**
     * One text when more pages remain, another at the end. foot must already exist, which getFoot
     * guarantees for any successful page.
     */
    private void setFootTips(boolean isCanPull) {
        ((TextView) foot.findViewById(R.id.tv_tips)).setText(isCanPull ? "上拉加载更多数据..." : "我是有底线的...");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before refreshing, so one pause triggers at most one reload; the first resume
        // after creation does not refresh.
        if (refreshOnResume) {
            refreshOnResume = false;
            ptrlList.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshOnResume = true;
    }

}
