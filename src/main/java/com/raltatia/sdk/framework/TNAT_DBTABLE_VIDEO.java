/*
 * Defines the columns of the video test table and maps one TTQoSVideoResult to a row for it.
 * createContentValues reads the result's getters into the QoS start and end id columns and into
 * TV0 through TV23, then returns the map for the caller to insert.
 */
package com.raltatia.sdk.framework;

import android.content.ContentValues;

/**
 * Static holder; TAG is set to the table name for logging.
 */
class TNAT_DBTABLE_VIDEO {
   static final String DATABASE_TABLE = TNAT_DB_Tables.DATABASE_TABLE_VIDEO;
   static final String TAG = TNAT_DBTABLE_VIDEO.DATABASE_TABLE;
   static final String VIDEO_INITIAL_BUFFER_INTERVAL = "TV0";
   static final String VIDEO_BUFFERING_INTERVAL = "TV1";
   static final String VIDEO_FIRST_FRAME_INTERVAL = "TV2";
   static final String VIDEO_INITIALIZATION_INTERVAL = "TV3";
   static final String VIDEO_PLAYBACK_START_TIMESTAMP = "TV4";
   static final String VIDEO_PLAYBACK_DURATION = "TV5";
   static final String VIDEO_TEST_DURATION = "TV6";
   static final String VIDEO_BUFFERING_COUNT = "TV7";
   static final String VIDEO_BUFFER_UNDERRUN_COUNT = "TV8";
   static final String VIDEO_BYTES_TRANSFERRED = "TV9";
   static final String VIDEO_STALL_COUNT = "TV10";
   static final String BUFFER_UNDERRUN_EVENTS = "TV11";
   static final String VIDEO_OBSERVED_BITRATE = "TV12";
   static final String VIDEO_PLAYBACK_ERRORS = "TV13";
   static final String VIDEO_TEST_SERVER = "TV14";
   static final String VIDEO_TEST_CONFIG = "TV15";
   static final String VIDEO_TEST_STATUS = "TV16";
   static final String TOTAL_CELL_QUOTA = "TV17";
   static final String REMAINING_CELL_QUOTA = "TV18";
   static final String QUOTA_START_TIME = "TV19";
   static final String TOTAL_WIFI_QUOTA = "TV20";
   static final String REMAINING_WIFI_QUOTA = "TV21";
   static final String TEST_START_TIMESTAMP = "TV22";
   static final String TEST_END_TIMESTAMP = "TV23";
   /**
    * Unlike the TV-coded columns, the two QoS id columns use spelled-out names; they hold the
    * result's end and start QoS ids.
    */
   static final String QOS_END_ID = "QoSIDEnd";
   static final String QOS_START_ID = "QoSIDStart";

   public TNAT_DBTABLE_VIDEO() {
   }

   /**
    * result must be non-null; 26 values are written: the two QoS ids plus TV0 through TV23.
    */
   public static ContentValues createContentValues(TTQoSVideoResult result) {
      ContentValues initialValues = new ContentValues();
      // Keys are literals equal to the constants above, so both must change together.
      initialValues.put("QoSIDStart", result.getQosStartId());
      initialValues.put("QoSIDEnd", result.getQosEndId());
      initialValues.put("TV0", result.getInitialBufferInterval());
      initialValues.put("TV1", result.getBufferingInterval());
      initialValues.put("TV2", result.getFirstFrameInterval());
      initialValues.put("TV3", result.getInitializationInterval());
      initialValues.put("TV4", result.getPlaybackStartTimestamp());
      initialValues.put("TV5", result.getPlaybackDuration());
      initialValues.put("TV6", result.getTestDuration());
      initialValues.put("TV7", result.getBufferingCount());
      initialValues.put("TV8", result.getBufferUnderrunCount());
      initialValues.put("TV9", result.getBytesTransferred());
      initialValues.put("TV10", result.getStallCount());
      initialValues.put("TV11", result.getBufferUnderrunEvents());
      initialValues.put("TV12", result.getObservedBitrate());
      initialValues.put("TV13", result.getPlaybackErrors());
      initialValues.put("TV14", result.getTestServer());
      initialValues.put("TV15", result.getTestConfig());
      initialValues.put("TV16", result.getTestStatus());
      // The quota columns come from the video-specific getters: cell total and remaining at TV17
      // and TV18, the quota start time at TV19, and WiFi total and remaining at TV20 and TV21.
      initialValues.put("TV17", result.getVideoCellTotalQuota());
      initialValues.put("TV18", result.getVideoCellRemainingQuota());
      initialValues.put("TV19", result.getVideoQuotaStartTimestamp());
      initialValues.put("TV20", result.getVideoWifiTotalQuota());
      initialValues.put("TV21", result.getVideoWifiRemainingQuota());
      initialValues.put("TV22", result.getStartTimestamp());
      initialValues.put("TV23", result.getEndTimestamp());
      // The map is returned as is; nothing is inserted here.
      return initialValues;
   }
}
