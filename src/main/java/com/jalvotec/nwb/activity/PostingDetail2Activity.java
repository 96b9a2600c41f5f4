/*
 * Shows one forum post, looked up by the "id" intent extra, and lets the user like it, collect it,
 * share it, comment on it, and open or download its attachments. onCreate binds the views, then
 * getData posts the id to the detail endpoint. Its success callback fills the header, renders the
 * content with RichText, and builds the attachment and comment adapters over lists taken from the
 * response. The field data stays null until that callback runs, so the like, collect, share and
 * comment entry points check it first. Likes, collects and comments post to their own endpoints
 * and, on success, update the in-memory beans and refresh only the affected views instead of
 * reloading the post.
 */
package com.jalvotec.nwb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.FileUtils;
import com.obvotra.glib.utils.KeyboardChangeListener;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.PostDetail2Bean;
import com.jalvotec.nwb.bean.PostingDetailBean;
import com.jalvotec.nwb.utils.FileUtil;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnImageClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the header buttons through its own onClick, wired in initView, and receives keyboard
 * changes through mKeyboardChangeListener.
 */
public class PostingDetail2Activity extends BaseActivity implements View.OnClickListener, KeyboardChangeListener.KeyBoardListener {

    protected TextView tvContent;
    protected TextView tvTitle;
    protected TextView tvName;
    protected TextView numTime;
    protected CircleImageView ivHead;
    protected RecyclerView dataList;
    protected RecyclerView plList;
    protected ImageView btnZan;
    protected TextView tvZanNum;
    protected RecyclerView fileList;
    protected RoundLinearLayout btnPl;
    protected ImageView btnSc;
    protected ImageView btnShare;
    protected RoundTextView btnCommit;
    protected ScrollView scrollView;
    /**
     * Created in getData's success callback, so it is null until the detail request succeeds;
     * zanPl and plPost rely on it being set by then.
     */
    RBaseAdapter<PostingDetailBean.DataBean.CommentBean.ListBean> plAdapter;
    RBaseAdapter<PostDetail2Bean.DataBean.AttachmentBean> fileAdapter;
    /**
     * The same list instance handed to plAdapter, so a position in it is an adapter position, and
     * edits to its items show up after a notify call.
     */
    List<PostingDetailBean.DataBean.CommentBean.ListBean> plDtas;
    List<PostDetail2Bean.DataBean.AttachmentBean> fileDtas;
    KeyboardChangeListener mKeyboardChangeListener;
    protected LinearLayout llZan;
    /**
     * The post as parsed from the detail response; it is null until getData succeeds, and the
     * toggles in zanPost and scPost mutate it in place.
     */
    PostDetail2Bean.DataBean data;
    /**
     * Holds the comment input dialog opened by showTInput so its submit handler can dismiss it;
     * showTip uses a separate local dialog instead.
     */
    Dialog show;
    /**
     * Never changed here, so the detail request always asks for page 1.
     */
    int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        llBasetitleRoot.setFitsSystemWindows(true);
        setNoState();
        // The layout is set after setNoState and before initView, because findViewById in initView
        // only finds views once this content is in place.
        super.setContentView(R.layout.activity_posting_detail2);
        actionbar.setCenterText("详情");
        initView();
        RichText.initCacheDir(this);
        // getData runs after initView because its success callback writes straight into the views
        // bound there.
        getData();
    }

    private void initView() {
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        RichText.initCacheDir(this);
        ivHead = (CircleImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        numTime = (TextView) findViewById(R.id.num_time);
        dataList = (RecyclerView) findViewById(R.id.data_list);
        plList = (RecyclerView) findViewById(R.id.pl_list);
        btnZan = (ImageView) findViewById(R.id.btn_zan);
        btnZan.setOnClickListener(this);
        tvZanNum = (TextView) findViewById(R.id.tv_zan_num);
        btnSc = (ImageView) findViewById(R.id.btn_sc);
        btnSc.setOnClickListener(this);
        btnShare = (ImageView) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
        llZan = (LinearLayout) findViewById(R.id.ll_zan);
        btnCommit = (RoundTextView) findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
        fileList = (RecyclerView) findViewById(R.id.file_list);
        // A one-column GridLayoutManager makes each list lay out as a plain vertical list.
        dataList.setLayoutManager(new GridLayoutManager(this, 1));
        plList.setLayoutManager(new GridLayoutManager(this, 1));
        fileList.setLayoutManager(new GridLayoutManager(this, 1));
        // Nested scrolling is turned off on all three lists so they move with the enclosing
        // ScrollView rather than scrolling on their own.
        fileList.setNestedScrollingEnabled(false);
        dataList.setNestedScrollingEnabled(false);
        plList.setNestedScrollingEnabled(false);
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        btnPl = (RoundLinearLayout) findViewById(R.id.btn_pl);
        btnPl.setOnClickListener(this);
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        // The post id comes from the "id" extra; the share URL, like, collect, download and
        // comment requests reuse the same extra.
        params.put("id", getIntent().getStringExtra("id"));
        params.put("page", String.valueOf(page));
        new InternetRequestUtils(this).post(params, "https://www.forum.example/api/postbar/detail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(String json) {
                // A fresh Gson parse on each success, so data and both lists are replaced
                // wholesale rather than merged.
                PostDetail2Bean dataBean = new Gson().fromJson(json, PostDetail2Bean.class);

                data = dataBean.getData();
                tvTitle.setText(data.getTitle());
                tvName.setText(data.getNickname());
                tvZanNum.setText(data.getLike_num());
                Logger.e("getLike_status = " + data.getLike_status());
                // A status of "0" picks xzan and any other value picks xyzan; zanPost reuses this
                // same mapping after a toggle.
                btnZan.setImageResource(data.getLike_status().equals("0") ? R.mipmap.xzan : R.mipmap.xyzan);
                btnSc.setImageResource(data.getCollect_status().equals("0") ? R.mipmap.wjx : R.mipmap.wjxy);
                // Shows the read count, the label, five spaces, then the creation time, all on one
                // line.
                numTime.setText(data.getRead_num() + "浏览量" + "     " + data.getCreate_at());
                // A null content is replaced by an empty string so RichText always receives text.
                RichText.from(data.getContent() == null ? "" : data.getContent())
                        .imageClick(new OnImageClickListener() {
                            @Override
                            public void imageClicked(List<String> imageUrls, int position) {
                                Bundle bundle = new Bundle();
                                // The cast requires the image list RichText passes to be an
                                // ArrayList; PreviewActivity receives it under "path" with the
                                // tapped index under "pos".
                                bundle.putStringArrayList("path", (ArrayList<String>) imageUrls);
                                bundle.putInt("pos", position);
                                Intent intent = new Intent(PostingDetail2Activity.this, PreviewActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);

                            }
                        })
                        .into(tvContent);
                Glide.with(PostingDetail2Activity.this).load(data.getHeadimg()).apply(options).into(ivHead);
                // Both lists are kept in fields because the row handlers, zanPl and plPost read
                // and modify them after binding.
                plDtas = data.getComment().getList();
                fileDtas = data.getAttachment();
                fileAdapter = new RBaseAdapter<PostDetail2Bean.DataBean.AttachmentBean>(R.layout.item_file, fileDtas) {
                    @Override
                    protected void convert(BaseViewHolder helper, PostDetail2Bean.DataBean.AttachmentBean item) {
                        helper.setText(R.id.tv_name, item.getTitle());
                        // Hides the divider only on the last row: with three files, position 2
                        // equals size - 1, so the test is true and the line is gone.
                        helper.setGone(R.id.line, !(helper.getLayoutPosition() != fileDtas.size() - 1));
                        // Builds the same local path that setDownload checks, so the button shows
                        // "打开" exactly when setDownload would open the file instead of fetching
                        // it.
                        String path = FileUtils.getFilePath() + "/" + getFileName(item.getUrl());
                        File file = new File(path);
                        helper.setText(R.id.btn_download, file.exists() ? "打开" : "下载");
                        helper.getView(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A download_status of "1" downloads at once; otherwise an is_need
                                // of "1" first shows the points tip; any other combination
                                // downloads directly.
                                if (data.getDownload_status().equals("1"))
                                    setDownload(item.getUrl());
                                else if (data.getIs_need().equals("1")) //设置付费
                                    showTip(item.getUrl());
                                else setDownload(item.getUrl());
                            }
                        });
                    }
                };
                plAdapter = new RBaseAdapter<PostingDetailBean.DataBean.CommentBean.ListBean>(R.layout.item_pl, plDtas) {
                    @Override
                    protected void convert(BaseViewHolder helper, PostingDetailBean.DataBean.CommentBean.ListBean item) {
                        // The author tag is hidden when is_author is "0".
                        helper.setGone(R.id.tv_types, item.getIs_author().equals("0"));
                        Glide.with(PostingDetail2Activity.this).load(item.getHeadimg()).apply(options).into((CircleImageView) helper.getView(R.id.iv_head));
                        helper.setImageResource(R.id.iv_zan, item.getComment_like_status().equals("0") ? R.mipmap.xzan : R.mipmap.xyzan);
                        helper.setText(R.id.tv_name, item.getNickname());
                        helper.setText(R.id.tv_content, item.getContent());
                        helper.setText(R.id.num_time, item.getCreate_at());
                        helper.setText(R.id.tv_zan_num, item.getComment_like_num());
                        helper.getView(R.id.btn_reply).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A reply passes the comment's own id as the parent id, which
                                // plPost uses to tell a reply from a top-level comment ("0").
                                showTInput(item.getId(), "回复：" + item.getNickname());
                            }
                        });
                        helper.getView(R.id.btn_zan).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The position is read when the button is tapped, not when the row
                                // is bound, so it matches the row's current place in plDtas.
                                zanPl(helper.getLayoutPosition());
                            }
                        });
                        // The reply block is hidden when the comment has no replies or a null
                        // reply list.
                        helper.setGone(R.id.ll_pl, item.getReply() == null || item.getReply().size() <= 0);
                        // The inner setup runs only when the comment at this position has at least
                        // one reply.
                        if (plDtas.get(helper.getLayoutPosition()) != null && plDtas.get(helper.getLayoutPosition()).getReply() != null && plDtas.get(helper.getLayoutPosition()).getReply().size() > 0) {
                            // The expand button appears only with two or more replies; with a
                            // single reply there is nothing to fold.
                            helper.setGone(R.id.btn_open, item.getReply() == null || plDtas.get(helper.getLayoutPosition()).getReply().size() <= 1);
                            Logger.e(String.valueOf(item.getReply().size()));
                            Logger.e(String.valueOf(plDtas.get(helper.getLayoutPosition()).getReply().size()));
                            // Status "1" shows the collapse label and any other value shows the
                            // expand label, each followed by the reply count, e.g. 4 replies under
                            // status "0" read "展开共4条评论".
                            helper.setText(R.id.btn_open, (item.getStatus().equals("1") ? "收起" : "展开共") + plDtas.get(helper.getLayoutPosition()).getReply().size() + "条评论");
                            helper.getView(R.id.btn_open).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Flips status between "0" and "1"; rebinding the row then
                                    // feeds the new status into setShowOnlyThree and into the
                                    // button label.
                                    plDtas.get(helper.getLayoutPosition()).setStatus(plDtas.get(helper.getLayoutPosition()).getStatus().equals("0") ? "1" : "0");
                                    plAdapter.notifyItemChanged(helper.getLayoutPosition());
                                }
                            });
                            RecyclerView subList = helper.getView(R.id.pl2_list);
                            subList.setLayoutManager(new GridLayoutManager(PostingDetail2Activity.this, 1));
                            // A new sub-adapter is built on every bind, so the reply list always
                            // reflects the comment's current reply list and status.
                            RBaseAdapter<PostingDetailBean.DataBean.CommentBean.ListBean.ReplyBean> subAdapter = new RBaseAdapter<PostingDetailBean.DataBean.CommentBean.ListBean.ReplyBean>(R.layout.item_pl2, item.getReply()) {
                                @Override
                                protected void convert(BaseViewHolder helper, PostingDetailBean.DataBean.CommentBean.ListBean.ReplyBean item) {
                                    Glide.with(PostingDetail2Activity.this).load(item.getHeadimg()).apply(options).into((CircleImageView) helper.getView(R.id.iv_head));
                                    helper.setText(R.id.tv_name, item.getNickname());
                                    helper.setText(R.id.tv_content, item.getContent());
                                    helper.setText(R.id.num_time, item.getCreate_at());
                                }
                            };
                            // Passes true while the status is "0", so the flag tracks the expand
                            // toggle above.
                            subAdapter.setShowOnlyThree(item.getStatus().equals("0"));
                            subList.setAdapter(subAdapter);
                        }
                    }
                };
                plList.setAdapter(plAdapter);
                fileList.setAdapter(fileAdapter);
                // Runs only after both adapters are attached, so the scroll it schedules happens
                // once the lists have content.
                toComment();
            }
        });
    }

    private void toComment() {
        // Acts only when the "new" extra is exactly "1"; clearing it to "" means later calls on
        // the same intent skip the scroll.
        if (getIntent().getStringExtra("new") != null && getIntent().getStringExtra("new").equals("1")) {
            getIntent().putExtra("new", "");
            // The 500 ms timer ticks every 100 ms with nothing to do; only onFinish matters, so
            // the scroll runs after the freshly set lists have had time to lay out.
            new CountDownTimer(500, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Scrolls the whole page to its bottom, where the comment list sits.
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }.start();
        }
    }

    @Override
    public void onClick(View v) {
        // In the btn_share branch the inner if already takes shareWeb as its else, so the
        // following else if attaches to the btn_share test and the chain continues normally.
        if (v.getId() == R.id.btn_zan)
            zanPost();
        else if (v.getId() == R.id.btn_sc)
            scPost();
        else if (v.getId() == R.id.btn_share)
            if (data == null) return;
            else
                shareWeb(data.getTitle(), null, "https://wap.forum.example/forum/postdata/" + getIntent().getStringExtra("id"), data.getContent(), new UMShareListener() {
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
        else if (v.getId() == R.id.btn_commit)
            ;
        else if (v.getId() == R.id.btn_pl && data != null)
            showTInput("0", "说点什么吧...");
    }

    /**
     * Asks the user to confirm a paid download, showing the required points; confirming calls
     * getFile, which charges first and then downloads.
     */
    private void showTip(final String url) {
        final View itemView = LayoutInflater.from(PostingDetail2Activity.this).inflate(R.layout.download_tip_layout, null);
        // This local dialog shadows the show field, so the buttons below dismiss this tip and
        // leave the comment dialog alone.
        Dialog show = new AlertDialog.Builder(PostingDetail2Activity.this).setCancelable(true).setView(itemView).show();
        // The points figure comes from the post data; showTip is only reached from an attachment
        // row, and those exist only once data is set.
        String jifen = data.getIntegral();
        String text = "尊敬的用户由于贴主发布此贴时设置下载文件需要支付" + jifen + "积分 ，请确认是否继续下载。";
        SpannableString spannableText = new SpannableString(text);

        ClickableSpan pointsSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xff43B3E1);
                ds.setUnderlineText(false);
            }
        };
        // The prefix before the points figure is 24 characters long, so the span starts there and
        // covers the figure plus the two characters after it; with "10" it covers indexes 24 to
        // 28, i.e. "10积分".
        spannableText.setSpan(pointsSpan, 24, 24 + 2 + jifen.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) itemView.findViewById(R.id.tv_content)).setText(spannableText);
        itemView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 下载费用接口
                getFile(url);
                // The dialog closes right away; the download follows only if the charge request
                // succeeds.
                show.dismiss();
            }
        });
        itemView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });
        WindowManager.LayoutParams params = show.getWindow().getAttributes();
        show.getWindow().setAttributes(params);
        //设置背景透明
        show.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    /**
     * Posts the post id to the download endpoint and starts the file download only on success; a
     * failure just shows the server's message.
     */
    private void getFile(final String url) {

        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(PostingDetail2Activity.this).post(params, "https://www.forum.example/api/postbar/download", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(String json) {
                setDownload(url);
            }
        });
    }

    /**
     * Opens the attachment if it is already on disk; otherwise downloads it to that same path and
     * opens it when the download completes.
     */
    private void setDownload(String fileUrl) {
        final String path = FileUtils.getFilePath() + "/" + getFileName(fileUrl);
        Logger.e("path = " + path);
        Logger.e("fileUrl = " + fileUrl);
        File file = new File(path);
        Logger.e("path = " + file.exists());
        // A file already at the path counts as downloaded, with no size or integrity check, and is
        // opened directly.
        if (!file.exists()) {
            // FileDownloader is initialised with this context before every new download.
            FileDownloader.setup(this);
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
                            // Multiplying by 1.0f forces float division: 512 of 2048 bytes gives
                            // 25.0 and an int progress of 25; the values are only logged.
                            float result = soFarBytes * 1.0f / totalBytes * 100;
                            int progress = (int) (soFarBytes * 1.0f / totalBytes * 100);
                            Logger.i("================ " + result + " ======= " + progress + " ======= " + soFarBytes + " ======= " + totalBytes);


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
                            // Opens from the same path the task wrote to, which is also the path
                            // fileAdapter checks for its button label.
                            FileUtil.openFile(path, PostingDetail2Activity.this);
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            Logger.e("暂停下载");
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            Logger.e("下载出现错误" + e.getMessage());
                            // Logs the failure and tells the user; nothing is retried from here,
                            // and the next tap starts a new task.
                            showToast("下载失败");
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                            Logger.e("下载队列中");
                        }
                    }).start();
        } else {
            FileUtil.openFile(path, PostingDetail2Activity.this);
        }
    }


    /**
     * Toggles the like on the comment at pos, locally updating its status and count only after the
     * server accepts the request.
     */
    public void zanPl(final int pos) {
        Map<String, String> params = new HashMap<>();
        // pos indexes plDtas, which is why the row handler passes the layout position.
        params.put("comment_id", plDtas.get(pos).getId());
        new InternetRequestUtils(this).post(params, "https://www.forum.example/api/postbar/comment_like", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(String json) {
                // Status "0" becomes "1" with the count raised by one, e.g. "5" to "6"; otherwise
                // the count drops by one and the status returns to "0". The count must be a
                // decimal integer string for parseInt.
                if (plDtas.get(pos).getComment_like_status().equals("0")) {
                    plDtas.get(pos).setComment_like_num(String.valueOf(Integer.parseInt(plDtas.get(pos).getComment_like_num()) + 1));
                    plDtas.get(pos).setComment_like_status("1");
                } else {
                    plDtas.get(pos).setComment_like_num(String.valueOf(Integer.parseInt(plDtas.get(pos).getComment_like_num()) - 1));
                    plDtas.get(pos).setComment_like_status("0");
                }
                // Only this row is rebound, which redraws its icon and number.
                plAdapter.notifyItemChanged(pos);
            }
        });
    }

    /**
     * Same toggle for the post itself. A tap before getData has loaded data does nothing.
     */
    public void zanPost() {
        if (data == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("postbar_id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(params, "https://www.forum.example/api/postbar/like", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(String json) {
                // Mirrors zanPl: the local count and status follow the server only on success,
                // e.g. a count of "12" with status "0" becomes "13" and "1".
                if (data.getLike_status().equals("0")) {
                    data.setLike_num(String.valueOf(Integer.parseInt(data.getLike_num()) + 1));
                    data.setLike_status("1");
                } else {
                    data.setLike_num(String.valueOf(Integer.parseInt(data.getLike_num()) - 1));
                    data.setLike_status("0");
                }
                // Both views are set by hand because the post header has no adapter.
                btnZan.setImageResource(data.getLike_status().equals("0") ? R.mipmap.xzan : R.mipmap.xyzan);
                tvZanNum.setText(data.getLike_num());
            }
        });
    }

    /**
     * Toggles whether the post is collected; the server call comes first and the local status
     * flips only on success, with a toast for each direction.
     */
    public void scPost() {
        if (data == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("postbar_id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(params, "https://www.forum.example/api/postbar/collect", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(String json) {
                if (data.getCollect_status().equals("0")) {
                    data.setCollect_status("1");
                    showToast("收藏成功");
                } else {
                    showToast("取消收藏成功");
                    data.setCollect_status("0");
                }
                // The icon mapping matches the one set when the post loads: "0" picks wjx and any
                // other value picks wjxy.
                btnSc.setImageResource(data.getCollect_status().equals("0") ? R.mipmap.wjx : R.mipmap.wjxy);
            }
        });
    }


    /**
     * Opens a bottom input dialog whose submit posts a comment under parent_id, with "0" for the
     * post itself or a comment id for a reply.
     */
    private void showTInput(final String parent_id, String hint) {
        View view = LayoutInflater.from(this).inflate(R.layout.input_layout, null);
        final EditText editText = (EditText) view.findViewById(R.id.et_contents);
        editText.setHint(hint);
        editText.setText("");
        view.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emptiness check uses the trimmed text, which is what gets sent.
                if (editText.getText().toString().trim().equals("")) showToast("请输入内容");
                else {
                    plPost(parent_id, editText.getText().toString().trim());
                    // The listener reads the show field at click time, which holds the dialog
                    // opened last, since the field is reassigned below on every call.
                    show.dismiss();
                }
            }
        });
        // The dialog is stored in the field rather than a local so the submit listener above can
        // reach it.
        show = DialogUIUtils.showCustomAlert(this, view, Gravity.BOTTOM).show();
        android.view.WindowManager.LayoutParams params = show.getWindow().getAttributes();
        // Widening the window to MATCH_PARENT makes the bottom dialog span the screen.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        show.getWindow().setAttributes(params);
        //设置背景透明
        show.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Sends the comment, then inserts it locally instead of reloading, using the new id and
     * content from the response plus the user fields in SharedUtils.
     */
    public void plPost(final String parent_id, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("postbar_id", getIntent().getStringExtra("id"));
        params.put("parent_id", parent_id);
        params.put("content", content);
        new InternetRequestUtils(this).post(params, "https://www.forum.example/api/postbar/comment", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(String json) {
                try {
                    // The new comment's id and content are read from the "data" object of the
                    // response; a missing key throws and skips the local insert below.
                    JSONObject jsonObject = new JSONObject(json).getJSONObject("data");

                    // Parent "0" means a top-level comment; any other value is taken as the id of
                    // the comment being answered.
                    if (parent_id.equals("0")) {
                        // The last argument is "1" when the post's user id equals the stored
                        // user_id and "0" otherwise; the reply list starts empty.
                        PostingDetailBean.DataBean.CommentBean.ListBean bean = new PostingDetailBean.DataBean.CommentBean.ListBean(jsonObject.getString("id"),
                                SharedUtils.getData(PostingDetail2Activity.this, "user_id"), "0", jsonObject.getString("content"),
                                TimeUtil.getNowYMDHMSTime(),
                                SharedUtils.getData(PostingDetail2Activity.this, "nickname"),
                                SharedUtils.getData(PostingDetail2Activity.this, "headimg"),
                                "0",
                                "0",
                                "0",
                                new ArrayList<PostingDetailBean.DataBean.CommentBean.ListBean.ReplyBean>(),
                                data.getUser_id().equals(SharedUtils.getData(PostingDetail2Activity.this, "user_id")) ? "1" : "0");
                        // addData appends the comment as the last row of plList.
                        plAdapter.addData(bean);
                    } else {
                        // The loop does not stop at the first match, so every comment whose id
                        // equals parent_id receives the reply.
                        for (int i = 0; i < plDtas.size(); i++) {
                            if (parent_id.equals(plDtas.get(i).getId())) {
                                // A comment loaded with a null reply list gets a new list before
                                // the reply is added.
                                if (plDtas.get(i).getReply() == null) plDtas.get(i).setReply(new ArrayList<PostingDetailBean.DataBean.CommentBean.ListBean.ReplyBean>());
                                plDtas.get(i).getReply().add(new PostingDetailBean.DataBean.CommentBean.ListBean.ReplyBean(
                                        jsonObject.getString("id"),
                                        SharedUtils.getData(PostingDetail2Activity.this, "user_id"),
                                        parent_id, jsonObject.getString("content"),
                                        TimeUtil.getNowYMDHMSTime(),
                                        SharedUtils.getData(PostingDetail2Activity.this, "nickname"),
                                        SharedUtils.getData(PostingDetail2Activity.this, "headimg")

                                ));
                                // A full refresh is used because the reply count, the expand
                                // button and the nested list of the row can all change.
                                plAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed, so no row is added, yet the success toast
                    // below still shows.
                    e.printStackTrace();
                }
                showToast("提交成功");
            }
        });
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {

    }
}
