/*
 * A Runnable that writes one video result through TNAT_DB_InsertDataHelper after a chain of
 * guards: a stored connection, no pending export or archive, a start time no earlier than the
 * device table's creation date, and a database file under its size limit. Each failed guard ends
 * the run without an insert, and any exception is logged rather than thrown to the running thread.
 */
package com.raltatia.sdk.framework;

/**
 * Insert video result into table.
 */

final class TNAT_DB_VideoInsert implements Runnable {

	private static final String TAG = "TNAT_DB_VideoInsert";


	private TTQoSVideoResult videoResult;

	public TNAT_DB_VideoInsert(TTQoSVideoResult videoResultParam) {
		videoResult = videoResultParam;
	}

	@Override
	public void run() {
		try {

			TNAT_SDK_Logger.i(TAG, "*** DB INSERT - VIDEO data ***");

			 if (TNAT_INTERNAL_Globals.getDbInstance() == null) {
			  
			  TNAT_SDK_Logger.i(TAG,
			  "DB instance null. DB insert aborted."); return;
			  
			 }
			 

			// check if currently exporting data; if not, proceed with
			// insert
			final boolean currentlyExporting = TNAT_INTERNAL_Globals
					.isExportPending();
			final boolean currentlyArchiving = TNAT_INTERNAL_Globals
					.isIsArchivePending();

			boolean midExportOrArchive = currentlyExporting
					|| currentlyArchiving;
			// The result is discarded here, not kept for a later attempt.
			if (midExportOrArchive) {
				TNAT_SDK_Logger
						.i(
								TAG,
								"Mid export, not inserting VIDEO record because of: "
										+ "midExport= " + currentlyExporting
										+ " midArchive= " + currentlyArchiving);
				TNAT_SDK_Helper.startQoS();
				// restore qos measuring
				return;
			}

			// Drop results that started before the device table was created
			if (TNAT_INTERNAL_Globals.getDeviceTableCreationDate() > 
							videoResult.getStartTimestamp()) {
				TNAT_SDK_Logger.w(TAG,
						"Dropping video test due to old timestamp");
				return;
			}
			
		    // When the limit is reached the run returns without writing any log line.
		    boolean checkIsFileSizeLimitReached = TUDBUtilityFunctions.checkIsFileSizeLimitReached(TNAT_INTERNAL_Globals.getContext(), TNAT_DB_Tables.DATABASE_NAME);
		    if(checkIsFileSizeLimitReached) {
		    	return;
		    }
			
			boolean success = TNAT_DB_InsertDataHelper.insertVideoDataIntoDB(videoResult);

			TNAT_SDK_Logger.i(TAG, "*** DB INSERT DONE: VIDEO: "
					+ (success ? "SUCCESS" : "FAIL") + " ***");

		} catch (Exception e) {
			TNAT_SDK_Logger.e(TAG,
					"Error during DB Insert.", e);
		}
	}

}
