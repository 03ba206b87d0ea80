/*
 * Holds one speed test measurement, either copied from a RawSpeedTest or left blank by the
 * no-argument constructor, and renders most fields in toString. The copying constructor stamps the
 * current time rather than taking a time from the measurement, and derives a display name from the
 * connection type.
 */
package app.result;

import app.measurement.RawSpeedTest;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;

public final class SpeedTestResult {

    /**
     * Neither constructor sets performanceJson or rowId; they stay null and 0 until assigned
     * directly.
     */
    public String performanceJson;
    public long rowId;
    public String name;
    public long timeMillis;
    public int networkTypeCode;
    public double latitude;
    public double longitude;
    public long minMedianLatency;
    public long downloadSpeedTrimmed;
    public long uploadSpeedTrimmed;
    public String publicIp;
    public String internalIp;
    public String ssid;
    public int networkTypeInt;
    public long uploadTestDuration;
    public long downloadTestDuration;
    public long downloadSize;
    public long uploadSize;
    public String simNetworkName;
    public String ipAddress;

    public SpeedTestResult(RawSpeedTest rawresult) {
        // timeMillis records when this object is built, not a value from the raw result.
        timeMillis = System.currentTimeMillis();

        latitude = rawresult.latitude;
        longitude = rawresult.longitude;
        // The names cross over: networkTypeInt takes connectionType, and networkTypeCode takes
        // networkType. toString labels them mNetworkConnectionTypeInt and mNetworkTypeInt
        // respectively.
        networkTypeInt = rawresult.connectionType;
        ipAddress = rawresult.ipAddress;
        simNetworkName = rawresult.simNetworkName;
        networkTypeCode = rawresult.networkType;
        publicIp = rawresult.publicIp;
        ssid = rawresult.ssid;
        internalIp = rawresult.internalIp;

        minMedianLatency = rawresult.minMedianLatency;
        downloadSpeedTrimmed = rawresult.downloadSpeedTrimmed;
        uploadSpeedTrimmed = rawresult.uploadSpeedTrimmed;

        uploadTestDuration = rawresult.uploadTestDuration;
        downloadTestDuration = rawresult.downloadTestDuration;
        downloadSize = rawresult.downloadSize;
        uploadSize = rawresult.uploadSize;

        // name has not been assigned yet at this point, so this block picks the display name.
        // Connection type 0 gives the localized mobile label; any other type gives the SSID, or an
        // empty string when the SSID is null.
        if (name == null || name.isEmpty()) {
            if (networkTypeInt == 0) {
                this.name = Application.instance.getApplicationContext().getString(R.string.mobile_label);
            } else {
                this.name = ssid == null ? "" : ssid;
            }
        }
    }

    /**
     * Leaves every field at its Java default: 0, 0.0 or null.
     */
    public SpeedTestResult() {}

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SpeedTestResult{");
        builder.append("mId=");
        builder.append(rowId);

        builder.append(", mName='");
        builder.append(name);

        builder.append("', mTimeMillis=");
        builder.append(timeMillis);

        builder.append(", mLatitude=");
        builder.append(latitude);

        builder.append(", mLongitude=");
        builder.append(longitude);

        builder.append(", mNetworkConnectionTypeInt=");
        builder.append(networkTypeInt);

        builder.append(", mNetworkNameSim='");
        builder.append(simNetworkName);

        builder.append("', mMinMedianLatency=");
        builder.append(minMedianLatency);

        builder.append(", mDownloadSpeedTrimmed=");
        builder.append(downloadSpeedTrimmed);

        builder.append(", mUploadSpeedTrimmed=");
        builder.append(uploadSpeedTrimmed);

        builder.append(", mPublicIp='");
        builder.append(publicIp);

        builder.append("', mInternalIp='");
        builder.append(internalIp);

        builder.append("', mSsid='");
        builder.append(ssid);

        builder.append("', mAppsPerformanceAsJsonString='");
        builder.append(performanceJson);

        builder.append("', mUploadTestDuration='");
        builder.append(uploadTestDuration);

        builder.append("', mDownloadTestDuration='");
        builder.append(downloadTestDuration);

        builder.append("', mNetworkTypeInt='");
        builder.append(networkTypeCode);

        builder.append("', mDownloadSize='");
        builder.append(downloadSize);

        builder.append("', mUploadSize='");
        builder.append(uploadSize);

        builder.append("'}");
        return builder.toString();
    }
}
