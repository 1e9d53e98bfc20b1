// Stand-in for the ijkplayer example app's Settings: the chosen player (1 = Android MediaPlayer,
// 2 = IjkMediaPlayer), kept in the default SharedPreferences.
package tv.danmaku.ijk.media.example.widget.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {
    private static final String KEY_PLAYER = "pref.player";
    private final SharedPreferences prefs;

    public Settings(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public void setPlayer(int player) {
        prefs.edit().putInt(KEY_PLAYER, player).apply();
    }

    public int getPlayer() {
        return prefs.getInt(KEY_PLAYER, 0);
    }
}
