/*
 * Tests DeviceUtil's app-scoped ids. restart() clears the cached static id, so the next call must
 * reload it from the calnoren_app preferences, which shows that the id survives a new process. The
 * UUID getter is checked for stability and canonical form, and isInvalidOaid for which inputs it
 * rejects.
 */
package com.calnoren.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

    /** A new process starts with an empty in-memory id; only the preferences file remains. */
    private static void restart() {
        // Only the in-memory copy is cleared; the preferences file stays, so the reload path is
        // exercised.
        ReflectionHelpers.setStaticField(DeviceUtil.class, "sUniqueId", null);
    }

    @Test
    public void appUniqueIdIsMadeOnceAndKeptAcrossARestart() {
        restart();
        String id = DeviceUtil.getAppUniqueID();
        restart();

        // Getting the same id after the cache was cleared means it was read back, not made again.
        assertEquals(id, DeviceUtil.getAppUniqueID());
        // Parsing and printing back round-trips only for a canonical, lower-case UUID string.
        assertEquals(id, UUID.fromString(id).toString());
        assertEquals(id, RuntimeEnvironment.getApplication()
                .getSharedPreferences("calnoren_app", Context.MODE_PRIVATE).getString("deviceId", ""));
    }

    @Test
    public void appUniqueUuidIsAStableUuid() {
        String uuid = DeviceUtil.getAppUniqueUUID();

        assertEquals(uuid, UUID.fromString(uuid).toString());
        // A second call returns the same value, so the UUID is not remade on each call.
        assertEquals(uuid, DeviceUtil.getAppUniqueUUID());
    }

    @Test
    public void emptyOrAllZeroOaidIsInvalid() {
        assertTrue(DeviceUtil.isInvalidOaid(""));
        assertTrue(DeviceUtil.isInvalidOaid("00000000-0000-0000-0000-000000000000"));
        assertFalse(DeviceUtil.isInvalidOaid("a1b2c3d4-0000-0000-0000-000000000001"));
    }
}
