/*
 * Reports how sharply the device is moving. It listens to the accelerometer, throttles the
 * readings, and passes each reading's change from the previous one to a single callback. One
 * shared instance holds the sensor manager, the last reading and the listener. A new non-null
 * listener replaces the earlier one, and unregistering stops the sensor and drops the listener for
 * every caller.
 */
package com.calnoren.library.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeUtil implements SensorEventListener {

    private final SensorManager mSensorManager;

    /**
     * 两次检测的时间间隔
     */
    private static final int MIN_SHAKE_INTERVAL = 33;

    /**
     * A reading that arrives within 33 ms of the last accepted one is dropped, and it changes
     * neither this time nor the stored axes.
     */
    private long mLastUpdateTime = 0;

    /**
     * These start at zero, so the first accepted reading reports roughly the full gravity vector.
     * They also survive unregistering, so the first reading after registering again is compared
     * with the last one from before.
     */
    private float mLastX = 0.0f;
    private float mLastY = 0.0f;
    private float mLastZ = 0.0f;

    private OnShakeListener mOnShakeListener;

    public interface OnShakeListener {
        void onShake(double acceleration);
    }

    private static volatile ShakeUtil instance;

    /**
     * The volatile field makes the double-checked lock work. Only the first caller's context is
     * used, through its application context so that no activity is kept, and later contexts are
     * ignored.
     */
    public static ShakeUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (ShakeUtil.class) {
                if (instance == null) {
                    instance = new ShakeUtil(context);
                }
            }
        }

        return instance;
    }

    private ShakeUtil(Context context) {
        mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public void registerShakeListener(OnShakeListener onShakeListener) {
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        // A null argument still starts the sensor but keeps whatever listener was set before.
        if (onShakeListener != null) {
            this.mOnShakeListener = onShakeListener;
        }
    }

    public void unregisterShakeListener() {
        mSensorManager.unregisterListener(this);
        mOnShakeListener = null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event != null && event.values != null && event.values.length >= 3) {
            long currentUpdateTime = System.currentTimeMillis();
            if (currentUpdateTime - mLastUpdateTime < MIN_SHAKE_INTERVAL) {
                return;
            }
            mLastUpdateTime = currentUpdateTime;

            //现在的加速度
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            float deltaX = x - mLastX;
            float deltaY = y - mLastY;
            float deltaZ = z - mLastZ;
            mLastX = x;
            mLastY = y;
            mLastZ = z;

            // This is the length of the change between two readings: going from (0, 0, 9.8) to (3,
            // 4, 9.8) gives 5.
            double sqrt = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
            callbackListener(sqrt);
        }
    }

    private void callbackListener(double d) {
        if (mOnShakeListener != null) {
            mOnShakeListener.onShake(d);
        }
    }
}
