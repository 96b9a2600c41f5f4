/*
 * Shows a video course detail page with three sections, info, catalogue and files, switched by two
 * matching sets of radio buttons. One set sits in the scrolling content and the other in a pinned
 * top bar; the scroll callback shows the pinned set once the page scrolls past s_y and fades the
 * top bar in on the way. onClick maps each pair of buttons to one section and opens BuyActivity
 * from either buy button. getData posts to an endpoint and, on success, fills the comment,
 * catalogue and file lists with fixed rows and a bundled image without reading the response. A
 * file row's download button opens the points confirmation dialog built in showTip.
 */
package com.jalvotec.nwb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.CustomScrollView;
import com.obvotra.glib.widget.NumberProgressBar;
import com.obvotra.glib.widget.ShadowLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 视频课程-详情
public class SpkDetailActivity extends BaseActivity implements View.OnClickListener {

    protected TextView vState;
    protected ImageView btnBacks;
    protected ImageView ivImg;
    protected RadioButton rb1;
    protected RadioButton rb2;
    protected RadioButton rb3;
    protected TextView tvTitle;
    protected TextView tvType;
    protected TextView tvNum;
    protected TextView tvNianji;
    protected LinearLayout llInfo;
    protected TextView tvContent;
    protected CircleImageView ivHead;
    protected TextView tvName;
    protected RecyclerView pjList;
    protected TextView tvPrice;
    protected TextView tvPrice1;
    protected RecyclerView mlList;
    protected RecyclerView fileList;
    protected RelativeLayout llMl;
    protected ShadowLayout llFile;
    protected TextView btnShoppingCart;
    protected RoundTextView btnAddShoppingCart;
    protected RoundTextView btnBuy;
    protected LinearLayout llBottom;
    protected CustomScrollView  scrollView;
    protected LinearLayout llTop;
    protected TextView tvTime;
    protected ImageView btnShare;
    protected ImageView btnSc;
    protected RoundTextView btnBuy1;
    protected RadioButton rb10;
    protected RadioButton rb20;
    protected RadioButton rb30;
    /**
     * tablayoutHolder is the tab group inside the scrolling content; tablayoutReal is the copy in
     * the top bar that takes over once the content scrolls under it.
     */
    protected RadioGroup tablayoutHolder;
    protected RadioGroup tablayoutReal;
    protected TextView tvTitles;
    protected TextView  tvJs;
    RBaseAdapter<String> adapter;
    /**
     * These start empty and are replaced by new lists in getData before each adapter is built on
     * them.
     */
    List<String> dataList = new ArrayList<>();
    List<String> mlDataList = new ArrayList<>();
    List<String> fileDataList = new ArrayList<>();
    RBaseAdapter<String> mlAdapter;
    RBaseAdapter<String> fileAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_spk_detail);
        setNoState();
        setNoTitle();
        ImmersionBar.with(this).navigationBarColor(R.color.black_eb)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true).init();
        initView();
        // vState can be resized only after initView has bound it; it takes the status bar height
        // so content clears the transparent status bar.
        ViewGroup.LayoutParams lp = vState.getLayoutParams();
        lp.height = getStatusBarHeight(this);
        vState.setLayoutParams(lp);
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_backs) {
            finish();
        } else if (v.getId() == R.id.rb_1 || v.getId() == R.id.rb_10) {
            llInfo.setVisibility(View.VISIBLE);
            llMl.setVisibility(View.GONE);
            llFile.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rb_2 || v.getId() == R.id.rb_20) {
            llInfo.setVisibility(View.GONE);
            llMl.setVisibility(View.VISIBLE);
            llFile.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rb_3 || v.getId() == R.id.rb_30) {
            llInfo.setVisibility(View.GONE);
            llMl.setVisibility(View.GONE);
            llFile.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.btn_shopping_cart) {
        } else if (v.getId() == R.id.btn_add_shopping_cart) {
        } else if (v.getId() == R.id.btn_buy) {
            // Both buy buttons open BuyActivity with no extras.
            startActivity(new Intent(this, BuyActivity.class));
        } else if (v.getId() == R.id.btn_share) {
        } else if (v.getId() == R.id.btn_buy1) {
            startActivity(new Intent(this, BuyActivity.class));
        }
    }

    private void initView() {
        vState = (TextView) findViewById(R.id.v_state);
        btnBacks = (ImageView) findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        ivImg = (ImageView) findViewById(R.id.iv_img);
        rb1 = (RadioButton) findViewById(R.id.rb_1);
        rb1.setOnClickListener(this);
        rb2 = (RadioButton) findViewById(R.id.rb_2);
        rb2.setOnClickListener(this);
        rb3 = (RadioButton) findViewById(R.id.rb_3);
        rb3.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvNianji = (TextView) findViewById(R.id.tv_nianji);
        llInfo = (LinearLayout) findViewById(R.id.ll_info);
        tvContent = (TextView) findViewById(R.id.tv_content);
        ivHead = (CircleImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvJs = (TextView) findViewById(R.id.tv_js);
        pjList = (RecyclerView) findViewById(R.id.pj_list);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvPrice1 = (TextView) findViewById(R.id.tv_price1);
        mlList = (RecyclerView) findViewById(R.id.ml_list);
        llMl = (RelativeLayout) findViewById(R.id.ll_ml);
        fileList = (RecyclerView) findViewById(R.id.file_list);
        llFile = (ShadowLayout) findViewById(R.id.ll_file);
        // A one-column grid lays each list out as plain vertical rows.
        pjList.setLayoutManager(new GridLayoutManager(this, 1));
        mlList.setLayoutManager(new GridLayoutManager(this, 1));
        fileList.setLayoutManager(new GridLayoutManager(this, 1));
        btnShoppingCart = (TextView) findViewById(R.id.btn_shopping_cart);
        btnShoppingCart.setOnClickListener(this);
        btnAddShoppingCart = (RoundTextView) findViewById(R.id.btn_add_shopping_cart);
        btnAddShoppingCart.setOnClickListener(this);
        btnBuy = (RoundTextView) findViewById(R.id.btn_buy);
        btnBuy.setOnClickListener(this);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        scrollView = (CustomScrollView) findViewById(R.id.scrollView);
        llTop = (LinearLayout) findViewById(R.id.ll_top);
        tvTime = (TextView) findViewById(R.id.tv_time);
        btnShare = (ImageView) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
        btnSc = (ImageView) findViewById(R.id.btn_sc);
        btnSc.setOnClickListener(this);
        btnBuy1 = (RoundTextView) findViewById(R.id.btn_buy1);
        btnBuy1.setOnClickListener(this);
        tablayoutHolder = (RadioGroup) findViewById(R.id.tablayout_holder);
        rb10 = (RadioButton) findViewById(R.id.rb_10);
        rb10.setOnClickListener(this);
        rb20 = (RadioButton) findViewById(R.id.rb_20);
        rb20.setOnClickListener(this);
        rb30 = (RadioButton) findViewById(R.id.rb_30);
        rb30.setOnClickListener(this);
        tablayoutReal = (RadioGroup) findViewById(R.id.tablayout_real);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        // s_y, the scroll offset where the pinned tabs take over, is the value dip2px gives for
        // 206 less the status bar height; it must be set before any scroll callback reads it.
        s_y = NumberProgressBar.dip2px(this, 206) - getStatusBarHeight(this);
        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int l, int y, int oldl, int oldy) {
                Logger.e("y =  " + y);
                // Below s_y the top bar's alpha follows the scroll offset capped at 255, e.g. y =
                // 100 gives alpha 100 and y = 300 gives 255; from s_y on it is fully opaque white.
                llTop.setBackgroundColor(Color.argb(y >= s_y ? 255 : (y > 255 ? 255 : y), 255, 255, 255));
                tablayoutReal.setVisibility(y >= s_y ? View.VISIBLE : View.GONE);
                // INVISIBLE rather than GONE keeps the in-content tab group's space, so the
                // content below does not jump when the pinned copy appears.
                tablayoutHolder.setVisibility(y >= s_y ? View.INVISIBLE : View.VISIBLE);
                // The title colour and back icon switch at a fixed offset of 120, independent of
                // s_y, turning light-on-dark into dark-on-light as the bar fills in.
                tvTitles.setTextColor(y >= 120 ? 0xff000000 : 0xffffffff);
                btnBacks.setImageResource(y >= 120 ? R.mipmap.backs : R.mipmap.back);
            }
        });
    }

    /**
     * Set once in initView and read by the scroll callback on every scroll event.
     */
    int s_y;

    public void getData() {
        Map<String, String> params = new HashMap<>();
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(params, "https://www.shop.example/api/driver.index/agreement", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                // The response body is not read; cover and teacher images load from a bundled
                // resource with GlideRoundTransform added to options.
                Glide.with(SpkDetailActivity.this).load(R.mipmap.img).apply(options.transform(new GlideRoundTransform())).into(ivImg);
                Glide.with(SpkDetailActivity.this).load(R.mipmap.img).apply(options.transform(new GlideRoundTransform())).into(ivHead);
                dataList = new ArrayList<>();
                mlDataList = new ArrayList<>();
                fileDataList = new ArrayList<>();
                // Two passes give two comment rows, four catalogue rows (two adds per pass) and
                // two file rows.
                for (int i = 0; i < 2; i++) {
                    dataList.add("");
                    mlDataList.add("");
                    mlDataList.add("");
                    fileDataList.add("");
                }
                adapter = new RBaseAdapter<String>(R.layout.item_kc_pl, dataList) {
                    @Override
                    protected void convert(BaseViewHolder holder, String s) {
                        Glide.with(SpkDetailActivity.this).load(R.mipmap.img).apply(options).into((CircleImageView) holder.getView(R.id.iv_head));
                        // Every comment row starts with the same like icon, and its like button's
                        // click handler does nothing.
                        holder.setImageResource(R.id.iv_zan, R.mipmap.xzan);
                        holder.getView(R.id.btn_zan).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                };
                pjList.setAdapter(adapter);
                mlAdapter = new RBaseAdapter<String>(R.layout.item_kc_ml, mlDataList) {
                    @Override
                    protected void convert(BaseViewHolder holder, String s) {
                        Glide.with(SpkDetailActivity.this).load(R.mipmap.img).apply(options).into((ImageView) holder.getView(R.id.iv_img));
                    }
                };
                mlList.setAdapter(mlAdapter);
                fileAdapter = new RBaseAdapter<String>(R.layout.item_file, fileDataList) {
                    @Override
                    protected void convert(BaseViewHolder holder, String s) {
                        // The divider is hidden only on the last file row: with two files,
                        // position 1 equals size - 1.
                        holder.setGone(R.id.line, holder.getLayoutPosition() == fileDataList.size() - 1);
                        holder.getView(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showTip();
                            }
                        });
                    }
                };
                fileList.setAdapter(fileAdapter);
            }
        });
    }

    private void showTip() {
        View vDialog = LayoutInflater.from(this).inflate(R.layout.download_tip_layout, null);
        // The dialog is shown before its text and buttons are set; the inflated views are already
        // on screen, so the later setText and listeners still take effect, and setCancelable(true)
        // lets it be dismissed without a button.
        final Dialog dialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setView(vDialog)
                .show();
        // The text before the points figure is 24 characters long, so the span from 24 to 24 + 2 +
        // 2 = 28 covers the two digits of 50 and the two characters of "积分".
        String str = "尊敬的用户由于贴主发布此贴时设置下载文件需要支付" + 50 + "积分 ，请确认是否继续下载。";
        SpannableString builder = new SpannableString(str);
        // highlight the points amount and the following "积分"
        builder.setSpan(new ClickableSpan() {
            // The span's click does nothing; it is used only for the colour set in
            // updateDrawState.
            @Override
            public void onClick(@NonNull View widget) {

            }


            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies ClickableSpan's link colour and underline; both are then
                // overridden so the figure reads as plain coloured text.
                super.updateDrawState(ds);
                ds.setColor(0xff43b3e1);
                ds.setUnderlineText(false);
            }
        }, 24, 24 + "50".length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        TextView tvContent = (TextView) vDialog.findViewById(R.id.tv_content);
        tvContent.setText(builder);
        // Confirming only shows a toast and closes the dialog; no download starts here.
        vDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("下载");
                dialog.dismiss();
            }
        });
        vDialog.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        dialog.getWindow().setAttributes(layoutParams);
        // A transparent window background lets the inflated layout draw without the dialog's
        // default window background behind it.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
