/*
 * Handles Wi-Fi scan-result broadcasts and stores each accepted scan, sorted by signal strength,
 * along with the last known location and its age and status. onReceive drops results that were not
 * updated (API 23+) and broadcasts within 10 seconds of the last accepted one. It also drops them
 * when permission or location is unavailable. If the location is unchanged, it drops them until 10
 * minutes have passed since the last stored scan. Accepted results are read through TUWifiManager,
 * sorted, put in a Bundle and inserted on the single database thread.
 */
package com.raltatia.sdk.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link BroadcastReceiver} is using for notify the code when new wifi results are there.
 *
 */
class TNAT_LISTENER_Wifi extends BroadcastReceiver {

	/**
	 * Milliseconds between accepted broadcasts.
	 */
	private static final int BROADCAST_THRESHOLD = 10000;
	private static final long MIN_INTERVAL_IN_SAME_LOCATION = DateUtils.MINUTE_IN_MILLIS * 10;
	static String TAG = "TNAT_LISTENER_Wifi";
	List<ScanResult> results;
	List<ScanResult> sortedResults;

	private long lastScan;

	double lastLat = T_StaticDefaultValues.getDefaultErrorCode();
	double lastLong = T_StaticDefaultValues.getDefaultErrorCode();

	double currentLat = T_StaticDefaultValues.getDefaultErrorCode();
	double currentLong = T_StaticDefaultValues.getDefaultErrorCode();

	/**
	 * -1 means no scan has been recorded yet. If the first fix equals the initial default
	 * coordinates, that broadcast is dropped.
	 */
	private long timeofLastScan = -1;
	/**
	 * Instantiates a new t n at wifi listener.
	 *
	 */
	public TNAT_LISTENER_Wifi(long lastScan) {
		// Seeds the throttle, so a broadcast within 10 seconds of this value is ignored.
		this.lastScan = lastScan;
	}

	/**
	 * Bubble sort on the given list itself, strongest level first: [-80,-50,-70] becomes
	 * [-50,-80,-70], then [-50,-70,-80], and a pass with no swaps ends it.
	 */
	private List<ScanResult> sortScanResults(List<ScanResult> inputItems) {

		List<ScanResult> results = inputItems;

		boolean sorting = true;
		while (sorting) {
			sorting = false;
			for (int i = 0; i < results.size() - 1; i++) {
				if (results.get(i).level < results.get(i + 1).level) {
					ScanResult temp = results.get(i);
					results.set(i, results.get(i + 1));
					results.set(i + 1, temp);
					sorting = true;
				}
			}
		}
		return results;
	}

	private void updateWifi(List<ScanResult> inputItems) {
		long oldDate = TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis());
		Bundle bundle = new Bundle();
		// The cast requires an ArrayList; any other list type throws ClassCastException, which
		// onReceive's generic catch logs.
		bundle.putParcelableArrayList(TUSDKCallbacks.getWifiKeyScan(), (ArrayList<? extends Parcelable>) inputItems);
		bundle.putLong(TUSDKCallbacks.getWifiKeyTimestamp(), oldDate);
		String locInfo = TNAT_LISTENER_Location.getFormatedLastKnownLocationInfo();
		bundle.putString(TUSDKCallbacks.getWifiKeyLocation(), locInfo);
		bundle.putInt(TUSDKCallbacks.getLocAge(), TNAT_LISTENER_Location.getLastLocationAge());
		bundle.putInt(TUSDKCallbacks.getLocUptodate(), TNAT_LISTENER_Location.getUpToDateLocation());
		TNAT_DB_InsertDataHelper.executeDBOperationOnSingleThread(new TNAT_DB_WifiInsert(bundle));
	}

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent inputIntent) {

		TNAT_SDK_Logger.i(TAG, "New Scan Results in");

		if (inputIntent != null && Build.VERSION.SDK_INT > 22) {

			boolean scanSuccess = inputIntent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
			if (!scanSuccess) {
				return;
			}
		}

		long timeNow = System.currentTimeMillis();
		// With lastScan 100000 and timeNow 105000, the 5000 ms gap is below the threshold, so the
		// broadcast is dropped.
		if (timeNow - lastScan < BROADCAST_THRESHOLD) {
			return;
		}

		// Updated before the permission and location checks, so a rejected broadcast still
		// restarts the 10-second window.
		lastScan = timeNow;

		if (!TUUtilityFunctions.hasPermissionsForWifiScan(context)) {
			return;
		}

		if (!TNAT_SDK_Helper.isLocationAvailable()) {
			return;
		}

		currentLat = TNAT_LISTENER_Location.getLastKnownLatitude();
		currentLong = TNAT_LISTENER_Location.getLastKnownLongitude();

		if (currentLat == lastLat
				&& currentLong == lastLong) {

			if (timeofLastScan == -1 || timeNow - timeofLastScan < MIN_INTERVAL_IN_SAME_LOCATION) {
				return;
			}
		}

		// Recorded before results are fetched, so a failed or empty fetch still counts toward the
		// 10-minute same-location interval.
		lastLat = currentLat;
		lastLong = currentLong;
		timeofLastScan = lastScan;

		TUWifiManager manager = TUWifiManager.getInstance(context.getApplicationContext());
		if (manager != null && manager.hasWifiManager()) {

			try {
				try {
					results = manager.getScanResults();
				} catch (TUWifiManagerException ex) {
					TNAT_SDK_Logger.d(TAG, "Ex while getting scan results: " + ex.getMessage());
					return;
				}

				// Null or empty results store nothing.
				if (results == null) {
					return;
				}

				if (results.size() == 0) {
					return;
				}

				sortedResults = sortScanResults(results);
				updateWifi(sortedResults);
			} catch (SecurityException permission) {
				TNAT_SDK_Logger.log(TUBaseLogCode.WARNING.high, TAG, "Permission exception", permission);
			} catch (Exception ex) {
				TNAT_SDK_Logger.e(TAG, "Error Retrieving Scan Results", ex);
			}
		}
	}
}
