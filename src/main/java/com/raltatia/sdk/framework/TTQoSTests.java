/*
 * Shared static state for the QoS tests: the latest light reading and at most one light sensor,
 * created lazily; starting while a sensor exists does nothing.
 */
package com.raltatia.sdk.framework;

import android.content.Context;

/**
 * State the QoS tests share. While light readings run, the ambient light sensor keeps the latest
 * reading here for the tests to report.
 */
class TTQoSTests {

    /**
     * Nothing resets the readings, so after stop they keep the last values.
     */
    static float ambientLightLux = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    static int ambientLightAccuracy = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private static TULightSensor lightSensor;

    static void startLightReadings(Context context) {
        if (lightSensor == null) {
            lightSensor = new TULightSensor(context, new LightSensorListener());
            // A sensor that fails to start is dropped, so a later start tries again.
            if (!lightSensor.start()) {
                lightSensor = null;
            }
        }
    }

    static void stopLightReadings() {
        if (lightSensor != null) {
            lightSensor.stop();
            lightSensor = null;
        }
    }

    static void handleLightReading(float lux, int accuracy) {
        ambientLightLux = lux;
        ambientLightAccuracy = accuracy;
    }
}
