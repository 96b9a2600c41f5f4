// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (the library is not served by the registries this
// build reaches; decoding needs ijkplayer's native libraries). A plain FrameLayout with the title, back
// and fullscreen controls; it plays nothing and keeps the url, title and playing / fullscreen state.
// startPlayLogic() reports onPrepared(url, title) to the callback, fullscreen reports enter / quit.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {
    private final TextView titleTextView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private String url;
    private String title;
    private boolean started;
    private boolean playing;
    private boolean fullscreen;
    private boolean isTouchWiget = true;
    private boolean autoFullWithSize;
    private GSYSampleCallBack callBack;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(0xFFFFFFFF);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        addView(titleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title;
        titleTextView.setText(title);
        return true;
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * onPrepared fires at once inside this call, where the library sends it later, after the media
     * has been prepared.
     */
    public void startPlayLogic() {
        started = true;
        playing = true;
        GSYVideoManager.instance().setCurrentPlayer(this);
        if (callBack != null) {
            callBack.onPrepared(url, title);
        }
    }

    /**
     * The library builds a second player view on the activity's content and returns that one; this
     * stub flags itself fullscreen, ignores actionBar and statusBar, and returns this.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        fullscreen = true;
        if (callBack != null) {
            callBack.onEnterFullscreen(url, title);
        }
        return this;
    }

    /** Leaves fullscreen (GSYVideoManager.backFromWindowFull); false when not in fullscreen. */
    public boolean quitWindowFullscreen() {
        if (!fullscreen) {
            return false;
        }
        fullscreen = false;
        if (callBack != null) {
            callBack.onQuitFullscreen(url, title);
        }
        return true;
    }

    public void onVideoPause() {
        playing = false;
    }

    public void onVideoResume() {
        playing = started;
    }

    public void release() {
        started = false;
        playing = false;
        fullscreen = false;
    }

    /** Started and not released (playing or paused). */
    public boolean isInPlayingState() {
        return started;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isIfCurrentIsFullscreen() {
        return fullscreen;
    }

    /**
     * The library gives the open fullscreen player here; this stub always gives this view.
     */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        this.isTouchWiget = isTouchWiget;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        this.autoFullWithSize = autoFullWithSize;
    }

    public String getPlayUrl() {
        return url;
    }
}
