/*
 * Shows a team list page by page, and each row can expand to show a nested second-level list.
 * onCreate loads page 1 and wires the pull layout: refresh resets page to 1 and load-more advances
 * it. Both paths go through getData, which posts the page number and hands the response to
 * onSuccess or onErrors. The page 1 response builds a new adapter over its list, later pages are
 * appended to it, and a failed later page rolls the counter back. The page field, dataList and
 * adapter are shared by the pull listeners and the request callbacks.
 */
package com.jalvotec.nwb.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.jalvotec.nwb.bean.MyTeamBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInvActivity extends BasePullActivity {
    /**
     * Rows of the current list, replaced by each page 1 response and read by convert to find the
     * last row.
     */
    List<MyTeamBean.DataBean> dataList;
    RBaseAdapter<MyTeamBean.DataBean> adapter;
    /**
     * Next page to request, starting at 1; refresh, load-more and failed requests all change it.
     */
    int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("我的团队");
        getData();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request is sent, and onSuccess reads the page
                // that request asked for to decide whether to append or replace. Without a first
                // page yet, load-more asks for page 1.
                page = adapter == null ? 1 : page + 1;
                getData();
            }
        });
        ptrlList.setBackgroundColor(Color.WHITE);
    }

    /**
     * Posts the current page as a form field; refresh and load-more differ only in the page value
     * they leave here.
     */
    private void getData() {

        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        final int askedPage = page;
        new InternetRequestUtils(this).post(map, "https://www.service.example//api/center/my_team", new InternetRequestUtils.ApiResule() {

            @Override
            public void onErrors(int err, String msg) {
                // Both spinners are stopped because the same callback serves refresh and
                // load-more.
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // A failed later page is asked for again by the next load-more.
                if (page > 1) {
                    page--;
                }
                showToast(msg);
            }

            @Override
            public void onSuccess(String s) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // The response's data list supplies the rows for either branch below.
                MyTeamBean myTeamBean = new Gson().fromJson(s, MyTeamBean.class);
                // The page this request asked for, not the field, which a later load-more may
                // already have advanced.
                if (askedPage == 1) {
                    dataList = myTeamBean.getData();
                    adapter = new RBaseAdapter<MyTeamBean.DataBean>(R.layout.item_inv, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, MyTeamBean.DataBean items) {
                            helper.setText(R.id.tv_name, items.getNickname());
                            helper.setText(R.id.tv_phone, items.getMobile());
                            Glide.with(MyInvActivity.this).load(items.getHeadimg()).apply(options.transform(getTransformation())).into(((CircleImageView) helper.getView(R.id.iv_head)));
                            // The id field doubles as the expanded flag: "-1" means expanded and
                            // any other value means collapsed. The nested list shows only when the
                            // row has second-level members and is expanded, and the toggle button
                            // hides when there are no members.
                            helper.setGone(R.id.sl_two, items.getTeem_two() == null || items.getTeem_two().size() <= 0 || !items.getId().equals("-1"));
                            helper.setGone(R.id.btn_open, items.getTeem_two() == null || items.getTeem_two().size() <= 0);
                            // The state icon reflects the same expanded flag.
                            helper.setImageResource(R.id.iv_state, items.getId().equals("-1") ? R.mipmap.top_62 : R.mipmap.bottom_52);
                            // The divider is hidden on the last row; with 10 rows, only position 9
                            // has none.
                            helper.setGone(R.id.line, helper.getLayoutPosition() == dataList.size() - 1);
                            helper.getView(R.id.btn_open).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Toggles id between "-1" and "0" and rebinds only this row,
                                    // so the visibility and icon checks above run again; the id's
                                    // earlier value is overwritten by the toggle.
                                    items.setId(items.getId().equals("-1") ? "0" : "-1");
                                    adapter.notifyItemChanged(helper.getLayoutPosition());
                                }
                            });
                            if (items.getTeem_two() != null && items.getTeem_two().size() > 0) {
                                RecyclerView rv = helper.getView(R.id.two_list);
                                // A one-column grid, so second-level members stack vertically.
                                rv.setLayoutManager(new GridLayoutManager(MyInvActivity.this, 1));
                                // Second-level rows reuse the same row layout with the toggle,
                                // nested list and phone hidden, so nesting stops at two levels.
                                rv.setAdapter(new RBaseAdapter<MyTeamBean.DataBean.TeemTwoBean>(R.layout.item_inv, items.getTeem_two()) {
                                    @Override
                                    protected void convert(BaseViewHolder itemHelper, MyTeamBean.DataBean.TeemTwoBean itemItems) {
                                        itemHelper.setText(R.id.tv_name, itemItems.getNickname());
                                        itemHelper.setText(R.id.tv_phone, itemItems.getMobile());
                                        Glide.with(MyInvActivity.this).load(itemItems.getHeadimg()).apply(options.transform(getTransformation())).into(((CircleImageView) itemHelper.getView(R.id.iv_head)));
                                        // The divider is hidden on the last second-level row,
                                        // counted within this member's own list.
                                        itemHelper.setGone(R.id.line, itemHelper.getLayoutPosition() == items.getTeem_two().size() - 1);
                                        itemHelper.setGone(R.id.btn_open, true);
                                        itemHelper.setGone(R.id.sl_two, true);
                                        itemHelper.setGone(R.id.tv_phone, true);
                                    }
                                });
                            }
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                        }
                    });
                    setAdapter(adapter, 1);

                } else {
                    // Appends to the adapter created by the page 1 response, and rebinds the former
                    // last row so its divider shows again.
                    int last = dataList.size() - 1;
                    adapter.addData(myTeamBean.getData());
                    adapter.notifyItemChanged(last);
                }
            }
        });
    }
}
