/*
 * Shows a daily sign-in page: a seven-column grid of the week's days, the running total of signed
 * days, and a button that signs in for today. onCreate binds the views, then getData posts to the
 * sign page endpoint and, from the parsed SignBean, sets the total, labels the button from today's
 * entry and rebuilds the grid adapter. A tap on the button calls sign only while its text reads
 * "立即签到". A successful sign shows the signed panel and calls getData again, so the button and grid
 * are refreshed from the server.
 */
package com.jalvotec.nwb.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.SignBean;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 签到
public class SignActivity extends BaseActivity implements View.OnClickListener {

    protected TextView vState;
    protected ImageView btnBacks;
    protected CircleImageView ivHead;
    protected RoundTextView tvAllNum;
    protected RecyclerView signList;
    protected RoundTextView btnSign;
    protected TextView tvAddNum;
    protected LinearLayout llSigned;
    /**
     * Rebuilt on each getData success, so every refresh gives the grid a new adapter bound to the
     * latest week list.
     */
    RBaseAdapter<SignBean.DataBean.WeekBean> adapter;
    /**
     * Week entries from the last sign page response, read by position: index 0 is Monday and index
     * 6 is Sunday, so it needs at least seven entries.
     */
    List<SignBean.DataBean.WeekBean> dataList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_sign);
        setNoState();
        setNoTitle();
        ImmersionBar.with(this).navigationBarColor(R.color.black_eb)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(false).init();
        // Views must be bound before vState is resized and before getData, whose callback writes
        // into tvAllNum, btnSign, tvAddNum and signList.
        initView();
        ViewGroup.LayoutParams lp = vState.getLayoutParams();
        // With the status bar made transparent, this spacer takes the status bar's height so the
        // page content starts below it.
        lp.height = getStatusBarHeight(this);
        vState.setLayoutParams(lp);
        getData();
    }

    private void initView() {
        vState = (TextView) findViewById(R.id.v_state);
        btnBacks = (ImageView) findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        ivHead = (CircleImageView) findViewById(R.id.iv_head);
        tvAllNum = (RoundTextView) findViewById(R.id.tv_all_num);
        signList = (RecyclerView) findViewById(R.id.sign_list);
        btnSign = (RoundTextView) findViewById(R.id.btn_sign);
        btnSign.setOnClickListener(this);
        tvAddNum = (TextView) findViewById(R.id.tv_add_num);
        llSigned = (LinearLayout) findViewById(R.id.ll_signed);
        signList.setLayoutManager(new GridLayoutManager(this, 7));
        Glide.with(this).load(SharedUtils.getData(this, "headimg")).apply(options).into(ivHead);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_backs) {
            finish();
        } else if (v.getId() == R.id.btn_sign) {
            // The button's own text serves as the signed-in flag: getData sets "立即签到" only when
            // today's sign_status is not "1", and sign sets "已签到", so any other text means today
            // is done.
            if (btnSign.getText().equals("立即签到")) {
                sign();
            } else {
                showToast("今日已签到");
            }
        }
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(params, "https://www.shop.example/api/center/sign_page", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                SignBean.DataBean dataBean = new Gson().fromJson(result, SignBean.class).getData();
                dataList = dataBean.getWeek();
                tvAllNum.setText("累计签到" + dataBean.getDays() + "天");
                Calendar cal = Calendar.getInstance();
                // week list starts on Monday: Sunday -> 6, Monday -> 0
                int i = cal.get(Calendar.DAY_OF_WEEK);
                // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so Sunday wraps to 6
                // and the rest shift down by two, e.g. Wednesday 4 becomes 2 and Saturday 7
                // becomes 5.
                if (i == 1) {
                    i = 6;
                } else {
                    i -= 2;
                }
                btnSign.setText(dataList.get(i).getSign_status().equals("1") ? "今日已签到" : "立即签到");
                tvAddNum.setText("+" + dataList.get(i).getIntegral());
                adapter = new RBaseAdapter<SignBean.DataBean.WeekBean>(R.layout.item_sign, dataList) {
                    // A cell with sign_status "0" gets the grey background, its points text and a
                    // "N天" label with N = position + 1 (the third cell shows "3天"); any other
                    // value gets the highlight background, the success icon and "已签到".
                    @Override
                    protected void convert(BaseViewHolder holder, SignBean.DataBean.WeekBean bean) {
                        ((RoundRelativeLayout) holder.getView(R.id.ll_bac)).getDelegate().setBackgroundColor(bean.getSign_status().equals("0") ? 0xfff6f6f6 : 0xfffecc5a);
                        // setGone(id, true) hides the view, so the points text shows only on "0"
                        // days and the success icon only on the rest.
                        holder.setGone(R.id.tv_add_num, !bean.getSign_status().equals("0"));
                        holder.setGone(R.id.iv_success, bean.getSign_status().equals("0"));
                        holder.setText(R.id.tv_state, bean.getSign_status().equals("0") ? holder.getLayoutPosition() + 1 + "天" : "已签到");
                        holder.setText(R.id.tv_add_num, "+" + bean.getIntegral());
                        holder.setTextColor(R.id.tv_state, bean.getSign_status().equals("0") ? 0xff070707 : 0xfffecc5a);
                    }
                };
                signList.setAdapter(adapter);
            }
        });
    }

    private void sign() {
        Map<String, String> params = new HashMap<>();
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(params, "https://www.shop.example/api/center/sign", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                // The label and signed panel change at once; the getData call below then reloads
                // the total and grid, and its response sets the button to today's final label.
                showToast("签到成功");
                btnSign.setText("已签到");
                llSigned.setVisibility(View.VISIBLE);
                getData();
            }
        });
    }
}
