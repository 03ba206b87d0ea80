/*
 * Builds, reads back and updates rows of the device table. createContentValues turns a long list
 * of collected device, SIM and app values into a ContentValues map keyed by short column codes,
 * without writing it anywhere. getDeviceDataFromDB pulls eleven of those columns from the oldest
 * row into a Bundle keyed by the same column constants. updateULTS rewrites only the upload
 * timestamp on the row with the last key. Both database methods take the shared handle from
 * TNAT_INTERNAL_Globals and return null or false when it is missing or an error is thrown.
 */
package com.raltatia.sdk.framework;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

/**
 * Holds only static members; the public constructor creates no state, so callers use the class
 * through its constants and static methods.
 */
class TNAT_DBTABLE_Device
{
    static final String TAG = "TNAT_DBTABLE_Device" ;
    /**
     * Table name shared by getDeviceDataFromDB and updateULTS; both build their query or helper
     * call from it, so changing it moves reads and writes together.
     */
    static final String DATABASE_TABLE = TNAT_DB_Tables.DATABASE_TABLE_DEVICE;

    /**
     * Primary key column: the read orders by it to pick the earliest row, and updateULTS matches
     * it against the key the utility reports as last.
     */
    static final String KEY_ROWID = "_id";

    /**
     * These constants are the column names actually stored, and getDeviceDataFromDB reuses them as
     * Bundle keys, so a caller reads results with the same constants.
     */
    static final String UNIQUE_ID = "UID";
    static final String DEV_MANU = "D0";
    static final String DEV_MOD = "D1";
    static final String OS_NAME = "D3";
    static final String SDK_VERSION = "T7";
    static final String DB_VERS = "T8";
    /**
     * createContentValues seeds this column from frst_ul_ts, and updateULTS later overwrites it on
     * the last row.
     */
    static final String UL_TS = "T9";
    static final String CDTS = "CD";
    static final String DEV_SCREEN_RES = "TD10";
    static final String TOTAL_DEV_MEM = "TD11";
    static final String TOTAL_DISK_STORAGE = "TD12";
    static final String APP_PACK_NAME = "TD13";
    static final String APP_BUILD_VRS = "TD14";
    static final String DEV_LANG = "TD16";
    static final String COUNTRY_LOCALE = "TD17";
    static final String SIM_SP = "TD18";
    static final String SIM_MCC = "TD19";
    static final String SIM_MNC = "TD20";
    static final String ROOTED_PHONE = "TD21";
    static final String INSTALLER_NAME = "TD22";
    static final String SLOT_COUNT = "TD23";
    static final String ALL_SIM = "TD24";
    static final String SDK_INSTALL_TS = "TD25";
    static final String USER_AGENT = "TD26";
    static final String DSC_HASH = "TD27";
    static final String CHIPSET = "TD28";
    static final String SIM_STATE = "TD29";
    static final String SIM_SERVICE_TYPE = "TD30";
    static final String SIM_CARRIER_ID = "TD31";
    static final String SIM_GROUP_LEVELID1 = "TD32";
    static final String SIM_SPECIFIC_CARRIER_ID = "TD33";
    static final String SIM_SPECIFIC_CARRIER_NAME = "TD34";
    static final String SIM_APN = "TD35";
    static final String TAC = "TD36";
    static final String PLATFORM = "TD37";
    static final String WIFI_6GHZ_SUPPORT = "TD38";
    static final String SOC_MANUFACTURER = "TD39";
    static final String SOC_MODEL = "TD40";
    static final String WIFI_BANDS_SUPPORT = "TD41";
    static final String EXOPLAYER_VERSION = "TD42";
    static final String ACTIVE_ESIM = "TD43";
    static final String REDUCED_LOCATION_ACCURACY = "TD44";
    static final String DEVICE_BOARD = "TD45";
    static final String DEVICE_BRAND = "TD46";
    static final String DEVICE_ID = "TD47";
    static final String DEVICE_HOST = "TD48";
    static final String RADIO_VERSION = "TD49";
    static final String TARGET_SDK = "TD50";
    static final String SLICING_SUPPORTED = "TD51";
    static final String PHONE_TYPE = "TD52";
    static final String API_VERSION = "TD53";
    static final String RESETTABLE_ID = "TD54";

    public TNAT_DBTABLE_Device()
    {
    }

    /**
     * Returns a map of the collected values to be inserted in the Database
     * @return a map
     */
    public static ContentValues createContentValues(
            String unique_id,
            String dev_manu,
            String dev_mode,
            String os_name,
            String sdk_vrsn,
            int db_vrsn,
            long frst_ul_ts,
            long cdts,
            String dev_screen_res,
            long tot_dev_mem,
            long tot_disk_storage,
            String app_pack_name,
            String app_build_vrsn,
            String dev_lang,
            String country_locale,
            String netwk_sp,
            String sim_cntry_code,
            String sim_operator,
            int rootedPhone,
            String installerName,
            int slot_count,
            String all_sim,
            long tnd_sdk_install_time,
            String userAgent,
            String dsc_hash,
            String chipset,
            int simState,
            int simServiceType,
            int simCarrierId,
            String groupLevelId,
            int specificCarrierId,
            String specificCarrierName,
            String apn,
            String tac,
            int wifi6ghz,
            String socManufacturer,
            String socModel,
            String wifiBands,
            String exoplayerVersion,
            int activeEsim,
            int reducedLocationAccuracy,
            String deviceBoard,
            String deviceBrand,
            String deviceId,
            String deviceHost,
            String radioVersion,
            String targetSdk,
            int slicingSupported,
            int phoneType,
            int nativeApiVersion,
            String resettableId)
    {
        // Each argument goes into the column at the matching position, though some names differ:
        // netwk_sp lands in SIM_SP, sim_cntry_code in SIM_MCC and sim_operator in SIM_MNC. Ints
        // and longs keep their types through the put overloads, and a null String is kept as a
        // null entry.
        ContentValues initialValues = new ContentValues();
        initialValues.put(UNIQUE_ID, unique_id);
        initialValues.put(DEV_MANU, dev_manu);
        initialValues.put(DEV_MOD,dev_mode);
        initialValues.put(OS_NAME, os_name);
        initialValues.put(SDK_VERSION, sdk_vrsn);
        initialValues.put(DB_VERS, db_vrsn);
        initialValues.put(UL_TS, frst_ul_ts);
        initialValues.put(CDTS, cdts);
        initialValues.put(DEV_SCREEN_RES, dev_screen_res);
        initialValues.put(TOTAL_DEV_MEM, tot_dev_mem);
        initialValues.put(TOTAL_DISK_STORAGE, tot_disk_storage);
        initialValues.put(APP_PACK_NAME, app_pack_name);
        initialValues.put(APP_BUILD_VRS, app_build_vrsn);
        initialValues.put(DEV_LANG, dev_lang);
        initialValues.put(COUNTRY_LOCALE,country_locale);
        initialValues.put(SIM_SP, netwk_sp);
        initialValues.put(SIM_MCC, sim_cntry_code);
        initialValues.put(SIM_MNC, sim_operator);
        initialValues.put(ROOTED_PHONE, rootedPhone);
        initialValues.put(INSTALLER_NAME, installerName);
        initialValues.put(SLOT_COUNT, slot_count);
        initialValues.put(ALL_SIM, all_sim);
        initialValues.put(SDK_INSTALL_TS, tnd_sdk_install_time);
        initialValues.put(USER_AGENT, userAgent);
        initialValues.put(DSC_HASH, dsc_hash);
        initialValues.put(CHIPSET, chipset);
        initialValues.put(SIM_STATE, simState);
        initialValues.put(SIM_SERVICE_TYPE, simServiceType);
        initialValues.put(SIM_CARRIER_ID, simCarrierId);
        initialValues.put(SIM_GROUP_LEVELID1, groupLevelId);
        initialValues.put(SIM_SPECIFIC_CARRIER_ID, specificCarrierId);
        initialValues.put(SIM_SPECIFIC_CARRIER_NAME, specificCarrierName);
        initialValues.put(SIM_APN, apn);
        initialValues.put(TAC, tac);
        // The only value not taken from a parameter; every row gets 1, whatever the caller passes.
        initialValues.put(PLATFORM, 1);
        initialValues.put(WIFI_6GHZ_SUPPORT, wifi6ghz);
        initialValues.put(SOC_MANUFACTURER, socManufacturer);
        initialValues.put(SOC_MODEL, socModel);
        initialValues.put(WIFI_BANDS_SUPPORT, wifiBands);
        initialValues.put(EXOPLAYER_VERSION, exoplayerVersion);
        initialValues.put(ACTIVE_ESIM, activeEsim);
        initialValues.put(REDUCED_LOCATION_ACCURACY, reducedLocationAccuracy);
        initialValues.put(DEVICE_BOARD, deviceBoard);
        initialValues.put(DEVICE_BRAND, deviceBrand);
        initialValues.put(DEVICE_ID, deviceId);
        initialValues.put(DEVICE_HOST, deviceHost);
        initialValues.put(RADIO_VERSION, radioVersion);
        initialValues.put(TARGET_SDK, targetSdk);
        initialValues.put(SLICING_SUPPORTED, slicingSupported);
        initialValues.put(PHONE_TYPE, phoneType);
        initialValues.put(API_VERSION, nativeApiVersion);
        initialValues.put(RESETTABLE_ID, resettableId);

        // The map is returned without being inserted; the caller decides where and when it is
        // written.
        return initialValues;
    }

    /**
     * Returns a Bundle of eleven device columns from the row with the smallest _id. It returns
     * null when the table is empty, the database handle is missing, no row is found, or any
     * exception is thrown.
     */
    public static Bundle getDeviceDataFromDB()
    {
        String deviceTable = DATABASE_TABLE;
        // Checked before any cursor is opened, so an empty table returns null without running the
        // query.
        if (TNAT_DB_UtilityFunctions.isTableEmpty(deviceTable)) {
            return null;
        }

        Cursor mCursor = null;
        try
        {
            // This is the same shared handle that updateULTS uses; when it is null, the method
            // gives up and returns null.
            SQLiteDatabase db = TNAT_INTERNAL_Globals.getDbInstance();
            if(db==null)
            {
                return null;
            }

            // ORDER BY _id ASC LIMIT 1 selects the oldest row; with rows 3, 7 and 9, only row 3 is
            // read. updateULTS, by contrast, targets the last key.
            String findDataQuery= "SELECT " + UNIQUE_ID + ", " + OS_NAME + ", " + TOTAL_DISK_STORAGE + ", "+
                    APP_BUILD_VRS + ", " + DEV_LANG + ", "+COUNTRY_LOCALE + ", "+
                    ALL_SIM + ", " + ROOTED_PHONE + ", "+ USER_AGENT + ", "+
                    DSC_HASH + ", " + RESETTABLE_ID + " FROM " + deviceTable + " ORDER BY " + KEY_ROWID
                    + " ASC LIMIT 1";


            // The empty selection-args array matches the query, which has no ? placeholders.
            mCursor = db.rawQuery(findDataQuery, new String[]{});

            // moveToFirst is false when the result has no rows, which falls through to the final
            // null.
            if(mCursor!=null && mCursor.moveToFirst())
            {
                Bundle returnBundle = new Bundle();

                // Every column read here is in the SELECT list, so getColumnIndex finds each one.
                returnBundle.putString(UNIQUE_ID, mCursor.getString(mCursor.getColumnIndex(UNIQUE_ID)));
                returnBundle.putString(OS_NAME, mCursor.getString(mCursor.getColumnIndex(OS_NAME)));
                returnBundle.putString(APP_BUILD_VRS, mCursor.getString(mCursor.getColumnIndex(APP_BUILD_VRS)));
                // Disk storage and the rooted flag use typed getters, long and int; the other nine
                // values are read as strings.
                returnBundle.putLong(TOTAL_DISK_STORAGE, mCursor.getLong(mCursor.getColumnIndex(TOTAL_DISK_STORAGE)));
                returnBundle.putString(DEV_LANG, mCursor.getString(mCursor.getColumnIndex(DEV_LANG)));
                returnBundle.putString(COUNTRY_LOCALE, mCursor.getString(mCursor.getColumnIndex(COUNTRY_LOCALE)));
                returnBundle.putString(ALL_SIM, mCursor.getString(mCursor.getColumnIndex(ALL_SIM)));
                returnBundle.putInt(ROOTED_PHONE, mCursor.getInt(mCursor.getColumnIndex(ROOTED_PHONE)));
                returnBundle.putString(USER_AGENT, mCursor.getString(mCursor.getColumnIndex(USER_AGENT)));
                returnBundle.putString(DSC_HASH, mCursor.getString(mCursor.getColumnIndex(DSC_HASH)));
                returnBundle.putString(RESETTABLE_ID, mCursor.getString(mCursor.getColumnIndex(RESETTABLE_ID)));
                return returnBundle;
            }
        } catch (Exception e)
        {
            // The error is logged and swallowed; control passes through finally and then returns
            // null.
            TNAT_SDK_Logger.e(TAG, "Error getting data from DB", e);
        }
        finally {
            // Runs on every exit from the try, including the return of the Bundle, so the cursor
            // is released before the caller gets the result.
            TUDBUtilityFunctions.closeCursor(mCursor);
        }
        return null;
    }

    /**
     * Updates the upload timestamp of the last device record
     *
     * @param timestamp
     * @return false if the database is unavailable or the update failed
     */
    public static boolean updateULTS(long timestamp)
    {
        // Any exception from the lookup or the update is caught below, logged twice, and reported
        // as false.
        try
        {
            SQLiteDatabase db = TNAT_INTERNAL_Globals.getDbInstance();
            if (db ==null)
            {
                return false;
            }

            String devTable = DATABASE_TABLE;
            // The row to stamp is chosen by the primary key the utility reports as last.
            int lastRecord = TUDBUtilityFunctions.getLastRecordPkey(db, devTable);
            // A key of 0 is taken to mean there is no row to stamp; this counts as success and
            // nothing is written.
            if (lastRecord == 0) {
                return true;
            }

            // Only the upload timestamp is put, so the update leaves every other column of the row
            // unchanged.
            ContentValues up_values = new ContentValues();
            up_values.put(UL_TS, timestamp);

            // Matches the single row whose _id equals lastRecord; key 42 gives _id='42'.
            String whereClause = KEY_ROWID + "=" + "'" + lastRecord + "'";
            // The write goes through the helper's synchronized path with the UPDATE operation; the
            // two trailing nulls are passed as given.
            TNAT_DB_Helper.performSynchronizedDBOperation(up_values, devTable, TAG, whereClause, TNAT_DB_Helper.TNAT_DB_OPERATIONS.UPDATE, null, null);
            // Reaching this line returns true; only an exception on the way yields false.
            return true;
        } catch (Exception e)
        {
            // The debug line records the wall-clock time of the failure, and the error line
            // carries the exception itself.
            TNAT_SDK_Logger.d(TAG,"Error updating the Upload timestamp at: " + System.currentTimeMillis());
            TNAT_SDK_Logger.e(TAG,"Error updating the Upload timestamp", e);
            return false;
        }
    }
}
