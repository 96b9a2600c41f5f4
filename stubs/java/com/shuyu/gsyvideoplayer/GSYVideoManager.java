// Stand-in for GSYVideoPlayer's GSYVideoManager (the library is not served by the registries this build
// reaches; playback needs ijkplayer's native libraries). It keeps the options it is given and forwards
// pause / resume / release / leaving fullscreen to the player that started last.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private StandardGSYVideoPlayer current;
    private List<VideoOptionModel> optionModelList;
    private boolean needMute;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Called by the player stand-in when it starts playing. */
    public void setCurrentPlayer(StandardGSYVideoPlayer player) {
        current = player;
    }

    public static void onPause() {
        if (INSTANCE.current != null) {
            INSTANCE.current.onVideoPause();
        }
    }

    public static void onResume() {
        if (INSTANCE.current != null) {
            INSTANCE.current.onVideoResume();
        }
    }

    public static void releaseAllVideos() {
        if (INSTANCE.current != null) {
            INSTANCE.current.release();
            INSTANCE.current = null;
        }
    }

    /** Leaves fullscreen; false when no player is in fullscreen. */
    public static boolean backFromWindowFull(Context context) {
        return INSTANCE.current != null && INSTANCE.current.quitWindowFullscreen();
    }

    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        this.optionModelList = optionModelList;
    }

    public List<VideoOptionModel> getOptionModelList() {
        return optionModelList;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }
}
