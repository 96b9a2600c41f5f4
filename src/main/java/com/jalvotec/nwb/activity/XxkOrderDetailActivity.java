/*
 * Shows the detail of a single order, found by the "id" extra in the starting intent. One request
 * returns the order. Its fields fill the views, with course_type choosing which views appear and
 * the type label. The verification code is shown as text and as a generated code image. The course
 * description is rendered as rich text.
 */
package com.jalvotec.nwb.activity;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.bean.OrderDetailBean;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zzhoujay.richtext.RichText;

import java.util.HashMap;
import java.util.Map;

public class XxkOrderDetailActivity extends BaseActivity {
    protected TextView tvOrderNo;
    protected TextView tvState;
    protected ImageView ivImg;
    protected RoundTextView tvType;
    protected TextView tvName;
    protected TextView tvAddress;
    protected TextView tvTime;
    protected TextView tvPrice;
    protected TextView tvPrice1;
    protected ImageView ivCode;
    protected RoundTextView tvCode;
    protected TextView tvType1;
    protected TextView tvNum;
    protected TextView tvNianji;
    protected TextView tvContent;
    protected TextView tvYhxz;
    /**
     * Holds the parsed order after a successful response and stays null before it.
     */
    OrderDetailBean.DataBean data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_xxk_order_detail);
        initView();
        actionbar.setCenterText("订单详情");
        getData();
    }

    private void initView() {
        tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        tvState = (TextView) findViewById(R.id.tv_state);
        ivImg = (ImageView) findViewById(R.id.iv_img);
        tvType = (RoundTextView) findViewById(R.id.tv_type);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvPrice1 = (TextView) findViewById(R.id.tv_price1);
        ivCode = (ImageView) findViewById(R.id.iv_code);
        tvCode = (RoundTextView) findViewById(R.id.tv_code);
        tvType1 = (TextView) findViewById(R.id.tv_type1);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvNianji = (TextView) findViewById(R.id.tv_nianji);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvYhxz = (TextView) findViewById(R.id.tv_yhxz);
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        // The order id comes from the intent extra "id".
        params.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(params, "https://www.app-server.example/api/order/getOrder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                data = new Gson().fromJson(response, OrderDetailBean.class).getData();
                String status = data.getStatus();
                tvName.setText(data.getTitle());
                // Course types "1" and "2" get one suffix after the start time. Any other type
                // gets the other suffix.
                String type = data.getCourse_type().equals("2")||data.getCourse_type().equals("1") ? "  开播" : "  上课";
                tvTime.setText(data.getStart_at() + type);
                tvAddress.setText(data.getAddress());
                // The address shows only for type "3". The time shows only for types "2" and "3",
                // so a type "1" order shows neither.
                tvAddress.setVisibility(data.getCourse_type().equals("3") ? View.VISIBLE : View.GONE);
                tvTime.setVisibility(data.getCourse_type().equals("2") || data.getCourse_type().equals("3") ? View.VISIBLE : View.GONE);
                // The current price is shown first. The old price below it is drawn struck through
                // for comparison.
                tvPrice.setText("￥" + data.getPrice());
                tvPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                tvPrice1.setText("￥" + data.getOld_price());
                tvOrderNo.setText("订单编号：" + data.getOrder_no());
                // Status "0", "1" and "2" each map to their own label. Any other status leaves the
                // label empty.
                tvState.setText(status.equals("0") ? "待付款" : status.equals("1") ? "已完成" : status.equals("2") ? "已关闭" : "");
                // The same type mapping fills both type labels: "2" and "1" get their own labels,
                // and every other type, including "3", gets the third.
                tvType.setText(data.getCourse_type().equals("2") ? "直播课" : data.getCourse_type().equals("1")? "视频课":"线下课");
                tvType1.setText(data.getCourse_type().equals("2") ? "直播课" : data.getCourse_type().equals("1")? "视频课":"线下课");
                Glide.with(XxkOrderDetailActivity.this).load(data.getCover()).apply(options.transform(new GlideRoundTransform())).into(ivImg);
                // Status "0" is drawn in an opaque red. Every other status is drawn in an opaque
                // grey.
                tvState.setTextColor(status.equals("0") ? 0xffd72323 : 0xffa7a7a7);
                tvYhxz.setText(data.getCourse_info().getNotice());
                tvNum.setText("共" + data.getCourse_info().getChapter_num() + "节");
                tvNianji.setText(data.getCourse_info().getGrade());
                tvCode.setText(data.getVeri_code());
                // Encodes the verification code into a 400 by 400 pixel bitmap, with null passed
                // as the last argument. It shows the same code that tvCode shows as text.
                Bitmap mBitmap = CodeUtils.createImage(data.getVeri_code(), 400, 400, null);
                ivCode.setImageBitmap(mBitmap);
                // Renders the course content when it is present and falls back to the order's desc
                // when it is null.
                RichText.from(data.getCourse_info().getContent() == null ? data.getDesc() : data.getCourse_info().getContent()).into(tvContent);
            }
        });

    }
}
