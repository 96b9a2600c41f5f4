/*
 * Shows a launch screen for about three seconds, then either opens MainActivity or, on first use,
 * shows an agreement dialog that must be accepted before the app continues. The background image
 * URL comes from shared storage. getData refreshes that URL from the server in the background, so
 * a new image only appears on a later launch. On API 23 and above, the countdown starts only after
 * the permission request returns. The countdown's onFinish reads a stored flag to choose between
 * the dialog and MainActivity, and accepting the dialog sets that flag.
 */
package com.jalvotec.nwb.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.widget.NumberProgressBar;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.constant.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends Activity {

    protected ImageView ivBacImg;
    String launcherImg;
    CountDownTimer countDownTimer;
    /**
     * If the stored URL fails to load, this plain gray drawable fills the background instead.
     */
    public RequestOptions options = new RequestOptions()
            .error(new ColorDrawable(Color.GRAY))
    ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        ivBacImg = findViewById(R.id.iv_bac_img);
        // This is the URL that getData saved on an earlier launch. The URL fetched during this
        // launch is only stored for the next one.
        launcherImg = SharedUtils.getData(this, "launcherImg");
        Glide.with(this).load(launcherImg).apply(options).into(ivBacImg);
        ImmersionBar.with(this).navigationBarColor(R.color.black_eb).statusBarDarkFont(true).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
        // On API 23 and above, initView runs from onRequestPermissionsResult, so the countdown
        // waits until the permission dialog is answered. Older versions grant permissions at
        // install, so the countdown starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            }, 123);
        }else{
            initView();
        }
        // The image request runs alongside the permission and countdown path and does not delay
        // it.
        getData();
    }

    private void initView() {
        // 3000 ms in total with 1000 ms ticks. onTick does nothing, so the only effect is onFinish
        // firing after about three seconds.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // An empty value under this key means the agreement was never accepted. tvOk in
                // showTip stores "1" here, so later launches skip the dialog.
                if(SharedUtils.getData(LaunchActivity.this,"xxxxxx").equals("")){
                    showTip();
                }else {
                    if (MyApp.isLogin(LaunchActivity.this)) {
                        startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                    } else {
                        startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                    }
                    // Finishing removes the launch screen from the back stack, so Back from
                    // MainActivity does not return here.
                    finish();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * 无论权限是否全部授予，都开始启动页倒计时
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every path calls initView exactly once, whether a permission is denied or all are
        // granted. An empty results array falls through to the final call.
        for (int i = 0; i < grantResults.length; i++) {
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                initView();
                return;
            }
        }
        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onFinish from starting an activity or showing the dialog after
        // destruction. The timer is still null if no permission result arrived.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void showTip() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_xieyi_yinsi_style, null);
        // Not cancelable, so Back or an outside tap cannot dismiss it. Only tvOk or tvCancel close
        // it.
        Dialog dialog = new AlertDialog.Builder(this).setCancelable(false).setView(dialogView).show();
        TextView tvOk = dialogView.findViewById(R.id.tv_ok);
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancle);
        TextView tvContent = dialogView.findViewById(R.id.tv_content);

        SpannableString text = new SpannableString("请您务必阅读并充分理解服务协议和隐私政策各条款，您可阅读《用户协议》与《隐私政策》了解详细信息。如您同意，请点击同意开始接受我们的服务。");
        // Span offsets are character indices into the text with an exclusive end. 28 to 34 covers
        // 《用户协议》 including its brackets, and 35 to 41 covers 《隐私政策》. Rewording the text means
        // recomputing both ranges.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {//设置部分文字的单击事件
                // The agreement opens with id "1", and the privacy span below opens the same
                // screen with id "2".
                Intent intent = new Intent(LaunchActivity.this, FWBDetailActivity.class);
                intent.putExtra("key", "用户协议");
                intent.putExtra("id", "1");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);     //设置文字颜色
                ds.setUnderlineText(false);      //不显示下划线
            }
        },28,34,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {//设置部分文字的单击事件
                Intent intent = new Intent(LaunchActivity.this, FWBDetailActivity.class);
                intent.putExtra("key", "隐私政策");
                intent.putExtra("id", "2");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);     //设置文字颜色
                ds.setUnderlineText(false);      //不显示下划线
            }
        },35,41,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans. The
        // transparent highlight removes the colored flash on tap.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setHighlightColor(Color.TRANSPARENT);
        tvContent.setText(text);
        dialogView.findViewById(R.id.btn_xieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialogView.findViewById(R.id.btn_yinsi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before navigating, so the timer's check on later launches goes
                // straight to MainActivity.
                SharedUtils.saveData(LaunchActivity.this,"xxxxxx","1");
                dialog.dismiss();
                if (MyApp.isLogin(LaunchActivity.this)) {
                    startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                } else {
                    startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                }
                finish();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved on cancel, so the dialog appears again on the next launch.
                dialog.dismiss();
                finish();
            }
        });
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // 275 dp is converted to pixels, so the dialog keeps the same physical width on any screen
        // density. The transparent window background lets the inflated layout's own background
        // show instead of the default dialog frame.
        int width = NumberProgressBar.dip2px(this, 275);
        attributes.width = width;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void getData() {
        InternetRequestUtils util = new InternetRequestUtils(this);
        // Sends no parameters and expects a reply shaped like {"data":{"img":...}}. A JSON error
        // or a failed request leaves the stored image URL unchanged.
        util.post(null, "https://www.app.example/api/driver.index/leader", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject j = new JSONObject(response);
                    JSONObject data = j.getJSONObject("data");
                    String img = data.getString("img");
                    SharedUtils.saveData(LaunchActivity.this, "launcherImg", img);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrors(int code, String msg) {

            }
        });
    }
}
