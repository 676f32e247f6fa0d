package com.yuntongxun.plugin.common.ui.tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the proximity sensor and reports whether the screen may stay on (nothing near it).
 */
public class SensorController implements SensorEventListener {

    private final SensorManager mSensorManager;
    private final Sensor mProximity;
    private OnSensorCallbackListener mListener;

    public SensorController(Context context) {
        mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        mProximity = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    public void registerSensorCallback(OnSensorCallbackListener listener) {
        mListener = listener;
        if (mProximity != null) {
            mSensorManager.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void removeSensorCallback() {
        mListener = null;
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mListener == null || event.values.length == 0) {
            return;
        }
        // Near is any reading below the sensor's range (many sensors report just 0 or max).
        boolean far = event.values[0] >= Math.min(event.sensor.getMaximumRange(), 5f);
        mListener.onSensorEvent(far);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnSensorCallbackListener {
        /**
         * @param isOn true when nothing is near, so the screen may be on
         */
        void onSensorEvent(boolean isOn);
    }
}
