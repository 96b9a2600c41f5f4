/*
 * Shows the detail page of one course, identified by the "id" intent extra, and lets the user act
 * on it. getData posts that id, parses the response with Gson into the shared data field and fills
 * the header, teacher block, rich-text body, chapter list, attachment list and banner from it. A
 * successful detail response also triggers getPl, which loads the evaluations into their own list.
 * The buy, share, collect and agency clicks all read the data field, so they do nothing until the
 * first detail response has arrived. Attachment downloads go through getFile and then setDownload,
 * which keeps every target file inside the download directory and opens a file that already exists
 * instead of fetching it again.
 */
package com.jalvotec.nwb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.adapter.BannersAdapter;
import com.obvotra.glib.utils.FileUtils;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.CustomScrollView;
import com.obvotra.glib.widget.NumberProgressBar;
import com.obvotra.glib.widget.ShadowLayout;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.GetFileBean;
import com.jalvotec.nwb.bean.PlBean;
import com.jalvotec.nwb.bean.XxkDeiailBean;
import com.jalvotec.nwb.utils.FileUtil;
import com.orhanobut.logger.Logger;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youth.banner.Banner;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnImageClickListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One click listener serves every button and tab on the page, and the activity's own fields hold
 * the state that the network callbacks share.
 */
public class XxkDetail1Activity extends BaseActivity implements View.OnClickListener {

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
    protected TextView tvJs;
    protected RecyclerView pjList;
    protected TextView tvTime;
    protected TextView tvPrice;
    protected TextView tvPrice1;
    protected RecyclerView mlList;
    protected RelativeLayout llMl;
    protected RecyclerView fileList;
    protected ShadowLayout llFile;
    protected TextView btnShoppingCart;
    protected RoundTextView btnAddShoppingCart;
    protected RoundTextView btnBuy;
    protected LinearLayout llBottom;
    protected CustomScrollView scrollView;
    protected LinearLayout llTop;
    protected ImageView btnShare;
    protected ImageView btnSc;
    protected RoundTextView btnBuy1;
    protected RadioGroup tablayoutHolder;
    protected TextView tvTitles;
    /**
     * Evaluation list adapter, created when page 1 arrives in getPl; zan calls notifyItemChanged
     * on it after a like toggles.
     */
    RBaseAdapter<PlBean.DataBean.ListBean> adapter;
    /**
     * Scroll offset computed in initView as 206dp in pixels minus the status bar height.
     */
    int s_y;
    /**
     * Parsed course detail. It stays null until the first detail response, and the click guards
     * and onResume test for that null.
     */
    XxkDeiailBean.DataBean data;
    /**
     * Replaced by the response's chapter list on every detail load; the chapter adapter is built
     * over that same list.
     */
    List<XxkDeiailBean.DataBean.ChapterBean> mlDataList = new ArrayList<>();
    /**
     * Replaced by the response's attachment list; the file adapter compares row positions against
     * this list's size.
     */
    List<XxkDeiailBean.DataBean.AttachmentBean> fileDataList = new ArrayList<>();
    protected TextView tvAddress;
    protected RoundTextView btnJgDetail;
    protected Banner banner;
    RBaseAdapter<XxkDeiailBean.DataBean.ChapterBean> mlAdapter;
    /**
     * Both adapters are rebuilt each time getData succeeds, not updated in place.
     */
    RBaseAdapter<XxkDeiailBean.DataBean.AttachmentBean> fileAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_xxk_detail1);
        actionbar.setCenterText("详情");
        ImmersionBar.with(this).navigationBarColor(R.color.black_eb).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
        initView();
        initView();
        // The request is started only after the views are bound, because its success callback
        // writes straight into them.
        getData();
    }

    /**
     * True while the device is in landscape, kept current by onConfigurationChanged.
     */
    boolean mFull = false;

    /**
     * Dispatches on the clicked view's id. Each tab branch shows exactly one of the info, chapter
     * and file panels and hides the other two.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_backs) {
            finish();
        } else if (view.getId() == R.id.rb_1) {
            llInfo.setVisibility(View.VISIBLE);
            llMl.setVisibility(View.GONE);
            llFile.setVisibility(View.GONE);
        } else if (view.getId() == R.id.rb_2) {
            llInfo.setVisibility(View.GONE);
            llMl.setVisibility(View.VISIBLE);
            llFile.setVisibility(View.GONE);
        } else if (view.getId() == R.id.rb_3) {
            llInfo.setVisibility(View.GONE);
            llMl.setVisibility(View.GONE);
            llFile.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.btn_shopping_cart) {
            startActivity(ShoppingCartActivity.class);
        } else if (view.getId() == R.id.btn_add_shopping_cart) {
            // Adding to the cart sends only the intent id, so unlike buying it needs no loaded
            // detail.
            addCart();
        } else if (view.getId() == R.id.btn_buy || view.getId() == R.id.btn_buy1) {
            // Buying, collecting and the agency page need the loaded detail, so these clicks
            // are ignored until the detail response has arrived.
            if (data == null) {
                return;
            }
            // The buy screen gets its display fields from the detail: "content" carries the start
            // time, "content1" the address, and "type" a fixed label.
            Intent intent = new Intent(this, BuyActivity.class);
            intent.putExtra("id", data.getId());
            intent.putExtra("image", data.getCover());
            intent.putExtra("title", data.getTitle());
            intent.putExtra("content", data.getStart_at());
            intent.putExtra("content1", data.getAddress());
            intent.putExtra("type", "线下课");
            intent.putExtra("price", data.getPrice());
            startActivity(intent);
        } else if (view.getId() == R.id.btn_share) {
            if (data == null) {
                return;
            }
            // The share link is built from the intent id, not from data.getId(), and no image is
            // passed.
            shareWeb(data.getTitle(), null, "https://wap.course-app.example/course/offlineshow/" + getIntent().getStringExtra("id"), data.getDesc(), new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    showToast("分享成功");
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    showToast("分享失败");
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    showToast("分享取消");
                }
            });
        } else if (view.getId() == R.id.btn_sc) {
            if (data == null) {
                return;
            }
            // The collect request toggles the state; scKc flips the local flag only after the
            // server accepts.
            scKc();
        } else if (view.getId() == R.id.rb_10) {
            llInfo.setVisibility(View.VISIBLE);
            llMl.setVisibility(View.GONE);
            llFile.setVisibility(View.GONE);
        } else if (view.getId() == R.id.rb_20) {
            llInfo.setVisibility(View.GONE);
            llMl.setVisibility(View.VISIBLE);
            llFile.setVisibility(View.GONE);
        } else if (view.getId() == R.id.rb_30) {
            llInfo.setVisibility(View.GONE);
            llMl.setVisibility(View.GONE);
            llFile.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.btn_jg_detail) {
            if (data == null) {
                return;
            }
            Intent intent = new Intent(this, AgencyDetailActivity.class);
            // The agency page is opened with the organisation id from the detail, not with the
            // course id.
            intent.putExtra("id", data.getOrgan_id());
            startActivity(intent);
        }
    }

    /**
     * Posts the intent's course id to the cart endpoint. A failure shows the server's message, and
     * a success shows a fixed toast.
     */
    private void addCart() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://www.course-app.example/api/order/addCart", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String data) {
                showToast("添加成功");
            }
        });
    }

    /**
     * Looks up every view, attaches this activity as the click listener for the buttons and the
     * rb_1..rb_3 tabs, and gives each of the three lists a layout manager.
     */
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
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvPrice1 = (TextView) findViewById(R.id.tv_price1);
        mlList = (RecyclerView) findViewById(R.id.ml_list);
        llMl = (RelativeLayout) findViewById(R.id.ll_ml);
        fileList = (RecyclerView) findViewById(R.id.file_list);
        llFile = (ShadowLayout) findViewById(R.id.ll_file);
        // A one-span GridLayoutManager lays its items out like a plain vertical list.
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
        btnShare = (ImageView) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
        btnSc = (ImageView) findViewById(R.id.btn_sc);
        btnSc.setOnClickListener(this);
        btnBuy1 = (RoundTextView) findViewById(R.id.btn_buy1);
        btnBuy1.setOnClickListener(this);
        tablayoutHolder = (RadioGroup) findViewById(R.id.tablayout_holder);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        // For example, if 206dp comes to 618px and the status bar is 72px, s_y is 546.
        s_y = NumberProgressBar.dip2px(this, 206) - getStatusBarHeight(this);
        // The scroll callback is registered with an empty body, so scrolling changes nothing here.
        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int x, int y, int oldl, int oldt) {
            }
        });
        banner = (Banner) findViewById(R.id.banner);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        btnJgDetail = (RoundTextView) findViewById(R.id.btn_jg_detail);
        btnJgDetail.setOnClickListener(this);
    }

    /**
     * Fetches the course detail by the intent id. onResume calls it again, so it must tolerate
     * running many times: each success overwrites data and rebuilds the adapters and the banner.
     */
    public void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://www.course-app.example//api/course/get", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String data) {
                // The evaluation request starts on every successful detail load, before parsing.
                // page is still 1, so the evaluation adapter is recreated each time.
                getPl();
                XxkDeiailBean xxkDeiailBean = new Gson().fromJson(data, XxkDeiailBean.class);
                // From here on the guarded clicks in onClick stop returning early.
                XxkDetail1Activity.this.data = xxkDeiailBean.getData();
                // The collect icon is wjx when is_collection is "0" and wjxy otherwise, the same
                // rule scKc applies after a toggle.
                btnSc.setImageResource(XxkDetail1Activity.this.data.getIs_collection().equals("0") ? R.mipmap.wjx : R.mipmap.wjxy);
                // The buy bar is shown only when user_auth is "0"; any other value hides it.
                llBottom.setVisibility(XxkDetail1Activity.this.data.getUser_auth().equals("0") ? View.VISIBLE : View.GONE);
                Glide.with(XxkDetail1Activity.this).load(xxkDeiailBean.getData().getCover()).apply(options.transform(new GlideRoundTransform())).into(ivImg);
                Glide.with(XxkDetail1Activity.this).load(xxkDeiailBean.getData().getTeacher().getHeadimg()).apply(options.transform(new GlideRoundTransform())).into(ivHead);
                tvName.setText(xxkDeiailBean.getData().getTeacher().getName());
                // The count comes from the chapter list's size, so a response with 5 chapters
                // shows 5.
                tvNum.setText("共" + xxkDeiailBean.getData().getChapter().size() + "节");
                tvTitle.setText(xxkDeiailBean.getData().getTitle());
                tvType.setText(xxkDeiailBean.getData().getCategory_name());
                tvNianji.setText(xxkDeiailBean.getData().getGrade());
                tvTime.setText(xxkDeiailBean.getData().getStart_at() + "上课");
                tvAddress.setText(xxkDeiailBean.getData().getAddress());
                tvPrice.setText("￥" + xxkDeiailBean.getData().getPrice());
                // setFlags replaces the paint's flag set with strike-through, so the old price is
                // drawn crossed out.
                tvPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvPrice1.setText("￥" + xxkDeiailBean.getData().getOld_price());
                tvJs.setText(xxkDeiailBean.getData().getTeacher().getInfo());
                Logger.e("getContent = " + xxkDeiailBean.getData().getContent());
                // When content is null the description is rendered instead, otherwise the trimmed
                // content. Tapping an image opens the preview screen with all image URLs and the
                // tapped index.
                RichText.from(xxkDeiailBean.getData().getContent() == null ? xxkDeiailBean.getData().getDesc() : xxkDeiailBean.getData().getContent().trim()).imageClick(new OnImageClickListener() {
                    @Override
                    public void imageClicked(List<String> imageUrls, int position) {
                        Bundle b = new Bundle();
                        b.putStringArrayList("path", (ArrayList<String>) imageUrls);
                        b.putInt("pos", position);
                        Intent intent = new Intent(XxkDetail1Activity.this, PreviewActivity.class);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                }).into(tvContent);
                // The adapters take these lists by reference, so later edits to them show up after
                // a notify call.
                mlDataList = xxkDeiailBean.getData().getChapter();
                fileDataList = xxkDeiailBean.getData().getAttachment();
                mlAdapter = new RBaseAdapter<XxkDeiailBean.DataBean.ChapterBean>(R.layout.item_kc_ml, mlDataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, XxkDeiailBean.DataBean.ChapterBean item) {
                        Glide.with(XxkDetail1Activity.this).load(item.getImg()).apply(options).into((ImageView) helper.getView(R.id.iv_img));
                        helper.setText(R.id.tv_title, item.getTitle());
                        helper.setText(R.id.tv_time, item.getStart_time() + "开课");
                        // The iv_sp view is hidden in every chapter row.
                        helper.setGone(R.id.iv_sp, true);
                    }
                };
                mlList.setAdapter(mlAdapter);
                fileAdapter = new RBaseAdapter<XxkDeiailBean.DataBean.AttachmentBean>(R.layout.item_file, fileDataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, XxkDeiailBean.DataBean.AttachmentBean item) {
                        helper.setText(R.id.tv_name, item.getTitle());
                        // Hides the divider on the last row only: with 3 attachments, position 2
                        // equals 3 - 1.
                        helper.setGone(R.id.line, helper.getLayoutPosition() == fileDataList.size() - 1);
                        helper.getView(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click asks the server for this attachment's download URL;
                                // the file name then comes from that response.
                                getFile(item.getId());
                            }
                        });
                        // The label is "open" when a file named after the list title already
                        // exists in the download directory, and "download" otherwise.
                        String path = FileUtils.getFilePath() + "/" + item.getTitle();
                        helper.setText(R.id.btn_download, new File(path).exists() ? "打开" : "下载");
                    }
                };
                fileList.setAdapter(fileAdapter);
                List<String> bannerList = new ArrayList<>();
                // A non-empty video URL goes first, so the banner shows the video before the
                // images.
                if (XxkDetail1Activity.this.data.getVideo() != null && !XxkDetail1Activity.this.data.getVideo().equals(""))
                    bannerList.add(XxkDetail1Activity.this.data.getVideo());
                // The pipe is escaped because split takes a regex: "a.jpg|b.jpg" gives two
                // entries, and the banner list becomes [video, a.jpg, b.jpg].
                String[] split = XxkDetail1Activity.this.data.getBanner().split("\\|");
                for (int i = 0; i < split.length; i++) {
                    bannerList.add(split[i]);
                }
                // Auto-loop is turned off.
                banner.isAutoLoop(false).setAdapter(new BannersAdapter(bannerList, XxkDetail1Activity.this));
            }
        });
    }

    /**
     * Builds a confirmation dialog from download_tip_layout with a highlighted point count in its
     * message.
     */
    private void showTip() {
        View view = LayoutInflater.from(this).inflate(R.layout.download_tip_layout, null);
        Dialog dialog = new AlertDialog.Builder(this).setCancelable(true).setView(view).show();
        String nums = "50";
        // The text before the number is 24 characters long, so the number starts at index 24.
        SpannableString spannableString = new SpannableString("尊敬的用户由于贴主发布此贴时设置下载文件需要支付" + nums + "积分 ，请确认是否继续下载。");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colours the span and removes its underline, so it reads as emphasis rather than
                // as a link.
                ds.setColor(0xff43b3e1);
                ds.setUnderlineText(false);

            }

            @Override
            public void onClick(View widget) {
            }
        }, 24, nums.length() + 2 + 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) view.findViewById(R.id.tv_content)).setText(spannableString);
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button shows a toast and closes the dialog; cancel only closes it.
                showToast("下载");
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(layoutParams);
        // The transparent window background lets the inflated layout's own background and shape
        // show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape counts as not full.
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            mFull = false;
        } else {
            mFull = true;
        }
    }

    /**
     * Evaluation rows. They are replaced when page 1 loads, and zan reads and edits them by
     * adapter position.
     */
    List<PlBean.DataBean.ListBean> dataList = new ArrayList<>();
    /**
     * Sent as the page parameter. Page 1 replaces the list and the adapter, and any other page
     * appends to the existing adapter.
     */
    int page = 1;

    /**
     * Loads one page of evaluations for the intent's course id and binds them to pjList.
     */
    private void getPl() {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://www.course-app.example//api/course/getEvaluate", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String data) {
                PlBean.DataBean dataBean = new Gson().fromJson(data, PlBean.class).getData();
                if (page == 1) {
                    // The new adapter wraps this same list, so the like edits made in zan appear
                    // in the rows.
                    dataList = dataBean.getList();
                    adapter = new RBaseAdapter<PlBean.DataBean.ListBean>(R.layout.item_kc_pl, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, PlBean.DataBean.ListBean item) {
                            Glide.with(XxkDetail1Activity.this).load(item.getUser().getHeadimg()).apply(options).into((CircleImageView) helper.getView(R.id.iv_head));
                            // The like icon is xzan when like_status is "0" and xyzan otherwise.
                            helper.setImageResource(R.id.iv_zan, item.getLike_status().equals("0") ? R.mipmap.xzan : R.mipmap.xyzan);
                            helper.setText(R.id.tv_name, item.getUser().getNickname());
                            helper.setText(R.id.tv_content, item.getContent());
                            helper.setText(R.id.num_time, item.getCreate_at());
                            helper.setText(R.id.tv_zan_num, item.getLikes());
                            helper.getView(R.id.btn_zan).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The position is read when the click happens rather than when
                                    // the row is bound, so it still matches the list after rows
                                    // move.
                                    zan(helper.getLayoutPosition());
                                }
                            });
                        }
                    };
                    pjList.setAdapter(adapter);
                } else {
                    adapter.addData(dataBean.getList());
                }
            }
        });
    }

    /**
     * Toggles a like on the evaluation at pos. The local count and status change only after the
     * server reports success, and then only that row is redrawn.
     */
    public void zan(int pos) {
        Map<String, String> map = new HashMap<>();
        // pos must be a valid index into dataList, which holds for positions reported by the
        // adapter built over that list.
        map.put("id", dataList.get(pos).getId());
        new InternetRequestUtils(this).post(map, "https://www.course-app.example/api/order/evaluateLike", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String data) {
                // A status of "0" means not yet liked. For example, likes "7" with status "0"
                // becomes "8" with status "1", and the reverse takes it back. parseInt throws if
                // likes is not a whole number.
                if (dataList.get(pos).getLike_status().equals("0")) {
                    dataList.get(pos).setLikes(String.valueOf((Integer.parseInt(dataList.get(pos).getLikes()) + 1)));
                    dataList.get(pos).setLike_status("1");
                } else {
                    dataList.get(pos).setLikes(String.valueOf((Integer.parseInt(dataList.get(pos).getLikes()) - 1)));
                    dataList.get(pos).setLike_status("0");
                }
                adapter.notifyItemChanged(pos);

            }
        });
    }

    /**
     * Asks the server for the attachment's URL and file name, then hands both to setDownload.
     */
    private void getFile(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        new InternetRequestUtils(this).post(map, "https://www.course-app.example/api/course/downloadFile", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String data) {
                GetFileBean.DataBean dataBean = new Gson().fromJson(data, GetFileBean.class).getData();
                // The response's title, not the list row's title, becomes the local file name.
                setDownload(dataBean.getUrl(), dataBean.getTitle());
            }
        });
    }

    /**
     * Builds the local path from the download directory and the name. It refuses paths outside
     * that directory, opens a file that already exists, and otherwise downloads the file and opens
     * it when done.
     */
    private void setDownload(String url, String name) {
        String path = FileUtils.getFilePath() + "/" + name;
        Logger.e("path = " + path);
        Logger.e("fileUrl = " + url);
        Logger.e("path = " + new File(path).exists());
        // A name such as "../x" resolves outside the directory, so the download stops with a
        // failure toast before anything is written.
        if (!isInsideDir(FileUtils.getFilePath() + "/", path)) {
            showToast("下载失败");
            return;
        }
        // An existing file is opened straight away, with no request.
        if (new File(path).exists()) {
            FileUtil.openFile(path, XxkDetail1Activity.this);
            return;
        }
        // FileDownloader must be set up before getImpl() is used.
        FileDownloader.setup(this);
        // setCallbackProgressTimes(100) caps the number of progress callbacks at about 100 for the
        // whole download.
        FileDownloader.getImpl().create(url).setPath(path).setCallbackProgressTimes(100).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger.e("等待");
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                Logger.e("已经连接");
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Cast to float before dividing: 512 of 2048 bytes gives 25.0. When totalBytes is
                // 0, float division gives Infinity or NaN rather than throwing.
                float percent = (float) soFarBytes / totalBytes * 100;
                Logger.i("================ " + percent + " ======= " + (int) percent + " ======= " + soFarBytes + " ======= " + totalBytes);
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                Logger.e("下载完成");
            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                Logger.e("重试");
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                Logger.e("完成");
                // The finished file opens straight away, the same as when it already existed.
                FileUtil.openFile(path, XxkDetail1Activity.this);


            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger.e("暂停下载");
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Logger.e("下载出现错误" + e.getMessage());
                // Errors are only logged and shown as a toast; no retry is started here.
                showToast("下载失败");
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Logger.e("下载队列中");
            }
        }).start();

    }

    /**
     * Returns true only if path resolves to something strictly inside dir. Canonical paths resolve
     * "." and "..".
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator stops a sibling such as /data/files2/x from matching the base
            // /data/files.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            // The length check rejects a path that resolves to the directory itself.
            return target.startsWith(prefix) && target.length() > prefix.length();
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside.
            return false;
        }
    }

    /**
     * Posts the course id to the collection endpoint, which toggles the state. On success the
     * local is_collection flips between "0" and "1" and the icon is updated; this relies on data
     * being loaded, which onClick checks before calling.
     */
    public void scKc() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://www.course-app.example/api/course/collection", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String data) {
                if (XxkDetail1Activity.this.data.getIs_collection().equals("0")) {
                    XxkDetail1Activity.this.data.setIs_collection("1");
                    showToast("收藏成功");
                } else {
                    showToast("取消收藏成功");
                    XxkDetail1Activity.this.data.setIs_collection("0");
                }
                btnSc.setImageResource(XxkDetail1Activity.this.data.getIs_collection().equals("0") ? R.mipmap.wjx : R.mipmap.wjxy);

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every player held by the video manager so none outlives the page.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses any playing video while the page is in the background.
        GSYVideoManager.onPause();
    }

    /**
     * onCreate has already started the first request and data is still null then, so the first
     * onResume does not repeat it. Later resumes, for example after returning from the buy screen,
     * reload the detail and its evaluations.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (data != null) {
            getData();
        }

    }

}
