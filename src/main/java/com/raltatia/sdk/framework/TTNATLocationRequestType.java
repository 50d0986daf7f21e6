/*
 * Enum with a single constant naming the balanced-power accuracy priority.
 */
package com.raltatia.sdk.framework;

/**
 * The location request priority of the SDK's default configuration.
 */
enum TTNATLocationRequestType {
    PRIORITY_BALANCED_POWER_ACCURACY
}
