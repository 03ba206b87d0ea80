/*
 * Turns the SDK's location tracking on and off and reports the last known fix.
 * connectToLocationServices registers a local receiver for location-change broadcasts. It then
 * creates the shared location listener through setUpLocationServices and starts it with intervals
 * taken from configuration. removeLocationServices undoes both steps and clears isInitialized.
 * Each location broadcast that arrives after a 10-second warm-up starts a QoS test. The getters
 * pass through to TUGooglePlayLocationServices, and the two accuracy checks decide whether the
 * current fix is good enough for HAIL or QoS tests.
 */
package com.raltatia.sdk.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

class TNAT_LISTENER_Location {

	/**
	 * Delay in milliseconds added to the registration time; location broadcasts arriving before it
	 * ends are ignored.
	 */
	private static final long OFFSET = 10000;
	/**
	 * Guards register and unregister so the receiver is never registered twice or unregistered
	 * when absent.
	 */
	private static boolean receiverRegistered;
	private static long startTime;
	private static boolean isInitialized;
	private static final String TAG = "TNAT_LISTENER_Location";

	private static BroadcastReceiver newLocationReceived = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			TNAT_SDK_Logger.i(TAG, "new Location Received");

			// Drops broadcasts during the warm-up: registered at t=1000 ms gives startTime 11000,
			// so a broadcast at 5000 returns here.
			if (!isLocationFromStart()) {
				return;
			}

			try {
				TNAT_SDK_Helper.startQOSTest(TNAT_SDK_TEST_TRIGGER_ENUM.LocationChange, 0);
			} catch (Exception e) {
				TNAT_SDK_Logger.e(TAG, "NEW Location Received Error.", e);
			}
		}
	};

	public TNAT_LISTENER_Location() {
	}

	/**
	 * Connects to location services, or removes them when background location is restricted.
	 */
	public static void connectToLocationServices(boolean isBackground) {

		TNAT_SDK_Logger.i(TAG, "connect To Location Services ");

		// When background collection is not allowed, falls back to the stale location and tears
		// everything down before any receiver or listener is set up.
		if (TNAT_SDK_BackgroundCheck.shouldStopLocationUpdatesOnBackground(TNAT_SDK_BackgroundCheck.getAppState())) {
			TNAT_SDK_Logger.i(TAG, "STOPPING LOCATION RECEIVER: BG LOCATION RESTRICTION");
			TUGooglePlayLocationServices.useStaleLocation();
			removeLocationServices();
			return;
		}

		// Only in foreground: an up-to-date status of 3 is reset before updates restart.
		if (!isBackground && TUGooglePlayLocationServices.isLocationUpToDate() == 3) {
			TUGooglePlayLocationServices.resetLocationUpToDate();
		}
		setUpNewLocationReceiver();

		// Configuration holds seconds; multiplying by 1000L gives long milliseconds, so 60 becomes
		// 60000 with no int overflow.
		long activeTime = TNAT_INTERNAL_Globals.getConfiguration().locationActiveUpdateTime * 1000L;
		long passivTime = TNAT_INTERNAL_Globals.getConfiguration().locationPassiveUpdateTime * 1000L;

		// Use the background update time from API 23 on.
		if (isBackground && Build.VERSION.SDK_INT > 22) {
			activeTime = TNAT_INTERNAL_Globals.getConfiguration().locationUpdateTimeBackground * 1000L;
		}

		TNAT_SDK_Logger.d(TAG, "Init GooglePlayServ - BG:" + isBackground + ",A:" + activeTime + ", P:" + passivTime);
		setUpLocationServices();

		// setUpLocationServices has just filled the listener if it was absent; isInitialized
		// becomes true only when the listener is started here.
		if (TNAT_INTERNAL_Globals.getLocListener() != null) {
			TNAT_INTERNAL_Globals.getLocListener().connectToLocationServicesAndStart(TNAT_INTERNAL_Globals.getContext(),
					TNAT_INTERNAL_Globals.getConfiguration().locationUpdateDistance, activeTime,
					passivTime,
					TTNATLocationRequestType.getLocationRequestType(TNAT_INTERNAL_Globals.getConfiguration().locationRequestType),
					TNAT_INTERNAL_Globals.getConfiguration().runTestsOnPassiveLocationUpdate,
					isBackground ? TNAT_INTERNAL_Globals.getConfiguration().locationTestTimeDelta :
							TNAT_INTERNAL_Globals.getConfiguration().foregroundLocationTestTimeDelta);
			isInitialized = true;
		}
	}

	public static String getFormatedLastKnownLocationInfo() {
		// Produces "[lat,long,alt,hAcc,vAcc]", which the Wi-Fi listener stores with each scan.
		return "[" + getLastKnownLatitude() + "," + getLastKnownLongitude() + "," + getLastKnownAltitude() + "," + getLastKnownHorizontalAccuracy() + "," + getLastKnownVerticalAccuracy() + "]";
	}

	private static double getLastKnownAltitude() {
		return TUGooglePlayLocationServices.getLastKnownAltitude();
	}

	private static double getLastKnownHorizontalAccuracy() {
		return TUGooglePlayLocationServices.getLastKnownHorizontalAccuracy();
	}

	public static double getLastKnownLatitude() {
		return TUGooglePlayLocationServices.getLastKnownLatitude();
	}

	public static double getLastKnownLongitude() {
		return TUGooglePlayLocationServices.getLastKnownLongitude();
	}

	private static double getLastKnownVerticalAccuracy() {
		return TUGooglePlayLocationServices.getLastKnownVerticalAccuracy();
	}

	public static int getLastLocationAge() {
		return TUGooglePlayLocationServices.getLastLocationAge();
	}

	public static int getUpToDateLocation() {
		return TUGooglePlayLocationServices.isLocationUpToDate();
	}

	private static boolean isLocationFromStart() {
		return System.currentTimeMillis() > startTime;
	}

	public static boolean isIsInitialized() {
		return isInitialized;
	}

	/**
	 * A zero threshold switches that check off. With minimumHAILLocationAge 30 and an age of 45
	 * the method returns false; the horizontal accuracy check works the same way. When
	 * useLocationAvailabilityFlagHAIL is set, the up-to-date status must also be 1.
	 */
	public static boolean locationAccuracyCheckForHAIL() {

		if (TNAT_INTERNAL_Globals.getConfiguration().minimumHAILLocationAge != 0) {
			if (TNAT_INTERNAL_Globals.getConfiguration().minimumHAILLocationAge
					< getLastLocationAge()) {
				return false;
			}
		}

		if (TNAT_INTERNAL_Globals.getConfiguration().minimumHAILLocationAccuracy != 0) {
			if (TNAT_INTERNAL_Globals.getConfiguration().minimumHAILLocationAccuracy
					< getLastKnownHorizontalAccuracy()) {
				return false;
			}
		}

		return !TNAT_INTERNAL_Globals.getConfiguration().useLocationAvailabilityFlagHAIL
				|| getUpToDateLocation() == 1;

	}

	/**
	 * Same rules as the HAIL check, but reads the QoS thresholds and useLocationAvailabilityFlag.
	 */
	public static boolean locationAccuracyCheckForQOS() {

		if (TNAT_INTERNAL_Globals.getConfiguration().minimumLocationAge != 0) {
			if (TNAT_INTERNAL_Globals.getConfiguration().minimumLocationAge
					< getLastLocationAge()) {
				return false;
			}
		}

		if (TNAT_INTERNAL_Globals.getConfiguration().minimumLocationAccuracy != 0) {
			if (TNAT_INTERNAL_Globals.getConfiguration().minimumLocationAccuracy
					< getLastKnownHorizontalAccuracy()) {
				return false;
			}
		}

		return !TNAT_INTERNAL_Globals.getConfiguration().useLocationAvailabilityFlag
				|| getUpToDateLocation() == 1;

	}

	public static void removeLocationServices() {

		TNAT_SDK_Logger.i(TAG, "Removing location services");
		removeNewLocationReceiver();
		// Clearing the listener makes the next connect create a new one.
		if (TNAT_INTERNAL_Globals.getLocListener() != null) {
			TNAT_INTERNAL_Globals.getLocListener().stopLocationUpdates();
			TNAT_INTERNAL_Globals.setLocListener(null);
		}
		isInitialized = false;
	}

	private static void removeNewLocationReceiver() {

		if (receiverRegistered && newLocationReceived != null) {
			TUBroadcastManager.getInstance(TNAT_INTERNAL_Globals.getContext()).unregisterReceiver(newLocationReceived);
			receiverRegistered = false;
		}
	}

	public static void setUpLocationServices() {

		if (TNAT_INTERNAL_Globals.getLocListener() == null) {
			TNAT_INTERNAL_Globals.setLocListener(new TUGooglePlayLocationServices<>());
		}

	}

	private static void setUpNewLocationReceiver() {
		if (!receiverRegistered) {
			// startTime is reset only on a fresh registration, so a repeated connect does not
			// restart the warm-up.
			startTime = System.currentTimeMillis() + OFFSET;
			IntentFilter filter = new IntentFilter(TUSDKCallbacks.getLocationChangedAction());
			TUBroadcastManager.getInstance(TNAT_INTERNAL_Globals.getContext()).registerReceiver(newLocationReceived, filter);
			receiverRegistered = true;
		}
	}

}
