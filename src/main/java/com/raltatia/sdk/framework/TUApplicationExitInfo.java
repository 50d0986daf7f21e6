/*
 * Wraps one Android ApplicationExitInfo record in a snapshot and offers static helpers that store
 * a list of ANR timestamps in private shared preferences. The constructor first fills every field
 * with a placeholder, then copies values from the platform record and reads its whole trace stream
 * into one string. getReason and getImportance turn the stored integer codes into constant names,
 * and toString puts those names into a JSON object with the raw fields. getANRTimestamps and
 * setANRTimestamps share one preferences file and key, and each reads the format the other writes.
 * A separate check tests whether the trace text mentions the SDK's own package prefix.
 */
package com.raltatia.sdk.framework;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

class TUApplicationExitInfo {

    static final String TAG = "TUApplicationExitInfo";

    /**
     * Name of the preferences file used by both ANR helpers and returned by
     * getExitInfoPreferences; values stored under one name are not seen under another.
     */
    private static final String EXIT_INFO_PREFERENCES = "TUApplicationExitInfoV2";
    private static final String ANR_TIMESTAMPS_PREF_KEY = "ANR_TIMESTAMPS_PREF_KEY";

    /**
     * Names returned by getReason, spelled like the ApplicationExitInfo constants, so the JSON
     * from toString carries readable text and not codes.
     */
    static final String REASON_ANR = "REASON_ANR";
    static final String REASON_CRASH = "REASON_CRASH";
    static final String REASON_CRASH_NATIVE = "REASON_CRASH_NATIVE";
    static final String REASON_DEPENDENCY_DIED = "REASON_DEPENDENCY_DIED";
    static final String REASON_EXCESSIVE_RESOURCE_USAGE = "REASON_EXCESSIVE_RESOURCE_USAGE";
    static final String REASON_EXIT_SELF = "REASON_EXIT_SELF";
    static final String REASON_INITIALIZATION_FAILURE = "REASON_INITIALIZATION_FAILURE";
    static final String REASON_LOW_MEMORY = "REASON_LOW_MEMORY";
    static final String REASON_OTHER = "REASON_OTHER";
    static final String REASON_PERMISSION_CHANGE = "REASON_PERMISSION_CHANGE";
    static final String REASON_SIGNALED = "REASON_SIGNALED";
    static final String REASON_UNKNOWN = "REASON_UNKNOWN";
    static final String REASON_USER_REQUESTED = "REASON_USER_REQUESTED";
    static final String REASON_USER_STOPPED = "REASON_USER_STOPPED";

    private String description;
    private int importance;
    private int packageUid;
    private String processName;
    private long pss;
    private int reason;
    private long timestamp;
    private String trace;

    /**
     * Every field first gets the not-performed placeholder. description and pss keep it unless the
     * record has a non-null description or a positive pss, and trace keeps it when there is no
     * stream.
     */
    @SuppressLint("WrongConstant")
    public TUApplicationExitInfo(ApplicationExitInfo applicationExitInfo) {
        this.description = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        this.importance = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        this.packageUid = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        this.processName = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        this.pss = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        this.reason = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        this.timestamp = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        this.trace = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        if (null != applicationExitInfo.getDescription()) {
            this.description = applicationExitInfo.getDescription();
        }
        // These fields are copied without checks, so their placeholders are always replaced;
        // processName is taken as returned, with no null check.
        this.importance = applicationExitInfo.getImportance();
        this.packageUid = applicationExitInfo.getPackageUid();
        this.processName = applicationExitInfo.getProcessName();
        if (applicationExitInfo.getPss() > 0) {
            this.pss = applicationExitInfo.getPss();
        }
        this.reason = applicationExitInfo.getReason();
        this.timestamp = applicationExitInfo.getTimestamp();
        // Try-with-resources closes the trace stream. readLine drops line terminators, so the
        // lines are joined with no separator.
        try (InputStream inputStream = applicationExitInfo.getTraceInputStream()) {
            if (null != inputStream) {
                BufferedReader streamReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder responseStrBuilder = new StringBuilder();
                String inputStr;
                while ((inputStr = streamReader.readLine()) != null)
                    responseStrBuilder.append(inputStr);
                this.trace = responseStrBuilder.toString();
            }
        } catch (IOException e) {
            // A read failure discards any partial text and stores the error placeholder, which
            // hasTrace also treats as having no trace.
            this.trace = T_StaticDefaultValues.getDefaultErrorCodeString();
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "IOException reading trace stream: " + e.getMessage(), e);
        }
    }

    /**
     * Parses the comma-separated list written by setANRTimestamps. A missing key gives "" and an
     * empty list, and StringTokenizer skips empty tokens, so "1,,2" gives [1, 2]. A non-numeric
     * token throws; the exception is logged and the values parsed before it are returned, so
     * "100,abc,300" gives [100].
     */
    public static ArrayList<Long> getANRTimestamps(Context context) {
        ArrayList<Long> anrTimestamps = new ArrayList<>();
        try {
            String allCommaSeparated = context.getSharedPreferences(EXIT_INFO_PREFERENCES, Context.MODE_PRIVATE).getString(ANR_TIMESTAMPS_PREF_KEY, "");
            StringTokenizer st = new StringTokenizer(allCommaSeparated, ",");
            while (st.hasMoreTokens()) {
                String timestamp = st.nextToken();
                anrTimestamps.add(Long.parseLong(timestamp));
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Exception reading ANR prefs: " + e.getMessage(), e);
        }
        return anrTimestamps;
    }
    public static String getExitInfoPreferences() {
        return EXIT_INFO_PREFERENCES;
    }

    /**
     * Joins the timestamps with commas, so [100, 200] is stored as "100,200" and an empty list as
     * "". apply() commits the edit asynchronously.
     */
    public static void setANRTimestamps(Context context, ArrayList<Long> anrTimestamps) {
        try {
            SharedPreferences.Editor ed = context.getSharedPreferences(EXIT_INFO_PREFERENCES, Context.MODE_PRIVATE).edit();
            StringBuilder sb = new StringBuilder();
            // The first value is written with no leading comma; only later ones get one.
            String delimiter = "";
            for (Long timestamp : anrTimestamps) {
                sb.append(delimiter).append(timestamp);
                delimiter = ",";
            }
            ed.putString(ANR_TIMESTAMPS_PREF_KEY, sb.toString()).apply();
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Exception writing ANR prefs: " + e.getMessage(), e);
        }
    }

    /**
     * Maps the importance code to its RunningAppProcessInfo constant name. The current and pre-26
     * perceptible codes give the same name, as do the current and pre-28 top-sleeping codes. Any
     * other value comes back as its decimal text.
     */
    public String getImportance() {
        switch (importance) {
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED:
                return "IMPORTANCE_CACHED";
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_CANT_SAVE_STATE:
                return "IMPORTANCE_CANT_SAVE_STATE";
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY:
                return "IMPORTANCE_EMPTY";
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
                return "IMPORTANCE_FOREGROUND";
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE:
                return "IMPORTANCE_FOREGROUND_SERVICE";
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_GONE:
                return "IMPORTANCE_GONE";
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE:
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE_PRE_26:
                return "IMPORTANCE_PERCEPTIBLE";
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE:
                return "IMPORTANCE_SERVICE";
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING:
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING_PRE_28:
                return "IMPORTANCE_TOP_SLEEPING";
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE:
                return "IMPORTANCE_VISIBLE";
            default:
                return String.valueOf(importance);
        }
    }

    /**
     * Maps the reason code to one of the REASON_ names above, or to its decimal text when no case
     * matches.
     */
    public String getReason() {
        switch (reason) {
            case ApplicationExitInfo.REASON_ANR:
                return REASON_ANR;
            case ApplicationExitInfo.REASON_CRASH:
                return REASON_CRASH;
            case ApplicationExitInfo.REASON_CRASH_NATIVE:
                return REASON_CRASH_NATIVE;
            case ApplicationExitInfo.REASON_DEPENDENCY_DIED:
                return REASON_DEPENDENCY_DIED;
            case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE:
                return REASON_EXCESSIVE_RESOURCE_USAGE;
            case ApplicationExitInfo.REASON_EXIT_SELF:
                return REASON_EXIT_SELF;
            case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE:
                return REASON_INITIALIZATION_FAILURE;
            case ApplicationExitInfo.REASON_LOW_MEMORY:
                return REASON_LOW_MEMORY;
            case ApplicationExitInfo.REASON_OTHER:
                return REASON_OTHER;
            case ApplicationExitInfo.REASON_PERMISSION_CHANGE:
                return REASON_PERMISSION_CHANGE;
            case ApplicationExitInfo.REASON_SIGNALED:
                return REASON_SIGNALED;
            case ApplicationExitInfo.REASON_UNKNOWN:
                return REASON_UNKNOWN;
            case ApplicationExitInfo.REASON_USER_REQUESTED:
                return REASON_USER_REQUESTED;
            case ApplicationExitInfo.REASON_USER_STOPPED:
                return REASON_USER_STOPPED;
            default:
                return String.valueOf(reason);
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTrace() {
        return trace;
    }

    /**
     * True only when the trace holds neither the not-performed placeholder (no stream) nor the
     * error placeholder (a failed read).
     */
    public boolean hasTrace() {
        return !trace.equals(T_StaticDefaultValues.getDefaultTestNotPerformedCodeString())
                && !trace.equals(T_StaticDefaultValues.getDefaultErrorCodeString());
    }

    /**
     * importance and reason go in as names and the other fields as raw values. A JSONException is
     * logged, and the object keeps only the keys put before the failure.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("description", description);
            jsonObject.put("importance", getImportance());
            jsonObject.put("packageUid", packageUid);
            jsonObject.put("processName", processName);
            jsonObject.put("pss", pss);
            jsonObject.put("reason", getReason());
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("trace", trace);
        } catch (JSONException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Failed to serialize: " + e.getMessage(), e);
        }
        return jsonObject.toString();
    }

    /**
     * True when the trace contains the package prefix taken from the service class name. Any
     * exception is logged as an error and gives false.
     */
    public boolean traceIncludesTutela() {
        String serviceClassName = "";
        try {
            serviceClassName = AnaSDKService.class.getName();
            // The search starts at index 4, which skips the dot after "com". For
            // "com.raltatia.sdk.framework.AnaSDKService" the next dot is at 14, giving
            // "com.raltatia". If no dot is found, substring throws and the method returns false.
            final String sdkPackagePrefix = serviceClassName.substring(0, serviceClassName.indexOf('.', 4));
            return trace.contains(sdkPackagePrefix);
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG,
                    "Programming error - wrong service class name: " + serviceClassName + " Exception: " + e.getMessage(), e);
        }
        return false;
    }
}
