/*
 * Keeps two histories per network technology in Android SharedPreferences, each stored as a JSON
 * string under the technology number as the key: daily transceived-byte totals, and throughput
 * test records. updateBytesHistoricalsData adds traffic into a day bucket. updateTPHistoricalsData
 * summarises the buckets inside the configured sampling window and appends a throughput record
 * that carries that summary and a download-versus-upload status. getTPHistoricalRecordsRounded
 * reads back the newest configured number of records with rounded values, and purgeOldHistoricals
 * trims both stores by age and by count. Nothing is held in memory between calls, and the public
 * update and read methods map LTE with connected NR to its own key through getNSATech before
 * touching storage.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TTQOSThrottlingDetectionSummary {

    private static final String TAG = "TTQOSThrottlingDetectionSummary";
    private static final String HISTORICALS_PREFERENCE_FILE = "TUTPHistoricalsV2";
    private static final String TRANSCEIVED_BYTES_PREFERENCE_FILE = "TUBytesHistoricalsV2";
    /**
     * These codes are returned by getDlToUlCompareStatus and stored as dltpStatus in each
     * throughput record.
     */
    private static final int DOWNLOAD_NOT_GREATER_THAN_UPLOAD = 1;
    private static final int DOWNLOAD_IS_GREATER_THAN_UPLOAD = 2;
    private static final int MISSING_UPLOAD = 0;
    /**
     * JSON field names of one throughput record. getTPHistoricalsListFromArray requires every one,
     * so renaming any of them makes already stored records unreadable.
     */
    private static final String timeStamp = "timeStamp";
    private static final String dltp = "dltp";
    private static final String transBytesSum = "transBytesSum";
    private static final String numOfActiveDays = "numOfActiveDays";
    private static final String dltpStatus = "dltpStatus";

    /**
     * Field names of one byte-history entry. The date is stored in seconds but held in memory as
     * milliseconds.
     */
    private static final String movingBytesDateInSecs = "dateInSecs";
    private static final String movingBytetransBytes = "transBytes";

    /**
     * Positions in the two-element array returned by getMovingBytesDetailsBySamplingPeriod.
     */
    private static final int activeDaysIndex = 0;
    private static final int transBytesSumIndex = 1;

    /**
     * Key used instead of the LTE number when the NR state is connected; see getNSATech.
     */
    private static final int TECHNOLOGY_NSA = 199;

    /**
     * purgeTPHistoricals keeps at most this many times numberOfEntriesPerTechnology records per
     * technology, so 5 configured entries gives a cap of 15.
     */
    private static final int TP_HISTORICALS_RETAIN_FACTOR = 3;

    public TTQOSThrottlingDetectionSummary() {}

    /**
     * Loads the whole stored list, appends one record and rewrites the list. If the stored value
     * cannot be read or parsed, getHistoricalTPData returns null and nothing is written, so
     * existing data is never replaced by a one-element list.
     */
    private static void addTPHistoricalData(int currTech,
                                            long timeStamp,
                                            double dlThroughput,
                                            long transceivedBytesSum,
                                            int numOfActiveDays,
                                            int dlToUlStatus) {

        List<TTQoSThrottlingDetectionData> tpHistoricalData = getHistoricalTPData(TNAT_INTERNAL_Globals.getContext(), currTech);

        if(tpHistoricalData == null) return;

        tpHistoricalData.add(new TTQoSThrottlingDetectionData(timeStamp, dlThroughput, transceivedBytesSum, numOfActiveDays, dlToUlStatus));

        setTPHistoricalStringPreference(currTech, tpHistoricalData);
    }

    /**
     * Keys are divided by 1000 with integer division, so 86400500 ms is stored as 86400 s and the
     * 500 ms remainder is lost. The array follows HashMap iteration order, not date order, and a
     * null map yields an empty array.
     */
    private static JSONArray getBytesArrayFromMap(Map<Long, Long> bytesMap) throws JSONException {

        JSONArray historicalsArray = new JSONArray();

        if (bytesMap == null) return historicalsArray;

        for (Map.Entry<Long, Long> bytesEntry : bytesMap.entrySet()) {

            JSONObject historical = new JSONObject();
            historical.put(movingBytesDateInSecs, bytesEntry.getKey()/1000);
            historical.put(movingBytetransBytes, bytesEntry.getValue());
            historicalsArray.put(historical);
        }

        return historicalsArray;
    }

    public static String getBytesHistoricalsPreferenceFile() {
        return TRANSCEIVED_BYTES_PREFERENCE_FILE;
    }

    /**
     * Returns the raw JSON for one technology, or the T_StaticDefaultValues default string when
     * the key is absent. It returns null when context is null or the lookup throws.
     */
    public static String getBytesHistoricalsStringPreference(Context context, int currentTechnology) {
        if (context == null) return null;
        String bytesHistoricals = null;
        try {
            SharedPreferences prefs = context.getSharedPreferences(getBytesHistoricalsPreferenceFile(), Context.MODE_PRIVATE);
            bytesHistoricals = prefs.getString(
                    String.valueOf(currentTechnology),
                    T_StaticDefaultValues.getDefaultEmptyArrayString());
        } catch(Exception e) {
            TNAT_SDK_Logger.w(TAG,"Error getting the "+currentTechnology+" preference.");
        }
        return bytesHistoricals;
    }

    /**
     * Inverse of getBytesArrayFromMap: seconds are multiplied by 1000 to rebuild millisecond keys.
     * When two entries share a date, the later one in the array wins. A non-object element throws
     * ClassCastException, which both callers catch as a generic Exception.
     */
    private static Map<Long, Long> getBytesMapFromArray(JSONArray bytesArray) throws JSONException {

        Map<Long, Long> bytesHistoricals = new HashMap<>();

        for (int i = 0; i < bytesArray.length(); i++) {

            JSONObject historical = (JSONObject) bytesArray.get(i);

            Long dateInSecs = historical.getLong(movingBytesDateInSecs) * 1000;
            Long transBytes = historical.getLong(movingBytetransBytes);

            bytesHistoricals.put(dateInSecs, transBytes);
        }

        return bytesHistoricals;
    }

    /**
     * Returns null when there is no context, the lookup fails or the JSON cannot be parsed. An
     * absent key falls back to the default string instead.
     */
    public static List<TTQoSThrottlingDetectionData> getHistoricalTPData(Context context, int currentTechnology) {

        String historicals = getHistoricalTPDataFromPreference(context, currentTechnology);

        if (historicals == null) return null;

        List<TTQoSThrottlingDetectionData> tpHistoricals = null;

        try {
            tpHistoricals = getTPHistoricalsListFromArray(historicals);
        } catch (JSONException j) {
            TNAT_SDK_Logger.w(TAG, "Error in getHistoricalTPData: " + j.getMessage());
        } catch (Exception e) {
            TNAT_SDK_Logger.w(TAG, "Error in getHistoricalTPData: " + e.getMessage());
        }

        return tpHistoricals;
    }

    private static String getHistoricalTPDataFromPreference(Context context, int currentTechnology) {
        if (context == null)  return null;
        String tpHistoricals = null;
        try {
            SharedPreferences prefs = context.getSharedPreferences(getTPHistoricalsPreferenceFile(), Context.MODE_PRIVATE);
            tpHistoricals = prefs.getString(
                    String.valueOf(currentTechnology),
                    T_StaticDefaultValues.getDefaultEmptyArrayString());
        } catch(Exception e) {
            TNAT_SDK_Logger.w(TAG,"Error getting the "+currentTechnology+" preference. ");
        }
        return tpHistoricals;
    }

    /**
     * @return The information of the moving Bytes by specifying the sampling period.
     * In array[0] number of active days will be returned, in array[1] the value of transValues in Bytes will be returned.
     */
    private static long[] getMovingBytesDetailsBySamplingPeriod(long todayInMillis, Map<Long, Long> bytesMap) {

       // The window starts getDaysInMillis(samplingPeriod + 1) before todayInMillis and stops just
       // short of it, so today's own bucket is never counted. With samplingPeriod 7 the span
       // covers the eight day keys before today.
       long daysInMSecs = TUUtilityFunctions.getDaysInMillis(TNAT_INTERNAL_Globals.getConfiguration().samplingPeriod + 1);
       long dateMSecLimit = todayInMillis - (daysInMSecs);
       long transBytesTotalValue = 0;
       int numberOfActiveDays = 0;

       for(Long dateInMillisKey : bytesMap.keySet()) {

           // Each key inside the window counts as one active day even if its total is zero. Null
           // totals are skipped in the sum.
           if(dateInMillisKey >= dateMSecLimit && dateInMillisKey < todayInMillis) {

               numberOfActiveDays++;

               if(bytesMap.get(dateInMillisKey) != null)
                 transBytesTotalValue  += bytesMap.get(dateInMillisKey);

           }

       }

       return new long[] {numberOfActiveDays, transBytesTotalValue};

    }

    /**
     * LTE with connected NR is mapped to TECHNOLOGY_NSA so its history sits under a separate key.
     * Every other pair passes through unchanged.
     */
    private static int getNSATech(int currentTechnology, int nrState) {
        return currentTechnology == TUConnectionTechnology.LTE.getRepNumber() && nrState == TUEnums.NR_STATE.CONNECTED.getValue() ? TECHNOLOGY_NSA : currentTechnology;
    }

    /**
     * Rounds to the nearest multiple of roundingStep, with halves going up: 1234.0 with step 100
     * gives 12.34, then 12, then 1200. Because Math.round returns a long, the fraction is dropped
     * even with step 1. A step of 0 returns the value unchanged instead of dividing by zero.
     */
    public static double getRoundedDoubleValue(Double decimalValue, long roundingStep){

        if (roundingStep == 0){
            return decimalValue;
        }
        return Math.round(decimalValue / roundingStep) * roundingStep;
    }

    /**
     * Divides as double so halves round up: 1250 with step 100 gives 12.5, then 13, then 1300. A
     * step of 0 returns the input.
     */
    public static long  getRoundedLongValue(long longValue, long roundingStep){
         if (roundingStep == 0){
            return longValue;
        }
        return Math.round(((double) longValue) / roundingStep) * roundingStep;
    }

    /**
     * Changes the given record in place and returns the same object. The timestamp is in seconds,
     * as purgeTPHistoricals shows by multiplying it by 1000. Any configured step of 0 leaves its
     * field unrounded.
     */
    public static TTQoSThrottlingDetectionData getRoundedTpHistoricalData(TTQoSThrottlingDetectionData tpHistoricalsData){
        tpHistoricalsData.setDownloadThroughput(
                getRoundedDoubleValue(
                        tpHistoricalsData.getDownloadThroughput(), TNAT_INTERNAL_Globals.getConfiguration().downloadThroughputRoundToKbps));
        tpHistoricalsData.setTransceivedBytesSum(
                getRoundedLongValue(
                        tpHistoricalsData.getTransceivedBytesSum(), TNAT_INTERNAL_Globals.getConfiguration().transceivedBytesRoundToBytes));
        tpHistoricalsData.setTimestamp(
                getRoundedLongValue(
                        tpHistoricalsData.getTimestamp(), TNAT_INTERNAL_Globals.getConfiguration().timestampRoundToSeconds));

        return tpHistoricalsData;
    }

    /**
     * Returns null when nothing is stored or an exception occurs. Otherwise it returns the newest
     * numberOfEntriesPerTechnology records, oldest first, each rounded. The records are freshly
     * parsed from preferences, so rounding never alters the stored values.
     */
    public static List<TTQoSThrottlingDetectionData> getTPHistoricalRecordsRounded(int currentTechnology, int nrState){
        List<TTQoSThrottlingDetectionData> tpHistoricalsRounded = null;
        try {
            int currentTech = getNSATech(currentTechnology, nrState);
            List<TTQoSThrottlingDetectionData> historicals = getHistoricalTPData(TNAT_INTERNAL_Globals.getContext(), currentTech);
            int highestLimit;

            if (historicals != null && historicals.size() > 0) {
                tpHistoricalsRounded = new ArrayList<>();
                //record limit to 'n', for each technology taken from configuration
                int tpHistoricalsValuesToRetain = TNAT_INTERNAL_Globals.getConfiguration().numberOfEntriesPerTechnology;
                // A single record is returned rounded without going through the retain limit.
                if (historicals.size() == 1) {
                  TTQoSThrottlingDetectionData tpHistoricalsData = historicals.get(0);
                  tpHistoricalsRounded.add(getRoundedTpHistoricalData(tpHistoricalsData));
                return tpHistoricalsRounded;
                }
                    // With 10 stored and 4 to retain, highestLimit is 6 and indexes 6 to 9 are
                    // copied. If retain is at least the size, everything is copied. A retain of 0
                    // copies nothing and returns an empty list.
                    if (historicals.size() > tpHistoricalsValuesToRetain) {
                        highestLimit = historicals.size() - tpHistoricalsValuesToRetain;
                    } else {
                        highestLimit = 0;
                    }
                    for (int i = highestLimit; i < historicals.size(); i++) {
                        TTQoSThrottlingDetectionData tpHistoricalsData = historicals.get(i);
                        tpHistoricalsRounded.add(getRoundedTpHistoricalData(tpHistoricalsData));
                    }

                }
            } catch (Exception e) {
                TNAT_SDK_Logger.w(TAG,"Error fetching TP historical records for Qos "+e.getMessage());
            }


        return tpHistoricalsRounded;
    }

    /**
     * List order is kept, so the array stays in the chronological order the records were appended.
     * A null list throws NullPointerException.
     */
    private static JSONArray getTPHistoricalsArrayFromList(List<TTQoSThrottlingDetectionData> tpHistoricals)
            throws JSONException {

        JSONArray historicalsArray = new JSONArray();

            for(TTQoSThrottlingDetectionData trobj: tpHistoricals) {

                JSONObject historical = new JSONObject();
                historical.put(timeStamp, trobj.getTimestamp());
                historical.put(dltp, trobj.getDownloadThroughput());
                historical.put(transBytesSum, trobj.getTransceivedBytesSum());
                historical.put(numOfActiveDays, trobj.getNumberOfActiveDays());
                historical.put(dltpStatus, trobj.getDlToUlCompareStatus());
                historicalsArray.put(historical);
            }

            return historicalsArray;
    }

    /**
     * Every field is required. One missing or mistyped field throws JSONException, and callers
     * then drop the whole list. A null string yields an empty list.
     */
    private static List<TTQoSThrottlingDetectionData> getTPHistoricalsListFromArray(String tpHistoricals)
            throws JSONException {

        ArrayList<TTQoSThrottlingDetectionData> tpHistoricalsList = new ArrayList<>();

        if (tpHistoricals == null ) {
            return tpHistoricalsList;
        }

            JSONArray historicalsArray = new JSONArray(tpHistoricals);

            for (int i = 0; i < historicalsArray.length(); i++) {

                JSONObject historical = historicalsArray.getJSONObject(i);
                TTQoSThrottlingDetectionData td = new TTQoSThrottlingDetectionData(
                        historical.getLong(timeStamp),
                        historical.getDouble(dltp),
                        historical.getLong(transBytesSum),
                        historical.getInt(numOfActiveDays),
                        historical.getInt(dltpStatus)
                );

                tpHistoricalsList.add(td);
            }

            return tpHistoricalsList;
    }

    public static String getTPHistoricalsPreferenceFile() {
        return HISTORICALS_PREFERENCE_FILE;
    }

    /**
     * Loads one technology's day map with millisecond keys. It returns null when there is no
     * context, the lookup fails or the JSON is unparseable.
     */
    public static Map<Long, Long> loadTransceivedBytesData(int currentTechnology) {

        Map<Long, Long> bytesHistoricals = null;

        try {

            String historicals = getBytesHistoricalsStringPreference(TNAT_INTERNAL_Globals.getContext(), currentTechnology);

            if (historicals==null) return null;

            JSONArray historicalsArray = new JSONArray(historicals);
            bytesHistoricals = getBytesMapFromArray(historicalsArray);

        } catch (JSONException j) {
            TNAT_SDK_Logger.w(TAG, "Error in loadTransceivedBytesData: " + j.getMessage());
        } catch (Exception e) {
            TNAT_SDK_Logger.w(TAG, "Error in loadTransceivedBytesData: " + e.getMessage());
        }

        return bytesHistoricals;
    }

    /**
     * Each technology's map is copied, and old keys are removed from the copy while the original
     * is iterated, so the set being iterated is never changed. Putting a value under an existing
     * key is not a structural change to the outer map. All technologies are then rewritten in one
     * commit.
     */
    private static void purgeByteHistoricals(final long purgeLimit, Map<Integer, Map<Long, Long>> allTechnologiesHistoricals) {

        if (allTechnologiesHistoricals == null) return;

        Map<Long, Long> bytesHistoricalsValuesToRetain = null;

        for(Integer technology : allTechnologiesHistoricals.keySet()) {

            if (allTechnologiesHistoricals.get(technology) != null) {

                bytesHistoricalsValuesToRetain = new HashMap<>(allTechnologiesHistoricals.get(technology));

                for (Long historicalDate : allTechnologiesHistoricals.get(technology).keySet()) {
                    if(historicalDate < purgeLimit) bytesHistoricalsValuesToRetain.remove(historicalDate);
                }
            }
            allTechnologiesHistoricals.put(technology,bytesHistoricalsValuesToRetain);
        }
        setBytesHistoricalsStringPreference(TNAT_INTERNAL_Globals.getContext(), allTechnologiesHistoricals);
    }

    /**
     * Purges from historicals values older than 1.5 configured sampling periods.
     */
    public static void purgeOldHistoricals(){

        try {

            double samplingPeriod = TNAT_INTERNAL_Globals.getConfiguration().samplingPeriod;
            // The age limit is 1.5 sampling periods, and the int cast truncates it: samplingPeriod
            // 7 gives 10.5, which becomes 10 days.
            double realAgeLimitInDays = samplingPeriod + (samplingPeriod * 0.5);
            long currentTimeInMillis = TUUtilityFunctions.getTimeInUTCMillis(System.currentTimeMillis());
            long agePurgeLimit = currentTimeInMillis - TUUtilityFunctions.getDaysInMillis((int) realAgeLimitInDays);

            //Purge transceived bytes historicals
            Map<Integer, Map<Long, Long>> bytesAllTechnologiesHistoricals = loadTransceivedBytesData();
            // Both stores use the same cutoff. Because they share one try, an exception thrown out
            // of the bytes step skips the throughput purge.
            purgeByteHistoricals(agePurgeLimit, bytesAllTechnologiesHistoricals);

            //Purge throughput historicals
            Map<Integer,List<TTQoSThrottlingDetectionData>> tpHistoricals = getHistoricalTPData();
            purgeTPHistoricals(agePurgeLimit, tpHistoricals);

        } catch (Exception e) {
            TNAT_SDK_Logger.w(TAG, "Error purging old historicals "+ e.getMessage());
        }
    }

    /**
     * First caps each technology at the newest maxHistoricals records. It then drops records older
     * than purgeLimit from the oldest end, stopping at the first one that is not too old. This
     * relies on records being in time order, as appending in addTPHistoricalData produces.
     */
    private static void purgeTPHistoricals(final long purgeLimit, Map<Integer, List<TTQoSThrottlingDetectionData>> allTechnologiesHistoricals) {

        if (allTechnologiesHistoricals == null) return;

        List<TTQoSThrottlingDetectionData> tpHistoricals = null;
        //limit to 'n' set of historical throughput test results for each technology, where n is taken from configuration
        int maxHistoricals = (TNAT_INTERNAL_Globals.getConfiguration().numberOfEntriesPerTechnology) * TP_HISTORICALS_RETAIN_FACTOR;

        for(Integer technology : allTechnologiesHistoricals.keySet()) {

            if(allTechnologiesHistoricals.get(technology) != null) {
                tpHistoricals = allTechnologiesHistoricals.get(technology);
                if(tpHistoricals != null) {

                    // HISTORICALS_PREFERENCE_FILE is sorted so the most recent entries
                    // Are at the end of the list and the oldest entries are at the start.
                    // Reversing the order means that the most recent entries are at the
                    // Beginning of the list.
                    Collections.reverse(tpHistoricals);

                    // Cap the max historicals we store for each technology.
                    // subList is inclusive of first index and exclusive of second.
                    if (tpHistoricals.size() > maxHistoricals) {
                        // subList is a view of the reversed list. The later removals and the final
                        // reverse act on that view, and the view is what gets stored back.
                        tpHistoricals = tpHistoricals.subList(0, maxHistoricals);
                    }

                    // The historicals have now been reversed in order, so start
                    // at the end of the array (which has the oldest entries).
                    int i = tpHistoricals.size() - 1;
                    while (i >= 0) {

                        // The stored timestamp in seconds is converted to milliseconds before it
                        // is compared with purgeLimit, which is in milliseconds.
                        final long entryTimeMillis = TUUtilityFunctions.getTimeInUTCMillis(tpHistoricals.get(i).getTimestamp() * 1000L);

                        // If not older than age, break out of loop
                        if (entryTimeMillis >= purgeLimit) {
                            break;
                        }

                        // Removing the last index shifts nothing, so i - 1 is the next older
                        // entry.
                        tpHistoricals.remove(i);
                        i--;
                    }

                    // Restores oldest-first order so later appends stay chronological.
                    Collections.reverse(tpHistoricals);
                    allTechnologiesHistoricals.put(technology, tpHistoricals);

                }
            }
        }

        // Every technology is written in one commit, including lists that became empty.
        setTPHistoricalStringPreference(allTechnologiesHistoricals);

    }

    /**
     * Overwrites the key for one technology, and commit writes synchronously before returning. A
     * null map stores an empty array.
     */
    public static void setBytesHistoricalsStringPreference(
            Context context,
            Integer typeTechnology,
            Map<Long, Long> bytesHistoricals) {

        if (context == null) return;

            try {

                JSONArray historicalsArray = getBytesArrayFromMap(bytesHistoricals);

                SharedPreferences prefs = context.getSharedPreferences(getBytesHistoricalsPreferenceFile(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(String.valueOf(typeTechnology), historicalsArray.toString());
                editor.commit();

            } catch (JSONException j) {
                TNAT_SDK_Logger.w(TAG, "Error in setBytesHistoricalsStringPreference: " + j.getMessage());
            } catch (Exception e) {
                TNAT_SDK_Logger.w(TAG, "Error in setBytesHistoricalsStringPreference: " + e.getMessage());
            }
    }

    /**
     * Replaces the whole stored list for one technology. A null list or a missing context throws
     * inside the try and is only logged, so nothing is written.
     */
    public static void setTPHistoricalStringPreference(int currentTechnology, List<TTQoSThrottlingDetectionData> historicals) {

        try {

            JSONArray itemArray = getTPHistoricalsArrayFromList(historicals);

            SharedPreferences prefs = TNAT_INTERNAL_Globals.getContext().getSharedPreferences(getTPHistoricalsPreferenceFile(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(String.valueOf(currentTechnology), itemArray.toString());
            editor.commit();

        } catch(Exception e) {
            TNAT_SDK_Logger.w(TAG,"Error setting the "+currentTechnology+" Preference");
        }

    }

    /**
     * Adds rx + tx to the bucket keyed by todayStartTimeMillis: a stored 1000 plus rx 300 and tx
     * 200 gives 1500. Keys reload as seconds times 1000, so the day start should be a whole number
     * of seconds, or the next reload will not find the bucket. Nothing is written when the load
     * returns null.
     */
    public static void updateBytesHistoricalsData(
        int currentTechnology,
        int nrstate,
        long todayStartTimeMillis,
        long rxData,
        long txData) {

        int currTech = getNSATech(currentTechnology, nrstate);

        Map<Long, Long> bytesHistoricalsMap = loadTransceivedBytesData(currTech);

        if (bytesHistoricalsMap == null) return;

        // A day without a bucket yet starts from 0.
        long rstData = bytesHistoricalsMap.get(todayStartTimeMillis)!=null ? bytesHistoricalsMap.get(todayStartTimeMillis) : 0L;
        long newTotal = rxData + txData + rstData;

        bytesHistoricalsMap.put(todayStartTimeMillis, newTotal);
        setBytesHistoricalsStringPreference(TNAT_INTERNAL_Globals.getContext(), currTech, bytesHistoricalsMap);
    }

    /**
     * Records one throughput result together with the active-day count and byte sum from the
     * window before todayStartTimeMillis. Both of these are 0 when the bytes history cannot be
     * loaded. timeStamp is stored as given, and purging treats it as seconds.
     */
    public static void updateTPHistoricalsData(
        int currentTechnology,
        int nrstate,
        long todayStartTimeMillis,
        double downloadThroughput,
        double uploadThroughput,
        long timeStamp) {

        int currTech = getNSATech(currentTechnology, nrstate);
        int numberOfActiveDays = 0;
        long transceivedBytesSumInSamplingPeriod = 0L;
        Map<Long, Long> bytesHistoricalsMap = loadTransceivedBytesData(currTech);
        if (bytesHistoricalsMap != null) {
            long[] movingBytesDetailsBySamplingPeriod = getMovingBytesDetailsBySamplingPeriod(todayStartTimeMillis, bytesHistoricalsMap);
            // The count is at most the number of map keys, so it fits an int.
            numberOfActiveDays = Integer.parseInt(String.valueOf(movingBytesDetailsBySamplingPeriod[activeDaysIndex]));
            transceivedBytesSumInSamplingPeriod = movingBytesDetailsBySamplingPeriod[transBytesSumIndex];
        }
        // A negative uploadThroughput is stored as MISSING_UPLOAD.
        addTPHistoricalData(currTech, timeStamp, downloadThroughput, transceivedBytesSumInSamplingPeriod, numberOfActiveDays, getDlToUlCompareStatus(downloadThroughput, uploadThroughput));
    }

    /**
     * Reads every key in the throughput file. A value that fails to parse maps to an empty list,
     * so a later purge writes an empty list over it. A key that is not an integer throws
     * NumberFormatException to the caller.
     */
    public static Map<Integer,List<TTQoSThrottlingDetectionData>> getHistoricalTPData() {

        Map<Integer,List<TTQoSThrottlingDetectionData>> tpHistoricalsOfAllTech =  new HashMap<>();

        Map<String, ?> qosPrefsAllType =
                TNAT_INTERNAL_Globals.getContext().getSharedPreferences(getTPHistoricalsPreferenceFile(),
                        Context.MODE_PRIVATE).getAll();

        for (Map.Entry<String, ?> entry : qosPrefsAllType.entrySet()) {
            List<TTQoSThrottlingDetectionData> tpHistoricals = new ArrayList<>();
            try {

                if (entry.getValue() != null) {
                    tpHistoricals = getTPHistoricalsListFromArray(String.valueOf(entry.getValue()));
                }

            } catch (JSONException j) {
                TNAT_SDK_Logger.w(TAG, "Error in getHistoricalTPData: " + j.getMessage());
            } catch (Exception e) {
                TNAT_SDK_Logger.w(TAG, "Error in getHistoricalTPData: " + e.getMessage());
            }
            tpHistoricalsOfAllTech.put(Integer.parseInt(entry.getKey()), tpHistoricals);
        }
        return tpHistoricalsOfAllTech;
    }

    /**
     * A single try covers the whole loop, so one unparseable technology stops the loop and only
     * the technologies read so far are returned. A purge then rewrites only those. A null value is
     * parsed as the default string.
     */
    public static Map<Integer, Map<Long, Long>> loadTransceivedBytesData() {

        Map<String, ?> bytesPrefsAllType =
                TNAT_INTERNAL_Globals.getContext().getSharedPreferences(getBytesHistoricalsPreferenceFile(),
                        Context.MODE_PRIVATE).getAll();

        Map<Integer, Map<Long, Long>> bytesHistoricalsAllType = new HashMap<>();

        try {

            for (Map.Entry<String, ?> bytesPrefEntry : bytesPrefsAllType.entrySet()) {

                int typeOfConnection = Integer.parseInt(bytesPrefEntry.getKey());

                String jsonStringValue = T_StaticDefaultValues.getDefaultEmptyArrayString();

                if (bytesPrefEntry.getValue() != null) {
                    jsonStringValue = (String) bytesPrefEntry.getValue();
                }

                JSONArray historicalsArray = new JSONArray(jsonStringValue);

                Map<Long, Long> bytesHistoricals = getBytesMapFromArray(historicalsArray);

                bytesHistoricalsAllType.put(typeOfConnection, bytesHistoricals);

            }

        } catch (JSONException j) {
            TNAT_SDK_Logger.w(TAG, "Error in loadTransceivedBytesData: " + j.getMessage());
        } catch (Exception e) {
            TNAT_SDK_Logger.w(TAG, "Error in loadTransceivedBytesData: " + e.getMessage());
        }

        return bytesHistoricalsAllType;
    }

    /**
     * All technologies in the map are written in one commit. A null inner map stores an empty
     * array, and a null outer map throws inside the try so nothing is written.
     */
    public static void setBytesHistoricalsStringPreference(Context context, Map<Integer, Map<Long, Long> >  viewDataAllType) {

        if (context == null) return;

        try {

            SharedPreferences prefs = context.getSharedPreferences(getBytesHistoricalsPreferenceFile(),Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            for(Integer key: viewDataAllType.keySet()){
                    JSONArray historicalsArray = getBytesArrayFromMap(viewDataAllType.get(key));
                    editor.putString(String.valueOf(key), historicalsArray.toString());
            }

            editor.commit();

        } catch (JSONException j) {
            TNAT_SDK_Logger.w(TAG, "Error in setBytesHistoricalsStringPreference: " + j.getMessage());
        } catch (Exception e) {
            TNAT_SDK_Logger.w(TAG, "Error in setBytesHistoricalsStringPreference: " + e.getMessage());
        }
    }

    /**
     * Each key has its own try, so one failing list keeps its previous stored value while the
     * others are still written. There is a single commit at the end. Unlike the other setters
     * there is no context check, so a null context throws to the caller.
     */
    public static void setTPHistoricalStringPreference(Map<Integer, List<TTQoSThrottlingDetectionData>> viewDataAllType) {
        SharedPreferences prefs = TNAT_INTERNAL_Globals.getContext().getSharedPreferences(getTPHistoricalsPreferenceFile(),Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        for(Integer key: viewDataAllType.keySet()){
                try {
                    JSONArray itemArray = getTPHistoricalsArrayFromList(viewDataAllType.get(key));
                    editor.putString(String.valueOf(key), itemArray.toString());
                } catch (JSONException j) {
                    TNAT_SDK_Logger.w(TAG, "Error in setTPHistoricalStringPreference: " + j.getMessage());

                }catch(Exception e){
                TNAT_SDK_Logger.w(TAG, "Error in setTPHistoricalStringPreference: " + e.getMessage());
            }
        }
        editor.commit();
    }

    /**
     * Upload above download gives 1, equal or lower gives 2, and negative upload gives 0. For
     * example, dl 50 and ul 50 gives 2.
     */
    private static int getDlToUlCompareStatus(double dlThroughput, double ulThroughput){
        if (ulThroughput < 0) return MISSING_UPLOAD;
        return (ulThroughput > dlThroughput)? DOWNLOAD_NOT_GREATER_THAN_UPLOAD : DOWNLOAD_IS_GREATER_THAN_UPLOAD;
    }

}
