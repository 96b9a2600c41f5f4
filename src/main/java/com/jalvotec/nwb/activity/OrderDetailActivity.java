/*
 * Shows one order, identified by the "id" intent extra, and lets the user cancel it, pay for it or
 * review it. getData posts that id, parses the reply with Gson into the data field, and sets every
 * label, badge and button visibility from the order's status, course_type and pay_state. cancel
 * and evaluate post the same id and call getData again on success, so the screen is redrawn from
 * the server's new state. getPay reads order_no and price from data, so it depends on getData
 * having succeeded first. showPj builds a review dialog, keeps it in show, and its buttons dismiss
 * it through that field.
 */
package com.jalvotec.nwb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.bean.OrderDetailBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    protected ImageView ivImg;
    protected RoundTextView tvType;
    protected TextView tvName;
    protected TextView tvState;
    protected TextView tvAddress;
    protected TextView tvTime;
    protected TextView tvPrice;
    protected TextView tvPrice1;
    protected RoundTextView btnCancel;
    protected RoundTextView btnPay;
    protected TextView tvOrderNo;
    protected TextView tvOrderTime;
    protected TextView tvPayTime;
    protected TextView tvPayType;

    /**
     * Stays null until the first getData reply arrives. Each reload replaces it, and getPay and
     * its fallback branch read from it.
     */
    OrderDetailBean.DataBean data;
    protected LinearLayout llBtn;
    protected RoundTextView btnPj;
    protected ImageView ivState;
    /**
     * Holds the review dialog most recently opened by showPj. Its cancel and commit buttons
     * dismiss it through this field.
     */
    Dialog show;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_order_detail);
        actionbar.setCenterText("订单详情");
        initView();
        // Runs after initView because the success callback writes into the views that initView
        // looks up.
        getData();
    }

    @Override
    public void onClick(View v) {
        // All three buttons are registered with this listener in initView, so the view id alone
        // chooses the action.
        if (v.getId() == R.id.btn_cancel) {
            cancel();
        } else if (v.getId() == R.id.btn_pay) {
            getPay();
        } else if (v.getId() == R.id.btn_pj) {
            showPj();
        }
    }

    private void initView() {
        ivImg = findViewById(R.id.iv_img);
        tvType = findViewById(R.id.tv_type);
        tvName = findViewById(R.id.tv_name);
        tvState = findViewById(R.id.tv_state);
        tvAddress = findViewById(R.id.tv_address);
        tvTime = findViewById(R.id.tv_time);
        tvPrice = findViewById(R.id.tv_price);
        tvPrice1 = findViewById(R.id.tv_price1);
        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnPay = findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);
        tvOrderNo = findViewById(R.id.tv_order_no);
        tvOrderTime = findViewById(R.id.tv_order_time);
        ivState = findViewById(R.id.iv_state);
        btnPj = findViewById(R.id.btn_pj);
        btnPj.setOnClickListener(this);
        llBtn = findViewById(R.id.ll_btn);
        tvPayType = findViewById(R.id.tv_pay_type);
        tvPayTime = findViewById(R.id.tv_pay_time);
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        // The same "id" extra is also sent by evaluate and cancel.
        map.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://www.app.example/api/order/getOrder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorNo, String strMsg) {
                showToast(strMsg);
            }

            @Override
            public void onSuccess(String strResult) {
                OrderDetailBean orderDetailBean = new Gson().fromJson(strResult, OrderDetailBean.class);
                data = orderDetailBean.getData();
                String status = data.getStatus();
                tvName.setText(data.getTitle());
                // Course types "1" and "2" switch the suffix to the broadcast wording, and every
                // other type keeps the class wording. For example, type "3" shows start_at
                // followed by the class suffix.
                String s = "  上课";
                if (data.getCourse_type().equals("2") || data.getCourse_type().equals("1")) {
                    s = "  开播";
                }
                tvTime.setText(data.getStart_at() + s);
                tvAddress.setText(data.getAddress());
                tvAddress.setVisibility(data.getCourse_type().equals("3") ? View.VISIBLE : View.GONE);
                // Shown only for types "2" and "3", so for type "1" the suffix chosen above is set
                // but the line stays hidden.
                tvTime.setVisibility(data.getCourse_type().equals("2") || data.getCourse_type().equals("3") ? View.VISIBLE : View.GONE);
                tvPrice.setText("￥" + data.getPrice());
                // ORs the strike-through flag into the existing paint flags, so other flags
                // survive and the old price appears crossed out.
                tvPrice1.getPaint().setFlags(tvPrice1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvPrice1.setText("￥" + data.getOld_price());
                tvOrderNo.setText("订单编号：" + data.getOrder_no());
                // Status "0" is awaiting payment, "1" is completed and "2" is closed. Any other
                // value leaves the label blank.
                tvState.setText(status.equals("0") ? "待付款" : status.equals("1") ? "已完成" : status.equals("2") ? "已关闭" : "");
                ivState.setVisibility(status.equals("1") || status.equals("2") ? View.VISIBLE : View.GONE);
                ivState.setImageResource(status.equals("1") ? R.mipmap.ic_ywc : R.mipmap.ic_ygb);
                // Closed orders hide the whole button row. A completed order keeps the row, but it
                // shows only the review button, and only while is_evaluate is "0".
                llBtn.setVisibility(status.equals("2") ? View.GONE : View.VISIBLE);
                btnPj.setVisibility(status.equals("1") && data.getIs_evaluate().equals("0") ? View.VISIBLE : View.GONE);
                btnPay.setVisibility(status.equals("0") ? View.VISIBLE : View.GONE);
                btnCancel.setVisibility(status.equals("0") ? View.VISIBLE : View.GONE);
                tvType.setText(data.getCourse_type().equals("2") ? "直播课" : data.getCourse_type().equals("1") ? "视频课" : "线下课");
                Glide.with(OrderDetailActivity.this).load(data.getCover()).apply(options.transform(getTransformation())).into(ivImg);
                // Uses ARGB colours: red for an order awaiting payment and grey for every other
                // status.
                tvState.setTextColor(status.equals("0") ? 0xffd72323 : 0xffa7a7a7);
                tvPayType.setVisibility(status.equals("0") ? View.GONE : View.VISIBLE);
                tvPayTime.setVisibility(status.equals("0") ? View.GONE : View.VISIBLE);
                tvPayTime.setText("付款时间：" + data.getPay_at());
                tvPayTime.setVisibility(data.getPay_state().equals("0") ? View.GONE : View.VISIBLE);
                // pay_state "0" means unpaid, "1" WeChat, "2" Alipay and "3" coins. Any other
                // value falls through to earnings payment.
                tvPayType.setText("付款方式：" + (data.getPay_state().equals("0") ? "未付款" :
                        data.getPay_state().equals("1") ? "微信支付" :
                                data.getPay_state().equals("2") ? "支付宝支付" : data.getPay_state().equals("3") ? "金币支付" : "收益支付"));
                tvOrderTime.setText("下单时间：" + data.getCreate_at());
            }
        });
    }

    private void showPj() {
        // The layout is inflated with no parent because the dialog built at the end of this method
        // provides the window.
        View inflate = LayoutInflater.from(this).inflate(R.layout.pj_layouts, null);
        EditText etContent = inflate.findViewById(R.id.et_content);
        TextView tv_num = inflate.findViewById(R.id.tv_num);
                etContent.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        // Reads the field's full length after each edit, so 12 typed characters
                        // show "12/500". No limit is enforced here.
                        tv_num.setText(etContent.getText().length()+"/500");
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });
        inflate.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed blank input is rejected before dismissing, so the dialog stays open for
                // the user to retry.
                if (etContent.getText().toString().trim().equals("")) {
                    showToast("请输入原因");
                    return;
                }
                // Dismisses before the request is sent. On success, evaluate reloads the order,
                // and the review button hides once the server reports is_evaluate other than "0".
                show.dismiss();
                evaluate(etContent.getText().toString().trim());
            }
        });
        // show is assigned here, before any button can be tapped, so the click handlers above
        // always find it set.
        show = DialogUIUtils.showCustomAlert(this, inflate, Gravity.CENTER).show();
        // The transparent window background lets the inflated layout's own shape show through
        // instead of the default dialog frame.
        show.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    private void evaluate(String content) {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        map.put("content", content);
        new InternetRequestUtils(this).post(map, "https://www.app.example/api/order/evaluate", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorNo, String strMsg) {
                showToast(strMsg);
            }

            @Override
            public void onSuccess(String strResult) {
                showToast("评价成功");
                getData();
            }
        });
    }

    private void cancel() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://www.app.example/api/order/cancel", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorNo, String strMsg) {
                showToast(strMsg);
            }

            @Override
            public void onSuccess(String strResult) {
                showToast("取消成功");
                getData();
            }
        });
    }

    private void getPay() {
        Map<String, String> map = new HashMap<>();
        // Sends this single order as the first element of an indexed form array, and price_sum is
        // just this order's price.
        map.put("order_list[0]", data.getOrder_no());
        map.put("price_sum", data.getPrice());
        new InternetRequestUtils(this).post(map, "https://www.app.example/api/order/pay", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorNo, String strMsg) {
                showToast(strMsg);
            }

            @Override
            public void onSuccess(String strResult) {
                showToast("支付成功");
                try {
                    // Inside the try, this local data shadows the field and holds the reply's
                    // "data" object.
                    JSONObject jsonObject = new JSONObject(strResult);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String order_id = data.getString("order_id");//如果購買的有訂單課程直接跳轉訂單詳情
                    // A non-empty order_id in the reply opens XxkOrderDetailActivity with that id.
                    if (!order_id.equals("") && order_id != null) {
                        Intent intent = new Intent(OrderDetailActivity.this, XxkOrderDetailActivity.class);
                        intent.putExtra("id", order_id);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    // Reached when the reply is not JSON, has no "data" object or lacks order_id.
                    // The local JSONObject is out of scope here, so data means the field again.
                    e.printStackTrace();
                    // The course detail screen is chosen from course_type "1", "2" or "3". Any
                    // other type opens nothing after the success toast.
                    if (OrderDetailActivity.this.data.getCourse_type().equals("1")) {
                        Intent intent = new Intent(OrderDetailActivity.this, SpkDetail1Activity.class);
                        intent.putExtra("id", data.getCourse_id());
                        startActivity(intent);
                    } else if (OrderDetailActivity.this.data.getCourse_type().equals("2")) {
                        Intent intent = new Intent(OrderDetailActivity.this, ZbkDetail1Activity.class);
                        intent.putExtra("id", data.getCourse_id());
                        startActivity(intent);
                    } else if (OrderDetailActivity.this.data.getCourse_type().equals("3")) {
                        Intent intent = new Intent(OrderDetailActivity.this, XxkDetail1Activity.class);
                        intent.putExtra("id", data.getCourse_id());
                        startActivity(intent);
                    }
                }
            }
        });
    }
}
