/*
 * Static helpers that query TelephonyManager and ConnectivityManager and turn their answers into
 * the SDK's strings, codes and cell objects, with API-level checks choosing which platform calls
 * exist. The main path is a cell scan: getAllCellInfo gives the list and getCellTowerInfo walks
 * it. For each cell, getVisibleCellInfo converts it and getNetworkClass gives its generation. The
 * serving cell, its class and the NR bearer then go into one TU_Cell_Tower. The other helpers each
 * answer one question on their own, and no state is shared.
 */
package com.raltatia.sdk.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.ClosedSubscriberGroupInfo;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;

/**
 * Reads the SIM, the registered network, the visible cells and the active connection from the
 * system services. A lookup that fails gives the SDK's error or not-performed code instead of
 * throwing.
 */
final class TUConnectionInformation {

    private static final String TAG = "TUConnectionInformation";

    private TUConnectionInformation() {
    }

    /**
     * Splits an operator numeric such as "310260" into MCC (the first three digits) and MNC.
     */
    private static String[] splitMccMnc(String operatorNumeric) {
        // Five digits is the shortest operator numeric, three for the MCC and two for the MNC;
        // shorter text or null gives the error code for both halves.
        if (operatorNumeric == null || operatorNumeric.length() < 5) {
            return new String[]{T_StaticDefaultValues.getDefaultErrorCodeString(), T_StaticDefaultValues.getDefaultErrorCodeString()};
        }
        // Everything after the MCC is the MNC, so both lengths are kept whole: "23410" gives 234
        // and 10, "310260" gives 310 and 260.
        return new String[]{operatorNumeric.substring(0, 3), operatorNumeric.substring(3)};
    }

    private static String valueOrError(CharSequence value) {
        // Null and empty text both become the error string, so callers never see an empty name.
        return value == null || value.length() == 0 ? T_StaticDefaultValues.getDefaultErrorCodeString() : value.toString();
    }

    static String[] getSIMMCCandMNC(Context context, TelephonyManager tm) {
        // A null manager takes the same too-short path and gives two error codes.
        return splitMccMnc(tm == null ? null : tm.getSimOperator());
    }

    static String getSIMServiceProvider(TelephonyManager tm) {
        return valueOrError(tm == null ? null : tm.getSimOperatorName());
    }

    /**
     * The SIM's carrier id, or its specific carrier id (an MVNO's own id), where the API level
     * has it.
     */
    static int getCarrierId(TelephonyManager tm, boolean specific, int minApiLevel) {
        // The caller passes the API level, so one method serves both ids with their different
        // minimums; a device below that level gets not-performed, not error.
        if (tm == null || Build.VERSION.SDK_INT < minApiLevel) {
            return T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        }
        try {
            return specific ? tm.getSimSpecificCarrierId() : tm.getSimCarrierId();
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Ex getting carrier id.", e);
            return T_StaticDefaultValues.getDefaultErrorCode();
        }
    }

    static String getSpecificCarrierName(TelephonyManager tm) {
        // getSimSpecificCarrierIdName exists from API 29, so older devices report not performed.
        if (tm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        }
        try {
            return valueOrError(tm.getSimSpecificCarrierIdName());
        } catch (Exception e) {
            return T_StaticDefaultValues.getDefaultErrorCodeString();
        }
    }

    @SuppressLint("MissingPermission")
    static String getGroupIdLevel1(TelephonyManager tm, boolean hasReadPhonePermission) {
        // Without phone permission, getGroupIdLevel1 would throw a SecurityException, so the call
        // is skipped and reported as not performed.
        if (tm == null || !hasReadPhonePermission) {
            return T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        }
        try {
            return getValidGroupIdLevel1(tm.getGroupIdLevel1());
        } catch (Exception e) {
            return T_StaticDefaultValues.getDefaultErrorCodeString();
        }
    }

    /**
     * GID1 is a string of hex digits; anything else gives the error code.
     */
    static String getValidGroupIdLevel1(String groupIdLevel1) {
        // matches tests the whole string, and + needs at least one digit, so "0A1f" passes, while
        // an empty string or "12G4" gives the error code.
        return groupIdLevel1 != null && groupIdLevel1.matches("[0-9a-fA-F]+") ? groupIdLevel1 : T_StaticDefaultValues.getDefaultErrorCodeString();
    }

    /**
     * The GSM bit error rate is a RXQUAL class, 0 to 7.
     */
    static boolean isGsmBerValid(int ber) {
        // Any value outside 0 to 7, such as 99 or an unavailable marker, is rejected.
        return ber >= 0 && ber <= 7;
    }

    /**
     * The data network type. From API 30 it needs phone permission, and without it the type is
     * unknown.
     */
    @SuppressLint("MissingPermission")
    static int getNetworkType(Context context, TelephonyManager tm) {
        try {
            // With permission, API 24 and later use getDataNetworkType; older devices lack it and
            // use getNetworkType.
            if (TUUtilityFunctions.checkPhonePermissionAvailability(context)) {
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? tm.getDataNetworkType() : tm.getNetworkType();
            }
            // Before API 30, getNetworkType answers without the permission, so the type is still
            // read.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                return tm.getNetworkType();
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Ex getting network type.", e);
        }
        // Reached when the permission is missing on API 30 or later, or when any call throws, for
        // example on a null manager.
        return TelephonyManager.NETWORK_TYPE_UNKNOWN;
    }

    static String getCurrentServiceProvider(TelephonyManager tm) {
        return valueOrError(tm.getNetworkOperatorName());
    }

    /**
     * Types not listed, including NETWORK_TYPE_UNKNOWN, give UNKNOWN, which mobileTechSanityCheck
     * can later refine from the serving cell's class.
     */
    static TUConnectionTechnology getMobileTechnology(int networkType) {
        switch (networkType) {
            // GPRS and EDGE are GSM data bearers, so they report as GSM.
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TUConnectionTechnology.GSM;
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return TUConnectionTechnology.CDMA;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return TUConnectionTechnology.EVDO;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return TUConnectionTechnology.UMTS;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return TUConnectionTechnology.HSPA;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return TUConnectionTechnology.TD_SCDMA;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return TUConnectionTechnology.LTE;
            case TelephonyManager.NETWORK_TYPE_NR:
                return TUConnectionTechnology.NR;
            // IWLAN is cellular service carried over Wi-Fi and keeps its own value.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return TUConnectionTechnology.IWLAN;
            default:
                return TUConnectionTechnology.UNKNOWN;
        }
    }

    /**
     * MCC and MNC of the registered network; on a multi-SIM device, of the data SIM's network.
     */
    static String[] getCurrentMCCandMNC(TelephonyManager tm, boolean advancedLocationPermission, TUConnectionTechnology technology, boolean isDualSim, TU_SIM_Config dataSim) {
        try {
            // Starts from the given manager, so a single-SIM device, missing data-SIM information
            // or an API level below 24 all read the default subscription's network.
            TelephonyManager manager = tm;
            // A negative subscription id means none is known, so the given manager is kept.
            if (isDualSim && dataSim != null && dataSim.getSubId() >= 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // createForSubscriptionId, from API 24, returns a manager bound to the data SIM,
                // so the operator read is that SIM's registered network.
                manager = tm.createForSubscriptionId(dataSim.getSubId());
            }
            // getNetworkOperator can be empty when the device is not registered; splitMccMnc turns
            // that into two error codes.
            return splitMccMnc(manager.getNetworkOperator());
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Ex getting network mcc/mnc.", e);
            // A thrown call, such as one on a null tm, also gives two error codes.
            return splitMccMnc(null);
        }
    }

    @SuppressLint("MissingPermission")
    static List<CellInfo> getAllCellInfo(Context context, TelephonyManager tm) {
        try {
            // The scan needs location permission; a SecurityException is caught and gives null,
            // and the platform can also return null or an empty list, so callers must handle both.
            return tm.getAllCellInfo();
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Ex getting cell info.", e);
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    static TUServiceState getServiceStateData(Context context) {
        // getServiceState exists from API 26, so older devices get null here, not an error code.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        try {
            ServiceState serviceState = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getServiceState();
            // getCellTowerInfo later reads the wrapped ServiceState back through getServiceState
            // to get cell bandwidths.
            return serviceState == null ? null : new TUServiceState(serviceState);
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Ex getting service state.", e);
            return null;
        }
    }

    /**
     * Picks the serving cell among the scanned cells: the registered one, or on a multi-SIM device
     * the registered one of the data network's operator. An NR cell in secondary service beside a
     * serving LTE cell is a non-standalone NR bearer. The result is never null.
     */
    static TU_Cell_Tower getCellTowerInfo(List<CellInfo> allCellInfo, TelephonyManager tm, TUServiceState serviceState,
                                          boolean advancedLocationPermission, String mcc, String mnc,
                                          TUConnectionTechnology technology, int slotId, int slotCount) {
        // Both values go through validateMccMncFormat first; the validated forms are the ones
        // compared with each cell and stored in the result.
        mcc = TUUtilityFunctions.validateMccMncFormat(mcc);
        mnc = TUUtilityFunctions.validateMccMncFormat(mnc);
        // Stays null when the list is null or empty, or when no registered cell converts.
        TUVisibleCellInfo servingCell = null;
        TUEnums.NETWORK_CLASS cellType = TUEnums.NETWORK_CLASS.UNKNOWN;
        boolean nrSecondaryServing = false;
        if (allCellInfo != null) {
            for (CellInfo cellInfo : allCellInfo) {
                // Only registered cells are candidates; an unregistered cell can at most set the
                // secondary NR flag.
                if (cellInfo.isRegistered()) {
                    TUVisibleCellInfo cell = getVisibleCellInfo(cellInfo);
                    // The first convertible cell is taken. On a device with more than one slot, a
                    // later registered cell whose MCC and MNC equal the validated ones replaces
                    // it, so the last such cell wins. For example, with registered cells of
                    // networks A then B, and B matching, B is served. With one slot, the first
                    // registered cell always stays.
                    if (cell != null && (servingCell == null
                            || (slotCount > 1 && mcc.equals(cell.getMcc()) && mnc.equals(cell.getMnc())))) {
                        servingCell = cell;
                        // Taken from the same cell, so cellType always belongs to servingCell.
                        cellType = getNetworkClass(cellInfo);
                    }
                } else if (getNetworkClass(cellInfo) == TUEnums.NETWORK_CLASS._5G
                        && cellInfo.getCellConnectionStatus() == CellInfo.CONNECTION_SECONDARY_SERVING) {
                    // Set by any unregistered NR cell in secondary service, whatever its operator,
                    // and the loop keeps scanning, so the order of the cells does not matter.
                    nrSecondaryServing = true;
                }
            }
        }
        // Stays not performed when no serving cell was found.
        int nrBearer = TUEnums.NR_BEARER.NOT_PERFORMED.getValue();
        // A registered NR cell means standalone, whatever the secondary flag says.
        if (cellType == TUEnums.NETWORK_CLASS._5G) {
            nrBearer = TUEnums.NR_BEARER.SA.getValue();
        } else if (servingCell != null) {
            // Example: a serving LTE cell plus a secondary NR cell gives NSA, while a serving LTE
            // cell alone, or a 3G serving cell even beside a secondary NR cell, gives NONE.
            nrBearer = cellType == TUEnums.NETWORK_CLASS._4G && nrSecondaryServing ? TUEnums.NR_BEARER.NSA.getValue() : TUEnums.NR_BEARER.NONE.getValue();
        }
        // Cells that do not report a bandwidth take the primary one of the service state.
        if (servingCell != null && servingCell.getBandwidth() < 0 && serviceState != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // getCellBandwidths, from API 28, lists bandwidths in kHz with the primary first; an
            // empty array leaves the cell as it was.
            int[] bandwidths = serviceState.getServiceState().getCellBandwidths();
            if (bandwidths.length > 0) {
                servingCell.setBandwidth(bandwidths[0]);
            }
        }
        // The validated mcc and mnc are stored, not the serving cell's own, so on a multi-SIM
        // device with no matching cell they can differ from that cell.
        return new TU_Cell_Tower(mcc, mnc, servingCell, cellType, nrBearer);
    }

    /**
     * Generation from the CellInfo subclass: CDMA counts as 3G together with WCDMA and TD-SCDMA.
     * The NR and TD-SCDMA classes exist from API 29, so they are tested only after the version
     * check, and on older devices those cells fall to UNKNOWN.
     */
    private static TUEnums.NETWORK_CLASS getNetworkClass(CellInfo cellInfo) {
        if (cellInfo instanceof CellInfoLte) {
            return TUEnums.NETWORK_CLASS._4G;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cellInfo instanceof CellInfoNr) {
            return TUEnums.NETWORK_CLASS._5G;
        } else if (cellInfo instanceof CellInfoWcdma || cellInfo instanceof CellInfoCdma
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cellInfo instanceof CellInfoTdscdma)) {
            return TUEnums.NETWORK_CLASS._3G;
        } else if (cellInfo instanceof CellInfoGsm) {
            return TUEnums.NETWORK_CLASS._2G;
        }
        return TUEnums.NETWORK_CLASS.UNKNOWN;
    }

    /**
     * One scanned cell with its identity and signal, each value checked by TUVisibleCellInfo.
     * GSM, UMTS, LTE and NR cells are read, from API 28, where the identities give MCC/MNC strings
     * and the connection status; other cells give null.
     */
    static TUVisibleCellInfo getVisibleCellInfo(CellInfo cellInfo) {
        // Below API 28 every cell gives null, so getCellTowerInfo then finds no serving cell and
        // reports an UNKNOWN class.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        TUEnums.NETWORK_CLASS cellType = getNetworkClass(cellInfo);
        int registrationStatus = cellInfo.isRegistered() ? 1 : 0;
        // Computed once: API 30 adds bands, extra PLMNs, CSG info and Ec/No, and API 31 adds the
        // CQI table index and the NR CQI report.
        boolean apiR = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
        boolean apiS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
        TUVisibleCellInfo cell;
        CellSignalStrength signal;
        // NR is chosen by cellType rather than instanceof, because cellType already includes the
        // API 29 check that must pass before the cast to CellInfoNr.
        if (cellInfo instanceof CellInfoLte) {
            CellIdentityLte identity = ((CellInfoLte) cellInfo).getCellIdentity();
            CellSignalStrengthLte lte = ((CellInfoLte) cellInfo).getCellSignalStrength();
            // getMccString and getMncString can be null, and TUVisibleCellInfo receives them as
            // they are.
            cell = new TUVisibleCellInfo(cellType, identity.getCi(), identity.getTac(), identity.getMccString(), identity.getMncString(), registrationStatus);
            cell.setPci(identity.getPci(), cellType);
            cell.setRfcn(identity.getEarfcn());
            cell.setBandwidth(identity.getBandwidth());
            if (apiR) {
                cell.setCellBands(identity.getBands());
                cell.setPlmnList(identity.getAdditionalPlmns());
                // CSG info is null for a cell outside a closed subscriber group, so its three
                // fields are set only when it is present.
                ClosedSubscriberGroupInfo csg = identity.getClosedSubscriberGroupInfo();
                if (csg != null) {
                    cell.setCsgIdentity(csg.getCsgIdentity());
                    cell.setCsgRestriction(csg.getCsgIndicator());
                    cell.setCsgHnbName(csg.getHomeNodebName());
                }
            }
            cell.setRsrp(lte.getRsrp());
            cell.setRsrq(lte.getRsrq());
            cell.setRssnr(lte.getRssnr());
            cell.setCqi(lte.getCqi());
            if (apiS) {
                cell.setCqiTableIndex(lte.getCqiTableIndex());
            }
            cell.setTa(lte.getTimingAdvance(), cellType);
            signal = lte;
        } else if (cellType == TUEnums.NETWORK_CLASS._5G) {
            // On CellInfoNr both getters return the base types, so each is cast to its NR type.
            CellIdentityNr identity = (CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity();
            CellSignalStrengthNr nr = (CellSignalStrengthNr) ((CellInfoNr) cellInfo).getCellSignalStrength();
            // getNci returns a long, because the NR cell identity is wider than an int.
            cell = new TUVisibleCellInfo(cellType, identity.getNci(), identity.getTac(), identity.getMccString(), identity.getMncString(), registrationStatus);
            cell.setPci(identity.getPci(), cellType);
            cell.setRfcn(identity.getNrarfcn());
            if (apiR) {
                cell.setCellBands(identity.getBands());
                cell.setPlmnList(identity.getAdditionalPlmns());
            }
            // Both CSI and SS measurements are kept, since a modem may report one set and leave
            // the other unavailable.
            cell.setCsiRsrp(nr.getCsiRsrp());
            cell.setCsiRsrq(nr.getCsiRsrq());
            cell.setCsiSinr(nr.getCsiSinr());
            cell.setSsRsrp(nr.getSsRsrp());
            cell.setSsRsrq(nr.getSsRsrq());
            cell.setSsSinr(nr.getSsSinr());
            if (apiS) {
                cell.setCsiCqiTableIndex(nr.getCsiCqiTableIndex());
                // getCsiCqiReport returns a List of Integer, which is turned into an array string
                // for storage.
                cell.setCsiCqiReport(TUUtilityFunctions.getArrayAsArrayString(nr.getCsiCqiReport().toArray()));
            }
            signal = nr;
        } else if (cellInfo instanceof CellInfoWcdma) {
            CellIdentityWcdma identity = ((CellInfoWcdma) cellInfo).getCellIdentity();
            CellSignalStrengthWcdma wcdma = ((CellInfoWcdma) cellInfo).getCellSignalStrength();
            cell = new TUVisibleCellInfo(cellType, identity.getCid(), identity.getLac(), identity.getMccString(), identity.getMncString(), registrationStatus);
            // UMTS identifies its cell by a primary scrambling code in place of a PCI.
            cell.setPsc(identity.getPsc());
            cell.setRfcn(identity.getUarfcn());
            if (apiR) {
                cell.setPlmnList(identity.getAdditionalPlmns());
                // getEcNo exists from API 30, so it sits inside the API gate.
                cell.setEcno(wcdma.getEcNo());
            }
            // For UMTS the reported dBm is the RSCP.
            cell.setRscp(wcdma.getDbm());
            signal = wcdma;
        } else if (cellInfo instanceof CellInfoGsm) {
            CellIdentityGsm identity = ((CellInfoGsm) cellInfo).getCellIdentity();
            CellSignalStrengthGsm gsm = ((CellInfoGsm) cellInfo).getCellSignalStrength();
            cell = new TUVisibleCellInfo(cellType, identity.getCid(), identity.getLac(), identity.getMccString(), identity.getMncString(), registrationStatus);
            cell.setBsic(identity.getBsic());
            cell.setRfcn(identity.getArfcn());
            if (apiR) {
                cell.setPlmnList(identity.getAdditionalPlmns());
            }
            cell.setGsmBER(gsm.getBitErrorRate());
            cell.setTa(gsm.getTimingAdvance(), cellType);
            signal = gsm;
        } else {
            // CDMA and TD-SCDMA cells, and NR cells below API 29, are not converted and give null,
            // so they can never be the serving cell.
            return null;
        }
        // dBm, ASU and the 0 to 4 level come from the common CellSignalStrength base, so they are
        // set once for all four technologies.
        cell.setSignalStrength(signal.getDbm());
        cell.setAsu(signal.getAsuLevel());
        cell.setLevel(signal.getLevel());
        // The platform constant is mapped to the SDK's enum value, so stored values do not depend
        // on the platform's numbering.
        cell.setCellConnectionStatus(getCellConnectionStatus(cellInfo.getCellConnectionStatus()));
        return cell;
    }

    /**
     * Statuses not listed, such as CellInfo.CONNECTION_UNKNOWN, give UNKNOWN.
     */
    private static int getCellConnectionStatus(int connectionStatus) {
        switch (connectionStatus) {
            case CellInfo.CONNECTION_NONE:
                return TUEnums.CELL_CONNECTION_STATUS.NONE.getValue();
            case CellInfo.CONNECTION_PRIMARY_SERVING:
                return TUEnums.CELL_CONNECTION_STATUS.PRIMARY_SERVING.getValue();
            case CellInfo.CONNECTION_SECONDARY_SERVING:
                return TUEnums.CELL_CONNECTION_STATUS.SECONDARY_SERVING.getValue();
            default:
                return TUEnums.CELL_CONNECTION_STATUS.UNKNOWN.getValue();
        }
    }

    /**
     * Needs READ_PRIVILEGED_PHONE_STATE or carrier privileges; without them the list stays empty.
     */
    static String getEquivalentHomePlmns(Context context) {
        // getEquivalentHomePlmns exists from API 31; older devices and any thrown exception both
        // give the empty array string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                List<String> plmns = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getEquivalentHomePlmns();
                return TUUtilityFunctions.getArrayAsArrayString(plmns.toArray());
            } catch (Exception e) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Ex getting equivalent home PLMNs.", e);
            }
        }
        return T_StaticDefaultValues.getDefaultEmptyArrayString();
    }

    /**
     * A technology the network type left unknown is taken from the serving cell's type.
     */
    static int mobileTechSanityCheck(TUEnums.NETWORK_CLASS cellType, int technologyRepNumber) {
        // A known technology is returned unchanged, and only UNKNOWN is refined. Example: network
        // type UNKNOWN with an LTE serving cell gives LTE's number.
        if (technologyRepNumber != TUConnectionTechnology.UNKNOWN.getRepNumber()) {
            return technologyRepNumber;
        }
        if (cellType == TUEnums.NETWORK_CLASS._2G) {
            return TUConnectionTechnology.GSM.getRepNumber();
        } else if (cellType == TUEnums.NETWORK_CLASS._3G) {
            // Every 3G cell, CDMA included, maps to UMTS.
            return TUConnectionTechnology.UMTS.getRepNumber();
        } else if (cellType == TUEnums.NETWORK_CLASS._4G) {
            return TUConnectionTechnology.LTE.getRepNumber();
        } else if (cellType == TUEnums.NETWORK_CLASS._5G) {
            return TUConnectionTechnology.NR.getRepNumber();
        }
        // A cell class of UNKNOWN keeps the UNKNOWN number.
        return technologyRepNumber;
    }

    @SuppressLint("MissingPermission")
    static int getMobileDataAllowed(Context context, TelephonyManager tm) {
        // isDataEnabled exists from API 26, so older devices report not performed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return TUEnums.DATA_CONNECTION_ALLOWED.NOT_PERFORMED.getValue();
        }
        try {
            // Reports the mobile data setting, not whether a data connection is up.
            return tm.isDataEnabled() ? TUEnums.DATA_CONNECTION_ALLOWED.ALLOWED.getValue() : TUEnums.DATA_CONNECTION_ALLOWED.NOT_ALLOWED.getValue();
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Ex getting mobile data state.", e);
            return TUEnums.DATA_CONNECTION_ALLOWED.NOT_PERFORMED.getValue();
        }
    }

    /**
     * The TelephonyManager.DATA_ENABLED_REASON_* values (user, policy, carrier, thermal) for which
     * mobile data is disabled, as an array string.
     */
    @SuppressLint("MissingPermission")
    static String getMobileDataDisabledReasons(Context context, TelephonyManager tm) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return T_StaticDefaultValues.getDefaultEmptyArrayString();
        }
        // The loop covers four consecutive reason constants, user through thermal, so the count
        // never passes the array's four slots.
        int[] disabled = new int[4];
        int count = 0;
        try {
            for (int reason = TelephonyManager.DATA_ENABLED_REASON_USER; reason <= TelephonyManager.DATA_ENABLED_REASON_THERMAL; reason++) {
                if (!tm.isDataEnabledForReason(reason)) {
                    // Collected in loop order, so with user and thermal data off the result holds
                    // those two reason values in that order.
                    disabled[count++] = reason;
                }
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Ex getting data disabled reasons.", e);
            // Any failure, such as a missing permission, drops the partial results and gives the
            // error string instead of a list.
            return T_StaticDefaultValues.getDefaultErrorCodeString();
        }
        // copyOf trims the array to the reasons found, so with none disabled it is empty.
        return TUUtilityFunctions.getArrayAsString(Arrays.copyOf(disabled, count));
    }

    /**
     * Reading the preferred network mode needs READ_PRIVILEGED_PHONE_STATE, which only system apps
     * hold, so it is reported as not performed.
     */
    static int getPreferredNetworkMode(Context context) {
        return TUEnums.PREFERRED_NETWORK_MODE.NOT_PERFORMED.getValue();
    }

    /**
     * The kind of the active network, from its transports.
     */
    static TUConnectivityState getConnectivityState(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Missing capabilities count as not connected.
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (capabilities == null) {
                return TUConnectivityState.NOT_CONNECTED;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return TUConnectivityState.WIFI;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return TUConnectivityState.MOBILE;
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Ex getting connectivity state.", e);
        }
        // Reached for other transports, such as Ethernet or Bluetooth, and after any exception.
        return TUConnectivityState.UNKNOWN;
    }
}
