package com.raltatia.sdk.framework;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * A connection details report (HAIL): the Wi-Fi access point or the serving cell with the last
 * known location, sent to the configured HAIL address. Queued on the network queue; each kind is
 * sent at most once per its configured delta.
 */
class TUConnectionDetailsReporter implements Runnable {
    private static final String TAG = "TUConnectionDetailsReporter";
    private static final String LAST_WIFI_REPORT = "hail_last_wifi_report";
    private static final String LAST_CELL_REPORT = "hail_last_cell_report";
    private final boolean wifi;
    private final boolean handlePermissionTag;
    private final Context context;
    private final long timestamp;
    private String bssid, ssid, mcc, mnc, serviceProvider;
    private long cid;
    private int lac, tech;

    TUConnectionDetailsReporter(boolean handlePermissionTag, String bssid, String ssid, Context context, long timestamp) {
        this.wifi = true;
        this.handlePermissionTag = handlePermissionTag;
        this.bssid = bssid;
        this.ssid = ssid;
        this.context = context;
        this.timestamp = timestamp;
    }

    TUConnectionDetailsReporter(boolean handlePermissionTag, long cid, int lac, String mcc, String mnc, int tech, String serviceProvider,
                                Context context, long timestamp) {
        this.wifi = false;
        this.handlePermissionTag = handlePermissionTag;
        this.cid = cid;
        this.lac = lac;
        this.mcc = mcc;
        this.mnc = mnc;
        this.tech = tech;
        this.serviceProvider = serviceProvider;
        this.context = context;
        this.timestamp = timestamp;
    }

    private static boolean valid(String value) {
        return value != null && !value.isEmpty() && !value.equals(T_StaticDefaultValues.getDefaultErrorCodeString())
                && !value.equals(T_StaticDefaultValues.getDefaultTestNotPerformedCodeString());
    }

    private static boolean valid(long value) {
        return value >= 0 && value != Integer.MAX_VALUE && value != Long.MAX_VALUE;
    }

    /** True when the report names its access point (BSSID) or its cell (CID, LAC, MCC, MNC). */
    boolean getHasRequireFields() {
        return wifi ? valid(bssid) : valid(cid) && valid(lac) && valid(mcc) && valid(mnc);
    }

    /** True when the configured delta (foreground or background) has passed since the last report of this kind. */
    static boolean checkDeltasForConnReporting(Context context, boolean disconnectFlag, long timestamp) {
        TNAT_SDK_ConfigurationContainer configuration = TNAT_INTERNAL_Globals.getConfiguration();
        if (configuration == null) return false;
        boolean background = TNAT_SDK_BackgroundCheck.isBackGround(context);
        int deltaSeconds = disconnectFlag
                ? (background ? configuration.hailWifiDelta : configuration.foregroundHailWiFiDelta)
                : (background ? configuration.hailCellularDelta : configuration.foregroundHailCellularDelta);
        long last = TNAT_INTERNAL_Preference.getNATLongPreference(context, disconnectFlag ? LAST_WIFI_REPORT : LAST_CELL_REPORT, 0L);
        return timestamp - last >= deltaSeconds * 1000L;
    }

    @Override
    public void run() {
        TNAT_SDK_ConfigurationContainer configuration = TNAT_INTERNAL_Globals.getConfiguration();
        if (configuration == null || configuration.hailURL == null) return;
        HttpURLConnection connection = null;
        try {
            StringBuilder query = new StringBuilder(configuration.hailURL).append(configuration.hailURL.contains("?") ? "&" : "?");
            query.append(String.format(Locale.ENGLISH, "ts=%d&lat=%f&lng=%f&age=%d", timestamp / 1000L,
                    TNAT_LISTENER_Location.getLastKnownLatitude(), TNAT_LISTENER_Location.getLastKnownLongitude(),
                    TNAT_LISTENER_Location.getLastLocationAge()));
            if (wifi) {
                query.append("&bssid=").append(URLEncoder.encode(bssid, "UTF-8"));
                if (configuration.hailStringParamReportingEnabled && ssid != null) query.append("&ssid=").append(URLEncoder.encode(ssid, "UTF-8"));
            } else {
                query.append(String.format(Locale.ENGLISH, "&cid=%d&lac=%d&mcc=%s&mnc=%s&tech=%d", cid, lac, mcc, mnc, tech));
                if (configuration.hailStringParamReportingEnabled && serviceProvider != null) query.append("&sp=").append(URLEncoder.encode(serviceProvider, "UTF-8"));
            }
            if (handlePermissionTag) query.append("&perm=1");
            connection = (HttpURLConnection) new URL(query.toString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                TNAT_INTERNAL_Preference.setNATLongPreference(context, wifi ? LAST_WIFI_REPORT : LAST_CELL_REPORT, timestamp);
            }
        } catch (Exception e) {
            TNAT_SDK_Logger.w(TAG, "Connection details report failed: " + e.getMessage());
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
