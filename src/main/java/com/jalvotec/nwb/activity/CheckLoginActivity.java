/*
 * Offers the first-login choices: a button that opens phone login, a WeChat login, and links to
 * the user agreement and privacy policy. WeChat login runs in three steps. getWxInfo asks the
 * UMeng SDK for the WeChat profile. authListener receives the profile and passes the openid, name,
 * avatar and unionid to wxLogin. wxLogin posts them to the server and then either stores the
 * returned session fields and closes the screen, or opens the binding screen.
 */
package com.jalvotec.nwb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SharedUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一次登陆
 */
public class CheckLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in getWxInfo, so it stays null until the WeChat button is first tapped.
     */
    UMShareAPI mShareAPI;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_check_login);
        ImmersionBar.with(this).navigationBarColor(R.color.black_eb)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(false)
                .init();
        setNoTitle();
        setNoState();
        initView();

    }

    protected RoundTextView btnPhone;
    protected RoundTextView btnWx;
    protected TextView btnYhxy;
    protected TextView btnYsxy;

    @Override
    public void onClick(View v) {
        // The screen finishes after opening phone login, so pressing back from LoginActivity does
        // not come back here.
        if (v.getId() == R.id.btn_phone) {
            startActivity(LoginActivity.class);
            finish();
        } else if (v.getId() == R.id.btn_wx) {//微信登陆
            getWxInfo();
        } else if (v.getId() == R.id.btn_yhxy) {//用户协议
            // FWBDetailActivity shows "key" as its title, and id "1" makes it load the
            // user-agreement endpoint; the privacy branch below passes "2" for the privacy-policy
            // endpoint.
            Intent intent=new Intent(this,FWBDetailActivity.class);
            intent.putExtra("key","用户协议");
            intent.putExtra("id","1");
            startActivity(intent);
        } else if (v.getId() == R.id.btn_ysxy) {//隐私政策
            Intent intent=new Intent(this,FWBDetailActivity.class);
            intent.putExtra("key","隐私政策");
            intent.putExtra("id","2");
            startActivity(intent);
        }
    }

    private void initView() {
        btnPhone = (RoundTextView) findViewById(R.id.btn_phone);
        btnPhone.setOnClickListener(this);
        btnWx = (RoundTextView) findViewById(R.id.btn_wx);
        btnWx.setOnClickListener(this);
        btnYhxy = (TextView) findViewById(R.id.btn_yhxy);
        btnYhxy.setOnClickListener(this);
        btnYsxy = (TextView) findViewById(R.id.btn_ysxy);
        btnYsxy.setOnClickListener(this);
    }

    /**
     * 微信登录
     */
    private void getWxInfo() {
        // The config asks the SDK to run authorization as part of fetching user info, and it is
        // set on the API before the request is made.
        UMShareConfig umShareConfig = new UMShareConfig();
        umShareConfig.isNeedAuthOnGetUserInfo(true);

        mShareAPI = UMShareAPI.get(this);
        mShareAPI.setShareConfig(umShareConfig);
        // The result arrives asynchronously in authListener, not as a return value.
        mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
    }

    /**
     * Initialised as a field when the activity is constructed, so it already exists when getWxInfo
     * passes it to the SDK.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // only the keys are logged, the values may hold access tokens
            for (String key : map.keySet()) {
                Logger.e(key);
            }
            // Map.get returns null for any key the SDK did not supply, and that null is passed on
            // as a request parameter.
            wxLogin(map.get("openid"), map.get("name"), map.get("iconurl"), map.get("unionid"));
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            showToast("失败：" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            showToast("取消");
        }
    };

    /**
     * 微信登陆
     */
    private void wxLogin(String openid, String nickname, String avatar, String unionid) {
        Map<String, String> params = new HashMap<>();
        params.put("openid", openid);
        params.put("nickname", nickname);
        params.put("avatar", avatar);
        params.put("unionid", unionid);
        params.put("login_type", "app");
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(params, "https://www.app.example/api/user/wx_login", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // Code 1 means the WeChat account must be bound first, so the four profile values
                // are forwarded to BindActivity. The toast below still runs for every error code,
                // including 1.
                if (code == 1) {//跳转绑定
                    Intent intent = new Intent(CheckLoginActivity.this, BindActivity.class);
                    intent.putExtra("openid", openid);
                    intent.putExtra("nickname", nickname);
                    intent.putExtra("unionid", unionid);
                    intent.putExtra("avatar", avatar);
                    startActivity(intent);
                }
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                try {
                    // All six fields are read before anything is saved. If one is missing,
                    // JSONException is thrown before the first save, nothing is stored, and the
                    // catch shows the failure toast.
                    String user_id = new JSONObject(data).getJSONObject("data").getString("id");
                    String nickname = new JSONObject(data).getJSONObject("data").getString("nickname");
                    String avatar = new JSONObject(data).getJSONObject("data").getString("headimg");
                    String token = new JSONObject(data).getJSONObject("data").getString("token");
                    String mobile = new JSONObject(data).getJSONObject("data").getString("mobile");
                    String my_code = new JSONObject(data).getJSONObject("data").getString("my_code");
                    // Each value is saved under the key given here, which is the name other code
                    // must use to read it back.
                    SharedUtils.saveData(CheckLoginActivity.this, "user_id", user_id);
                    SharedUtils.saveData(CheckLoginActivity.this, "nickname", nickname);
                    SharedUtils.saveData(CheckLoginActivity.this, "headimg", avatar);
                    SharedUtils.saveData(CheckLoginActivity.this, "token", token);
                    SharedUtils.saveData(CheckLoginActivity.this, "mobile", mobile);
                    SharedUtils.saveData(CheckLoginActivity.this, "my_code", my_code);
                    Logger.e("my_code = " + my_code);
                    // Closing only after every value is saved leaves the stored session complete
                    // when the previous screen resumes.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("登录失败");
                }

            }
        });
    }
}
