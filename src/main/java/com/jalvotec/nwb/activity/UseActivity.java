/*
 * Entry screen for redeeming: one button opens MyInvCodeActivity, and two other buttons both
 * launch the zxing CaptureActivity. When a scan comes back, onActivityResult either hands the
 * decoded text to ConfirmUseActivity as the "result" extra or shows a toast saying the QR code
 * could not be read.
 */
package com.jalvotec.nwb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.flyco.roundview.RoundTextView;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

public class UseActivity extends BaseActivity implements View.OnClickListener {


    protected RoundTextView btnInv;
    protected RoundTextView btnUse;
    protected TextView btnScanCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use);
        actionbar.setCenterText("核销");
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_inv) {
            startActivity(MyInvCodeActivity.class);
        } else if (v.getId() == R.id.btn_use) {
            scanCode();
        } else if (v.getId() == R.id.btn_scan_code) {
            scanCode();
        }
    }

    private void initView() {
        btnInv = findViewById(R.id.btn_inv);
        btnInv.setOnClickListener(this);
        btnUse = findViewById(R.id.btn_use);
        btnUse.setOnClickListener(this);
        btnScanCode = findViewById(R.id.btn_scan_code);
        btnScanCode.setOnClickListener(this);
    }

    private void scanCode() {
        Intent intent = new Intent(this, CaptureActivity.class);
        // Request code 200 must match the check in onActivityResult, or the scan result is
        // ignored.
        startActivityForResult(intent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // Results without an intent or without extras are dropped silently, as are cancelled
            // scans, which fail the RESULT_OK check.
            if (data == null) return;
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // A result_type of 1 passes result_string on, and 2 shows the failure toast. Any other
            // value does nothing.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                Intent intent1 = new Intent(this, ConfirmUseActivity.class);
                intent1.putExtra("result", result);
                startActivity(intent1);
            } else if (bundle.getInt("result_type") == 2) {
                showToast("解析二维码失败");
            }
        }
    }
}
