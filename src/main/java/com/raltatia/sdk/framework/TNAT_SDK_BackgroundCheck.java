package com.raltatia.sdk.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TNAT_SDK_BackgroundCheck implements Application.ActivityLifecycleCallbacks {

	private static int appState = TUEnums.APP_STATE.UNKNOWN.getValue();
	private static boolean ignoreScreenRoation = false;
	/**
	 * Used to keep track of starting activityies. Needed for determining if the app has truly been
	 * placed into background.
	 */
	static HashMap<String, Integer> activities = new HashMap<>();
	private static boolean startOnResume = false;
	private static String TAG = "TNAT_SDK_BackgroundCheck";

	/**
	 * Both the standard shutdown action and the quick power-off action stop the SDK.
	 */
	private static BroadcastReceiver ShutDownReceiver = new BroadcastReceiver() {

		private String ACTION_SHUTDOWN = "android.intent.action.ACTION_SHUTDOWN";

		private String ACTION_SHUTDOWN_HTC = "android.intent.action.QUICKBOOT_POWEROFF";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_SHUTDOWN) || intent.getAction().equals(ACTION_SHUTDOWN_HTC)) {
				TNAT_SDK_Logger.i(TAG, "Phone is shutting down");
				TNAT_SDK_Helper.stop(true, false, true, false);
			}
		}
	};

	/**
	 * Instantiates a new tnat background check.
	 */
	public TNAT_SDK_BackgroundCheck() {
		updatedActivityMap();
	}

	private static void applicationStatus() {

		try {
			// Going to background records whether the SDK was running so foregrounding can resume
			// it; foregrounding without that flag only records the state.
			if (isBackGround(TNAT_INTERNAL_Globals.getContext())) {
				TNAT_SDK_Logger.log(TUBaseLogCode.INFO.low, TAG, "Application has entered background", null);
				onAppStateChange(true, false);
				startOnResume = TNAT_EXTERNAL_Globals.isRunning();
			} else {
				if (startOnResume) {
					startOnResume = false;
					// An empty token is reloaded from stored configuration before resuming.
					if(TNAT_INTERNAL_Globals.getDeploymentToken().equals("")){
						TNAT_INTERNAL_Globals.setDeploymentToken(TUConfiguration.getCheckedDeploymentKey(TNAT_INTERNAL_Globals.getContext()));

					}
					TNAT_SDK_Helper.resumeOperations(TNAT_INTERNAL_Globals.getContext(),TNAT_INTERNAL_Globals.getDeploymentToken());
				} else if (appState != TUEnums.APP_STATE.FOREGROUND.getValue()) {
					onAppStateChange(false, false);
				}
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Gets the app state.
	 *
	 * @return the app state
	 */
	public static int getAppState() {
		return appState;
	}

	public static long getTimeSinceLastAppState(Context inputContext,long currentTimestamp){

		// A stored value of 0 means no app state time was saved and returns the default error
		// code.
		long lastAppStateTimestamp = TUConfiguration.getLongForPreferenceKey(inputContext, "dev_config_3");
		if(lastAppStateTimestamp == 0){
			return T_StaticDefaultValues.getDefaultErrorCode();
		}
		return currentTimestamp - lastAppStateTimestamp;
	}

	/**
	 * Checks if is back ground.
	 *
	 * @param context
	 *            the context
	 * @return true, if is back ground
	 */
	public static boolean isBackGround(Context context) {

		// Activity tracking, once filled, takes priority over process importance; any activity
		// with value 1 means foreground.
		if (!activities.isEmpty()) {
			for (Map.Entry<String, Integer> set : activities.entrySet()) {
				if (set.getValue() == 1) {
					return false;
				}
			}
			return true;
		} else {
			return getAppState(context) != TUEnums.APP_STATE.FOREGROUND.getValue();
		}
	}

	public static boolean isBackground(){
		return appState != TUEnums.APP_STATE.FOREGROUND.getValue();
	}

	/**
	 * Used to notify the app when the app state has changed.
	 *
	 * @param inBackground
	 *            - bool so the app knows if it's been placed into background
	 * @param blockTest
	 *            - if resetting, don't run test on action
	 */
	public static void onAppStateChange(boolean inBackground, boolean blockTest) {

		// startOnResume is set even when blockTest is true, so a later foreground event can resume
		// operations.
		if (inBackground) {
			startOnResume = true;
		}

		// With blockTest the state and timestamp are left unchanged; setAppState sets appState
		// itself before calling.
		if (blockTest) {
			return;
		}

		// Set AppState
		appState = inBackground ? TUEnums.APP_STATE.BACKGROUND.getValue() : TUEnums.APP_STATE.FOREGROUND.getValue();

		// Stored in seconds, while getTimeSinceLastAppState subtracts it from the caller's
		// timestamp, which must use the same unit.
		TUConfiguration.setLastAppStateTime(System.currentTimeMillis() / 1000);
		// State and timestamp are kept even when the SDK is stopped; only listener updates and
		// tests need it running.
		if (!TNAT_EXTERNAL_Globals.isRunning()) {
			return;
		}

		TUTelephonyManager.getInstance().updateListenersOnAppState();

		TNAT_SDK_Helper.reconnectGooglePlayServiceClient();

		if (appState == TUEnums.APP_STATE.FOREGROUND.getValue()) {
			TNAT_SDK_Helper.insertPassiveTestQoSandAppDataOffQueue(System.currentTimeMillis(), true,
					TNAT_SDK_TEST_TRIGGER_ENUM.OnEnteringForeground, TNAT_INTERNAL_Globals.getLastKnownConnectionId(), null);
			boolean isSameConnection = TNAT_SDK_Helper.isConnectionTheSame();
			if(!isSameConnection){
				TNAT_SDK_Helper.handleNotSameConnection();
			}
		}

	}

	/**
	 * Register sdk in application.
	 *
	 * @param context
	 *            the context
	 * @param listener
	 *            the listener
	 * @throws TUException
	 *             the exception
	 */
	public static void registerSDKInApplication(Context context, TNAT_SDK_BackgroundCheck listener) throws TUException {

		// Lifecycle callbacks can be registered only on an Application, so other contexts throw.
		if (!(context instanceof Application)) {
			throw new TUException("Context passed into SDK is missing or not an application context.");
		}

		// Registering event for activity changes. Needed for Android app state
		// change notifications.
		if (!TNAT_INTERNAL_Globals.isRegistered()) {
			((Application) context).registerActivityLifecycleCallbacks(listener);
			TNAT_INTERNAL_Globals.registerSDK(true);
			registerShutdownReceiver(context);
		}
	}

	private static void registerShutdownReceiver(Context context) {

		// Register shutdown receiver.
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SHUTDOWN);
			// Matches the second action checked in ShutDownReceiver; both must stay in step.
			filter.addAction("android.intent.action.QUICKBOOT_POWEROFF");

			TUUtilityFunctions.registerContextRegisteredBroadcastReceiver(context, ShutDownReceiver, filter,
					TNAT_SDK_HandlerThread.getMainSDKHandler(), Context.RECEIVER_EXPORTED);
		} catch (Exception e) {
			TNAT_SDK_Logger.e(TAG, e.getMessage(), e);
		}

	}

	/**
	 * Sets the app state from the running processes without running tests.
	 *
	 * @param context
	 *            the context
	 */
	public static void setAppState(Context context) {

		// Uses process importance, not the activity map, because it may run before any activity
		// has started.
		appState = getAppState(context);
		onAppStateChange(appState != TUEnums.APP_STATE.FOREGROUND.getValue(), true);
	}

	/**
	 * Sets whether the next activity change comes from a screen rotation.
	 *
	 * @param ignoreRot
	 *            the new ignore screen rotation
	 */
	private static void setIgnoreScreenRotation(Boolean ignoreRot) {
		ignoreScreenRoation = ignoreRot;
	}

	public static boolean shouldStopLocationUpdatesOnBackground(int inputAppState) {

		// Only a background state can stop updates; foreground and unknown always return false.
		if (inputAppState == TUEnums.APP_STATE.BACKGROUND.getValue()) {
			// Background Location collection allowed by config
			boolean locationEnabled = TNAT_INTERNAL_Globals.getConfiguration().turnOffBackgroundCollection == false;

			if (locationEnabled) {
				locationEnabled = TUUtilityFunctions.checkBackgroundLocationPermissionAvailability(TNAT_INTERNAL_Globals
						.getContext());
			}
			return !locationEnabled;
		}

		return false;
	}

	/**
	 * Unregister sdk in application.
	 *
	 * @param context
	 *            the context
	 * @param listener
	 *            the listener
	 * @throws TUException
	 *             the exception
	 */
	public static void unRegisterSDKInApplication(Context context, TNAT_SDK_BackgroundCheck listener)
			throws TUException {

		if (!(context instanceof Application)) {
			throw new TUException("Context passed into SDK is missing or not an application context.");
		}

		// The registered flag makes a second unregister do nothing instead of failing.
		if (TNAT_INTERNAL_Globals.isRegistered()) {
			((Application) context).unregisterActivityLifecycleCallbacks(listener);
			TNAT_INTERNAL_Globals.registerSDK(false);
			TNAT_INTERNAL_Globals.setBackgroundCheckToNull();
			unRegisterShutdownReceiver(context);
		}
	}

	/**
	 *
	 * Unregister shutdown event.
	 *
	 * @param context
	 *            the context
	 */
	private static void unRegisterShutdownReceiver(Context context) {

		try {
			context.unregisterReceiver(ShutDownReceiver);
		} catch (Exception e) {
			TNAT_SDK_Logger.e(TAG, "Unregister shutdown: " + e, e);
		}
	}

	private void updatedActivityMap() {
		activities = new HashMap<>();
	}

	@Override
	public void onActivityCreated(Activity arg0, Bundle arg1) { }

	@Override
	public void onActivityDestroyed(Activity arg0) { }

	@Override
	public void onActivityPaused(Activity arg0) { }

	@Override
	public void onActivityResumed(Activity arg0) { }

	@Override
	public void onActivitySaveInstanceState(Activity arg0, Bundle arg1) { }

	@Override
	public void onActivityStarted(final Activity activity) { // work runs on the SDK handler thread
		TNAT_SDK_HandlerThread.postTask(new Runnable() {

			@Override
			public void run() {
				try {
					// Activities are keyed by toString, so a recreated activity gets a new entry
					// while the old entry stays at 0.
					activities.put(activity.toString(), 1);
					if (!getIgnoreScreenRotation()) {
						applicationStatus();
					}
					// The flag is cleared only after the start that follows a configuration
					// change, so a rotation's stop and start do not flip the app state.
					TNAT_SDK_BackgroundCheck.setIgnoreScreenRotation(false);
				} catch (Exception e) {
					TNAT_SDK_Logger.e("onActivityStarted", "Error in onActivityStarted: " + e, e);
				}
			}
		});
	}

	@Override
	public void onActivityStopped(final Activity activity) {   // work runs on the SDK handler thread

		TNAT_SDK_HandlerThread.postTask(new Runnable() {

			@Override
			public void run() {
				try {
					activities.put(activity.toString(), 0);

					// A stop caused by a configuration change must not count as going to
					// background.
					if (activity.isChangingConfigurations()) {
						TNAT_SDK_BackgroundCheck.setIgnoreScreenRotation(true);
					}
					if (!getIgnoreScreenRotation()) {
						applicationStatus();
					}
				} catch (Exception e) {
					TNAT_SDK_Logger.e("onActivityStopped", "Error in onActivityStopped: " + e, e);
				}
			}
		});
	}

	/**
	 * Reads the app state from the importance of the running process.
	 *
	 * @param context
	 *            get app context
	 * @return the app state
	 */
	public static int getAppState(Context context) {

		int appState = TUEnums.APP_STATE.UNKNOWN.getValue();

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> runningProcesses = null;

		if (am != null) {
			runningProcesses = am.getRunningAppProcesses();
		}

		if (runningProcesses != null && runningProcesses.size() > 0) {
			for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {

				// Before API 23, skip processes other than this application.
				if (Build.VERSION.SDK_INT <= 22 && !process.processName.equalsIgnoreCase(context.getPackageName())) {
					continue;
				}
				boolean background = process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;

				// From API 23 a foreground service also counts as foreground.
				if (Build.VERSION.SDK_INT >= 23) {
					background = background && process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE;
				}
				appState = background ? TUEnums.APP_STATE.BACKGROUND.getValue() : TUEnums.APP_STATE.FOREGROUND.getValue();
				// Only the first matching process decides; with none the result stays UNKNOWN.
				break;
			}
		}
		return appState;
	}

	private static boolean getIgnoreScreenRotation() {
		return ignoreScreenRoation;
	}
}
