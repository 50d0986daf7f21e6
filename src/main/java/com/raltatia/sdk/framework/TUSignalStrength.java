/*
 * Each check passes a value through inRange, whose bounds are inclusive at both ends, so a value
 * equal to a bound is valid. Only timing advance depends on the network class: 2G and 4G have
 * their own limits, and every other class uses the widest.
 */
package com.raltatia.sdk.framework;

/**
 * Range checks for the signal values Android reports. Android's "unavailable" value
 * (Integer.MAX_VALUE) is outside every range.
 */
final class TUSignalStrength {

    private TUSignalStrength() {
    }

    private static boolean inRange(int value, int min, int max) {
        return value >= min && value <= max;
    }

    /** GSM 0-31, UMTS 0-96, LTE and NR 0-97. */
    static boolean isValidAsu(int asu) {
        // One range covers every technology, so a GSM ASU of 40 passes although GSM's own range
        // ends at 31.
        return inRange(asu, 0, 97);
    }

    static boolean isValidCqi(int cqi) {
        return inRange(cqi, 0, 15);
    }

    static boolean isValidCsiRsrp(int csiRsrp) {
        return inRange(csiRsrp, -156, -31);
    }

    static boolean isValidRsrq(int rsrq) {
        return inRange(rsrq, -34, 3);
    }

    static boolean isValidCsiSinr(int csiSinr) {
        return inRange(csiSinr, -23, 23);
    }

    /** CDMA Ec/Io in dB*10. */
    static boolean isValidEcio(int ecio) {
        // E.g. -75, meaning -7.5 dB, passes, and any positive value fails.
        return inRange(ecio, -160, 0);
    }

    static boolean isValidEcno(int ecno) {
        return inRange(ecno, -24, 1);
    }

    static boolean isValidRscp(int rscp) {
        return inRange(rscp, -120, -24);
    }

    static boolean isValidRsrp(int rsrp) {
        return inRange(rsrp, -140, -43);
    }

    static boolean isValidRssnr(int rssnr) {
        return inRange(rssnr, -20, 30);
    }

    static boolean isValidDbm(int dbm) {
        return inRange(dbm, -156, -31);
    }

    static boolean isValidSsRsrp(int ssRsrp) {
        return inRange(ssRsrp, -156, -31);
    }

    static boolean isValidSsRsrq(int ssRsrq) {
        return inRange(ssRsrq, -43, 20);
    }

    static boolean isValidSsSinr(int ssSinr) {
        return inRange(ssSinr, -23, 40);
    }

    /** Timing advance: GSM 0-219, LTE 0-1282, NR 0-3846. */
    static boolean isValidTa(int ta, TUEnums.NETWORK_CLASS cellType) {
        if (cellType == TUEnums.NETWORK_CLASS._2G) {
            return inRange(ta, 0, 219);
        } else if (cellType == TUEnums.NETWORK_CLASS._4G) {
            return inRange(ta, 0, 1282);
        }
        // Every class but _2G and _4G, UNKNOWN included, lands here, e.g. TA 2000 fails for _4G
        // but passes here.
        return inRange(ta, 0, 3846);
    }
}
