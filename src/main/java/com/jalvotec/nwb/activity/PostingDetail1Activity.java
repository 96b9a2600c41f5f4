/*
 * Shows one forum post that carries a vote. It loads the post detail from the server, fills the
 * header views and builds two lists: one for the vote options and one for comments with nested
 * replies. getData runs in onCreate and again after each successful vote, and each run rebuilds
 * both adapters from the new response. The field data stays null until the first response arrives,
 * so the like, collect, share and comment actions check it before doing anything. Likes, collects,
 * comment likes and new comments are applied to the local beans on success instead of refetching,
 * and then the matching views or adapter rows are refreshed.
 */
package com.jalvotec.nwb.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.obvotra.glib.utils.KeyboardChangeListener;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.PostDetail1Bean;
import com.jalvotec.nwb.bean.PostingDetailBean;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button taps in onClick and registers itself as the keyboard listener. It also
 * uses inherited members such as actionbar, llBasetitleRoot, options, showToast and shareWeb.
 */
public class PostingDetail1Activity extends BaseActivity implements View.OnClickListener, KeyboardChangeListener.KeyBoardListener {
    protected TextView tvContent;
    protected TextView tvTitle;
    protected CircleImageView ivHead;
    protected TextView tvName;
    protected TextView numTime;
    protected RecyclerView dataList;
    protected RecyclerView plList;
    protected ImageView btnZan;
    protected TextView tvZanNum;
    protected ImageView btnSc;
    protected ImageView btnShare;
    protected LinearLayout llZan;
    protected RoundTextView btnCommit;
    protected TextView tvVoteTitle;
    protected RoundTextView tvVoteNum;
    protected RecyclerView voteList;
    protected RoundTextView btnVote;

    /**
     * The parsed detail of the current post. It is null until getData first succeeds and is
     * replaced on every reload. Both adapters' convert methods read it for vote state and percent
     * visibility, and plPost reads its user id.
     */
    PostDetail1Bean.DataBean data;
    RBaseAdapter<PostingDetailBean.DataBean.CommentBean.ListBean> plAdapter;
    /**
     * Top-level comments from the latest response. plAdapter is built over this list, and rows are
     * redrawn by notify calls after beans here are changed. Positions passed to zanPl and read
     * from view holders index into it.
     */
    List<PostingDetailBean.DataBean.CommentBean.ListBean> plDtas;
    RBaseAdapter<PostDetail1Bean.DataBean.OptionBean> voteAdapter;
    /**
     * Options from the latest detail. The integers in checkedData are indices into this list, so
     * both are rebuilt together in getData.
     */
    List<PostDetail1Bean.DataBean.OptionBean> voteDtas;
    /**
     * Positions of the selected vote options. Each load rebuilds it from the options the server
     * marks with vote_status "1". Taps then edit it until the user votes, keeping it to one entry
     * in single-choice mode and at most option_num entries in multi-choice mode.
     */
    List<Integer> checkedData = new ArrayList<>();
    /**
     * Sent as the page parameter of the detail request. Nothing in this class changes it, so it
     * stays 1.
     */
    int page = 1;
    KeyboardChangeListener mKeyboardChangeListener;
    protected ScrollView scrollView;
    protected RoundLinearLayout btnPl;

    /**
     * The order matters. initView must bind every view before getData starts, because the response
     * handler writes straight into those fields.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        llBasetitleRoot.setFitsSystemWindows(true);
        setNoState();
        super.setContentView(R.layout.activity_posting_detail1);
        actionbar.setCenterText("详情");
        initView();
        RichText.initCacheDir(this);
        getData();
    }

    /**
     * Binds the views and click listeners and gives the three lists one-column grid managers. It
     * turns off nested scrolling on the lists so they lay out inside the outer ScrollView and move
     * with it.
     */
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
        tvVoteTitle = (TextView) findViewById(R.id.tv_vote_title);
        tvVoteNum = (RoundTextView) findViewById(R.id.tv_vote_num);
        voteList = (RecyclerView) findViewById(R.id.vote_list);
        btnVote = (RoundTextView) findViewById(R.id.btn_vote);
        btnVote.setOnClickListener(this);
        // A GridLayoutManager with span count 1 stacks items in a single vertical column.
        dataList.setLayoutManager(new GridLayoutManager(this, 1));
        plList.setLayoutManager(new GridLayoutManager(this, 1));
        voteList.setLayoutManager(new GridLayoutManager(this, 1));
        voteList.setNestedScrollingEnabled(false);
        dataList.setNestedScrollingEnabled(false);
        plList.setNestedScrollingEnabled(false);
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);
        // toComment scrolls this view to the bottom for a post that was just created.
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        btnPl = (RoundLinearLayout) findViewById(R.id.btn_pl);
        btnPl.setOnClickListener(this);
    }

    /**
     * Posts the intent extra "id" and the page number to the detail endpoint. On success it
     * replaces data, the option and comment lists and the selection, then builds new adapters.
     * After a vote, the reload therefore shows the server's new percentages, counts and vote
     * state.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        map.put("page", String.valueOf(page));
        new InternetRequestUtils(this).post(map, "https://www.app.example/api/postbar/detail",
                new InternetRequestUtils.ApiResule() {

                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String json) {
                        // Only the data object of the response is kept. Every later step in this
                        // handler reads from this new bean.
                        data = new Gson().fromJson(json, PostDetail1Bean.class).getData();
                        // Once vote_status is "1" the vote button hides. The same value also locks
                        // option taps and lets the progress bars fill.
                        btnVote.setVisibility(data.getVote_status().equals("1") ? View.GONE : View.VISIBLE);
                        Logger.e("getLike_status = " + String.valueOf(data.getLike_status()));
                        // like_status "0" picks the empty icon, and any other value picks the
                        // filled one. zanPost redraws the icon with the same mapping.
                        btnZan.setImageResource(data.getLike_status().equals("0") ? R.mipmap.xzan : R.mipmap.xyzan);
                        btnSc.setImageResource(data.getCollect_status().equals("0") ? R.mipmap.wjx : R.mipmap.wjxy);
                        tvTitle.setText(data.getTitle());
                        tvName.setText(data.getNickname());
                        tvZanNum.setText(data.getLike_num());
                        numTime.setText(data.getRead_num() + "浏览量     " + data.getCreate_at());
                        tvVoteNum.setText(data.getVote_num() + "人已投票");
                        // Any vote_type other than "1" gets the multi-choice label with its cap.
                        // For example, option_num 3 gives 多选投票（最多3项）.
                        tvVoteTitle.setText(data.getVote_type().equals("1") ? "单选投票" : "多选投票（最多" + data.getOption_num() + "项）");
                        Glide.with(PostingDetail1Activity.this)
                                .load(data.getHeadimg()).apply(PostingDetail1Activity.this.options)
                                .into(ivHead);
                        plDtas = new ArrayList<>();
                        voteDtas = data.getOption();
                        plDtas = data.getComment().getList();
                        // Every comment starts collapsed with status "0". The btn_open toggle
                        // flips it to "1" and back, and the row label and child adapter follow
                        // that value.
                        for (int i = 0; i < plDtas.size(); i++) {
                            plDtas.get(i).setStatus("0");
                        }
                        // The selection is rebuilt from the server's marks, one index per option
                        // with vote_status "1". For example, options 0 and 2 marked give [0, 2],
                        // which the rows then show as checked.
                        checkedData = new ArrayList<>();
                        for (int i = 0; i < voteDtas.size(); i++) {
                            if (voteDtas.get(i).getVote_status().equals("1")) {
                                checkedData.add(i);
                            }
                        }
                        // Each option row shows its title and a percent label, which is hidden
                        // unless is_show_percent is "1". The check icon is set when the row
                        // position is in checkedData. The progress bar fills to the percent only
                        // after voting and stays at 0 before that; the int cast drops the
                        // fraction, so 66.7 fills to 66.
                        voteAdapter = new RBaseAdapter<PostDetail1Bean.DataBean.OptionBean>(R.layout.item_vote, voteDtas) {
                            @Override
                            protected void convert(BaseViewHolder holder, PostDetail1Bean.DataBean.OptionBean item) {
                                holder.setText(R.id.tv_title, item.getTitle());
                                holder.setText(R.id.tv_bfb, item.getPercnet() + "%");
                                holder.setGone(R.id.tv_bfb, !data.getIs_show_percent().equals("1"));
                                holder.setImageResource(R.id.iv_check, checkedData.contains(holder.getLayoutPosition()) ? R.mipmap.xz : R.mipmap.wxz);
                                ((ProgressBar) holder.getView(R.id.progress)).setProgress(data.getVote_status().equals("1") ? (int) item.getPercnet() : 0);
                            }
                        };
                        voteAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // After the user has voted, taps change nothing.
                                if (data.getVote_status().equals("1")) {
                                    return;
                                }
                                // Single choice replaces the selection with the tapped position,
                                // and multi-choice toggles it. Removal casts to Integer so
                                // List.remove(Object) drops that value rather than the element at
                                // that index. With option_num 2 and [0, 2], tapping 2 leaves [0],
                                // while tapping 1 shows the limit toast and returns before any
                                // redraw.
                                if (data.getVote_type().equals("1")) {
                                    //单选
                                    checkedData.clear();
                                    checkedData.add(position);
                                } else {
                                    //多选
                                    if (checkedData.contains(position)) {
                                        //取消选择
                                        checkedData.remove((Integer) position);
                                    } else {
                                        if (checkedData.size() < data.getOption_num()) {
                                            checkedData.add(position);
                                        } else {
                                            showToast("最多选择" + data.getOption_num() + "项");
                                            return;
                                        }
                                    }
                                }
                                // The whole list is redrawn because in single-choice mode the
                                // previously checked row also changes its icon.
                                adapter.notifyDataSetChanged();
                            }
                        });
                        // Binds one top-level comment. The author tag is hidden when is_author is
                        // "0", and the like icon follows comment_like_status. The reply button
                        // opens the input dialog with this comment's id as parent, and the like
                        // button hands the row position to zanPl.
                        plAdapter = new RBaseAdapter<PostingDetailBean.DataBean.CommentBean.ListBean>(R.layout.item_pl, plDtas) {
                            @Override
                            protected void convert(BaseViewHolder helper, PostingDetailBean.DataBean.CommentBean.ListBean item) {
                                helper.setGone(R.id.tv_types, item.getIs_author().equals("0"));
                                Glide.with(PostingDetail1Activity.this).load(item.getHeadimg()).apply(PostingDetail1Activity.this.options).into((CircleImageView) helper.getView(R.id.iv_head));
                                helper.setImageResource(R.id.iv_zan, item.getComment_like_status().equals("0") ? R.mipmap.xzan : R.mipmap.xyzan);
                                helper.setText(R.id.tv_name, item.getNickname());
                                helper.setText(R.id.tv_content, item.getContent());
                                helper.setText(R.id.num_time, item.getCreate_at());
                                helper.setText(R.id.tv_zan_num, item.getComment_like_num());
                                helper.getView(R.id.btn_reply).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The id passed here becomes parent_id. plPost uses it to
                                        // find this comment in plDtas and attach the new reply
                                        // locally.
                                        showTInput(item.getId(), "回复：" + item.getNickname());
                                    }
                                });
                                helper.getView(R.id.btn_zan).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The position is read when the tap happens, not when the
                                        // row is bound, so it matches the row's current place in
                                        // plDtas.
                                        zanPl(helper.getLayoutPosition());
                                    }
                                });
                                // The reply block shows only when the comment has at least one
                                // reply.
                                helper.setGone(R.id.ll_pl, !(item.getReply() != null && item.getReply().size() > 0));
                                if (plDtas.get(helper.getLayoutPosition()) != null && plDtas.get(helper.getLayoutPosition()).getReply() != null && plDtas.get(helper.getLayoutPosition()).getReply().size() > 0) {
                                    // The expand toggle appears only with two or more replies.
                                    // With 5 replies the label reads 展开共5条评论 while status is "0"
                                    // and 收起5条评论 once it is "1".
                                    helper.setGone(R.id.btn_open, !(item.getReply() != null && plDtas.get(helper.getLayoutPosition()).getReply().size() > 1));
                                    Logger.e(String.valueOf(item.getReply().size()));
                                    Logger.e(String.valueOf(plDtas.get(helper.getLayoutPosition()).getReply().size()));
                                    helper.setText(R.id.btn_open, (item.getStatus().equals("1") ? "收起" : "展开共") + plDtas.get(helper.getLayoutPosition()).getReply().size() + "条评论");
                                    helper.getView(R.id.btn_open).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Flipping status and redrawing only this row makes
                                            // convert run again, which builds a new child adapter
                                            // with the matching three-only setting.
                                            plDtas.get(helper.getLayoutPosition()).setStatus(plDtas.get(helper.getLayoutPosition()).getStatus().equals("0") ? "1" : "0");
                                            plAdapter.notifyItemChanged(helper.getLayoutPosition());
                                        }
                                    });
                                    // A new layout manager and child adapter over this comment's
                                    // reply list are made on every bind. setShowOnlyThree is on
                                    // while status is "0" and off once the comment is expanded.
                                    RecyclerView plChild = helper.getView(R.id.pl2_list);
                                    plChild.setLayoutManager(new GridLayoutManager(PostingDetail1Activity.this, 1));
                                    RBaseAdapter<PostingDetailBean.DataBean.CommentBean.ListBean.ReplyBean> adapter = new RBaseAdapter<PostingDetailBean.DataBean.CommentBean.ListBean.ReplyBean>(R.layout.item_pl2, item.getReply()) {
                                        @Override
                                        protected void convert(BaseViewHolder holder, PostingDetailBean.DataBean.CommentBean.ListBean.ReplyBean item) {
                                            Glide.with(PostingDetail1Activity.this).load(item.getHeadimg()).apply(PostingDetail1Activity.this.options).into((CircleImageView) holder.getView(R.id.iv_head));
                                            holder.setText(R.id.tv_name, item.getNickname());
                                            holder.setText(R.id.tv_content, item.getContent());
                                            holder.setText(R.id.num_time, item.getCreate_at());
                                        }
                                    };
                                    adapter.setShowOnlyThree(item.getStatus().equals("0"));
                                    plChild.setAdapter(adapter);
                                }
                            }
                        };
                        // The adapters are attached only after both are fully set up. toComment
                        // runs last, so any scroll happens after the lists have content.
                        plList.setAdapter(plAdapter);
                        voteList.setAdapter(voteAdapter);
                        toComment();
                    }
                });
    }

    /**
     * Runs after each successful load. When the extra "new" is "1", it first blanks that extra so
     * later reloads, such as the one after voting, do not jump again. It then scrolls to the
     * bottom when a 500 ms CountDownTimer finishes; the ticks do nothing.
     */
    private void toComment() {
        if (getIntent().getStringExtra("new") != null && getIntent().getStringExtra("new").equals("1")) {
            getIntent().putExtra("new", "");
            new CountDownTimer(500, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }.start();
        }
    }

    /**
     * Dispatches taps by view id. The vote branch needs no data check, because upVote first
     * refuses an empty selection, and the selection is empty until a load succeeds.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_zan) {
            zanPost();
        } else if (v.getId() == R.id.btn_sc) {
            scPost();
        } else if (v.getId() == R.id.btn_share) {
            if (data == null) {
                return;
            }
            // Shares a web page whose path ends with the post id from the intent, titled with the
            // post's title. The listener only reports the outcome with toasts.
            shareWeb(data.getTitle(), null, "https://wap.app.example/forum/postvote/" + getIntent().getStringExtra("id"), "邀请您参言投票", new UMShareListener() {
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
        } else if (v.getId() == R.id.btn_commit) {
        } else if (v.getId() == R.id.btn_vote) {
            upVote();
        } else if (v.getId() == R.id.btn_pl && data != null) {
            // A parent_id of "0" marks a top-level comment. plPost relies on that value to tell
            // comments from replies, and on data, so nothing opens before the detail arrives.
            showTInput("0", "说点什么吧...");
        }
    }

    /**
     * 点赞评论
     */
    public void zanPl(int pos) {
        // pos indexes plDtas, but only the comment id goes to the server. On success the local
        // bean flips: status "0" with count "4" becomes "1" with "5", and a second like returns to
        // "0" and "4". The count must parse as an integer.
        Map<String, String> map = new HashMap<>();
        map.put("comment_id", plDtas.get(pos).getId());
        new InternetRequestUtils(this).post(map, "https://www.app.example/api/postbar/comment_like",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String json) {
                        if (plDtas.get(pos).getComment_like_status().equals("0")) {
                            plDtas.get(pos).setComment_like_num(String.valueOf(Integer.parseInt(plDtas.get(pos).getComment_like_num()) + 1));
                            plDtas.get(pos).setComment_like_status("1");
                        } else {
                            plDtas.get(pos).setComment_like_num(String.valueOf(Integer.parseInt(plDtas.get(pos).getComment_like_num()) - 1));
                            plDtas.get(pos).setComment_like_status("0");
                        }
                        // Only this row is rebound, so the other rows and their reply lists keep
                        // their state.
                        plAdapter.notifyItemChanged(pos);
                    }
                });
    }

    /**
     * 点赞. A tap before the detail has arrived does nothing, since the result is shown on data.
     */
    public void zanPost() {
        if (data == null) {
            return;
        }
        // The server call carries only the post id. The new state is worked out locally from
        // data's current like status.
        Map<String, String> map = new HashMap<>();
        map.put("postbar_id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://www.app.example/api/postbar/like",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String json) {
                        // Example: like_num "12" with status "0" becomes "13" with "1". The header
                        // icon and count are then set directly, since they are not part of any
                        // list.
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
     * 收藏. Like 点赞, it waits for the detail.
     */
    public void scPost() {
        if (data == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("postbar_id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://www.app.example/api/postbar/collect",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String json) {
                        // The toast is chosen by the status before the flip. The star icon is then
                        // redrawn from the new value.
                        if (data.getCollect_status().equals("0")) {
                            data.setCollect_status("1");
                            showToast("收藏成功");
                        } else {
                            showToast("取消收藏成功");
                            data.setCollect_status("0");
                        }
                        btnSc.setImageResource(data.getCollect_status().equals("0") ? R.mipmap.wjx : R.mipmap.wjxy);
                    }
                });
    }

    /**
     * The open input dialog. It is kept in a field so the submit click built in showTInput can
     * dismiss it, and each call to showTInput replaces it.
     */
    Dialog show;

    /**
     * Builds a bottom dialog with an empty text field whose hint names who is being answered. A
     * valid submit sends the trimmed text to plPost and closes the dialog at once, without waiting
     * for the server.
     */
    private void showTInput(String parent_id, String hint) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.input_layout, null);
        EditText editText = inflate.findViewById(R.id.et_contents);
        editText.setHint(hint);
        editText.setText("");
        inflate.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or blank field is refused with a toast, and the dialog stays open.
                if (editText.getText().toString().trim().equals("")) {
                    showToast("请输入内容");
                    return;
                }
                plPost(parent_id, editText.getText().toString().trim());
                show.dismiss();
            }
        });
        show = DialogUIUtils.showCustomAlert(this, inflate, Gravity.BOTTOM).show();
        // After show() the dialog window is widened to the full screen width and its background
        // made transparent.
        WindowManager.LayoutParams lp = show.getWindow().getAttributes(); //获取对话框当前的参值
        lp.width = (WindowManager.LayoutParams.MATCH_PARENT);
        show.getWindow().setAttributes(lp);
        show.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 话题评论
     */
    public void plPost(String parent_id, String content) {
        // Sends the comment and, on success, adds it to the local lists instead of reloading. The
        // new id and content come from the response's data object. The author id, nickname and
        // avatar are read from SharedUtils, and the time is the device's current time.
        Map<String, String> map = new HashMap<>();
        map.put("postbar_id", getIntent().getStringExtra("id"));
        map.put("parent_id", parent_id);
        map.put("content", content);
        new InternetRequestUtils(this).post(map, "https://www.app.example/api/postbar/comment",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String json) {
                        try {
                            JSONObject object = new JSONObject(json).getJSONObject("data");
                            // A top-level comment is appended as a new row with an empty reply
                            // list. Its last argument is "1" when the post's author id equals the
                            // stored user id, and "0" otherwise.
                            if (parent_id.equals("0")) {
                                PostingDetailBean.DataBean.CommentBean.ListBean listBean = new PostingDetailBean.DataBean.CommentBean.ListBean(object.getString("id"),
                                        SharedUtils.getData(PostingDetail1Activity.this, "user_id"), "0",
                                        object.getString("content"), TimeUtil.getNowYMDHMSTime()
                                        , SharedUtils.getData(PostingDetail1Activity.this, "nickname"),
                                        SharedUtils.getData(PostingDetail1Activity.this, "headimg"),
                                        "0", "0", "0", new ArrayList<PostingDetailBean.DataBean.CommentBean.ListBean.ReplyBean>(),
                                        data.getUser_id().equals(SharedUtils.getData(PostingDetail1Activity.this, "user_id")) ? "1" : "0");
                                plAdapter.addData(listBean);
                            } else {
                                // A reply is attached to the comment whose id equals parent_id,
                                // creating its reply list first if that is null. If no comment
                                // matches, nothing is added, yet the success toast still appears,
                                // as it also does after a JSON error that was only printed.
                                for (int i = 0; i < plDtas.size(); i++) {
                                    if (parent_id.equals(plDtas.get(i).getId())) {
                                        if (plDtas.get(i).getReply() == null) {
                                            plDtas.get(i).setReply(new ArrayList<PostingDetailBean.DataBean.CommentBean.ListBean.ReplyBean>());
                                        }
                                        plDtas.get(i).getReply().add(new PostingDetailBean.DataBean.CommentBean.ListBean.ReplyBean(object.getString("id"),
                                                SharedUtils.getData(PostingDetail1Activity.this, "user_id"), parent_id,
                                                object.getString("content"),
                                                TimeUtil.getNowYMDHMSTime(),
                                                SharedUtils.getData(PostingDetail1Activity.this, "nickname"),
                                                SharedUtils.getData(PostingDetail1Activity.this, "headimg")));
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
     * 投票
     */
    public void upVote() {
        // At least one option position must be selected.
        if (checkedData == null || checkedData.size() < 1) {
            showToast("请选择投票项");
            return;
        }

        // Joins the chosen option ids in selection order, each followed by a comma. For example,
        // positions [2, 0] holding ids 31 and 29 give "31,29,".
        String optionIds = "";
        for (int i = 0; i < checkedData.size(); i++) {
            optionIds += voteDtas.get(checkedData.get(i)).getId() + ",";
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        map.put("option_ids", optionIds);
        new InternetRequestUtils(this).post(map, "https://www.app.example/api/postbar/vote",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String json) {
                        // The whole detail is reloaded, so vote_status, percentages and the total
                        // come from the server. checkedData is also rebuilt from the recorded
                        // vote.
                        getData();
                    }
                });
    }

    /**
     * Keyboard show and hide events arrive here but are not acted on.
     */
    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
    }
}
