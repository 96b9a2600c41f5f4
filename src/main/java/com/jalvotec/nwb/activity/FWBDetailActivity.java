/*
 * Shows a rich-text page whose title comes from the "key" extra and whose source is chosen by the
 * "id" extra. getBlock maps the id to an endpoint, posts an empty request, and renders the
 * returned content into tvContent.
 */
package com.jalvotec.nwb.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.bean.BlockBean;
import com.zzhoujay.richtext.RichText;

import java.util.HashMap;

/**
 * 富文本详情
 */
public class FWBDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_fwb);
        // The action bar and, once content arrives, tvTitle both show the same "key" extra.
        actionbar.setCenterText(getIntent().getStringExtra("key"));
        initView();
        RichText.initCacheDir(this);
        getBlock();
    }

    protected TextView tvContent;
    protected TextView tvTitle;

    private void initView() {
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        RichText.initCacheDir(this);
    }


    private void getBlock() {
        String id = getIntent().getStringExtra("id");
        HashMap<String, String> params = new HashMap<>();
        InternetRequestUtils utils = new InternetRequestUtils(this);
        String url;
        // The "id" extra must be present, because equals is called on it directly. The mapping is
        // "1" user agreement, "2" privacy policy, "3" introduce and "4" recharge agreement, and
        // any other id falls back to the user agreement.
        if (id.equals("1")) {
            url = "https://www.app.example/api/common/user_agreement";
        } else if (id.equals("2")) {
            url = "https://www.app.example/api/common/private_policy";
        } else if (id.equals("4")) {
            url = "https://www.app.example/api/common/recharge_agree";
        } else if (id.equals("3")) {
            url = "https://www.app.example/api/common/introduce";
        } else {
            url = "https://www.app.example/api/common/user_agreement";
        }
        utils.post(params, url, new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                // The title is filled in only on success, so after a failed load tvTitle is left
                // as the layout defines it.
                tvTitle.setText(getIntent().getStringExtra("key"));
                BlockBean bean = new Gson().fromJson(data, BlockBean.class);
                // The content string is rendered as rich text into tvContent rather than set as
                // plain text.
                RichText.from(bean.getData().getContent()).into(tvContent);
            }
        });
    }

}
