/*
 * Holds numeric constants shared across the SDK; ONE_MIB is 1,048,576.
 */
package com.raltatia.sdk.framework;

/**
 * Shared numeric constants.
 */
final class TUNumbers {
    static final int ONE_MIB = 1024 * 1024;

    private TUNumbers() {
    }
}
