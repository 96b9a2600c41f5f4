/*
 * Lists orders of one kind in a pull-to-refresh list, with the kind given through setType before
 * the view is created. getData picks the endpoint and status filter from that kind, builds a fresh
 * adapter on page 1 and appends later pages. It turns load-more off once the server reports the
 * last page, and a refresh turns it back on. Each row shows course type, price, struck-through old
 * price and a status label, and tapping a row opens one of two detail screens. After the fragment
 * has been paused, the next resume triggers an automatic refresh.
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
import com.jalvotec.nwb.activity.OrderDetailActivity;
import com.jalvotec.nwb.activity.XxkOrderDetailActivity;
import com.jalvotec.nwb.base.BasePullFragment;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.OrderListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentOrder extends BasePullFragment {

    /**
     * Order kind. "3" selects the verifications endpoint, and any other value is sent as the
     * status filter. It must be set before onCreateView, because getData calls equals on it.
     */
    private String type;
    int page = 1;
    RBaseAdapter<OrderListBean.DataBean.ListBean> adapter;
    List<OrderListBean.DataBean.ListBean> dataList;
    /**
     * Set by onPause and consumed by onResume, so the first resume after creation does not load a
     * second time.
     */
    boolean refreshOnResume = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        getData();

        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Undoes the end-of-list lock set in onSuccess, because a refresh starts again
                // from page 1.
                ptrlList.setCanLoadMore(true);
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Until page 1 has loaded there is no list to append to, so load-more asks for
                // page 1.
                page = adapter == null ? 1 : page + 1;
                getData();
            }
        });
        return view;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");

        // Kind "3" sends status "0" to the verifications endpoint. For example, kind "1" posts
        // status "1" to the orders endpoint.
        map.put("status", type.equals("3") ? "0" : type);
        new InternetRequestUtils(getActivity()).post(map,
                type.equals("3") ? "https://www.app-host.example//api/course/getVerifications" : "https://www.app-host.example/api/order/getOrders",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String error) {
                        ptrlList.finishLoadMore();
                        ptrlList.finishRefresh();
                        // A failed load-more leaves the page to be asked for again by the next one.
                        if (page > 1) {
                            page--;
                        }
                        showToast(error);
                    }

                    @Override
                    public void onSuccess(String res) {
                        ptrlList.finishLoadMore();
                        ptrlList.finishRefresh();
                        OrderListBean orderListBean = new Gson().fromJson(res, OrderListBean.class);

                        OrderListBean.DataBean dataBean = orderListBean.getData();

                        // Reads the shared page rather than a copy taken at request time, so the
                        // choice follows whatever the counter holds when the response arrives.
                        if (page == 1) {
                            dataList = dataBean.getList();
                            adapter = new RBaseAdapter<OrderListBean.DataBean.ListBean>(R.layout.item_order, dataList) {
                                @Override
                                protected void convert(BaseViewHolder helper, OrderListBean.DataBean.ListBean item) {
                                    helper.setText(R.id.tv_name, item.getTitle());

                                    // Course types "1" and "2" get the 开播 suffix and every other
                                    // type gets 上课. This local hides the fragment's type field,
                                    // hence FragmentOrder.this.type below.
                                    String type = item.getCourse_type().equals("2") || item.getCourse_type().equals("1") ? "  开播" : "  上课";

                                    helper.setText(R.id.tv_time, item.getStart_at() + type);
                                    helper.setText(R.id.tv_address, item.getAddress());
                                    helper.setGone(R.id.tv_address, item.getCourse_type().equals("3"));
                                    // Time is hidden (setGone true) unless the course type is "2"
                                    // or "3".
                                    helper.setGone(R.id.tv_time, item.getCourse_type().equals("2") || item.getCourse_type().equals("3") ? false : true);
                                    helper.setText(R.id.tv_price, "￥" + item.getPrice());

                                    helper.setGone(R.id.tv_address, !item.getCourse_type().equals("3"));

                                    TextView tvPrice = helper.getView(R.id.tv_price1);
                                    // ORing in the strike-through flag keeps the paint's other
                                    // flags, and applying it again to a recycled view changes
                                    // nothing.
                                    tvPrice.getPaint().setFlags(tvPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间横线

                                    helper.setText(R.id.tv_price1, "￥" + item.getOld_price());
                                    helper.setText(R.id.tv_order_no, item.getOrder_no());

                                    // Status "0" and "2" map to fixed labels, "1" depends on the
                                    // fragment kind, and any other status shows an empty label.
                                    helper.setText(R.id.tv_state, item.getStatus().equals("0") ? "待付款" : item.getStatus().equals("1") ? (FragmentOrder.this.type.equals("3") ? "待核销" : "已完成") : item.getStatus().equals("2") ? "已关闭" : "");
                                    helper.setText(R.id.tv_type, item.getCourse_type().equals("2") ? "直播课" : item.getCourse_type().equals("1") ? "视频课" : "线下课");

                                    Glide.with(getActivity()).load(item.getCover()).apply(options.transform(new GlideRoundTransform())).into((ImageView) helper.getView(R.id.iv_img));
                                    // Red for unpaid rows and for every row of kind "3", grey
                                    // otherwise.
                                    helper.setTextColor(R.id.tv_state, item.getStatus().equals("0") || FragmentOrder.this.type.equals("3") ? 0xFFD72323 : 0xFFA7A7A7);

                                }
                            };
                            adapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Course type "3" with a pay_state other than "0" opens
                                    // XxkOrderDetailActivity; every other row opens
                                    // OrderDetailActivity. Both get the order id.
                                    if (dataList.get(position).getCourse_type().equals("3") && !dataList.get(position).getPay_state().equals("0")) {
                                        Intent intent = new Intent(getActivity(), XxkOrderDetailActivity.class);
                                        intent.putExtra("id", dataList.get(position).getId());
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                                        intent.putExtra("id", dataList.get(position).getId());
                                        startActivity(intent);
                                    }
                                }
                            });
                            setAdapter(adapter, 1);
                        } else {
                            adapter.addData(dataBean.getList());
                        }

                        // For example, current 3 of pages 3 stops load-more, and only onRefresh
                        // turns it back on.
                        if (dataBean.getCurrent() >= dataBean.getPages()) {
                            ptrlList.setCanLoadMore(false);
                        }
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();

        if (refreshOnResume) {
            // Cleared before refreshing, so one pause leads to exactly one refresh.
            refreshOnResume = false;

            ptrlList.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set on every pause, including when a detail screen opens from this list, so the next
        // resume calls ptrlList.autoRefresh.
        refreshOnResume = true;
    }
}
