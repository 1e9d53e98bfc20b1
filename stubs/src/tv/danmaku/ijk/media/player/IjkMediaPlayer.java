// Stand-in for ijkplayer's IjkMediaPlayer (native AAR, not served): only the statics the app calls.
// Playback runs on the app's OcntVideoView (Android's MediaPlayer), so there is no native library
// to load and nothing to profile; these only log.
package tv.danmaku.ijk.media.player;

import com.blankj.utilcode.util.LogUtils;

public class IjkMediaPlayer {

    /**
     * Ignores libLoader and loads nothing, unlike ijkplayer.
     */
    public static void loadLibrariesOnce(Object libLoader) {
        LogUtils.debug("IjkMediaPlayer", "loadLibrariesOnce: no native library in the stand-in");
    }

    public static void native_profileBegin(String libName) {
        LogUtils.debug("IjkMediaPlayer", "profileBegin " + libName);
    }

    public static void native_profileEnd() {
        LogUtils.debug("IjkMediaPlayer", "profileEnd");
    }
}
