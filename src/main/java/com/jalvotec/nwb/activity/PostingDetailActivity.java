/*
 * Shows one forum post, chosen by the "id" intent extra, with its title, author, counters,
 * rich-text body, a list of related posts and a list of comments with nested replies. getData
 * posts the id and page, stores the parsed result in data, and builds both adapters over lists
 * taken from it. The like, bookmark, comment-like and new-comment actions each send one request
 * and, on success, patch data or plDtas in place and refresh the affected views instead of
 * reloading the post. The post like, bookmark, share and comment-bar handlers return early until
 * data is set. showTInput opens a bottom input dialog whose submit calls plPost, which adds either
 * a top-level comment or a reply depending on whether parent_id is "0".
 */
package com.jalvotec.nwb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.utils.KeyboardChangeListener;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.PostingDetailBean;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnImageClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header buttons wired in initView and as the keyboard
 * listener, whose callback is left empty.
 */
public class PostingDetailActivity extends BaseActivity implements View.OnClickListener, KeyboardChangeListener.KeyBoardListener {


    protected TextView tvContent;
    protected TextView tvTitle;
    protected CircleImageView ivHead;
    protected TextView tvName;
    protected TextView numTime;
    protected RecyclerView dataList;
    protected RoundLinearLayout btnPl;
    protected RecyclerView plList;
    protected ImageView btnZan;
    protected TextView tvZanNum;
    protected ImageView btnSc;
    protected ImageView btnShare;
    protected LinearLayout llZan;
    protected ScrollView scrollView;
    protected RoundTextView btnCommit;
    /**
     * Passed as the related-post adapter's data; the item click handler indexes it by adapter
     * position to get the id to open.
     */
    List<PostingDetailBean.DataBean.GuessBean> tjDtas;
    /**
     * Passed as the comment adapter's data; zanPl, the expand toggle and plPost read and mutate
     * entries by index, so an index here must match the row's adapter position.
     */
    List<PostingDetailBean.DataBean.CommentBean.ListBean> plDtas;
    RBaseAdapter<PostingDetailBean.DataBean.GuessBean> tjAdapter;
    RBaseAdapter<PostingDetailBean.DataBean.CommentBean.ListBean> plAdapter;
    /**
     * Sent with every detail request; nothing in this class changes it, so it stays 1.
     */
    int page = 1;
    KeyboardChangeListener mKeyboardChangeListener;
    /**
     * Null until the first successful detail response; handlers that read it either check for null
     * first or run only after the adapters exist.
     */
    PostingDetailBean.DataBean data;

    /**
     * initView must run before getData because the response callback writes into the views it
     * finds, and the RichText cache dir is set up before the body is rendered in that callback.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        llBasetitleRoot.setFitsSystemWindows(true);
        setNoState();
        super.setContentView(R.layout.activity_posting_detail);
        actionbar.setCenterText("详情");
        initView();
        RichText.initCacheDir(this);
        getData();

    }

    /**
     * Finds the views, registers this activity as click handler for the like, bookmark, share,
     * commit and comment-bar controls, and sets both lists to a one-column grid.
     */
    private void initView() {
        this.tvContent = (TextView) findViewById(R.id.tv_content);
        this.tvTitle = (TextView) findViewById(R.id.tv_title);
        this.ivHead = (CircleImageView) findViewById(R.id.iv_head);
        this.tvName = (TextView) findViewById(R.id.tv_name);
        this.numTime = (TextView) findViewById(R.id.num_time);
        this.dataList = (RecyclerView) findViewById(R.id.data_list);
        this.plList = (RecyclerView) findViewById(R.id.pl_list);

        this.btnZan = (ImageView) findViewById(R.id.btn_zan);
        btnZan.setOnClickListener(this);
        this.tvZanNum = (TextView) findViewById(R.id.tv_zan_num);
        this.btnSc = (ImageView) findViewById(R.id.btn_sc);
        btnSc.setOnClickListener(this);
        this.btnShare = (ImageView) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
        this.llZan = (LinearLayout) findViewById(R.id.ll_zan);
        this.btnCommit = (RoundTextView) findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
        dataList.setLayoutManager(new GridLayoutManager(this, 1));
        plList.setLayoutManager(new GridLayoutManager(this, 1));
        // With nested scrolling off, both lists scroll together with the outer ScrollView instead
        // of on their own, which toComment relies on when it scrolls to the bottom.
        dataList.setNestedScrollingEnabled(false);
        plList.setNestedScrollingEnabled(false);
        // The listener is registered here, but onKeyboardChange does nothing with the events.
        mKeyboardChangeListener = new KeyboardChangeListener(this);

        mKeyboardChangeListener.setKeyBoardListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);
        this.scrollView = (ScrollView) findViewById(R.id.scrollView);
        this.btnPl = (RoundLinearLayout) findViewById(R.id.btn_pl);
        btnPl.setOnClickListener(this);
    }


    /**
     * Builds a request from the id extra and page; errors only show the message, so views stay
     * empty and data stays null.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        map.put("page", String.valueOf(page));
        new InternetRequestUtils(this).post(map, "https://www.forum.example/api/postbar/detail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String json) {
                // Replaces data wholesale with the parsed payload; every later toggle works on
                // this object.
                data = new Gson().fromJson(json, PostingDetailBean.class).getData();
                tvTitle.setText(data.getTitle());
                tvName.setText(data.getNickname());
                Logger.e("getLike_status = " + data.getLike_status());
                // A like_status of "0" picks the unliked icon and any other value the liked one;
                // zanPost reuses the same mapping after toggling.
                btnZan.setImageResource(data.getLike_status().equals("0") ? R.mipmap.xzan : R.mipmap.xyzan);
                // Collect status uses the same rule: "0" means not bookmarked, anything else
                // bookmarked; scPost applies it again after each toggle.
                btnSc.setImageResource(data.getCollect_status().equals("0") ? R.mipmap.wjx : R.mipmap.wjxy);

                tvZanNum.setText(data.getLike_num());
                // Read count, a fixed label and the creation time are concatenated into one line.
                numTime.setText(data.getRead_num() + "浏览量     " + data.getCreate_at());
                // A null body is replaced by an empty string before rendering. Tapping an image
                // opens PreviewActivity with all image paths under "path" and the tapped index
                // under "pos"; putStringArrayList needs an ArrayList, hence the cast.
                RichText.from(data.getContent() == null ? "" : data.getContent()).imageClick(new OnImageClickListener() {
                    @Override
                    public void imageClicked(List<String> paths, int i) {
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("path", (ArrayList<String>) paths);
                        bundle.putInt("pos", i);
                        Intent intent = new Intent(PostingDetailActivity.this, PreviewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }).into(tvContent);

                Glide.with(PostingDetailActivity.this).load(data.getHeadimg()).apply(options).into(ivHead);
                // Both lists come straight from the response, so each successful load rebinds the
                // screen to new list objects.
                tjDtas = data.getGuess();
                plDtas = data.getComment().getList();
                tjAdapter = new RBaseAdapter<PostingDetailBean.DataBean.GuessBean>(R.layout.item_tj, tjDtas) {
                    @Override
                    protected void convert(BaseViewHolder helper, PostingDetailBean.DataBean.GuessBean item) {
                        // Applies a GlideRoundTransform to options before loading each related
                        // post's image.
                        Glide.with(PostingDetailActivity.this).load(item.getImg()).apply(options.transform(new GlideRoundTransform())).into((ImageView) helper.getView(R.id.iv_img));
                        helper.setText(R.id.tv_time, item.getCreate_at());
                        helper.setText(R.id.tv_name, item.getTitle());
                        helper.setText(R.id.tv_pl_num, item.getComment_num());
                    }
                };
                // Opening a related post starts a fresh instance with that id and finishes this
                // one, so only one detail screen stays on the back stack.
                tjAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent(PostingDetailActivity.this, PostingDetailActivity.class);
                        intent.putExtra("id", tjDtas.get(position).getId());
                        startActivity(intent);
                        finish();
                    }
                });
                // Binds each comment row; convert runs again on every notifyItemChanged or
                // notifyDataSetChanged, rebuilding listeners and the nested reply list each time.
                plAdapter = new RBaseAdapter<PostingDetailBean.DataBean.CommentBean.ListBean>(R.layout.item_pl, plDtas) {
                    @Override
                    protected void convert(BaseViewHolder helper, PostingDetailBean.DataBean.CommentBean.ListBean item) {
                        // The author badge is hidden when is_author is "0" and shown for any other
                        // value.
                        helper.setGone(R.id.tv_types, item.getIs_author().equals("0") ? true : false);
                        Glide.with(PostingDetailActivity.this).load(item.getHeadimg()).apply(options).into((CircleImageView) helper.getView(R.id.iv_head));
                        helper.setImageResource(R.id.iv_zan, item.getComment_like_status().equals("0") ? R.mipmap.xzan : R.mipmap.xyzan);
                        helper.setText(R.id.tv_name, item.getNickname());
                        helper.setText(R.id.tv_content, item.getContent());
                        helper.setText(R.id.num_time, item.getCreate_at());
                        helper.setText(R.id.tv_zan_num, item.getComment_like_num());
                        // The reply button passes the comment's own id as parent_id, which plPost
                        // uses to find the comment to attach the reply to.
                        helper.getView(R.id.btn_reply).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showTInput(item.getId(), "回复：" + item.getNickname());
                            }
                        });
                        // The position is read when the button is clicked, not when the row was
                        // bound, so zanPl gets the row's current index into plDtas.
                        helper.getView(R.id.btn_zan).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                zanPl(helper.getLayoutPosition());
                            }
                        });
                        // The reply block is hidden when there are no replies.
                        helper.setGone(R.id.ll_pl, item.getReply() == null || item.getReply().size() <= 0 ? true : false);
                        if (plDtas.get(helper.getLayoutPosition()) != null) {
                            if (plDtas.get(helper.getLayoutPosition()).getReply() != null && plDtas.get(helper.getLayoutPosition()).getReply().size() > 0) {
                                // The expand button is hidden when there is at most one reply;
                                // with 1 reply it is gone, with 4 it shows.
                                helper.setGone(R.id.btn_open, item.getReply() == null || plDtas.get(helper.getLayoutPosition()).getReply().size() <= 1 ? true : false);

                                // Status "1" selects the collapse prefix and anything else the
                                // expand prefix, followed by the reply count and a fixed suffix,
                                // so 5 replies put "5" between the two parts.
                                helper.setText(R.id.btn_open, (item.getStatus().equals("1") ? "收起" : "展开共") + plDtas.get(helper.getLayoutPosition()).getReply().size() + "条评论");
                                helper.getView(R.id.btn_open).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Flips status between "0" and "1" and rebinds just this
                                        // row, so the label and the nested list's setShowOnlyThree
                                        // flag follow the new state.
                                        plDtas.get(helper.getLayoutPosition()).setStatus(plDtas.get(helper.getLayoutPosition()).getStatus().equals("0") ? "1" : "0");
                                        plAdapter.notifyItemChanged(helper.getLayoutPosition());
                                    }
                                });
                                // A new reply adapter is built on every bind of this row, backed
                                // by the comment's own reply list.
                                RecyclerView recyclerView = helper.getView(R.id.pl2_list);
                                recyclerView.setLayoutManager(new GridLayoutManager(PostingDetailActivity.this, 1));
                                RBaseAdapter<PostingDetailBean.DataBean.CommentBean.ListBean.ReplyBean> adapter = new RBaseAdapter<PostingDetailBean.DataBean.CommentBean.ListBean.ReplyBean>(R.layout.item_pl2, item.getReply()) {
                                    @Override
                                    protected void convert(BaseViewHolder helper, PostingDetailBean.DataBean.CommentBean.ListBean.ReplyBean item) {
                                        Glide.with(PostingDetailActivity.this).load(item.getHeadimg()).apply(options).into((CircleImageView) helper.getView(R.id.iv_head));
                                        helper.setText(R.id.tv_name, item.getNickname());
                                        helper.setText(R.id.tv_content, item.getContent());
                                        helper.setText(R.id.num_time, item.getCreate_at());
                                    }
                                };
                                // Passes true while the comment's status is "0" and false once it
                                // has been flipped to "1" by the button above.
                                adapter.setShowOnlyThree(item.getStatus().equals("0") ? true : false);
                                recyclerView.setAdapter(adapter);
                            }
                        }
                    }
                };
                // Attaching the adapters only after the response means both lists are empty until
                // the first successful load.
                dataList.setAdapter(tjAdapter);
                plList.setAdapter(plAdapter);

                // Runs after all content is bound so the optional scroll to the bottom works on
                // the filled layout.
                toComment();
            }
        });

    }

    /**
     * Scrolls to the bottom only when the "new" extra is exactly "1". The extra is then
     * overwritten with an empty string, so a later call does not scroll again. The 500 ms timer
     * delays the scroll and ignores its 100 ms ticks.
     */
    private void toComment() {
        if (getIntent().getStringExtra("new") != null) {
            if (getIntent().getStringExtra("new").equals("1")) {
                getIntent().putExtra("new", "");
                new CountDownTimer(500, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }.start();
            }
        }
    }

    /**
     * Dispatches clicks by view id; the commit button has no action here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_zan) {
            zanPost();
        } else if (v.getId() == R.id.btn_sc) {
            scPost();
        } else if (v.getId() == R.id.btn_share) {
            if (data==null){
                return;
            }
            // Shares the post title and body as a web page whose link ends with the id extra; the
            // null argument leaves out an image, and each outcome shows its own toast.
            shareWeb(data.getTitle(), null, "https://wap.forum.example/forum/postgeneral/" + getIntent().getStringExtra("id"), data.getContent(), new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA shareMedia) {

                }

                @Override
                public void onResult(SHARE_MEDIA shareMedia) {
                    showToast("分享成功");
                }

                @Override
                public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                    showToast("分享失败");
                }

                @Override
                public void onCancel(SHARE_MEDIA shareMedia) {
                    showToast("分享取消");
                }
            });
        } else if (v.getId() == R.id.btn_commit) {

        } else if (v.getId() == R.id.btn_pl && data != null) {
            // Parent id "0" makes plPost add a top-level comment; the hint text is only a
            // placeholder.
            showTInput("0", "说点什么吧...");
        }
    }

    /**
     * Toggles the like on the comment at pos. It sends only the comment id, and the local count
     * and status change only after the server reports success.
     */
    public void zanPl(int pos) {
        Map<String, String> map = new HashMap<>();
        map.put("comment_id", plDtas.get(pos).getId());
        new InternetRequestUtils(this).post(map, "https://www.forum.example/api/postbar/comment_like", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String json) {
                // A status of "0" becomes "1" and the count goes up by one, so "4" becomes "5";
                // otherwise the count goes down by one and the status returns to "0". The count
                // string must parse as an int.
                if (plDtas.get(pos).getComment_like_status().equals("0")) {
                    plDtas.get(pos).setComment_like_num(String.valueOf(Integer.parseInt(plDtas.get(pos).getComment_like_num()) + 1));
                    plDtas.get(pos).setComment_like_status("1");
                } else {
                    plDtas.get(pos).setComment_like_num(String.valueOf(Integer.parseInt(plDtas.get(pos).getComment_like_num()) - 1));
                    plDtas.get(pos).setComment_like_status("0");
                }
                // Rebinds just that row so its icon and count show the new values.
                plAdapter.notifyItemChanged(pos);
            }
        });
    }

    /**
     * Toggles the post like. Does nothing until getData has filled data, because the success
     * handler reads and updates it.
     */
    public void zanPost() {
        if (data == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("postbar_id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://www.forum.example/api/postbar/like", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String json) {
                // With like_status "0" and like_num "12", the success turns them into "1" and
                // "13"; the reverse toggle subtracts one.
                if (data.getLike_status().equals("0")) {
                    data.setLike_num(String.valueOf(Integer.parseInt(data.getLike_num()) + 1));
                    data.setLike_status("1");
                } else {
                    data.setLike_num(String.valueOf(Integer.parseInt(data.getLike_num()) - 1));
                    data.setLike_status("0");
                }
                btnZan.setImageResource(data.getLike_status().equals("0") ? R.mipmap.xzan : R.mipmap.xyzan);
                tvZanNum.setText(data.getLike_num());
            }
        });
    }

    /**
     * Toggles the post bookmark. The local state and icon follow the server result, and no count
     * is kept. Like zanPost, it waits for data.
     */
    public void scPost() {
        if (data == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("postbar_id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://www.forum.example/api/postbar/collect", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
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
                // Refreshes the icon from the status that was just flipped, so it matches the
                // toast shown above.
                btnSc.setImageResource(data.getCollect_status().equals("0") ? R.mipmap.wjx : R.mipmap.wjxy);
            }
        });
    }

    /**
     * Builds the input dialog with the given hint and an empty field. The submit listener trims
     * the text; blank input shows a toast and keeps the dialog open, otherwise it posts the
     * comment and closes the dialog.
     */
    private void showTInput(String parent_id, String hint) {

        View view = LayoutInflater.from(this).inflate(R.layout.input_layout, null);
        EditText editText = view.findViewById(R.id.et_contents);
        editText.setHint(hint);
        editText.setText("");
        view.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText.getText().toString().trim().equals("")) {
                    showToast("请输入内容");
                } else {
                    plPost(parent_id, editText.getText().toString().trim());
                    // Reads the show field at click time, which is after it was assigned below.
                    show.dismiss();
                }

            }
        });
        // The dialog is stored in a field because the submit listener needs it. The width is
        // widened to match the parent and the background made transparent so the input layout
        // spans the bottom edge.
        show = DialogUIUtils.showCustomAlert(this, view, Gravity.BOTTOM).show();
        WindowManager.LayoutParams layoutParams = show.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        show.getWindow().setAttributes(layoutParams);
        show.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    /**
     * Holds the most recently opened input dialog; each showTInput call replaces it.
     */
    Dialog show;

    /**
     * Posts the comment for the current post id with the given parent id. On success, the
     * response's "data" object supplies the new id and content, which are inserted locally instead
     * of reloading the post.
     */
    public void plPost(String parent_id, String content) {
        Map<String, String> map = new HashMap<>();
        map.put("postbar_id", getIntent().getStringExtra("id"));
        map.put("parent_id", parent_id);
        Logger.e("parent_id = " + parent_id);
        map.put("content", content);
        new InternetRequestUtils(this).post(map, "https://www.forum.example/api/postbar/comment", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
                    // A top-level comment is built from the response id and content, the stored
                    // user id, nickname and head image, and the current time, with zero counters
                    // and an empty reply list. Its last argument is "1" when the post's author id
                    // equals the stored user id.
                    if (parent_id.equals("0")) {
                        plAdapter.addData(new PostingDetailBean.DataBean.CommentBean.ListBean(
                                jsonObject.getString("id"),
                                SharedUtils.getData(PostingDetailActivity.this, "user_id"),
                                "0",
                                jsonObject.getString("content"),
                                TimeUtil.getNowYMDHMSTime(), SharedUtils.getData(PostingDetailActivity.this, "nickname"),
                                SharedUtils.getData(PostingDetailActivity.this, "headimg"),
                                "0",
                                "0", "0",
                                new ArrayList<>(), data.getUser_id().equals(SharedUtils.getData(PostingDetailActivity.this, "user_id")) ? "1" : "0"));
                    } else {
                        // For a reply, every comment whose id equals parent_id gets a reply list
                        // if it has none and then the new reply appended, followed by a full list
                        // refresh.
                        for (int i = 0; i < plDtas.size(); i++) {
                            if (plDtas.get(i).getReply() != null) {
                                Logger.e("parent_id = " + parent_id);
                            }
                            Logger.e("parent_id1 = " + plDtas.get(i).getId());
                            if (parent_id.equals(plDtas.get(i).getId())) {
                                if (plDtas.get(i).getReply() == null) {
                                    plDtas.get(i).setReply(new ArrayList<>());
                                }
                                plDtas.get(i).getReply().add(new PostingDetailBean.DataBean.CommentBean.ListBean.ReplyBean(
                                        jsonObject.getString("id"),
                                        SharedUtils.getData(PostingDetailActivity.this, "user_id"),
                                        parent_id,
                                        jsonObject.getString("content"),
                                        TimeUtil.getNowYMDHMSTime(), SharedUtils.getData(PostingDetailActivity.this, "nickname"),
                                        SharedUtils.getData(PostingDetailActivity.this, "headimg")
                                ));
                                plAdapter.notifyDataSetChanged();
                            }

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showToast("提交成功");
            }
        });
    }

    /**
     * Keyboard show and hide events are received here but not acted on.
     */
    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {

    }
}
