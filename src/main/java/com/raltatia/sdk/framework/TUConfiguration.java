/*
 * Reads and writes string and long settings in two SharedPreferences files, and stores lists as
 * comma-joined strings. Every write calls commit, so it reaches disk before returning and blocks
 * the calling thread until then. It also answers two telephony questions, the SIM slot count and
 * the data SIM, falling back to one slot or a single-SIM description when the platform cannot
 * tell.
 */
package com.raltatia.sdk.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's stored settings: its own preference file, and a second one that every SDK in the app
 * shares for the multi-SDK init priority.
 */
final class TUConfiguration {
    private static final String PREFERENCE_FILE = "TUConfiguration";
    private static final String MULTI_SDK_PREFERENCE_FILE = "TUMultiSDKConfiguration";
    private static final String DEPLOYMENT_KEY = "DeploymentKey";
    private static final String SDK_INIT_ATTEMPT_LIST = "SDKInitAttemptList";
    private static final String PRIORITY_SDK_ID_LIST = "PrioritySDKIdList";
    private static final String SORTED_PRIORITY_LIST = "SortedPriorityList";
    private static final String LAST_TIME_FAILED_INIT = "LastTimeThisSDKFailedInit";

    private TUConfiguration() {
    }

    /**
     * MODE_PRIVATE limits each file to this app's uid, and the platform hands back one cached
     * instance per file name within the process.
     */
    private static SharedPreferences preferences(Context context, String preferenceFile) {
        return context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
    }

    static String getValueFromPreferenceKey(Context context, String key) {
        return getValueFromPreferenceKey(context, PREFERENCE_FILE, key);
    }

    static String getValueFromPreferenceKey(Context context, String preferenceFile, String key) {
        // A missing key gives null, not an empty string, so callers need a null check.
        return preferences(context, preferenceFile).getString(key, null);
    }

    static void setValueFromPreferenceKey(Context context, String key, String value) {
        setValueFromPreferenceKey(context, PREFERENCE_FILE, key, value);
    }

    static void setValueFromPreferenceKey(Context context, String preferenceFile, String key, String value) {
        preferences(context, preferenceFile).edit().putString(key, value).commit();
    }

    static long getLongForPreferenceKey(Context context, String key) {
        // A missing key reads as 0, the same as a stored 0.
        return preferences(context, PREFERENCE_FILE).getLong(key, 0L);
    }

    static void setLongForPreferenceKey(Context context, String key, long value) {
        preferences(context, PREFERENCE_FILE).edit().putLong(key, value).commit();
    }

    static void removeValueFromPreferenceKey(Context context, String key) {
        preferences(context, PREFERENCE_FILE).edit().remove(key).commit();
    }

    static void setCheckedDeploymentKey(Context context, String deploymentKey) {
        setValueFromPreferenceKey(context, DEPLOYMENT_KEY, deploymentKey);
    }

    static String getMultiSDKPreferenceFileName(Context context) {
        return MULTI_SDK_PREFERENCE_FILE;
    }

    static List<String> getSDKInitAttemptList(Context context) {
        String stored = getValueFromPreferenceKey(context, MULTI_SDK_PREFERENCE_FILE, SDK_INIT_ATTEMPT_LIST);
        ArrayList<String> attempts = new ArrayList<>();
        // A missing or empty value gives an empty list; otherwise split drops trailing empty
        // pieces but keeps inner ones, so "a,,b" gives a, an empty entry and b, and "a,b," gives a
        // and b. The list is new on each call, so callers may change it.
        if (stored != null && !stored.isEmpty()) {
            attempts.addAll(Arrays.asList(stored.split(",")));
        }
        return attempts;
    }

    static void setSDKInitAttemptList(Context context, ArrayList<String> attempts) {
        // Entries must not contain commas, since reading splits on every comma; an empty list is
        // stored as an empty string, which reads back as an empty list.
        setValueFromPreferenceKey(context, MULTI_SDK_PREFERENCE_FILE, SDK_INIT_ATTEMPT_LIST, String.join(",", attempts));
    }

    /**
     * Kept as a string, not through setLongForPreferenceKey, so it has to be read with
     * getValueFromPreferenceKey.
     */
    static void setLastTimeThisSDKFailedInit(Context context, String timeMillis) {
        setValueFromPreferenceKey(context, LAST_TIME_FAILED_INIT, timeMillis);
    }

    /**
     * Rebuilds the SDK id order from the priority list that the deployment-key check stored: its
     * ids without quotes or blanks, in the server's order.
     */
    static void updateSortedPriorityList(Context context) {
        // For example, a stored text of "A", "B" ,, becomes A,B: each piece loses its quotes and
        // is trimmed, and empty pieces are dropped.
        String priorities = getValueFromPreferenceKey(context, MULTI_SDK_PREFERENCE_FILE, PRIORITY_SDK_ID_LIST);
        ArrayList<String> sorted = new ArrayList<>();
        // A missing list still writes the sorted key, as an empty string.
        if (priorities != null) {
            for (String id : priorities.split(",")) {
                String plain = id.replace("\"", "").trim();
                if (!plain.isEmpty()) {
                    sorted.add(plain);
                }
            }
        }
        // Written to the shared file, so every SDK in the app reads the same order.
        setValueFromPreferenceKey(context, MULTI_SDK_PREFERENCE_FILE, SORTED_PRIORITY_LIST, String.join(",", sorted));
    }

    /**
     * Number of SIM slots the modem serves; 1 when the count is unknown.
     */
    static int getSlotCount(Context context) {
        // Any exception, for example from a null manager when the telephony service is absent,
        // leads to the fallback of 1.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // API 30 and later use getActiveModemCount, API 23 to 29 use getPhoneCount, and older
            // devices skip both and get 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return telephonyManager.getActiveModemCount();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return telephonyManager.getPhoneCount();
            }
        } catch (Exception e) {
            // The count stays unknown.
        }
        return 1;
    }

    /**
     * The SIM that carries mobile data, described from its subscription. Without phone
     * permission, or before API 28, it is the single SIM that the shared TelephonyManager reads.
     */
    @SuppressLint("MissingPermission")
    static TU_SIM_Config getDataSIM(Context context) {
        // Checked first, because the subscription lookup needs phone permission and is tried only
        // when it is granted.
        boolean hasReadPhonePermission = TUUtilityFunctions.checkPhonePermissionAvailability(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && hasReadPhonePermission) {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // When no default data subscription is set, the id is invalid, the lookup finds no
            // active subscription, and the single-SIM path below is taken.
            int subId = SubscriptionManager.getDefaultDataSubscriptionId();
            SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfo(subId);
            if (subscriptionInfo != null) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The subscription's slot index picks which slot's SIM state is read, so on a
                // two-SIM device the data SIM's state is reported.
                int slotId = subscriptionInfo.getSimSlotIndex();
                // 7 is the service type used when none is known, as for the single-SIM description.
                return new TU_SIM_Config(context, true, telephonyManager, subscriptionInfo, slotId, subId, telephonyManager.getSimState(slotId), 7);
            }
        }
        return new TU_SIM_Config(context, hasReadPhonePermission);
    }
}
