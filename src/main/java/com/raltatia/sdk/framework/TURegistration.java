/*
 * Validates a deployment key, and separately fetches one from a registration server, keeping the
 * results in static fields and in preferences read through TUConfiguration. Validation runs an
 * offline check first. That check splits the key into three dash-separated parts and compares the
 * middle part with a hash of the other two and the package name. Only if it passes does an online
 * GET run, and that GET is skipped while the key equals the last validated key and its stored
 * expiry has not passed. A passing online check stores the expiry, the check time and a
 * prioritized SDK id list, and clears the accumulated errorCode. Each failing step appends a
 * numeric code through setErrorCode. TokenCheckRunnable runs the blocking check on a shared
 * executor and can broadcast the result, while registration POSTs a key and broadcasts the
 * returned deployment key or an error marker.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static, so the cached key, expiry, pending-check guard and error code are shared
 * by every caller in the process.
 */
class TURegistration {

    private final static String TAG = "TURegistration";
    /**
     * Key that last passed the online check in this process; it is set only after a pass and
     * drives the no-network shortcut in onlineDeploymentTokenTest.
     */
    private static String lastCheckedDeploymentKey = "";
    /**
     * Expiry in seconds. The "test not performed" default marks it as not yet loaded, so
     * getDkExpirationTime reads the preference on first use.
     */
    private static long dkExpirationTime = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private static final int MAX_HEADER_DATE_DIFFERENCE = 86400;
    /**
     * Accumulates numeric failure codes appended by each failing step; it is cleared on a passing
     * online check, on a valid registration response or by resetErrorCode.
     */
    private static String errorCode = "";
    /**
     * setErrorCode stops replacing errorCode once the stored value is longer than this many
     * characters.
     */
    private static int MAX_ERROR_CODE_LENGTH = 41;
    /**
     * Guard that stops checkDKTimeIfExpired from dispatching a second background check while one
     * is pending.
     */
    private static boolean isDKCheckAlreadyRequested = false;


    /**
     * Carries one TUInitialization_Object through a background validation. The result is stored on
     * that object, and the same object is the broadcast extra.
     */
    public static class TokenCheckRunnable implements Runnable {

        private TUInitialization_Object tutObject;

        public TokenCheckRunnable(TUInitialization_Object tutObject) {
            this.tutObject = tutObject;
        }

        @Override
        public void run() {
            // This call does network I/O, which is why it runs here on the executor and not on the
            // caller's thread.
            boolean isTokenValid = TURegistration.isTokenValidBlocking(tutObject.getContext(), tutObject.getDeploymentKey(), tutObject.isFromInit());

            // Set before broadcasting because sendDKValidationCompleteBroadcast puts this same
            // object into the intent. Exceptions from the broadcast are swallowed, so receivers
            // then get nothing.
            tutObject.setWasSuccessFull(isTokenValid);
            try {
                if (tutObject.shouldBroadcast()){
                    sendDKValidationCompleteBroadcast(tutObject);
                }
            } catch (Exception ex){

            }


        }
    }





    /**
     * Lets other code clear or set the guard, for instance once a dispatched check has finished.
     */
    public static void setIsDKCheckAlreadyRequested(boolean isDKCheckAlreadyRequested){
        TURegistration.isDKCheckAlreadyRequested = isDKCheckAlreadyRequested;
    }

    /**
     * Returns true only when no check is pending and the current time in milliseconds is past the
     * stored expiry. In that case it also starts a non-blocking check with isFromInit true, no
     * broadcast and no registration. Example: with no expiry preference the expiry loads as 0, so
     * any current time counts as expired and a check is started.
     */
    public static boolean checkDKTimeIfExpired(Context context) {
        boolean didFindTimeOutOfBound = false;

        long currentTimeStampInMilliseconds = System.currentTimeMillis();
        if (!isDKCheckAlreadyRequested && currentTimeStampInMilliseconds > getDKExpiryTimeInMilliseconds(context)) {
            didFindTimeOutOfBound = true;

            if (!isDKCheckAlreadyRequested) {
                // The guard is raised before the receiver is registered and the check is queued,
                // so a repeat call made while the check runs takes the else branch instead of
                // queuing another.
                isDKCheckAlreadyRequested = true;
                TNAT_SDK_Helper.registerDKValidationCompleteReceiver(context);
                isTokenValidNonBlocking(context, TNAT_INTERNAL_Globals.getDeploymentToken(), true,false,false);
            }

        } else {
            // Reached both when the expiry still lies ahead and when a check is already pending.
            // Either way the guard is cleared, so after a pending-check call the next call may
            // dispatch again if the key is still expired.
            isDKCheckAlreadyRequested = false;
            didFindTimeOutOfBound = false;
        }

        return didFindTimeOutOfBound;
    }








    /**
     * Reads the "GetDKExpired" preference. An exception during the read returns the initial true,
     * and a missing value returns false. Otherwise Boolean.valueOf gives true only for the text
     * "true" in any case.
     */
    public static boolean getDKCheckExplicitFailure(Context context) {
        boolean getDKFailedExplicitly = true;
        try {
            String getDKFailedExlicitlyString = TUConfiguration.getValueFromPreferenceKey(context, "GetDKExpired");
            // Cleared after the read succeeds so that an absent preference means no explicit
            // failure, while a throwing read keeps true.
            getDKFailedExplicitly = false;
            if (getDKFailedExlicitlyString != null) {
                getDKFailedExplicitly = Boolean.valueOf(getDKFailedExlicitlyString);
            }
        } catch (Exception ex) {

        }

        return getDKFailedExplicitly;
    }

    public static long getDKExpiryTimeInMilliseconds(Context context) {
        long expiryTimeSeconds = getDkExpirationTime(context);
        // Seconds to milliseconds; for example 3600 becomes 3,600,000.
        long expiryTimeInMilliseconds = 1L * expiryTimeSeconds * 1000L;
        return expiryTimeInMilliseconds;
    }

    /**
     * Returns the stored last-check time in seconds. A stored 0, which is what an unset value
     * reads as here, and any exception both fall back to the default error code.
     */
    public static long getDKLastCheckTimeSeconds(Context context) {
        try {
            long lastDKCheckTime = TUConfiguration.getLongForPreferenceKey(context, "DK_LAST_TIME");
            if (lastDKCheckTime != 0)
                return lastDKCheckTime;
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, e.getMessage(), e);
        }

        return T_StaticDefaultValues.getDefaultErrorCode();
    }

    /**
     * Parses the "GetDKExpirationTime" preference. Null, empty or unparseable text (logged) yields
     * 0, which callers treat as already expired.
     */
    public static long getDeploymentKeyExpirationTimeInSeconds(Context context) {
        long expirationTime = 0;

        try {
            String lastAccessedTime = TUConfiguration.getValueFromPreferenceKey(context, "GetDKExpirationTime");
            if (lastAccessedTime != null && !lastAccessedTime.equals("")) {
                expirationTime = Long.parseLong(lastAccessedTime);
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, e.getMessage(), e);
        }
        return expirationTime;
    }

    /**
     * Loads from preferences only while the cache holds the sentinel; afterwards the static value
     * is returned. setDeploymentKeyExpirationTimeSeconds is what keeps the cache and the
     * preference in step.
     */
    public static long getDkExpirationTime(Context context) {
        if (dkExpirationTime == T_StaticDefaultValues.getDefaultTestNotPerformedCode()) {
            dkExpirationTime = TURegistration.getDeploymentKeyExpirationTimeInSeconds(context);
        }
        return dkExpirationTime;
    }

    private static String getErrorCode() {
        return errorCode;
    }

    /**
     * Reads the "TimeToleranceFailure" flag written by setDKTimestampToleranceFailure. It is false
     * when missing or when the read throws.
     */
    public static boolean getTimeServerToleranceFailure(Context context){
        boolean toleranceFailure = false;
        try {
            String toleranceFailureString = TUConfiguration.getValueFromPreferenceKey(context, "TimeToleranceFailure");
            if (toleranceFailureString!=null){
                toleranceFailure = Boolean.valueOf(toleranceFailureString);
            }
        }  catch (Exception ex){
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, ex.getMessage(), ex);
        }
        return toleranceFailure;

    }

    public static boolean isTokenValidBlocking(Context context, String deploymentKey, boolean isFromInit) {
        boolean isTempValid = false;
        // The online check runs only after the offline check passes, so a malformed or mismatched
        // key never reaches the server.
        if (offlineDeploymentTokenTest(context, deploymentKey)) {
            if (onlineDeploymentTokenTest(context, deploymentKey, isFromInit)) {
                TUConfiguration.setCheckedDeploymentKey(context, deploymentKey);
                isTempValid = true;
            } else {
                isTempValid = false;
            }
        } else {
            // Only an offline failure drops the stored key; an online failure leaves it in place.
            TUConfiguration.removeValueFromPreferenceKey(context, "DeploymentKey");
            isTempValid = false;
        }
        return isTempValid;
    }

    /**
     * Returns at once. The key and flags travel in a TUInitialization_Object with no API key or
     * referrer, and TokenCheckRunnable does the work.
     */
    public static void isTokenValidNonBlocking(final Context context, final String deploymentKey, final boolean isFromInit, final boolean shouldBroadcast, final boolean withRegistration) {
        TUInitialization_Object tutObject = new TUInitialization_Object(context, deploymentKey, null, isFromInit, null, shouldBroadcast, withRegistration);
        try {
            // If the executor rejects the task, the exception is swallowed and no result or
            // broadcast is ever produced.
            TNAT_INTERNAL_Globals.getGeneralThreadExecutor().execute(new TokenCheckRunnable(tutObject));
        } catch (Exception ex) {

        }
    }

    /**
     * This method performs the Offline version of the Deployment Key Check. It separates the key
     * into its three parts and compares the second part with the hash of the first and third
     * parts and the package name.
     *
     * @param context      The context
     * @param deploymentKey The Deployment Key
     * @return true if DK check passed, false if failed
     */
    private static boolean offlineDeploymentTokenTest(Context context, String deploymentKey) {
        try {
            // Returns here, so the trailing code at the end of the method is not appended for a
            // null key.
            if (deploymentKey == null) {
                setErrorCode(getErrorCode() + String.valueOf(6951) + " DK is null");
                return false;
            }
            // separating the DK into the actual key, unique ID, and app version part
            String actualDeploymentKey = "";    //initializing the actual provided DK
            String uniqueId = "";    // initializing the uniqueID compared with the hash
            String appVersionString = "";

            // For example "abc-9f1-12" gives three parts. Any other part count fails, including
            // "a-b-", because split drops trailing empty strings and yields two parts.
            String[] splitDeploymentKey = deploymentKey.split("-");
            if (splitDeploymentKey.length == 3) {
                actualDeploymentKey = splitDeploymentKey[0];
                uniqueId = splitDeploymentKey[1];
                appVersionString = splitDeploymentKey[2];
            } else {
                // Execution continues to the shared failure exit, which appends a second code.
                setErrorCode(getErrorCode() + String.valueOf(6851));
            }

            if (splitDeploymentKey.length == 3) {
                // The hash covers the first part, the third part and this app's package name, so a
                // key only passes in the package it was issued for.
                String currentDepKey = TUEncryption.hashAString(actualDeploymentKey, appVersionString, context.getPackageName());

                if (currentDepKey != null) {      // the hash may not be available
                    // Lowercasing both sides makes the comparison case-insensitive for hex-style
                    // hashes.
                    if (uniqueId.toLowerCase().equals(currentDepKey.toLowerCase())) {

                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Offline_DK_Check failed: " + ex.getMessage(), ex);
        }
        // Shared failure exit for a wrong part count, a null hash, a hash mismatch or any
        // exception.
        setErrorCode(getErrorCode() + " " + String.valueOf(6757));
        return false;
    }

    /**
     * This method performs the Online Deployment Key Check. If the key was already checked and
     * has not expired yet it returns true immediately. Otherwise it performs a server check, to
     * see if the token provided is valid.
     *
     * @param context      The context
     * @param deploymentKey The Deployment Key
     * @return true if DK check passed, false if failed
     */
    public static boolean onlineDeploymentTokenTest(final Context context, String deploymentKey, boolean fromInit) {
        boolean isTempValid = false;

        long timerSeconds = System.currentTimeMillis()/1000;
        long currentDeploymentKeyExpirationTimeSeconds = getDkExpirationTime(context);
        // Cache hit: same key as the last pass and expiry not yet reached, so no request is made.
        if (lastCheckedDeploymentKey.equals(deploymentKey) && currentDeploymentKeyExpirationTimeSeconds >= timerSeconds) {
            isTempValid = true;
            return isTempValid;
        }

        BufferedReader br = null;
        String line;
        StringBuilder sb;
        boolean didServerReturnFalseOnDKCheck = false;
        long serverCurrentTimeStampSeconds = -1;
        try {
            String queryParam = "deploymentKey=" + deploymentKey;
            queryParam += "&credentialVersion=" + "5";
            queryParam += "&algorithmVersion=" + "1";
            queryParam += "&appVersion=" + TUUtilityFunctions.getAppVersion(context, null);
            queryParam += "&os=android";
            queryParam += "&osVersion=" + Build.VERSION.RELEASE;
            queryParam += "&sdkVersion=" + TNAT_SDK_SystemConfiguration.getSDKVersion();
            queryParam += "&apiVersion=" + Build.VERSION.SDK_INT;
            StringBuilder tempBuilder = new StringBuilder();
            tempBuilder.append(TUDSCConfiguration.getATuUpdater(context).getLatestDeploymentCheckUrl());
            tempBuilder.append("?");
            tempBuilder.append(queryParam);
            String url = tempBuilder.toString();
            URL urlObject = new URL(url);
            URLConnection con = urlObject.openConnection();
            con.setDoInput(true);
            con.setUseCaches(true);
            final String headerKey = "Authorization";
            final String headerValue = "YOUR_AUTHORIZATION_TOKEN";
            con.setRequestProperty(headerKey, headerValue);

            int connectionResponseCode;
            // HttpsURLConnection is a subclass of HttpURLConnection, so both branches do the same
            // thing. getResponseCode is what actually sends the GET.
            if (!(con instanceof HttpsURLConnection)) {
                ((HttpURLConnection) con).setRequestMethod("GET");
                connectionResponseCode = ((HttpURLConnection) con).getResponseCode();
            } else {
                ((HttpsURLConnection) con).setRequestMethod("GET");
                connectionResponseCode = ((HttpsURLConnection) con).getResponseCode();
            }

            if (connectionResponseCode == HttpURLConnection.HTTP_OK) {
                // The Date header in milliseconds; if it is absent, getDate returns 0, which makes
                // the later time difference huge and fails the time check.
                long dkTimeStamp = con.getDate();
                serverCurrentTimeStampSeconds = dkTimeStamp / 1000;
                // This header carries the encoded expiry. Without it, timeCheckPassed stays false
                // and the check fails with the time-tolerance code.
                String signatureSalt = con.getHeaderField("uTimeSecondsSalt");

                boolean timeCheckPassed = false;
                boolean isExpired = false;

                if (signatureSalt != null) {
                    // A value that does not parse as a number throws and lands in the generic
                    // catch, which logs without adding a code.
                    currentDeploymentKeyExpirationTimeSeconds = Long.parseLong(TUConversions.decodeToString(signatureSalt));

                    timerSeconds = System.currentTimeMillis() / 1000;

                    isExpired = (currentDeploymentKeyExpirationTimeSeconds < timerSeconds);

                    // Device clock against server clock in seconds. Example: device 1000 and
                    // server 1030 give 30, which passes only if the configured tolerance is above
                    // 30.
                    long delta_time = Math.abs(timerSeconds - serverCurrentTimeStampSeconds);
                    long offsetvalidTime = TNAT_INTERNAL_Globals.getConfiguration().validTimeTolerance;

                    // Strict comparison, so a difference equal to the tolerance fails.
                    timeCheckPassed =  delta_time < offsetvalidTime;

                }

                // Time tolerance is tested before expiry, so clock skew is reported even when the
                // key has also expired.
                if (!timeCheckPassed) {

                    setErrorCode(getErrorCode() + String.valueOf(5197));
                    // The tolerance failure is persisted only when the retry count equals the
                    // length of the retry count list; earlier attempts just append the code.
                    if (TNAT_SDK_Token_Check.getRetryAttempts(TNAT_INTERNAL_Globals.getContext()) == TNAT_SDK_Token_Check.getCountList().length){
                        TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Deployment Key Check Delta Timestamp Error", null);
                        setDKTimestampToleranceFailure(context, true);
                    }



                } else if (isExpired) {
                    TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Deployment Key Check Timestamp Expired", null);
                    setErrorCode(getErrorCode() + String.valueOf(4896));
                } else {
                    // The body is read only after both header checks pass.
                    InputStream responseInputStream = con.getInputStream();
                    InputStreamReader input = new InputStreamReader(responseInputStream, "UTF-8");
                    br = new BufferedReader(input);
                    sb = new StringBuilder();
                    boolean signatureMismatch = false;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    String answer = sb.toString();
                    //response signature check
                    String responseSignature = con.getHeaderField("Signature");
                    // The signature check covers the body, the key and the raw salt header, and is
                    // compared with the Signature header.
                    if (!TUSecurity.checkSignature(answer, deploymentKey, signatureSalt, responseSignature)) {
                        signatureMismatch = true;
                        TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "DK check signature mismatch", null);
                    }

                    // if response has good answer and valid signature - set priority by response
                    if (!signatureMismatch && answer.contains("pass")) {
                        // get response sdk id list
                        String responseSdkIdList = "";
                        try {
                            JSONObject jsonObj = new JSONObject(answer);
                            // A JSON array such as [3,1,2] prints as "[3,1,2]", and stripping the
                            // first and last characters stores "3,1,2". If the key is missing or
                            // is not an array, the catch uses the stored initialization list
                            // instead.
                            JSONArray jsonArray = (JSONArray) jsonObj.get("prioritizedSdkIds");
                            responseSdkIdList = jsonArray.toString();
                            // remove leading and trailing braces;
                            responseSdkIdList = responseSdkIdList.substring(1, responseSdkIdList.length() - 1);
                        } catch (Exception e) {
                            // response without sdk id list so we retrieve from prefs (default values)
                            responseSdkIdList = TUConfiguration.getValueFromPreferenceKey(context,TUConfiguration.getMultiSDKPreferenceFileName(context), "InitializationSDKIdList");
                        }

                        // The stored priority list is replaced and then re-sorted, so
                        // updateSortedPriorityList must follow the write.
                        TUConfiguration.setValueFromPreferenceKey(context,TUConfiguration.getMultiSDKPreferenceFileName(context), "PrioritySDKIdList", responseSdkIdList);
                        TUConfiguration.updateSortedPriorityList(context);
                        TUConfiguration.setLastTimeThisSDKFailedInit(context,"");
                        // Recording the key enables the cache-hit shortcut on later calls until
                        // the expiry passes.
                        lastCheckedDeploymentKey = deploymentKey;
                        // reset all errors
                        errorCode = "";
                        // errorCode was cleared directly, not via setErrorCode, so its length cap
                        // does not apply. The expiry write also refreshes the static cache, and
                        // the stored check time is device time, not server time.
                        setDeploymentKeyExpirationTimeSeconds(context, currentDeploymentKeyExpirationTimeSeconds);
                        setDKCheckExplicitFailure(context, false);
                        setDKLastCheckTimeSeconds(context, timerSeconds);
                        isTempValid = true;
                    } else if (signatureMismatch) {
                        setErrorCode(getErrorCode() + String.valueOf(9518));
                    } else {
                        setErrorCode(getErrorCode() + String.valueOf(9508));
                    }
                }

            } else {
                // Treated as an explicit server rejection unless the else branch below clears it.
                // Codes 400 to 499 stay flagged, while 3xx, 5xx and non-200 2xx codes do not.
                didServerReturnFalseOnDKCheck = true;
                if (connectionResponseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "DK Check Server Error 403", null);
                    setErrorCode(getErrorCode() + String.valueOf(5112));
                } else if (connectionResponseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    //Incorrect parameter
                    TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "DK Check Error - incorrect param", null);
                    setErrorCode(getErrorCode() + String.valueOf(5113));
                } else if (connectionResponseCode > HttpURLConnection.HTTP_BAD_REQUEST && connectionResponseCode < HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "DK Check Error - server error", null);
                    setErrorCode(getErrorCode() + String.valueOf(5114));
                } else {
                    didServerReturnFalseOnDKCheck = false;
                }
            }
        } catch (MalformedURLException ex) {
            // UnknownHostException and MalformedURLException are IOException subclasses, so they
            // must be caught before IOException to keep their own codes.
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Deployment Key Check Error: " + ex.getMessage(), ex);
            setErrorCode(getErrorCode() + String.valueOf(5636));

        } catch (UnknownHostException ex) {
            TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Deployment Key Check Error: " + ex.getMessage(), ex);
            setErrorCode(getErrorCode() + String.valueOf(5651));
        } catch (IOException ex) {
            TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Deployment Key Check Unknown Server Error: " + ex.getMessage(), ex);
            setErrorCode(getErrorCode() + String.valueOf(5668));
        } catch (TUException ex) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Deployment Key Check Error: " + ex.getMessage(), ex);
            setErrorCode(getErrorCode() + String.valueOf(5686));
        } catch (Exception ex) {
            // Runtime failures such as a bad number or a bad JSON cast are logged here without
            // appending an error code.
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Exception in DK Check: " + ex.getMessage(), ex);
        } finally {
            // Only the reader is closed here; on paths that never read the body, br stays null.
            try {
                if (br != null)
                    br.close();
            } catch (Exception ex) {
                //nothing we can really do here
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "DK Check Error while closing BR: " + ex.getMessage(), ex);
            }
        }

        // Runs only for 4xx responses. When more than one init attempt is recorded, it stores the
        // failure time, empties the attempt list and re-sorts priorities.
        if (didServerReturnFalseOnDKCheck) {
            setDKCheckExplicitFailure(context, true);

            if (TUConfiguration.getSDKInitAttemptList(context).size() > 1) {
                TUConfiguration.setLastTimeThisSDKFailedInit(context,String.valueOf(System.currentTimeMillis()));
                TUConfiguration.setSDKInitAttemptList(context,new ArrayList<String>());
                TUConfiguration.updateSortedPriorityList(context);
            }
        }

        return isTempValid;

    }

    /**
     * The receiver gets the whole TUInitialization_Object, including its success flag, as the
     * extra.
     */
    private static void sendDKValidationCompleteBroadcast(TUInitialization_Object tutObject) {

        Intent intent = new Intent(TUSDKCallbacks.getDKValidationCompleteAction());
        intent.putExtra(TUSDKCallbacks.getDKValidationSuccessExtra(), tutObject);

        TUBroadcastManager bMan = TUBroadcastManager.getInstance(tutObject.getContext());

        bMan.sendBroadcast(intent);

    }

    /**
     * A null referrerID here makes the request body use the registrationKey form, the same as
     * registerDevicesWithRegistrationID.
     */
    public static void registerDevicesWithAPIKey(final Context context, final String APIKey, final String referrerID) {
        retrieveDeploymentKeyGivenKey(context, APIKey, referrerID);
    }

    /**
     * Passing a null referrer selects the registrationKey request body.
     */
    public static void registerDevicesWithRegistrationID(Context context, String registrationID) {
        retrieveDeploymentKeyGivenKey(context, registrationID, null);
    }

    /**
     * Clears the accumulated codes without the length check in setErrorCode.
     */
    public static void resetErrorCode(){
        errorCode = "";
    }

    /**
     * Runs the blocking request on the caller's thread. Any exception, including one from the
     * broadcast, is swallowed, and then no broadcast is sent.
     */
    private static void retrieveDeploymentKeyGivenKey(final Context context, final String key, final String referrerID) {


        TUInitialization_Object tutObject = new TUInitialization_Object(context, null, key, false, referrerID,true,false);
        try {
            String depKey = retrieveDeploymentKeyGivenKeyBlocking(context, tutObject.getAPIKey(), tutObject.getReferrer());
            // Failure is detected by comparing with the default error string, which the blocking
            // method returns on every failing path.
            if (depKey.equals(T_StaticDefaultValues.getDefaultErrorCodeString())) {
                tutObject.setWasSuccessFull(false);
            } else {
                tutObject.setWasSuccessFull(true);
                tutObject.setDepKey(depKey);
            }

            sendDeploymentKeyReceivedBroadcast(tutObject);
        } catch (Exception ex) {

        }
    }

    /**
     * Returns the deployment key from a response header, or the default error code string on any
     * failure. Connect and read each time out after 10 seconds.
     */
    public static String retrieveDeploymentKeyGivenKeyBlocking(final Context context, final String key, final String referrerID) {
        // Initialize strings and constants for the registration
        String deviceDeploymentKey = "";
        int TIMEOUT_IN_MILLISECONDS = 10000;
        int errorCodeOK = 1;  //initializing boolean to see if the call failed
        BufferedWriter writer = null;
        OutputStream output = null;
        HttpURLConnection con = null;
        try {
            String apiURL = String.format(Locale.ENGLISH, "%s?os=%s&osVersion=%s&sdkVersion=%s&apiVersion=%d", TUDSCConfiguration.getATuUpdater(context).getLatestRegistrationUrl(), "android", Build.VERSION.RELEASE, TNAT_SDK_SystemConfiguration.getSDKVersion(), Build.VERSION.SDK_INT);
            URL url = new URL(apiURL);
            // Both branches assign to an HttpURLConnection. A URL whose scheme is not http or
            // https fails the cast and ends in the generic catch.
            if (url.getProtocol().toLowerCase().equals("https")) {
                con = (HttpsURLConnection) url.openConnection();
            } else {
                con = (HttpURLConnection) url.openConnection();
            }
            // constructing the connection to the above referenced API endpoint
            con.setDoInput(true);
            // Output must be enabled before getOutputStream is called, or that call throws.
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setConnectTimeout(TIMEOUT_IN_MILLISECONDS);
            con.setReadTimeout(TIMEOUT_IN_MILLISECONDS);
            final String headerKey = "Authorization";
            final String headerValue = "YOUR_AUTHORIZATION_TOKEN";
            con.setRequestProperty(headerKey, headerValue);
            //writing the required api key and package name to the body of the request
            con.setRequestMethod("POST");
            // The method is set to POST before getOutputStream, because changing it after the
            // connection opens throws.
            String data;
            // With a referrer, the body sends apiKey, package name and referrer. Without one, it
            // sends only registrationKey.
            if (referrerID == null) {
                data = "registrationKey=" + key;
            } else {
                data = "apiKey=" + key + "&packageName=" + context.getPackageName() + "&referrer=" + referrerID;
            }
            int appVersion = TUUtilityFunctions.getAppVersion(context, null);
            data += "&appVersion=" + String.valueOf(appVersion);
            data += "&os=android";
            data += "&osVersion=" + Build.VERSION.RELEASE;
            data += "&sdkVersion=" + TNAT_SDK_SystemConfiguration.getSDKVersion();
            // getOutputStream opens the connection, so the later connect call does nothing more.
            output = con.getOutputStream();
            writer = new BufferedWriter(
                    new OutputStreamWriter(output, "UTF-8"));
            writer.write(data);
            // Closing the writer flushes the body before the response is requested. The finally
            // block closes again and logs any error.
            writer.close();
            output.close();
            con.connect();

            int connectionResponseCode = con.getResponseCode();
            if (connectionResponseCode == HttpURLConnection.HTTP_OK) {
                // the deployment key is returned in a response header
                deviceDeploymentKey = con.getHeaderField(TUConversions.decodeToString("VFVURUxBLURFUExPWU1FTlRLRVk="));
                // Requires three alphanumeric groups joined by two dashes, each group possibly
                // empty. "a1-b2-c3" passes and "a1-b2" fails. A missing header makes this call
                // throw, which leads to the generic catch.
                if (deviceDeploymentKey.matches("[0-9a-zA-Z]*-[0-9a-zA-Z]*-[0-9a-zA-Z]*")) {
                    errorCode = "";

                } else {
                    errorCodeOK = 0;
                    setErrorCode(getErrorCode() + String.valueOf(1808));
                }
                // Closing the response stream releases the connection, since the key came from a
                // header and the body is not read.
                con.getInputStream().close();

            } else if (connectionResponseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                setErrorCode(getErrorCode() + String.valueOf(5103));
                errorCodeOK = 0;
                // Error bodies arrive on the error stream, which is closed here instead of the
                // input stream.
                con.getErrorStream().close();
            } else {
                errorCodeOK = 0;
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Registration Error Unknown server error:" + connectionResponseCode, null);
                setErrorCode(getErrorCode() + String.valueOf(5177));
                con.getErrorStream().close();
            }
        } catch (MalformedURLException ex) {
            TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, TAG, "Registration Error: " + ex.getMessage(), ex);
            setErrorCode(getErrorCode() + String.valueOf(1836));
            errorCodeOK = 0;

        } catch (UnknownHostException ex) {
            TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, TAG, "Registration Error: " + ex.getMessage(), ex);
            setErrorCode(getErrorCode() + String.valueOf(1851));
            errorCodeOK = 0;
        } catch (IOException ex) {
            TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, TAG, "Registration Error: " + ex.getMessage(), ex);
            setErrorCode(getErrorCode() + String.valueOf(1868));
            errorCodeOK = 0;
        } catch (Exception ex) {
            // Catches everything else, such as a failed cast or a missing header, so this method
            // itself does not throw.
            TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, TAG, "Registration Error: " + ex.getMessage(), ex);
            setErrorCode(getErrorCode() + String.valueOf(1869));
            errorCodeOK = 0;

        } finally {
            // Disconnect comes first, and each close is wrapped separately so one failure does not
            // skip the rest.
            if (con != null) {
                try {
                    con.disconnect();
                } catch (Exception ex) {
                    TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, ex.getMessage(), ex);
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ex) {
                    TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, ex.getMessage(), ex);
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ex) {
                    TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Error while retrieving DK: " + ex.getMessage(), ex);
                }
            }
        }

        // The int acts as a boolean, where 0 means some step failed and the returned key is
        // replaced with the error marker.
        if (errorCodeOK == 0) {
            deviceDeploymentKey = T_StaticDefaultValues.getDefaultErrorCodeString();
        }
        return deviceDeploymentKey;
    }

    /**
     * Carries the registration result, either the key or a failure flag, to receivers through
     * TUBroadcastManager.
     */
    private static void sendDeploymentKeyReceivedBroadcast(TUInitialization_Object tutObject) {
        Intent intent = new Intent(TUSDKCallbacks.getDeploymentKeyReceivedAction());
        intent.putExtra(TUSDKCallbacks.getDeploymentKeyReceivedSuccessExtra(), tutObject);

        TUBroadcastManager bMan = TUBroadcastManager.getInstance(tutObject.getContext());

        bMan.sendBroadcast(intent);

    }

    /**
     * Stores the flag as "true" or "false" text, which getDKCheckExplicitFailure parses back.
     */
    public static void setDKCheckExplicitFailure(Context context, boolean expiredStatus) {
        try {
            TUConfiguration.setValueFromPreferenceKey(context, "GetDKExpired", String.valueOf(expiredStatus));
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, e.getMessage(), e);
        }
    }

    /**
     * Stored as a long; a stored 0 reads back as the error default in getDKLastCheckTimeSeconds.
     */
    public static void setDKLastCheckTimeSeconds(Context context, long timeSeconds) {
        try {
            TUConfiguration.setLongForPreferenceKey(context, "DK_LAST_TIME", timeSeconds);
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, e.getMessage(), e);
        }
    }

    /**
     * Read back by getTimeServerToleranceFailure; any exception is logged and the flag is left
     * unchanged.
     */
    public static void setDKTimestampToleranceFailure(Context context, boolean toleranceStatus){
        try {
            TUConfiguration.setValueFromPreferenceKey(context, "TimeToleranceFailure", String.valueOf(toleranceStatus));
        }  catch (Exception ex){
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Updates the static cache before writing the preference, so this process sees the new expiry
     * even if the write fails.
     */
    public static void setDeploymentKeyExpirationTimeSeconds(Context context, long tempExpirationTime) {
        try {
            dkExpirationTime = tempExpirationTime;
            TUConfiguration.setValueFromPreferenceKey(context, "GetDKExpirationTime", String.valueOf(tempExpirationTime));
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, e.getMessage(), e);
        }
    }

    /**
     * Every call logs the full candidate value, even when it is not stored.
     */
    private static void setErrorCode(String errorCode) {
        TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Token check failed with errorCode " + errorCode, null);
        // The cap is tested on the current value, not the new one. Example: 40 stored characters
        // plus a four-digit code stores 44 characters, and after that every further append is
        // dropped.
        if (TURegistration.errorCode.length() <= MAX_ERROR_CODE_LENGTH)
            TURegistration.errorCode = errorCode;
    }


}
