/*
 * Logs a user in with a phone number and an SMS code. initView wires the get-code and login
 * buttons to onClick, which routes to getCode or login. getCode asks the server to send a code
 * and, on success, starts a 60-second countdown that keeps the button disabled. login posts the
 * phone, the code and an optional invite code, and on success stores the returned user fields
 * through SharedUtils and closes the screen. The timer field is shared between getCode and
 * onDestroy, so a running countdown is cancelled together with the activity.
 */
package com.jalvotec.nwb.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SharedUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    protected ImageView btnBacks;
    protected EditText etPhone;
    protected EditText etCode;
    protected TextView btnGetCode;
    protected EditText etInvCode;
    protected RoundTextView btnLogin;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_login);
        // setNoTitle and setNoState come from BaseActivity. ImmersionBar then makes the status bar
        // transparent with light icons.
        setNoTitle();
        setNoState();
        ImmersionBar.with(this)
                .navigationBarColor(R.color.black_eb)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(false)
                .init();
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_get_code){
            getCode();
        } else if (v.getId() == R.id.btn_login){
            login();
        }
    }

    private void initView(){
        // btnBacks is bound here but gets no click listener.
        btnBacks = (ImageView)findViewById(R.id.btn_backs);
        etPhone = (EditText)findViewById(R.id.et_phone);
        etCode = (EditText)findViewById(R.id.et_code);
        btnGetCode = (TextView)findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        etInvCode = (EditText)findViewById(R.id.et_inv_code);
        btnLogin = (RoundTextView)findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
    }

    private void getCode(){
        // Only a minimum length is checked. Ten characters are rejected, while twelve or more pass
        // and go to the server exactly as typed.
        if (etPhone.getText().toString().length() < 11){
            showToast("请输入11位手机号");
            return;
        }

        Map<String,String> map = new HashMap<>();
        map.put("phone",etPhone.getText().toString());
        // type=1 is sent as-is to the send-code endpoint, together with the raw phone text.
        map.put("type","1");

        new InternetRequestUtils(this)
                .post(map, "https://www.app-host.example//api/common/sendCode", new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String message) {
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(String response) {
                        showToast("获取验证码成功");
                        // Counts down 60000 ms in 1000 ms steps. The label shows whole seconds
                        // from integer division, so 59400 ms left shows 59. The button is enabled
                        // again only in onFinish.
                        timer = new CountDownTimer(60000,1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // The button is disabled on every tick, so repeated taps are
                                // blocked for the whole countdown.
                                btnGetCode.setEnabled(false);
                                btnGetCode.setText("已发送("+millisUntilFinished/1000+")");
                            }

                            @Override
                            public void onFinish() {
                                btnGetCode.setEnabled(true);
                                btnGetCode.setText("重新获取");
                            }
                        }.start();
                    }
                });
    }

    /**
     * Set only when a code request succeeds and null until then, which is why onDestroy checks it.
     */
    CountDownTimer timer;

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls, which would otherwise change
        // btnGetCode after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void login(){
        if (etPhone.getText().toString().length() < 11){
            showToast("请输入11位手机号");
            return;
        }

        // Codes shorter than 4 characters are refused locally. Longer ones are neither trimmed nor
        // capped.
        if (etCode.getText().toString().length() < 4){
            showToast("请输入验证码");
            return;
        }

        Map<String,String> map = new HashMap<>();
        map.put("mobile",etPhone.getText().toString());
        map.put("verify",etCode.getText().toString());
        // The invite code is sent even when its field is empty.
        map.put("code",etInvCode.getText().toString());
        // login_type has the same fixed value on every login request.
        map.put("login_type","app");

        new InternetRequestUtils(this)
                .post(map, "https://www.app-host.example//api/user/login", new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String message) {
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(String response) {

                        try {
                            // All six fields are read before anything is stored, so a missing key
                            // throws before any save and the screen stays open.
                            String id = new JSONObject(response).getJSONObject("data").getString("id");
                            String nickname =  new JSONObject(response).getJSONObject("data").getString("nickname");
                            String headimg =  new JSONObject(response).getJSONObject("data").getString("headimg");
                            String token =  new JSONObject(response).getJSONObject("data").getString("token");
                            String mobile =  new JSONObject(response).getJSONObject("data").getString("mobile");
                            String myCode =  new JSONObject(response).getJSONObject("data").getString("my_code");

                            // Each value is stored under its own key. user_id is the key that
                            // MainActivity.initPush reads back for the push alias.
                            SharedUtils.saveData(LoginActivity.this,"user_id",id);
                            SharedUtils.saveData(LoginActivity.this,"nickname",nickname);
                            SharedUtils.saveData(LoginActivity.this,"headimg",headimg);
                            SharedUtils.saveData(LoginActivity.this,"token",token);
                            SharedUtils.saveData(LoginActivity.this,"mobile",mobile);
                            SharedUtils.saveData(LoginActivity.this,"my_code",myCode);
                            // The screen closes only after all six values have been saved.
                            finish();
                        } catch (JSONException e) {
                            // Any JSON error shows a login-failure toast. The form is left as
                            // typed, so the user can try again.
                            e.printStackTrace();
                            showToast("登录失败");
                        }
                    }
                });
    }
}
