/*
 * Shows a course detail screen for the "id" intent extra. onCreate binds the views, then getData
 * and getPl post that id to the server and fill the header, info text, chapter list, attachment
 * list and review list from the Gson-parsed replies. The buy branch of onClick reads the data
 * field that getData's success callback sets. Two mirrored radio groups pick which of three panels
 * is visible, and the scroll callback swaps which group is on screen. Attachments go through
 * getFile and then setDownload, which opens a local copy or downloads one first; review likes go
 * through zan.
 */
package com.jalvotec.nwb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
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
import com.jalvotec.nwb.bean.ZbkDetailBean;
import com.jalvotec.nwb.utils.FileUtil;
import com.orhanobut.logger.Logger;
import com.zzhoujay.richtext.RichText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every clickable view registered in initView is routed into onClick, which branches on the view
 * id.
 */
public class ZbkDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Its height is set to the status bar height in onCreate, so the content under the transparent
     * status bar starts below it.
     */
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
    protected RecyclerView fileList;
    protected TextView btnShoppingCart;
    protected RoundTextView btnAddShoppingCart;
    protected RoundTextView btnBuy;
    protected LinearLayout llBottom;
    protected ImageView btnShare;
    protected ImageView btnSc;
    protected RelativeLayout llMl;
    protected ShadowLayout llFile;
    protected CustomScrollView scrollView;
    protected LinearLayout llTop;
    protected RadioGroup tablayoutHolder;
    protected RadioButton rb10;
    protected RadioButton rb20;
    protected RadioButton rb30;
    protected RadioGroup tablayoutReal;
    protected TextView tvTitles;
    /**
     * Built inside getData's success callback, so it stays null until the course reply arrives.
     */
    RBaseAdapter<ZbkDetailBean.DataBean.ChapterBean> mlAdapter;
    RBaseAdapter<ZbkDetailBean.DataBean.AttachmentBean> fileAdapter;
    /**
     * getData replaces this with the server's chapter list, so the initial empty list is dropped
     * once data loads.
     */
    List<ZbkDetailBean.DataBean.ChapterBean> mlDataList = new ArrayList<>();
    List<ZbkDetailBean.DataBean.AttachmentBean> fileDataList = new ArrayList<>();
    /**
     * Null until getData succeeds; the buy branch of onClick reads its id, cover, title, start
     * time and price.
     */
    ZbkDetailBean.DataBean data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_zbk_detail);
        setNoState();
        setNoTitle();
        // Makes the status bar transparent with dark icons, which is why vState is sized to the
        // status bar height below.
        ImmersionBar.with(this).navigationBarColor(R.color.black_eb)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
        initView();
        // This must come after initView, because vState is only assigned there.
        ViewGroup.LayoutParams layoutParams = vState.getLayoutParams();
        layoutParams.height = getStatusBarHeight(ZbkDetailActivity.this);
        vState.setLayoutParams(layoutParams);

        initView();
        // The two requests run independently and fill separate views, so their replies may arrive
        // in either order.
        getData();
        getPl();
    }


    /**
     * rb_1 to rb_3 and rb_10 to rb_30 are twin tabs in two radio groups. Clicking one checks its
     * twin so both groups agree, and shows exactly one of llInfo, llMl and llFile; for example,
     * tapping rb_2 checks rb20 and shows only llMl.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_backs) {
            finish();
        } else if (v.getId() == R.id.rb_1) {
            rb10.setChecked(true);
            llInfo.setVisibility(View.VISIBLE);
            llMl.setVisibility(View.GONE);
            llFile.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rb_2) {
            rb20.setChecked(true);
            llInfo.setVisibility(View.GONE);
            llMl.setVisibility(View.VISIBLE);
            llFile.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rb_3) {
            rb30.setChecked(true);
            llInfo.setVisibility(View.GONE);
            llMl.setVisibility(View.GONE);
            llFile.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.btn_shopping_cart) {
            startActivity(ShoppingCartActivity.class);
        } else if (v.getId() == R.id.btn_add_shopping_cart) {
            addCart();
        } else if (v.getId() == R.id.btn_buy) {
            // The "content" extra carries the start time, "content1" is an empty string and "type"
            // is a fixed label, so BuyActivity receives the same keys for this kind of course.
            Intent intent = new Intent(this, BuyActivity.class);
            intent.putExtra("id", data.getId());
            intent.putExtra("image", data.getCover());
            intent.putExtra("title", data.getTitle());
            intent.putExtra("content", data.getStart_at());
            intent.putExtra("content1", "");
            intent.putExtra("type", "视频课");
            intent.putExtra("price", data.getPrice());
            startActivity(intent);
        } else if (v.getId() == R.id.btn_share) {
            // share is not handled
        } else if (v.getId() == R.id.btn_sc) {
            // favourite is not handled
        } else if (v.getId() == R.id.rb_10) {
            rb1.setChecked(true);
            llInfo.setVisibility(View.VISIBLE);
            llMl.setVisibility(View.GONE);
            llFile.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rb_20) {
            rb2.setChecked(true);
            llInfo.setVisibility(View.GONE);
            llMl.setVisibility(View.VISIBLE);
            llFile.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rb_30) {
            rb3.setChecked(true);
            llInfo.setVisibility(View.GONE);
            llMl.setVisibility(View.GONE);
            llFile.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the intent's id to the cart endpoint; success shows a fixed toast and failure shows
     * the server message.
     */
    private void addCart() {
        Map<String, String> map = new HashMap<>();
        map.put("id",getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://app.example/api/order/addCart", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                showToast("添加成功");
            }
        });
    }

    /**
     * Looks up every view, registers this activity as click listener, gives each RecyclerView a
     * layout manager and installs the scroll callback that drives the top bar.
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
        // A GridLayoutManager with span count 1 lays rows out as a single vertical column.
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
        llTop=findViewById(R.id.ll_top);
        btnShare=findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
        btnSc=findViewById(R.id.btn_sc);
        btnSc.setOnClickListener(this);
        tablayoutHolder=findViewById(R.id.tablayout_holder);
        rb10=findViewById(R.id.rb_10);
        rb10.setOnClickListener(this);
        rb20=findViewById(R.id.rb_20);
        rb20.setOnClickListener(this);
        rb30=findViewById(R.id.rb_30);
        rb30.setOnClickListener(this);
        tablayoutReal=findViewById(R.id.tablayout_real);
        tvTitles=findViewById(R.id.tv_titles);


        // The threshold is 206 dp in pixels minus the status bar height; at density 3 with a 72 px
        // status bar, s_y = 618 - 72 = 546.
        s_y= NumberProgressBar.dip2px(this,206)-getStatusBarHeight(ZbkDetailActivity.this);
        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldt) {
                Logger.e("y =  "+y);

                // title bar fades in with the scroll offset, fully opaque past s_y
                llTop.setBackgroundColor(Color.argb(y >= s_y || y > 255 ? 255 : y, 255, 255, 255));

                // Past s_y the real tab bar appears and the holder becomes INVISIBLE rather than
                // GONE, so the holder keeps its space and the scrolled content does not jump.
                tablayoutReal.setVisibility(y>= s_y?View.VISIBLE:View.GONE);
                tablayoutHolder.setVisibility(y>= s_y?View.INVISIBLE:View.VISIBLE);
                // This switch uses a fixed 120 px offset, separate from s_y: from there on the
                // title turns black and the back button uses the other mipmap.
                tvTitles.setTextColor(y>=120?Color.BLACK:Color.WHITE);
                btnBacks.setImageResource(y>=120?R.mipmap.backs:R.mipmap.back);
            }
        });

    }

    /**
     * Computed once in initView and read on every scroll callback.
     */
    int s_y;

    /**
     * Posts the intent's id, parses the reply into ZbkDetailBean with Gson and fills the header,
     * the teacher, the prices and both list adapters from its data.
     */
    public void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://app.example//api/course/get", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {

                data = new Gson().fromJson(response, ZbkDetailBean.class).getData();
                // The bottom buy and cart bar shows only when user_auth equals "0"; any other
                // value hides it.
                llBottom.setVisibility(data.getUser_auth().equals("0")?View.VISIBLE:View.GONE);
                Glide.with(ZbkDetailActivity.this).load(data.getCover()).apply(options.transform(new GlideRoundTransform())).into(ivImg);
                Glide.with(ZbkDetailActivity.this).load(data.getTeacher().getHeadimg()).apply(options.transform(new GlideRoundTransform())).into(ivHead);

                tvName.setText(data.getTeacher().getName());
                // Uses the chapter count, so a course with 12 chapters shows "共12节".
                tvNum.setText("共" + data.getChapter().size() + "节");
                tvTitle.setText(data.getTitle());
                tvType.setText(data.getCategory_name());
                tvNianji.setText(data.getGrade());
                tvTime.setText(data.getStart_at() + "开播");
                tvPrice.setText("￥" + data.getPrice());

                // Strikes through the old price so it reads as the crossed-out price next to
                // tvPrice.
                tvPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvPrice1.setText("￥"+data.getOld_price());
                tvJs.setText(data.getTeacher().getInfo());
                // Renders the content as rich text, falling back to desc only when content is
                // null, not when it is empty.
                RichText.from(data.getContent()==null?data.getDesc():data.getContent()).into(tvContent);


                // The adapters below take these list references directly.
                mlDataList = data.getChapter();
                fileDataList = data.getAttachment();

                // Each chapter row shows its image, title and start time with a fixed suffix.
                mlAdapter = new RBaseAdapter<ZbkDetailBean.DataBean.ChapterBean>(R.layout.item_kc_ml, mlDataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, ZbkDetailBean.DataBean.ChapterBean item) {
                        Glide.with(ZbkDetailActivity.this).load(item.getImg()).apply(options).into((ImageView) helper.getView(R.id.iv_img));

                        helper.setText(R.id.tv_title, item.getTitle());

                        helper.setText(R.id.tv_time, item.getStart_time() + "开播");
                    }


                };
                // Every chapter tap opens LiveActivity with no extras, whichever row is tapped.
                mlAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent(ZbkDetailActivity.this, LiveActivity.class);
                        startActivity(intent);
                    }
                });
                mlList.setAdapter(mlAdapter);
                fileAdapter = new RBaseAdapter<ZbkDetailBean.DataBean.AttachmentBean>(R.layout.item_file, fileDataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, ZbkDetailBean.DataBean.AttachmentBean item) {
                        helper.setText(R.id.tv_name, item.getTitle());
                        // Hides the divider on the last row; with 3 files, the row at position 2
                        // has no line.
                        helper.setGone(R.id.line, helper.getLayoutPosition() == fileDataList.size() - 1);
                        // Rows are recycled, so the listener is set again on each bind and
                        // captures the item currently bound.
                        helper.getView(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                    getFile(item.getId());
                            }

                        });

                        // The label depends on whether a file named after the item title exists in
                        // FileUtils.getFilePath(); setDownload builds its path the same way, from
                        // the title in the download reply.
                        String path = FileUtils.getFilePath() + "/" + item.getTitle();
                        File file = new File(path);
                        helper.setText(R.id.btn_download, file.exists()?"打开":"下载");

                    }
                };
                fileList.setAdapter(fileAdapter);
            }
        });
    }

    /**
     * Builds a cancelable dialog from download_tip_layout with a coloured amount in its message,
     * an OK button and a cancel button.
     */
    private void showTip() {
        View view = LayoutInflater.from(this).inflate(R.layout.download_tip_layout, null);
        final Dialog dialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setView(view)
                .show();

        String str = "尊敬的用户由于贴主发布此贴时设置下载文件需要支付" + "50" + "积分 ，请确认是否继续下载。";
        SpannableString spannableString = new SpannableString(str);
        // The click handler is empty; the span only changes colour and removes the underline.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFF43B3E1);
                ds.setUnderlineText(false);
            }
        }, 24, 24 + "50".length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(spannableString);

        // OK shows a toast and closes the dialog; cancel only closes it.
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Posts the current page and the course id. Page 1 creates the review adapter over the reply
     * list, and later pages append to the existing adapter.
     */
    private void getPl() {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://app.example//api/course/getEvaluate", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                PlBean.DataBean data = new Gson().fromJson(response, PlBean.class).getData();
                // On page 1, dataList is replaced by the reply list, and zan later indexes into
                // dataList by row position.
                if (page == 1) {
                    dataList = data.getList();
                    adapter = new RBaseAdapter<PlBean.DataBean.ListBean>(R.layout.item_kc_pl, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, PlBean.DataBean.ListBean item) {
                            Glide.with(ZbkDetailActivity.this).load(item.getUser().getHeadimg()).apply(options).into((CircleImageView) helper.getView(R.id.iv_head));
                            // A like_status of "0" shows the not-liked icon; any other value shows
                            // the liked icon.
                            helper.setImageResource(R.id.iv_zan, item.getLike_status().equals("0") ? R.mipmap.xzan : R.mipmap.xyzan);
                            helper.setText(R.id.tv_name, item.getUser().getNickname());
                            helper.setText(R.id.tv_content, item.getContent());
                            helper.setText(R.id.num_time, item.getCreate_at());
                            helper.setText(R.id.tv_zan_num, item.getLikes());
                            helper.getView(R.id.btn_zan).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // getLayoutPosition is read when the tap happens, not at bind
                                    // time, so it matches the row's current position.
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

    List<PlBean.DataBean.ListBean> dataList = new ArrayList<>();
    RBaseAdapter<PlBean.DataBean.ListBean> adapter;

    int page = 1;

    /**
     * Posts the review id at pos, then toggles the like locally only once the server accepts; the
     * reply body is not parsed.
     */
    public void zan(int pos) {
        Map<String, String> map = new HashMap<>();
        map.put("id", dataList.get(pos).getId());
        new InternetRequestUtils(this).post(map, "https://app.example/api/order/evaluateLike", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                // The status before the request decides the direction: likes "7" with status "0"
                // become "8" with status "1", and the reverse subtracts one and sets "0".
                if (dataList.get(pos).getLike_status().equals("0")) {
                    dataList.get(pos).setLikes(String.valueOf(Integer.parseInt(dataList.get(pos).getLikes()) + 1));
                    dataList.get(pos).setLike_status("1");
                } else {
                    dataList.get(pos).setLikes(String.valueOf(Integer.parseInt(dataList.get(pos).getLikes()) - 1));
                    dataList.get(pos).setLike_status("0");
                }
                // Rebinds only the changed row, so the icon and count refresh without redrawing
                // the list.
                adapter.notifyItemChanged(pos);
            }
        });
    }
    /**
     * Posts the attachment id; the reply supplies the download url and file title, which go to
     * setDownload.
     */
    private void getFile(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id",id);
        new InternetRequestUtils(this).post(map, "https://app.example/api/course/downloadFile", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                GetFileBean.DataBean dataBean = new Gson().fromJson(response, GetFileBean.class).getData();
                setDownload(dataBean.getUrl(),dataBean.getTitle());
            }
        });
    }
    /**
     * Canonical paths resolve ".." and symlinks before the prefix check. For folder /a/files, the
     * name "../x" resolves to /a/x and fails. The appended separator stops a sibling such as
     * /a/files2 from matching /a/files, and an IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Rejects a null name or a path that resolves outside the download folder with a failure
     * toast. Otherwise it opens an existing file directly, or downloads to that path and opens it
     * when the download completes.
     */
    private void setDownload(String fileUrl, String name) {
        String folder = FileUtils.getFilePath() + "/";
        String path = folder + name;
        if (name == null || !isInsideFolder(new File(folder), new File(path))) {
            showToast("下载失败");
            return;
        }
        Logger.e("path = " + path);
        Logger.e("fileUrl = " + fileUrl);
        Logger.e("path = " + new File(path).exists());
        if (new File(path).exists()) {
            FileUtil.openFile(path, this);
        } else {
            // FileDownloader must be set up with a context before getImpl is used, so setup runs
            // before each new task.
            FileDownloader.setup(this);
            // setCallbackProgressTimes(100) limits progress callbacks to about 100 per download.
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
                    // Percentage of bytes received; 512 of 2048 bytes gives 25.0. The value is
                    // only logged and never affects the download.
                    float v = (soFarBytes / (float) totalBytes) * 100;
                    Logger.i("================ " + v + " ======= " + ((int) v) + " ======= " + soFarBytes + " ======= " + totalBytes);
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
                    // The file is opened only in completed; blockComplete above just logs.
                    FileUtil.openFile(path, ZbkDetailActivity.this);
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    Logger.e("暂停下载");
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    Logger.e("下载出现错误" + e.getMessage());
                    // A failed download shows the same failure toast as a rejected name and leaves
                    // no file to open.
                    showToast("下载失败");
                }

                @Override
                protected void warn(BaseDownloadTask task) {
                    Logger.e("下载队列中");
                }
            }).start();
        }
    }
}
