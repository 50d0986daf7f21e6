/*
 * Lets one object register itself for light readings with the system SensorManager and pass each
 * reading to its LightReadingListener. start registers with the default light sensor at the normal
 * delay. From then on the system calls onSensorChanged for each reading until stop unregisters
 * this object.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the ambient light sensor and hands each reading (lux) with its accuracy to a
 * listener until stopped.
 */
class TULightSensor implements SensorEventListener {

    interface LightReadingListener {
        void onLuxAvailable(float ambientLightLux, int sensorAccuracy);
    }

    private final SensorManager sensorManager;
    private final LightReadingListener listener;

    TULightSensor(Context context, LightReadingListener listener) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
    }

    /**
     * @return false when the device has no light sensor
     */
    boolean start() {
        // A null SensorManager is treated like a device without a light sensor, so start returns
        // false instead of throwing.
        Sensor lightSensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        return lightSensor != null && sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For a light sensor the first value is the lux reading. Accuracy changes alone are not
        // forwarded; they only arrive with the next reading.
        listener.onLuxAvailable(event.values[0], event.accuracy);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
