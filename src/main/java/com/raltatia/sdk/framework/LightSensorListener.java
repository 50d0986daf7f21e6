/*
 * Forwards each ambient light reading from the sensor callback straight to TTQoSTests, passing lux
 * and accuracy unchanged.
 */
package com.raltatia.sdk.framework;

public final class LightSensorListener implements TULightSensor.LightReadingListener {
    @Override
    public final void onLuxAvailable(float ambientLightLux, int sensorAccuracy) {
        TTQoSTests.handleLightReading(ambientLightLux, sensorAccuracy);
    }
}
