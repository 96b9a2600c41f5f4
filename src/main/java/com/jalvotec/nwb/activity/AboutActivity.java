/*
 * Posts an empty form to common/about_us and renders the answer's data.content as rich text into
 * the content view; a failure only shows the server's or the network message as a toast.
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
 * 关于我们: the app's logo and name over the text of common/about_us.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_about);
        actionbar.setCenterText("关于我们");
        TextView tvContent = findViewById(R.id.tv_content);
        // RichText is given its cache directory before any text is rendered into a view.
        RichText.initCacheDir(this);
        new InternetRequestUtils(this).post(new HashMap<>(), "https://www.app.example/api/common/about_us", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                // Runs on the main thread, and only while the activity is not destroyed, so the
                // view can be written directly.
                RichText.from(new Gson().fromJson(response, BlockBean.class).getData().getContent()).into(tvContent);
            }
        });
    }
}
