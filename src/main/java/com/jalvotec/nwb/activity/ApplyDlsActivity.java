/*
 * Collects an agent application: the user picks an organization from a bottom dialog, fills in a
 * contact name, phone and address, and submits them. onCreate starts fetching the organization
 * list, which getCity() stores in cityData. showTip() builds the picker over that list and records
 * the chosen id in organ_id and the row index in pos. upData() sends nothing until organ_id and
 * all three text fields are non-blank, then posts them and closes the screen on success.
 */
package com.jalvotec.nwb.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.KeyboardUtils;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.CityListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyDlsActivity extends BaseActivity implements View.OnClickListener {

    protected TextView etJgName;
    protected EditText etName;
    protected EditText etPhone;
    protected EditText etAddress;
    protected RoundTextView btnUp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_apply_dls);
        actionbar.setCenterText("成为代理商");
        initView();
        getCity();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_up) {
            upData();
        } else if (v.getId() == R.id.et_jg_name) {
            // cityData starts as an empty list, so before the first response arrives the picker
            // opens empty; getCity() is called again only when a response left cityData null.
            if(cityData != null)
                showTip();
            else
                getCity();
        }
    }

    private void initView() {
        etJgName = (TextView) findViewById(R.id.et_jg_name);
        etJgName.setOnClickListener(this);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etAddress = (EditText) findViewById(R.id.et_address);
        btnUp = (RoundTextView) findViewById(R.id.btn_up);
        btnUp.setOnClickListener(this);
    }

    public void upData() {
        // Checks run in order and stop at the first failure with its own toast; an empty organ_id
        // means no row was picked in the dialog.
        if(organ_id.equals("")){
            showToast("请选择机构");
            return;
        }
        if(etName.getText().toString().trim().equals("")){
            showToast("请输入联系人姓名");
            return;
        }
        if(etPhone.getText().toString().trim().equals("")){
            showToast("请输入联系电话");
            return;
        }
        if(etAddress.getText().toString().trim().equals("")){
            showToast("请输入详细地址");
            return;
        }
        // The keyboard is hidden before posting, and the displayed organization name is sent along
        // with its id.
        KeyboardUtils.hideKeyboard(etName);
        Map<String, String> params = new HashMap<>();
        params.put("organ_id", organ_id);
        params.put("organ_name", etJgName.getText().toString().trim());
        params.put("contact_username", etName.getText().toString().trim());
        params.put("contact_phone", etPhone.getText().toString().trim());
        params.put("contact_address", etAddress.getText().toString().trim());
        new InternetRequestUtils(ApplyDlsActivity.this).post(params, "https://www.edu-portal.example/api/center/apply_supplier", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                // Only a successful response closes the screen; errors leave the form filled in
                // for another try.
                showToast("提交成功");
                finish();
            }
        });
    }

    /**
     * Id of the chosen organization; empty until a dialog row is tapped.
     */
    String organ_id = "";
    RBaseAdapter<CityListBean.DataBean> cityAdapter;
    List<CityListBean.DataBean> cityData= new ArrayList<>();
    private void getCity() {
        HashMap<String, String> params = new HashMap<>();
        new InternetRequestUtils(ApplyDlsActivity.this).post(params, "https://www.edu-portal.example/api/center/get_organ", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                // Replaces the list with the parsed data; if the response has no data field,
                // cityData becomes null.
                cityData = (new Gson().fromJson(data, CityListBean.class)).getData();
            }
        });
    }

    /**
     * Index of the selected row, -1 for none; it outlives each dialog, so reopening the picker
     * highlights the last choice.
     */
    int pos = -1;

    private void showTip() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.city_layout, null);
        AlertDialog show = new AlertDialog.Builder(this).setCancelable(true).setView(inflate).show();
        ((TextView) inflate.findViewById(R.id.tv_title)).setText("请选择机构");
        RecyclerView city = (RecyclerView) inflate.findViewById(R.id.city_list);
        city.setLayoutManager(new GridLayoutManager(this, 1));
        cityAdapter = new RBaseAdapter<CityListBean.DataBean>(R.layout.item_city, cityData) {
            @Override
            protected void convert(BaseViewHolder helper, CityListBean.DataBean item) {
                helper.setText(R.id.tv_city_name, item.getTitle());
                // The row at the selected index gets the highlight color and every other row is
                // black.
                helper.setTextColor(R.id.tv_city_name, helper.getLayoutPosition() == pos ? 0xff43b3e1 : Color.BLACK);
            }
        };
        // A tap stores the index and the id, shows the title in the field, refreshes the highlight
        // and closes the dialog.
        cityAdapter.setOnItemClickListener((adapter, view, position) -> {
            pos = position;
            cityAdapter.notifyDataSetChanged();
            etJgName.setText(cityData.get(position).getTitle());
            organ_id = cityData.get(position).getId();
            show.dismiss();
        });
        city.setAdapter(cityAdapter);
        // These window settings are applied after show(): the dialog spans the full width, sits at
        // the bottom and gets a transparent background.
        WindowManager.LayoutParams layoutParams = show.getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        show.getWindow().setAttributes(layoutParams);
        show.getWindow().setGravity(Gravity.BOTTOM);
        show.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
