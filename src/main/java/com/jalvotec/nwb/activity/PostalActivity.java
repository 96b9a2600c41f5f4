/*
 * Withdrawal screen: on start, getUserData fetches the user's withdrawable balance and minimum
 * threshold and shows them in a tip line. The user must first authorize a WeChat account through
 * UMShareAPI. Its listener stores openid and unionid and shows the account name. postal then
 * checks the entered amount and the stored openid, posts both ids with the amount, and closes the
 * screen on success. Pressing commit before authorizing only shows a prompt.
 */
package com.jalvotec.nwb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.bean.PostalInfoBean;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class PostalActivity extends BaseActivity implements View.OnClickListener {
    protected ImageView ivType;
    protected TextView tvType;
    protected LinearLayout btnPayType;
    protected RoundTextView btnCommit;
    protected EditText etMoney;
    protected TextView tvTip;

    UMShareAPI mShareAPI;
    /**
     * Both ids stay empty until authListener.onComplete runs, and postal treats an empty openid as
     * "not yet authorized".
     */
    String openid = "",unionid="";
    /**
     * Set by getUserData's reply and read only to build the tip text.
     */
    PostalInfoBean.DataBean data;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_postal);
        actionbar.setCenterText("提现");
        initView();
        getUserData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()== R.id.btn_pay_type){
            getWxInfo();
        }else if (v.getId()==R.id.btn_commit){
            postal();
        }else if (v.getId()==R.id.tv_xieyi){
            // Opens the withdrawal agreement page by passing a title key and the fixed id "2".
            Intent intent=new Intent(this,FWBDetailActivity.class);
            intent.putExtra("key","提现服务协议");
            intent.putExtra("id","2");
            startActivity(intent);
        }
    }

    private void initView() {
        ivType=findViewById(R.id.iv_type);
        tvType=findViewById(R.id.tv_type);
        btnPayType=findViewById(R.id.btn_pay_type);
        btnPayType.setOnClickListener(this);
        btnCommit=findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
        etMoney=findViewById(R.id.et_money);
        tvTip=findViewById(R.id.tv_tip);
    }

    private void postal() {
        // Rejects only an empty field or a literal "0". Inputs such as "0.00", or amounts above
        // the balance, pass this check, and the server decides on them.
        if (etMoney.getText().toString().trim().equals("")||etMoney.getText().toString().trim().equals("0")){
            showToast("请输人提现金额");
            return;
        }
        if (openid.equals("")){
            showToast("请先授权提现微信账号");
            return;
        }
        Map<String,String> map=new HashMap<>();
        map.put("money",etMoney.getText().toString().trim());
        map.put("openid",openid);
        map.put("unionid",unionid);
        // login_type is always "app" for this request, alongside whichever ids the authorization
        // supplied.
        map.put("login_type","app");
        new InternetRequestUtils(this).post(map, "https://www.app.example/api/user/addPropose", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorNo, String strMsg) {
                showToast(strMsg);
            }

            @Override
            public void onSuccess(String strResult) {
                // Success closes the screen without a toast. Errors leave it open with the
                // server's message.
                finish();
            }
        });
    }
    /**
     * Receives the WeChat profile map when authorization finishes and copies openid and unionid
     * into the fields that postal sends.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            openid=data.get("openid");
            unionid=data.get("unionid");
            // The shown name confirms to the user which WeChat account will receive the
            // withdrawal.
            tvType.setText("已授权："+data.get("name"));
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            showToast("失败：" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            showToast("取消");
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
    };
    private void getWxInfo() {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        mShareAPI = UMShareAPI.get(this);
        // The config is applied before getPlatformInfo so that this request uses it.
        mShareAPI.setShareConfig(config);
        // Returns at once, and the result arrives later through authListener, on a success, error
        // or cancel path.
        mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
    }
    private void getUserData() {
        HashMap<String, String> map = new HashMap<>();
        // Sends no parameters of its own, only an empty map.
        new InternetRequestUtils(this).post(map, "https://www.app.example/api/user/getProposeInfo", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorNo, String strMsg) {
                showToast(strMsg);
            }

            @Override
            public void onSuccess(String strResult) {
                PostalInfoBean bean=new Gson().fromJson(strResult,PostalInfoBean.class);
                data=bean.getData();
                // For example, a profit of 35.5 and an astrict of 50 produce "可提现金额 ¥
                // 35.5(满¥50可提现)".
                tvTip.setText("可提现金额 ¥ "+data.getProfit()+"(满¥"+data.getAstrict()+"可提现)");
            }
        });
    }
}
