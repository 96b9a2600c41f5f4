/*
 * Shows one course's detail screen, keyed by the "id" extra of the launching intent. On creation
 * it posts that id to fetch the course and the first page of reviews. Both callbacks fill header
 * views and build adapters for the chapter, attachment and review lists. Two mirrored rows of
 * radio tabs switch which of the info, chapter and file panels is visible, and the scroll offset
 * decides which row shows and how opaque the top bar is. The fields data, dataList and the
 * adapters are replaced inside network callbacks, so any handler that reads them depends on those
 * callbacks having already run.
 */
package com.jalvotec.nwb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zzhoujay.richtext.RichText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XxkDetailActivity extends BaseActivity implements View.OnClickListener{

    protected CustomScrollView scrollView;
    protected ImageView btnBacks;
    protected TextView tvTitles;
    protected TextView vState;
    protected LinearLayout llTop;
    protected ShadowLayout llFile;
    
    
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
    protected TextView tvTime;
    protected TextView tvPrice;
    protected TextView tvPrice1;
    protected RecyclerView mlList;
    protected RelativeLayout llMl;
    protected RecyclerView fileList;
    protected TextView btnShoppingCart;
    protected RoundTextView btnAddShoppingCart;
    protected RoundTextView btnBuy;
    protected ImageView btnShare;
    protected ImageView btnSc;
    protected RoundTextView btnBuy1;
    protected LinearLayout llInfo;
    protected LinearLayout llBottom;
    protected RadioGroup tablayoutHolder;
    protected RadioButton rb10;
    protected RadioButton rb20;
    protected RadioButton rb30;
    protected RadioGroup tablayoutReal;

    /**
     * Scroll offset in pixels at which the header tab row counts as scrolled away; initView sets
     * it to 206dp minus the status bar height, so at density 3 with a 72px status bar it is 618 -
     * 72 = 546.
     */
    int s_y;
    /**
     * Null until getData succeeds, then holds the parsed course that the buy buttons forward.
     */
    XxkDeiailBean.DataBean data;

    /**
     * These lists are reassigned by reference in the callbacks, and the adapters are built over
     * the same objects; zan edits dataList by adapter position, so it relies on the review adapter
     * holding this very list.
     */
    List<XxkDeiailBean.DataBean.ChapterBean> mlDataList = new ArrayList<>();
    List<XxkDeiailBean.DataBean.AttachmentBean> fileDataList = new ArrayList<>();
    List<PlBean.DataBean.ListBean> dataList = new ArrayList<>();

    RBaseAdapter<XxkDeiailBean.DataBean.ChapterBean> mlAdapter;
    RBaseAdapter<XxkDeiailBean.DataBean.AttachmentBean> fileAdapter;
    RBaseAdapter<PlBean.DataBean.ListBean> adapter;

    /**
     * getPl builds a fresh review adapter when this is 1 and appends to the existing one for any
     * other value.
     */
    int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_xxk_detail);
        setNoState();
        setNoTitle();
        // Makes the status bar transparent with dark icons, so the header image draws beneath it.
        ImmersionBar.with(this).navigationBarColor(R.color.black_eb).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
        initView();
        // Sets the spacer view to the status bar height, which keeps the top bar's title and
        // buttons below the transparent status bar.
        ViewGroup.LayoutParams layoutParams = vState.getLayoutParams();
        layoutParams.height = getStatusBarHeight(this);
        vState.setLayoutParams(layoutParams);
        initView();
        getData();
        getPl();
    }

    @Override
    public void onClick(View view){
        if (view.getId() == R.id.btn_backs) {
            finish();
        } else if (view.getId() == R.id.rb_1) {
            rb10.setChecked(true);
            llInfo.setVisibility(View.VISIBLE);
            llMl.setVisibility(View.GONE);
            llFile.setVisibility(View.GONE);
        } else if (view.getId() == R.id.rb_2) {
            rb20.setChecked(true);
            llInfo.setVisibility(View.GONE);
            llMl.setVisibility(View.VISIBLE);
            llFile.setVisibility(View.GONE);
        } else if (view.getId() == R.id.rb_3) {
            rb30.setChecked(true);
            llInfo.setVisibility(View.GONE);
            llMl.setVisibility(View.GONE);
            llFile.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.btn_shopping_cart) {
            startActivity(ShoppingCartActivity.class);
        } else if (view.getId() == R.id.btn_add_shopping_cart) {
            addCart();
        } else if (view.getId() == R.id.btn_buy || view.getId() == R.id.btn_buy1) {
            // data is set only in getData's success callback, so buying uses whatever that
            // response held, and the click is ignored until it has arrived.
            if (data == null) {
                return;
            }
            // Hands the parsed course fields to BuyActivity as extras; "type" is a fixed label
            // rather than a value from the response.
            Intent intent = new Intent(this,BuyActivity.class);
            intent.putExtra("id", data.getId());
            intent.putExtra("image", data.getCover());
            intent.putExtra("title", data.getTitle());
            intent.putExtra("content", data.getStart_at());
            intent.putExtra("content1", data.getAddress());
            intent.putExtra("type", "视频课");
            intent.putExtra("price", data.getPrice());
            startActivity(intent);
        } else if (view.getId() == R.id.btn_share) {

        } else if (view.getId() == R.id.btn_sc) {

        } else if (view.getId() == R.id.rb_10) {
            rb1.setChecked(true);
            llInfo.setVisibility(View.VISIBLE);
            llMl.setVisibility(View.GONE);
            llFile.setVisibility(View.GONE);
        } else if (view.getId() == R.id.rb_20) {
            rb2.setChecked(true);
            llInfo.setVisibility(View.GONE);
            llMl.setVisibility(View.VISIBLE);
            llFile.setVisibility(View.GONE);
        } else if (view.getId() == R.id.rb_30) {
            rb3.setChecked(true);
            llInfo.setVisibility(View.GONE);
            llMl.setVisibility(View.GONE);
            llFile.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the intent's id, not data's, so it can run before getData returns. On error it shows
     * the server's message, and on success a fixed toast.
     */
    private void addCart() {
        Map<String,String> map = new HashMap<>();
        map.put("id",getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://app.example/api/order/addCart", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String s) {
                showToast(s);
            }

            @Override
            public void onSuccess(String response) {
                showToast("添加成功");
            }
        });
    }

    private void initView(){
        vState = findViewById(R.id.v_state);
        btnBacks = findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        ivImg = findViewById(R.id.iv_img);
        rb1 = findViewById(R.id.rb_1);
        rb1.setOnClickListener(this);
        rb2 = findViewById(R.id.rb_2);
        rb2.setOnClickListener(this);
        rb3 = findViewById(R.id.rb_3);
        rb3.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvType = findViewById(R.id.tv_type);
        tvNum = findViewById(R.id.tv_num);
        tvNianji = findViewById(R.id.tv_nianji);
        llInfo = findViewById(R.id.ll_info);
        tvContent = findViewById(R.id.tv_content);
        ivHead = findViewById(R.id.iv_head);
        tvName = findViewById(R.id.tv_name);
        tvJs = findViewById(R.id.tv_js);
        pjList = findViewById(R.id.pj_list);
        tvTime = findViewById(R.id.tv_time);
        tvPrice = findViewById(R.id.tv_price);
        tvPrice1 = findViewById(R.id.tv_price1);
        mlList = findViewById(R.id.ml_list);
        llMl = findViewById(R.id.ll_ml);
        fileList = findViewById(R.id.file_list);
        llFile = findViewById(R.id.ll_file);

        // Each list uses a one-column grid, which lays out like a vertical list.
        pjList.setLayoutManager(new GridLayoutManager(this,1));
        mlList.setLayoutManager(new GridLayoutManager(this,1));
        fileList.setLayoutManager(new GridLayoutManager(this,1));
        btnShoppingCart = findViewById(R.id.btn_shopping_cart);
        btnShoppingCart.setOnClickListener(this);
        btnAddShoppingCart = findViewById(R.id.btn_add_shopping_cart);
        btnAddShoppingCart.setOnClickListener(this);
        btnBuy = findViewById(R.id.btn_buy);
        btnBuy.setOnClickListener(this);
        llBottom = findViewById(R.id.ll_bottom);
        scrollView = findViewById(R.id.scrollView);
        llTop = findViewById(R.id.ll_top);
        btnShare = findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
        btnSc = findViewById(R.id.btn_sc);
        btnSc.setOnClickListener(this);
        btnBuy1 = findViewById(R.id.btn_buy1);
        btnBuy1.setOnClickListener(this);
        tablayoutHolder = findViewById(R.id.tablayout_holder);
        rb10 = findViewById(R.id.rb_10);
        rb10.setOnClickListener(this);
        rb20 = findViewById(R.id.rb_20);
        rb20.setOnClickListener(this);
        rb30 = findViewById(R.id.rb_30);
        rb30.setOnClickListener(this);
        tablayoutReal = findViewById(R.id.tablayout_real);
        tvTitles = findViewById(R.id.tv_titles);

        // Computed here, after the layout is set, because dip2px needs the context's density; see
        // the field for a worked value.
        s_y =  NumberProgressBar.dip2px(this,206) - getStatusBarHeight(this);

        // Every scroll event recomputes the top bar's alpha, which tab row is showing, and the
        // title and back icon colours from the current y alone, so the result doesn't depend on
        // scroll direction.
        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                Logger.e("y =  "+y);
                // Below s_y, y itself is the alpha, capped at 255: y = 100 gives alpha 100, and y
                // = 300 or any y at or past s_y gives a fully opaque white bar.
                llTop.setBackgroundColor(Color.argb(y >= s_y || y > 255 ?255:y,255,255,255));
                tablayoutReal.setVisibility(y >= s_y ?View.VISIBLE:View.GONE);
                // The header row becomes INVISIBLE rather than GONE, so it keeps its height and
                // the content below doesn't jump when the pinned row appears.
                tablayoutHolder.setVisibility(y >= s_y ?View.INVISIBLE:View.VISIBLE);
                // The title and back icon switch at a fixed 120px, independent of s_y, once the
                // bar behind them has become mostly white.
                tvTitles.setTextColor(y >= 120?Color.BLACK:Color.WHITE);
                btnBacks.setImageResource(y >= 120?R.mipmap.backs:R.mipmap.back);
            }
        });
    }

    /**
     * Parses the course response, binds it into the header views, and replaces both the chapter
     * and attachment adapters. The response must carry a teacher object and a chapter list, since
     * both are read without checks.
     */
    public void getData(){
        Map<String,String> map = new HashMap<>();
        map.put("id",getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://app.example//api/course/get", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String s) {
                showToast(s);
            }

            @Override
            public void onSuccess(String response) {
                data = new Gson().fromJson(response, XxkDeiailBean.class).getData();
                // The buy button and the bottom bar show only when user_auth is exactly "0"; any
                // other value hides both.
                btnBuy1.setVisibility(data.getUser_auth().equals("0")?View.VISIBLE:View.GONE);
                llBottom.setVisibility(data.getUser_auth().equals("0") ?View.VISIBLE:View.GONE);
                Glide.with(XxkDetailActivity.this).load(data.getCover()).apply(options.transform(new GlideRoundTransform())).into(ivImg);
                Glide.with(XxkDetailActivity.this).load(data.getTeacher().getHeadimg()).apply(options.transform(new GlideRoundTransform())).into(ivHead);
                tvName.setText(data.getTeacher().getName());
                // Shows the chapter count, for example 12 chapters gives "共12节".
                tvNum.setText("共"+data.getChapter().size()+"节");
                tvTitle.setText(data.getTitle());
                tvType.setText(data.getCategory_name());
                tvNianji.setText(data.getGrade());
                tvTime.setText(data.getStart_at()+"开课");
                tvPrice.setText("￥"+data.getPrice());
                // Strikes through the old price so it reads as the pre-discount figure beside
                // tvPrice.
                tvPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvPrice1.setText("￥"+data.getOld_price());
                tvJs.setText(data.getTeacher().getInfo());
                // Renders content as rich text when present, and falls back to desc only when
                // content is null; an empty content string is still used.
                RichText.from(data.getContent() == null ?data.getDesc():data.getContent()).into(tvContent);

                //目录
                mlDataList = data.getChapter();
                // From here on, fileDataList is the response's attachment list, which the file
                // adapter's last-row check below reads.
                fileDataList = data.getAttachment();
                mlAdapter = new RBaseAdapter<XxkDeiailBean.DataBean.ChapterBean>(R.layout.item_kc_ml, mlDataList) {
                    @Override
                    protected void convert(BaseViewHolder holder, XxkDeiailBean.DataBean.ChapterBean item) {
                        Glide.with(XxkDetailActivity.this).load(item.getImg()).apply(options).into((ImageView) holder.getView(R.id.iv_img));
                        holder.setText(R.id.tv_title,item.getTitle());
                        holder.setText(R.id.tv_time,item.getStart_time()+"开课");
                        // Hides the iv_sp view in every chapter row.
                        holder.setGone(R.id.iv_sp,true);
                    }
                };

                mlList.setAdapter(mlAdapter);

                fileAdapter = new RBaseAdapter<XxkDeiailBean.DataBean.AttachmentBean>(R.layout.item_file, fileDataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, XxkDeiailBean.DataBean.AttachmentBean item) {
                        // Hides the divider only on the last row: with 3 attachments, position 2
                        // has no line.
                        helper.setGone(R.id.line,helper.getLayoutPosition() == (fileDataList.size() - 1));
                        // A new listener is set on every bind and captures that bind's item, so a
                        // recycled row always requests the id of the attachment it currently
                        // shows.
                        helper.getView(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getFile(item.getId());
                            }
                        });

                        // The label is "打开" when a file named after the attachment's title already
                        // exists in the download folder, and "下载" otherwise. setDownload names the
                        // file from the downloadFile response's title, so the label matches only
                        // when the two titles agree.
                        String filePath =  FileUtils.getFilePath()+"/"+item.getTitle();
                        File file = new File(filePath);
                        helper.setText(R.id.btn_download,file.exists()?"打开":"下载");

                    }
                };

                fileList.setAdapter(fileAdapter);
            }
        });
    }

    /**
     * Builds a cancelable dialog from download_tip_layout and shows it before filling in its text.
     * The OK button only shows a toast and dismisses.
     */
    private void showTip(){

        View view = LayoutInflater.from(this).inflate(R.layout.download_tip_layout, null);
        Dialog dialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setView(view)
                .show();
        String content = "尊敬的用户由于贴主发布此贴时设置下载文件需要支付"+50+"积分 ，请确认是否继续下载。";
        SpannableString string = new SpannableString(content);
        int start = 24;
        // Spans from 24 to 24 + 2 + 2 = 28, four characters that are drawn in 0xff43b3e1 without
        // underline; the span's click does nothing.
        int end = start + "50".length() + 2;
        string.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xff43b3e1);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {

            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView)view.findViewById(R.id.tv_content)).setText(string);

        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToast("下载");
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(params);
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    /**
     * Sends the current page and course id. Page 1 builds the review adapter and attaches it; any
     * later page appends to the existing adapter, which must therefore already exist.
     */
    private void getPl(){
        Map<String,String> map = new HashMap<>();
        map.put("page",String.valueOf(page));
        map.put("id",getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://app.example//api/course/getEvaluate", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String s) {
                showToast(s);
            }

            @Override
            public void onSuccess(String response) {
                PlBean.DataBean mPlData = new Gson().fromJson(response, PlBean.class).getData();
                if (page == 1){
                    dataList = mPlData.getList();
                    adapter = new RBaseAdapter<PlBean.DataBean.ListBean>(R.layout.item_kc_pl, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, PlBean.DataBean.ListBean item) {
                            Glide.with(XxkDetailActivity.this).load(item.getUser().getHeadimg()).apply(options).into((CircleImageView)helper.getView(R.id.iv_head));
                            // like_status "0" shows one icon and any other value shows the other;
                            // the same values are flipped by zan.
                            helper.setImageResource(R.id.iv_zan,item.getLike_status().equals("0")?R.mipmap.xzan:R.mipmap.xyzan);
                            helper.setText(R.id.tv_name,item.getUser().getNickname());
                            helper.setText(R.id.tv_content,item.getContent());
                            helper.setText(R.id.num_time,item.getCreate_at());
                            helper.setText(R.id.tv_zan_num,item.getLikes());

                            helper.getView(R.id.btn_zan).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Reads the layout position at click time rather than bind
                                    // time, so the index stays correct after rows shift.
                                    zan(helper.getLayoutPosition());
                                }
                            });

                        }
                    };

                    pjList.setAdapter(adapter);

                }else {
                    adapter.addData(mPlData.getList());
                }
            }
        });
    }

    /**
     * Posts the review's id, then on success flips that review locally without reloading. For
     * example, likes "7" with status "0" becomes "8" and "1", and clicking again returns it to "7"
     * and "0".
     */
    public void zan(int pos){
        Map<String,String> map = new HashMap<>();
        map.put("id",dataList.get(pos).getId());
        new InternetRequestUtils(this).post(map, "https://app.example/api/order/evaluateLike", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String s) {
                showToast(s);
            }

            @Override
            public void onSuccess(String response) {
                if (dataList.get(pos).getLike_status().equals("0")){
                    // likes must be a decimal integer string, or parseInt throws inside the
                    // callback.
                    dataList.get(pos).setLikes(String.valueOf(Integer.parseInt(dataList.get(pos).getLikes())+1));
                    dataList.get(pos).setLike_status("1");
                }else {
                    dataList.get(pos).setLikes(String.valueOf(Integer.parseInt(dataList.get(pos).getLikes())-1));
                    dataList.get(pos).setLike_status("0");
                }
                // Refreshes every row, not just pos, which is simpler but rebinds the whole list.
                adapter.notifyDataSetChanged();

            }
        });
    }


    /**
     * 获取下载文件
     * @param id
     */
    private void getFile(String id){
        // Posts the attachment id; the response supplies the download URL and the title that
        // becomes the saved file's name.
        Map<String,String> map = new HashMap<>();
        map.put("id",id);
        new InternetRequestUtils(this).post(map, "https://app.example/api/course/downloadFile", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String s) {
                showToast(s);
            }

            @Override
            public void onSuccess(String response) {
                GetFileBean.DataBean data = new Gson().fromJson(response,GetFileBean.class).getData();
                setDownload(data.getUrl(), data.getTitle());
            }
        });
    }

    /**
     * Saves the file as fileName inside the FileUtils folder. The file is opened right away if it
     * already exists, and otherwise downloaded first and opened on completion. A name that
     * resolves outside the folder is refused with a failure toast.
     */
    private void setDownload(String fileUrl,String fileName){
        String path = FileUtils.getFilePath() + "/" + fileName;
        Logger.e("path = "+path);
        Logger.e("fileUrl = "+fileUrl);
        Logger.e("path = "+new File(path).exists());
        // A name such as "../x" resolves to a canonical path outside the folder, fails the prefix
        // check, and returns before anything is written.
        if (!isInsideFolder(new File(FileUtils.getFilePath()), new File(path))) {
            showToast("下载失败");
            return;
        }
        // An existing file is opened directly and never downloaded again, so a partial or stale
        // file at this path is opened as it stands.
        if (new File(path).exists()) {
            FileUtil.openFile(path, this);
            return;
        }
        // setup must precede getImpl so the downloader has a context before the task is created.
        FileDownloader.setup(this);
        // setCallbackProgressTimes(100) limits progress callbacks to about 100 over the whole
        // download.
        FileDownloader.getImpl().create(fileUrl).setPath(path).setCallbackProgressTimes(100).setListener(new FileDownloadListener() {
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
                // Converts to a percentage for logging: 512 of 2048 bytes gives 25.0 and progress
                // 25. With totalBytes of 0, float division gives Infinity or NaN rather than
                // throwing.
                float per = (float) soFarBytes / totalBytes * 100;
                int progress = (int) per;
                Logger.i("================ " + per + " ======= " + progress + " ======= " + soFarBytes + " ======= " + totalBytes);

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
                // Opens the finished file from the same path that the existence check in
                // setDownload uses.
                FileUtil.openFile(path,XxkDetailActivity.this);
            }
            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger.e("暂停下载");
            }
            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Logger.e("下载出现错误"+e.getMessage());
                // Logs the cause and shows a generic failure toast.
                showToast("下载失败");
            }
            @Override
            protected void warn(BaseDownloadTask task) {
                Logger.e("下载队列中");
            }
        }).start();
    }

    /**
     * Resolves both paths canonically, which removes ".." segments and symlinks, then requires the
     * target to start with the base plus a separator. The separator stops a sibling such as
     * "/files2/a" from matching base "/files". If either path can't be resolved, the IOException
     * yields false, so the download is refused.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

}
