/*
 * Coordinates the start, stop and status of a background data-collection service, and arbitrates
 * with copies of the same SDK in other apps on the device so that only the highest-priority one
 * runs. The public initialize methods validate their input and store the key, then post
 * InitWithAPIorDKRunnable to the SDK handler thread. That runnable calls checkSDKPriority, which
 * may ask lower-priority SDKs to uninitialize and wait for them; it then continues through
 * commonAPIInitialize, which trades an API key for a deployment key, or initializeWithDK, and both
 * end in initSDK. Results come back through three receivers: dkeyReceived for registration replies
 * and retries, unInitializeReceiver for acknowledgements from other SDKs, and
 * initializationReceiver for final completion. Static flags such as initAlreadyRequested,
 * dkIsRegistered and the pending-init fields are shared by every instance and handler task, and
 * each outcome is reported through broadcastInitializeComplete.
 */
package com.raltatia.sdk.framework;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import logging.ConsoleLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Nearly all state is static, so every instance shares the same receivers, flags and selected
 * service class; only config and the internal action name belong to an instance.
 */
public class SDKStandard implements AnalyticsSDK {
  private static final String TAG = SDKStandard.class.getName();
  /**
   * 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which fits in an int. checkSDKPriority uses it as
   * the window after a higher-priority SDK's last recorded activity during which this SDK stays
   * blocked.
   */
  private static final int DEFAULT_SDK_EXPIRY_TIME = 3 * 24 * 60 * 60 * 1000; /* 3days */
  /**
   * Delay before the uninitialize request goes to lower-priority SDKs, after checkSDKPriority
   * finds their service running.
   */
  private static final int WAIT_FOR_LOW_PRIORITY_INTIALIZE_COMPLETE = 8000;
  /**
   * Added to the previous delay, so the forced takeover check runs 13,000 ms after
   * checkSDKPriority schedules it, which is 5,000 ms after the request task.
   */
  private static final int WAIT_FOR_LOW_PRIORITY_UNINITIALIZE_BC = 5000;
  /**
   * Delay between receiving the uninitialize acknowledgement, or forcing the takeover, and
   * actually initializing this SDK.
   */
  private static final int UNINITIALIZTION_DELAY = 1000;
  private static final int SDK_SERVICE_INIT_TIMEOUT = 5000;

  /**
   * Strings returned by getRunningState.
   */
  static final String SDK_STATUS_NOT_RUNNING = "Not Running";
  static final String SDK_STATUS_RUNNING = "Running";
  static final String SDK_STATUS_SCHEDULED = "Scheduled";
  static final String SDK_STATUS_STARTING = "Starting";
  static final String SDK_STATUS_STOPPING = "Stopping";
  static final String SDK_STATUS_UNKNOWN = "Unknown";

  /**
   * Service class that is started or scheduled and looked for in the running-service checks.
   * initialize(String, Context, Class) replaces it and initializeWithDeploymentKey resets it, so
   * the last call decides which class is used.
   */
  private static Class sdkService = AnaSDKService.class;

  /**
   * True while dkeyReceived is registered on the local broadcast manager. setConfig refuses
   * changes while it is set.
   */
  private static boolean dkIsRegistered;
  /**
   * Guards unregistration, because Context.unregisterReceiver throws for a receiver that is not
   * registered.
   */
  private static boolean unInitializeIsRegistered;
  /**
   * Cleared just before the uninitialize request is sent and set when a reply addressed to this
   * package arrives. The delayed takeover task in checkSDKPriority only acts while it is still
   * false.
   */
  protected static boolean lowPriorityUnInitializeReceived = false;

  // Values of the initialization waiting for the lower priority SDKs to uninitialize.
  private static volatile String pendingInitKey;
  /**
   * Together with pendingInitKey, these hold the key, referrer and key type of the deferred start.
   * They are written on the handler thread before the request goes out and read by
   * unInitializeReceiver, which is why they are volatile.
   */
  private static volatile String pendingInitReferrer;
  private static volatile boolean pendingInitIsDK;

  // Delays in milliseconds before each registration retry.
  private static final int[] retryCountList = {2000, 4000};
  /**
   * Set while a deployment-key registration is outstanding, so that neither commonAPIInitialize
   * nor InitWithAPIorDKRunnable sends a second one. It is cleared by initSDK, by final
   * registration failure, by an unstable system time, and by stopDataCollection.
   */
  private static volatile boolean initAlreadyRequested = false;
  private static boolean isDataCollectionEnabled = false;
  /**
   * Starts as a default-built config; only its referrer is read here. setConfig can replace it
   * only before any initialization receiver is registered.
   */
  private SDKConfig config = SDKConfig.builder().build();
  /**
   * Action of the signal sent by the instance overload of broadcastInitializeComplete once the key
   * has been stored.
   */
  private String INITIALIZATION_INTERNAL_COMPLETE_ACTION = "SdkInitializationComplete";

  /**
   * Listens on the local broadcast manager for the end of fullInitialize; initSDK registers it
   * just before starting that work.
   */
  private static final BroadcastReceiver initializationReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Unregistering first means a completion broadcast is handled once, and the next initSDK can
      // register the receiver again.
      unregisterInitializationReceiver(context);

      try {
        // A missing extra counts as failure.
        boolean isInitialized = intent.getBooleanExtra(T_StaticDefaultValues.getNatInitializationComplete_SuccessExtra(), false);

        if (isInitialized) {
          TNAT_EXTERNAL_Globals.setisInitialized(true);
          // Marks the SDK initialized globally, then starts the service directly or schedules it
          // as a job, depending on the platform version.
          startDataCollectionService(context);
        } else {
          // On failure this drops the sister-app receiver registered for newer platforms and
          // records NOT_STARTED, so getRunningState does not keep reporting Starting.
          TUOreoUtilities.unregSisterAppSDKRunningReceiver(context);
          TNAT_INTERNAL_Preference.setSDKRunStatus(context, "NOT_STARTED");
        }

        // Setting -1 releases the initializing slot that checkSDKPriority reserves, so this SDK or
        // another one can attempt initialization later.
        TUConfiguration.setInitializingSDKId(TNAT_INTERNAL_Globals.getContext(), -1);

        // Broadcast initializeComplete
        broadcastInitializeComplete(context, isInitialized);

      } catch (Exception e) {
      }
    }

  };

  //BroadcastReceiver which will be called by the service in order to tell the client when the registration was successful or not
  private static final BroadcastReceiver dkeyReceived = new BroadcastReceiver() {
    // Builds a fresh TUInitialization_Object with the same context, keys, referrer and flags, then
    // schedules it. Exceptions are dropped so the caller's return path is unaffected.
    private void retryRegistrationRequest(final TUInitialization_Object tutInitObject) {
      try {
        TUInitialization_Object tutInitObj = new TUInitialization_Object(tutInitObject.getContext(), tutInitObject.getDeploymentKey(), tutInitObject.getAPIKey(), tutInitObject.shouldBroadcast(), tutInitObject.getReferrer(), tutInitObject.isFromInit(), tutInitObject.isFromService());
        registrationRetry(tutInitObj);
      } catch (Exception ignored) {
      }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      Bundle extras = intent.getExtras();
      Serializable object = extras.getSerializable(TUSDKCallbacks.getDeploymentKeyReceivedSuccessExtra());
      try {
        // Any payload other than a TUInitialization_Object ends the attempt without reporting a
        // result: the key receiver goes, the initializing slot is released, and the completion
        // receiver is removed if it is still registered.
        if (!(object instanceof TUInitialization_Object)) {
          unRegisterDeploymentKeyReceiver(context);
          TUConfiguration.setInitializingSDKId(context, -1);
          if (TNAT_EXTERNAL_Globals.initializationReceiverIsRegistered) {
            unregisterInitializationReceiver(context);
          }
          return;
        }

        TUInitialization_Object initissue = (TUInitialization_Object) object;
        if (initissue.wasSuccessFull()) {
          // Resetting the counter and the registration error code makes a later failure start
          // again from the first retry delay.
          resetRetryAttempts(initissue.getContext());
          // Remembering the API key lets commonAPIInitialize reuse the stored deployment key the
          // next time the same key is passed, with no new registration.
          TUConfiguration.setLastUsedAPIKey(context, initissue.getAPIKey());
          // initSDK stores the deployment key, clears initAlreadyRequested and starts the full
          // initialization.
          initSDK(context, initissue.getDeploymentKey());

        } else {
          // Two delays mean two retries. With a counter of 0 the first failure retries after 2,000
          // ms, and the counter becomes 1 when that retry runs. The second failure retries after
          // 4,000 ms, making it 2. A third failure finds 2 not below 2 and gives up.
          int retryCount = retryCountList.length;
          int previousAttempts = getRetryAttempts(initissue.getContext());
          //This will retry for each sequence in the list
          if (previousAttempts < retryCount) {
            // Returning here keeps the receiver registered, so the retry's reply reaches it.
            retryRegistrationRequest(initissue);
            return;
          } else {
            // Final failure: the counter is cleared so the next initialize gets the full set of
            // retries again.
            resetRetryAttempts(initissue.getContext());
            initAlreadyRequested = false; //Reset the variable on failure. So next init will be able to continue.

            //Broadcast SDK start failure message.
            TNAT_INTERNAL_Preference.setSDKRunStatus(context, "NOT_STARTED");
            // wasSuccessFull is false on this path, so listeners receive a failure result.
            broadcastInitializeComplete(context, initissue.wasSuccessFull());
            TUConfiguration.setInitializingSDKId(context, -1);
          }
        }
      } catch (Exception ignored) {
      }
      // Reached after success, after final failure or after an exception, but not after a retry
      // has been scheduled.
      unRegisterDeploymentKeyReceiver(context);
    }
  };

  public SDKStandard() {}

  /**
   * Before API 26 the service is started directly. From API 26 a periodic job is scheduled for the
   * same class, which matches how isSDKServiceRunning checks for the service on each version.
   */
  public static void startDataCollectionService(Context context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      startSDKService(context);
    } else {
      TUOreoUtilities.schedulePeriodicJob(context, sdkService);
    }
  }

  /**
   * Sends the boolean result on a TUBroadcastManager bound to the main looper. Nothing is sent if
   * no manager is returned.
   */
  private static void broadcastInitializeComplete(Context context, boolean success) {
    Intent intent = new Intent("SdkDeploymentKeyBroadcast");
    intent.putExtra("SdkDeploymentKeyStatusExtra", success);

    TUBroadcastManager localBroadcastManager = TUBroadcastManager.getInstance(context, context.getMainLooper());
    if (localBroadcastManager != null) {
      localBroadcastManager.sendBroadcast(intent);
    }
  }

  /**
   * The counter is kept as a string preference. When it is missing, "0" is written and 0 is
   * returned, so later reads and increments find a value.
   */
  private static int getRetryAttempts(Context context) {
    int previousDownloadRetryWithKey;
    String downloadRetryKeyPref = TUConfiguration.getValueFromPreferenceKey(context, "GetDKFromKeyRetryAttempts");
    if (downloadRetryKeyPref == null) {
      downloadRetryKeyPref = "0";
      previousDownloadRetryWithKey = 0;
      TUConfiguration.setValueFromPreferenceKey(context, "GetDKFromKeyRetryAttempts", downloadRetryKeyPref);
    } else {
      previousDownloadRetryWithKey = Integer.parseInt(downloadRetryKeyPref);
    }

    return previousDownloadRetryWithKey;
  }

  /**
   * Called inside the retry task just before registration is sent again, so the counter matches
   * the number of retries actually issued. A missing value counts as 0 and becomes "1".
   */
  private static void increaseRetryAttemptCount(Context context) {

    String downloadRetryKeyPref = TUConfiguration.getValueFromPreferenceKey(context, "GetDKFromKeyRetryAttempts");
    int previousAttempts;
    if (downloadRetryKeyPref != null) {
      previousAttempts = Integer.parseInt(downloadRetryKeyPref);
    } else {
      previousAttempts = 0;
    }
    previousAttempts = previousAttempts + 1;
    downloadRetryKeyPref = String.valueOf(previousAttempts);
    TUConfiguration.setValueFromPreferenceKey(context, "GetDKFromKeyRetryAttempts", downloadRetryKeyPref);
  }

  /**
   * Also resets the registration error code, so stale error state does not carry into the next
   * attempt.
   */
  private static void resetRetryAttempts(Context context) {
    TUConfiguration.setValueFromPreferenceKey(context, "GetDKFromKeyRetryAttempts", "0");
    TURegistration.resetErrorCode();
  }

  /**
   * Registered on the context as an exported receiver, so it gets replies from SDKs in other apps'
   * processes.
   */
  private static final BroadcastReceiver unInitializeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        // Only replies whose package extra equals this app's package are handled. If that extra is
        // missing, comparing it throws inside the try and the reply is dropped.
        String clientPackage = intent.getStringExtra(TUSDKCallbacks.getUninitializeAlternateSDK_PACKAGE_EXTRA());
        if (!clientPackage.equals(context.getPackageName())) {
          return;
        }

        // Marks the acknowledgement before anything else, so the forced takeover task scheduled at
        // 13,000 ms does nothing.
        lowPriorityUnInitializeReceived = true;

        //Only handle responses addressed to this client package
        unRegisterSDKUnregisteredReceiver(context);

        // Copies the volatile fields into locals so each is read once. A null key means no
        // initialization is waiting, so nothing starts.
        String key = pendingInitKey;
        String referrer = pendingInitReferrer;
        boolean isDK = pendingInitIsDK;
        if (key == null) {
          return;
        }

        startCurrentPrioritySDK(context, key, referrer, isDK);
      } catch (Exception ignored) {
      }
    }
  };

  /**
   * If a different SDK id was the last one running, its shared preferences are cleared first;
   * otherwise the status becomes STARTING. After 1,000 ms the API-key or deployment-key path runs,
   * and both of those still check shouldStartSDK first.
   */
  private static void startCurrentPrioritySDK(final Context context, final String key, final String referrer, final boolean isDK) {
    if (TNAT_SDK_SystemConfiguration.getSdkId() != TUConfiguration.getIdOfLastRunningSDK(context)) {
      clearPreferencesForMultiSDK(context);
    } else {
      TNAT_INTERNAL_Preference.setSDKRunStatus(context, "STARTING");
    }

    TNAT_SDK_HandlerThread.postTaskDelayed(new Runnable() {
      @Override
      public void run() {
        try {
          if (!isDK) {
            commonAPIInitialize(key, referrer, context);
          } else {
            initializeWithDK(context, key);
          }
        } catch (Exception ignored) {
        }
      }
    }, UNINITIALIZTION_DELAY);
  }

  /**
   * The stale location move runs before the clears, so it still sees the configuration preferences
   * as they were.
   */
  private static void clearPreferencesForMultiSDK(Context context) {
    TUConfiguration.moveStaleLocationIfAvailable(context);
    TNAT_INTERNAL_Preference.clearNATDSCPreferences(context);
    TUConfiguration.clearConfigurationPreferences(context);
    TUCPPSharedPreferences.clearCPPDSCPreferences(context);
  }

  /**
   * Removes the reply receiver at most once and clears its flag, so a later checkSDKPriority round
   * can register it again.
   */
  private static void unRegisterSDKUnregisteredReceiver(Context context) {
    if (!unInitializeIsRegistered) {
      return;
    }

    if (unInitializeReceiver != null) {
      context.unregisterReceiver(unInitializeReceiver);
    }

    unInitializeIsRegistered = false;
  }

  /**
   * The registration flag lives in TNAT_EXTERNAL_Globals, where setConfig and dkeyReceived also
   * read it. Exceptions are swallowed so that callers inside receivers carry on.
   */
  public static void unregisterInitializationReceiver(Context context) {
    try {
      if (TNAT_EXTERNAL_Globals.initializationReceiverIsRegistered) {
        TUBroadcastManager.getInstance(context).unregisterReceiver(initializationReceiver);
        TNAT_EXTERNAL_Globals.initializationReceiverIsRegistered = false;
      }
    } catch (Exception e) {
    }
  }

  /**
   * Broadcasts, after a delay, a request to the other SDKs to uninitialize.
   *
   * @param context   Context
   * @param key       Key sent in the Previous initialization
   * @param referrer  Referrer sent in the Previous initialization
   * @param isDKUsed  TRUE if this is DeploymentKey else false
   */
  private static void sendUninitializeBroadcast(final Context context, final String key, final String referrer, final boolean isDKUsed) {
    // On API 26 and above the send waits 3,200 ms, and on older versions 50 ms. In both cases it
    // runs on the SDK handler thread.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
      TNAT_SDK_HandlerThread.postTaskDelayed(new Runnable() {
        @Override
        public void run() {
          sendUninitializeBroadcastCommon(context, key, referrer, isDKUsed);
        }
      }, 3200L);
    } else {
      TNAT_SDK_HandlerThread.postTaskDelayed(new Runnable() {
        @Override
        public void run() {
          sendUninitializeBroadcastCommon(context, key, referrer, isDKUsed);
        }
      }, 50);
    }
  }

  /**
   * Broadcasts a request to the other SDKs to uninitialize.
   *
   * @param context   Context
   * @param key       Key sent in the Previous initialization
   * @param referrer  Referrer sent in the Previous initialization
   * @param isDKUsed  TRUE if this is DeploymentKey else false
   */
  private static void sendUninitializeBroadcastCommon(Context context, String key, String referrer, boolean isDKUsed) {
    // Carries the key, referrer and key type of the pending initialization, plus this app's
    // package and SDK id. unInitializeReceiver later accepts only responses whose package extra
    // matches this package.
    Intent intent = new Intent(TUSDKCallbacks.getUninitializeAlternateSDKRequestAction());
    intent.putExtra(TUSDKCallbacks.getUninitializeAlternateSDK_KEY_EXTRA(), key);
    intent.putExtra(TUSDKCallbacks.getUninitializeAlternateSDK_REFERRER_EXTRA(), referrer);
    intent.putExtra(TUSDKCallbacks.getUninitializeAlternateSDK_IS_DK_EXTRA(), isDKUsed);
    intent.putExtra(TUSDKCallbacks.getUninitializeAlternateSDK_PACKAGE_EXTRA(), context.getPackageName());
    intent.putExtra(TUSDKCallbacks.getUninitializeAlternateSDK_SDK_ID_EXTRA(), TNAT_SDK_SystemConfiguration.getSdkId());

    // Uninitialize broadcast can be received by SDK in other processes.
    context.sendBroadcast(intent);
  }

  /**
   * Returns true when this SDK may start initializing now. It returns false when it is blocked by
   * a recent failure, outranked by another SDK, already running, or handing off to the delayed
   * tasks below, which restart it themselves. Every false path that owns the initializing slot
   * releases it.
   */
  private static boolean checkSDKPriority(final Context context, final String key, final String referrer, final boolean isDK, boolean clearDataForNewSDK) {

    // Refreshes the priority data and migrates stored SDK ids before any comparison reads them.
    TUConfiguration.checkIfPrioritySDKAvailable(context);
    TUConfiguration.checkForSDKIDMigration(context);

    int currentSDKId = TNAT_SDK_SystemConfiguration.getSdkId();

    //If the currently initializing SDK is not assigned, set the currentSDK as initializing SDK.
    int initializingSDK = TUConfiguration.getIdOfInitializingSDK(context);
    // -1 means no SDK holds the initializing slot, so this SDK claims it.
    if (initializingSDK == -1) {
      TUConfiguration.setInitializingSDKId(context, currentSDKId);
    }

    //Check whether the SDK failed with an init issue in the last 48 hours, if yes don't start this SDK!
    String lastTime = TUConfiguration.getLastTimeThisSDKFailedInit(context);
    // An empty or null time means no failure is recorded. With a failure at T ms, this SDK stays
    // blocked until T + 172,800,000 ms; after that the stored time is cleared and the checks
    // continue.
    if (lastTime != null && !lastTime.equals("")) {
      long lastFail = Long.parseLong(lastTime);
      long nextDate = lastFail + (48 * 60 * 60 * 1000); //48 hour block;
      if (System.currentTimeMillis() < nextDate) {
        if (TUConfiguration.getIdOfInitializingSDK(context) == currentSDKId) {
          TUConfiguration.setInitializingSDKId(context, -1);
        }
        return false; //Still within the 48 hour block
      } else {
        //Clear the last Fail Time.
        TUConfiguration.setLastTimeThisSDKFailedInit(context, "");
      }
    }


    //Save currentSDK in the sdk attempt list if it does not exist
    addCurrentIdToInitListIfNotAlready(context, currentSDKId);

    //Only initialize if a higher priority sdk is not initializing.
    //After SDK has waited for the specified amount of time, it will check if the highest sdk has not updated it's accepted time and it will start.
    if (!TUConfiguration.isSDKTopPriority(context, currentSDKId, TUConfiguration.getIdOfInitializingSDK(context))) {
      //Check whether the last running sdk has higher priority than this one.
      int lastRunningSdkId = TUConfiguration.getIdOfLastRunningSDK(context);
      // -1 means no SDK has been recorded as running. The inner block runs only when the running
      // SDK does not sit after this one in the sorted list.
      if (lastRunningSdkId != -1 && !runningSdkIsLowPriority(context, lastRunningSdkId, currentSDKId)) {
        //If no top SDK time is stored, or the top SDK was active within the last 3 days, don't start this SDK.
        long lastSdkStopped = TUConfiguration.getLastTopSDKBehaviourTime(context);
        // A stored time of -1 counts as still active. With a time of T, this SDK waits until T +
        // 259,200,000 ms. After that the attempt list and the last-running id are wiped and this
        // SDK re-adds itself, so a stale higher-priority SDK stops blocking it.
        if (lastSdkStopped == -1 || System.currentTimeMillis() < lastSdkStopped + DEFAULT_SDK_EXPIRY_TIME) {
          if (TUConfiguration.getIdOfInitializingSDK(context) == currentSDKId) {
            TUConfiguration.setInitializingSDKId(context, -1);
          }
          return false; // The running SDK has higher priority than us!
        } else {
          //Reset the state of the older SDK
          TUConfiguration.setSDKInitAttemptList(context, new ArrayList<String>());
          TUConfiguration.setIdOfLastRunningSDK(context, -1);
          addCurrentIdToInitListIfNotAlready(context, currentSDKId);
        }
      } else {
        addCurrentIdToInitListIfNotAlready(context, currentSDKId);
      }
    }

    //Allow it to retrieve DK if no higher priority is requesting.
    //After the first SDK has previously initialized don't initialize a new one
    initializingSDK = TUConfiguration.getIdOfInitializingSDK(context);
    // Proceeds only if this SDK holds the initializing slot or nobody does. The activity time is
    // refreshed so lower-priority SDKs keep waiting on it.
    if (currentSDKId == initializingSDK || initializingSDK == -1) {
      //Allow it to retrieve download instructions.
      TUConfiguration.setLastTopSDKBehaviourTime(context, System.currentTimeMillis()); //Update last priority SDK time
      TUConfiguration.setInitializingSDKId(context, currentSDKId); //Update the current SDK Id as initializing SDK.


      // Passes no package check and uses a partial name match, so a running service from any app
      // embedding this SDK is detected.
      if (isSDKServiceRunning(context, false, false)) { //If service is running, ask lower priority SDKs to stop.
        int lastRunningSdk = TUConfiguration.getIdOfLastRunningSDK(context);

        // The running service belongs to an SDK with this same id.
        if (lastRunningSdk == currentSDKId) {
          //Need to check if the SDK is a different variant, if the last running SDK same with
          //this SDK, stop this SDK.
          if (checkSDKSameVariant(context)) {
            // An exact class match in this package means the service is already running here, so
            // the slot is released and nothing new starts.
            TUConfiguration.setInitializingSDKId(context, -1);
            return false;
          } else {
            // On API 26 and above, the result of turning off the running service decides whether
            // to go on. Older versions send the uninitialize request and continue at once.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
              return TUUtilityFunctions.turnOffRunningService(context);
            } else {
              sendUninitializeBroadcast(context, key, referrer, isDK);
              return true;
            }
          }

        } else {

          // Post a runnable to wait for the lower priority SDK to die, then uninitialize if they don't
          if (!TUConfiguration.getSortedPriorityList(context).isEmpty()) {
            // Two tasks are scheduled. At 8,000 ms the pending start is recorded, the reply
            // receiver is registered and the request is sent, itself after 3,200 or 50 ms more. At
            // 13,000 ms, if no reply arrived and collection is still enabled, the service is
            // turned off and this SDK starts anyway. Either path ends in startCurrentPrioritySDK,
            // so false is returned here.
            TNAT_SDK_HandlerThread.postTaskDelayed(new Runnable() {
              @Override
              public void run() {
                // If the user has opted out since this was scheduled, the handoff is dropped.
                if (TUConfiguration.getDataCollectionEnabled(context) == false) { //user_opt_out
                  return;
                }

                // Clearing the flag here keeps a reply from an earlier round from cancelling this
                // round's takeover.
                lowPriorityUnInitializeReceived = false;
                pendingInitKey = key;
                pendingInitReferrer = referrer;
                pendingInitIsDK = isDK;
                // The receiver is registered before the request is sent, so a fast reply is not
                // missed.
                registerSDKUnregisteredReceiver(context);
                sendUninitializeBroadcast(context, key, referrer, isDK);
              }
            }, WAIT_FOR_LOW_PRIORITY_INTIALIZE_COMPLETE);

            // If unInitialize broadcast not received and SDK not initialized with in 5 seconds from
            // unInitialize we will forcefully turn off low priority service and continue initializing this SDK.
            TNAT_SDK_HandlerThread.postTaskDelayed(new Runnable() {
              @Override
              public void run() {
                // Runs only if no acknowledgement matched this package and collection has not been
                // disabled in the meantime.
                if (lowPriorityUnInitializeReceived == false
                    && TUConfiguration.getDataCollectionEnabled(context) == true) {
                  TUUtilityFunctions.turnOffService(context.getApplicationContext(), false);
                  startCurrentPrioritySDK(context, key, referrer, isDK);
                }
              }
            }, WAIT_FOR_LOW_PRIORITY_INTIALIZE_COMPLETE + WAIT_FOR_LOW_PRIORITY_UNINITIALIZE_BC);
          } else {
            //No SDKs in the priority list, hence the initializing lock should be released.
            TUConfiguration.setInitializingSDKId(context, -1);
          }
          // The delayed tasks own the start, so the caller must not initialize now.
          return false;
        }
      } else {
        //Check if the last running SDK was the same SDK.
        int lastRunningSDK = TUConfiguration.getIdOfLastRunningSDK(context);
        // A different SDK ran before and no service is running now: its preferences are cleared
        // when the caller asks for it, and InitWithAPIorDKRunnable always does.
        if (currentSDKId != lastRunningSDK && lastRunningSDK != -1) {
          if (clearDataForNewSDK) {
            clearPreferencesForMultiSDK(context);
          }
        }
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Same variant means the exact service class is running in this app's own package.
   */
  private static boolean checkSDKSameVariant(Context context) {
    return isSDKServiceRunning(context, true, true);
  }

  /**
   * Ids are kept as strings. Duplicates are skipped, so the sorted list is rebuilt only when a new
   * id is added.
   */
  private static void addCurrentIdToInitListIfNotAlready(Context context, int sdkId) {
    ArrayList<String> initList = TUConfiguration.getSDKInitAttemptList(context);
    if (!initList.contains(String.valueOf(sdkId))) {
      initList.add(String.valueOf(sdkId));
      TUConfiguration.setSDKInitAttemptList(context, initList);
      TUConfiguration.updateSortedPriorityList(context);
    }
  }

  /**
   * True when the running SDK appears later in the sorted list than the current one. If the
   * running id is absent, its index is -1, so the result is false; if only the current id is
   * absent, it is true.
   */
  private static boolean runningSdkIsLowPriority(Context context, int runningSdkId, int currentSDKid) {
    ArrayList<String> sortedList = TUConfiguration.getSortedPriorityList(context);
    int indexOfLastRunning = sortedList.indexOf(String.valueOf(runningSdkId));
    int indexOfCurrentSDK = sortedList.indexOf(String.valueOf(currentSDKid));

    return indexOfLastRunning > indexOfCurrentSDK;
  }

  @Override
  public String getResettableId(Context context) {
    return TNAT_INTERNAL_Globals.getResettableId();
  }

  /**
   * Checks for an exact class match in this package only. A STOP status gives Stopping or Not
   * Running. Otherwise a found service gives Running or Scheduled, depending on the global running
   * flag. With no service, a STARTING status gives Starting, and anything else gives Not Running.
   */
  @Override
  public String getRunningState(Context context) {
    boolean serviceRunning = isSDKServiceRunning(context, true, true);
    String status = TNAT_INTERNAL_Preference.getSDKStatus(context);
    if ("STOP".equals(status)) {
      if (serviceRunning) {
        return SDK_STATUS_STOPPING;
      } else {
        return SDK_STATUS_NOT_RUNNING;
      }
    } else if (serviceRunning) {
      if (TNAT_EXTERNAL_Globals.isRunning()) {
        return SDK_STATUS_RUNNING;
      } else {
        return SDK_STATUS_SCHEDULED;
      }
    } else {
      if ("STARTING".equals(TNAT_INTERNAL_Preference.getSDKStatus(context))) {
        return SDK_STATUS_STARTING;
      }

      if (serviceRunning) {
        return SDK_STATUS_UNKNOWN;
      } else {
        return SDK_STATUS_NOT_RUNNING;
      }
    }
  }

  /**
   * When the key equals the last API key that registered successfully and a deployment key is
   * stored, initSDK reuses it and no registration is sent. Otherwise a single registration request
   * is issued.
   */
  private static void commonAPIInitialize(String key, String referrer, Context context) {

    if (!shouldStartSDK(context)) {
      return;
    }

    String lastApiKey = TUConfiguration.getLastUsedAPIKey(context);
    String dk = TUConfiguration.getLastRetrievedDK(context);
    if (lastApiKey != null && lastApiKey.equals(key) && dk != null && !dk.equals("")) {
      initSDK(context, dk);
    } else {

      // A registration is already outstanding, so this call returns without reporting anything.
      if (initAlreadyRequested) {
        return;
      }

      initAlreadyRequested = true; //Prevents repeated deployment key requests

      // An unstable system time aborts the attempt. The flag is cleared first so a later call can
      // try again.
      if (!TUUtilityFunctions.checkSystemTimeStability()) {
        initAlreadyRequested = false;
        TNAT_INTERNAL_Preference.setSDKRunStatus(context, "NOT_STARTED");
        broadcastInitializeComplete(context, false);
        return;
      }

      // The receiver is registered before the request, so the reply cannot arrive unheard. A
      // referrer selects the API-key registration, and no referrer selects the registration-id
      // variant.
      registerDeploymentKeyReceiver(context);
      if (referrer != null) {
        TURegistration.registerDevicesWithAPIKey(context, key, referrer);
      } else {
        TURegistration.registerDevicesWithRegistrationID(context, key);
      }
    }
  }

  /**
   * Uses the given deployment key directly, with no registration step, once shouldStartSDK allows
   * it.
   */
  private static void initializeWithDK(Context context, String dk) {

    if (!shouldStartSDK(context)) {
      return;
    }

    initSDK(context, dk);

  }

  /**
   * The flag is cleared first so later requests are not blocked whatever happens next. A null or
   * empty dk keeps the previously stored key, because fullInitialize always reads the stored
   * value.
   */
  private static void initSDK(Context context, String dk) {
    initAlreadyRequested = false;

    if (!TUUtilityFunctions.checkSystemTimeStability()) {
      TNAT_INTERNAL_Preference.setSDKRunStatus(context, "NOT_STARTED");
      broadcastInitializeComplete(context, false);
      return;
    }

    if (dk != null && !dk.equals("")) {
      TUConfiguration.setLastRetrievedDK(context, dk);
    }
    // Registered before fullInitialize so its completion broadcast is caught.
    registerInitializationReceiver(context);
    TNAT_SDK_Helper.fullInitialize(TUConfiguration.getLastRetrievedDK(context), context, true, false);
  }

  /**
   * Exported because replies come from other apps' processes, and delivered on the main SDK
   * handler. The flag is set only if registration did not throw.
   */
  private static void registerSDKUnregisteredReceiver(Context context) {
    try {
      IntentFilter intenFilter = new IntentFilter(TUSDKCallbacks.getUninitializeAlternateSDKResponseAction());
      // Register the SDKUnregister Receiver.
      TUUtilityFunctions.registerContextRegisteredBroadcastReceiver(context, unInitializeReceiver, intenFilter, TNAT_SDK_HandlerThread.getMainSDKHandler(), Context.RECEIVER_EXPORTED);
      unInitializeIsRegistered = true;
    } catch (Exception e) {
      System.out.println("Unexpected exception during BroadcastReceiver registration.");
    }
  }

  /**
   * Idempotent: a second call while registered does nothing. The shared flag also makes setConfig
   * reject changes.
   */
  public static void registerInitializationReceiver(Context context) {
    if (!TNAT_EXTERNAL_Globals.initializationReceiverIsRegistered) {
      IntentFilter intentFilter = new IntentFilter(T_StaticDefaultValues.getNatInitializationComplete());
      TUBroadcastManager.getInstance(context).registerReceiver(initializationReceiver, intentFilter);
      TNAT_EXTERNAL_Globals.initializationReceiverIsRegistered = true;
    }
  }

  /**
   * Idempotent through dkIsRegistered. commonAPIInitialize calls it before each registration
   * request.
   */
  private static void registerDeploymentKeyReceiver(Context context) {
    if (!dkIsRegistered) {
      IntentFilter intFilter = new IntentFilter(TUSDKCallbacks.getDeploymentKeyReceivedAction());
      TUBroadcastManager.getInstance(context).registerReceiver(dkeyReceived, intFilter);
      dkIsRegistered = true;
    }
  }

  /**
   * Exceptions are ignored and the flag is cleared only after a successful unregister.
   */
  private static void unRegisterDeploymentKeyReceiver(Context context) {
    try {
      if (dkIsRegistered) {
        TUBroadcastManager.getInstance(context).unregisterReceiver(dkeyReceived);
        dkIsRegistered = false;
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * The delay index is the number of retries made so far: 0 waits 2,000 ms and 1 waits 4,000 ms.
   * Callers only get here while that count is below 2. The count is incremented inside the task,
   * just before registration is sent again.
   */
  private static void registrationRetry(final TUInitialization_Object tutInitObject) {
    int previousAttempts = getRetryAttempts(tutInitObject.getContext());

    //This will retry for each sequence in the list
    TNAT_SDK_HandlerThread.postTaskDelayed(new Runnable() {
      @Override
      public void run() {
        try {
          increaseRetryAttemptCount(tutInitObject.getContext());
          if (tutInitObject.getReferrer() != null) {
            TURegistration.registerDevicesWithAPIKey(tutInitObject.getContext(), tutInitObject.getAPIKey(), tutInitObject.getReferrer());
          } else {
            TURegistration.registerDevicesWithRegistrationID(tutInitObject.getContext(), tutInitObject.getAPIKey());
          }
        } catch (Exception e) {
          ConsoleLogger.o(TAG, "SDK registration exception #E6:" + e.getMessage());
        }
      }
    }, retryCountList[previousAttempts]);
  }

  /**
   * Used only below API 26. A failure to start is logged and not reported to callers.
   */
  private static void startSDKService(Context context) {
    try {
      context.startService(new Intent(context.getApplicationContext(), sdkService));
    } catch (Exception exc) {
      ConsoleLogger.d(TAG, "Error Starting AnalyticsSDK service: " + exc.getMessage());
    }
  }

  /**
   * Clears the timeout flag, broadcasts to find other apps that run this SDK, and waits 3,000 ms
   * for replies. If TUOreoUtilities still allows a start, the API-key or deployment-key path runs,
   * with the referrer taken from the current config. Otherwise the slot is released, the status
   * becomes NOT_STARTED and the sister-app receiver is removed.
   */
  private void initDelayOreo(final Context appContext, final String key, final boolean isDeploymentKey) {
    // Set initialization delay flag.
    TUOreoUtilities.setInitTimeoutPassed(false);

    // Send message to other possible running SDKs to respond broadcast. ( Notify timeout to init)
    TUOreoUtilities.sendBroadcastToFind3rdPartyAppWithSDK(appContext);

    // Once the delay has passed, initialize the SDK unless another SDK was found running.
    TNAT_SDK_HandlerThread.postTaskDelayed(new Runnable() {
      @Override
      public void run() {
        try {
          if (TUOreoUtilities.isShouldStartSDK()) {
            if (!isDeploymentKey) {
              try {
                commonAPIInitialize(key, config.getReferrer(), appContext);
              } catch (Exception e) {
                ConsoleLogger.d(TAG, "SDK Intialization failed: #E1: " + e.getMessage());
                TUOreoUtilities.unregSisterAppSDKRunningReceiver(appContext.getApplicationContext());
              }
            } else {
              initializeWithDK(appContext, key);
            }
          } else {
            ConsoleLogger.o(TAG, "SDK start aborted #E2");
            TUConfiguration.setInitializingSDKId(appContext, -1);
            TNAT_INTERNAL_Preference.setSDKRunStatus(appContext, "NOT_STARTED");
            TUOreoUtilities.unregSisterAppSDKRunningReceiver(appContext.getApplicationContext());
          }
          // Marks the delay as over after either branch. If an exception is thrown first, it stays
          // unset.
          TUOreoUtilities.setInitTimeoutPassed(true);
        } catch (Exception ex) {
          //Stop the SDK on error.
          TNAT_INTERNAL_Preference.setSDKRunStatus(appContext, "NOT_STARTED");
          TUConfiguration.setInitializingSDKId(appContext, -1);
          ConsoleLogger.o(TAG, "SDK start aborted #E3");
        }

      }
    }, 3000L);
  }

  /**
   * Runs a partial-name check limited to this package. A running service is accepted only if this
   * SDK was the last one running and the exact variant is not already running; otherwise the slot
   * is released and false is returned. With no service found, the result is true.
   */
  private static boolean shouldStartSDK(Context context) {

    if (isSDKServiceRunning(context, true, false)) {
      if (TUConfiguration.getIdOfLastRunningSDK(context) != TNAT_SDK_SystemConfiguration.getSdkId()) {
        TUConfiguration.setInitializingSDKId(context, -1);
        return false;
      }

      // Need to check if the SDK is a different variant, if the last running SDK same with
      // this SDK, stop this SDK.
      if (checkSDKSameVariant(context)) {
        TUConfiguration.setInitializingSDKId(context, -1);
        return false;
      }
    }
    return true;
  }

  /**
   * Returns true whenever the running-service list cannot be obtained (no manager, an exception,
   * or a null list), so callers treat the service as running.
   */
  private static boolean isMyServiceRunning(Class<?> serviceClass, Context context, boolean checkPackage,
                                            boolean exactClassMatch) {

    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (manager == null) {
      return true;
    }

    List<ActivityManager.RunningServiceInfo> runningServices;
    try {
      runningServices = manager.getRunningServices(Integer.MAX_VALUE);
    } catch (Exception ignored) {
      return true;
    }

    if (runningServices == null) {
      return true;
    }

    // From API 26, an empty list means not running. On older versions, an empty list is treated as
    // running.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
      if (runningServices.isEmpty()) {
        return false;
      }
    } else {
      if (runningServices.isEmpty()) {
        return true; // On older versions an empty list is treated as running.
      }
    }

    for (ActivityManager.RunningServiceInfo service : runningServices) {
      // Exact mode needs both the full class name and the package to be contained. Otherwise the
      // simple name or ALT_SERVICE_NAME is enough, optionally restricted to this package.
      if (exactClassMatch) {
        if (service.service.getClassName().contains(serviceClass.getName()) &&
            service.service.getPackageName().contains(context.getPackageName())) {
          return true;
        }
      } else {
        if (service.service.getClassName().contains(serviceClass.getSimpleName()) ||
            service.service.getClassName().contains(T_StaticDefaultValues.ALT_SERVICE_NAME)) {
          if (checkPackage) {
            if (!service.service.getPackageName().contains(context.getPackageName()))
              continue;
          }

          return true;

        }
      }
    }
    return false;
  }

  /**
   * Below API 26 the running services are scanned. From API 26 a pending job is looked up instead,
   * and exactClassMatch has no effect on that path.
   */
  private static boolean isSDKServiceRunning(Context context, boolean checkPackage, boolean exactClassMatch) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return isMyServiceRunning(sdkService, context, checkPackage, exactClassMatch);
    } else {
      return TUOreoUtilities.isPendingSDKJob(context, checkPackage);
    }
  }

  @Override
  public void initialize(Context context, String key) throws TUException {
    initialize(key, context, AnaSDKService.class);
  }

  /**
   * Throws TUException for a context that is not an Application, a bad service class, a missing or
   * placeholder key, or a service missing from the manifest. The key and manifest errors first
   * broadcast a failure result. sdkService is replaced before the key checks, so it changes even
   * when the key is rejected.
   */
  public void initialize(String key, Context context, Class service)
      throws TUException {

    if (!(context instanceof Application)) {
      throw new TUException("Context passed into SDK is missing or not an application context.");
    }

    String serviceName;
    String packageName;
    if (service == null || !AnaSDKService.class.isAssignableFrom(service)) {
      throw new TUException("The Service passed is NULL or is not extending AnaSDKService.class.");
    }

    // A subclass is accepted only if its simple name is still AnaSDKService.
    if (!service.getSimpleName().equals("AnaSDKService")) {
      throw new TUException(String.format("The service name must be AnaSDKService but instead it is %s.", service.getSimpleName()));
    }

    sdkService = service; //Assigns the correct service for initialization

    if (key == null) {
      broadcastInitializeComplete(context, false);
      throw new TUException("Missing API key. Please initialize with a valid API key.");
    }

    // The placeholder key is rejected whatever its letter case.
    if (key.equalsIgnoreCase("Your TUT API Key")) {
      broadcastInitializeComplete(context, false);
      throw new TUException("Your TUT API Key is an invalid API key. Please initialize with a valid API key.");
    }

    if (!TUUtilityFunctions.isServiceAvailable(context, sdkService)) {
      broadcastInitializeComplete(context, false);
      serviceName = sdkService.getSimpleName();
      packageName = sdkService.getName();
      throw new TUException(String.format(Locale.ENGLISH, "Missing %s declaration. Please add the '%s' to your app manifest.", serviceName, packageName));
    }

    // check the required permissions
    final List<String> allRequiredPermissions = java.util.Arrays.asList(TNAT_SDK_SystemConfiguration.getAllRequiredPermissions());
    // The result of the permission check is not acted on here.
    TUUtilityFunctions.checkMandatoryPermissions(context, allRequiredPermissions);

    // An incompatible environment reports failure but throws nothing.
    if (!TUConfiguration.isEnvironmentCompatibleWithSDK()) {
      broadcastInitializeComplete(context, false);
      return;
    }

    // The key is stored on a new thread, which then queues the actual start on the SDK handler.
    new Thread(new StoreAndStartDataCollectionIfEnabled(context, key, config.getReferrer())).start();
  }

  /**
   * Signals only that the key has been stored; unlike the static overload, it carries no result
   * extra.
   */
  private void broadcastInitializeComplete(Context context) {
    Intent intent = new Intent(INITIALIZATION_INTERNAL_COMPLETE_ACTION);
    TUBroadcastManager localBroadcastManager = TUBroadcastManager.getInstance(context, context.getMainLooper());
    if (localBroadcastManager != null) {
      localBroadcastManager.sendBroadcast(intent);
    }
  }

  /**
   * Refreshes the data-collection flag from storage, stores the key and referrer, and announces
   * that step. It queues the start only when collection is enabled; otherwise the stored key waits
   * for startDataCollection.
   */
  public class StoreAndStartDataCollectionIfEnabled implements Runnable {

    private Context appContext;
    private String sdkApiKey;
    private String sdkReferrer;

    public StoreAndStartDataCollectionIfEnabled(Context context, String key, String referrer) {
      this.appContext = context;
      this.sdkApiKey = key;
      this.sdkReferrer = referrer;
    }

    @Override
    public void run() {
      TNAT_INTERNAL_Globals.setIsDataCollectionEnabled(TUConfiguration.getDataCollectionEnabled(appContext));

      TUConfiguration.setSDKApiKey(appContext, sdkApiKey);
      TUConfiguration.setSDKReferrer(appContext, sdkReferrer);

      broadcastInitializeComplete(appContext);

      if (TNAT_INTERNAL_Globals.getIsDataCollectionEnabled()) {
        TNAT_SDK_HandlerThread.postTaskAtFrontOfQueue(new InitializeAndStartDataCollection(appContext));
      }

    }

  }

  /**
   * Accepts 1 to 36 characters. Null, empty or longer values, or an incompatible environment, are
   * ignored silently. The value is stored on a background thread with the SDK's uncaught-exception
   * handler.
   */
  @Override
  public void setStringParameter(final String stringParam, final Context context) {
    if (!TUConfiguration.isEnvironmentCompatibleWithSDK() || stringParam == null || stringParam.length() == 0 || stringParam.length() > 36) {
      return;
    }
    try {
      Thread updateStringParameter = new Thread(new Runnable() {
        @Override
        public void run() {
          TUDeviceInfo.setStringParameter(context, TUDeviceInfo.getStringParamPrefKey(), stringParam);
        }
      });

      updateStringParameter.setUncaughtExceptionHandler(TNAT_SDK_UncaughtExceptionHandler.getInstance());
      updateStringParameter.start();
    } catch (Exception | Error e) {
      /* Nothing to be handled*/
    }
  }

  /**
   * Reloads the stored setting into the globals on every call before returning it.
   */
  @Override
  public Boolean isDataCollectionEnabled(Context appContext) {
    TNAT_INTERNAL_Globals.setIsDataCollectionEnabled(TUConfiguration.getDataCollectionEnabled(appContext));
    return TNAT_INTERNAL_Globals.getIsDataCollectionEnabled();
  }

  /**
   * Queued at the front so it runs ahead of other pending SDK tasks.
   */
  @Override
  public void startDataCollection(final Context applicationContext) {
    InitializeAndStartDataCollection initializeAndStartDataCollectionRunnable = new InitializeAndStartDataCollection(applicationContext);

    TNAT_SDK_HandlerThread.postTaskAtFrontOfQueue(initializeAndStartDataCollectionRunnable);
  }

  /**
   * Persists collection as disabled, which the delayed tasks in checkSDKPriority also check. It
   * then stops the service if it is running in this package, and runs fullStop only when a global
   * context exists. initAlreadyRequested is cleared at once on the calling thread, before the task
   * runs.
   */
  @Override
  public void stopDataCollection(final Context applicationContext) {
    TNAT_SDK_HandlerThread.postTask(new Runnable() {
      @Override
      public void run() {
        try {
          //Disable the stored data collection setting as well
          TUConfiguration.setDataCollectionEnabled(applicationContext, false);

          if (isSDKServiceRunning(applicationContext, true, true)) {
            TUUtilityFunctions.turnOffService(applicationContext, false);
            if (TNAT_INTERNAL_Globals.getContext() != null) {
              TNAT_SDK_Helper.fullStop(true, true);
            }
          }

        } catch (Exception e) {
          /* Nothing to be handled*/
        }
      }
    });
    initAlreadyRequested = false;
  }

  /**
   * Must be called before any initialization or key receiver is registered; after that it throws.
   */
  @Override
  public void setConfig(SDKConfig config) throws TUException {
    if (config == null) {
      throw new TUException("SDKConfig is null. Please add valid SDKConfig.");
    }

    if (TNAT_EXTERNAL_Globals.initializationReceiverIsRegistered || dkIsRegistered) {
      throw new TUException("SDK has already been initialized. Please set the configuration before calling initialize methods.");
    }

    this.config = config;
  }

  /**
   * Validates like initialize but takes a deployment key. An incompatible environment returns
   * without broadcasting a result. The start is queued with no referrer and the deployment-key
   * flag set.
   */
  public void initializeWithDeploymentKey(String dk, Application application)
      throws TUException {
    // Deployment key initialization always uses the default service.
    sdkService = AnaSDKService.class;

    TUException exception = null;

    if (application == null) {
      throw new TUException("Missing application reference. Please initialize with application reference.");
    }

    if (dk == null) {
      broadcastInitializeComplete(application.getApplicationContext(), false);
      throw new TUException("Missing API key. Please initialize with a valid API key.");
    }

    if (dk.equalsIgnoreCase("Your TUT Deployment Key")) {
      broadcastInitializeComplete(application.getApplicationContext(), false);
      throw new TUException("Your TUT API Key is an invalid API key. Please initialize with a valid API key.");
    }

    if (!TUUtilityFunctions.isServiceAvailable(application.getApplicationContext(),
        sdkService)) {
      broadcastInitializeComplete(application.getApplicationContext(), false);
      String serviceName = sdkService.getSimpleName();
      String packageName = sdkService.getName();
      exception = new TUException(
          String.format(Locale.ENGLISH, "Missing %s declaration. Please add the '%s' to your app manifest.",
              serviceName, packageName));
      throw exception;
    }

    // check the required permissions
    final List<String> allRequiredPermissions = java.util.Arrays.asList(TNAT_SDK_SystemConfiguration.getAllRequiredPermissions());
    TUUtilityFunctions.checkMandatoryPermissions(application.getApplicationContext(), allRequiredPermissions);

    if (!TUConfiguration.isEnvironmentCompatibleWithSDK()) {
      return;
    }

    InitWithAPIorDKRunnable initWithDKRunnable = new InitWithAPIorDKRunnable(application.getApplicationContext(), null, dk, true);
    TNAT_SDK_HandlerThread.postTaskAtFrontOfQueue(initWithDKRunnable);
  }

  /**
   * Persists collection as enabled before reading the key. If no key was ever stored, only that
   * setting changes and nothing starts.
   */
  public class InitializeAndStartDataCollection implements Runnable {

    Context applicationContext;

    public InitializeAndStartDataCollection(Context applicationContext) {
      this.applicationContext = applicationContext;
    }

    @Override
    public void run() {
      TUConfiguration.setDataCollectionEnabled(applicationContext, true);
      String key = TUConfiguration.getSDKApiKey(applicationContext);
      String referrer = TUConfiguration.getSDKReferrer(applicationContext);

      if (key == null) {
        return;
      }

      try {
        InitWithAPIorDKRunnable initWithDKRunnable = new InitWithAPIorDKRunnable(applicationContext, referrer, key, false);
        TNAT_SDK_HandlerThread.postTaskAtFrontOfQueue(initWithDKRunnable);
      } catch (Exception e) {
        /* Nothing to be handled*/
      }
    }

  }

  /**
   * Runs the priority check and begins the real initialization on the SDK handler thread. Up to
   * API 25 it starts immediately; on newer versions it waits through initDelayOreo.
   */
  public class InitWithAPIorDKRunnable implements Runnable {
    String key, referrer;
    Context appContext;
    boolean isDeploymentKey;

    public InitWithAPIorDKRunnable(Context appContext, String referrer, String key, boolean isDeploymentKey) {
      this.appContext = appContext;
      this.referrer = referrer;
      this.key = key;
      this.isDeploymentKey = isDeploymentKey;
    }

    @Override
    public void run() {
      try {
        // A registration is already outstanding, so this request is dropped.
        if (initAlreadyRequested) {
          return;
        }

        // False covers both a blocked start and a deferred handoff; the handoff paths start this
        // SDK later themselves.
        if (!checkSDKPriority(appContext, key, referrer, isDeploymentKey, true)) { //Should confirm the correct sdk to start
          return;
        }
        TNAT_INTERNAL_Preference.setSDKRunStatus(appContext, "STARTING");

        // On newer versions initialization is delayed until other running SDKs had a chance to respond.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
          if (isDeploymentKey) {
            initializeWithDK(appContext, key);
          } else {
            commonAPIInitialize(key, referrer, appContext);
          }
        } else {
          // Register SDk initialization broadcast receiver in running process.
          TUOreoUtilities.registerSisterAppSDKRunningReceiver(appContext);
          // The sister-app receiver is registered before the 3,000 ms wait, so replies from other
          // apps during the wait are caught.
          initDelayOreo(appContext, key, isDeploymentKey);
        }
      } catch (Exception exception) {
        /* Nothing to be handled*/
      }
    }
  }

  /**
   * Queued at the front. Withdrawing consent also removes the stored string parameter.
   */
  @Override
  public void userConsent(final Context context, final boolean isConsent) {
    TNAT_SDK_HandlerThread.postTaskAtFrontOfQueue(new Runnable() {
      @Override
      public void run() {
        try {
          TNAT_SDK_AutomationConfiguration.setDataCollectionAllowed(context, isConsent);
          if (!isConsent) {
            TUDeviceInfo.removeStringParameter(context, TUDeviceInfo.getStringParamPrefKey());
          }
        } catch (Exception ignored) {
        }
      }
    });
  }

  /**
   * Throws a RuntimeException stating which argument is null. Registers on a TUBroadcastManager
   * bound to the application's main looper, and returns false when no manager is available.
   */
  @Override
  public boolean registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
    if ((context == null) || (receiver == null) || (intentFilter == null)) {
      throw new RuntimeException("All arguments must be initialized:"
          + " Context is null:=" + (context == null)
          + " BroadcastReceiver is null:=" + (receiver == null)
          + " IntentFilter is null:=" + (intentFilter == null));
    }

    TUBroadcastManager localBroadcastManager = TUBroadcastManager.getInstance(context, context.getApplicationContext().getMainLooper());
    if (localBroadcastManager != null) {
      localBroadcastManager.registerReceiver(receiver, intentFilter);
      return true;
    }
    return false;
  }


  /**
   * Mirrors registerReceiver: the same null checks, the same manager lookup, and false when no
   * manager is returned.
   */
  @Override
  public boolean unRegisterReceiver(Context context, BroadcastReceiver receiver) {
    if ((context == null) || (receiver == null)) {
      throw new RuntimeException("All arguments must be initialized:"
          + " Context is null:=" + (context == null)
          + " BroadcastReceiver is null:=" + (receiver == null));
    }

    TUBroadcastManager localBroadcastManager = TUBroadcastManager.getInstance(context, context.getApplicationContext().getMainLooper());
    if (localBroadcastManager != null) {
      localBroadcastManager.unregisterReceiver(receiver);
      return true;
    }
    return false;
  }

}
