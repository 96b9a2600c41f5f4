/*
 * Shows a single message detail screen. onCreate binds the time, avatar, name and content views,
 * then getData posts an empty request. Success only loads the bundled head image into the avatar.
 * The reply text is not read, so the other views keep their layout content. A failure is shown as
 * a toast.
 */
package com.jalvotec.nwb.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.widget.CircleImageView;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;

import java.util.HashMap;

/**
 * 作用：消息详情
 */
public class MsgDetailActivity extends BaseActivity {

    protected TextView tvTime;
    protected RoundTextView tvContent;
    protected CircleImageView ivHead;
    protected TextView tvName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_msg_detail);
        actionbar.setCenterText("消息详情");
        initView();
        getData();
    }
    private void initView() {
        tvTime = (TextView) super.findViewById(R.id.tv_time);
        ivHead = (CircleImageView) super.findViewById(R.id.iv_head);
        tvName = (TextView) super.findViewById(R.id.tv_name);
        tvContent = (RoundTextView) super.findViewById(R.id.tv_content);
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        // The request has no parameters, and neither callback reads more than the error message.
        new InternetRequestUtils(this).post(params, "https://www.service.example/api/driver.index/agreement", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                // A local mipmap is loaded through Glide with the inherited options, the same way
                // network avatars are loaded elsewhere.
                Glide.with(MsgDetailActivity.this).load(R.mipmap.head).apply(options).into(ivHead);
            }
        });
    }
}
