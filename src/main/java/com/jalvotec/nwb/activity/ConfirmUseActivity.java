/*
 * Runs the verification step for a scanned code, which arrives in the "result" intent extra. On
 * start, getData sends the code to the lookup endpoint and fills in the order number, course,
 * price and nickname. The confirm button posts the same code to the set endpoint and closes the
 * screen on success.
 */
package com.jalvotec.nwb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.bean.CodeDetailBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 核销
 */
public class ConfirmUseActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("核销");
        super.setContentView(R.layout.activity_confirm_use);
        initView();
        // initView must run first because the getData callback writes into the views it looks up.
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm_use) {
           confirm();
        }
    }

    protected TextView tvOrderNo;
    protected TextView tvMoney;
    protected TextView tvType;
    protected TextView tvName;
    protected RoundTextView btnConfirmUse;

    private void initView() {
        tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvName = (TextView) findViewById(R.id.tv_name);
        btnConfirmUse = (RoundTextView) findViewById(R.id.btn_confirm_use);
        btnConfirmUse.setOnClickListener(this);
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        // The "result" extra is sent unchanged to both this lookup and the confirm request.
        params.put("code", getIntent().getStringExtra("result"));
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(params, "https://www.app.example/api/course/getVerification", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                // Finishing on any lookup error means the screen is never left open without order
                // details to confirm.
                finish();
            }

            @Override
            public void onSuccess(String data) {
                CodeDetailBean bean = new Gson().fromJson(data, CodeDetailBean.class);
                CodeDetailBean.DataBean detailBean = bean.getData();
                tvOrderNo.setText(detailBean.getOrder_no());
                tvType.setText(detailBean.getCourse_name());
                // The price is shown exactly as the server sends it, with only the ￥ sign added in
                // front.
                tvMoney.setText("￥"+detailBean.getOrder_price());
                tvName.setText(detailBean.getNickname());
            }
        });
    }

    private void confirm() {
        Map<String, String> params = new HashMap<>();
        params.put("code", getIntent().getStringExtra("result"));
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(params, "https://www.app.example/api/course/setVerification", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // On failure the screen stays open, so the user can press confirm again.
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                showToast("核销成功");
                // The screen closes only after the server accepts the verification.
                finish();
            }
        });
    }
}
