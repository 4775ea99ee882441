package com.torvenex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.torvenex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundPoolUtilTest {

    @Test
    public void messageSoundPlaysOnceLoaded() {
        SoundPoolUtil util = SoundPoolUtil.getInstance(RuntimeEnvironment.getApplication());
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(util, "sp"));

        util.playMessageSound();
        assertFalse(pool.wasResourcePlayed(R.raw.message));
        pool.notifyResourceLoaded(R.raw.message, true);

        assertTrue(pool.wasResourcePlayed(R.raw.message));
        assertEquals(1, (int) ReflectionHelpers.getField(util, "currStreamId"));
    }
}
