/*
 * Lists the user's collected courses of the type that setType sets, paged, in BasePullFragment's
 * pull-to-refresh list. Page 1 builds a new adapter from the response, and later pages are
 * appended to it. A failed later page rolls the counter back. Each row opens the screen that
 * detail() returns, which a subclass can override. Every pause arms refreshOnResume, so the next
 * resume reloads the list through the layout's refresh.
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
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.activity.ZbkDetail1Activity;
import com.jalvotec.nwb.base.BasePullFragment;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.SpkListBean;
import com.obvotra.glib.constant.Api;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播课收藏: the collected courses of the type FragmentSubject sets (course/myCollection), as
 * FragmentSpSc lists the video courses. A row opens its course's detail screen; coming back
 * reloads the list, so an uncollected course leaves it.
 */
public class FragmentLiveSc extends BasePullFragment {
    /**
     * The page last requested; onErrors steps it back after a failed later page.
     */
    int page = 1;
    /**
     * Null until the first page arrives, which onLoadMore checks before advancing.
     */
    RBaseAdapter<SpkListBean.DataBean.ListBean> adapter;
    /**
     * Sent as the type field; set it before onCreateView, which fetches the first page.
     */
    private String type;
    /**
     * False at creation, so the first resume does not reload what onCreateView is already
     * fetching; every pause sets it.
     */
    boolean refreshOnResume = false;

    public void setType(String type) {
        this.type = type;
    }

    /** The detail screen of this tab's courses. */
    protected Class<?> detail() {
        return ZbkDetail1Activity.class;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("type", type);
        // Posts the page and type to the collection endpoint held in Api.MY_KC_SC.
        new InternetRequestUtils(getActivity()).post(map, Api.MY_KC_SC, new InternetRequestUtils.ApiResule() {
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
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                List<SpkListBean.DataBean.ListBean> list = new Gson().fromJson(result, SpkListBean.class).getData().getList();
                // Later pages are appended and return early; only page 1 builds the adapter.
                if (page > 1) {
                    adapter.addData(list);
                    return;
                }
                adapter = new RBaseAdapter<SpkListBean.DataBean.ListBean>(R.layout.item_spk, list) {
                    @Override
                    protected void convert(BaseViewHolder helper, SpkListBean.DataBean.ListBean item) {
                        helper.setText(R.id.tv_name, item.getTitle());
                        helper.setText(R.id.tv_content, item.getDesc());
                        helper.setText(R.id.tv_price, "￥" + item.getPrice());
                        TextView tv_price1 = helper.getView(R.id.tv_price1);
                        tv_price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tv_price1.setText("￥" + item.getOld_price());
                        Glide.with(getActivity()).load(item.getCover()).apply(options.transform(getTransformation()))
                                .into((ImageView) helper.getView(R.id.iv_img));
                    }
                };
                // Reads the clicked item from the adapter itself, so appended rows resolve as
                // well, and opens detail() with its id.
                adapter.setOnItemClickListener((a, view, position) ->
                        startActivity(new Intent(getActivity(), detail()).putExtra("id", adapter.getItem(position).getId())));
                // Hands the adapter to BasePullFragment, which sets it on the list.
                setAdapter(adapter, 2);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before refreshing, so each pause causes at most one reload.
        if (refreshOnResume) {
            refreshOnResume = false;
            // Starts the layout's refresh when coming back, so a course that is no longer
            // collected drops out of the list.
            ptrlList.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshOnResume = true;
    }
}
