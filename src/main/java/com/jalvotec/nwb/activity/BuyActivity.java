/*
 * Fills a confirm-order screen from the extras, then on the buy button chains two requests:
 * order/create turns the course id into orders and a total, and getPay posts those to order/pay.
 * After a successful payment the screen always closes, and it first opens the order screen when
 * the answer names an order_id. A failure at either step only shows a toast and leaves the screen
 * open, so the user can press again.
 */
package com.jalvotec.nwb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.bean.TakeOrderBean;
import com.obvotra.glib.utils.GlideRoundTransform;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Buys one course from its detail screen, which sends the course as extras (id, image, title,
 * content = start time, content1 = address, type label, price). It orders the course
 * (order/create) and pays the order (order/pay) as the cart's checkout does; a paid offline course
 * goes on to its ticket. The detail screen reloads on return and then shows the course as bought.
 */
public class BuyActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        actionbar.setCenterText("确认订单");
        Intent in = getIntent();
        Glide.with(this).load(in.getStringExtra("image")).apply(options.transform(new GlideRoundTransform()))
                .into((ImageView) findViewById(R.id.iv_img));
        setText(R.id.tv_name, in.getStringExtra("title"));
        setText(R.id.tv_time, in.getStringExtra("content"));
        setText(R.id.tv_address, in.getStringExtra("content1"));
        setText(R.id.tv_type, in.getStringExtra("type"));
        setText(R.id.tv_price, "￥" + in.getStringExtra("price"));
        // With one course, the item price and the total come from the same extra.
        setText(R.id.tv_all_money, "￥" + in.getStringExtra("price"));
        findViewById(R.id.btn_js).setOnClickListener(v -> takeOrder());
    }

    /** Shows the text, or hides the view when there is none. */
    private void setText(int id, String text) {
        TextView tv = findViewById(id);
        tv.setText(text);
        // A null or empty extra hides its row; for example, no content1 extra hides the address
        // row.
        tv.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void takeOrder() {
        Map<String, String> map = new HashMap<>();
        // The single course is sent as element 0 of an ids array, so the server receives a
        // one-item list.
        map.put("ids[0]", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://www.app.example/api/order/create", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                TakeOrderBean.DataBean data = new Gson().fromJson(result, TakeOrderBean.class).getData();
                // The created orders and their total go straight on to payment without another
                // tap.
                getPay(data.getOrder_list(), data.getPrice_sum());
            }
        });
    }

    private void getPay(List<String> ids, String price) {
        Map<String, String> map = new HashMap<>();
        // Each created order becomes an indexed field; for example, orders ["31","32"] give
        // order_list[0]=31 and order_list[1]=32.
        for (int i = 0; i < ids.size(); i++) {
            map.put("order_list[" + i + "]", ids.get(i));
        }
        map.put("price_sum", price);
        new InternetRequestUtils(this).post(map, "https://www.app.example/api/order/pay", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                showToast("支付成功");
                try {
                    // optString gives an empty string when the answer has no order_id, and then no
                    // order screen is opened.
                    String orderId = new JSONObject(result).getJSONObject("data").optString("order_id");
                    if (!orderId.isEmpty()) {
                        Intent intent = new Intent(BuyActivity.this, XxkOrderDetailActivity.class);
                        intent.putExtra("id", orderId);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after any successful payment, also when the answer's data could not be
                // read.
                finish();
            }
        });
    }
}
