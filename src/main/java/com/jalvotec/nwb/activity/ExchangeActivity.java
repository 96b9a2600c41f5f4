/*
 * Lets the user exchange points for a goods item passed in through intent extras, with a quantity
 * and shipping details. The minus and plus buttons and a TextWatcher on etNum together keep num
 * between 1 and nums. exchange validates the recipient fields and posts the order. Both the
 * success and the failure message go through showError, whose OK button closes the screen.
 */
package com.jalvotec.nwb.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.KeyboardUtils;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品兑换
 */
public class ExchangeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * num is the chosen quantity, and nums is its upper limit, read from the "num" extra.
     */
    int num = 1;
    int nums = 1;
    /**
     * The dialog currently shown by showError; its OK handler dismisses it.
     */
    Dialog show;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_exchange);
        actionbar.setCenterText("商品兑换");
        initView();
    }

    protected ImageView ivImg;
    protected TextView tvTitle;
    protected TextView tvPrice;
    protected RoundTextView btnSub;
    protected EditText etNum;
    protected RoundTextView btnAdd;
    protected EditText etName;
    protected EditText etPhone;
    protected EditText etAddress;
    protected RoundTextView btnExchange;
    String id;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sub) {
            // Minus stops at 1, so the quantity never goes below one by this button.
            if (num > 1) {
                num--;
            }
            etNum.setText(String.valueOf(num));
        } else if (v.getId() == R.id.btn_add) {
            // Plus has no cap of its own. setText fires the TextWatcher, which clamps the value:
            // with nums 3 and num 3, plus gives "4", and the watcher resets num and the field to
            // 3.
            num++;
            etNum.setText(String.valueOf(num));
        } else if (v.getId() == R.id.btn_exchange) {
            exchange();
        }
    }

    private void initView() {
        ivImg = (ImageView) findViewById(R.id.iv_img);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        btnSub = (RoundTextView) findViewById(R.id.btn_sub);
        btnSub.setOnClickListener(this);
        etNum = (EditText) findViewById(R.id.et_num);
        btnAdd = (RoundTextView) findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etAddress = (EditText) findViewById(R.id.et_address);
        btnExchange = (RoundTextView) findViewById(R.id.btn_exchange);
        btnExchange.setOnClickListener(this);
        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field or "0" is replaced by "1". That setText re-enters this method,
                // which then parses "1".
                if (etNum.getText().toString().trim().equals("") || etNum.getText().toString().trim().equals("0")) {
                    etNum.setText("1");
                    num = 1;
                    return;
                }
                num = Integer.parseInt(etNum.getText().toString().trim());
                // The value typed is clamped down to nums, and writing the clamped value back
                // re-enters the watcher once more with a value in range.
                if (num > nums) {
                    num = nums;
                    etNum.setText(String.valueOf(num));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        id = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("title");
        String img = getIntent().getStringExtra("img");
        // Defaults to 1 when the extra is absent, which limits the quantity to exactly one.
        nums = getIntent().getIntExtra("num", 1);
        String integral = getIntent().getStringExtra("integral");
        tvTitle.setText(title);
        tvPrice.setText(integral + "积分");
        Glide.with(this).load(img).apply(options).into(ivImg);
    }

    /**
     * 兑换
     */
    private void exchange() {
        // Checks run in the order name, phone, address, and the first failure shows its toast and
        // stops the request.
        if (etName.getText().toString().trim().equals("")) {
            showToast("请输入收件人姓名");
            return;
        }
        // The phone check only tests length on the untrimmed text: "138" is rejected, and any 11
        // characters pass.
        if (etPhone.getText().toString().length() < 11) {
            showToast("请输入收件人电话");
            return;
        }
        if (etAddress.getText().toString().trim().equals("")) {
            showToast("请输入详细的收货地址");
            return;
        }
        KeyboardUtils.hideKeyboard(etAddress);
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", id);
        params.put("consignee", etName.getText().toString().trim());
        // The quantity is taken from the field text, which the watcher keeps in the range 1 to
        // nums.
        params.put("quantity", etNum.getText().toString().trim());
        params.put("mobile", etPhone.getText().toString().trim());
        params.put("address", etAddress.getText().toString().trim());
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(params, "https://www.app.example//api/integral_mall/exchange", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showError(msg);
            }

            @Override
            public void onSuccess(String data) {
                // On success the same dialog is shown, so the screen closes after either outcome.
                showError("兑换成功，工作人员将尽快给您发货，请注意查收哟！");
            }
        });
    }

    /**
     * Inflates the tip layout, shows msg in it, and wires OK to dismiss the dialog and finish the
     * activity.
     */
    public void showError(String msg) {
        View view = LayoutInflater.from(this).inflate(R.layout.tip_layout, null);
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
                finish();
            }
        });
        ((TextView) view.findViewById(R.id.tv_content)).setText(msg);
        show = DialogUIUtils.showCustomAlert(this, view, Gravity.CENTER).show();
        // A transparent window background lets the tip layout's own background show without the
        // dialog's default frame.
        show.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
