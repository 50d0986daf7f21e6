/*
 * Holds one observed cell's identity and radio measurements, normalising each value on the way in.
 * The constructor fixes the identity fields and checks cid, lac and mnc against the cell type,
 * then setters fill in the remaining values one at a time. Most fields start at a not-performed
 * code, and most setters replace input their validator rejects with an error code. That lets a
 * reader tell a value that was never set from one that was set but invalid. Getters return stored
 * values unchanged, and the static range checks at the end back several setters.
 */
package com.raltatia.sdk.framework;

import android.os.Build;

import java.util.Set;

final class TUVisibleCellInfo {
    //
    // Int In Object - Cell info
    //

    private final TUEnums.NETWORK_CLASS cellType;
    private final int registrationStatus;
    private final long cid;
    private final int lac;
    private final String mcc;
    private final String mnc;

    private int pci = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int rfcn = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int bsic = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int psc = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int bandwidth = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int cpid = T_StaticDefaultValues.getDefaultTestNotPerformedCode();

    //
    // SignalStrength Object - Signal Strength
    //
    private int signalStrength = T_StaticDefaultValues.getDefaultErrorCode();
    private int asu = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int level = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int evdoSNR = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int ecio = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int gsmBER = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int ecno = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int cqi = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int ta = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int rsrp = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int rsrq = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int rssnr = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int csiRsrp = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int csiRsrq = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int csiSinr = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int ssRsrp = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int ssRsrq = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int ssSinr = T_StaticDefaultValues.getDefaultTestNotPerformedCode();

    //
    // Strings
    //
    private String cellBands = T_StaticDefaultValues.getDefaultEmptyArrayString();
    /**
     * String fields hold a serialised array and start at the empty-array default; setCellBands and
     * setPlmnList convert their input through TUUtilityFunctions.
     */
    private String plmnList = T_StaticDefaultValues.getDefaultEmptyArrayString();

    //
    // UMTS
    //
    private int rscp = T_StaticDefaultValues.getDefaultTestNotPerformedCode();

    // CSG and CQI
    private int csgIdentity = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * Starts at the not-performed value; setCsgRestriction can only move it to restricted or not
     * restricted.
     */
    private int csgRestriction = TUEnums.CSG_RESTRICTION.CSG_NOT_PERFORMED.getValue();
    private String csgHnbName = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private int cqiTableIndex = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int csiCqiTableIndex = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private String csiCqiReport = T_StaticDefaultValues.getDefaultEmptyArrayString();

    // Connection status
    private int cellConnectionStatus = TUEnums.CELL_CONNECTION_STATUS.NOT_PERFORMED.getValue();

    /**
     * cellType is assigned first because validating cid, lac and mnc reads it. An mcc or mnc that
     * fails its check is stored as the default error string instead of being rejected.
     */
    public TUVisibleCellInfo(final TUEnums.NETWORK_CLASS cellType,
                             final long cid,
                             final int lac,
                             final String mcc,
                             final String mnc,
                             final int registrationStatus) {
        this.cellType = cellType;
        this.cid = TU_Cell_Tower.validateCIDRange(cid, this.cellType);
        this.lac = TU_Cell_Tower.validateLACRange(lac, this.cellType);
        this.mcc = TU_Cell_Tower.isValidMCCString(mcc) ? mcc : T_StaticDefaultValues.getDefaultErrorCodeString();
        this.mnc = TU_Cell_Tower.isValidMNCString(mnc, this.cellType) ? mnc : T_StaticDefaultValues.getDefaultErrorCodeString();
        this.registrationStatus = registrationStatus;
    }

    // Setters
    public void setAsu(int asu) {
        // As in most setters below, a value the validator rejects is stored as the default error
        // code, not left at the not-performed default.
        this.asu = TUSignalStrength.isValidAsu(asu) ? asu : T_StaticDefaultValues.getDefaultErrorCode();
    }

    public void setBandwidth(int bandwidth) {
        // Integer.MAX_VALUE, the platform's marker for an unavailable value, becomes the error
        // code. Any other value, negative ones included, is stored as given.
        this.bandwidth = bandwidth == Integer.MAX_VALUE ? T_StaticDefaultValues.getDefaultErrorCode() : bandwidth;
    }

    public void setBsic(int bsic) {
        this.bsic = isValidBsic(bsic) ? bsic : T_StaticDefaultValues.getDefaultErrorCode();
    }

    public void setCellBands(int[] cellBands) {
        this.cellBands = TUUtilityFunctions.getArrayAsString(cellBands);
    }

    public void setCellConnectionStatus(int cellConnectionStatus) {
        // Stored without validation, as are csiCqiReport and evdoSNR.
        this.cellConnectionStatus = cellConnectionStatus;
    }

    public void setCpid(int cpid) {
        this.cpid = isValidCpid(cpid) ? cpid  : T_StaticDefaultValues.getDefaultErrorCode();
    }

    public void setCqi(int cqi) {
        this.cqi = TUSignalStrength.isValidCqi(cqi) ? cqi : T_StaticDefaultValues.getDefaultErrorCode();
    }

    public void setCqiTableIndex(int cqiTableIndex) {
        // Table indexes go through the shared signal-strength sanitiser instead of a range check.
        this.cqiTableIndex = TUUtilityFunctions.sanitizeSignalStrengthValues(cqiTableIndex);
    }

    public void setCsgHnbName(String csgHnbName) {
        // Null and empty names both become the default error string, so this setter never stores
        // null or an empty string.
        if(csgHnbName == null || csgHnbName.length() == 0){
            this.csgHnbName = T_StaticDefaultValues.getDefaultErrorCodeString();
        }else{
            this.csgHnbName = csgHnbName;
        }
    }

    public void setCsgIdentity(int csgIdentity) {
        // Accepts 0 through 134217727 inclusive. For example, 134217728 or -1 is stored as the
        // error code.
        if(csgIdentity < 0 || csgIdentity > 134217727){
            this.csgIdentity = T_StaticDefaultValues.getDefaultErrorCode();
        }else{
            this.csgIdentity = csgIdentity;
        }
    }

    public void setCsgRestriction(boolean csgRestriction) {
        // A boolean can only express restricted or not restricted, so the not-performed value is
        // never set here.
        this.csgRestriction = csgRestriction ? TUEnums.CSG_RESTRICTION.CSG_RESTRICTED.getValue()
                : TUEnums.CSG_RESTRICTION.CSG_NOT_RESTRICTED.getValue();
    }

    public void setCsiCqiReport(String csiCqiReport) {
        // Stored as given, so a null report replaces the empty-array default with null.
        this.csiCqiReport = csiCqiReport;
    }

    public void setCsiCqiTableIndex(int csiCqiTableIndex) {
        this.csiCqiTableIndex = TUUtilityFunctions.sanitizeSignalStrengthValues(csiCqiTableIndex);
    }

    public void setCsiRsrp(int csiRsrp) {
        this.csiRsrp = TUSignalStrength.isValidCsiRsrp(csiRsrp) ? csiRsrp : T_StaticDefaultValues.getDefaultErrorCode();
    }

    public void setCsiRsrq(int csiRsrq) {
        // Checked with the same validator that setRsrq uses.
        this.csiRsrq = TUSignalStrength.isValidRsrq(csiRsrq) ? csiRsrq : T_StaticDefaultValues.getDefaultErrorCode();
    }

    public void setCsiSinr(int csiSinr) {
        this.csiSinr = TUSignalStrength.isValidCsiSinr(csiSinr) ? csiSinr : T_StaticDefaultValues.getDefaultErrorCode();
    }

    public void setEcio(int ecio) {
        this.ecio = TUSignalStrength.isValidEcio(ecio) ? ecio : T_StaticDefaultValues.getDefaultErrorCode();
    }

    public void setEcno(int ecno) {
        this.ecno = TUSignalStrength.isValidEcno(ecno) ? ecno : T_StaticDefaultValues.getDefaultErrorCode();
    }

    public void setEvdoSNR(int evdoSNR){
        this.evdoSNR = evdoSNR;
    }

    public void setGsmBER(int gsmBER) {
        this.gsmBER = TUConnectionInformation.isGsmBerValid(gsmBER) ? gsmBER : T_StaticDefaultValues.getDefaultErrorCode();
    }

    public void setLevel(int level) {
        // Unlike the other checked setters, an out-of-range level becomes 0 rather than the error
        // code. For example, 7 and -1 both store 0, while 0 through 4 are kept.
        this.level = (level < 0 || level > 4) ? 0 : level;
    }

    public void setPci(int pci, TUEnums.NETWORK_CLASS cellType) {
        // The range comes from the cellType argument, not the stored field, so the caller decides
        // which PCI limit applies.
        this.pci = isValidPci(pci, cellType) ? pci : T_StaticDefaultValues.getDefaultErrorCode();
    }

    public void setPlmnList(Set<String> plmnList) {
        this.plmnList = TUUtilityFunctions.getSetAsArrayString(plmnList);
    }

    public void setPsc(int psc) {
        this.psc = isValidPsc(psc) ? psc : T_StaticDefaultValues.getDefaultErrorCode();
    }

    public void setRfcn(int rfcn) {
        // Same Integer.MAX_VALUE rule as setBandwidth.
        this.rfcn = rfcn == (Integer.MAX_VALUE) ? T_StaticDefaultValues.getDefaultErrorCode() : rfcn;
    }

    public void setRscp(int rscp) {
        this.rscp = TUSignalStrength.isValidRscp(rscp) ? rscp : T_StaticDefaultValues.getDefaultErrorCode();
    }

    public void setRsrp(int rsrp) {
        this.rsrp = TUSignalStrength.isValidRsrp(rsrp) ? rsrp : T_StaticDefaultValues.getDefaultErrorCode();
    }

    public void setRsrq(int rsrq) {
        this.rsrq = TUSignalStrength.isValidRsrq(rsrq) ? rsrq : T_StaticDefaultValues.getDefaultErrorCode();
    }

    public void setRssnr(int rssnr) {
        // When Build.HARDWARE, lower-cased, contains the checked substring, the input is ignored
        // and the error code is stored. Elsewhere the usual validator applies.
        if (!Build.HARDWARE.toLowerCase().contains("exynos")) {
            this.rssnr = TUSignalStrength.isValidRssnr(rssnr) ? rssnr : T_StaticDefaultValues.getDefaultErrorCode();
        } else {
            this.rssnr = T_StaticDefaultValues.getDefaultErrorCode();
        }
    }

    public void setSignalStrength(int signalStrength) {
        // signalStrength starts at the error code rather than not-performed, and an invalid dBm
        // reading puts it back there.
        this.signalStrength = TUSignalStrength.isValidDbm(signalStrength) ? signalStrength : T_StaticDefaultValues.getDefaultErrorCode();
    }

    public void setSsRsrp(int ssRsrp) {
        this.ssRsrp = TUSignalStrength.isValidSsRsrp(ssRsrp) ? ssRsrp : T_StaticDefaultValues.getDefaultErrorCode();
    }

    public void setSsRsrq(int ssRsrq) {
        this.ssRsrq = TUSignalStrength.isValidSsRsrq(ssRsrq) ? ssRsrq : T_StaticDefaultValues.getDefaultErrorCode();
    }

    public void setSsSinr(int ssSinr) {
        this.ssSinr = TUSignalStrength.isValidSsSinr(ssSinr) ? ssSinr : T_StaticDefaultValues.getDefaultErrorCode();
    }

    public void setTa(int ta, TUEnums.NETWORK_CLASS cellType) {
        // Like setPci, the check uses the cellType argument rather than the stored type.
        this.ta = TUSignalStrength.isValidTa(ta, cellType) ? ta : T_StaticDefaultValues.getDefaultErrorCode();
    }

    // Getters
    public int getAsu() {
        return asu;
    }

    public int getBandwidth() {
        return bandwidth;
    }

    public int getBsic() {
        return bsic;
    }

    public String getCellBands() {
        return cellBands;
    }

    public int getCellConnectionStatus() {
        return cellConnectionStatus;
    }

    public int getCellType() {
        // Returns the enum's numeric id, not the enum constant.
        return cellType.getId();
    }

    public long getCid() {
        return cid;
    }

    public int getCpid() {
        return cpid;
    }

    public int getCqi() {
        return cqi;
    }

    public int getCqiTableIndex() {
        return cqiTableIndex;
    }

    public String getCsgHnbName() {
        return csgHnbName;
    }

    public int getCsgIdentity() {
        return csgIdentity;
    }

    public int getCsgRestriction() {
        return csgRestriction;
    }

    public String getCsiCqiReport() {
        return csiCqiReport;
    }

    public int getCsiCqiTableIndex() {
        return csiCqiTableIndex;
    }

    public int getCsiRsrp() {
        return csiRsrp;
    }

    public int getCsiRsrq() {
        return csiRsrq;
    }

    public int getCsiSinr() {
        return csiSinr;
    }

    public int getEcio() {
        return ecio;
    }

    public int getEcno() {
        return ecno;
    }

    public int getEvdoSNR(){
        return evdoSNR;
    }

    public int getGsmBER() {
        return gsmBER;
    }

    public int getLac() {
        return lac;
    }

    public int getLevel() {
        return this.level;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public int getPci() {
        return pci;
    }

    public String getPlmnList() {
        return plmnList;
    }

    public int getPsc() {
        return psc;
    }

    public int getRegistrationStatus() {
        return registrationStatus;
    }

    public int getRfcn() {
        return rfcn;
    }

    public int getRscp() {
        return rscp;
    }

    public int getRsrp() {
        return rsrp;
    }

    public int getRsrq() {
        return rsrq;
    }

    public int getRssnr() {
        return rssnr;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public int getSsRsrp() {
        return ssRsrp;
    }

    public int getSsRsrq() {
        return ssRsrq;
    }

    public int getSsSinr() {
        return ssSinr;
    }

    public int getTa() {
        return ta;
    }

    public static boolean isValidPci(int pci, TUEnums.NETWORK_CLASS cellType) {
        // _4G accepts 0 to 503 and any other class 0 to 1007. For example, pci 700 is rejected for
        // _4G and kept otherwise. Identity comparison is exact for enum constants.
        if (cellType == (TUEnums.NETWORK_CLASS._4G)) {
            return pci >= 0 && pci <= 503;
        } else {
            return pci >= 0 && pci <= 1007;
        }
    }

    /**
     * These checks are inclusive at both ends and reject negatives: psc 0 to 511, cpid 0 to 127,
     * bsic 0 to 63. setPsc, setCpid and setBsic store the error code for anything outside these
     * ranges.
     */
    public static boolean isValidPsc(int psc) {
        return psc >= 0 && psc <= 511;
    }

    public static boolean isValidCpid(int cpid) {
        return cpid >= 0 && cpid <= 127;
    }

    public static boolean isValidBsic(int bsic) {
        return bsic >= 0 && bsic <= 63;
    }

}
