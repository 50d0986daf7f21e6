/*
 * Builds and sends a multipart/form-data POST that carries one file and four text fields.
 * uploadFile picks the endpoint, opens the connection, calls setupPostHTTPRequest, and then writes
 * the parts through one shared DataOutputStream: addFormDataZip, then addFormData for each text
 * field, then addFormDataFooter. Each part opens with the shared boundary, and the footer ends the
 * body with the boundary plus two hyphens, so it must be written last.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.os.Build;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

/**
 * Uploads a file to the log server as a multipart form request.
 */
class TUUploadFile {

    private static final String twoHyphens = "--";
    private static final String lineEnd = "\r\n";
    /**
     * Used both in the Content-Type header and before each part, so changing it here keeps the two
     * in step.
     */
    private static final String boundary = "*****";
    private static final String TAG = "TUUploadFile";

    public TUUploadFile() {
    }

    /**
     * Writes one text part: boundary line, Content-Disposition naming the field, blank line,
     * value, line end. writeBytes keeps only the low byte of each char, so the value goes out as
     * single bytes.
     */
    public static void addFormData(DataOutputStream dataOutputStream, String propertyName, String data) throws IOException {
        dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
        String disposition = String.format(Locale.ENGLISH, "Content-Disposition: form-data; name=\"%s\"", propertyName);
        dataOutputStream.writeBytes(disposition + lineEnd);
        dataOutputStream.writeBytes(lineEnd);
        dataOutputStream.writeBytes(data);
        dataOutputStream.writeBytes(lineEnd);
    }

    public static void addFormDataFooter(DataOutputStream dataOutputStream)
            throws IOException {
        dataOutputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
    }

    /**
     * The first read uses a buffer as large as the file, capped at Integer.MAX_VALUE. Later reads
     * ask for min(available(), ONE_MIB) bytes, so the loop stops when that request is 0 or read
     * returns -1. For a 3,000-byte file, the first read returns up to 3,000 bytes and the next
     * asks for min(0, ONE_MIB) = 0, which ends the loop.
     */
    public static void addFormDataZip(DataOutputStream dataOutputStream, FileInputStream fileInputStream,
                                       String propertyName, String filename, File file) throws IOException {
        dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
        String disposition = String.format(Locale.ENGLISH, "Content-Disposition: form-data; name=\"%s\";" +
                "filename=\"%s\"", propertyName, filename);
        dataOutputStream.writeBytes(disposition + lineEnd);
        dataOutputStream.writeBytes(lineEnd);

        int ONE_MB = TUNumbers.ONE_MIB;
        int bytesRead;
        int bytesWritten = 0;

        int maxBufferSize = file.length() > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) file.length();
        byte[] buffer = new byte[maxBufferSize];
        bytesRead = fileInputStream.read(buffer, 0, maxBufferSize);
        while (bytesRead > 0) {
            dataOutputStream.write(buffer, 0, bytesRead);
            bytesWritten = bytesWritten + bytesRead;
            bytesRead = fileInputStream.read(buffer, 0, Math.min(fileInputStream.available(), ONE_MB));
        }
        dataOutputStream.writeBytes(lineEnd);
        String filenameOnly = file.getName();
        TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG, "File:" + filenameOnly +
                ", Bytes written = " + bytesWritten, null);
    }

    /**
     * Must run before getOutputStream, because the method and headers cannot be changed once the
     * connection is opened for writing. setRequestProperty replaces an earlier value, so the
     * Connection header ends as close.
     */
    public static void setupPostHTTPRequest(HttpURLConnection urlConnection) throws ProtocolException {
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);

        urlConnection.setUseCaches(false);

        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Connection", "Keep-Alive");
        urlConnection.setRequestProperty("Authorization", "YOUR_AUTHORIZATION_TOKEN");
        urlConnection.setRequestProperty("ENCTYPE", "multipart/form-data");
        urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
        urlConnection.setRequestProperty("Connection", "close");
    }

    /**
     * Returns true once the whole body, footer included, has been written. A non-200 response is
     * only logged and does not change the result. An exception before the footer leaves the result
     * false, and a path that is not a regular file returns false before any network work.
     */
    public static boolean uploadFile(Context context, String deviceId, String serverUrl, File file, boolean isDefaultLogging) {
        DataOutputStream output = null;
        HttpURLConnection urlConnection = null;
        boolean result = false;
        int responseCode = 0;
        FileInputStream fileLocation = null;

        if (!file.isFile()) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "FileNotFound: "
                    + file.getAbsolutePath() + " not found.", null);
            return false;
        }

        try {
            String serverUploadUrl = isDefaultLogging ? TUDSCConfiguration.
                    getATuUpdater(context).getLatestLogDefaultLoggingUrl() :
                    TUDSCConfiguration.getATuUpdater(context).getLatestExportLogServerUrl();

            serverUploadUrl = String.format(Locale.ENGLISH,
                    "%s?os=android&osVersion=%s&sdkVersion=%s&apiVersion=%s",
                    serverUploadUrl, Build.VERSION.RELEASE,
                    TNAT_SDK_SystemConfiguration.getSDKVersion(), Build.VERSION.SDK_INT);

            // Computed only for non-default uploads; this is the value later stored with
            // setLastFileHash.
            String fileHash = null;
            if (!isDefaultLogging) {
                fileHash = TUHashFactory.createFileHash(file);
            }

            String deviceIdFromPreference = TUDeviceID.getDeviceIDPreference(context);
            // The device id from preferences, or TUDeviceInfo when none is stored, is sent as the
            // deviceid field and also feeds the salt.
            if (deviceIdFromPreference == null) {
                deviceIdFromPreference = TUDeviceInfo.getDeviceId(context);
            }

            String key = TUHashFactory.getSalt(file, deviceId, deviceIdFromPreference);

            // File stream wrapped by the Sentry file instrumentation
            fileLocation = io.sentry.config.a_2.d(file, new FileInputStream(file));

            URL url = new URL(serverUploadUrl);
            // For HTTPS, a custom socket factory is installed only when a custom upload
            // certificate exists; otherwise the platform default applies.
            if (url.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection secureUrlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection = secureUrlConnection;
                if (TUSecurity.getCustomUploadCertificate(context) != null)
                    //noinspection ConstantConditions
                    secureUrlConnection.setSSLSocketFactory(TUSecurity.getSSLFactory(context));
            } else {
                urlConnection = (HttpURLConnection) url.openConnection();
            }

            setupPostHTTPRequest(urlConnection);

            output = new DataOutputStream(urlConnection.getOutputStream());

            // Part order is the file, then deviceid, deployment (the deviceId argument), report
            // (the serverUrl argument), hash (the salt key), and the footer last.
            addFormDataZip(output, fileLocation, "uploadedfilelocation", file.getAbsolutePath(), file);
            addFormData(output, "deviceid", deviceIdFromPreference);
            addFormData(output, "deployment", deviceId);
            addFormData(output, "report", serverUrl);
            addFormData(output, "hash", key);
            addFormDataFooter(output);
            result = true;

            // The hash is stored as soon as the body is written, before the response code is
            // known.
            if (!isDefaultLogging) {
                TUUtilityFunctions.setLastFileHash(context, fileHash);
            }

            responseCode = urlConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Server response: " + responseCode, null);
                urlConnection.getErrorStream().close();
            }

        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.DEBUG.high, TAG, "Upload file to server error: "
                    + e.getMessage(), e);
        } finally {
            // Runs on every path. Both streams are closed before the connection is disconnected.
            if (fileLocation != null) {
                TUUtilityFunctions.ioStreamSafeClose(fileLocation);
            }

            if (output != null) {
                TUUtilityFunctions.ioStreamSafeClose(output);
            }

            // On success, also close the response stream
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Fetching the response stream may throw; that is ignored so disconnect still
                // runs.
                try {
                    TUUtilityFunctions.ioStreamSafeClose(urlConnection.getInputStream());
                } catch (Exception ignored) { }
            }

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
    }

}
