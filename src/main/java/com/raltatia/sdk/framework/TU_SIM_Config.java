package com.raltatia.sdk.framework;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Every field starts at the not-performed default. Constructors overwrite only what they manage to
 * read, and a lookup that fails sets the error code.
 */
class TU_SIM_Config {
    private static final String TAG = "TU_SIM_Config";

    private int slotID = -1;
    private String mcc = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private String mnc = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private String serviceProvider = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private int carrierId = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int specificCarrierId = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private String specificCarrierName = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private String groupIdLevel1 = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private String apn = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    /**
     * A compile-time constant is inlined, so it is also valid on API levels that lack it.
     */
    @SuppressLint("InlinedApi")
    private int subId = SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    private boolean hasReadPhonePermission = false;
    private int simState = TelephonyManager.SIM_STATE_UNKNOWN;
    private int simServiceType = 0;
    private int dataRoaming = -1;
    private int simType = SIM_TYPE.SIM_TYPE_UNKNOWN.getValue();

    /**
     * Order matters: the first non-empty result wins, so later names are used only when earlier
     * ones are missing or empty.
     */
    private static final String[] MCCMNCmethods = new String[]{"getSimOperatorNumericForPhone", "getSimOperator", "getSimOperatorNumeric"};
    private static final String[] SIMSPMethods = new String[]{"getSimOperatorNameForPhone", "getSimOperatorNameForSubscription"};

    /**
     * The int values, not the names, are what toArrayString writes, so renumbering changes the
     * output.
     */
    public enum SIM_TYPE{
        SIM_TYPE_UNKNOWN(0),
        SIM_TYPE_NOT_PERFORMED(1),
        SIM_TYPE_ERROR(2),
        SIM_TYPE_PHYSICAL(3),
        SIM_TYPE_ESIM(4);

        private int value;

        SIM_TYPE(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }
    }

    public TU_SIM_Config() {
    }

    /*
     * Create a "fake" SIM information that will indicate that there's no SIM.
     * State information can be passed in to specify if the device is not -
     * Absent or Unknown
     */
    public TU_SIM_Config(int simState, int slotID) {
        this.slotID = slotID;
        this.simState = simState;
    }

    /*
     * Create SIM Information based on the context
     */
    @SuppressLint("MissingPermission")
    public TU_SIM_Config(Context context, boolean hasReadPhonePermission) {
        // Stays null if the shared instance is unavailable; simState then keeps SIM_STATE_UNKNOWN,
        // so getAPN skips its lookup.
        TelephonyManager telephonyManager = null;
        try {
            telephonyManager = TUTelephonyManager.getInstance().getTelephonyManager();
        } catch (TUTelephonyManagerException e) {
            // Pass
        }
        // Get SIM mccmnc
        String[] mccmnc = TUConnectionInformation.getSIMMCCandMNC(context, telephonyManager);
        // Validate SIM mcc mnc
        mcc = TUUtilityFunctions.validateMccMncFormat(mccmnc[0]);
        mnc = TUUtilityFunctions.validateMccMncFormat(mccmnc[1]);
        // Get SIM Sp
        serviceProvider = TUConnectionInformation.getSIMServiceProvider(telephonyManager);

        this.hasReadPhonePermission = hasReadPhonePermission;
        carrierId = TUConnectionInformation.getCarrierId(telephonyManager, false, Build.VERSION_CODES.P);
        specificCarrierId = TUConnectionInformation.getCarrierId(telephonyManager, true, Build.VERSION_CODES.Q);
        specificCarrierName = TUConnectionInformation.getSpecificCarrierName(telephonyManager);
        groupIdLevel1 = TUConnectionInformation.getGroupIdLevel1(telephonyManager, hasReadPhonePermission);
        // This constructor always describes slot 0, matching the slot index used for the
        // SubscriptionInfo lookup below.
        slotID = 0;
        simType = SIM_TYPE.SIM_TYPE_NOT_PERFORMED.getValue();
        if(telephonyManager != null) {
            this.simState = telephonyManager.getSimState();
        }
        // subId is still INVALID_SUBSCRIPTION_ID here, so it is negative and no subId path segment
        // is appended.
        this.apn = getAPN(context, true, subId, this.simState);
        // Default service type when none is known
        this.simServiceType = 7;

        // Roaming and SIM type need phone permission and a SubscriptionInfo for slot 0; any
        // failure is logged and leaves the values set above.
        try {
            Context con = context;
            if (TUUtilityFunctions.checkPhonePermissionAvailability(con)) {
                SubscriptionManager subscriptionManager = (SubscriptionManager) con.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                SubscriptionInfo subscriptionInfo = null;
                if(subscriptionManager != null) {
                    subscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(0);
                }
                if (subscriptionInfo != null) {
                    dataRoaming = subscriptionInfo.getDataRoaming();
                    // isEmbedded exists only from API 28; below it the type stays NOT_PERFORMED.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        simType = subscriptionInfo.isEmbedded() ? SIM_TYPE.SIM_TYPE_ESIM.getValue() : SIM_TYPE.SIM_TYPE_PHYSICAL.getValue();
                    }
                }
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Ex getting r_data.", e);
        }
    }

    /*
     * Create SIM Information based on SubscriptionInfo, falling back to
     * reflection on the TelephonyManager when no SubscriptionInfo is usable
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public TU_SIM_Config(Context context, TelephonyManager telephonyManager, SubscriptionInfo subscriptionInfo, int slotId, int subId, int simState, int serviceType, boolean hasReadPhonePermission) {
        this.slotID = slotId;
        this.hasReadPhonePermission = hasReadPhonePermission;
        this.simState = simState;
        this.simServiceType = serviceType;
        this.subId = subId;
        this.apn = getAPN(context, true, subId, this.simState);
        // Nothing in this constructor changes the type afterwards, so it always reports
        // NOT_PERFORMED.
        this.simType = SIM_TYPE.SIM_TYPE_NOT_PERFORMED.getValue();
        // Group ID level 1 is read only for a present SIM with permission; otherwise it keeps the
        // not-performed default.
        if (isSIMPresent(simState) && hasReadPhonePermission) {
            this.groupIdLevel1 = getGroupIdLevel1ForSlot(telephonyManager, subId);
        }
        // SubscriptionInfo is preferred. On any exception MCC, MNC and SP are all reset to the
        // error code, even if some were already set, while dataRoaming keeps -1 if the failure
        // came first.
        if (hasReadPhonePermission && subscriptionInfo != null) {
            try {
                initializeMCCMNC(subscriptionInfo);
                serviceProvider = String.valueOf(subscriptionInfo.getDisplayName());
                dataRoaming = subscriptionInfo.getDataRoaming();
            } catch (Exception e) {
                TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Error trying to retrieve SIM information from SlotID:" + slotId, e);
                mcc = T_StaticDefaultValues.getDefaultErrorCodeString();
                mnc = T_StaticDefaultValues.getDefaultErrorCodeString();
                serviceProvider = T_StaticDefaultValues.getDefaultErrorCodeString();
            }
        } else if(isSIMPresent(simState)) {
            String[] mccmnc = getSimMccMncReflection(telephonyManager, slotId);
                mcc = TUUtilityFunctions.validateMccMncFormat(mccmnc[0]);
                mnc = TUUtilityFunctions.validateMccMncFormat(mccmnc[1]);
                serviceProvider = getSimSpReflection(telephonyManager, slotId);
        }
    }

    /**
     * Creates a SIM information using SubscriptionInfo and the requested slot reference
     *
     * @param context calling context
     * @param hasReadPhonePermission whether we've read permission for phone
     * @param tm TelephonyManager used to create the subscription specific one
     * @param sub_info subscription information of the SIM
     * @param slot_id slot ID of the SIM
     * @param sub_id subscription ID of the SIM
     * @param sim_state SIM state
     * @param simServiceType service type of the SIM
     */
    @TargetApi(Build.VERSION_CODES.P)
    public TU_SIM_Config(Context context, boolean hasReadPhonePermission, TelephonyManager tm, SubscriptionInfo sub_info, int slot_id, int sub_id, int sim_state, int simServiceType) {
        this.slotID = slot_id;
        this.subId = sub_id;
        this.hasReadPhonePermission = hasReadPhonePermission;
        this.simState = sim_state;
        this.simServiceType = simServiceType;
        // set APN
        this.apn = getAPN(context, true, sub_id, this.simState);

        // tm must not be null: this call is outside any try block.
        TelephonyManager telephonyManagerTemp = tm.createForSubscriptionId(sub_id);

        if (hasReadPhonePermission && sub_info != null) {
            try {
                initializeMCCMNC(sub_info);

                if(telephonyManagerTemp != null) {

                    // Get SIM Sp
                    serviceProvider = TUConnectionInformation.getSIMServiceProvider(telephonyManagerTemp);
                    carrierId = TUConnectionInformation.getCarrierId(telephonyManagerTemp, false , Build.VERSION_CODES.P);
                    specificCarrierId = TUConnectionInformation.getCarrierId(telephonyManagerTemp, true , Build.VERSION_CODES.Q);
                    specificCarrierName = TUConnectionInformation.getSpecificCarrierName(telephonyManagerTemp);
                    groupIdLevel1 = TUConnectionInformation.getGroupIdLevel1(telephonyManagerTemp, hasReadPhonePermission);
                }

                // When the manager reports the error code, the subscription display name is used
                // instead.
                if (serviceProvider.equals(T_StaticDefaultValues.getDefaultErrorCodeString())) {
                    serviceProvider = String.valueOf(sub_info.getDisplayName());
                }

                dataRoaming = sub_info.getDataRoaming();
                // isEmbedded needs API 28, which is why the constructor targets it.
                int dualSim = sub_info.isEmbedded() ? SIM_TYPE.SIM_TYPE_ESIM.getValue() : SIM_TYPE.SIM_TYPE_PHYSICAL.getValue();
                simType = dualSim;
            } catch (Exception e) {
                TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Error trying to retrieve SIM information from SlotID:" + slot_id, e);
                mcc = T_StaticDefaultValues.getDefaultErrorCodeString();
                mnc = T_StaticDefaultValues.getDefaultErrorCodeString();
                serviceProvider = T_StaticDefaultValues.getDefaultErrorCodeString();
            }
        }else if(telephonyManagerTemp != null){
            this.createSIMInfo(telephonyManagerTemp, hasReadPhonePermission, simServiceType);
        }
    }

    /**
     * Creates a SIM information using the service provider and mcc_mnc, the stateSlot and SIM_STATE
     *
     * @param sp service provider
     * @param mccStr MCC
     * @param mncStr MNC
     * @param state_slot slot ID
     * @param sim_state SIM state
     * @param service_type service type
     */
    public TU_SIM_Config(String sp, String mccStr, String mncStr, int state_slot, int sim_state, int service_type) {
        slotID = state_slot;
        simState = sim_state;
        //init service type
        simServiceType = service_type;

        this.mcc = TUUtilityFunctions.validateMccMncFormat(mccStr);
        this.mnc = TUUtilityFunctions.validateMccMncFormat(mncStr);
        this.serviceProvider = sp;
        this.apn = T_StaticDefaultValues.getDefaultErrorCodeString();
    }

    /*
        Function that creates the SIM Information based on the telephonyManager.
        Creates a payload composed of SP, mcc_mnc and SIM_STATE
     */
    private void createSIMInfo(TelephonyManager tm, boolean hasReadPhonePermission, int servType) {

        String[] simmcCandMNC = TUConnectionInformation.getSIMMCCandMNC(null, tm);

        mcc = TUUtilityFunctions.validateMccMncFormat(simmcCandMNC[0]);
        mnc = TUUtilityFunctions.validateMccMncFormat(simmcCandMNC[1]);
        serviceProvider = TUConnectionInformation.getSIMServiceProvider(tm);

        carrierId = TUConnectionInformation.getCarrierId(tm, false, Build.VERSION_CODES.P);
        specificCarrierId = TUConnectionInformation.getCarrierId(tm, true, Build.VERSION_CODES.Q);
        specificCarrierName = TUConnectionInformation.getSpecificCarrierName(tm);
        groupIdLevel1 = TUConnectionInformation.getGroupIdLevel1(tm, hasReadPhonePermission);

        this.hasReadPhonePermission = hasReadPhonePermission;

        // Replaces the SIM state the caller passed in with the manager's own value.
        simState = tm.getSimState();

        simServiceType = servType;

        // With permission held but no SubscriptionInfo, the type is ERROR; without permission it
        // is NOT_PERFORMED.
        this.simType = hasReadPhonePermission ? SIM_TYPE.SIM_TYPE_ERROR.getValue() : SIM_TYPE.SIM_TYPE_NOT_PERFORMED.getValue();
    }

    /**
     * Compares two SIM info. They are consider the same if the relevant strings are the same
     * i.e. Service Provider SP, mcc, mnc and simState.
     *
     * @param sim Requested SIM information for comparison
     * @return True if the SIM configuration is the same as stored one
     */
    public boolean equals(TU_SIM_Config sim) {
        // Overloads rather than overrides Object.equals, so collections still use identity
        // equality. Only SP, MCC, MNC and SIM state are compared, and sim must not be null.
        return (mcc.equals(sim.getMcc())
                && mnc.equals(sim.getMnc())
                && getServiceProvider().equals(sim.getServiceProvider())
                && simState == sim.getSimState());
    }


    /**
     * Any exception returns the error code. getOutput itself returns null on failure, and that
     * null is passed on for validation.
     */
    private String getGroupIdLevel1ForSlot(TelephonyManager telephonyManager, int slotId){
        String phoneGroupIdLevel1 = T_StaticDefaultValues.getDefaultErrorCodeString();
        if(telephonyManager != null){
            String output;
            try {
                output = getOutput(telephonyManager, "getGroupIdLevel1", slotId);
            }catch (Exception e){
                TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Error#3 while obtaining SIM config for Slot:" + slotId, e);
                return T_StaticDefaultValues.getDefaultErrorCodeString();
            }
            phoneGroupIdLevel1 = TUConnectionInformation.getValidGroupIdLevel1(output);
        }
        return phoneGroupIdLevel1;
    }

    /**
     * Callers pass the slot index, and that int is handed unchanged to each reflected method.
     */
    private String[] getSimMccMncReflection(TelephonyManager tm, int subId) {

        String[] simMccMnc = new String[2];

        try {

            String countryNetworkCode = null;

            //Loop over telephony manager methods, and keep the first value that is not null and its length >0
            for (String methodName : MCCMNCmethods) {
                String tmp = getOutput(tm, methodName, subId);
                if (tmp != null && tmp.length() > 0) {
                    countryNetworkCode = tmp;
                    break;
                }
            }

            //MCC is the first 3 chars, MNC is the rest
            simMccMnc[0] = (countryNetworkCode != null && countryNetworkCode.length() > 3) ? countryNetworkCode.substring(0, 3) : T_StaticDefaultValues.getDefaultErrorCodeString();
            simMccMnc[1] = (countryNetworkCode != null && countryNetworkCode.length() > 3) ? countryNetworkCode.substring(3) : T_StaticDefaultValues.getDefaultErrorCodeString();

        } catch (Exception e) {
            simMccMnc[0] = T_StaticDefaultValues.getDefaultErrorCodeString();
            simMccMnc[1] = T_StaticDefaultValues.getDefaultErrorCodeString();

            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Error#1 while obtaining SIM config for Slot:" + subId, e);
        }
        return simMccMnc;
    }

    private String getSimSpReflection(TelephonyManager tm, int subId) {
        String simSp = null;
        try {

            for (String methodName : SIMSPMethods) {
                String tmp = getOutput(tm, methodName, subId); //NOSONAR

                if (tmp != null && tmp.length() > 0) {
                    simSp = tmp;
                    break;
                }

            }


            if (simSp == null || simSp.equals("")) {
                simSp = T_StaticDefaultValues.getDefaultErrorCodeString();
            }
        } catch (Exception e) {
            simSp = T_StaticDefaultValues.getDefaultErrorCodeString();
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Error#2 while obtaining SIM config for Slot:" + subId, e);
        }
        return simSp;
    }

    /**
     * Gets the APN based on the subscription ID
     *
     * @param context calling context
     * @param isCheckWithSubId if want to use subId or not
     * @param subId      subscription ID
     * @param simState SIM state
     * @return APN
     */
    private String getAPN(Context context, boolean isCheckWithSubId, int subId, int simState) {
        String apnName = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && isSIMPresent(simState)) {
            String uString = "";
            if (isCheckWithSubId && subId >= 0) {
                // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
                uString = String.format(Locale.ENGLISH, "subId/%d", subId);
            }
            apnName = T_StaticDefaultValues.getDefaultErrorCodeString();
            Cursor cr = null;
            try {
                Uri PREFERRED_CONTENT_URI = Uri.parse("content://telephony/carriers/preferapn");

                Uri uri = Uri.withAppendedPath(PREFERRED_CONTENT_URI, uString);
                cr = context.getContentResolver().query(uri, new String[]{"apn"}, null, null, null);

                if (cr != null && cr.moveToFirst()) {
                    // getColumnIndex returns -1 for a missing column; getString then throws, the
                    // exception is caught, and the result stays the error code.
                    apnName = cr.getString(cr.getColumnIndex("apn"));
                    if (apnName == null || "".equals(apnName)) {
                        apnName = T_StaticDefaultValues.getDefaultErrorCodeString();
                    }
                }
            } catch (Exception e) {

            } finally {
                TUDBUtilityFunctions.closeCursor(cr);
            }
        }
        return apnName;
    }

    /**
     * Checks if the SIM is present, i.e. its state is neither STATE_ABSENT nor STATE_UNKNOWN
     *
     * @return True if SIM is present
     */
    private boolean isSIMPresent(int sim_state){
        // Every state other than ABSENT or UNKNOWN counts as present, including PIN_REQUIRED.
        return (sim_state != TelephonyManager.SIM_STATE_ABSENT && sim_state != TelephonyManager.SIM_STATE_UNKNOWN);
    }

    /**
     * Function that will invoke the stated method from the TelephonyManager object
     *
     * @param tm         TelephonyManager object
     * @param methodName Method name to be invoked
     * @param value      int argument passed to the method
     * @return method returned value (payload)
     */
    public static String getOpByReflection(TelephonyManager tm, String methodName, int value) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        String result = null;
        Class clsTmp = Class.forName(tm.getClass().getName());
        // getMethod finds only public methods and throws NoSuchMethodException when none matches.
        java.lang.reflect.Method methodTmp = clsTmp.getMethod(methodName, new Class[]{int.class});
        Object param[] = new Object[]{value};
        if (methodTmp != null) {
            Object object = methodTmp.invoke(tm, param);
            result = object != null ? object.toString() : null;
        }
        return result;
    }

    /**
     * Never throws, and returns null when tm is null, when no public method has this exact name
     * with a single int parameter, or when the call fails or returns null.
     */
    public static String getOutput(TelephonyManager tm, String methodName, int value) {


        String output = null;
        String callMethod = null;

        try {
            Class<? extends TelephonyManager> aClass = tm.getClass();
            Class<?> clsTmp = Class.forName(aClass.getName());
            java.lang.reflect.Method declaredMethod[] = clsTmp.getMethods();
            for (java.lang.reflect.Method method : declaredMethod) {
                String tmpName = method.getName();
                if (tmpName.equals(methodName)) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    // Only a primitive int parameter matches; an Integer overload is skipped.
                    if (parameterTypes.length == 1 && parameterTypes[0].getName().equals("int")) {
                        callMethod = tmpName;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Error in reflection method getOutput.", e);
        }

        try {
            if (callMethod != null) {
                output = getOpByReflection(tm, callMethod, value);
            }
        } catch (Exception ex) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Error in reflection method getOpByReflection.", ex);
        }
        return output;
    }

    /**
     * Invokes the named no-argument method on the given object by reflection
     *
     * @param context class declaring the method
     * @param methodName name of the method to invoke
     * @param object object to invoke the method on
     * @return the int returned by the method, or -1 on failure
     */
    public static int getIntReflection(Class<?> context, String methodName, Object object) {
        // Returns -1 on any failure, including a null result (unboxing) or a non-Integer result
        // (cast), so -1 cannot be told apart from a real -1.
        int value = -1;
        try {
            Method method = context.getMethod(methodName);
            Object invoke = method.invoke(object);
            value = (int) invoke;
        } catch (NoSuchMethodException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "NoSuchMethodException in " + methodName + " Reflection method.", e);
        } catch (IllegalAccessException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "IllegalAccessException in " + methodName + " Reflection method.", e);
        } catch (InvocationTargetException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "InvocationTargetException in " + methodName + " Reflection method.", e);
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Exception in " + methodName + " Reflection method.", e);
        }

        return value;
    }

    /*
        Get the MCC
     */
    public String getMcc() {
        return this.mcc;
    }

    /*
        Get the MNC
     */
    public String getMnc() {
        return this.mnc;
    }

    /*
        Gets the service provider
     */
    public String getServiceProvider() {
        // Commas become underscores; toString still prints the raw value.
        return this.serviceProvider.replaceAll(",","_");
    }

    /**
     * Checks if we're able to obtain this SIM MCC and MNC (or its an SIM error)
     *
     * @return True if the SIM is in an active state
     *
     */
    public boolean isActiveState() {
        // mnc must parse as an integer or this throws NumberFormatException; a negative value
        // counts as inactive.
        return Integer.parseInt(mnc) >= 0;
    }

    /*
        Gets the slot ID
     */
    public int getSlotID() {
        return slotID;
    }

    /*
        Gets the SIM state
     */
    public int getSimState() {
        return simState;
    }

    /**
     * Gets the APN configuration
     * Note: Commas in the APN are replaced with underscores
     *
     * @return APN
     */
    public String getApn() {
        return apn.replaceAll(",","_");
    }

    /**
     * Gets the subscription ID used
     *
     * @return subscription ID used
     */
    public int getSubId() {
        return subId;
    }

    /**
     * Checks if we have phone read permission when extracting the SIM configuration
     *
     * @return True if we have phone read permission
     */
    public boolean hasReadPhonePermission() {
        return hasReadPhonePermission;
    }

    /*
        Gets the service type of the SIM
     */
    public int getSimServiceType() {
        return simServiceType;
    }

    /**
     * Converts the SIM information into an array formatted String
     *
     * @return String Array
     */
    public String toArrayString(){
        // This order is the serialized layout, and reordering changes every consumer. dataRoaming
        // is not included.
        Object[] dummyArray = { getServiceProvider(), getMcc(), getMnc(), getSimState(), getSimServiceType(), getCarrierId(), getGroupIdLevel1(), getSpecificCarrierId(), getSpecificCarrierName(), getApn(), getSimType() };
        return TUUtilityFunctions.getArrayAsArrayString(dummyArray);
    }

    /*
        Initializes the MCCMNC based on the subscriptionInfo
        Method exists due to API differences
     */
    private void initializeMCCMNC(SubscriptionInfo subscriptionInfo) {
        // getMccString and getMncString exist only from API 29, the first level above P.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            mcc = TUUtilityFunctions.validateMccMncFormat(subscriptionInfo.getMccString());
            mnc = TUUtilityFunctions.validateMccMncFormat(subscriptionInfo.getMncString());
        } else {
            // Before API 29 only the int getters exist, so leading zeros are lost (MNC "05"
            // becomes "5"), and this branch skips validateMccMncFormat.
            mcc = String.valueOf(subscriptionInfo.getMcc());
            mnc = String.valueOf(subscriptionInfo.getMnc());
        }
    }

    /**
     * Generates a string with the relevant SIM Information
     *
     * @return String with the relevant SIM Information
     */
    @Override
    public String toString() {
        // Prints the raw SP and APN, so commas are kept here.
        return "SlotID: " + slotID + " SP: " + serviceProvider + " mcc|mnc: " + mcc + "|" + mnc + " SubID: " + subId + " SIM_STATE: "+ simState +" SERVICE_TYPE: "+ simServiceType+ " APN: " + apn;
    }

    public int getCarrierId() {
        return carrierId;
    }

    public int getSpecificCarrierId() {
        return specificCarrierId;
    }

    public String getSpecificCarrierName() {
        return specificCarrierName.replaceAll(",","_");
    }

    public String getGroupIdLevel1() {
        return groupIdLevel1;
    }

    public int getDataRoaming() {
        return dataRoaming;
    }

    public int getSimType() {
        return simType;
    }
}
