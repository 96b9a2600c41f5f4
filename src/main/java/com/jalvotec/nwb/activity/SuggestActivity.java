/*
 * Collects a feedback text and posts it to the feedback endpoint. The button wired in initView
 * calls getData, which rejects blank input, hides the keyboard and sends the trimmed text as
 * "content". On success a tip dialog appears, and dismissing that dialog finishes the activity, so
 * the screen closes only after a submit has succeeded; an error only shows a toast and leaves the
 * text in place.
 */
package com.jalvotec.nwb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.KeyboardUtils;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class SuggestActivity extends BaseActivity implements View.OnClickListener {


    protected EditText etContent;
    protected RoundTextView btnUp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        actionbar.setCenterText("意见反馈");
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_up) {
            getData();
        }
    }

    private void initView() {
        etContent = findViewById(R.id.et_content);
        btnUp = findViewById(R.id.btn_up);
        btnUp.setOnClickListener(this);
    }

    public void getData() {
        // Whitespace-only input counts as empty: "   " trims to "", so a toast is shown and no
        // request is made.
        if (etContent.getText().toString().trim().equals("")) {
            showToast("请输入内容");
            return;
        }
        KeyboardUtils.hideKeyboard(etContent);
        Map<String, String> map = new HashMap<>();
        // The text is read and trimmed again, so the value sent is the same one that passed the
        // blank check.
        map.put("content", etContent.getText().toString().trim());
        new InternetRequestUtils(this).post(map, "https://www.server.example/api/feedback/submit", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                showTip();
            }
        });
    }


    private void showTip() {
        // No parent is given because the dialog takes ownership of this view through setView.
        View useView = LayoutInflater.from(SuggestActivity.this).inflate(R.layout.suggest_tip_layout, null);
        Dialog dialog1 = new AlertDialog.Builder(SuggestActivity.this).setCancelable(true)
                .setView(useView).show();
        // The tip layout has its own btn_up, and that button only dismisses the dialog. The
        // dismiss listener below then closes the activity.
        useView.findViewById(R.id.btn_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });
        WindowManager.LayoutParams lp = dialog1.getWindow().getAttributes();
        dialog1.getWindow().setAttributes(lp);
        // The transparent background lets the inflated layout's own shape show without the default
        // dialog frame.
        dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Because the dialog is cancelable, a back press or a tap outside it also dismisses it and
        // so also finishes the activity.
        dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

}
