/*
 * Each constant gets its fixed number through the constructor and getRepNumber reads it back, so
 * reordering the constants changes ordinal() but never these numbers.
 */
package com.raltatia.sdk.framework;

/**
 * Connection technologies with the number each one is reported and stored under. The numbers key
 * the throttling histories, so none may be 199 (the LTE-with-NR key).
 */
enum TUConnectionTechnology {
    UNKNOWN(0),
    GSM(1),
    UMTS(2),
    HSPA(3),
    LTE(4),
    NR(5),
    CDMA(6),
    EVDO(7),
    TD_SCDMA(8),
    IWLAN(9);

    private final int repNumber;

    TUConnectionTechnology(int repNumber) {
        this.repNumber = repNumber;
    }

    public int getRepNumber() {
        return this.repNumber;
    }
}
