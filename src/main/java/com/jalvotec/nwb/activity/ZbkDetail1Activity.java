/*
 * Shows a live-course detail screen for the course whose id arrives as the "id" intent extra.
 * onCreate binds the views and calls getData. A successful getData fills the header, price,
 * teacher and rich-text content, builds the chapter and attachment lists and the banner, and
 * starts getPl for the review list. Tapping a chapter goes through getPull, which either opens
 * LiveActivity with stream URLs or plays a URL in the inline player. Tapping an attachment goes
 * through getFile and setDownload, which opens a local copy or downloads one first. The shared
 * field data is written by getData and read by the buy, share, collect and play paths, so those
 * must not run before the first successful load.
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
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
import com.jalvotec.nwb.bean.UrlsBean;
import com.jalvotec.nwb.bean.ZbkDetailBean;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: initView registers this activity as the listener for the back, tab,
 * cart, buy, share and collect views, and onClick dispatches on the view id.
 */
public class ZbkDetail1Activity extends BaseActivity implements View.OnClickListener {
    protected TextView tvTime;
    protected TextView tvPrice;
    protected TextView tvPrice1;
    protected TextView tvJs;
    protected TextView tvContent;
    protected ImageView ivImg;
    protected TextView tvTitle;
    protected LinearLayout llInfo;
    protected RecyclerView mlList;
    protected RelativeLayout llMl;
    protected RecyclerView pjList;
    protected TextView tvName;
    protected TextView tvType;
    protected CircleImageView ivHead;
    protected LinearLayout llBottom;
    protected Banner banner;
    protected TextView btnShoppingCart;
    protected RoundTextView btnAddShoppingCart;
    protected RoundTextView btnBuy;
    protected ImageView btnBacks;
    protected CustomScrollView scrollView;
    protected LinearLayout llTop;
    protected ShadowLayout llFile;
    protected RecyclerView fileList;
    protected StandardGSYVideoPlayer videoItemPlayer;
    protected TextView tvNianji;
    protected ImageView btnShare;
    protected ImageView btnSc;
    protected TextView vState;
    protected TextView tvTitles;
    protected RadioButton rb1;
    protected RadioButton rb2;
    protected RadioButton rb3;
    protected RadioGroup tablayoutHolder;
    protected TextView tvNum;
    /**
     * Course detail from the most recent successful getData, or null before that. Each reload
     * replaces it, and scKc flips its collection flag in place.
     */
    ZbkDetailBean.DataBean data;
    RBaseAdapter<ZbkDetailBean.DataBean.ChapterBean> mlAdapter;
    /**
     * Starts empty, then is replaced in getData by the chapter list from data. The chapter click
     * handler indexes into it by adapter position, so it must stay the same list the chapter
     * adapter shows.
     */
    List<ZbkDetailBean.DataBean.ChapterBean> mlDataList = new ArrayList<>();
    RBaseAdapter<ZbkDetailBean.DataBean.AttachmentBean> fileAdapter;

    /**
     * Replaced in getData by the attachment list from data. The attachment adapter compares row
     * positions against its size to hide the divider on the last row.
     */
    List<ZbkDetailBean.DataBean.AttachmentBean> fileDataList = new ArrayList<>();
    /**
     * Set in initView to the pixel value NumberProgressBar.dip2px gives for 206, minus the status
     * bar height.
     */
    int scrollThreshold;

    /**
     * The layout must be set before initView looks views up. initView must run before getData,
     * because getData's success callback writes straight into those view fields. The ImmersionBar
     * call sets a transparent status bar with dark icons.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_zbk_detail1);
        actionbar.setCenterText("详情");
        ImmersionBar.with(this)
                .navigationBarColor(R.color.black_eb)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
        initView();
        initView();
        getData();
    }

    /**
     * Rebuilt from scratch on every call to play.
     */
    GSYVideoOptionBuilder gsyVideoOptionBuilder;

    /**
     * The ids rb_1/rb_10, rb_2/rb_20 and rb_3/rb_30 lead to the same three panels: info, chapter
     * list and attachment list. Each tab makes exactly one of those three panels visible. Cart and
     * add-to-cart work without loaded detail.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_backs) {
            finish();
        } else if (v.getId() == R.id.rb_1) {
            llInfo.setVisibility(View.VISIBLE);
            llMl.setVisibility(View.GONE);
            llFile.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rb_2) {
            llInfo.setVisibility(View.GONE);
            llMl.setVisibility(View.VISIBLE);
            llFile.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rb_3) {
            llInfo.setVisibility(View.GONE);
            llMl.setVisibility(View.GONE);
            llFile.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.btn_shopping_cart) {
            startActivity(ShoppingCartActivity.class);
        } else if (v.getId() == R.id.btn_add_shopping_cart) {
            addCart();
        } else if (v.getId() == R.id.btn_buy) {
            // Buying and collecting need the loaded detail, so these clicks are ignored until the
            // detail request succeeds.
            if (data == null) return;
            Intent intent = new Intent(this, BuyActivity.class);
            intent.putExtra("id", data.getId());
            intent.putExtra("image", data.getCover());
            intent.putExtra("title", data.getTitle());
            // The "content" extra carries the start time. "content1" is sent empty, and "type" is
            // fixed to "直播课".
            intent.putExtra("content", data.getStart_at());
            intent.putExtra("content1", "");
            intent.putExtra("type", "直播课");
            intent.putExtra("price", data.getPrice());
            startActivity(intent);
        } else if (v.getId() == R.id.btn_share) {
            if (data == null) return;
            // The share link is built from the "id" intent extra rather than from data. Only the
            // result, error and cancel callbacks show a toast; onStart does nothing.
            shareWeb(data.getTitle(), null, "https://wap.course-app.example/course/liveshow/" + getIntent().getStringExtra("id"), data.getDesc(), new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {

                }

                @Override
                public void onResult(SHARE_MEDIA platform) {
                    showToast("分享成功");
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    showToast("分享失败");
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    showToast("分享取消");
                }
            });
        } else if (v.getId() == R.id.btn_sc) {
            if (data == null) return;
            scKc();
        } else if (v.getId() == R.id.rb_10) {
            llInfo.setVisibility(View.VISIBLE);
            llMl.setVisibility(View.GONE);
            llFile.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rb_20) {
            llInfo.setVisibility(View.GONE);
            llMl.setVisibility(View.VISIBLE);
            llFile.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rb_30) {
            llInfo.setVisibility(View.GONE);
            llMl.setVisibility(View.GONE);
            llFile.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the intent's course id to the add-to-cart endpoint. Success only shows a toast and
     * changes no local state. A failure shows the server's message.
     */
    private void addCart() {
        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(params, "https://www.course-app.example/api/order/addCart", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int resultCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String response) {
                showToast("添加成功");
            }
        });
    }

    /**
     * Looks up every view once and registers this activity as click listener where onClick expects
     * one. A second call finds the same views and registers the same listeners again.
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
        // A GridLayoutManager with a span count of 1 lays each list out as a single vertical
        // column.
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
        tablayoutHolder = (RadioGroup) findViewById(R.id.tablayout_holder);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        scrollThreshold =      NumberProgressBar.dip2px(this, 206.0F) - getStatusBarHeight(this);

        // The registered scroll callback does nothing, so scrolling changes no state here.
        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int oldx, int oldy, int x, int y) {

            }
        });
        banner = (Banner) findViewById(R.id.banner);
        // The video player starts in whatever visibility the layout gives it. getPull shows it and
        // hides the banner once an inline URL is played.
        videoItemPlayer = (StandardGSYVideoPlayer) findViewById(R.id.video_item_player);
    }

    /**
     * Posts the intent's course id. On success it rebuilds every part of the screen from the
     * response, including new chapter and attachment adapters. That makes it safe to call again,
     * as onResume does. A failure only shows the server's message.
     */
    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(params, "https://www.course-app.example//api/course/get", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int resultCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String response) {
                // Starts the review request before parsing the detail, so the review list loads
                // independently of the rest of this callback.
                getPl();
                data = new Gson().fromJson(response, ZbkDetailBean.class).getData();
                // An is_collection of "0" selects the wjx icon and any other value selects wjxy.
                // scKc uses the same rule after toggling.
                btnSc.setImageResource(data.getIs_collection().equals("0") ? R.mipmap.wjx : R.mipmap.wjxy);
                // The bottom bar with the cart and buy buttons is shown only when user_auth is
                // exactly "0". Any other value hides it.
                llBottom.setVisibility(data.getUser_auth().equals("0") ? View.VISIBLE : View.GONE);
                Glide.with(ZbkDetail1Activity.this).load(data.getCover()).apply(options.transform(new GlideRoundTransform())).into(ivImg);

                Glide.with(ZbkDetail1Activity.this).load(data.getTeacher().getHeadimg()).apply(options.transform(new GlideRoundTransform())).into(ivHead);
                tvName.setText(data.getTeacher().getName());
                // Chapter count in the format "共N节". A course with 12 chapters shows "共12节".
                tvNum.setText("共" + data.getChapter().size() + "节");
                tvTitle.setText(data.getTitle());
                tvType.setText(data.getCategory_name());
                tvNianji.setText(data.getGrade());
                tvTime.setText(data.getStart_at() + "开播");
                tvPrice  .setText("￥" + data.getPrice());
                // Strike-through marks the old price. The current price above it is shown plainly.
                tvPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvPrice1.setText("￥" + data.getOld_price());
                tvJs.setText(data.getTeacher().getInfo());
                // Renders the HTML content, or the description when content is null. Tapping an
                // image passes every image URL under "path" and the tapped index under "pos" to
                // PreviewActivity.
                RichText.from(data.getContent() == null ? data.getDesc() : data.getContent()).imageClick(new OnImageClickListener() {
                    @Override
                    public void imageClicked(List<String> imageUrls, int position) {
                        Bundle b = new Bundle();
                        b.putStringArrayList("path", (ArrayList<String>) imageUrls);

                        b.putInt("pos", position);
                        Intent intent = new Intent(ZbkDetail1Activity.this, PreviewActivity.class);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                }).into(tvContent);

                // Both lists are the references held by data, so the adapters built next show the
                // server's lists directly.
                mlDataList = data.getChapter();
                fileDataList = data.getAttachment();


                // Each chapter row shows its image, its title and its start time followed by "开播".
                mlAdapter = new RBaseAdapter<ZbkDetailBean.DataBean.ChapterBean>(R.layout.item_kc_ml, mlDataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, ZbkDetailBean.DataBean.ChapterBean item) {
                        Glide.with(ZbkDetail1Activity.this).load(item.getImg()).apply(options).into(((ImageView) helper.getView(R.id.iv_img)));

                        helper.setText(R.id.tv_title, item.getTitle());
                        helper.setText(R.id.tv_time, item.getStart_time() + "开播");
                    }
                };
                // A tap looks up the chapter id by row position and asks getPull how that chapter
                // should be played.
                mlAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        getPull(mlDataList.get(position).getId ());
                    }
                });
                mlList.setAdapter(mlAdapter);
                fileAdapter = new RBaseAdapter<ZbkDetailBean.DataBean.AttachmentBean>(R.layout.item_file, fileDataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, ZbkDetailBean.DataBean.AttachmentBean item) {
                        helper.setText(R.id.tv_name, item.getTitle());
                        // Hides the divider only on the last row. With 3 attachments, the row at
                        // position 2 has no line.
                        helper.setGone(R.id.line, helper.getLayoutPosition() == fileDataList.size() - 1 ? true : false);

                        // The listener is set again on every bind, so it always captures the item
                        // currently bound to the row.
                        helper.getView(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getFile(item.getId());
                            }
                        });
                        // Builds the same path that setDownload uses, download folder plus "/"
                        // plus title. The button therefore reads "打开" (open) when a previous
                        // download exists and "下载" (download) otherwise.
                        String path = FileUtils.getFilePath() + "/" + item.getTitle();
                        helper.setText(R.id.btn_download, new File(path).exists() ? "打开" : "下载");
                    }
                };
                fileList.setAdapter(fileAdapter);
                // Banner items are the video URL first, when it is non-null and non-empty, then
                // each "|"-separated banner entry. A video "v.mp4" with banner "a.jpg|b.jpg" gives
                // [v.mp4, a.jpg, b.jpg]. An empty banner string still splits into one empty entry.
                List<String> images = new ArrayList<>();
                if(data.getVideo()!=null&&!data.getVideo().equals("")){
                    images.add(data.getVideo());
                }
                String[] str = data.getBanner().split("\\|");
                for (int i = 0; i < str.length; i++) {
                    images.add(str[i]);
                }

                // Automatic looping is off, so the pages change only when the user swipes.
                banner.isAutoLoop(false).setAdapter(new BannersAdapter(images,ZbkDetail1Activity.this));
            }
        });
    }

    /**
     * Builds a cancelable dialog from download_tip_layout with a styled span in its message.
     * Confirm shows a toast and dismisses the dialog. Cancel only dismisses it.
     */
    private void showTip() {
        View dia = LayoutInflater.from(this).inflate(R.layout.download_tip_layout, null);
        final Dialog dialog = new AlertDialog.Builder(this).setCancelable(true).setView(dia).show();

        // The prefix before the number is 24 characters long, which is why the span below starts
        // at index 24.
        String s = "尊敬的用户由于贴主发布此贴时设置下载文件需要支付" + "50" + "积分 ，请确认是否继续下载。";

        SpannableString spannableString = new SpannableString(s);

        ClickableSpan annotationSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xff43b3e1);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
            }
        };
        // The span runs from 24 to 24 + 2 + 2 = 28. That covers the two digits and the two
        // characters after them.
        spannableString.setSpan(annotationSpan, 24, 24 + "50".length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) dia.findViewById(R.id.tv_content)).setText(spannableString);
        dia.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("下载");
                dialog.dismiss();
            }
        });
        dia.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(params);
        // A transparent window background lets the inflated layout's own background and shape
        // show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * mFull becomes true when the new orientation is landscape and false for any other
     * orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //横屏时记为全屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mFull = true;

        } else {
            mFull = false;

        }
    }

    /**
     * Written only by onConfigurationChanged.
     */
    boolean mFull = false;

    /**
     * The player is resumed only if it was playing when paused. The detail is re-fetched only when
     * an earlier load has succeeded. Because getData is asynchronous, data is normally still null
     * on the first resume after onCreate, so that resume adds no second request.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (videoItemPlayer != null && videoItemPlayer.isInPlayingState()) {
            GSYVideoManager.onResume();
        }
        // Re-fetching on return picks up server-side changes, such as user_auth or the collection
        // flag, and rebuilds the attachment rows so their open/download labels follow the local
        // files.
        if (data != null) {
            getData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every player held by the shared GSYVideoManager when the screen is destroyed.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the shared manager on every pause. onResume resumes it only if the player is
        // still in a playing state.
        GSYVideoManager.onPause();
    }

    /**
     * Configures and starts the inline player for one URL. It reads data.getCover() for the
     * thumbnail, so data must be loaded. It is reached only through a chapter tap, and chapter
     * rows exist only after getData has succeeded.
     */
    private void play(String url) {
        Logger.e(url);
        gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
        // A fresh cover image view is inflated on each call to serve as the thumbnail until
        // playback starts.
        ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.cover_layout, null);
        Glide.with(this).load(data.getCover()).apply(options).into(imageView);

        // Turns off touch gestures, caches while playing, rotates automatically, locks fullscreen
        // to landscape, loops, and starts playback as soon as the video is prepared.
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
                        GSYVideoManager.instance().setNeedMute(false);

                        // In fullscreen, the title view of the current player takes the first
                        // extra argument passed with the fullscreen event.
                        videoItemPlayer.getCurrentPlayer().getTitleTextView().setText(((String) objects[0]));
                    }


                }).build(videoItemPlayer);
        // The inline player shows no title or back button. The title is only set once fullscreen
        // is entered.
        videoItemPlayer.getTitleTextView().setVisibility(View.GONE);
        videoItemPlayer.getBackButton().setVisibility(View.GONE);
//开启全屏按钮
        videoItemPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The two true arguments hide both the action bar and the status bar while in
                // fullscreen.
                videoItemPlayer.startWindowFullscreen(ZbkDetail1Activity.this, true, true);
            }
        });
        videoItemPlayer.startPlayLogic();
    }
    /**
     * Page 1 replaces the review list and adapter. Any other page number appends to the existing
     * adapter.
     */
    int page = 1;
    /**
     * Review rows for the list. zan reads and updates entries by adapter position.
     */
    List<PlBean.DataBean.ListBean> dataList = new ArrayList<>();
    RBaseAdapter<PlBean.DataBean.ListBean> adapter ;

    /**
     * Posts the current page and the intent's course id to the review endpoint. A failure only
     * shows the server's message.
     */
    private void getPl() {
        Map<String, String> params = new HashMap<>();
        params.put("page",String.valueOf(page));
        params.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(params, "https://www.course-app.example//api/course/getEvaluate", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int resultCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String response) {
                PlBean.DataBean data = new Gson().fromJson(response, PlBean.class).getData();
                // On page 1 the adapter is built on dataList itself. The in-place changes zan
                // makes to dataList entries therefore appear in the rows it redraws.
                if (page == 1) {
                    dataList = data.getList();
                    adapter = new RBaseAdapter<PlBean.DataBean.ListBean>(R.layout.item_kc_pl, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, PlBean.DataBean.ListBean item) {
                            Glide.with(ZbkDetail1Activity.this).load(item.getUser().getHeadimg()).apply(options).into(((CircleImageView) helper.getView(R.id.iv_head)));
                            // A like_status of "0" selects the xzan icon and any other value
                            // selects xyzan. zan keeps the status to "0" or "1".
                            helper.setImageResource(R.id.iv_zan, item.getLike_status().equals("0") ? R.mipmap.xzan : R.mipmap.xyzan);
                            helper.setText(R.id.tv_name, item.getUser().getNickname());
                            helper.setText(R.id.tv_content, item.getContent());
                            helper.setText(R.id.num_time, item.getCreate_at());
                            helper.setText(R.id.tv_zan_num, item.getLikes());
                            helper.getView(R.id.btn_zan).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The position is read when the button is clicked, not
                                    // captured at bind time. It therefore matches the row's
                                    // current place in the list.
                                    zan(helper.getLayoutPosition());
                                }
                            });
                        }
                    };
                    pjList.setAdapter(adapter);
                } else {
                    // Later pages are appended to the adapter built for page 1, so this branch
                    // needs page 1 to have loaded first.
                    adapter.addData(data.getList());
                }

            }
        });
    }

    /**
     * Posts the review's id. On success it toggles the like locally and does not reload. Status
     * "0" with likes "7" becomes status "1" with likes "8". Any other status subtracts one and
     * sets "0". likes must parse as a decimal integer, or Integer.parseInt throws.
     */
    public void zan(int pos) {
        Map<String, String> params = new HashMap<>();
        params.put("id", dataList.get(pos).getId());
        new InternetRequestUtils(this).post(params, "https://www.course-app.example/api/order/evaluateLike", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int resultCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String response) {
                if (dataList.get(pos).getLike_status().equals("0")) {

                    dataList.get(pos).setLikes(String.valueOf(Integer.parseInt(dataList.get(pos).getLikes()) + 1));
                    dataList.get(pos).setLike_status("1");

                } else {
                    dataList.get(pos).setLikes(String.valueOf(Integer.parseInt(dataList.get(pos).getLikes()) - 1));

                    dataList.get(pos).setLike_status("0");
                }
                // Redraws only the toggled row.
                adapter.notifyItemChanged(pos);
            }
        });

    }

    /**
     * Asks the server how a chapter is played. Status "1" in the data object opens LiveActivity
     * with the token, the hdl/hls/rtmp stream URLs and the chapter id. Any other status plays
     * data.url inline. A missing key raises JSONException, which is printed, and nothing else
     * happens.
     */
    private void getPull(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id",id);
        new InternetRequestUtils(this).post(params, "https://www.course-app.example/api/course/getLiveUrl", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int resultCode, String message) {
showToast(message);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataObject = jsonObject.getJSONObject("data");

                    // The response is read twice: once with JSONObject to choose the branch, then
                    // with Gson to get the typed stream URLs for the live branch.
                    if (dataObject.getString("status").equals("1")) {

                                UrlsBean.DataBean.UrlBean urls = new Gson().fromJson(response, UrlsBean.class).getData().getUrl();
                                Intent intent = new Intent(ZbkDetail1Activity.this, LiveActivity.class);
                                intent.putExtra("tokens", urls.getToken());

                                intent.putExtra("hdl", urls.getHdl());
                                intent.putExtra("hls", urls.getHls());
                                intent.putExtra("rtmp", urls.getRtmp());
                                intent.putExtra("id", id);
                                startActivity(intent);

                    }else{
                        // play is called before the player is made visible. The banner is hidden
                        // so the player takes its place.
                        play(dataObject.getString("url"));
                        videoItemPlayer.setVisibility(View.VISIBLE);
                        banner.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * Asks the server for the download URL and file title of one attachment, then hands both to
     * setDownload. A failure only shows the server's message.
     */
    private void getFile(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id",id);
        new InternetRequestUtils(this).post(params, "https://www.course-app.example/api/course/downloadFile", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int resultCode, String message) {
         showToast(message);
            }

            @Override
            public void onSuccess(String response) {
                GetFileBean.DataBean data = new Gson().fromJson(response, GetFileBean.class).getData();
                setDownload(data.getUrl(), data.getTitle());
            }
        });
    }

    /**
     * The local file name is the server-supplied title placed in FileUtils.getFilePath(). A path
     * that does not resolve inside that folder is rejected with a failure toast. An existing file
     * is opened at once. Otherwise the file is downloaded to that path and opened when the
     * download completes.
     */
    private void setDownload(String url, String title) {
        String path = FileUtils.getFilePath() + "/" + title;
        // The folder /a/files with the title "../x.pdf" resolves to /a/x.pdf, which does not start
        // with "/a/files/", so nothing is downloaded.
        if (!isInsideFolder(FileUtils.getFilePath(), path)) {
            showToast("下载失败");
            return;
        }
        Logger.e("path = " + path);
        Logger.e("fileUrl = " + url);
        Logger.e("path = " + new File(path).exists());
        // A local copy is opened without any network request, so a file with the same title is not
        // downloaded again.
        if (new File(path).exists()) {
            FileUtil.openFile(path, ZbkDetail1Activity.this);
            return;
        }
        // FileDownloader is set up with this context before getImpl is used to create the task.
        FileDownloader.setup(this);

        // The task writes straight to the checked path. setCallbackProgressTimes(100) caps how
        // many progress callbacks the listener receives.
        final BaseDownloadTask task = FileDownloader.getImpl().create(url)
                .setPath(path)
                .setCallbackProgressTimes(100);
        task.setListener(new FileDownloadListener() {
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
                // 512 of 2048 bytes gives 0.25, which is logged as 25.0 and 25. A totalBytes of 0
                // makes the float division give NaN or Infinity, not an exception.
                float result = (float) soFarBytes / (float) totalBytes;
                Logger.i("================ " + result * 100 + " ======= " + (int) (result * 100) + " ======= " + soFarBytes + " ======= " + totalBytes);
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
                // Opens the finished file through the same FileUtil call used for an existing
                // copy.
                FileUtil.openFile(path, ZbkDetail1Activity.this);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger.e("暂停下载");
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Logger.e("下载出现错误" + e.getMessage());
                // Only the error callback informs the user. The other states are only logged.
                showToast("下载失败");
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Logger.e("下载队列中");
            }
        }).start();
    }

    /**
     * Returns true only when path resolves strictly inside base. Canonical paths resolve "." and
     * ".." segments and symbolic links. Adding a trailing separator stops base /a/files from
     * matching /a/files2/x. A path equal to base, such as one built from an empty title, returns
     * false. Any IOException while resolving also returns false.
     */
    private static boolean isInsideFolder(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String filePath = new File(path).getCanonicalPath();
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Posts the course id to the collection endpoint. On success it flips data's is_collection
     * between "0" and "1", shows the matching toast and redraws the icon using the same rule as
     * getData. The callback reads data, which the click handler guarantees is non-null.
     */
    public void scKc() {
        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(params, "https://www.course-app.example/api/course/collection", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int resultCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String response) {
                if (data.getIs_collection().equals("0")) {
                    data.setIs_collection("1");
                    showToast("收藏成功");
                } else {
                    showToast("取消收藏成功");
                    data.setIs_collection("0");
                }
                btnSc.setImageResource(data.getIs_collection().equals("0") ? R.mipmap.wjx : R.mipmap.wjxy);

            }
        });


    }
}
