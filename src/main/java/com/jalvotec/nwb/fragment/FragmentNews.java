/*
 * Shows a paged news list fetched from the server in a pull-to-refresh list. getData posts the
 * current page number. The first page builds a new adapter and replaces the list, and later pages
 * are appended to the existing adapter. Refresh resets the page counter to 1 and load-more
 * advances it. A failed request steps the counter back, so the same page is asked for again.
 * Tapping a row opens the detail screen with that article's id.
 */
package com.jalvotec.nwb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.jalvotec.nwb.activity.NewsDetailActivity;
import com.jalvotec.nwb.base.BasePullFragment;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.NewListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentNews extends BasePullFragment {


    /**
     * Created only when page 1 succeeds and null until then, which is how load-more knows there is
     * nothing to append to yet.
     */
    RBaseAdapter<NewListBean.DataBeanX.DataBean> adapter;
    /**
     * Page that the next getData call will request; refresh, load-more and the error rollback all
     * share it.
     */
    int page = 1;
    /**
     * Replaced by the server's first-page list on each page-1 success; the click listener reads
     * ids from it by position.
     */
    List<NewListBean.DataBeanX.DataBean> dataList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        getData();

        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before the request so its result rebuilds the list instead of appending.
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // The page advances before the request, and onSuccess reads the page that request
                // asked for to choose between rebuilding and appending. Without a first page yet,
                // load-more asks for page 1.
                page = adapter == null ? 1 : page + 1;
                getData();
            }
        });
        return view;
    }

    /**
     * 获取文章列表
     */
    public void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        // Captured now so onSuccess decides on the page this request actually carried, even if
        // page changes before the response arrives.
        final int askedPage = page;
        new InternetRequestUtils(getActivity()).post(map, "https://www.app-host.example//api/news/getlist", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String error) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // A failed later page is asked for again by the next load-more.
                if (page > 1) {
                    page--;
                }
                showToast(error);
            }

            @Override
            public void onSuccess(String res) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();


                NewListBean newListBean = new Gson().fromJson(res, NewListBean.class);

                // Page 1 rebuilds the adapter from scratch, which discards rows from earlier
                // pages; every other page only appends.
                if (askedPage == 1) {
                    dataList = newListBean.getData().getData();
                    adapter = new RBaseAdapter<NewListBean.DataBeanX.DataBean>(R.layout.item_news, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, NewListBean.DataBeanX.DataBean item) {

                            Glide.with(getActivity()).load(item.getCover()).apply(options.transform(new GlideRoundTransform())).into((ImageView) helper.getView(R.id.iv_img));
                            helper.setText(R.id.tv_num, item.getAuthor());
                            try {
                                // For a value shaped like "yyyy-MM-dd HH:mm:ss", characters 5 to
                                // 15 give "MM-dd HH:mm". A shorter or missing value throws, and
                                // the catch shows the raw string instead.
                                helper.setText(R.id.tv_time, item.getCreate_at().substring(5, 16));
                            } catch (Exception e) {
                                e.printStackTrace();
                                helper.setText(R.id.tv_time, item.getCreate_at());
                            }
                            helper.setText(R.id.tv_name, item.getTitle());
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                            // The id is taken from dataList by the tapped position, so it matches
                            // the row only while dataList holds the rows the adapter shows.
                            intent.putExtra("id", dataList.get(position).getId());
                            startActivity(intent);
                        }
                    });
                    setAdapter(adapter, 1);
                } else {
                    adapter.addData(newListBean.getData().getData());
                }
            }
        });
    }


}
