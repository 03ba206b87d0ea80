/*
 * Builds the column values for one QoS test row, reads fields back from the newest row, and
 * updates a given row afterwards with light-sensor or traceroute data. createContentValues only
 * assembles a ContentValues map from a TNAT_SDK_QOS_Result and its sub-results; it does not write
 * anything. The three readers share one pattern: check TNAT_DB_UtilityFunctions.isTableEmpty,
 * fetch the shared database from TNAT_INTERNAL_Globals, select from the row with the highest _id,
 * and fall back to an error value. The two update methods target a row by its _id and go through
 * TNAT_DB_Helper.performSynchronizedDBOperation, so the row must already exist.
 */
package com.raltatia.sdk.framework;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

/**
 * Holds only static column-name constants and static helpers; no instance state is kept.
 */
class TNAT_DBTABLE_QoS {

    /**
     * Used as the log tag and also passed to TNAT_DB_Helper on each update.
     */
    static final String TAG = "TNAT_DBTABLE_QoS";

    // keys
    private static final String KEY_ROWID = "_id";

    /**
     * Written from result.getConnectionID(); getLastConnIdAndTestTS reads it back as a string and
     * parses it to an int.
     */
    static final String CONN_ID = "CID";

    /**
     * These short codes are the real column names, used both as ContentValues keys and inside raw
     * SQL, so editing a value changes which column is written or queried.
     */
    static final String QOS_TS = "Q0", AVE_UL_TP = "Q1", AVE_DL_TP = "Q2", LATENCY = "Q3",
            WIFI_TX_SPEED = "Q4", RSSI = "Q5", LOCATION = "Q6";
    //Location latitude-longitude,(timestamp must be stored)
    static final String JITTER = "T1", PACKETDISCARD = "T2", TXBYTES = "T3", TXPACKETS = "T4",
            RXBYTES = "T5", RXPACKETS = "T6", PACKETLOSS = "T10";
    /**
     * Holds the qosResultCode argument passed to createContentValues, not a value taken from the
     * result; read back as a long by getLastConnIdAndTestTS.
     */
    static final String CDTS = "CD";
    static final String VELOCITY = "TQ11", DEV_FREE_MEM = "TQ13", DEV_CPU = "TQ14",
            DEV_BATT_LVL = "TQ15",
            DEV_BATT_STATE = "TQ16", DEV_FREE_STORAGE = "TQ17", DELTA_TX_BYTES = "TQ18",
            DELTA_RX_BYTES = "TQ19", RSRP = "TQ20",
            RSRQ = "TQ21", RSSNR = "TQ22", CQI = "TQ23", TA = "TQ24";
    /**
     * QOS_TRIGGER is the column getLastQoSTestTrigger selects and parses as an int.
     */
    static final String DL_TP_SIZE = "TQ25", UL_TP_SIZE = "TQ26", QOS_TRIGGER = "TQ27",
            SYS_UPTIME = "TQ28", DL_TP_SERVER = "TQ29",
            UL_TP_SERVER = "TQ30", SR_SERVER = "TQ31", TP_DL_STATUS = "TQ32", TP_UL_STATUS = "TQ33";
    static final String SR_CONFIG = "TQ34", SR_STATUS = "TQ35", ECIO = "TQ36", EVDO_SNR = "TQ37",
            GSM_BER = "TQ39", ASU = "TQ38", SIG_LEVEL = "TQ40", SIG_STRING = "TQ41";
    //Status
    static final String APP_STATE = "TQ42", VOICE_SERVICE_STATE = "TQ43", VOICE_DUPLEX_MODE = "TQ44",
            VPN = "TQ45", DOWN_BANDWIDTH = "TQ46", UP_BANDWIDTH = "TQ47";
    //ICMP ping
    static final String ICMP_LATENCY = "TQ48", ICMP_PACKET_LOSS = "TQ49", ICMP_TEST_SERVER =
            "TQ50", ICMP_TEST_CONFIG = "TQ51", ICMP_TEST_STATUS = "TQ52", ICMP_TTL = "TQ53",
            ICMP_BYTES_SENT = "TQ54", ICMP_TEST_ARGUMENTS = "TQ55";
    //Quota
    static final String TOTAL_MOBILE_QUOTA = "TQ56", REMAINING_MOBILE_QUOTA = "TQ57",
            QUOTA_START_TIME = "TQ58";

    //User Interaction
    static final String USER_INTERACTION = "TQ59";

    //Doze mode
    static final String DOZE_MODE = "TQ60";

    //+Datasaver
    static final String NETWORK_RESTRICTIONS = "TQ61";

    //CallState
    static final String CALL_STATE = "TQ62";

    //Loc Age
    static final String LOCATION_AGE = "TQ63";
    static final String LOCATION_UPTODATE = "TQ64";

    //DNS
    static final String SR_DNS = "TQ65";
    static final String DL_DNS = "TQ66";

    //Serv Response TTFA
    static final String DL_TTFA = "TQ67";
    static final String DL_TTFB = "TQ68";
    static final String UL_DNS = "TQ69";
    static final String UL_TTFA = "TQ70";


    static final String WIFI_RX_SPEED = "TQ71";
    static final String CSI_RSRP = "TQ72";
    static final String CSI_RSRQ = "TQ73";
    static final String CSI_SINR = "TQ74";
    static final String SS_RSRP = "TQ75";
    static final String SS_RSRQ = "TQ76";
    static final String SS_SINR = "TQ77";
    static final String NR_STATUS = "TQ78";
    static final String ENDC_AVAILABLE = "TQ79";
    static final String NR_FREQUENCY_RANGE = "TQ80";
    /**
     * Set at build time from the result and later overwritten, together with
     * LIGHT_SENSOR_ACCURACY, by updateLightReading.
     */
    static final String LIGHT_READING = "TQ81";
    static final String CELL_LIST_SIZE = "TQ82";
    static final String CA_CELL_BANDWIDTHS = "TQ83";
    static final String IS_CARRIER_AGGREGATION = "TQ84";
    static final String TOTAL_WIFI_QUOTA = "TQ85";
    static final String REMAINING_WIFI_QUOTA = "TQ86";
    static final String DATA_DEVICE_SETTINGS = "TQ87";
    static final String AWS_EDGE_LOCATION_DOWNLOAD = "TQ88";
    static final String AWS_EDGE_LOCATION_UPLOAD = "TQ89";
    static final String AWS_X_CACHE_HEADER_DOWNLOAD = "TQ90";
    static final String ACTIVE_TEST_INDICATOR = "TQ91";
    static final String UPLOAD_AVG = "TQ92";
    static final String DOWNLOAD_AVG = "TQ93";
    //Traceroute
    static final String TRACEROUTE = "TQ94";
    /**
     * TRACEROUTE is written as a default empty-array string when the row is built.
     * updateRowWithTraceroute fills it in, but only for a completed test, while this status column
     * is updated on every call.
     */
    static final String TRACEROUTE_STATUS = "TQ95";

    static final String TETHERING = "TQ96";
    static final String DNS_LIST = "TQ97";
    static final String ECNO = "TQ98";
    static final String AIRPLANE_MODE = "TQ99";
    static final String LOCATION_ACCURACY = "TQ100";
    static final String DISPLAY_NETWORK_TYPE = "TQ101";
    static final String RSCP = "TQ102";
    static final String DETECT_THROTTLING = "TQ103";
    static final String DLTP_BYTE_COUNTS = "TQ104";
    static final String ULTP_BYTE_COUNTS = "TQ105";
    static final String BYTE_COUNT_COLLECTION_RATE = "TQ106";
    static final String APP_STANDBY_BUCKET = "TQ107";
    static final String CQI_TABLE_INDEX= "TQ108";
    static final String CSI_CQI_TABLE_INDEX ="TQ109";
    static final String CSI_CQI_REPORT  ="TQ110";
    static final String TIME_SINCE_LAST_TP = "TQ111";
    static final String TIME_SINCE_LAST_SR ="TQ112";
    static final String TIME_SINCE_LAST_APP_STATE ="TQ113";
    static final String AUTHORIZATION_STATUS = "TQ114";
    static final String TP_SERVER_TS = "TQ115";
    static final String  LOCATION_AUTHORIZATION_STATUS = "TQ116";
    static final String DL_TP_DIAGNOSTIC_AWS ="TQ117";
    static final String UL_TP_DIAGNOSTIC_AWS ="TQ118";
    static final String NETWORK_REG_INFO ="TQ119";
    static final String THROTTLING_CONFIG ="TQ120";
    static final String UPLOAD_HTTP_METHOD_VERB ="TQ121";
    static final String LAST_CONFIG_TIMESTAMP ="TQ122";
    static final String LAST_DK_CHECK_TIMESTAMP = "TQ123";
    /**
     * Second column written by updateLightReading; the initial value comes from
     * result.getLightSensorAccuracy().
     */
    static final String LIGHT_SENSOR_ACCURACY = "TQ124";
    static final String BATTERY_TEMPERATURE = "TQ125";
    static final String UDP_PACKET_ARRAY = "TQ126";
    static final String SERVICE_STATE_INFO = "TQ127";
    static final String PERMISSIONS_GRANTED = "TQ128";
    static final String IS_IGNORING_BATTERY_OPTIMIZATION = "TQ129";

    //Secondary Cell
    static final String SECONDARY_CELL_CID = "TQ130";
    static final String SECONDARY_CELL_LAC = "TQ131";
    static final String SECONDARY_CELL_PCI = "TQ132";
    static final String SECONDARY_CELL_CHANNEL = "TQ133";
    static final String SECONDARY_CELL_BANDS = "TQ134";
    //MCC and MNC for Secondary Cell
    static final String SECONDARY_CELL_PLMNS = "TQ135";
    static final String SECONDARY_CELL_CONNECTION_STATUS = "TQ136";
    static final String SECONDARY_CELL_TYPE = "TQ137";
    static final String SECONDARY_CELL_MCC = "TQ138";
    static final String SECONDARY_CELL_MNC = "TQ139";
    //Service State String
    static final String SERVICE_STATE_STRING = "TQ140";


    /*
     * Table name
     */
    static final String DATABASE_TABLE = TNAT_DB_Tables.DATABASE_TABLE_QOS;

    /**
     * Copies every column from the result into one map, mostly through the sub-results
     * getTpResult, getSrResult, getTuSignalStrength, getPingResult and getSecondaryCellResult.
     * None of these is null-checked, so the result and every sub-result must be non-null or the
     * call throws. A few columns ignore the result: CDTS takes qosResultCode, TRACEROUTE and
     * LOCATION_AUTHORIZATION_STATUS take defaults, and AUTHORIZATION_STATUS comes from
     * T_StaticDefaultValues.
     */
    public static ContentValues createContentValues(TNAT_SDK_QOS_Result result, long qosResultCode) {
        ContentValues initialValues = new ContentValues();

        initialValues.put(CONN_ID,
                result.getConnectionID());

        initialValues.put(QOS_TS, result.getQosStartTime());
        initialValues.put(AVE_UL_TP,
                result.getTpResult().getUploadThroughput());
        initialValues.put(AVE_DL_TP,
                result.getTpResult().getDownloadThroughput());

        initialValues.put(LATENCY,
                result.getSrResult().getLatencyArray());
        initialValues.put(WIFI_TX_SPEED, result.getTuSignalStrength().getTxLinkSpeed());
        initialValues.put(RSSI, result.getTuSignalStrength().getRssi());

        initialValues.put(LOCATION, result.getLocationArrayString());

        initialValues.put(JITTER, result.getSrResult().getJitterArray());
        initialValues.put(PACKETDISCARD,
                result.getSrResult().getPacketDiscardedArray());
        initialValues.put(TXBYTES, result.getQoSTxBytes());
        initialValues.put(TXPACKETS, result.getQoSTxPackets());
        initialValues.put(RXBYTES, result.getQoSRxBytes());
        initialValues.put(RXPACKETS, result.getQoSRxPackets());
        initialValues.put(PACKETLOSS,
                result.getSrResult().getPacketLostArray());
        // The caller's result code is stored under CDTS. This is the value later returned by
        // getLastConnIdAndTestTS for the newest row.
        initialValues.put(CDTS, qosResultCode);
        initialValues.put(VELOCITY, result.getVelocity());
        initialValues.put(DEV_FREE_MEM, result.getMemoryFree());
        initialValues.put(DEV_CPU, result.getCpuLoad());
        initialValues.put(DEV_BATT_LVL, result.getBatteryLevel());
        initialValues.put(DEV_BATT_STATE, result.getBatteryState());
        initialValues.put(DEV_FREE_STORAGE, result.getStorageFree());
        initialValues.put(DELTA_TX_BYTES, result.getDeltaTxBytes());
        initialValues.put(DELTA_RX_BYTES, result.getDeltaRxBytes());
        initialValues.put(RSRP,
                result.getTuSignalStrength().getRsrp());
        initialValues.put(RSRQ, result.getTuSignalStrength()
                .getRsrq());
        initialValues.put(RSSNR,
                result.getTuSignalStrength().getRssnr());
        initialValues.put(CQI,
                result.getTuSignalStrength().getCqi());
        initialValues.put(TA, result.getTuSignalStrength().getTa());
        initialValues.put(DL_TP_SIZE, result.getTpResult()
                .getDownloadTestSize());
        initialValues.put(UL_TP_SIZE, result.getTpResult()
                .getUploadTestSize());
        initialValues.put(QOS_TRIGGER, result.getTestTrigger());
        initialValues.put(SYS_UPTIME, result.getSystemUptime());
        initialValues.put(DL_TP_SERVER, result.getTpResult()
                .getDownloadServer());
        initialValues.put(UL_TP_SERVER, result.getTpResult()
                .getUploadServer());
        initialValues.put(SR_SERVER, result.getSrResult()
                .getSRServer());
        initialValues.put(TP_DL_STATUS, result.getTpResult()
                .getDownloadTPStatus());
        initialValues.put(TP_UL_STATUS, result.getTpResult()
                .getUploadTPStatus());
        initialValues.put(SR_CONFIG, result.getSrResult()
                .getSRConfig());
        initialValues.put(SR_STATUS, result.getSrResult()
                .getServerResponseStatus());
        initialValues.put(ECIO, result.getTuSignalStrength().getEcio());
        initialValues.put(EVDO_SNR, result.getTuSignalStrength()
                .getEvdoSnr());
        initialValues.put(GSM_BER,
                result.getTuSignalStrength().getGsmBer());
        initialValues.put(ASU, result.getTuSignalStrength().getAsu());
        initialValues.put(SIG_LEVEL, result.getTuSignalStrength()
                .getLevel());
        initialValues.put(SIG_STRING, result.getTuSignalStrength()
                .getSignalRaw());
        initialValues.put(APP_STATE, result.getAppState());
        initialValues.put(VOICE_SERVICE_STATE, result.getServiceState());
        initialValues.put(VOICE_DUPLEX_MODE, result.getLteDuplexMode());
        initialValues.put(VPN, result.getVpnConnected());
        initialValues.put(DOWN_BANDWIDTH, result
                .getDownLinkBandwidth());
        initialValues.put(UP_BANDWIDTH, result.getUpLinkBandwidth());
        initialValues.put(ICMP_LATENCY, result.getPingResult()
                .getIcmpLatency());
        initialValues.put(ICMP_PACKET_LOSS, result.getPingResult()
                .getIcmpPacketLoss());
        initialValues.put(ICMP_TEST_SERVER, result.getPingResult()
                .getIcmpServer());
        initialValues.put(ICMP_TEST_CONFIG, result.getPingResult()
                .getIcmpConfig());
        initialValues.put(ICMP_TEST_STATUS, result.getPingResult()
                .getIcmpTestStatus());
        initialValues.put(ICMP_TTL,
                result.getPingResult().getIcmpTtl());
        initialValues.put(ICMP_BYTES_SENT, result.getPingResult()
                .getIcmpBytesSent());
        initialValues.put(ICMP_TEST_ARGUMENTS, result.getPingResult()
                .getIcmpArguments());
        initialValues.put(TOTAL_MOBILE_QUOTA, result
                .getTotalCellQuota());
        initialValues.put(REMAINING_MOBILE_QUOTA, result
                .getRemainingCellQuota());
        initialValues.put(QUOTA_START_TIME, result.getQuotaStartTime());
        initialValues.put(USER_INTERACTION, result.getUserInteraction());
        initialValues.put(DOZE_MODE, result.getDozeMode());
        initialValues.put(NETWORK_RESTRICTIONS, result
                .getNetworkRestrictions());
        initialValues.put(CALL_STATE, result.getCallState());
        initialValues.put(LOCATION_AGE, result.getLocationAge());
        initialValues.put(LOCATION_UPTODATE, result.getLocationUpToDate());
        initialValues.put(SR_DNS, result.getSrResult().getSrDNS());
        initialValues.put(DL_DNS, result.getTpResult().getDlDNS());
        initialValues.put(DL_TTFA, result.getTpResult().getDlTTFA());
        initialValues.put(DL_TTFB, result.getTpResult().getDlTTFB());
        initialValues.put(UL_DNS, result.getTpResult().getUlDNS());
        initialValues.put(UL_TTFA, result.getTpResult().getUlTTFA());
        initialValues.put(WIFI_RX_SPEED, result.getTuSignalStrength().getRxLinkSpeed());
        initialValues.put(CSI_RSRP, result.getTuSignalStrength().getCsiRsrp());
        initialValues.put(CSI_RSRQ, result.getTuSignalStrength().getCsiRsrq());
        initialValues.put(CSI_SINR, result.getTuSignalStrength().getCsiSinr());
        initialValues.put(SS_RSRP, result.getTuSignalStrength().getSsRsrp());
        initialValues.put(SS_RSRQ, result.getTuSignalStrength().getSsRsrq());
        initialValues.put(SS_SINR, result.getTuSignalStrength().getSsSinr());
        initialValues.put(NR_STATUS, result.getNrState());
        initialValues.put(ENDC_AVAILABLE, result.getEndcState());
        initialValues.put(NR_FREQUENCY_RANGE, result.getNrFreqRange());
        initialValues.put(LIGHT_READING, result.getLightReading());
        initialValues.put(CELL_LIST_SIZE, result.getCellListSize());
        initialValues.put(CA_CELL_BANDWIDTHS, result.getCellBandwidths());
        initialValues.put(IS_CARRIER_AGGREGATION, result.getLteCAState());
        initialValues.put(TOTAL_WIFI_QUOTA, result.getTotalWifiQuota());
        initialValues.put(REMAINING_WIFI_QUOTA, result.getRemainingWifiQuota());
        initialValues.put(DATA_DEVICE_SETTINGS, result.getDataDeviceSettings());
        initialValues.put(AWS_EDGE_LOCATION_DOWNLOAD, result.getTpResult().getAwsEdgeLocationDownload());
        initialValues.put(AWS_EDGE_LOCATION_UPLOAD, result.getTpResult().getAwsEdgeLocationUpload());
        initialValues.put(AWS_X_CACHE_HEADER_DOWNLOAD, result.getTpResult().getAwsXCacheDownload());
        initialValues.put(ACTIVE_TEST_INDICATOR, result.getActiveTestIndicator());
        initialValues.put(UPLOAD_AVG, result.getTpResult().getUploadThroughputAvg());
        initialValues.put(DOWNLOAD_AVG, result.getTpResult().getDownloadThroughputAvg());
        // A placeholder is stored here, not a traceroute result; the real result is written later
        // by updateRowWithTraceroute using this row's _id.
        initialValues.put(TRACEROUTE, T_StaticDefaultValues.getDefaultEmptyArrayString());
        // The status comes from the ping result even though the traceroute text itself is only a
        // default here.
        initialValues.put(TRACEROUTE_STATUS, result.getPingResult().getTracerouteStatus());
        initialValues.put(TETHERING, result.getTetheringStatus());
        initialValues.put(DNS_LIST, result.getDnsList());
        initialValues.put(ECNO, result.getTuSignalStrength().getEcno());
        initialValues.put(AIRPLANE_MODE, result.getAirplaneMode());
        initialValues.put(LOCATION_ACCURACY, result.getLocationAccuracy());
        initialValues.put(DISPLAY_NETWORK_TYPE, result.getDisplayedNetworkType());
        initialValues.put(RSCP, result.getTuSignalStrength().getRscp());
        initialValues.put(DETECT_THROTTLING, result.getThrottlingDetectionHistoricals());
        initialValues.put(DLTP_BYTE_COUNTS, result.getTpResult().getDownloadThroughputByteCounts());
        initialValues.put(ULTP_BYTE_COUNTS, result.getTpResult().getUploadThroughputByteCounts());
        initialValues.put(BYTE_COUNT_COLLECTION_RATE, result.getTpResult().getMonitorCollectionRate());
        initialValues.put(APP_STANDBY_BUCKET, result.getAppStandByBucket());
        initialValues.put(CQI_TABLE_INDEX, result.getTuSignalStrength().getCqiTableindex());
        initialValues.put(CSI_CQI_TABLE_INDEX, result.getTuSignalStrength().getCsiCqiTableIndex());
        initialValues.put(CSI_CQI_REPORT, result.getTuSignalStrength().getCsiCqiReport());
        initialValues.put(TIME_SINCE_LAST_TP, result.getTimeSinceLastTPTest());
        initialValues.put(TIME_SINCE_LAST_SR, result.getTimeSinceLastSRTest());
        initialValues.put(TIME_SINCE_LAST_APP_STATE, result.getTimeSinceLastAppState());
        // Taken from T_StaticDefaultValues rather than from the result, so every row built here
        // gets the same source for this column.
        initialValues.put(AUTHORIZATION_STATUS, T_StaticDefaultValues.getAuthorizationStatus());
        initialValues.put(TP_SERVER_TS, result.getTpResult().getLastTPServerTime());
        // Always set to the default "not performed" enum value, whatever the result holds.
        initialValues.put(LOCATION_AUTHORIZATION_STATUS, T_StaticDefaultValues.getDefaultEnumNotPerfomedValue());
        initialValues.put(DL_TP_DIAGNOSTIC_AWS, result.getTpResult().getDlTpDiagnosticAWS());
        initialValues.put(UL_TP_DIAGNOSTIC_AWS, result.getTpResult().getUlTpDiagnosticAWS());
        initialValues.put(NETWORK_REG_INFO,result.getNetworkRegInfo());
        initialValues.put(THROTTLING_CONFIG, result.getThrottlingDetectionConfig());
        initialValues.put(UPLOAD_HTTP_METHOD_VERB, result.getTpResult().getUploadHttpMethod());
        initialValues.put(LAST_CONFIG_TIMESTAMP, result.getLastConfigTimestamp());
        initialValues.put(LAST_DK_CHECK_TIMESTAMP,result.getLastDKCheckTimestamp());
        initialValues.put(LIGHT_SENSOR_ACCURACY, result.getLightSensorAccuracy());
        initialValues.put(BATTERY_TEMPERATURE, result.getBatteryTemperature());
        initialValues.put(UDP_PACKET_ARRAY, result.getSrResult().getUdpPacketArray());
        initialValues.put(SERVICE_STATE_INFO, result.getServiceStateInfo());
        initialValues.put(PERMISSIONS_GRANTED,result.getPermissionsGrantedStatus());
        initialValues.put(IS_IGNORING_BATTERY_OPTIMIZATION, result.isIgnoringBatteryOptimization());
        initialValues.put(SECONDARY_CELL_CID, result.getSecondaryCellResult().getSecondaryCellCID());
        initialValues.put(SECONDARY_CELL_LAC, result.getSecondaryCellResult().getSecondaryCellLAC());
        initialValues.put(SECONDARY_CELL_PCI, result.getSecondaryCellResult().getSecondaryCellPCI());
        initialValues.put(SECONDARY_CELL_CHANNEL, result.getSecondaryCellResult().getSecondaryCellChannel());
        initialValues.put(SECONDARY_CELL_BANDS, result.getSecondaryCellResult().getSecondaryCellBands());
        initialValues.put(SECONDARY_CELL_PLMNS, result.getSecondaryCellResult().getSecondaryCellAdditionalPLMNs());
        // The connection-status enum is stored through getValue() and the cell type through
        // getId() on the next line, because ContentValues holds plain values, not enum objects.
        initialValues.put(SECONDARY_CELL_CONNECTION_STATUS, result.getSecondaryCellResult().getSecondaryCellConnectionStatus().getValue());
        initialValues.put(SECONDARY_CELL_TYPE, result.getSecondaryCellResult().getSecondaryCellType().getId());
        initialValues.put(SECONDARY_CELL_MCC, result.getSecondaryCellResult().getSecondaryCellMCCTowerString());
        initialValues.put(SECONDARY_CELL_MNC, result.getSecondaryCellResult().getSecondaryCellMNCTowerString());
        // Last column added; the map is returned without being written, so the caller decides when
        // to insert it.
        initialValues.put(SERVICE_STATE_STRING, result.getServiceStateString());
        return initialValues;
    }




    /**
     * Returns a Bundle with an int under CONN_ID and a long under CDTS, taken from the newest row
     * (highest _id). Both keys always get a value. Each one falls back to
     * T_StaticDefaultValues.getDefaultErrorCode() when the table is empty, the database is null,
     * the query returns no row, or the column holds null or an empty string. Example: newest row
     * CID "12", CD "3" gives CID=12 and CD=3. If CD is "" instead, you get CID=12 with CD left at
     * the error code.
     */
    public static Bundle getLastConnIdAndTestTS() {

        Bundle connIdTs = new Bundle();

        // default error value
        long cd = T_StaticDefaultValues.getDefaultErrorCode();
        // The default error code is assigned to an int here and to a long above, so it must fit in
        // an int.
        int conn_id = T_StaticDefaultValues.getDefaultErrorCode();

        String dbTableName = DATABASE_TABLE;

        // Checked before the database is touched, so an empty table returns the error defaults
        // without running a query.
        if (TNAT_DB_UtilityFunctions.isTableEmpty(dbTableName)) {
            connIdTs.putInt(CONN_ID, T_StaticDefaultValues.getDefaultErrorCode());
            connIdTs.putLong(CDTS, T_StaticDefaultValues.getDefaultErrorCode());
            return connIdTs;
        }


        Cursor cursor = null;

        try {
            SQLiteDatabase db = TNAT_INTERNAL_Globals.getDbInstance();

            // The shared instance may be null, for example if it has not been opened. Both keys
            // then get the error code instead of a query throwing.
            if (db == null) {

                connIdTs.putInt(CONN_ID, T_StaticDefaultValues.getDefaultErrorCode());

                connIdTs.putLong(CDTS, T_StaticDefaultValues.getDefaultErrorCode());

                return connIdTs;
            }

            // ORDER BY _id DESC LIMIT 1 picks the most recently inserted row. The columns are then
            // read by position, 0 for CONN_ID and 1 for CDTS, so they must stay in this select
            // order.
            cursor = db.rawQuery("Select " + CONN_ID
                    + ", " + CDTS + " FROM " + dbTableName
                    + " ORDER BY _id DESC LIMIT 1", new String[]{});

            // if nothing returned
            if (!cursor.moveToFirst()) {
                // conn_id and cd still hold their error defaults at this point, so this matches
                // the empty-table result.
                connIdTs.putInt(CONN_ID, conn_id);
                connIdTs.putLong(CDTS, cd);
                return connIdTs;
            }

            // Both values are read as text and parsed. Non-numeric text throws
            // NumberFormatException, and the catch block then sets both keys to the error code,
            // even if one had already parsed.
            String connIdString = cursor.getString(0);

            String cdString = cursor.getString(1);

            if (cdString != null && !cdString.equals("")) {
                // Parsed before CONN_ID. A failure here skips the CONN_ID parse, and the catch
                // overwrites both keys.
                cd = Long.parseLong(cdString);
            }

            if (connIdString != null && !connIdString.equals("")) {
                conn_id = Integer.parseInt(connIdString);
            }

            connIdTs.putInt(CONN_ID, conn_id);
            connIdTs.putLong(CDTS, cd);

        } catch (Exception e) {
            // Errors are logged and not rethrown, so callers always get a Bundle.
            TNAT_SDK_Logger.e(TAG, "Error retrieving start and connID of last qos test", e);
            // Closed here and set to null so that the finally block receives null rather than this
            // already-closed cursor.
            TUDBUtilityFunctions.closeCursor(cursor);
            cursor = null;
            // Overwrites anything put into the Bundle before the failure, so a partial result is
            // never returned.
            connIdTs.putInt(CONN_ID, T_StaticDefaultValues.getDefaultErrorCode());
            connIdTs.putLong(CDTS, T_StaticDefaultValues.getDefaultErrorCode());

        } finally {
            // Runs on every path, including the early return for a null database, when the cursor
            // is still null.
            TUDBUtilityFunctions.closeCursor(cursor);
        }

        return connIdTs;
    }


    /**
     * Returns the qos test trigger of the most recent record
     *
     * @return the QosTestTrigger of the most recent record, -1 if there are no records or it could not be read
     */
    public static int getLastQoSTestTrigger() {


        // Follows the same empty-table, null-database and newest-row checks as
        // getLastConnIdAndTestTS, but returns a literal -1 rather than the shared error code.
        String dbTableName = DATABASE_TABLE;

        if (TNAT_DB_UtilityFunctions.isTableEmpty(dbTableName)) {
            return -1;
        }

        Cursor cursor = null;
        // Stays -1 when the stored trigger is null or empty, so an empty value looks the same as
        // no record.
        int trigger = -1;


        try {
            SQLiteDatabase db = TNAT_INTERNAL_Globals.getDbInstance();

            if (db == null) {
                return -1;
            }

            cursor = db.rawQuery("Select " + QOS_TRIGGER + " FROM " + dbTableName
                    + " ORDER BY _id DESC LIMIT 1", new String[]{});


            // An empty result (moveToFirst false) returns -1 straight away; the finally block
            // still closes the cursor.
            if (cursor != null && cursor.moveToFirst()) {
                // The column is looked up by name; getColumnIndex gives -1 when the result has no
                // such column, which also returns -1.
                int column = cursor.getColumnIndex(QOS_TRIGGER);
                if (column != -1) {
                    String triggerString = cursor.getString(column);
                    if (triggerString != null && !triggerString.equals("")) {
                        // Example: a stored "2" yields 2. A non-numeric value throws before the
                        // assignment, so trigger stays -1 and the catch below only logs.
                        trigger = Integer.parseInt(triggerString);
                    }
                } else {
                    return -1;
                }
            } else {
                return -1;
            }

        } catch (Exception e) {

            // trigger can only be set by the parse, and that parse is the last step in the try, so
            // an exception always leaves it at -1.
            TNAT_SDK_Logger.e(TAG, "Error retrieving the last qos test trigger", e);
        } finally {
            TUDBUtilityFunctions.closeCursor(cursor);
        }

        return trigger;
    }

    /**
     * Returns the start timestamp of the most recent qos test record
     *
     * @return the start timestamp of the most recent qos test record, the default error code if there are no records or there was an error
     */
    public static long getStartOfLastQoSTestTimestamp() {

        // default error value
        long cd = T_StaticDefaultValues.getDefaultErrorCode();


        // Reads QOS_TS from the newest row and returns it as a long. The default error code is
        // returned for an empty table, a null database, no row, a missing column, or a null or
        // empty value.
        String dbTableName = DATABASE_TABLE;

        if (TNAT_DB_UtilityFunctions.isTableEmpty(dbTableName)) {
            return cd;
        }

        Cursor cursor = null;


        try {
            SQLiteDatabase db = TNAT_INTERNAL_Globals.getDbInstance();

            if (db == null) {
                return cd;
            }

            cursor = db.rawQuery("Select " + QOS_TS + " FROM " + dbTableName
                    + " ORDER BY _id DESC LIMIT 1", new String[]{});

            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(QOS_TS);
                if (column != -1) {
                    // Unlike the other readers, this goes through
                    // TNAT_DB_UtilityFunctions.getStringSafe rather than cursor.getString.
                    String cdString = TNAT_DB_UtilityFunctions.getStringSafe(cursor, column);
                    if (cdString != null && !cdString.equals("")) {
                        // Example: a stored "1500" returns 1500L. Non-numeric text throws and
                        // lands in the catch.
                        cd = Long.parseLong(cdString);
                    }
                } else {
                    return cd;
                }
            } else {
                return cd;
            }

        } catch (Exception e) {
            TNAT_SDK_Logger.e(TAG, "Error retrieving start of last qos test", e);
            // Resets to the error code so that any exception in the try returns the default, not a
            // partly computed value.
            cd = T_StaticDefaultValues.getDefaultErrorCode();
        } finally {
            TUDBUtilityFunctions.closeCursor(cursor);
        }

        return cd;
    }

    /**
     * Overwrites only the LIGHT_READING and LIGHT_SENSOR_ACCURACY columns of the row whose _id
     * equals rowIdLong. Unlike the readers, it checks isDbOpen rather than a null database
     * instance. It returns nothing, and errors are logged and swallowed, so a caller cannot tell
     * whether any row was updated.
     */
    public static void updateLightReading(float lightReading, int accuracy, int rowIdLong) {

        try {
            // When the database is closed the update is skipped with a warning and the row keeps
            // the values it was built with.
            if (!TNAT_INTERNAL_Globals.isDbOpen()) {
                TNAT_SDK_Logger.w(TAG, "DB is closed during updateLightReading");
                return;
            }

            ContentValues tempInitialValues = new ContentValues();

            tempInitialValues.put(LIGHT_READING, lightReading);
            tempInitialValues.put(LIGHT_SENSOR_ACCURACY,accuracy);

            // The where clause quotes the id as a literal. Example: rowIdLong 42 gives _id='42'.
            // No selection arguments are passed (the trailing nulls), and the helper is handed TAG
            // along with the UPDATE operation.
            TNAT_DB_Helper.performSynchronizedDBOperation(tempInitialValues, DATABASE_TABLE, TAG, KEY_ROWID
                    + "=" + "'" + rowIdLong + "'", TNAT_DB_Helper.TNAT_DB_OPERATIONS.UPDATE, null, null);


        } catch (Exception e) {
            TNAT_SDK_Logger.e(TAG, "Error updating qos table with LR.", e);
        }
    }

    /**
     * Writes traceroute data into the row with the given _id. It returns true only when the
     * helper's result is at least 1, and false when the result is below 1 or any exception occurs.
     * There is no isDbOpen check here, unlike updateLightReading.
     */
    public static Boolean updateRowWithTraceroute(String tracerouteResult, int tracerouteStatus, int tracerouteFinalTTL, int rowIdLong) {
        try {

            ContentValues tempInitialValues = new ContentValues();

            // The final TTL and traceroute text are written only for a COMPLETED status. For any
            // other status, ICMP_TTL and TRACEROUTE keep their current values, for example the
            // default placeholder stored by createContentValues.
            if(tracerouteStatus == TTQoSTestStatusEnum.COMPLETED.getValue()) {
                tempInitialValues.put(ICMP_TTL, tracerouteFinalTTL);
                tempInitialValues.put(TRACEROUTE, tracerouteResult);
            }

            // The status is written on every call, so a failed or incomplete traceroute is still
            // recorded on the row.
            tempInitialValues.put(TRACEROUTE_STATUS, tracerouteStatus);

            // Uses the same quoted _id where clause as updateLightReading. For example, rowIdLong
            // 7 targets _id='7'.
            return TNAT_DB_Helper.performSynchronizedDBOperation(tempInitialValues, DATABASE_TABLE, TAG, KEY_ROWID
                    + "=" + "'" + rowIdLong + "'", TNAT_DB_Helper.TNAT_DB_OPERATIONS.UPDATE, null, null) >= 1;

        } catch (Exception e) {
            TNAT_SDK_Logger.e(TAG, "Error updating qos table with TR.", e);
            return false;
        }
    }

    /**
     * Public no-argument constructor with no body; every member is static, so an instance carries
     * no state.
     */
    public TNAT_DBTABLE_QoS() {}

}
