package com.raltatia.sdk.framework;

/**
 * One entry of the dynamic QoS test configuration.
 */
class TTQoSDynamicTestContainer {
}
