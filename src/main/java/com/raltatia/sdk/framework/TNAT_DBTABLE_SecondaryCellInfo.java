/*
 * Defines the column codes of the secondary cell table and turns one visible-cell reading into a
 * row for it. createContentValues copies each getter of the TUVisibleCellInfo into its own CV
 * column. It also adds the QoS id the row belongs to and a timestamp supplied by the caller, then
 * returns the map unwritten. The TAG used for logging is simply the table name.
 */
package com.raltatia.sdk.framework;

import android.content.ContentValues;

/**
 * Static holder only; the constructor keeps no state.
 */
class TNAT_DBTABLE_SecondaryCellInfo {
   static final String DATABASE_TABLE = TNAT_DB_Tables.DATABASE_TABLE_SECONDARY_CELL_INFO;
   static final String TAG = TNAT_DBTABLE_SecondaryCellInfo.DATABASE_TABLE;
   /**
    * Ties each cell row to a QoS record by id; it is filled from the tnat_qos_id argument.
    */
   static final String QOS_ID = "CV0";
   static final String REGISTRATION_STATUS = "CV1";
   static final String CELL_TYPE = "CV2";
   static final String CID = "CV3";
   static final String LAC = "CV4";
   static final String MCC = "CV5";
   static final String MNC = "CV6";
   static final String PCI = "CV7";
   static final String RFCN = "CV8";
   static final String BSIC = "CV9";
   static final String PSC = "CV10";
   static final String BANDWIDTH = "CV11";
   static final String CPID = "CV12";
   static final String SIGNAL_STRENGTH = "CV13";
   static final String ASU = "CV14";
   static final String LEVEL = "CV15";
   static final String EVDO_SNR = "CV16";
   static final String ECIO = "CV17";
   static final String GSM_BER = "CV18";
   static final String CQI = "CV19";
   static final String TA = "CV20";
   static final String RSRP = "CV21";
   static final String RSRQ = "CV22";
   static final String RSSNR = "CV23";
   static final String CSI_RSRP = "CV24";
   static final String CSI_RSRQ = "CV25";
   static final String CSI_SINR = "CV26";
   static final String SS_RSRP = "CV27";
   static final String SS_RSRQ = "CV28";
   static final String SS_SINR = "CV29";
   /**
    * Filled from the aux_time argument rather than from the cell object, so the caller chooses the
    * time stamped on the row.
    */
   static final String TIMESTAMP = "CV30";
   static final String ECNO = "CV31";
   static final String CELL_BANDS = "CV32";
   static final String PLMN_LIST = "CV33";
   static final String RSCP = "CV34";
   static final String CSG_IDENTITY = "CV35";
   static final String CSG_RESTRICTION = "CV36";
   static final String CSG_HNB_NAME = "CV37";
   static final String CQI_TABLE_INDEX = "CV38";
   static final String CSI_CQI_TABLE_INDEX = "CV39";
   static final String CSI_CQI_REPORT = "CV40";
   static final String CELL_CONNECTION_STATUS = "CV41";

   public TNAT_DBTABLE_SecondaryCellInfo() {
   }

   /**
    * aux must not be null, since each getter is called on it directly; every column from CV0 to
    * CV41 is written, 42 in all.
    */
   public static ContentValues createContentValues(TUVisibleCellInfo aux, int tnat_qos_id, long aux_time) {
      ContentValues initialValues = new ContentValues();
      // Keys are string literals equal to the constants above, so changing a constant's value
      // would not change these keys; both must be edited together.
      initialValues.put("CV0", tnat_qos_id);
      initialValues.put("CV1", aux.getRegistrationStatus());
      initialValues.put("CV2", aux.getCellType());
      initialValues.put("CV3", aux.getCid());
      initialValues.put("CV4", aux.getLac());
      initialValues.put("CV5", aux.getMcc());
      initialValues.put("CV6", aux.getMnc());
      initialValues.put("CV7", aux.getPci());
      initialValues.put("CV8", aux.getRfcn());
      initialValues.put("CV9", aux.getBsic());
      initialValues.put("CV10", aux.getPsc());
      initialValues.put("CV11", aux.getBandwidth());
      initialValues.put("CV12", aux.getCpid());
      initialValues.put("CV13", aux.getSignalStrength());
      initialValues.put("CV14", aux.getAsu());
      initialValues.put("CV15", aux.getLevel());
      initialValues.put("CV16", aux.getEvdoSNR());
      initialValues.put("CV17", aux.getEcio());
      initialValues.put("CV18", aux.getGsmBER());
      initialValues.put("CV19", aux.getCqi());
      initialValues.put("CV20", aux.getTa());
      initialValues.put("CV21", aux.getRsrp());
      initialValues.put("CV22", aux.getRsrq());
      initialValues.put("CV23", aux.getRssnr());
      initialValues.put("CV24", aux.getCsiRsrp());
      initialValues.put("CV25", aux.getCsiRsrq());
      initialValues.put("CV26", aux.getCsiSinr());
      initialValues.put("CV27", aux.getSsRsrp());
      initialValues.put("CV28", aux.getSsRsrq());
      initialValues.put("CV29", aux.getSsSinr());
      // Column order follows the constants, with the caller's timestamp placed at CV30, between
      // SS_SINR and ECNO.
      initialValues.put("CV30", aux_time);
      initialValues.put("CV31", aux.getEcno());
      initialValues.put("CV32", aux.getCellBands());
      initialValues.put("CV33", aux.getPlmnList());
      initialValues.put("CV34", aux.getRscp());
      initialValues.put("CV35", aux.getCsgIdentity());
      initialValues.put("CV36", aux.getCsgRestriction());
      initialValues.put("CV37", aux.getCsgHnbName());
      initialValues.put("CV38", aux.getCqiTableIndex());
      initialValues.put("CV39", aux.getCsiCqiTableIndex());
      initialValues.put("CV40", aux.getCsiCqiReport());
      initialValues.put("CV41", aux.getCellConnectionStatus());
      // Returned for the caller to insert; nothing is written to the database here.
      return initialValues;
   }
}
