/*
 * Loads one agency and fills the screen with it. The raw answer is kept in res so the map button
 * can forward it unchanged instead of fetching it again. Until the first successful answer sets
 * res, the map button does nothing.
 */
package com.jalvotec.nwb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.bean.AgencyDetailBean;
import com.zzhoujay.richtext.RichText;

import java.util.HashMap;
import java.util.Map;

/**
 * An agency (postbar/organ_detail), opened with its "id" and, when the caller knows where the user
 * is, "lng" and "lat" (then the distance is shown). The address opens the map screen, which is
 * handed the answer as "res".
 */
public class AgencyDetailActivity extends BaseActivity {
    /**
     * The whole JSON body of the last successful organ_detail answer; null until it arrives.
     */
    String res;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agency_detail);
        actionbar.setCenterText("机构详情");
        findViewById(R.id.btn_map).setOnClickListener(v -> {
            if (res != null) {
                startActivity(new Intent(this, MapAddressActivity.class).putExtra("res", res));
            }
        });
        getData();
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        // A missing extra is put as null, which the request sends as an empty value, so a caller
        // without a location posts lng= and lat=.
        map.put("lng", getIntent().getStringExtra("lng"));
        map.put("lat", getIntent().getStringExtra("lat"));
        new InternetRequestUtils(this).post(map, "https://www.app.example/api/postbar/organ_detail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                // Stored before parsing, so the map screen gets exactly the text the server sent.
                res = result;
                // The distance line shows e.g. "2.5km" for "2.5", and an empty distance leaves
                // that line blank.
                AgencyDetailBean.DataBean data = new Gson().fromJson(result, AgencyDetailBean.class).getData();
                Glide.with(AgencyDetailActivity.this).load(data.getImg()).apply(options).into((ImageView) findViewById(R.id.iv_img));
                ((TextView) findViewById(R.id.tv_name)).setText(data.getTitle());
                ((TextView) findViewById(R.id.tv_address)).setText(data.getAddress());
                ((TextView) findViewById(R.id.tv_round)).setText(data.getDistance().isEmpty() ? "" : data.getDistance() + "km");
                RichText.from(data.getContent()).into((TextView) findViewById(R.id.tv_content));
            }
        });
    }
}
