/*
 * Holds one SDK's logging identity (deployment key, reporting name, SDK, database and GPS
 * versions) and derives the log locations from the app's files directory and the reporting name.
 * The directory is filesDir/TLogs/<sdkReportingName>/, and it contains a device-info file and a
 * log file whose names come from the reporting name and the .tdinfo and .tlog suffixes. Equality
 * and hashing both go through toString, so they ignore the context and the derived files.
 */
package com.raltatia.sdk.framework;

import android.content.Context;

import java.io.File;

class TULoggerConfig {
    private static final String DINFOSUFFIX = ".tdinfo";
    private static final String LOGFOLDERNAME = "TLogs";
    private static final String LOGSUFFIX = ".tlog";
    private final Context context;
    private final String dbVer;
    private final String deploymentKey;
    private final String gps_version;
    private final File mainDeviceInfoFile;
    private final File mainLogDirectory;
    private final File mainLogFile;
    private final String sdkReportingName;
    private final String sdkVer;

    public TULoggerConfig(Context context, String deploymentKey, String sdkReportingName, String sdkVer, String dbVer, String gps_version) {
        this.context = context;
        this.deploymentKey = deploymentKey;
        this.sdkReportingName = sdkReportingName;
        this.sdkVer = sdkVer;
        this.dbVer = dbVer;
        this.gps_version = gps_version;
        // This must come after the context and sdkReportingName assignments, because
        // deriveMainLogDirectory reads both. A null context fails here with a
        // NullPointerException.
        this.mainLogDirectory = deriveMainLogDirectory();
        // Only File objects are created; nothing on disk is created or checked here.
        this.mainDeviceInfoFile = new File(this.mainLogDirectory, kotlin.collections.a_2.l(sdkReportingName, DINFOSUFFIX));
        this.mainLogFile = new File(this.mainLogDirectory, kotlin.collections.a_2.l(sdkReportingName, LOGSUFFIX));
    }

    /**
     * For reporting name "abc", this gives <filesDir>/TLogs/abc/. A null name is appended as the
     * text "null".
     */
    private File deriveMainLogDirectory() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.context.getFilesDir().getAbsolutePath());
        sb.append("/");
        sb.append(LOGFOLDERNAME);
        sb.append("/");
        sb.append(this.sdkReportingName);
        sb.append("/");
        return new File(sb.toString());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof TULoggerConfig)) {
            return false;
        }
        TULoggerConfig other = (TULoggerConfig) obj;
        // Two configs with equal strings match even when their contexts differ, which keeps equals
        // consistent with hashCode.
        if (toString().equals(other.toString())) {
            return true;
        }
        return false;
    }

    public final Context getContext() {
        return this.context;
    }

    public final String getDbVer() {
        return this.dbVer;
    }

    public final String getDeploymentKey() {
        return this.deploymentKey;
    }

    public final String getGPSVersion() {
        return this.gps_version;
    }

    public File getMainDeviceInfoFile() {
        return this.mainDeviceInfoFile;
    }

    public final File getMainLogDirectory() {
        return this.mainLogDirectory;
    }

    public final File getMainLogFile() {
        return this.mainLogFile;
    }

    public final String getSdkReportingName() {
        return this.sdkReportingName;
    }

    public final String getSdkVer() {
        return this.sdkVer;
    }

    @Override
    public int hashCode() {
        // Uses the same text as equals, so equal configs always hash alike.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TULC: [");
        sb.append("deploymentKey=");
        sb.append(this.deploymentKey);
        sb.append(", ");
        sb.append("sdkReportingName=");
        sb.append(this.sdkReportingName);
        sb.append(", ");
        sb.append("sdkVer=");
        sb.append(this.sdkVer);
        sb.append(", ");
        sb.append("dbVer=");
        sb.append(this.dbVer);
        sb.append(", ");
        sb.append("gps_version=");
        sb.append(this.gps_version);
        sb.append("]");
        return sb.toString();
    }
}
