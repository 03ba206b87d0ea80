/*
 * Defines the column names of the Wi-Fi visibility table and packs one scan result into a
 * ContentValues row keyed by those names. A nested element type turns one information element into
 * a bracketed text triple, with its bytes swapped for the default error code string when they are
 * null or would break that format.
 */
package com.raltatia.sdk.framework;

import android.content.ContentValues;

import java.util.Locale;

/**
 * The {@link TNAT_DBTABLE_WifiVisibility} class manages the data stored in the Wifi database table.
 */
class TNAT_DBTABLE_WifiVisibility {
    static final String TAG = "TNAT_DBTABLE_WifiVisibility";

    /**
     * The table name is read from TNAT_DB_Tables rather than written out here, so both classes
     * refer to the same name.
     */
    static final String DATABASE_TABLE = TNAT_DB_Tables.DATABASE_TABLE_WIFI;
    static final String TIMESTAMP = "TIMESTAMP";
    static final String BSSID = "BSSID";
    static final String SSID = "SSID";
    static final String RSSI = "RSSI";
    static final String FREQUENCY = "FREQUENCY";
    static final String LOCATION = "LOCATION";
    static final String CAPABILITIES = "CAPABILITIES";
    /**
     * The stored key is the string value and not the constant's name, so locationAge is written
     * under "TWV1"; later columns follow the same pattern.
     */
    static final String LOCATION_AGE = "TWV1";
    static final String LOCATION_UPTODATE = "TWV2";
    static final String WIFI_CHANNEL_WIDTH = "TWV3";
    static final String WIFI_STANDARD = "TWV4";
    static final String INFORMATION_ELEMENTS = "TWV5";

    public TNAT_DBTABLE_WifiVisibility() {}

    /**
     * Each of the twelve arguments gets exactly one put under its column constant. A null String
     * argument is stored as a null value for its column instead of being skipped.
     */
    public static ContentValues createContentValues(long timestamp, String bssid, String ssid, int rssi,
                                             int frequency, String location, String capabilities,
                                             int locationAge, int locationUptodate,
                                             int wifiChannelWidth, int wifiStandard,
                                             String informationElements) {
        ContentValues cValues = new ContentValues();
        cValues.put(TIMESTAMP, timestamp);
        cValues.put(BSSID, bssid);
        cValues.put(SSID, ssid);
        cValues.put(RSSI, rssi);
        cValues.put(FREQUENCY, frequency);
        cValues.put(LOCATION, location);
        cValues.put(CAPABILITIES, capabilities);
        cValues.put(LOCATION_AGE, locationAge);
        cValues.put(LOCATION_UPTODATE, locationUptodate);
        cValues.put(WIFI_CHANNEL_WIDTH, wifiChannelWidth);
        cValues.put(WIFI_STANDARD, wifiStandard);
        cValues.put(INFORMATION_ELEMENTS, informationElements);
        return cValues;
    }

    /**
     * Utility class to hold information about each information element which is part of a wifi scan
     * visibility result. Bytes containing '[', ',' or ']' are replaced by the default error code.
     */
    public static class TUScanResultInfoElement {
        int id;
        int ext;
        String encodedBytes;

        public TUScanResultInfoElement(int id, int ext, String bytes) {
            this.id = id;
            this.ext = ext;
            // The regex matches when '[', ',' or ']' appears anywhere in the text. Such a
            // character would look like a separator in the "[id,ext,bytes]" form that toString
            // builds, so "ab,cd" is replaced by the error code string.
            if (bytes == null || bytes.matches(".*[\\[,\\]].*")) {
                this.encodedBytes = T_StaticDefaultValues.getDefaultErrorCodeString();
            } else {
                this.encodedBytes = bytes;
            }
        }

        @Override
        public String toString() {
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale is; for example id
            // 221, ext 0 and bytes "AbCd" give "[221,0,AbCd]".
            return String.format(Locale.ENGLISH, "[%d,%d,%s]", id, ext, encodedBytes);
        }
    }
}
