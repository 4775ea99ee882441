/*
 * Tests two static preference helpers that share method names but write to separate files,
 * calnoren_app and calnoren_zhouyi. Values go in through the helpers, using both the apply and
 * commit variants. They are read back either through the helpers or straight from each file, which
 * also shows that no key ends up in the other file. Remove and clear are checked for each file.
 */
package com.calnoren.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Both copies: this package's SharedPreferenceUtil (file calnoren_app) and (as S)
 * com.syrario.utils.SharedPreferenceUtil (file calnoren_zhouyi).
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceUtilTest {
    /**
     * An empty subclass, so the other helper's static methods can be called through the short name
     * S.
     */
    private static class S extends com.syrario.utils.SharedPreferenceUtil {
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Direct handles on both files, to check what the helpers wrote without going through them.
     */
    private final SharedPreferences appFile = app.getSharedPreferences("calnoren_app", Context.MODE_PRIVATE);
    private final SharedPreferences zhouyiFile = app.getSharedPreferences("calnoren_zhouyi", Context.MODE_PRIVATE);

    @Test
    public void writtenValuesAreReadBackFromTheirOwnFile() {
        SharedPreferenceUtil.putString(app, "token", "t1");
        // A null value leaves the stored t1 in place, as the first assertion shows.
        SharedPreferenceUtil.putString(app, "token", null); // ignored
        SharedPreferenceUtil.putInt(app, "count", 3);
        SharedPreferenceUtil.putLongByCommit(app, "time", 7L);
        SharedPreferenceUtil.putBoolean(app, "isPro", false);
        S.putStringByCommit(app, "version", "2.0");
        S.putLong(app, "size", 9L);
        S.putBoolean(app, "flag", true);

        assertEquals("t1", appFile.getString("token", ""));
        assertEquals(3, SharedPreferenceUtil.getInt(app, "count", 0));
        assertEquals(7L, SharedPreferenceUtil.getLong(app, "time", 0));
        assertFalse(SharedPreferenceUtil.getBoolean(app, "isPro", true));
        assertEquals("2.0", zhouyiFile.getString("version", ""));
        assertEquals(9L, S.getLong(app, "size", 0));
        assertTrue(S.getBoolean(app, "flag", false));
        // Each helper wrote only to its own file: version went to calnoren_zhouyi alone and token
        // to calnoren_app alone.
        assertFalse(appFile.contains("version") || zhouyiFile.contains("token"));
    }

    @Test
    public void removeAndClear() {
        SharedPreferenceUtil.putString(app, "a", "1");
        SharedPreferenceUtil.putString(app, "b", "2");
        // The same keys a and b go into both files, so removing a from one file must leave the
        // other file's b readable.
        S.putInt(app, "a", 1);
        S.putInt(app, "b", 2);

        SharedPreferenceUtil.remove(app, "a");
        // removeByCommit returns the commit's outcome, which is true here.
        assertTrue(S.removeByCommit(app, "a"));
        assertFalse(appFile.contains("a") || zhouyiFile.contains("a"));
        assertEquals("2", SharedPreferenceUtil.getString(app, "b", ""));

        SharedPreferenceUtil.clear(app);
        S.clear(app);
        // After both clears, neither file holds any entry.
        assertTrue(appFile.getAll().isEmpty() && zhouyiFile.getAll().isEmpty());
    }
}
