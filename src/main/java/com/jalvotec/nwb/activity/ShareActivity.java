/*
 * Shows a shareable result card for the evaluation whose id arrives as the "id" intent extra, and
 * lets the user save it as an image or share it. onCreate sets up the layout, the system bars and
 * a status-bar spacer, then getData posts the id and fills the name, score, percentage,
 * description, avatar and a QR code from the response. The save and share buttons hide the back,
 * save and share controls, render shareView to a bitmap through inherited helpers, then show the
 * controls again. Share outcomes come back as toasts through shareListener, and onActivityResult
 * must forward results to UMShareAPI for that to happen.
 */
package com.jalvotec.nwb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.bean.PcResultBean;
import com.jalvotec.nwb.bean.ShareBean;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.HashMap;
import java.util.Map;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used only as a spacer: onCreate sets its height to the status bar height.
     */
    protected TextView vState;
    protected ImageView btnBacks;
    protected CircleImageView ivHead;
    protected TextView tvNickname;
    protected TextView tvContent;
    protected TextView tvFenshu;
    protected TextView tvBfb;
    protected ImageView ivCode;
    protected RoundTextView btnSave;
    protected RoundTextView btnShare;
    /**
     * The layout that is rendered to a bitmap for both saving and sharing, so everything drawn
     * inside it ends up in the image.
     */
    protected LinearLayout shareView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_share);
        setNoState();
        setNoTitle();
        // Makes the status bar transparent with light icons and gives the navigation bar a fixed
        // colour, so content can draw behind the status bar.
        ImmersionBar.with(this).navigationBarColor(R.color.black_eb).statusBarColor(R.color.transparent).statusBarDarkFont(false).init();
        initView();
        // The status bar is transparent, so the spacer is given exactly its height to keep the
        // card from starting underneath it.
        ViewGroup.LayoutParams layout = vState.getLayoutParams();
        layout.height = getStatusBarHeight(this);
        vState.setLayoutParams(layout);
        // Must run after initView, because its success callback writes straight into the views
        // found there.
        getData();
    }

    private void getResult() {
        tvNickname.setText(SharedUtils.getData(this, "nickname"));
        Glide.with(this).load(SharedUtils.getData(this, "headimg")).apply(options)
                .into(ivHead);
        Map<String, String> param = new HashMap<>();
        param.put("evaluation_id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(param,
                "https://www.school-app.example/api/postbar/evaluation_result",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String message) {
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(String result) {
                        PcResultBean.DataBean data = new Gson().fromJson(result, PcResultBean.class).getData();
                        tvFenshu.setText(data.getScore());
                        tvBfb.setText(data.getRand_percent() + "%");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_backs) {
            finish();
        } else if (v.getId() == R.id.btn_save) {
            // The three controls are hidden only while shareView is rendered and are shown again
            // right after. Rendering and saving happen inside this handler, so the user never sees
            // them disappear.
            btnBacks.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
            // The bitmap is written under the DCIM folder of external storage, and a return value
            // of 0 is treated as success ("saved") while anything else reports failure.
            int i = saveBitmap(convertViewToBitmap(shareView), Environment.getExternalStorageDirectory() + "/DCIM");
            if (i == 0) {
                showToast("保存成功");
            } else {
                showToast("保存失败");
            }
            btnBacks.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.btn_share) {
            btnBacks.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
            // Only hands the image and listener over to the inherited share helper. The outcome
            // arrives later through shareListener, so the controls are already visible again
            // before sharing finishes.
            shareImage(convertViewToBitmap(shareView), shareListener);
            btnBacks.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns each share outcome into a toast: success, failure or cancel. The start callback does
     * nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            showToast("分享取消");
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            /* 分享开始的回调
             * @param share_media 平台类型
             */
        }
    };

    private void initView() {
        vState = (TextView) findViewById(R.id.v_state);
        btnBacks = (ImageView) findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        ivHead = (CircleImageView) findViewById(R.id.iv_head);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvFenshu = (TextView) findViewById(R.id.tv_fenshu);
        tvBfb = (TextView) findViewById(R.id.tv_bfb);
        ivCode = (ImageView) findViewById(R.id.iv_code);
        btnSave = (RoundTextView) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        btnShare = (RoundTextView) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
        shareView = (LinearLayout) findViewById(R.id.share_view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result of the screen the share SDK opened, which it needs before it can
        // report back through shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the intent's "id" to the share endpoint. On error the server message is shown, and on
     * success every part of the card is filled from the parsed response.
     */
    private void getData() {
        Map<String, String> param = new HashMap<>();
        param.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(param, "https://www.school-app.example/api/postbar/evaluation_share", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String result) {
                ShareBean.DataBean data = new Gson().fromJson(result, ShareBean.class).getData();
                tvNickname.setText(data.getUsername());
                tvFenshu.setText(data.getScore());
                // The percentage arrives without a sign, so one is appended, for example 85
                // becomes "85%".
                tvBfb.setText(data.getRand_percent() + "%");
                // A fixed sentence saying the user has just finished the test, with the evaluation
                // name inserted in the middle.
                tvContent.setText("刚刚完成了重庆第一中学" + data.getEvaluation_name() + "的试卷测试");
                Glide.with(ShareActivity.this).load(data.getAvatar()).apply(options)
                        .into(ivHead);
                // The QR code holds a URL whose path segments are avatar, username, evaluation
                // name (each encoded as one segment), score and percent in that order, ending in
                // "/1". The image is 400x400 pixels, and no logo is passed.
                Bitmap bitmap = CodeUtils.createImage("https://wap.school-app.example/forum/testshare/" + Uri.encode(data.getAvatar()) + "/"
                        + Uri.encode(data.getUsername()) + "/" + Uri.encode(data.getEvaluation_name()) + "/" + data.getScore() + "/"
                        + data.getRand_percent() + "/1", 400, 400, null);
                // The QR code is part of shareView, so saved and shared images carry it.
                ivCode.setImageBitmap(bitmap);
            }
        });
    }
}
