/*
 * Drives a two-step bind: getCode asks common/sendCode to text a code to the typed phone, and bind
 * posts the phone, that code and the WeChat identity from the extras to user/bind_mobile. Both
 * steps check only lengths locally and leave the rest to the server. A successful bind writes the
 * returned user fields to shared storage, which is where later requests read their token header
 * from, and then returns to MainActivity.
 */
package com.jalvotec.nwb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.obvotra.glib.utils.SharedUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号: a WeChat account met for the first time is bound to a phone (SMS code) and logged in.
 * The WeChat extras come from CheckLoginActivity; on success the login is stored as the other logins
 * store it, and the app goes back to the main screen, closing the login screens.
 */
public class BindActivity extends BaseActivity {

    protected EditText etPhone;
    protected EditText etCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        actionbar.setCenterText("绑定手机号");
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        findViewById(R.id.btn_get_code).setOnClickListener(v -> getCode());
        findViewById(R.id.btn_bind).setOnClickListener(v -> bind());
    }

    private void getCode() {
        // Only the length is checked: fewer than 11 characters is refused, and 11 or more goes to
        // the server as typed.
        if (etPhone.getText().toString().length() < 11) {
            showToast("请输入11位手机号");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone", etPhone.getText().toString());
        map.put("type", "1");
        new InternetRequestUtils(this).post(map, "https://www.app.example/api/common/sendCode", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String response) {
                showToast("获取验证码成功");
            }
        });
    }

    private void bind() {
        if (etPhone.getText().toString().length() < 11) {
            showToast("请输入11位手机号");
            return;
        }
        if (etCode.getText().toString().length() < 4) {
            showToast("请输入验证码");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Each WeChat field is copied from the extras; a missing one is sent as an empty value.
        for (String key : new String[]{"openid", "nickname", "unionid", "avatar"}) {
            map.put(key, getIntent().getStringExtra(key));
        }
        map.put("mobile", etPhone.getText().toString());
        map.put("verify", etCode.getText().toString());
        map.put("login_type", "app");
        new InternetRequestUtils(this).post(map, "https://www.app.example/api/user/bind_mobile", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    // The server's id is stored under user_id and the other five fields under
                    // their own names; a missing field ends the handler in the catch, before
                    // MainActivity is started.
                    SharedUtils.saveData(BindActivity.this, "user_id", data.getString("id"));
                    for (String key : new String[]{"nickname", "headimg", "token", "mobile", "my_code"}) {
                        SharedUtils.saveData(BindActivity.this, key, data.getString(key));
                    }
                    // CLEAR_TOP with SINGLE_TOP reuses the MainActivity already in the stack, if
                    // there is one, and closes every screen above it, so the login screens go away
                    // without a second main screen being made.
                    startActivity(new Intent(BindActivity.this, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
