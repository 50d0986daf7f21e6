/*
 * Checks which level's inclusive band holds an int code; DEBUG codes, and codes outside every
 * band, match none of the three checks.
 */
package com.raltatia.sdk.framework;

/**
 * The SDK's log levels. Each level owns a band of int codes from low to high, and a code passed to
 * TULog.utilitiesLog is classified by the band it falls in.
 */
enum TUBaseLogCode {
    DEBUG(1, 2),
    INFO(3, 4),
    WARNING(5, 6),
    ERROR(7, 8);

    final int low;
    final int high;

    TUBaseLogCode(int low, int high) {
        this.low = low;
        this.high = high;
    }

    /**
     * Inclusive at both ends: 7 and 8 are errors, while 9 or 0 match no level.
     */
    private boolean holds(int logLevel) {
        return logLevel >= low && logLevel <= high;
    }

    static boolean isError(int logLevel) {
        return ERROR.holds(logLevel);
    }

    static boolean isWarning(int logLevel) {
        return WARNING.holds(logLevel);
    }

    static boolean isInfo(int logLevel) {
        return INFO.holds(logLevel);
    }
}
