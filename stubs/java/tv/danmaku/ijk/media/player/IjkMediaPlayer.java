// Stand-in for ijkplayer's IjkMediaPlayer (not served by the registries this build reaches, and it needs
// native Android libraries): only the option categories the app passes to GSYVideoManager.
package tv.danmaku.ijk.media.player;

public final class IjkMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private IjkMediaPlayer() {
    }
}
