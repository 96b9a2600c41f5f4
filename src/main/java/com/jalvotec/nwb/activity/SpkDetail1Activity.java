/*
 * Shows a video-course detail screen built from a course id passed in the launching Intent.
 * getData posts that id, parses the reply with Gson into data, fills the text views, the chapter
 * list, the attachment list and the banner, and starts getPl to load the reviews. Tapping a
 * chapter calls getVideo, whose reply goes to play; this sets up the video player and shows it in
 * place of the banner. Attachment buttons go through getFile to setDownload, which opens a local
 * copy or downloads one first. The collect, like, cart, buy and share actions are all handled in
 * onClick and its helpers, and collect and like change local state only after the server reports
 * success.
 */
package com.jalvotec.nwb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.adapter.BannersAdapter;
import com.obvotra.glib.utils.FileUtils;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.widget.CircleImageView;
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
import com.jalvotec.nwb.bean.SpkDetailBean;
import com.jalvotec.nwb.utils.FileUtil;
import com.orhanobut.logger.Logger;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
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
 * 视频课详情
 */
public class SpkDetail1Activity extends BaseActivity implements View.OnClickListener {

    protected ImageView btnBacks;
    protected ImageView ivImg;
    protected RadioButton rb1;
    protected RadioButton rb2;
    protected RadioButton rb3;
    protected TextView tvTitle;
    protected TextView tvType;
    protected TextView tvNum;
    protected TextView tvNianji;

    protected TextView tvContent;
    protected CircleImageView ivHead;
    protected TextView tvName;
    protected TextView tvJs;
    protected RecyclerView pjList;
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
    protected LinearLayout llTop;
    protected TextView tvTime;
    protected ImageView btnShare;
    protected ImageView btnSc;
    protected LinearLayout llInfo;
    protected RadioGroup tablayoutHolder;
    protected RoundTextView btnBuy1;
    protected TextView tvTitles;
    protected Banner banner;
    protected StandardGSYVideoPlayer videoItemPlayer;
    protected TextView vState;

    /**
     * Chapter adapter, rebuilt in every getData success callback so it always wraps the current
     * chapter list; the click listener set on it reads data and mlDataList at tap time.
     */
    RBaseAdapter<SpkDetailBean.DataBean.ChapterBean> mlAdapter;
    /**
     * Replaced by the reference from data.getChapter() on each load, so item positions here line
     * up with the positions mlAdapter reports to its click listener.
     */
    List<SpkDetailBean.DataBean.ChapterBean> mlDataList = new ArrayList<>();
    /**
     * Attachment adapter, rebuilt on each load like mlAdapter; its rows decide between open and
     * download labels from files on disk.
     */
    RBaseAdapter<SpkDetailBean.DataBean.AttachmentBean> fileAdapter;
    List<SpkDetailBean.DataBean.AttachmentBean> fileDataList = new ArrayList<>();
    /**
     * Null until the first getData reply is parsed; the buy and share branches check for null
     * first, play reads its cover, scKc flips its collection flag, and onResume reloads only once
     * it is set.
     */
    SpkDetailBean.DataBean data;
    /**
     * A new builder is created on every call to play and applied to videoItemPlayer with build, so
     * each chapter gets fresh options.
     */
    GSYVideoOptionBuilder gsyVideoOptionBuilder;
    /**
     * Position of the chapter row currently selected for playback, or -1 for none; mlAdapter's
     * convert paints that row with bg_color and every other row white.
     */
    int playPos = -1;
    boolean mFull = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_spk_detail1);
        actionbar.setCenterText("详情");
        ImmersionBar.with(SpkDetail1Activity.this).navigationBarColor(R.color.black_eb).statusBarColor(R.color.transparent)
                .statusBarDarkFont(true).init();

        // Views must be bound before getData, because its callbacks write straight into these
        // fields.
        initView();
        initView();
        getData();
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==com.jalvotec.nwb.R.id.btn_backs) {
            finish();
        } else if(v.getId()==com.jalvotec.nwb.R.id.rb_1) {
            llInfo.setVisibility(View.VISIBLE);
            llMl.setVisibility(View.GONE);
            llFile.setVisibility(View.GONE);
        } else if(v.getId()==com.jalvotec.nwb.R.id.rb_2) {
            llInfo.setVisibility(View.GONE);
            llMl.setVisibility(View.VISIBLE);
            llFile.setVisibility(View.GONE);
        } else if(v.getId()==com.jalvotec.nwb.R.id.rb_3) {
            llInfo.setVisibility(View.GONE);
            llMl.setVisibility(View.GONE);
            llFile.setVisibility(View.VISIBLE);
        } else if(v.getId()==com.jalvotec.nwb.R.id.btn_shopping_cart) {
            startActivity(ShoppingCartActivity.class);
        } else if(v.getId()==com.jalvotec.nwb.R.id.btn_add_shopping_cart) {
            addCart();
        } else if(v.getId()==com.jalvotec.nwb.R.id.btn_buy || v.getId()==com.jalvotec.nwb.R.id.btn_buy1) {
            if (data == null) {
                return;
            }
            Intent intent = new Intent(this, BuyActivity.class);
            intent.putExtra("id",data.getId());
            intent.putExtra("image",data.getCover());
            intent.putExtra("title",data.getTitle());
            intent.putExtra("content","");
            intent.putExtra("content1","");
            intent.putExtra("type","视频课");
            intent.putExtra("price",data.getPrice());
            startActivity(intent);
        } else if(v.getId()==com.jalvotec.nwb.R.id.btn_share) {
            if (data == null) {
                return;
            }
            // The shared link ends with the id from the launching Intent, not data.getId(), and
            // the course description is the share text; the listener only reports the outcome with
            // toasts.
            shareWeb(data.getTitle(), null,
                    "https://wap.app.example/course/videoshow/" + getIntent().getStringExtra("id"), data.getDesc(), new UMShareListener() {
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
        } else if(v.getId()==com.jalvotec.nwb.R.id.btn_sc) {
            // Collecting flips the loaded state, so it also waits for getData to succeed.
            if (data == null) {
                return;
            }
            scKc();
        }
    }
    /**
     * Posts the course id from the Intent to the add-cart endpoint; the result is shown only as a
     * toast and no local state changes.
     */
    private void addCart() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this)
                .post(map, "https://www.app.example/api/order/addCart", new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        showToast("添加成功");
                    }
                });
    }
    /**
     * Looks up every view and makes this activity the click listener for the back, tab, cart, buy,
     * share and collect controls; onClick tells them apart by id.
     */
    private void initView() {
        btnBacks = (ImageView) findViewById(com.jalvotec.nwb.R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        ivImg = (ImageView) findViewById(com.jalvotec.nwb.R.id.iv_img);
        rb1 = (RadioButton) findViewById(com.jalvotec.nwb.R.id.rb_1);
        rb1.setOnClickListener(this);
        rb2 = (RadioButton) findViewById(com.jalvotec.nwb.R.id.rb_2);
        rb2.setOnClickListener(this);
        rb3 = (RadioButton) findViewById(com.jalvotec.nwb.R.id.rb_3);
        rb3.setOnClickListener(this);
        tvTitle = (TextView) findViewById(com.jalvotec.nwb.R.id.tv_title);
        tvType = (TextView) findViewById(com.jalvotec.nwb.R.id.tv_type);
        tvNum = (TextView) findViewById(com.jalvotec.nwb.R.id.tv_num);
        tvNianji = (TextView) findViewById(com.jalvotec.nwb.R.id.tv_nianji);
        llInfo = (LinearLayout) findViewById(com.jalvotec.nwb.R.id.ll_info);
        tvContent = (TextView) findViewById(com.jalvotec.nwb.R.id.tv_content);
        ivHead = (CircleImageView) findViewById(com.jalvotec.nwb.R.id.iv_head);
        tvName = (TextView) findViewById(com.jalvotec.nwb.R.id.tv_name);
        tvJs = (TextView) findViewById(com.jalvotec.nwb.R.id.tv_js);
        pjList = (RecyclerView) findViewById(com.jalvotec.nwb.R.id.pj_list);
        tvPrice = (TextView) findViewById(com.jalvotec.nwb.R.id.tv_price);
        tvPrice1 = (TextView) findViewById(com.jalvotec.nwb.R.id.tv_price1);
        mlList = (RecyclerView) findViewById(com.jalvotec.nwb.R.id.ml_list);
        llMl = (RelativeLayout) findViewById(com.jalvotec.nwb.R.id.ll_ml);
        fileList = (RecyclerView) findViewById(com.jalvotec.nwb.R.id.file_list);
        llFile = (ShadowLayout) findViewById(com.jalvotec.nwb.R.id.ll_file);

        // A GridLayoutManager with a span count of 1 lays the reviews, chapters and attachments
        // out as plain vertical lists.
        pjList.setLayoutManager(new GridLayoutManager(this,1));
        mlList.setLayoutManager(new GridLayoutManager(this,1));
        fileList.setLayoutManager(new GridLayoutManager(this,1));
        btnShoppingCart = (TextView) findViewById(com.jalvotec.nwb.R.id.btn_shopping_cart);
        btnShoppingCart.setOnClickListener(this);
        btnAddShoppingCart = (RoundTextView) findViewById(com.jalvotec.nwb.R.id.btn_add_shopping_cart);
        btnAddShoppingCart.setOnClickListener(this);
        btnBuy = (RoundTextView) findViewById(com.jalvotec.nwb.R.id.btn_buy);
        btnBuy.setOnClickListener(this);
        llBottom = (LinearLayout) findViewById(com.jalvotec.nwb.R.id.ll_bottom);
        llTop = (LinearLayout) findViewById(com.jalvotec.nwb.R.id.ll_top);
        tvTime = (TextView) findViewById(com.jalvotec.nwb.R.id.tv_time);
        btnShare = (ImageView) findViewById(com.jalvotec.nwb.R.id.btn_share);
        btnShare.setOnClickListener(this);
        btnSc = (ImageView) findViewById(com.jalvotec.nwb.R.id.btn_sc);
        btnSc.setOnClickListener(this);
        btnBuy1 = (RoundTextView) findViewById(com.jalvotec.nwb.R.id.btn_buy1);
        btnBuy1.setOnClickListener(this);
        tablayoutHolder = (RadioGroup) findViewById(com.jalvotec.nwb.R.id.tablayout_holder);
        tvTitles = (TextView) findViewById(com.jalvotec.nwb.R.id.tv_titles);
        // The player starts out in the layout but is only brought forward by getVideo, which hides
        // the banner and shows videoItemPlayer.
        videoItemPlayer = (StandardGSYVideoPlayer) findViewById(com.jalvotec.nwb.R.id.video_item_player);
        vState = (TextView) findViewById(R.id.v_state);
        banner = findViewById(R.id.banner);
    }
    /**
     * Loads the course by the Intent's id and rebuilds the whole screen from the reply. It is also
     * called again from onResume, so every step in the success callback must be able to run over
     * already-filled views.
     */
    public void getData() {
        Map<String, String> map = new HashMap<String, String>();
        // Reset before the request so a reload highlights no chapter row until the user picks one
        // again.
        playPos = -1;
        map.put("id",getIntent().getStringExtra("id"));
        new InternetRequestUtils(this)
                .post(map, "https://www.app.example//api/course/get", new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Reviews are requested before this reply is parsed, so they load
                        // alongside the rest of the screen rather than after it.
                        getPl();
                        SpkDetailBean dataBean = new Gson().fromJson(result, SpkDetailBean.class);
                        data = dataBean.getData();

                        // An is_collection of "0" shows the wjx icon and any other value shows
                        // wjxy; scKc uses the same rule after it flips the flag.
                        btnSc.setImageResource(data.getIs_collection().equals("0")? R.mipmap.wjx : R.mipmap.wjxy);
                        // The purchase bar at the bottom is shown only while user_auth is "0"; the
                        // chapter click listener checks for "1" before it allows playback.
                        llBottom.setVisibility(data.getUser_auth().equals("0") ? View.VISIBLE : View.GONE);
                        Glide.with(SpkDetail1Activity.this).load(data.getCover()).apply(options.transform(new GlideRoundTransform()))
                                .into(ivImg);
                        Glide.with(SpkDetail1Activity.this).load(data.getTeacher().getHeadimg()).apply(options.transform(new GlideRoundTransform()))
                                .into(ivHead);
                        tvName.setText(data.getTeacher().getName());
                        // The lesson count is the size of the chapter list, so a course with 12
                        // chapters shows "共12节".
                        tvNum.setText("共"+data.getChapter().size()+"节");

                        tvTitle.setText(data.getTitle());
                        tvType.setText(data.getCategory_name());
                        tvNianji.setText(data.getGrade());

                        tvPrice.setText("￥"+data.getPrice());
                        // The old price is drawn struck through next to the current price, which
                        // gets a currency sign prefix.
                        tvPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
                        tvPrice1.setText(data.getOld_price());
                        tvJs.setText(data.getTeacher().getInfo());
                        // Renders rich content and falls back to the plain description when
                        // content is null. A tapped image opens PreviewActivity with every image
                        // URL in the content and the index of the tapped one.
                        RichText.from(data.getContent()==null ? data.getDesc() : data.getContent())
                                .imageClick(new OnImageClickListener() {
                                    @Override
                                    public void imageClicked(List<String> imageUrls, int position) {
                                        Bundle bundle = new Bundle();
                                        bundle.putStringArrayList("path" , (ArrayList<String>)imageUrls);
                                        bundle.putInt("pos",position);
                                        Intent intent = new Intent(SpkDetail1Activity.this, PreviewActivity.class);
                                        intent.putExtras(bundle);
                                        startActivity(intent);

                                    }
                                })
                                .into(tvContent);
                        // Both list fields now point at lists inside data, so the adapters created
                        // next display exactly what the server returned.
                        mlDataList = data.getChapter();
                        fileDataList = data.getAttachment();

                        mlAdapter = new RBaseAdapter<SpkDetailBean.DataBean.ChapterBean>(R.layout.item_kc_ml,mlDataList) {
                            @Override
                            protected void convert(BaseViewHolder helper, SpkDetailBean.DataBean.ChapterBean item) {
                                // Compares the row's layout position with playPos, so row 2 is
                                // highlighted after chapter 2 is tapped, and rows that scroll back
                                // into view keep the right colour.
                                helper.setBackgroundResource(R.id.ll_item,playPos == helper.getLayoutPosition() ?  R.color.bg_color : R.color.white);
                                Glide.with(SpkDetail1Activity.this).load(item.getImg()).apply(options)
                                        .into((ImageView) helper.getView(R.id.iv_img));
                                helper.setText(R.id.tv_title,item.getTitle());
                                helper.setText(R.id.tv_time,item.getTime());
                            }
                        };
                        mlAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // Playback requires user_auth "1". notifyDataSetChanged rebinds
                                // every row, which moves the highlight from the previous chapter
                                // to the new one; otherwise a toast asks the user to buy the
                                // course first.
                                if(data.getUser_auth().equals("1")) {
                                    playPos = position;
                                    getVideo(mlDataList.get(position).getId());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    showToast("请先购买课程");
                                }


                            }
                        });
                        mlList.setAdapter(mlAdapter);
                        fileAdapter = new  RBaseAdapter<SpkDetailBean.DataBean.AttachmentBean>(R.layout.item_file,fileDataList) {
                            @Override
                            protected void convert(BaseViewHolder helper, SpkDetailBean.DataBean.AttachmentBean item) {
                                helper.setText(R.id.tv_name,item.getTitle());
                                // Hides the divider only on the last row; with 3 attachments, the
                                // row at position 2 has no line.
                                helper.setGone(R.id.line,helper.getLayoutPosition() == fileDataList.size() -1);
                                helper.getView(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The item captured here is the row's own attachment, so
                                        // each button downloads the file it sits next to.
                                        getFile(item.getId());
                                    }
                                });
                                // Builds the same path that setDownload will write to, using the
                                // download folder and the attachment title, so the label reads
                                // "打开" exactly when setDownload would open the file instead of
                                // downloading it.
                                String path = FileUtils.getFilePath() + "/"+item.getTitle();
                                File file = new File(path);
                                helper.setText(R.id.btn_download,isInFolder(FileUtils.getFilePath(), path) && file.exists() ? "打开" : "下载");
                            }
                        };
                        fileList.setAdapter(fileAdapter);
                        // The banner shows the intro video first, when there is one, followed by
                        // each image in the banner field split on "|". For video v and banner
                        // "a.jpg|b.jpg" the list becomes [v, a.jpg, b.jpg].
                        List<String> bannerList = new ArrayList<>();
                        if(data.getVideo()!=null && !data.getVideo().equals("")) {
                            bannerList.add(data.getVideo());
                        }
                        String[] split = data.getBanner().split("\\|");
                        for(int i=0; i < split.length;i++ ){
                            bannerList.add(split[i]);
                        }
                        Logger.e(bannerList.toString());
                        // Auto-loop is turned off, so the banner moves only when the user swipes.
                        banner.isAutoLoop(false).setAdapter(new BannersAdapter(bannerList,SpkDetail1Activity.this));
                    }
                });
    }
    /**
     * Sets up the inline player for one chapter URL. The course cover is used as the thumbnail;
     * playback is cached while it plays, loops, and starts as soon as the media is prepared.
     * Rotation and fullscreen locking are also enabled.
     */
    private void play(String url) {
        gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
        ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.cover_layout,null);
        Glide.with(this).load(data.getCover()).apply(options).into(imageView);
        gsyVideoOptionBuilder
                .setIsTouchWiget(false)
                .setThumbImageView(imageView)
                .setUrl(url)
                .setCacheWithPlay(true)
                .setRotateViewAuto(true)
                .setLockLand(true)
                .setLooping(true)
                .setStartAfterPrepared(true)
                .setShowFullAnimation(true)
                .setNeedLockFull(true)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        videoItemPlayer.isIfCurrentIsFullscreen();
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);

                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        // On entering fullscreen, sound is switched on and the fullscreen player's
                        // title is set from the first callback argument.
                        GSYVideoManager.instance().setNeedMute(false);
                        videoItemPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                    }
                })
                .build(videoItemPlayer);
        // In the inline view the title and back button are hidden, and the fullscreen button is
        // rewired to open fullscreen with this activity as the host.
        videoItemPlayer.getTitleTextView().setVisibility(View.GONE);

        videoItemPlayer.getBackButton().setVisibility(View.GONE);
        videoItemPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoItemPlayer.startWindowFullscreen(SpkDetail1Activity.this, true, true);
            }
        });
        // Starts loading and playing the URL just set on the builder.
        videoItemPlayer.startPlayLogic();
    }

    private void showTip() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.download_tip_layout, null);
        final Dialog dialog = new AlertDialog.Builder(this).setCancelable(true)
                .setView(inflate)
                .show();
        String content = "尊敬的用户由于贴主发布此贴时设置下载文件需要支付" + 50 + "积分 ，请确认是否继续下载。";
        SpannableString spannableString = new SpannableString(content);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xff43b3e1);
                ds.setUnderlineText(false);
            }
        };
        int start = 24;
        int end = start + String.valueOf(50).length() + 2;
        // 高亮积分数额
        spannableString.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tvContent = inflate.findViewById(R.id.tv_content);
        tvContent.setText(spannableString);
        inflate.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("下载");
                dialog.dismiss();
            }
        });
        inflate.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            mFull = false;

        } else {
            mFull = true;

        }
    }

    /**
     * Review list adapter; zan reads dataList by position, so dataList must stay the list this
     * adapter displays.
     */
    RBaseAdapter<PlBean.DataBean.ListBean> adapter;
    List<PlBean.DataBean.ListBean> dataList = new ArrayList<>();
    /**
     * Page 1 makes getPl replace dataList and build a new adapter; any other value appends results
     * to the existing adapter instead.
     */
    int page = 1;
    /**
     * Fetches one page of reviews for the course id in the Intent and binds them to pjList.
     */
    private void getPl() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", String.valueOf(page)); //页码
        map.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this)
                .post(map, "https://www.app.example//api/course/getEvaluate", new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String result) {

                        PlBean plBean = new Gson().fromJson(result, PlBean.class);
                        PlBean.DataBean data = plBean.getData();
                        if (page == 1) {
                            dataList = data.getList();
                            adapter = new RBaseAdapter<PlBean.DataBean.ListBean>(R.layout.item_kc_pl, dataList) {
                                @Override
                                protected void convert(BaseViewHolder helper, PlBean.DataBean.ListBean item) {
                                    Glide.with(SpkDetail1Activity.this).load(item.getUser().getHeadimg())
                                            .apply(options)
                                            .into((CircleImageView) helper.getView(R.id.iv_head));
                                   // A like_status of "0" shows the empty thumb icon and any other
                                   // value shows the filled one, the same rule zan uses to decide
                                   // which way to toggle.
                                   helper.setImageResource(R.id.iv_zan , item.getLike_status().equals("0") ? R.mipmap.xzan : R.mipmap.xyzan);
                                    helper.setText(R.id.tv_name, item.getUser().getNickname());
                                    helper.setText(R.id.tv_content, item.getContent());
                                    helper.setText(R.id.num_time, item.getCreate_at());
                                    helper.setText(R.id.tv_zan_num, item.getLikes());
                                    helper.getView(R.id.btn_zan).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The position is read when the button is clicked, not
                                            // when the row is bound, so it still matches the row
                                            // after items shift.
                                            zan(helper.getLayoutPosition());
                                        }
                                    });
                                }
                            };
                            pjList.setAdapter(adapter);
                        } else {
                            adapter.addData(data.getList());
                        }
                    }
                });
    }
    /**
     * Sends the review id at pos to the like endpoint. Only after the server succeeds does it flip
     * the local state and adjust the count, so with status "0" and likes "4" the row becomes "1"
     * and "5"; a second tap goes back to "0" and "4".
     */
    public void zan(int pos){
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", dataList.get(pos).getId()); //评论id
        new InternetRequestUtils(this)
                .post(map, "https://www.app.example/api/order/evaluateLike", new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        if(dataList.get(pos).getLike_status().equals("0")) {
                            dataList.get(pos).setLikes(String.valueOf(Integer.parseInt(dataList.get(pos).getLikes())+1));
                            dataList.get(pos).setLike_status("1");
                        } else {
                            dataList.get(pos).setLikes(String.valueOf(Integer.parseInt(dataList.get(pos).getLikes())-1));
                            dataList.get(pos).setLike_status("0");
                        }
                        // Only the changed row is rebound, so the like icon and count update
                        // without redrawing the whole list.
                        adapter.notifyItemChanged(pos);
                    }
                });
    }
    /**
     * Asks the server for the download URL and title of one attachment and passes both to
     * setDownload.
     */
    private void getFile(String id){
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id); //文件id
        new InternetRequestUtils(this)
                .post(map, "https://www.app.example/api/course/downloadFile", new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        GetFileBean fileBean = new Gson().fromJson(result, GetFileBean.class);
                        GetFileBean.DataBean data = fileBean.getData();
                        setDownload(data.getUrl(),data.getTitle());
                    }
                });
    }

    /**
     * Turns both paths into canonical form, which resolves ".." and symbolic links, then checks
     * that the target starts with the base folder plus a trailing separator. The separator stops
     * base "/x/files" from matching "/x/files2/a", and a title like "../a" resolves outside the
     * folder and fails. An IOException also returns false.
     */
    private static boolean isInFolder(String base, String path) {
        try {
            String dir = new File(base).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(dir.endsWith(File.separator) ? dir : dir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Saves an attachment under the download folder using its title as the file name, then opens
     * it.
     */
    private void setDownload(String fileUrl,String name) {
        String path = FileUtils.getFilePath() + "/" + name;
        // A null title, or one whose path resolves outside the folder, stops here with a failure
        // toast and no download starts.
        if (name == null || !isInFolder(FileUtils.getFilePath(), path)) {
            showToast("下载失败");
            return;
        }

        Logger.e("path = " + path);
        Logger.e("fileUrl = " + fileUrl);
        Logger.e("path = " + new File(path).exists());
        // A file already at that path is opened straight away and the URL is not fetched again, so
        // a changed file on the server with the same title is never downloaded.
        if (new File(path).exists()) {
            FileUtil.openFile(path, SpkDetail1Activity.this);
        } else {
            // The downloader is set up with this context before getImpl, and the task writes
            // straight to the final path.
            FileDownloader.setup(SpkDetail1Activity.this);
            FileDownloader.getImpl().create(fileUrl)
                    .setPath(path)
                    .setCallbackProgressTimes(100)
                    .setListener(new FileDownloadListener() {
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
                            // Logs the progress as a percentage; 512 of 2048 bytes gives 25.0. The
                            // float division does not throw when totalBytes is 0.
                            float a = (float) soFarBytes / (float) totalBytes * 100;
                            Logger.i("================ " + a + " ======= "
                                    + (int) a + " ======= "
                                    + soFarBytes + " ======= "
                                    + totalBytes);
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
                            // The file is opened only once the whole download has finished, from
                            // the same path that was checked for existence.
                            FileUtil.openFile(path, SpkDetail1Activity.this);
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            Logger.e("暂停下载");
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            Logger.e("下载出现错误" + e.getMessage());
                            // Only errors reach the user; the other callbacks just log.
                            showToast("下载失败");
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                            Logger.e("下载队列中");
                        }
                    }).start();
        }
    }
    /**
     * Asks the server for the playable URL of one chapter. On success it starts playback and swaps
     * the banner for the player; on failure the banner stays as it was.
     */
    private void getVideo(String id){
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        new InternetRequestUtils(this)
                .post(map, "https://www.app.example/api/course/getVideoUrl", new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        GetFileBean fileBean = new Gson().fromJson(result, GetFileBean.class);
                        GetFileBean.DataBean dataBean = fileBean.getData();
                        play(dataBean.getUrl());
                        banner.setVisibility(View.GONE);
                        videoItemPlayer.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Sends the collect request for the Intent's course id. The server toggles the state, so on
     * success the local flag is flipped the same way and the star icon is redrawn by the same rule
     * getData uses.
     */
    public void scKc(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this)
                .post(map, "https://www.app.example/api/course/collection", new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        if(data.getIs_collection().equals("0")) {
                            data.setIs_collection("1");
                            showToast("收藏成功");
                        } else {
                            showToast("取消收藏成功");
                            data.setIs_collection("0");
                        }
                        btnSc.setImageResource(data.getIs_collection().equals("0")? R.mipmap.wjx : R.mipmap.wjxy);

                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the shared video manager while the screen is hidden.
        GSYVideoManager.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only when the player was already playing, so an idle player stays idle.
        if (videoItemPlayer != null && videoItemPlayer.isInPlayingState()) {
            GSYVideoManager.onResume();
        }
        // data is null until a getData reply has been parsed, so this reload runs only on returns
        // to an already-loaded screen. It refreshes purchase, collection and list state and resets
        // playPos.
        if(data!=null){
            getData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every player held by the shared video manager when this screen is destroyed.
        GSYVideoManager.releaseAllVideos();
    }
}
