/*
 * Enum holding a single size constant, MEDIUM_LARGE_TEST.
 */
package com.raltatia.sdk.framework;

/**
 * The size class of a QoS throughput test.
 */
enum TTQoSTestSize {
    MEDIUM_LARGE_TEST
}
