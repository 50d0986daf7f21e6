/*
 * Callback contract with a single method that takes an int status.
 */
package com.raltatia.sdk.framework;

/**
 * Receives the status of a finished video test.
 */
interface OnVideoMeasurementFinishedListener {

    void onVideoMeasurementCompleted(int status);
}
