/*
 * Holds the fixed settings a logger needs and, once at construction, works out where its files
 * live under the app's private files directory. There is one folder per reporting name inside a
 * log folder, and it holds a device-info file and a log file, both named after that reporting
 * name. Equality and hashing both go through toString, so two configs are equal when their five
 * string fields print the same, whatever their context.
 */
package com.raltatia.sdk.framework;

import android.content.Context;

import java.io.File;

class TULoggerConfig {
    private static final String DINFOSUFFIX = ".tdinfo";
    private static final String LOGFOLDERNAME = "TLogs";
    private static final String LOGSUFFIX = ".tlog";
    private final Context context;
    private final File mainLogDirectory;
    private final File mainDeviceInfoFile;
    private final File mainLogFile;

    private final String deploymentKey;
    private final String sdkReportingName;
    private final String sdkVer;
    private final String dbVer;
    private final String gps_version;

    /**
     * Builds <filesDir>/TLogs/<sdkReportingName>/ as an absolute path. It reads context and
     * sdkReportingName, so it must run after both fields are set, as the constructor does. A null
     * reporting name becomes the text "null" in the path.
     */
    private File deriveMainLogDirectory() {
        return new File(context.getFilesDir().getAbsolutePath() + "/" + LOGFOLDERNAME
                + "/" + sdkReportingName + "/");
    }

    public TULoggerConfig(Context context, String deploymentKey, String sdkReportingName, String sdkVer, String dbVer,
            String gps_version) {
        this.context = context;
        this.deploymentKey = deploymentKey;
        this.sdkReportingName = sdkReportingName;
        this.sdkVer = sdkVer;
        this.dbVer = dbVer;
        this.gps_version = gps_version;

        // The directory is resolved first because both files below are placed inside it; for
        // example, the name "abc" gives abc.tdinfo and abc.tlog in that folder.
        mainLogDirectory = deriveMainLogDirectory();
        mainDeviceInfoFile = new File(mainLogDirectory, sdkReportingName + DINFOSUFFIX);
        mainLogFile = new File(mainLogDirectory, sdkReportingName + LOGSUFFIX);
    }

    public final Context getContext() {
        return context;
    }

    public final String getDbVer() {
        return dbVer;
    }

    public final String getDeploymentKey() {
        return deploymentKey;
    }

    public final String getGPSVersion() {
        return gps_version;
    }

    public final File getMainLogDirectory() {
        return mainLogDirectory;
    }

    public final String getSdkReportingName() {
        return sdkReportingName;
    }

    public final String getSdkVer() {
        return sdkVer;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else if (!(other instanceof TULoggerConfig)) {
            return false;
        } else {
            TULoggerConfig config = (TULoggerConfig) other;
            // Comparing printed forms ignores the context, and it treats a null field and the
            // literal text "null" as equal.
            return toString().equals(config.toString());
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same string that equals compares, so equal configs always get equal hash
        // codes.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "TULC: [deploymentKey=" + deploymentKey + ", sdkReportingName=" + sdkReportingName
                + ", sdkVer=" + sdkVer + ", dbVer=" + dbVer + ", gps_version=" + gps_version
                + "]";
    }

    public File getMainDeviceInfoFile() {
        return mainDeviceInfoFile;
    }

    public final File getMainLogFile() {
        return mainLogFile;
    }

}
