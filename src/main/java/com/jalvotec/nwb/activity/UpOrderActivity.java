/*
 * Checkout screen: it lists the cart items passed in through the "datas" and "price" extras, then
 * creates orders for them and pays. getData posts to getCarts, but on success it ignores the reply
 * and fills the list from the intent's JSON instead. takeOrder sends the item ids to create, and
 * the order_list and price_sum in that reply feed getPay. getPay posts the payment, then opens a
 * detail screen chosen by the first item's type and, when the reply carries an order id, an order
 * detail screen, before finishing. All three steps read dataList.
 */
package com.jalvotec.nwb.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.CartListBean;
import com.jalvotec.nwb.bean.TakeOrderBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpOrderActivity extends BaseActivity implements View.OnClickListener {


    protected RecyclerView goodsList;
    protected LinearLayout llJs;
    protected TextView tvAllMoney;
    protected RoundTextView btnJs;
    RBaseAdapter<CartListBean.DataBean.ListBean> adapter;
    protected PullToRefreshLayout ptrlList;
    /**
     * Holds the items decoded from the "datas" extra. It stays null until getCarts answers, which
     * takeOrder checks before building a request.
     */
    List<CartListBean.DataBean.ListBean> dataList;
    protected TextView tvNum;
    List<String> checkId = new ArrayList<>();
    /**
     * Nothing here changes page, so getCarts is always asked for page 1. Refresh and load-more are
     * switched off in onCreate.
     */
    int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_order);
        initView();
        actionbar.setCenterText("结算");
        // The list is fixed for this screen, so both pull gestures are turned off.
        ptrlList.setCanLoadMore(false);
        ptrlList.setCanRefresh(false);
        getData();
    }

    private void initView() {
        goodsList = findViewById(R.id.goods_list);
        // A grid with a span count of 1 lays the items out as a single column.
        goodsList.setLayoutManager(new GridLayoutManager(this, 1));
        llJs = findViewById(R.id.ll_js);
        tvAllMoney = findViewById(R.id.tv_all_money);
        btnJs = findViewById(R.id.btn_js);
        btnJs.setOnClickListener(this);
        ptrlList = findViewById(R.id.ptrl_list);
        tvNum = findViewById(R.id.tv_num);
    }


    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        new InternetRequestUtils(this).post(map, "https://www.server.example/api/order/getCarts", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                // The list comes from the "datas" extra, a JSON array of cart items, not from the
                // getCarts response.
                dataList = gson.fromJson(getIntent().getStringExtra("datas"), new TypeToken<List<CartListBean.DataBean.ListBean>>() {
                }.getType());
                // The total is shown exactly as the caller passed it in the "price" extra. It is
                // not summed from the items.
                tvAllMoney.setText("￥" + getIntent().getStringExtra("price"));
                // For example, three items give "共3件".
                tvNum.setText("共" + dataList.size() + "件");
                adapter = new RBaseAdapter<CartListBean.DataBean.ListBean>(R.layout.item_js, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, CartListBean.DataBean.ListBean item) {
                        helper.setText(R.id.tv_name, item.getTitle());
                        helper.setText(R.id.tv_time, item.getStart_at());
                        helper.setText(R.id.tv_price, "￥" + item.getPrice());
                        TextView price1 = helper.getView(R.id.tv_price1);
                        // OR-ing the strike-through flag into the existing flags keeps the other
                        // paint flags. Setting it again on a recycled view changes nothing.
                        price1.getPaint().setFlags(price1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        helper.setText(R.id.tv_price1, "￥" + item.getOld_price());
                        // "2" gets the live-course label and "1" the video-course label. Any other
                        // value, for example "3", falls through to the offline-course label.
                        helper.setText(R.id.tv_type, item.getType().equals("2") ? "直播课" : item.getType().equals("1") ? "视频课" : "线下课");
                        Glide.with(UpOrderActivity.this).load(item.getCover()).apply(options.transform(new GlideRoundTransform())).into((ImageView) helper.getView(R.id.iv_img));
                    }
                };
                // The empty view with the "暂无数据" message shows when the decoded list has no items.
                adapter.setEmptyView(getEmpeyViews("暂无数据"));
                goodsList.setAdapter(adapter);
            }
        });
    }

    @Override
    public View getEmpeyViews(String msg) {
        View view = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        TextView tv = view.findViewById(R.id.tv_tips);
        tv.setText(msg);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_js) {
            takeOrder();
        }
    }


    private void takeOrder() {
        // The items are read only once getCarts has answered, so there is nothing to order before.
        if (dataList == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < dataList.size(); i++) {
            // Ids go out as indexed form fields, for example two items give ids[0] and ids[1].
            map.put("ids[" + i + "]", dataList.get(i).getId());
        }
        new InternetRequestUtils(this).post(map, "https://www.server.example/api/order/create", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                TakeOrderBean takeOrderBean = gson.fromJson(response, TakeOrderBean.class);
                TakeOrderBean.DataBean data = takeOrderBean.getData();
                // The order ids and the total both come from the create reply, not from the local
                // list or the "price" extra.
                getPay(data.getOrder_list(), data.getPrice_sum());
            }
        });
    }

    private void getPay(List<String> ids, String price) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < ids.size(); i++) {
            // Uses the same indexed form pattern, order_list[0], order_list[1] and so on, with the
            // server's price_sum sent unchanged as a string.
            map.put("order_list[" + i + "]", ids.get(i));
        }
        map.put("price_sum", price);
        new InternetRequestUtils(this).post(map, "https://www.server.example/api/order/pay", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                showToast("支付成功");
                // Only the first item's type picks the detail screen: "1", "2" and "3" each open a
                // different detail activity with that item's id, and any other type opens none.
                if (dataList.get(0).getType().equals("1")) {
                    Intent intent = new Intent(UpOrderActivity.this, SpkDetail1Activity.class);
                    intent.putExtra("id", dataList.get(0).getId());
                    startActivity(intent);
                } else if (dataList.get(0).getType().equals("2")) {
                    Intent intent = new Intent(UpOrderActivity.this, ZbkDetail1Activity.class);
                    intent.putExtra("id", dataList.get(0).getId());
                    startActivity(intent);
                } else if (dataList.get(0).getType().equals("3")) {
                    Intent intent = new Intent(UpOrderActivity.this, XxkDetail1Activity.class);
                    intent.putExtra("id", dataList.get(0).getId());
                    startActivity(intent);
                }
                // A reply without data or order_id throws JSONException. It is printed, so finish
                // below still runs. When an order id is present, the order detail screen is
                // started as well, after the course detail screen.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String order_id = data.getString("order_id");
                    if (!order_id.equals("") && order_id != null) {
                        Intent intent = new Intent(UpOrderActivity.this, XxkOrderDetailActivity.class);
                        intent.putExtra("id", order_id);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Finishing here removes the checkout screen, so going back does not return to an
                // already paid order.
                finish();
            }
        });
    }
}
