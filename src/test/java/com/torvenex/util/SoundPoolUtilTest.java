/*
 * Checks SoundPoolUtil's message sound through the shadow of its private SoundPool field "sp": a
 * play asked for before the sound has loaded does not play at once, a successful load lets the
 * plays through with one sound id, and after a failed load nothing plays. newInstance clears the
 * static singleton so each half of the test gets its own util and its own pool.
 */
package com.torvenex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.torvenex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSoundPool.Playback;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundPoolUtilTest {

    @Test
    public void messageSoundLoadsOnceAndPlaysOnEveryCallOnlyAfterASuccessfulLoad() {
        SoundPoolUtil util = newInstance();
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(util, "sp"));
        util.playMessageSound();
        // The load has not been reported finished yet, so nothing has played.
        assertFalse(pool.wasResourcePlayed(R.raw.message));
        // Reports the load as successful, which fires the pool's load listener.
        pool.notifyResourceLoaded(R.raw.message, true);
        util.playMessageSound();
        List<Playback> plays = pool.getResourcePlaybacks(R.raw.message);
        // Two playbacks although only one call came after the load, so the play asked for before
        // the load also reaches the pool once the load succeeds.
        assertEquals(2, plays.size());
        // Both plays use the same sound id, so the sound was loaded only once.
        assertEquals(plays.get(0).soundId, plays.get(1).soundId);

        util = newInstance();
        pool = shadowOf((SoundPool) ReflectionHelpers.getField(util, "sp"));
        util.playMessageSound();
        pool.notifyResourceLoaded(R.raw.message, false);
        util.playMessageSound();
        // After a failed load, neither the earlier call nor the later one plays.
        assertFalse(pool.wasResourcePlayed(R.raw.message));
    }

    /** A new singleton: the class keeps its instance across tests. */
    private static SoundPoolUtil newInstance() {
        // With the static instance cleared, getInstance has to build a new util with a new pool.
        ReflectionHelpers.setStaticField(SoundPoolUtil.class, "instance", null);
        return SoundPoolUtil.getInstance(RuntimeEnvironment.getApplication());
    }
}
