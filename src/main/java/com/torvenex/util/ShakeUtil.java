/*
 * Turns accelerometer readings into a shake strength for one listener. A single shared instance
 * registers itself with the system SensorManager, and each reading that passes a 33 ms throttle is
 * compared with the previous accepted reading. The length of their difference goes to
 * OnShakeListener.onShake. The last reading, its time and the listener are instance fields shared
 * across callbacks; registerShakeListener starts the readings, and unregisterShakeListener stops
 * both the sensor and the callbacks.
 */
package com.torvenex.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeUtil implements SensorEventListener {

    /**
     * Minimum gap in milliseconds between processed readings; readings that arrive sooner are
     * dropped, which caps processing at about 30 per second (1000 / 33).
     */
    private static final int MIN_SHAKE_INTERVAL = 33;

    /**
     * volatile so that the double-checked locking in getInstance cannot hand out a partly built
     * instance.
     */
    private static volatile ShakeUtil instance;

    private final SensorManager mSensorManager;

    private OnShakeListener mOnShakeListener;

    /**
     * Starts at 0, so the first reading always passes the throttle.
     */
    private long mLastUpdateTime = 0L;

    /**
     * The previous accepted reading starts at the origin, so the first result is the magnitude of
     * the raw reading itself, e.g. (0, 0, 9.8) gives 9.8.
     */
    private float mLastX = 0F;
    private float mLastY = 0F;
    private float mLastZ = 0F;


    /**
     * Only the first caller's context is used to get the SensorManager, through its application
     * context so that no activity is kept. Later contexts are ignored.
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
        // 获取传感器管理器
        mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }


    /**
     * 注册摇一摇监听服务
     */
    public void registerShakeListener(OnShakeListener listener) {
        Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
        // A null listener still registers the sensor but keeps the earlier listener, which then
        // goes on receiving readings.
        if (listener != null) {
            mOnShakeListener = listener;
        }
    }


    /**
     * 注销摇一摇监听服务
     */
    public void unregisterShakeListener() {
        mSensorManager.unregisterListener(this);
        mOnShakeListener = null;
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.values == null || event.values.length < 3) {
            return;
        }
        long currentUpdateTime = System.currentTimeMillis();
        // Example: readings at 1000 ms and 1020 ms differ by 20, which is under 33, so the second
        // is dropped without replacing the stored reading.
        if (currentUpdateTime - mLastUpdateTime < MIN_SHAKE_INTERVAL) {
            return;
        }

        mLastUpdateTime = currentUpdateTime;

        float x = event.values[SensorManager.DATA_X];
        float y = event.values[SensorManager.DATA_Y];
        float z = event.values[SensorManager.DATA_Z];

        float dx = x - mLastX;
        float dy = y - mLastY;
        float dz = z - mLastZ;

        mLastX = x;
        mLastY = y;
        mLastZ = z;

        // Squared distance between successive accepted readings, not divided by elapsed time; a
        // change of (3, 4, 0) gives 25, so onShake receives 5.
        double acceleration = ((dx * dx) + (dy * dy) + (dz * dz));

        callbackListener(Math.sqrt(acceleration));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void callbackListener(double acceleration) {
        // Read once into a local so that an unregister clearing the field between the check and
        // the call cannot cause a call on null.
        OnShakeListener listener = mOnShakeListener;
        if (listener != null) {
            listener.onShake(acceleration);
        }
    }


    /**
     * 回调接口
     */
    public interface OnShakeListener {
        void onShake(double acceleration);
    }
}
