/*
 * Feeds accelerometer readings through Robolectric's sensor manager to both ShakeUtil singletons
 * and checks the values their listeners receive. A kept reading reports the length of its change
 * from the previous kept reading; a reading 20 ms after the last kept one is dropped while 40 ms
 * is enough; nothing arrives after unregistering. ShadowSystemClock moves time forward, and
 * instrumenting the two packages makes their clock calls read it.
 */
package com.torvenex.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Both copies: com.torvenex.util.ShakeUtil and com.calnoren.library.utils.ShakeUtil. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.torvenex.util", "com.calnoren.library.utils"}) // they read the test's clock
public class ShakeUtilTest {
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private ShadowSensorManager sensors;

    private void read(float x, float y, float z, long afterMs) {
        // The clock moves first, so the event below arrives after the given delay.
        ShadowSystemClock.advanceBy(Duration.ofMillis(afterMs));
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{x, y, z}).build());
    }

    @Test
    public void readingsAtLeast33MsApartGiveTheSizeOfTheChangeUntilUnregistered() {
        Application app = RuntimeEnvironment.getApplication();
        sensors = shadowOf(app.getSystemService(SensorManager.class));
        sensors.addSensor(accelerometer);
        List<Double> torvenex = new ArrayList<>();
        List<Double> calnoren = new ArrayList<>();
        ShakeUtil.getInstance(app).registerShakeListener(torvenex::add);
        com.calnoren.library.utils.ShakeUtil.getInstance(app).registerShakeListener(calnoren::add);

        // sqrt(0² + 3² + 4²) = 5.0.
        read(0, 3, 4, 0);       // the first reading compares with zeros
        // sqrt(6² + 8² + 0²) = 10.0.
        read(6, 11, 4, 40);     // change (6, 8, 0)
        // 20 ms is under the gap, and a dropped reading also leaves the stored comparison point at
        // (6, 11, 4).
        read(60, 0, 0, 20);     // too soon: dropped
        // This is 60 ms after the last kept reading, and equal to it, so the change has length
        // 0.0.
        read(6, 11, 4, 40);     // no change since the last kept reading
        ShakeUtil.getInstance(app).unregisterShakeListener();
        com.calnoren.library.utils.ShakeUtil.getInstance(app).unregisterShakeListener();
        // Sent after both listeners were removed, so each list must stay at three values.
        read(0, 3, 4, 40);

        assertEquals(Arrays.asList(5.0, 10.0, 0.0), torvenex);
        assertEquals(Arrays.asList(5.0, 10.0, 0.0), calnoren);
    }
}
