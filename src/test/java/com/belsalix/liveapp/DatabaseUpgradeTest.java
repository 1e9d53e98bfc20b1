/*
 * Checks LiveApplication's upgrade of afinal.db from version 38 to 39. Each test names an
 * application subclass in its @Config; that subclass seeds an old database with four one-column
 * tables, and a login tag as a string, before super.onCreate, so the app starts over old state.
 * tables() then reopens the file, lists its tables and asserts version 39. The tests check that
 * three tables are gone and that SP_NEED_LOGIN_TAG is read back as an int, with "1" giving 1 and
 * "abc" giving 0.
 */
package com.belsalix.liveapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belsalix.liveapp.application.LiveApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** LiveApplication's database upgrade, from an older afinal.db left by an earlier version. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    /**
     * The tests assert only indices 1 to 3 absent after the upgrade; index 0 is created but not
     * checked.
     */
    static final String[] TABLES = {"com_belsalix_liveapp_model_BaseLogInfo",
            "com_belsalix_liveapp_model_ErrorLogInfo", "com_belsalix_liveapp_model_DeviceLogInfo",
            "com_belsalix_liveapp_model_EpisodeOften"};

    /** Leaves the old database and prefs in place before LiveApplication starts. */
    static void prepare(Context context, int oldVersion, String loginTag) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("afinal.db"), null);
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY)");
        }
        // Sets SQLite's user_version, the number the app's start-up compares with 39.
        db.setVersion(oldVersion);
        db.close();
        // The prefs file name is used as it stands; commit writes synchronously, so the value is
        // stored before super.onCreate reads it.
        context.getSharedPreferences("SPNMAE", Context.MODE_PRIVATE).edit().putString("SP_NEED_LOGIN_TAG", loginTag).commit();
    }

    public static class FromV38 extends LiveApplication {
        @Override
        public void onCreate() {
            // Must run before super.onCreate, or the app would start over a fresh database.
            prepare(this, 38, "1");
            super.onCreate();
        }
    }

    public static class FromV38BadTag extends LiveApplication {
        @Override
        public void onCreate() {
            prepare(this, 38, "abc");
            super.onCreate();
        }
    }

    private static List<String> tables() {
        Context context = RuntimeEnvironment.getApplication();
        // Flag 0 is SQLiteDatabase.OPEN_READWRITE; the file must already exist.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("afinal.db").getPath(), null, 0);
        List<String> names = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        // Asserted here, so every test checks the version along with its own results.
        assertEquals(39, db.getVersion());
        return names;
    }

    @Test
    @Config(application = FromV38.class)
    public void upgradeFrom38DropsLogTablesAndOftenAndConvertsLoginTag() {
        List<String> tables = tables();
        assertFalse(tables.contains(TABLES[1]));
        assertFalse(tables.contains(TABLES[2]));
        assertFalse(tables.contains(TABLES[3]));
        // The string "1" left by prepare comes back as the int 1.
        assertEquals(1, LiveApplication.getInstance().getPrefs().getInt("SP_NEED_LOGIN_TAG"));
    }

    @Test
    @Config(application = FromV38BadTag.class)
    public void unreadableLoginTagBecomesZero() {
        tables();
        // A tag that cannot be read as a number comes back as 0.
        assertEquals(0, LiveApplication.getInstance().getPrefs().getInt("SP_NEED_LOGIN_TAG"));
    }
}
