/*
 * Stateless static helpers the SDK's classes share. They cover permission checks for the app's own
 * process, location-filter matching through TUGooglePlayLocationServices, and validation of
 * telephony codes and values into the SDK's error codes. They also cover compact array text for
 * reports, time conversions, a preference write, and writing text into a zip in the cache folder.
 * Permission and location helpers ask the system afresh on each call.
 */
package com.raltatia.sdk.framework;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Process;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import com.google.android.exoplayer2.ExoPlayerLibraryInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Helpers that the SDK's classes share.
 */
final class TUUtilityFunctions {
    static final String LAST_FILE_HASH_KEY = "LastFileHash";

    private TUUtilityFunctions() {
    }

    /**
     * The version code of the named package, or of this app when the name is null; the default
     * error code when the package is not installed.
     */
    static int getAppVersion(Context context, String packageName) {
        try {
            String name = packageName == null ? context.getPackageName() : packageName;
            return (int) context.getPackageManager().getPackageInfo(name, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return T_StaticDefaultValues.getDefaultErrorCode();
        }
    }

    private static boolean hasPermission(Context context, String permission) {
        // checkPermission with this process's own pid and uid asks whether the app holds the
        // permission, and a null context answers false instead of throwing.
        return context != null && context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    static boolean checkPhonePermissionAvailability(Context context) {
        return hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Precise location; with requireFineLocation false, approximate location is enough.
     */
    static boolean checkAdvancedLocationPermissionAvailability(Context context, boolean requireFineLocation) {
        // Fine location always suffices, and coarse alone gives true for requireFineLocation false
        // but false for true.
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || (!requireFineLocation && hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    /** Approximate or precise location. */
    static boolean checkLocationPermissionAvailability(Context context) {
        return checkAdvancedLocationPermissionAvailability(context, false);
    }

    /** Location in the background: its own permission from Android 10, any location permission before. */
    static boolean checkBackgroundLocationPermissionAvailability(Context context) {
        // Q is API 29; before it no separate background permission existed, so any location
        // permission is enough there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? checkLocationPermissionAvailability(context)
                : hasPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /**
     * Whether the last known fix lies in one of the filter's boxes, each {smallest latitude,
     * smallest longitude, largest latitude, largest longitude}. An empty filter does not restrict;
     * without a known fix the answer is inRangeWhenUnknown.
     */
    static boolean isCurrentLocationInRange(ArrayList<Double[]> locationFilter, boolean inRangeWhenUnknown) {
        if (locationFilter == null || locationFilter.isEmpty()) {
            return true;
        }
        // Checked before reading the fix, so no box is tested against a missing location.
        if (!TUGooglePlayLocationServices.isLocationAvailable()) {
            return inRangeWhenUnknown;
        }
        Location location = TUGooglePlayLocationServices.getLastKnownLocation();
        for (Double[] box : locationFilter) {
            // Boxes are tried in list order and the first match ends the search; each array needs
            // at least four elements, or indexing throws.
            if (TUGooglePlayLocationServices.locationInRange(location, box[0], box[1], box[2], box[3])) {
                return true;
            }
        }
        return false;
    }

    static boolean hasNetworkStatePermission() {
        // Uses the SDK's global context; when that is null, hasPermission answers false.
        return hasPermission(TNAT_INTERNAL_Globals.getContext(), Manifest.permission.ACCESS_NETWORK_STATE);
    }

    static boolean hasWifiStatePermission() {
        return hasPermission(TNAT_INTERNAL_Globals.getContext(), Manifest.permission.ACCESS_WIFI_STATE);
    }

    /**
     * An MCC or MNC of two or three digits, else the error code string.
     */
    static String validateMccMncFormat(String code) {
        // matches needs the whole string to be digits: "01" and "310" pass, while "3101", "31a"
        // and null give the error string.
        return code != null && code.matches("[0-9]{2,3}") ? code : T_StaticDefaultValues.getDefaultErrorCodeString();
    }

    /**
     * Android's "unavailable" value (Integer.MAX_VALUE) becomes the error code.
     */
    static int sanitizeSignalStrengthValues(int value) {
        // Only this one value is replaced; e.g. -95 stays -95, and range checks are left to
        // TUSignalStrength.
        return value == Integer.MAX_VALUE ? T_StaticDefaultValues.getDefaultErrorCode() : value;
    }

    /**
     * "[a,b,c]" from the elements' text, unquoted; callers replace commas inside elements.
     */
    static String getArrayAsArrayString(Object[] array) {
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < array.length; i++) {
            // Elements are appended as String.valueOf, so a null prints "null"; {1, "a"} gives
            // "[1,a]" and an empty array "[]".
            text.append(i == 0 ? "" : ",").append(array[i]);
        }
        return text.append(']').toString();
    }

    static String getArrayAsString(int[] array) {
        // Arrays.toString gives "[1, 2]", and removing spaces makes "[1,2]"; a null array yields
        // the default empty-array string.
        return array == null ? T_StaticDefaultValues.getDefaultEmptyArrayString() : Arrays.toString(array).replace(" ", "");
    }

    static String getSetAsArrayString(Set<String> set) {
        // The order follows the set's iteration order, which a HashSet does not define.
        return set == null ? T_StaticDefaultValues.getDefaultEmptyArrayString() : getArrayAsArrayString(set.toArray());
    }

    static long getDaysInMillis(int days) {
        // 86,400,000 ms per day; the long literal makes the product long, so 30 days give
        // 2,592,000,000 without int overflow.
        return days * 86_400_000L;
    }

    /**
     * Epoch milliseconds already count from midnight UTC, whatever the device's time zone, so the
     * value is returned as it is.
     */
    static long getTimeInUTCMillis(long millis) {
        return millis;
    }

    /** "[1,2,3]", and "[]" for an empty array. */
    static String getArrayAsString(long[] values) {
        // Unlike the int overload, null is not mapped to a default: Arrays.toString gives the text
        // "null".
        return Arrays.toString(values).replace(" ", "");
    }

    /** Keeps the hash of the file that was last exported. */
    static void setLastFileHash(Context context, String hash) {
        // Written through TUConfiguration under LAST_FILE_HASH_KEY, replacing any earlier hash.
        TUConfiguration.setValueFromPreferenceKey(context, LAST_FILE_HASH_KEY, hash);
    }

    /** Closes the stream if there is one, ignoring any error. */
    static void ioStreamSafeClose(Closeable stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * The version of the bundled adaptive player.
     */
    static String getExoPlayerVersion() {
        return ExoPlayerLibraryInfo.VERSION;
    }

    /**
     * Epoch milliseconds as epoch seconds, rounded to the nearest second.
     */
    static long getCurrentTimeSecondsRounded(long timeMillis) {
        // Dividing by 1000.0 keeps the fraction for rounding: 1,499 ms gives 1 and 1,500 ms gives
        // 2, where integer division would give 1.
        return Math.round(timeMillis / 1000.0);
    }

    /**
     * The elements' strings, each an array record itself, joined into one array: "[[a,b],[c,d]]".
     */
    static String getArrayOfArraysAsString(List<?> list) {
        StringBuilder result = new StringBuilder("[");
        for (Object element : list) {
            // A comma precedes every element once the builder holds more than "[", e.g. "[1,2]"
            // and "[3]" give "[[1,2],[3]]".
            result.append(result.length() > 1 ? "," : "").append(element);
        }
        return result.append("]").toString();
    }

    static boolean isMobileConnectionType(TUConnectivityState state) {
        // A plain enum comparison, so a null state gives false.
        return state == TUConnectivityState.MOBILE;
    }

    static boolean isWifiConnectionType(TUConnectivityState state) {
        return state == TUConnectivityState.WIFI;
    }

    /**
     * Writes the text as the only entry, named nameTag, of a new zip file in the app's cache folder.
     * Returns null when the file cannot be written.
     */
    static File zip(String content, String nameTag, Context context) {
        File file = null;
        try {
            // createTempFile adds a unique part between nameTag and ".zip", so repeated calls
            // never overwrite each other; nameTag must be at least three characters long.
            file = File.createTempFile(nameTag, ".zip", context.getCacheDir());
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
                out.putNextEntry(new ZipEntry(nameTag));
                // Text is stored as UTF-8. Closing the stream at the end of the try block writes
                // the zip's central directory, which must happen before the file is returned.
                out.write(content.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
            return file;
        } catch (IOException e) {
            if (file != null) {
                // Removes a partly written file so no broken zip remains in the cache.
                file.delete();
            }
            return null;
        }
    }
}
