/*
 * Shows the user's invitation code as text and as a generated code image, with buttons to open the
 * team list, share the registration page and go back. onCreate builds a full-screen page without
 * the base title and state views and makes the status bar transparent. It then pads the top by the
 * status bar height and requests the code. The share flow reports its outcome through
 * shareListener, which relies on onActivityResult forwarding results to the share SDK.
 */
package com.jalvotec.nwb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInvCodeActivity extends BaseActivity implements View.OnClickListener {
    protected RoundTextView btnMyTeam;
    protected TextView vState;
    protected ImageView btnBacks;
    protected ImageView ivCode;
    protected TextView tvCode;
    protected RoundTextView btnShare;
    protected RoundRelativeLayout shareView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_inv_code);
        // The base state and title views are dropped; this layout supplies its own back button and
        // status-bar spacer.
        setNoState();
        setNoTitle();
        // The status bar is transparent with light text, and the navigation bar gets a solid
        // color.
        ImmersionBar.with(this)
                .navigationBarColor(R.color.black_eb)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(false)
                .init();
        // Must run before the spacer is sized, since vState is looked up here.
        initView();
        // The spacer takes the status bar's height, so the content below starts under the bar
        // rather than behind it.
        ViewGroup.LayoutParams layoutParams = vState.getLayoutParams();
        layoutParams.height = getStatusBarHeight(this);
        vState.setLayoutParams(layoutParams);
        getData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_my_team) {
            startActivity(MyInvActivity.class);
        } else if (view.getId() == R.id.btn_share) {
            // Both buttons are hidden before shareWeb and shown again as soon as it returns,
            // within the same click.
            btnMyTeam.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
            // Shares a web page with a title and description and no image; the outcome arrives
            // later in shareListener.
            shareWeb("牛娃帮", null, "https://wap.service.example/auth/phone", "邀请您注册牛娃帮", shareListener);
            btnMyTeam.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.btn_backs) {
            finish();
        }
    }

    /**
     * Turns the share outcome into a toast; the start of a share gives no feedback.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast( "分享成功");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast("分享失败");
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("分享取消");
        }
    };

    private void initView() {
        btnMyTeam = (RoundTextView) findViewById(R.id.btn_my_team);
        btnMyTeam.setOnClickListener(this);
        vState = (TextView) findViewById(R.id.v_state);
        btnBacks = (ImageView) findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        ivCode = (ImageView) findViewById(R.id.iv_code);
        tvCode = (TextView) findViewById(R.id.tv_code);
        btnShare = (RoundTextView) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
        shareView = (RoundRelativeLayout) findViewById(R.id.shareView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK so it can complete the share and call
        // shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts no parameters; the response's data object carries my_code.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(this).post(map, "https://www.service.example//api/center/my_extension", new InternetRequestUtils.ApiResule() {

            @Override
            public void onErrors(int err, String msg) {
                // On failure only a toast is shown, and the code text and image keep their layout
                // defaults.
                showToast(msg);
            }

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    jsonObject = jsonObject.getJSONObject("data");
                    tvCode.setText("邀请码：" + jsonObject.getString("my_code"));
                    // The 400 by 400 image encodes the registration link with the code appended as
                    // its code query parameter.
                    Bitmap bitmap = CodeUtils.createImage("https://wap.service.example/auth/phone?code=" + jsonObject.getString("my_code"), 400, 400, null);
                    ivCode.setImageBitmap(bitmap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
