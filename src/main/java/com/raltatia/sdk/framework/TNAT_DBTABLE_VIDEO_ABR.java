/*
 * Defines the columns of the adaptive-bitrate video table and maps a TTQoSVideoResult onto them.
 * It reads the same result type as the plain video table, but stores the QoS ids in TVA0 and TVA1
 * instead of named columns. It also adds fields such as segment counts, quality downgrades and
 * stream errors. The map is returned for the caller to insert.
 */
package com.raltatia.sdk.framework;

import android.content.ContentValues;

/**
 * Declared final with only static members; the constructor holds no state.
 */
final class TNAT_DBTABLE_VIDEO_ABR {
   static final String DATABASE_TABLE = TNAT_DB_Tables.DATABASE_TABLE_VIDEO_ABR;
   /**
    * Left unassigned here and set in the static block at the end, after DATABASE_TABLE is
    * initialised, so it ends up equal to the table name.
    */
   static final String TAG;
   static final String QOS_START_ID = "TVA0";
   static final String QOS_END_ID = "TVA1";
   static final String START_TIMESTAMP = "TVA2";
   static final String END_TIMESTAMP = "TVA3";
   static final String VIDEO_CONFIG = "TVA4";
   static final String INITIAL_BUFFER_INTERVAL = "TVA5";
   static final String INITIAL_ESTIMATED_LINK_SPEED = "TVA6";
   static final String PLAYBACK_START_TIMESTAMP = "TVA7";
   static final String PLAYBACK_DURATION = "TVA8";
   static final String TEST_DURATION = "TVA9";
   static final String BUFFER_UNDERRUN_COUNT = "TVA10";
   static final String BYTES_TRANSFERRED = "TVA11";
   static final String STALL_COUNT = "TVA12";
   static final String BUFFER_UNDERRUN_EVENTS = "TVA13";
   static final String VIDEO_CODE_SEGMENT = "TVA14";
   static final String VIDEO_SERVERS = "TVA15";
   static final String MEDIA_SEGMENT_COUNT = "TVA16";
   static final String CODE_SEGMENT_COUNT = "TVA17";
   static final String QUALITY_DOWNGRADE_COUNT = "TVA18";
   static final String STREAM_ERRORS = "TVA19";
   static final String STREAM_ERROR_COUNT = "TVA20";
   static final String TEST_STATUS = "TVA21";
   static final String QUOTA_START_TIMESTAMP = "TVA22";
   static final String TOTAL_MOBILE_VIDEO_QUOTA = "TVA23";
   static final String REMAINING_MOBILE_VIDEO_QUOTA = "TVA24";
   static final String TOTAL_WIFI_VIDEO_QUOTA = "TVA25";
   static final String REMAINING_WIFI_VIDEO_QUOTA = "TVA26";
   /**
    * Filled from getExoplayerDefaultsSet on the result.
    */
   static final String EXOPLAYER_DEFAULTS_SET = "TVA27";

   public TNAT_DBTABLE_VIDEO_ABR() {
   }

   /**
    * result must be non-null; all 28 columns from TVA0 to TVA27 are written.
    */
   public static ContentValues createContentValues(TTQoSVideoResult result) {
      ContentValues initialValues = new ContentValues();
      // Keys are literals matching the constants above, so both must change together.
      initialValues.put("TVA0", result.getQosStartId());
      initialValues.put("TVA1", result.getQosEndId());
      // Start and end timestamps sit early here, at TVA2 and TVA3, while the plain video table
      // stores them last, at TV22 and TV23.
      initialValues.put("TVA2", result.getStartTimestamp());
      initialValues.put("TVA3", result.getEndTimestamp());
      initialValues.put("TVA4", result.getTestConfig());
      initialValues.put("TVA5", result.getInitialBufferInterval());
      initialValues.put("TVA6", result.getInitialEstimatedLinkSpeed());
      initialValues.put("TVA7", result.getPlaybackStartTimestamp());
      initialValues.put("TVA8", result.getPlaybackDuration());
      initialValues.put("TVA9", result.getTestDuration());
      initialValues.put("TVA10", result.getBufferUnderrunCount());
      initialValues.put("TVA11", result.getBytesTransferred());
      initialValues.put("TVA12", result.getStallCount());
      initialValues.put("TVA13", result.getBufferUnderrunEvents());
      initialValues.put("TVA14", result.getVideoCodeSegment());
      initialValues.put("TVA15", result.getVideoServers());
      initialValues.put("TVA16", result.getMediaSegmentCount());
      initialValues.put("TVA17", result.getCodeSegmentCount());
      initialValues.put("TVA18", result.getQualityDowngradeCount());
      initialValues.put("TVA19", result.getStreamErrors());
      initialValues.put("TVA20", result.getStreamErrorCount());
      initialValues.put("TVA21", result.getTestStatus());
      initialValues.put("TVA22", result.getVideoQuotaStartTimestamp());
      initialValues.put("TVA23", result.getVideoCellTotalQuota());
      initialValues.put("TVA24", result.getVideoCellRemainingQuota());
      initialValues.put("TVA25", result.getVideoWifiTotalQuota());
      initialValues.put("TVA26", result.getVideoWifiRemainingQuota());
      initialValues.put("TVA27", result.getExoplayerDefaultsSet());
      return initialValues;
   }

   static {
      // Static initialisers run in textual order, so DATABASE_TABLE is already set when this
      // assignment runs.
      TAG = DATABASE_TABLE;
   }
}
