/*
 * Lists the live courses of one category, paged, in the pull-to-refresh list that BasePullFragment
 * provides. setType must come before onCreateView, since the first getData runs there and sends
 * the category as category_id. The page counter works as in the other paged tabs: page 1 builds
 * dataList, the adapter and a footer, later pages are appended, and a failed later page is rolled
 * back. After every successful page the footer text and the load-more switch show whether more
 * pages remain. A tap opens ZbkDetail1Activity with the course id.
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
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.activity.ZbkDetail1Activity;
import com.jalvotec.nwb.base.BasePullFragment;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.SpkListBean;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Live courses of one category (type "2"), paged: page 1 builds the adapter, later pages append.
 */
public class FragmentLiveList extends BasePullFragment {
    /**
     * The page last requested; onRefresh sets it to 1, onLoadMore advances it, onErrors steps it
     * back.
     */
    int page = 1;
    /**
     * Footer inflated with the first page; its tip text is rewritten after each successful page.
     */
    View foot;
    /**
     * Null until the first page arrives, which onLoadMore checks.
     */
    RBaseAdapter<SpkListBean.DataBean.ListBean> adapter;
    List<SpkListBean.DataBean.ListBean> dataList;
    /**
     * Category id, null unless setType was called.
     */
    private String type;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass builds the view and ptrlList, which the listener below needs.
        View view = super.onCreateView(inflater, container, savedInstanceState);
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
        return view;
    }

    /** The category id, sent as category_id. */
    public void setType(String type) {
        this.type = type;
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("keyword", "");
        // The course type is fixed at "2", with no recommendation filter and an empty keyword.
        map.put("type", "2");
        map.put("is_rec", "0");
        map.put("category_id", type);
        new InternetRequestUtils(getActivity()).post(map, "https://www.app-host.example//api/course/gets", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // A failed later page is asked for again by the next load-more.
                if (page > 1) page--;
                showToast(message);
            }

            @Override
            public void onSuccess(String result) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                SpkListBean bean = new Gson().fromJson(result, SpkListBean.class);
                // A refresh replaces the list, adapter and footer; any other page only appends
                // rows.
                if (page == 1) {
                    dataList = bean.getData().getList();
                    adapter = new RBaseAdapter<SpkListBean.DataBean.ListBean>(R.layout.item_spk, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, SpkListBean.DataBean.ListBean item) {
                            helper.setText(R.id.tv_name, item.getTitle());
                            helper.setText(R.id.tv_content, item.getDesc());
                            helper.setText(R.id.tv_price, "￥" + item.getPrice());
                            ((TextView) helper.getView(R.id.tv_price1)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            helper.setText(R.id.tv_price1, "￥" + item.getOld_price());
                            Glide.with(getActivity()).load(item.getCover()).apply(options.transform(getTransformation())).into((ImageView) helper.getView(R.id.iv_img));
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Rows here always open the live-course detail screen, whatever their
                            // type.
                            Intent in = new Intent(getActivity(), ZbkDetail1Activity.class);
                            in.putExtra("id", dataList.get(position).getId());
                            startActivity(in);
                        }
                    });
                    // Inflated without a parent, the footer is added under the rows.
                    foot = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
                    adapter.addFooterView(foot);
                    // Hands the adapter to BasePullFragment, which sets it on the list.
                    setAdapter(adapter, 2);
                } else {
                    adapter.addData(bean.getData().getList());
                }
                // For example, with 4 pages, page 3 keeps load-more on and the "more" tip; page 4
                // turns it off and shows the end-of-list tip.
                ptrlList.setCanLoadMore(page < bean.getData().getPages());
                ((TextView) foot.findViewById(R.id.tv_tips)).setText(page < bean.getData().getPages() ? "上拉加载更多数据..." : "我是有底线的...");
            }
        });
    }
}
