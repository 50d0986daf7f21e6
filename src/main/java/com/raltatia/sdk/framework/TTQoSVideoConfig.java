package com.raltatia.sdk.framework;

/**
 * The configuration of one video test.
 */
class TTQoSVideoConfig {
}
