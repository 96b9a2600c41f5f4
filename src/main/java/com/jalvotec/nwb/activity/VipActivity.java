/*
 * Shows the signed-in user's membership page. One request to the member endpoint fills the name,
 * level, growth value, progress bar and avatar. It also fills up to three rule tabs. The parsed
 * response is kept in `data`, which the radio-button click handler reads. Clicks before the
 * response arrives do nothing.
 */
package com.jalvotec.nwb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.bean.VipBean;

import java.util.HashMap;

public class VipActivity extends BaseActivity implements View.OnClickListener {
    protected CircleImageView ivHead;
    protected TextView tvName;
    protected TextView tvDl;
    protected TextView tvCzz;
    protected TextView tvTip;
    protected RadioButton rb1;
    protected RadioButton rb2;
    protected RadioButton rb3;
    protected TextView tvContent;
    protected ProgressBar pbJyz;
    /**
     * Null until the request succeeds. onClick uses that null as its "not loaded yet" signal.
     */
    VipBean.DataBean data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("我的会员");
        // The layout must be set before initView runs, or every findViewById there returns null.
        // initView must run before getData, because the success callback writes into those views.
        super.setContentView(R.layout.activity_vip);
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        // Before the response has been parsed there are no rules to show, so tab clicks are
        // ignored.
        if (data == null)
            return;
        // Each tab maps to a fixed rule index: rb_1 to 0, rb_2 to 1, rb_3 to 2. A tab is only made
        // visible once the list holds that index.
        if (v.getId() == R.id.rb_1) {
            if (data != null && data.getMember_rule() != null && data.getMember_rule().get(0) != null) {
                tvContent.setText(data.getMember_rule().get(0).getRule());
            }
        }
        if (v.getId() == R.id.rb_2) {
            if (data != null && data.getMember_rule() != null && data.getMember_rule().get(1) != null) {
                tvContent.setText(data.getMember_rule().get(1).getRule());
            }
        }
        if (v.getId() == R.id.rb_3) {
            if (data != null && data.getMember_rule() != null && data.getMember_rule().get(2) != null) {
                tvContent.setText(data.getMember_rule().get(2).getRule());
            }
        }
    }

    private void initView() {
        ivHead = (CircleImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvDl = (TextView) findViewById(R.id.tv_dl);
        tvCzz = (TextView) findViewById(R.id.tv_czz);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        rb1 = (RadioButton) findViewById(R.id.rb_1);
        // The activity itself handles all three tab clicks. onClick tells them apart by view id.
        rb1.setOnClickListener(this);
        rb2 = (RadioButton) findViewById(R.id.rb_2);
        rb2.setOnClickListener(this);
        rb3 = (RadioButton) findViewById(R.id.rb_3);
        rb3.setOnClickListener(this);
        tvContent = (TextView) findViewById(R.id.tv_content);
        pbJyz = (ProgressBar) findViewById(R.id.pb_jyz);
    }

    private void getData() {
        // The endpoint is called with no parameters.
        HashMap<String, String> params = new HashMap<>();
        new InternetRequestUtils(this).post(params, "https://www.app-server.example/api/center/my_member", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                // The parsed data is stored in the field before the views are filled, so tab
                // clicks can use it from now on.
                data = new Gson().fromJson(response, VipBean.class).getData();
                tvName.setText(data.getNickname());
                tvDl.setText(data.getLevel_name());
                // Shows current over target growth, e.g. 120/300 when my_grow_up is 120 and
                // grow_up is 300.
                tvCzz.setText("成长值 " + data.getMy_grow_up() + "/" + data.getGrow_up());
                tvTip.setText("再获得" + data.getNeed_grow_up() + "成长值即可升级");
                // The tip is hidden only for a negative remaining value. A value of 0 still shows
                // the tip.
                tvTip.setVisibility(data.getNeed_grow_up() < 0 ? View.GONE : View.VISIBLE);
                Glide.with(VipActivity.this).load(data.getAvatar()).apply(options).into(ivHead);
                // The max is set before the progress, so the bar is scaled to the target. With 120
                // of 300 it is 40% full.
                pbJyz.setMax(data.getGrow_up());
                pbJyz.setProgress(data.getMy_grow_up());
                // A tab stays visible only if its rule exists; with a single rule, rb2 and rb3 are
                // hidden. The first rule's text is shown from the start.
                if (data != null && data.getMember_rule() != null && data.getMember_rule().size() > 0
                        && data.getMember_rule().get(0) != null) {
                    tvContent.setText(data.getMember_rule().get(0).getRule());
                    rb1.setVisibility(View.VISIBLE);
                    rb1.setText(data.getMember_rule().get(0).getTitle());
                } else {
                    rb1.setVisibility(View.GONE);
                }
                if (data != null && data.getMember_rule() != null && data.getMember_rule().size() > 1
                        && data.getMember_rule().get(1) != null) {
                    rb2.setVisibility(View.VISIBLE);
                    rb2.setText(data.getMember_rule().get(1).getTitle());
                } else {
                    rb2.setVisibility(View.GONE);
                }
                if (data != null && data.getMember_rule() != null && data.getMember_rule().size() > 2
                        && data.getMember_rule().get(2) != null) {
                    rb3.setVisibility(View.VISIBLE);
                    rb3.setText(data.getMember_rule().get(2).getTitle());
                } else {
                    rb3.setVisibility(View.GONE);
                }
            }
        });
    }
}
