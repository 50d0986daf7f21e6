/*
 * An immutable snapshot object. The MCC, MNC, cell type and NR bearer are stored as given. Every
 * cell-level getter reads the serving TUVisibleCellInfo, or when that is null returns the
 * not-performed code, its string form, the empty-array string or the NOT_PERFORMED status. The
 * static validators need no instance and turn out-of-range identities into the default error code.
 */
package com.raltatia.sdk.framework;

/**
 * The serving cell of a snapshot: the registered network's MCC/MNC, the serving cell as seen in
 * the cell scan (null when none was seen, and then its values stay not performed) and the NR
 * bearer. Also holds the identity range checks shared with TUVisibleCellInfo.
 */
final class TU_Cell_Tower {

    private final String mcc;
    private final String mnc;
    private final TUEnums.NETWORK_CLASS cellType;
    private final TUVisibleCellInfo servingCell;
    private final int nrBearer;

    TU_Cell_Tower(String mcc, String mnc, TUVisibleCellInfo servingCell, TUEnums.NETWORK_CLASS cellType, int nrBearer) {
        this.mcc = mcc;
        this.mnc = mnc;
        this.servingCell = servingCell;
        this.cellType = cellType;
        this.nrBearer = nrBearer;
    }

    /** GSM 16-bit cell id, UMTS and LTE 28-bit, NR 36-bit. */
    static long validateCIDRange(long cid, TUEnums.NETWORK_CLASS cellType) {
        // UNKNOWN gets the widest, NR, limit so no id of an unknown type is rejected; e.g. cid
        // 70000 is an error for _2G but kept for _4G.
        long max = cellType == TUEnums.NETWORK_CLASS._2G ? 65535L
                : cellType == TUEnums.NETWORK_CLASS._5G || cellType == TUEnums.NETWORK_CLASS.UNKNOWN ? 68719476735L
                : 268435455L;
        // Negative ids fail too, and the int error code is widened to long.
        return cid >= 0 && cid <= max ? cid : T_StaticDefaultValues.getDefaultErrorCode();
    }

    /** LAC and LTE TAC are 16-bit, the NR TAC 24-bit. */
    static int validateLACRange(int lac, TUEnums.NETWORK_CLASS cellType) {
        // E.g. 70000 passes for _5G and UNKNOWN, whose limit is 16,777,215 (24 bits), but becomes
        // the error code for every other class.
        int max = cellType == TUEnums.NETWORK_CLASS._5G || cellType == TUEnums.NETWORK_CLASS.UNKNOWN ? 16777215 : 65535;
        return lac >= 0 && lac <= max ? lac : T_StaticDefaultValues.getDefaultErrorCode();
    }

    static boolean isValidMCCString(String mcc) {
        // Exactly three digits: "310" passes, while "31", "3101" and null fail.
        return mcc != null && mcc.matches("[0-9]{3}");
    }

    /** MNCs have two or three digits, except CDMA's, which has none in this form. */
    static boolean isValidMNCString(String mnc, TUEnums.NETWORK_CLASS cellType) {
        return mnc != null && mnc.matches("[0-9]{2,3}");
    }

    /**
     * Shared by the int getters; getCID widens the same code to long.
     */
    private int notPerformed() {
        return T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    }

    long getCID() {
        return servingCell == null ? notPerformed() : servingCell.getCid();
    }

    int getLAC() {
        return servingCell == null ? notPerformed() : servingCell.getLac();
    }

    int getPCI() {
        return servingCell == null ? notPerformed() : servingCell.getPci();
    }

    int getPSC() {
        return servingCell == null ? notPerformed() : servingCell.getPsc();
    }

    int getCPID() {
        return servingCell == null ? notPerformed() : servingCell.getCpid();
    }

    int getBandwidth() {
        return servingCell == null ? notPerformed() : servingCell.getBandwidth();
    }

    int getRFCN() {
        return servingCell == null ? notPerformed() : servingCell.getRfcn();
    }

    int getBSIC() {
        return servingCell == null ? notPerformed() : servingCell.getBsic();
    }

    /**
     * MCC, MNC and cell type come from the constructor, not the scanned cell, so they can differ
     * from getMCC_CELL and getMNC_CELL.
     */
    String getMCC() {
        return mcc;
    }

    String getMNC() {
        return mnc;
    }

    TUEnums.NETWORK_CLASS getCellType() {
        return cellType;
    }

    String getMCC_CELL() {
        return servingCell == null ? T_StaticDefaultValues.getDefaultTestNotPerformedCodeString() : servingCell.getMcc();
    }

    String getMNC_CELL() {
        return servingCell == null ? T_StaticDefaultValues.getDefaultTestNotPerformedCodeString() : servingCell.getMnc();
    }

    String getCellBands() {
        return servingCell == null ? T_StaticDefaultValues.getDefaultEmptyArrayString() : servingCell.getCellBands();
    }

    String getPlmnList() {
        return servingCell == null ? T_StaticDefaultValues.getDefaultEmptyArrayString() : servingCell.getPlmnList();
    }

    int getCellConnectionStatus() {
        // Uses the status enum's own NOT_PERFORMED value, not the numeric not-performed code of
        // the other getters.
        return servingCell == null ? TUEnums.CELL_CONNECTION_STATUS.NOT_PERFORMED.getValue() : servingCell.getCellConnectionStatus();
    }

    int getNrBearer() {
        return nrBearer;
    }
}
