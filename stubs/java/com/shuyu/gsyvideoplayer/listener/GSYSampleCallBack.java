// Stand-in for GSYVideoPlayer's callback adapter (the library is not served by the registries this build
// reaches). The player stand-in calls these with the url and then the title as objects[0].
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {

    public void onPrepared(String url, Object... objects) {
    }

    public void onEnterFullscreen(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }
}
