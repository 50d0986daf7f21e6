/*
 * Turns a JSON array of test-server entries into a list of QoSServers. Each entry may give a host,
 * download and upload throughput servers, latitude and longitude. Missing strings become null, and
 * missing coordinates become the T_StaticDefaultValues error code. The setters of QoSServers are
 * private, so only this outer parser fills them.
 */
package com.raltatia.sdk.framework;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class TTQoSConfigurationContainer {

    private static String TAG = "TTQoSQT";

    public TTQoSConfigurationContainer() {}

    /**
     * One try covers the loop, so the first bad element, such as a non-numeric latitude, ends
     * parsing and the servers built before it are returned. A null array throws inside the try and
     * yields an empty list.
     */
    public static ArrayList<QoSServers> getQTSeverArrayFromJSONString(JSONArray qtServerssArray) {

        ArrayList<QoSServers> qtServers = new ArrayList<>();

        try {
            for (int i=0; i< qtServerssArray.length(); i++) {

                JSONObject QTServersObj = qtServerssArray.getJSONObject(i);

                if (QTServersObj!=null) {

                    QoSServers QTSservers = new QoSServers();

                    if (QTServersObj.has("server"))
                        QTSservers.setServer(QTServersObj.getString("server"));
                    else
                        QTSservers.setServer(null);

                    if (QTServersObj.has("downloadThroughput"))
                        QTSservers.setDownloadThroughputServer(QTServersObj.getString("downloadThroughput"));
                    else
                        QTSservers.setDownloadThroughputServer(null);

                    if (QTServersObj.has("uploadThroughput"))
                        QTSservers.setUploadThroughputServer(QTServersObj.getString("uploadThroughput"));
                    else
                        QTSservers.setUploadThroughputServer(null);

                    // Absent coordinates get the same error-code default that the field
                    // initialisers already hold.
                    if (QTServersObj.has("latitude"))
                        QTSservers.setLatitude(QTServersObj.getDouble("latitude"));
                    else
                        QTSservers.setLatitude(T_StaticDefaultValues.getDefaultErrorCode());

                    if (QTServersObj.has("longitude"))
                        QTSservers.setLongitude(QTServersObj.getDouble("longitude"));
                    else
                        QTSservers.setLongitude(T_StaticDefaultValues.getDefaultErrorCode());

                    qtServers.add(QTSservers);
                }
            }
        } catch (Exception e){
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low,TAG," JSONException getting QT server array: "+e.getLocalizedMessage(),e);
        }
        return qtServers;
    }

    /**
     * Holds one server entry. Each field keeps its default until the parser sets it.
     */
    public static class QoSServers {

        private String server;
        private String downloadThroughput;
        private String uploadThroughput;
        private double latitude = T_StaticDefaultValues.getDefaultErrorCode();
        private double longitude = T_StaticDefaultValues.getDefaultErrorCode();

        private void setDownloadThroughputServer(String downloadThroughput) {
            this.downloadThroughput = downloadThroughput;
        }

        private void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        private void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        private void setServer(String server) {
            this.server = server;
        }

        private void setUploadThroughputServer(String uploadThroughput) {
            this.uploadThroughput = uploadThroughput;
        }

        public String getDownloadThroughputServer() {
            return downloadThroughput;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        /**
         * Returns the value read from the "server" key.
         */
        public String getServerResponseTestHost() {
            return server;
        }

        public String getUploadThroughputServer() {
            return uploadThroughput;
        }

        @Override
        public String toString() {
            // Builds JSON-like text by concatenating values as they are. A null string therefore
            // appears as the quoted word null, and quotes inside values are not escaped.
            return "{\"server\": \"" + getServerResponseTestHost() + "\"," +
                    "\"downloadThroughput\": \"" + getDownloadThroughputServer() + "\"," +
                    "\"uploadThroughput\": \"" + getUploadThroughputServer() + "\"," +
                    "\"longitude\": " + getLongitude() + "," +
                    "\"latitude\": " + getLatitude() + "}";
        }
    }
}
