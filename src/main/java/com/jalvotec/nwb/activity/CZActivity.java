/*
 * Two chained requests do the recharge: recharge sends the amount to order/addRecharge and reads
 * the order_no it returns, and pay sends that number to pay/addRecharge, whose data holds the
 * fields of a WeChat Pay request. pay copies those fields into a PayReq and passes it to the
 * WeChat app through the SDK; this screen does not learn the outcome itself. The agreement link
 * opens the rich-text screen for a fixed document instead.
 */
package com.jalvotec.nwb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值: the server makes a recharge order, then a WeChat Pay request for it, which goes to the WeChat app.
 * The balance grows only when WeChat reports the payment to the server; the wallet reloads on return.
 */
public class CZActivity extends BaseActivity implements View.OnClickListener {

    protected EditText etMoney;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_cz);
        actionbar.setCenterText("充值");
        etMoney = findViewById(R.id.et_money);
        findViewById(R.id.btn_cz).setOnClickListener(this);
        findViewById(R.id.tv_xieyi).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cz) {
            recharge();
        } else if (v.getId() == R.id.tv_xieyi) {
            Intent intent = new Intent(this, FWBDetailActivity.class);
            intent.putExtra("key", "充值协议");
            intent.putExtra("id", "4");
            startActivity(intent);
        }
    }

    private void recharge() {
        String money = etMoney.getText().toString().trim();
        // Only an empty entry or exactly "0" is refused here; any other text is left to the server
        // to judge.
        if (money.equals("") || money.equals("0")) {
            showToast("请输入充值金额");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("money", money);
        new InternetRequestUtils(this).post(params, "https://www.app.example/api/order/addRecharge", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // A body without data.order_no lands in the catch and shows the
                    // recharge-failed toast, and pay is not called.
                    pay(new JSONObject(response).getJSONObject("data").getString("order_no"));
                } catch (JSONException e) {
                    showToast("充值失败");
                }
            }
        });
    }

    private void pay(String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("order_no", orderNo);
        new InternetRequestUtils(this).post(params, "https://www.app.example/api/pay/addRecharge", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    // The appid comes from the answer, so the SDK handle can only be made after
                    // the server has replied.
                    IWXAPI api = WXAPIFactory.createWXAPI(CZActivity.this, data.getString("appid"));
                    // Without the WeChat app installed, the handler stops here and no request is
                    // sent.
                    if (!api.isWXAppInstalled()) {
                        showToast("请先安装微信");
                        return;
                    }
                    // Every PayReq field is copied as a string from the server's answer; any
                    // missing field throws before sendReq and shows the failure toast.
                    PayReq req = new PayReq();
                    req.appId = data.getString("appid");
                    req.partnerId = data.getString("partnerid");
                    req.prepayId = data.getString("prepayid");
                    req.packageValue = data.getString("package");
                    req.nonceStr = data.getString("noncestr");
                    req.timeStamp = data.getString("timestamp");
                    req.sign = data.getString("sign");
                    // registerApp comes before sendReq, as the WeChat SDK expects for the app id
                    // used in the request.
                    api.registerApp(req.appId);
                    api.sendReq(req);
                } catch (JSONException e) {
                    showToast("充值失败");
                }
            }
        });
    }
}
