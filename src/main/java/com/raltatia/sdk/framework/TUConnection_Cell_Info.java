package com.raltatia.sdk.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Snapshot of the serving cell taken once, in the constructor. Every field starts at a "not
 * performed" or empty-array default, and a field keeps that default if its lookup is never
 * reached.
 */
class TUConnection_Cell_Info extends TUConnection_Info {

    private static final String TAG = "TUConnection_Cell_Info";

    private String SP, PLMN_LIST, EQ_PLMN_LIST,
            CELL_BANDS,
            MOBILE_DATA_DISABLED_REASONS, MCC_CELL, MNC_CELL,
            MNC, MCC;

    private int PCI, BSIC, BANDWIDTH;
    private int MOBILE_DATA_ALLOWED;
    private int CELL_CONNECTION_STATUS_2;
    private int NR_BEARER_2;
    private int PREFERRED_NETWORK_MODE_2;
    private int LAC;
    private int PSC;
    private int CPID;
    private int CELL_CHANNEL;
    private TUEnums.NETWORK_CLASS CELL_TYPE;
    private long CID;
    private int TECH;


    public long getCID() {
        return CID;
    }

    public int getLAC() {
        return LAC;
    }

    public int getPCI() {
        return PCI;
    }

    /**
     * Returns the mobile country code.
     */
    public String getMCC() {
        return MCC;
    }

    /**
     * Returns the mobile network code.
     */
    public String getMNC() {
        return MNC;
    }

    public String getSP() {
        return SP;
    }

    /**
     * Returns the mobile technology the device currently uses, as a TUConnectionTechnology rep number.
     */
    public int getTECH() {
        return TECH;
    }

    /**
     * Returns the radio frequency channel number of the cell.
     */
    public int getCELL_CHANNEL() {
        return CELL_CHANNEL;
    }

    /**
     * BASE STATION IDENTITY CODE:
     * Code given to channels allocated to GSM carriers in order to avoid overlap with neighbouring cells.
     */
    public int getBSIC() {
        return BSIC;
    }

    public int getBandwidth() {
        return BANDWIDTH;
    }

    public int getPSC() {
        return PSC;
    }

    public int getCPID() {
        return CPID;
    }

    /**
     * The type of the serving cell.
     * This will often differ from the type of cell predicted by the "TECH" field.
     *
     * @return TUEnums.NETWORK_CLASS id as int
     */
    public int getCellType() {
        return CELL_TYPE.getId();
    }

    /**
     * Returns the mobile country code, found by the phone's cell tower information.
     */
    public String getMCC_CELL() {
        return MCC_CELL;
    }

    /**
     * Returns the mobile network code, found by the phone's cell tower information.
     */
    public String getMNC_CELL() {
        return MNC_CELL;
    }

    /**
     * Returns a list of bands used by cells on this network.
     */
    public String getCELL_BANDS() {
        return CELL_BANDS;
    }

    /**
     * Returns a list of MCCs + MNCs used on this PLMN.
     */
    public String getPLMN_LIST() {
        return PLMN_LIST;
    }

    /**
     * Returns a list of equivalent home PLMNs used by the device.
     */
    public String getEqPlmnList() {
        return EQ_PLMN_LIST;
    }

    public int getMobileDataAllowed() {
        return MOBILE_DATA_ALLOWED;
    }

    public String getMobileDataDisabledReasons() {
        return MOBILE_DATA_DISABLED_REASONS;
    }

    public int getCellConnectionStatus() {
        return CELL_CONNECTION_STATUS_2;
    }

    public int getNRBearer() {
        return NR_BEARER_2;
    }

    public int getPreferredNetworkMode() {
        return PREFERRED_NETWORK_MODE_2;
    }

    @SuppressLint("MissingPermission")
    public TUConnection_Cell_Info(Context _context, long _timestamp,
                                  TUConnectivityState _connectivityState) {
        // The defaults below must be set before any lookup. The early returns and the catch block
        // rely on them, so no getter returns null or zero for an unread field.
        super(_timestamp, _connectivityState, false);

        //The following lines initialise each of the fields in case the cell data cannot be retrieved.
        //Any fields that cannot be populated will be left in this state.

        //Default string values
        SP = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        MCC = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        MNC = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        MCC_CELL = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        MNC_CELL = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();

        //Default empty array strings
        CELL_BANDS = T_StaticDefaultValues.getDefaultEmptyArrayString();
        PLMN_LIST = T_StaticDefaultValues.getDefaultEmptyArrayString();
        EQ_PLMN_LIST = T_StaticDefaultValues.getDefaultEmptyArrayString();
        MOBILE_DATA_DISABLED_REASONS = T_StaticDefaultValues.getDefaultEmptyArrayString();

        //Default integer values
        PCI = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        BSIC = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        BANDWIDTH = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        PSC = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        CPID = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        CELL_CHANNEL = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        CID = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        LAC = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        TECH = TUConnectionTechnology.UNKNOWN.getRepNumber();

        //Default enum values
        CELL_TYPE = TUEnums.NETWORK_CLASS.UNKNOWN;
        MOBILE_DATA_ALLOWED = TUEnums.DATA_CONNECTION_ALLOWED.NOT_PERFORMED.getValue();
        CELL_CONNECTION_STATUS_2 = TUEnums.CELL_CONNECTION_STATUS.NOT_PERFORMED.getValue();
        NR_BEARER_2 = TUEnums.NR_BEARER.NOT_PERFORMED.getValue();
        PREFERRED_NETWORK_MODE_2 = TUEnums.PREFERRED_NETWORK_MODE.NOT_PERFORMED.getValue();

        TelephonyManager mTelephonyManager;
        try {
            mTelephonyManager = TUTelephonyManager.getInstance().getTelephonyManager();
            // A null manager is treated like the exception below: the object keeps all its
            // defaults.
            if(mTelephonyManager == null){
                return;
            }

        } catch(TUTelephonyManagerException e){
            //Telephony manager is not available - TUConnection_Cell_Info will keep its default values.
            return;
        }

        // Any exception from here on is logged and swallowed. Fields assigned before the failing
        // call keep their real values and the rest keep their defaults, so one object may hold a
        // mix of both.
        try {
            boolean advancedLocationPermissionAvailability = TUUtilityFunctions.checkAdvancedLocationPermissionAvailability(_context, true);
            // A device counts as dual SIM only when the slot count is above 1. That choice decides
            // whether the data SIM and its slot are passed on below.
            boolean isDualSimDevice = TUConfiguration.getSlotCount(_context) > 1;

            int network_type = TUConnectionInformation.getNetworkType(_context, mTelephonyManager);

            //Gets SP regardless of permission
            SP = TUConnectionInformation.getCurrentServiceProvider(mTelephonyManager);

            TUConnectionTechnology upied_tech;
            upied_tech = TUConnectionInformation.getMobileTechnology(network_type);

            String[] MMCMNC;
            // On a single-SIM device the data SIM argument is null. The returned array is read at
            // indexes 0 and 1 below.
            MMCMNC = TUConnectionInformation.getCurrentMCCandMNC(mTelephonyManager, advancedLocationPermissionAvailability, upied_tech, isDualSimDevice, isDualSimDevice ? TUConfiguration.getDataSIM(_context) : null);

            List<CellInfo> allCellData = null;

            TUServiceState SSLIST = null;

            // The full cell list and the service state are read only with advanced location
            // permission. Without it, getCellTowerInfo receives null for both.
            if (advancedLocationPermissionAvailability) {
                allCellData = TUConnectionInformation.getAllCellInfo(_context, mTelephonyManager);
                SSLIST = TUConnectionInformation.getServiceStateData(_context);
            }

            //Gets all information on the current cell:
            TU_Cell_Tower tower =
                    TUConnectionInformation.getCellTowerInfo(
                            allCellData, mTelephonyManager,
                            SSLIST, advancedLocationPermissionAvailability,
                            MMCMNC[0], MMCMNC[1], TUConnectionInformation.getMobileTechnology(network_type),
                            isDualSimDevice ? TUConfiguration.getDataSIM(_context).getSlotID() : 0,
                            isDualSimDevice ? TUConfiguration.getSlotCount(_context) : 1

                    );

            CID = tower.getCID();
            LAC = tower.getLAC();
            PCI = tower.getPCI();
            PSC = tower.getPSC();
            CPID = tower.getCPID();
            BANDWIDTH = tower.getBandwidth();
            CELL_CHANNEL = tower.getRFCN();
            BSIC = tower.getBSIC();
            MCC = tower.getMCC();
            MNC = tower.getMNC();
            CELL_TYPE = tower.getCellType();
            MCC_CELL = tower.getMCC_CELL();
            MNC_CELL = tower.getMNC_CELL();
            CELL_BANDS = tower.getCellBands();
            PLMN_LIST = tower.getPlmnList();
            // Unlike its neighbours, this value comes straight from the context and not from the
            // tower.
            EQ_PLMN_LIST = TUConnectionInformation.getEquivalentHomePlmns(_context);
            // TECH is not taken directly from the network type. It is checked against the cell
            // type read just above, so CELL_TYPE must be assigned before this line.
            TECH = TUConnectionInformation.mobileTechSanityCheck(CELL_TYPE, TUConnectionInformation.getMobileTechnology(network_type).getRepNumber());

            MOBILE_DATA_ALLOWED = TUConnectionInformation.getMobileDataAllowed(_context, mTelephonyManager);
            // Disabled reasons are looked up only when data is reported as not allowed. In every
            // other case they stay as the empty-array default.
            if (MOBILE_DATA_ALLOWED == TUEnums.DATA_CONNECTION_ALLOWED.NOT_ALLOWED.getValue()) {
                MOBILE_DATA_DISABLED_REASONS = TUConnectionInformation.getMobileDataDisabledReasons(_context, mTelephonyManager);
            }

            CELL_CONNECTION_STATUS_2 = tower.getCellConnectionStatus();
            PREFERRED_NETWORK_MODE_2 = TUConnectionInformation.getPreferredNetworkMode(_context);
            NR_BEARER_2 = tower.getNrBearer();

        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Could not retrieve cell info when creating TUCell_Connection_Info object", e);
        }

    }

}
