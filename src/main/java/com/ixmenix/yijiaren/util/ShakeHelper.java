package com.ixmenix.yijiaren.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer from construction until cancel(). A shake is a reading whose
 * magnitude exceeds SHAKE_THRESHOLD times gravity; shakes closer than SHAKE_INTERVAL_MS to the
 * last reported one are ignored.
 */
public class ShakeHelper implements SensorEventListener {

    public interface ShakeHelperCallback {
        void onShake();
    }

    private static final float SHAKE_THRESHOLD = 2.0f;
    private static final long SHAKE_INTERVAL_MS = 1500;

    private SensorManager mSensorManager;
    private ShakeHelperCallback mCallback;
    private long mLastShakeTime;

    public ShakeHelper(Context context, ShakeHelperCallback callback) {
        mCallback = callback;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void cancel() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        if (g > SHAKE_THRESHOLD) {
            long now = SystemClock.elapsedRealtime();
            if (mLastShakeTime == 0 || now - mLastShakeTime > SHAKE_INTERVAL_MS) {
                mLastShakeTime = now;
                mCallback.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
