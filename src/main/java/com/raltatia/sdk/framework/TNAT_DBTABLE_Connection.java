/*
 * Records network connections as rows in a local SQLite table whose columns have short coded
 * names. Each row holds the connection's type, technology, cell or Wi-Fi identifiers, a start
 * timestamp (C4) and an end timestamp (C5), where an end of 0 marks the connection as still
 * active. createContentValues builds a new row with end 0, and
 * checkIfConditionsForConnectionInsertMet compares a candidate with the newest row to decide
 * whether it counts as a new connection. updateECTS closes the newest row by writing its end time,
 * and resetCurrentConnectionBackToActive writes 0 there again. Most readers query the row with the
 * highest _id and report failure through defaults, error codes or a "status" flag instead of
 * throwing.
 */
package com.raltatia.sdk.framework;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

/**
 * Static-only helper for the connection table; all members work on the shared database instance
 * returned by TNAT_INTERNAL_Globals.getDbInstance().
 */
class TNAT_DBTABLE_Connection {
   /**
    * _id is the row key that every query here filters or orders by; the SQL below spells it as a
    * literal rather than using this constant.
    */
   private static final String KEY_ROWID = "_id";
   static final String TAG = "CTable";
   static final String DATABASE_TABLE;
   /**
    * Column-name constants; the methods below write the same names as string literals, so changing
    * a value here does not change the SQL or the ContentValues keys.
    */
   static final String CONNECTION_TYPE = "C0";
   static final String TECHNOLOGY = "C1";
   static final String SERVICE_PROVIDER = "C3";
   static final String SCTS = "C4";
   static final String ECTS = "C5";
   static final String CID = "C6";
   static final String LAC = "C7";
   static final String BSSID = "C8";
   static final String SSID = "C9";
   static final String AUTH_TIME = "T12";
   static final String DHCP_RESPONSE = "T11";
   static final String MCC = "TC15";
   static final String MNC = "TC16";
   static final String PCI = "TC18";
   static final String MOBILE_CHANNEL = "TC19";
   static final String WIFI_FREQ = "TC20";
   static final String BSIC = "TC21";
   static final String PSC = "TC22";
   static final String BANDWIDTH = "TC23";
   static final String CPID = "TC24";
   static final String MNC_TOWER = "TC26";
   static final String MCC_TOWER = "TC25";
   static final String TIMEZONE = "TC17";
   static final String CELL_TYPE = "TC27";
   static final String WIFI_CHANNEL_WIDTH = "TC28";
   static final String WIFI_STANDARD = "TC29";
   static final String CELL_BANDS = "TC30";
   static final String PLMN_LIST = "TC31";
   static final String METEREDNESS = "TC32";
   static final String EQ_HOME_PLMN = "TC33";
   static final String WIFI_SERVICE_PROVIDER = "TC34";
   static final String NETWORK_CAPABILITIES = "TC35";
   static final String MOBILE_DATA_ALLOWED = "TC36";
   static final String MOBILE_DATA_DISABLED_REASONS = "TC37";
   static final String WIFI_SECURITY_TYPE = "TC38";
   static final String APP_CELL_DATA_RESTRICTED_STATE = "TC39";
   static final String CELL_CONNECTION_STATUS = "TC40";
   static final String NR_BEARER = "TC41";
   static final String NETWORK_CONNECTION_TYPE = "TC42";
   static final String PREFERRED_NETWORK_MODE = "TC43";
   static final int DEFAULT_ERROR = -1;
   /**
    * Four separate lock objects: each one serializes only its own method, so for example
    * updateECTS and getLastConnectionInformation can still run at the same time.
    */
   private static final Object syncUpdateECTS;
   private static final Object syncLastConnID;
   private static final Object syncLastConn;
   private static final Object syncLastConnTS;

   public TNAT_DBTABLE_Connection() {
      super();
   }

   /**
    * Maps each container getter onto its column and returns the values for one new row; it does no
    * database work itself.
    */
   public static ContentValues createContentValues(TUConnection_Result_Container container) {
      ContentValues values = new ContentValues();
      // The connection type is stored as its rep number, which
      // checkIfConditionsForConnectionInsertMet later turns back into a TUConnectivityState.
      values.put("C0", container.getCONN_TYPE().getRepNumber());
      values.put("C1", container.getTECH());
      values.put("C3", container.getSP());
      values.put("C4", container.getSCTSInSeconds());
      // A new row starts with end timestamp 0, which isCurrentConnectionActive and the validators
      // read as "still active" until updateECTS writes a real end time.
      values.put("C5", 0);
      values.put("C6", container.getCID());
      values.put("C7", container.getLAC());
      values.put("C8", container.getBSSID());
      values.put("C9", container.getSSID());
      values.put("T11", container.getDHCPResponseTime());
      values.put("T12", container.getAuthenticationTime());
      values.put("TC15", container.getMCC());
      values.put("TC16", container.getMNC());
      values.put("TC17", container.getTZONE());
      values.put("TC18", container.getPCI());
      values.put("TC19", container.getMobileChannel());
      values.put("TC20", container.getWifiFreq());
      values.put("TC21", container.getBSIC());
      values.put("TC22", container.getPSC());
      values.put("TC23", container.getBANDWIDTH());
      values.put("TC24", container.getCPID());
      values.put("TC25", container.getMCC_CELL());
      values.put("TC26", container.getMNC_CELL());
      values.put("TC27", container.getCellType());
      values.put("TC28", container.getChannelWidth());
      values.put("TC29", container.getWifiStandard());
      values.put("TC30", container.getCELL_BANDS());
      values.put("TC31", container.getPLMN_LIST());
      values.put("TC32", container.getMeteredness());
      values.put("TC33", container.getEqHomePlmnList());
      values.put("TC34", container.getWifiServiceProvider());
      values.put("TC35", container.getNetworkCapabilities());
      values.put("TC36", container.getMobileDataAllowed());
      values.put("TC37", container.getMobileDataDisabledReasons());
      values.put("TC38", container.getWifiSecurityType());
      // TC39 always gets the default not-performed value, not a value taken from the container.
      values.put("TC39", T_StaticDefaultValues.getDefaultEnumNotPerfomedValue());
      values.put("TC40", container.getCellConnectionStatus());
      values.put("TC41", container.getNRBearer());
      values.put("TC42", container.getNetworkConnectionType());
      values.put("TC43", container.getPreferredNetworkMode());
      return values;
   }

   /**
    * Returns true outright when the table is empty, so the first connection always qualifies.
    * Otherwise the candidate's connectivity state picks a Wi-Fi or cellular comparison against the
    * newest row.
    */
   public static boolean checkIfConditionsForConnectionInsertMet(TUConnection_Result_Container container) {
      boolean conditionsMet = true;
      if (!TNAT_DB_UtilityFunctions.isTableEmpty(DATABASE_TABLE)) {
         int repNumber = container.getCONN_TYPE().getRepNumber();
         // The stored rep number is converted back to a state so that the roaming and call-only
         // variants share the same comparison as their base type.
         TUConnectivityState state = TUConnectivityState.fromRepNumber(repNumber);
         switch(state) {
         case WIFI:
         case WIFI_ROAMING:
            conditionsMet = validateLastConnectionDataForWifi(container);
            break;
         case MOBILE:
         case MOBILE_ROAMING:
         case CALL_SERVICE_ONLY:
         case CALL_SERVICE_ONLY_ROAMING:
            conditionsMet = validateLastConnectionDataForCellular(container);
            break;
         // Any other state, including unknown ones, falls back to the cellular comparison through
         // validateLastConnectionDataForUnknown.
         default:
            conditionsMet = validateLastConnectionDataForUnknown(container);
         }
      }

      return conditionsMet;
   }

   /**
    * Writes endTimestamp into C5 of the newest row and returns that row's key. It returns the
    * default error code when the table is empty, the database is missing or the update throws.
    */
   public static int updateECTS(long endTimestamp) {
      synchronized(syncUpdateECTS) {
         int result = T_StaticDefaultValues.getDefaultErrorCode();
         String table = DATABASE_TABLE;
         if (!TNAT_DB_UtilityFunctions.isTableEmpty(table)) {
            try {
               SQLiteDatabase db = TNAT_INTERNAL_Globals.getDbInstance();
               if (db != null) {
                  // A key of 0 is taken to mean there is no row to update, so the update is
                  // skipped but 0 is still returned.
                  int lastRecordPkey = TUDBUtilityFunctions.getLastRecordPkey(db, table);
                  if (lastRecordPkey != 0) {
                     ContentValues values = new ContentValues();
                     values.put("C5", endTimestamp);
                     String tag = "CTable";
                     // The key is quoted in the where clause, e.g. key 42 gives _id='42'; SQLite's
                     // integer affinity on the key column still matches the row.
                     String whereClause = "_id=" + "'" + lastRecordPkey + "'";
                     TNAT_DB_Helper.TNAT_DB_OPERATIONS operation = TNAT_DB_Helper.TNAT_DB_OPERATIONS.UPDATE;
                     // The update goes through the helper's synchronized operation with the UPDATE
                     // mode instead of calling db.update directly.
                     TNAT_DB_Helper.performSynchronizedDBOperation(values, table, tag, whereClause, operation, null, null);
                  }
                  // Set whether or not the update ran, so a caller sees 0 when no row key was
                  // found.
                  result = lastRecordPkey;
               }
            } catch (Exception e) {
               TNAT_SDK_Logger.e("CTable", "Error Executing Update End Connect Timestamp", e);
               result = T_StaticDefaultValues.getDefaultErrorCode();
            }
         }

         return result;
      }
   }

   /**
    * Writing 0 as the end time makes the newest row count as active again under the zero-end rule.
    */
   public static int resetCurrentConnectionBackToActive() {
      return updateECTS(0L);
   }

   /**
    * Returns the newest row's key, or -1 when the table is empty or the lookup throws.
    */
   public static int getLastConnectionID() {
      synchronized(syncLastConnID) {
         int connectionId = -1;
         String table = DATABASE_TABLE;
         if (!TNAT_DB_UtilityFunctions.isTableEmpty(table)) {
            try {
               SQLiteDatabase db = TNAT_INTERNAL_Globals.getDbInstance();
               connectionId = TUDBUtilityFunctions.getLastRecordPkey(db, table);
            } catch (Exception e) {
               String message = "Error retrieving a Connection ID";
               String tag = "CTable";
               TNAT_SDK_Logger.e(tag, message, e);
               connectionId = -1;
            }
         }

         return connectionId;
      }
   }

   /**
    * Returns {type, tech} for the row whose _id equals connectionId, or {-1, -1} when there is no
    * database, no such row or the query fails. The lint suppression covers getColumnIndex, whose
    * columns are named in the SELECT itself.
    */
   @SuppressLint({"Range"})
   public static int[] getLastConnectionTypeAndTech(int connectionId) {
      int[] typeAndTech = new int[]{-1, -1};
      Cursor cursor = null;
      SQLiteDatabase db = null;

      try {
         db = TNAT_INTERNAL_Globals.getDbInstance();
         if (db != null) {
            String table = DATABASE_TABLE;
            String queryStart = "Select C0, C1 FROM ";
            // The id is appended as an int, so no quoting or binding is needed; ORDER BY and LIMIT
            // add nothing once the key matches at most one row.
            String whereClause = " WHERE _id=" + connectionId;
            String queryEnd = " ORDER BY _id DESC LIMIT 1";
            cursor = db.rawQuery(queryStart + table + whereClause + queryEnd, new String[0]);
            if (cursor != null && cursor.moveToFirst()) {
               typeAndTech[0] = cursor.getInt(cursor.getColumnIndex("C0"));
               typeAndTech[1] = cursor.getInt(cursor.getColumnIndex("C1"));
            }
         }
      } catch (Exception e) {
         TNAT_SDK_Logger.e("CTable", "Error retrieving a last connection type.", e);
      } finally {
         TUDBUtilityFunctions.closeCursor(cursor);
      }

      return typeAndTech;
   }

   /**
    * Copies twelve identifier columns of the newest row into a Bundle as strings. "status" is set
    * to true only on full success; otherwise the bundle has no "status" key at all, which
    * Bundle.getBoolean reads as false.
    */
   public static Bundle getLastConnectionInformation() {
      synchronized(syncLastConn) {
         Bundle bundle = new Bundle();
         String table = DATABASE_TABLE;
         // An empty table returns an empty bundle without touching the database.
         if (!TNAT_DB_UtilityFunctions.isTableEmpty(table)) {
            Cursor cursor = null;
            SQLiteDatabase db = null;

            try {
               db = TNAT_INTERNAL_Globals.getDbInstance();
               if (db != null) {
                  int dbVersion = db.getVersion();
                  int expectedVersion = TNAT_SDK_SystemConfiguration.getDatabaseVersion();
                  // The query runs only when the stored schema version matches the configured one;
                  // a mismatch triggers a schema upgrade and returns an empty bundle for this
                  // call.
                  if (dbVersion == expectedVersion) {
                     String queryStart = "Select C1, C0, C6, C7, TC18, TC22, TC24, TC21, TC19, TC23, TC32, C8 FROM ";
                     String queryEnd = " ORDER BY _id DESC LIMIT 1";
                     cursor = db.rawQuery(queryStart + table + queryEnd, new String[0]);
                     if (cursor != null && cursor.moveToFirst()) {
                        int techIndex = cursor.getColumnIndex("C1");
                        int connTypeIndex = cursor.getColumnIndex("C0");
                        int cidIndex = cursor.getColumnIndex("C6");
                        int lacIndex = cursor.getColumnIndex("C7");
                        int pciIndex = cursor.getColumnIndex("TC18");
                        int pscIndex = cursor.getColumnIndex("TC22");
                        int cpidIndex = cursor.getColumnIndex("TC24");
                        int bsicIndex = cursor.getColumnIndex("TC21");
                        int mobileChannelIndex = cursor.getColumnIndex("TC19");
                        int bandwidthIndex = cursor.getColumnIndex("TC23");
                        int meterednessIndex = cursor.getColumnIndex("TC32");
                        int bssidIndex = cursor.getColumnIndex("C8");
                        // Only five of the twelve indices are checked here; the remaining columns
                        // are guarded by the null checks on their read values below.
                        if (techIndex != -1 && cidIndex != -1 && lacIndex != -1 && pciIndex != -1 && bssidIndex != -1) {
                           String tech = TNAT_DB_UtilityFunctions.getStringSafe(cursor, techIndex);
                           String cid = TNAT_DB_UtilityFunctions.getStringSafe(cursor, cidIndex);
                           String lac = TNAT_DB_UtilityFunctions.getStringSafe(cursor, lacIndex);
                           String pci = TNAT_DB_UtilityFunctions.getStringSafe(cursor, pciIndex);
                           String psc = TNAT_DB_UtilityFunctions.getStringSafe(cursor, pscIndex);
                           String cpid = TNAT_DB_UtilityFunctions.getStringSafe(cursor, cpidIndex);
                           String bsic = TNAT_DB_UtilityFunctions.getStringSafe(cursor, bsicIndex);
                           String mobileChannel = TNAT_DB_UtilityFunctions.getStringSafe(cursor, mobileChannelIndex);
                           String bandwidth = TNAT_DB_UtilityFunctions.getStringSafe(cursor, bandwidthIndex);
                           String meteredness = TNAT_DB_UtilityFunctions.getStringSafe(cursor, meterednessIndex);
                           String bssid = TNAT_DB_UtilityFunctions.getStringSafe(cursor, bssidIndex);
                           String connType = TNAT_DB_UtilityFunctions.getStringSafe(cursor, connTypeIndex);
                           // A single null among the twelve values leaves the bundle empty, so
                           // callers never see a partly filled result.
                           if (tech != null && cid != null && lac != null && pci != null && bssid != null && connType != null && psc != null && cpid != null && bsic != null && mobileChannel != null && bandwidth != null && meteredness != null) {
                              bundle.putString("C0", connType);
                              bundle.putString("C8", bssid);
                              bundle.putString("C6", cid);
                              bundle.putString("C7", lac);
                              bundle.putString("C1", tech);
                              bundle.putString("TC18", pci);
                              bundle.putString("TC22", psc);
                              bundle.putString("TC24", cpid);
                              bundle.putString("TC21", bsic);
                              bundle.putString("TC19", mobileChannel);
                              bundle.putString("TC23", bandwidth);
                              bundle.putString("TC32", meteredness);
                              bundle.putBoolean("status", true);
                           }
                        }
                     }
                  } else {
                     TNAT_DB_Helper.upgradeDBSchema();
                  }
               }
            } catch (Exception e) {
               TNAT_SDK_Logger.e("CTable", "Error retrieving a last connection info", e);
            } finally {
               TUDBUtilityFunctions.closeCursor(cursor);
            }

            return bundle;
         } else {
            return bundle;
         }
      }
   }

   /**
    * Returns the newest row's start (C4) and end (C5) timestamps as longs with "status" true, or
    * "status" false on an empty table, no row, missing columns, unparsable values or any other
    * error.
    */
   public static Bundle getLastConnectionTimeInformation() {
      synchronized(syncLastConnTS) {
         Bundle bundle = new Bundle();
         String table = DATABASE_TABLE;
         if (!TNAT_DB_UtilityFunctions.isTableEmpty(table)) {
            Cursor cursor = null;
            SQLiteDatabase db = null;

            try {
               db = TNAT_INTERNAL_Globals.getDbInstance();
               if (db != null) {
                  String queryStart = "Select C4, C5 FROM ";
                  String queryEnd = " ORDER BY _id DESC LIMIT 1";
                  cursor = db.rawQuery(queryStart + table + queryEnd, new String[0]);
                  // A null cursor or empty result returns early; the finally block still closes
                  // the cursor.
                  if (cursor == null || !cursor.moveToFirst()) {
                     bundle.putBoolean("status", false);
                     return bundle;
                  }

                  int startIndex = cursor.getColumnIndex("C4");
                  int endIndex = cursor.getColumnIndex("C5");
                  long startTimestamp;
                  long endTimestamp;
                  if (startIndex != -1 && endIndex != -1) {
                     // Values are read as strings and parsed, so a stored value that is not a
                     // decimal number throws NumberFormatException, which is caught below.
                     startTimestamp = Long.parseLong(TNAT_DB_UtilityFunctions.getStringSafe(cursor, startIndex));
                     endTimestamp = Long.parseLong(TNAT_DB_UtilityFunctions.getStringSafe(cursor, endIndex));
                     bundle.putLong("C4", startTimestamp);
                     bundle.putLong("C5", endTimestamp);
                     bundle.putBoolean("status", true);
                     return bundle;
                  }

                  bundle.putBoolean("status", false);
                  return bundle;
               }
            } catch (NumberFormatException e) {
               bundle.putBoolean("status", false);
               return bundle;
            } catch (Exception e) {
               String message = "Error retrieving a last connection times";
               String tag = "CTable";
               TNAT_SDK_Logger.e(tag, message, e);
               bundle.putBoolean("status", false);
               return bundle;
            } finally {
               TUDBUtilityFunctions.closeCursor(cursor);
            }

            // Reached only when the database instance is null, in which case the bundle carries no
            // "status" key.
            return bundle;
         } else {
            bundle.putBoolean("status", false);
            return bundle;
         }
      }
   }

   /**
    * Returns C4 of the newest row parsed as a long, or the default error code when the table is
    * empty, the value is null or reading fails. Unlike the Bundle readers it takes no lock.
    */
   public static long getStartOfConnectionTimestamp() {
      long startTimestamp = T_StaticDefaultValues.getDefaultErrorCode();
      String table = DATABASE_TABLE;
      if (!TNAT_DB_UtilityFunctions.isTableEmpty(table)) {
         String queryStart = "Select C4 FROM ";
         String queryEnd = " ORDER BY _id DESC LIMIT 1";
         Cursor cursor = null;

         try {
            SQLiteDatabase db = TNAT_INTERNAL_Globals.getDbInstance();
            if (db != null) {
               cursor = db.rawQuery(queryStart + table + queryEnd, new String[0]);
               // rawQuery's cursor is used without a null check; any exception here is caught and
               // turned into the error code.
               if (cursor.moveToFirst()) {
                  String value = cursor.getString(0);
                  if (value != null) {
                     startTimestamp = Long.parseLong(value);
                  }
               }
            }
         } catch (Exception e) {
            String message = "Error retrieving the start of Connection timestamp";
            String tag = "CTable";
            TNAT_SDK_Logger.e(tag, message, e);
            startTimestamp = T_StaticDefaultValues.getDefaultErrorCode();
         } finally {
            TUDBUtilityFunctions.closeCursor(cursor);
         }
      }

      return startTimestamp;
   }

   /**
    * Returns the named column of the row with the given _id parsed as a long, e.g. SCTS ("C4") for
    * a start time or ECTS ("C5") for an end time. It returns the default error code when the row,
    * the value or the database is missing or parsing fails.
    */
   public static long getTimestampOfRequestedConnection(int connectionId, String column) {
      long timestamp = T_StaticDefaultValues.getDefaultErrorCode();
      String table = DATABASE_TABLE;
      if (!TNAT_DB_UtilityFunctions.isTableEmpty(table)) {
         Cursor cursor = null;

         try {
            SQLiteDatabase db = TNAT_INTERNAL_Globals.getDbInstance();
            if (db != null) {
               String selectPart = "Select ";
               String fromPart = " FROM ";
               String whereClause = " WHERE _id=" + connectionId;
               String limitPart = " LIMIT 1";
               // column is concatenated into the SQL unquoted, so it must be an exact column name
               // of this table; any other text makes the query fail and yields the error code.
               cursor = db.rawQuery(selectPart + column + fromPart + table + whereClause + limitPart, new String[0]);
               if (cursor.moveToFirst()) {
                  String value = cursor.getString(0);
                  if (value != null) {
                     timestamp = Long.parseLong(value);
                  }
               }
            }
         } catch (Exception e) {
            String message = "Error retrieving the start of Connection timestamp";
            String tag = "CTable";
            TNAT_SDK_Logger.e(tag, message, e);
            timestamp = T_StaticDefaultValues.getDefaultErrorCode();
         } finally {
            TUDBUtilityFunctions.closeCursor(cursor);
         }
      }

      return timestamp;
   }

   /**
    * Reports true only while the latest row's end timestamp is 0. An empty table keeps the error
    * code as end timestamp and so reports false, as do a missing database, a missing row or a read
    * error.
    */
   public static boolean isCurrentConnectionActive() {
      boolean active = true;
      long endTimestamp = T_StaticDefaultValues.getDefaultErrorCode();
      String table = DATABASE_TABLE;
      if (!TNAT_DB_UtilityFunctions.isTableEmpty(table)) {
         String queryStart = "Select C5 FROM ";
         String queryEnd = " ORDER BY _id DESC LIMIT 1";
         Cursor cursor = null;

         try {
            SQLiteDatabase db = TNAT_INTERNAL_Globals.getDbInstance();
            if (db == null) {
               return false;
            }

            cursor = db.rawQuery(queryStart + table + queryEnd, new String[0]);
            if (!cursor.moveToFirst()) {
               return false;
            }

            String value = cursor.getString(0);
            if (value != null) {
               endTimestamp = Long.parseLong(value);
            }
         } catch (Exception e) {
            String message = "Error retrieving the start of Connection timestamp";
            String tag = "CTable";
            TNAT_SDK_Logger.e(tag, message, e);
            endTimestamp = T_StaticDefaultValues.getDefaultErrorCode();
         } finally {
            TUDBUtilityFunctions.closeCursor(cursor);
         }
      }

      // A connection is active while its end timestamp is still zero
      if (endTimestamp != 0L) {
         active = false;
      }

      return active;
   }

   /**
    * Compares the candidate against the newest row's type, technology, cell identifiers, channel,
    * bandwidth, meteredness, MCC and MNC. It returns false when the database is missing and true
    * when there is no row or when anything throws.
    */
   private static boolean validateLastConnectionDataForCellular(TUConnection_Result_Container container) {
      Cursor cursor = null;
      SQLiteDatabase db = null;

      try {
         db = TNAT_INTERNAL_Globals.getDbInstance();
         if (db == null) {
            return false;
         }

         String queryStart = "Select C0, C1, C4, C5, C6, C7, TC18, TC22, TC24, TC21, TC19, TC23, TC32, TC15, TC16 FROM ";
         String queryEnd = " ORDER BY _id DESC LIMIT 1";
         cursor = db.rawQuery(queryStart + DATABASE_TABLE + queryEnd, new String[0]);
         // With no row there is nothing to compare against, so the candidate is accepted.
         if (!cursor.moveToFirst()) {
            return true;
         }

         int connType = cursor.getInt(cursor.getColumnIndex("C0"));
         int tech = cursor.getInt(cursor.getColumnIndex("C1"));
         // Integer columns are read with getInt/getLong, so a null cell reads as 0 and compares
         // against the candidate's value as 0.
         long startTimestamp = cursor.getLong(cursor.getColumnIndex("C4"));
         long endTimestamp = cursor.getLong(cursor.getColumnIndex("C5"));
         long cid = cursor.getLong(cursor.getColumnIndex("C6"));
         int lac = cursor.getInt(cursor.getColumnIndex("C7"));
         int pci = cursor.getInt(cursor.getColumnIndex("TC18"));
         int psc = cursor.getInt(cursor.getColumnIndex("TC22"));
         int cpid = cursor.getInt(cursor.getColumnIndex("TC24"));
         int bsic = cursor.getInt(cursor.getColumnIndex("TC21"));
         int mobileChannel = cursor.getInt(cursor.getColumnIndex("TC19"));
         int bandwidth = cursor.getInt(cursor.getColumnIndex("TC23"));
         int meteredness = cursor.getInt(cursor.getColumnIndex("TC32"));
         String mcc = cursor.getString(cursor.getColumnIndex("TC15"));
         String mnc = cursor.getString(cursor.getColumnIndex("TC16"));
         // Every field must match for the rows to count as one connection. Example: last row start
         // 1000, end 0, all fields equal; candidate start 1200 gives false. A candidate with start
         // 900 is false because it predates the row. A row already ended at 1100 lets the same
         // fields through as true.
         boolean sameConnection = connType == container.getCONN_TYPE().getRepNumber() && tech == container.getTECH() && pci == container.getPCI() && psc == container.getPSC() && cpid == container.getCPID() && bsic == container.getBSIC() && cid == container.getCID() && lac == container.getLAC() && mobileChannel == container.getMobileChannel() && bandwidth == container.getBANDWIDTH() && meteredness == container.getMeteredness() && mcc.equals(container.getMCC()) && mnc.equals(container.getMNC());
         boolean stillActive = endTimestamp == 0L;

         // Insert only for a newer connection that is not the same still-active one
         return container.getSCTSInSeconds() >= startTimestamp && (!stillActive || !sameConnection);
      } catch (Exception e) {
         return true;
      } finally {
         TUDBUtilityFunctions.closeCursor(cursor);
      }
   }

   /**
    * Compares the candidate with the newest row by connection type, BSSID and SSID only. It
    * returns false without a database and true with no row or on any error.
    */
   private static boolean validateLastConnectionDataForWifi(TUConnection_Result_Container container) {
      Cursor cursor = null;
      SQLiteDatabase db = null;

      try {
         db = TNAT_INTERNAL_Globals.getDbInstance();
         if (db == null) {
            return false;
         }

         String queryStart = "Select C0, C8, C9, C4, C5 FROM ";
         String queryEnd = " ORDER BY _id DESC LIMIT 1";
         cursor = db.rawQuery(queryStart + DATABASE_TABLE + queryEnd, new String[0]);
         if (!cursor.moveToFirst()) {
            return true;
         }

         int repNumber = container.getCONN_TYPE().getRepNumber();
         long sctsInSeconds = container.getSCTSInSeconds();
         String bssid = container.getBSSID();
         String ssid = container.getSSID();
         // Columns are read by position in the SELECT order (C0, C8, C9, C4, C5) and parsed from
         // strings, so a null or non-numeric type or timestamp throws and the catch returns true.
         int lastConnType = Integer.parseInt(cursor.getString(0));
         String lastBssid = cursor.getString(1);
         String lastSsid = cursor.getString(2);
         long lastStartTimestamp = Long.parseLong(cursor.getString(3));
         long lastEndTimestamp = Long.parseLong(cursor.getString(4));
         boolean sameConnection;
         // The equals calls run on the stored strings, so a null BSSID or SSID in the row throws
         // and the candidate is accepted; a null on the candidate side compares as different.
         if (lastConnType == repNumber && lastBssid.equals(bssid) && lastSsid.equals(ssid)) {
            sameConnection = true;
         } else {
            sameConnection = false;
         }

         boolean stillActive;
         if (lastEndTimestamp == 0L) {
            stillActive = true;
         } else {
            stillActive = false;
         }

         // Insert only for a newer connection that is not the same still-active one
         return !(sctsInSeconds < lastStartTimestamp || stillActive && sameConnection);
      } catch (Exception e) {
         return true;
      } finally {
         TUDBUtilityFunctions.closeCursor(cursor);
      }
   }

   /**
    * States that are neither Wi-Fi nor cellular use the full cellular field comparison unchanged.
    */
   private static boolean validateLastConnectionDataForUnknown(TUConnection_Result_Container container) {
      return validateLastConnectionDataForCellular(container);
   }

   static {
      // The table name comes from the shared table registry and is fixed when the class is
      // initialised, together with the four lock objects.
      DATABASE_TABLE = TNAT_DB_Tables.DATABASE_TABLE_CONNECTION;
      syncUpdateECTS = new Object();
      syncLastConnID = new Object();
      syncLastConn = new Object();
      syncLastConnTS = new Object();
   }
}
