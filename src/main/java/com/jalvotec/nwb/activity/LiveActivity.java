/*
 * Plays a live stream and runs a chat beside it over a WebSocket. The stream URL comes from the
 * "rtmp" intent extra. Once the socket opens, it sends a join message carrying the "tokens" extra
 * and fetches the viewer count over HTTP. Incoming JSON is parsed into ChatMsgBean and handled by
 * type: "chat" messages are appended to the list, while "join" and "leave" messages with user_type
 * "1" move the viewer count up or down. The send button posts a ChatMsg as JSON. onDestroy closes
 * the socket and releases the player.
 */
package com.jalvotec.nwb.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.KeyboardUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.ChatMsgBean;
import com.jalvotec.nwb.bean.StudentListBean;
import com.jalvotec.nwb.utils.JWebSocketClient;
import com.orhanobut.logger.Logger;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.java_websocket.handshake.ServerHandshake;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LiveActivity extends BaseActivity implements View.OnClickListener{

    protected TextView vState;
    protected TextView tvTitles;
    protected ImageView btnBacks;
    protected ImageView btnShare;
    protected ImageView btnSc;
    protected StandardGSYVideoPlayer gsyVideoPlayer;
    protected LinearLayout llTop;
    protected LinearLayout llBottom;
    protected RecyclerView msgList;
    protected EditText etContent;
    protected ImageView btnShare1;
    protected RoundTextView btnSend;
    /**
     * The socket address is passed through InternetRequestUtils.rewrite before the URI is built.
     */
    URI uri = URI.create(InternetRequestUtils.rewrite("ws://www.app.example:9522"));
    JWebSocketClient client;
    RBaseAdapter<ChatMsgBean.DataBean> adapter;
    /**
     * This list backs the adapter, and adapter.addData appends to it. That is why
     * chatMsgData.size() in onMessage equals the current row count.
     */
    List<ChatMsgBean.DataBean> chatMsgData = new ArrayList<>();
    /**
     * Set from getCount's reply, then moved by one on each join or leave event. An HTTP reply that
     * arrives after some events replaces the value those events produced.
     */
    int counts = 0;
    protected RoundTextView tvCounts;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_live);
        setNoTitle();
        setNoState();
        ImmersionBar.with(this).navigationBarColor(R.color.black_eb).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
        // Views must be bound before init uses gsyVideoPlayer, and before initWS callbacks touch
        // the adapter and tvCounts.
        initView();
        init();
        initWS();
    }

    private void initView() {
        vState = (TextView) findViewById(R.id.v_state);
        btnBacks = (ImageView) findViewById(R.id.btn_backs);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        btnShare = (ImageView) findViewById(R.id.btn_share);
        btnSc = (ImageView) findViewById(R.id.btn_sc);
        gsyVideoPlayer = (StandardGSYVideoPlayer) findViewById(R.id.gsy_video_player);
        msgList = (RecyclerView) findViewById(R.id.msg_list);
        llTop = (LinearLayout) findViewById(R.id.ll_top);
        etContent = (EditText) findViewById(R.id.et_content);
        btnShare1 = (ImageView) findViewById(R.id.btn_share1);
        btnShare1.setOnClickListener(this);
        btnSend = (RoundTextView) findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        // A one-column grid, so the chat list behaves as a plain vertical list.
        msgList.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new RBaseAdapter<ChatMsgBean.DataBean>(R.layout.item_chat, chatMsgData) {

            @Override
            protected void convert(BaseViewHolder helper, ChatMsgBean.DataBean item) {
                helper.setText(R.id.tv_content_r, item.getContent());
                helper.setText(R.id.tv_name_r, item.getNickname());
                Glide.with(LiveActivity.this).load(item.getHeadimg()).apply(LiveActivity.this.options).into((CircleImageView) helper.getView(R.id.iv_head_r));
                helper.setText(R.id.tv_content_l, item.getContent());
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = sdf.parse(item.getCreate_at());
                    helper.setText(R.id.tv_time_l, TimeUtil.formatTime(date.getTime()));

                    helper.setText(R.id.tv_time_r, TimeUtil.formatTime(date.getTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A missing or unreadable time shows none, not a recycled row's earlier one.
                    helper.setText(R.id.tv_time_l, "");
                    helper.setText(R.id.tv_time_r, "");
                }
                helper.setText(R.id.tv_name_l, item.getNickname());
                Glide.with(LiveActivity.this).load(item.getHeadimg()).apply(LiveActivity.this.options).into((CircleImageView) helper.getView(R.id.iv_head_l));
                // The right variant shows only when the item's user_id equals the stored user_id
                // and user_type is "1". For example, with stored "7", an item "7" of type "1"
                // hides ll_l and shows ll_r. Item "8", or any other type, hides ll_r and shows
                // ll_l. The two conditions are exact negations, so exactly one side is visible.
                String user_id = SharedUtils.getData(LiveActivity.this, "user_id");
                Logger.e("user_id = " + user_id);
                Logger.e("uid = " + item.getUser_id());
                helper.setGone(R.id.ll_l, user_id.equals(item.getUser_id()) && item.getUser_type().equals("1"));
                Logger.e("user_id11 = "+(!user_id.equals(item.getUser_id()) || !item.getUser_type().equals("1")));
                helper.setGone(R.id.ll_r, !user_id.equals(item.getUser_id()) || !item.getUser_type().equals("1"));
                Logger.e("user_id22 = "+(user_id.equals(item.getUser_id()) && item.getUser_type().equals("1")));
            }
        };
        msgList.setAdapter(adapter);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input counts as empty. "  " trims to "", which keeps the share
                // button visible and the send button hidden. Any other character swaps them.
                if (etContent.getText().toString().trim().equals("")) {
                    btnSend.setVisibility(View.GONE);
                    btnShare1.setVisibility(View.VISIBLE);
                } else {
                    btnSend.setVisibility(View.VISIBLE);
                    btnShare1.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvCounts = (RoundTextView) findViewById(R.id.tv_counts);
    }

    private void init() {
        // The options go onto the shared GSYVideoManager before setUp and startPlayLogic, so the
        // player built for this stream starts with them.
        List<VideoOptionModel> list = new ArrayList<>();
        list.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "allowed_media_types", "video")); //根据媒体类型来配置
        list.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "buffer_size", 1316));//缓冲大小,跟宽高，比特率有关
        list.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "infbuf", 1));  //无限读
        list.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100));
        list.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10240));
        list.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1));

        list.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0));//是否开启预缓冲，一般直播项目会开启，达到秒开的效果，不过带来了播放延时的问题
        list.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1));   //丢帧


        list.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0));  //关闭开始缓冲
        list.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0));//关闭播放器缓冲这个不知道起没起作用
        list.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48));  //设置为48
        list.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 8));

        GSYVideoManager.instance().setOptionModelList(list);

        // Only the rtmp source is played. The hls and hdl extras are only logged.
        String sourceHsl = getIntent().getStringExtra("hls");
        String sourceRtmp = getIntent().getStringExtra("rtmp");
        String sourceHdl = getIntent().getStringExtra("hdl");
        Logger.e("sourceHsl"+sourceHsl);
        Logger.e("sourceRtmp"+sourceRtmp);
        Logger.e("sourceHdl"+sourceHdl);
        gsyVideoPlayer.setUp(sourceRtmp, false, "");
//隐藏title
        gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
//是否可以滑动调整
        gsyVideoPlayer.setIsTouchWiget(false);
        gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                gsyVideoPlayer.startWindowFullscreen(LiveActivity.this, true, true);
            }
        });
//是否根据视频尺寸，自动选择竖屏全屏或者横屏全屏，注意，这时候默认旋转无效
        gsyVideoPlayer.setAutoFullWithSize(true);
        // Playback starts as soon as the screen is created, without waiting for a tap.
        gsyVideoPlayer.startPlayLogic();
    }

    private void initWS() {
        client = new JWebSocketClient(uri) {
            @Override
            public void onMessage(String message) {
                Logger.e("JWebSClientService message = " + message);
                ChatMsgBean data = new Gson().fromJson(message, ChatMsgBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data.getData().getMsg_type().equals("chat")) {
                            adapter.addData(data.getData());
                            GridLayoutManager layoutManager = (GridLayoutManager) msgList.getLayoutManager();
                            //最后一个完全可见项
                            int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                            //判断总项
                            int totalItemCount = layoutManager.getItemCount();

                            Logger.e("totalItemCount = " + totalItemCount);
                            Logger.e("lastVisibleItem = " + lastVisibleItem);

                            // Positions come from the layout before the new row is laid out. For
                            // example, with 10 rows and the last fully visible at index 9, addData
                            // makes the count 11, and 11 == 9 + 2, so the list scrolls to index
                            // 10. If the user has scrolled up, the test fails and the position is
                            // kept.
                            if (totalItemCount == lastVisibleItem + 2) {
                                //滚动到最后一项
                                Logger.e("chatMsgData = " + chatMsgData.size());
                                msgList.smoothScrollToPosition(chatMsgData.size() - 1);
                            }
                        } else if (data.getData().getMsg_type().equals("join") && data.getData().getUser_type().equals("1")) {
                            counts++;
                            tvCounts.setText(counts + "人正在观看");
                        } else if (data.getData().getMsg_type().equals("leave") && data.getData().getUser_type().equals("1")) {
                            counts--;
                            tvCounts.setText(counts + "人正在观看");
                        }
                        Logger.e(data.getData().getNickname() + data.getMsg());
                    }
                });
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                Logger.e("JWebSocketClient--onOpen()");
                // The join announcement is sent first, and the viewer count is requested only
                // after the socket is open.
                sends(new Gson().toJson(new ChatMsg(getIntent().getStringExtra("tokens"), "join", "")));
                getCount();
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Logger.e("JWebSocketClient--onClose()");
            }

            @Override
            public void onError(Exception ex) {
                Logger.e("JWebSocketClient--onError()" + ex.getMessage());
            }
        };
        client.connect();
    }

    private void sends(String msg) {
        // Messages are dropped without error while the socket is not open, or after closeConnect
        // has cleared client.
        if (client != null && client.isOpen()) {
            client.send(msg);
            Logger.e("message sent");
        }
    }

    private void closeConnect() {
        try {
            if (null != client) {
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // client is cleared even when close throws, so later sends calls skip sending.
            client = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_share1) {

        } else if (v.getId() == R.id.btn_send) {
            // Sending adds no row locally, because the list only grows in onMessage. Clearing the
            // field triggers the TextWatcher, which swaps the share button back in.
            if (!etContent.getText().toString().trim().equals("")) {
                sends(new Gson().toJson(new ChatMsg(getIntent().getStringExtra("tokens"), "chat", etContent.getText().toString().trim())));
                etContent.setText("");
                KeyboardUtils.hideKeyboard(etContent);
            }
        }
    }

    /**
     * Gson writes the three fields as the JSON keys token, action and content. This screen uses
     * the actions "join" and "chat".
     */
    public class ChatMsg {

        private String token;
        private String action;
        private String content;

        public ChatMsg(String token, String action, String content) {
            this.token = token;
            this.action = action;
            this.content = content;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    private void getCount() {
        Map<String, String> map = new HashMap<>();
        // Asks for the users of the room given by the "id" extra. The size of the returned data
        // list becomes counts.
        map.put("id", getIntent().getStringExtra("id"));
        InternetRequestUtils util = new InternetRequestUtils(this);
        util.post(map, "https://www.app.example//api/course/getChatUsers", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                StudentListBean bean = gson.fromJson(response, StudentListBean.class);
                List<StudentListBean.DataBean> list = bean.getData();
                counts = list.size();
                tvCounts.setText(counts + "人正在观看");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player pauses and resumes along with the activity.
        gsyVideoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        gsyVideoPlayer.onVideoResume();
    }

    @Override
    protected void onDestroy() {
        // Closing the socket stops further onMessage updates to this screen's views, and release
        // frees the player.
        super.onDestroy();
        closeConnect();
        gsyVideoPlayer.release();
    }

    boolean mFull = false;
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In landscape, Back leaves window fullscreen and is consumed. In portrait it falls
            // through to the normal handling.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //退出全屏
                GSYVideoManager.instance();
                GSYVideoManager.backFromWindowFull(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mFull is true only while the new orientation is landscape.
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            mFull = false;
        } else {
            mFull = true;
        }
    }
}
