/*
 * Shows the platform's customer-service contact. onCreate binds the views and calls getData, which
 * posts an empty parameter map. On success it stores the parsed data and fills the title, the
 * phone text and the logo. The phone button dials data's number and ignores taps until a reply has
 * arrived.
 */
package com.jalvotec.nwb.activity;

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
import com.jalvotec.nwb.bean.KfBean;

import java.util.HashMap;

/**
 * 作用：平台客服
 */
public class MobileServiceActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView ivLogo;
    protected TextView btnTitle;
    protected TextView btnTell;
    /**
     * Null until onSuccess runs, which is why onClick checks it before dialling.
     */
    KfBean.DataBean data;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_service);
        actionbar.setCenterText("平台客服");
        initView();
        getData();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_tell:
                if (data != null) {
                    // callPhone is inherited and is given the tel field from the last successful
                    // reply.
                    callPhone(data.getTel());
                }
                break;
        }
    }

    private void initView() {
        ivLogo = (ImageView) super.findViewById(R.id.iv_logo);
        btnTitle = (TextView) super.findViewById(R.id.btn_title);
        btnTell = (TextView) super.findViewById(R.id.btn_tell);
        btnTell.setOnClickListener(this);
    }

    private void getData() {
        // The request sends no parameters.
        HashMap<String, String> params = new HashMap<>();
        new InternetRequestUtils(this).post(params, "https://www.service.example/api/common/customer_service", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // On failure only a toast appears, so data stays null and the phone button does
                // nothing.
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                KfBean bean=new Gson().fromJson(result, KfBean.class);
                // data is stored before the views are filled, so the phone button works as soon as
                // the texts appear.
                data=bean.getData();
                btnTell.setText(bean.getData().getTel());
                btnTitle.setText(bean.getData().getTitle());
                // The logo is loaded with the inherited Glide options.
                Glide.with(MobileServiceActivity.this).load(bean.getData().getLogo()).apply(options).into(ivLogo);
            }
        });
    }
}
