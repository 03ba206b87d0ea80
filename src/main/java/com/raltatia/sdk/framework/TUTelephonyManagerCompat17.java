/*
 * Supplies telephony state by registering a PhoneStateListener subclass that caches the latest
 * signal strength, service state and display info, and the getters read that cache. While no
 * listener exists, the getters return defaults instead. startListeners creates the listener if
 * needed and registers it with an event mask built from the subscription id, SDK level, multi-SIM
 * setting and phone permission. stopListeners unregisters the listener and drops it, so its cached
 * values are lost. The TelephonyManager is fetched lazily into the shared base field. The listener
 * callbacks also pass connection-change and secondary-cell triggers to the SDK helper.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import com.raltatia.sdk.framework.TUEnums.DisplayedNetwork;
import com.raltatia.sdk.framework.TUEnums.NR_STATE;

import java.lang.reflect.Field;

class TUTelephonyManagerCompat17 extends TUTelephonyManager {

    /**
     * Null before startListeners and after a successful stopListeners. Every getter checks it and
     * falls back to a default, so it also serves as the "listening" flag.
     */
    private TU_PhoneStateListener phoneStateListener = null;

    // default constructor
    public TUTelephonyManagerCompat17() {
        super();
    }

    // ------------------ Getters ------------------

    @Override
    public SignalStrength getSignalStrength(long timeStamp) {
    	if (phoneStateListener == null) {
    		return null;
    	}
    	
        // A stale reading yields null rather than an old value. For example, asking with timeStamp
        // 5000 when the last update came at 4000 returns null.
        return phoneStateListener.getCellularSignalStrength(timeStamp);
    }

    @Override
    public DisplayedNetwork getDisplayNetworkType() {
        if (phoneStateListener == null) {
            return DisplayedNetwork.UNKNOWN;
        }
        
        return phoneStateListener.displayNetworkType;
    }

    @Override
    public TUConnectionTechnology getActualNetworkType() {
        if (phoneStateListener == null) {
            return TUConnectionTechnology.UNKNOWN;
        }

        return phoneStateListener.actualNetworkType;
    }

    @Override
    public NR_STATE getNrState() {
        if (phoneStateListener == null) {
            // NOT_PERFORMED marks "not listening", as distinct from the UNKNOWN that the listener
            // sets once display info arrives.
            return NR_STATE.NOT_PERFORMED;
        }

        return phoneStateListener.nrState;
    }

    @Override
    public int getCallState() {
        try {
            return getTelephonyManager().getCallState();
        } catch (TUTelephonyManagerException e1) {
            // When the manager can't be obtained, callers get the default error code instead of a
            // call state.
            return T_StaticDefaultValues.getDefaultErrorCode();
        }
    }

    @Override
    public ServiceState getServiceState() {
        if (phoneStateListener == null) {
            return null;
        }
        return phoneStateListener.serviceState;
    }

    @Override
    public TUServiceStateData getServiceStateData() {
        // Each part is read through the getters, so without a listener this yields null,
        // NOT_PERFORMED, UNKNOWN and UNKNOWN instead of failing.
        ServiceState service = getServiceState();
        NR_STATE nrStatus = getNrState();
        DisplayedNetwork displayedNetwork = getDisplayNetworkType();
        TUConnectionTechnology connectionTech = getActualNetworkType();
        return new TUServiceStateData(service, nrStatus, displayedNetwork, connectionTech);
    }

    // ----------- TelephonyManager ------------

    @Override
    public TelephonyManager getTelephonyManager() throws TUTelephonyManagerException {
        // Created once and cached. resetServiceState clears it so that the next call looks up the
        // system service again.
        if (telephonyManager == null) {
            try {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            } catch (Exception e) {
                TULog.utilitiesLog(TUBaseLogCode.ERROR.high,
                        TAG,
                        "Exception while getting telephony service: " + e.getMessage(),
                        e);
                // The class name is matched as text, so any exception whose class name contains
                // DeadSystemException gets the specific message. Both paths wrap the error in
                // TUTelephonyManagerException.
                if (e.getClass().toString().contains("DeadSystemException")) {
                    throw new TUTelephonyManagerException("DeadSystemException was thrown by TUTelephonyManager.");
                }
                throw new TUTelephonyManagerException("An Exception was thrown by TUTelephonyManager. Exception: " + e.getMessage());
            }
        }
        return telephonyManager;
    }

    @Override
    public void resetServiceState() {
        telephonyManager = null;
        // The listener is null before startListeners or after a successful stopListeners, so it
        // is only reset when present.
        if (phoneStateListener != null) {
            phoneStateListener.resetServiceState();
        }
    }

    // ----------- PhoneStateListener ------------

    @Override
    public void startListeners() {
        try {
            // An existing listener is reused, so calling startListeners twice re-registers the
            // same object with a fresh event mask rather than adding a second listener.
            if (phoneStateListener == null) {
                phoneStateListener = new TU_PhoneStateListener();
            }

            // The mask is recomputed on every start, so permission or SIM changes take effect once
            // the listener is restarted.
            int listenTelephonyEvents = TUUtilityFunctions.getPhoneStateListenerEvents(subId, Build.VERSION.SDK_INT,
                    TUConfiguration.isMultiSimActive(context),
                    TUUtilityFunctions.checkPhonePermissionAvailability(context));

            getTelephonyManager().listen(phoneStateListener, listenTelephonyEvents);

        } catch (SecurityException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high,
                    TAG,
                    "Start PhoneStateListener failed due to permission: " + e.getMessage(),
                    e);

        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high,
                    TAG,
                    "Start PhoneStateListener failed: " + e.getMessage(),
                    e);
            stopListeners();
        }
    }

    @Override
    public void stopListeners() {
        if (phoneStateListener == null) {
            return;
        }
        try {
            // LISTEN_NONE unregisters the listener. The field is cleared only after that succeeds,
            // so a failed unregister leaves the listener in place for a later retry.
            getTelephonyManager().listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high,
                    TAG,
                    "Stop PhoneStateListener failed: " + e.getMessage(),
                    e);
        }
    }

    @Override
    public void updateListenersOnAppState() {
        // Re-register listeners when necessary
        boolean shouldUpdateListeners = TUUtilityFunctions.isPhoneStateCellLocationRegistered !=
                TUUtilityFunctions.checkAdvancedLocationPermissionAvailability(context, true)
                ;

        if (shouldUpdateListeners) {
            stopListeners();
            startListeners();
        }
    }

    /*
     * updates the subscription id field of the PhoneStateListener through reflection
     */
    @Override
    public boolean updateSubscriptionId(int subscriptionId) {
        // With no listener, the new id is not stored and false is returned. Once the id differs,
        // subId is updated and true is returned even if the reflective write fails, since that
        // failure is only logged.
        if (phoneStateListener != null && subId != subscriptionId) {
            try {
                // Writes the new id into the registered listener's mSubId field through reflection
                // instead of creating and registering a new listener.
                Field mSubId = PhoneStateListener.class.getDeclaredField("mSubId");
                mSubId.setAccessible(true); // in case is private field
                mSubId.set(phoneStateListener, subscriptionId);
            } catch (Exception ex) {
                TULog.utilitiesLog(TUBaseLogCode.ERROR.high,
                        TAG,
                        "Setting mSubId in PhoneStateListener failed",
                        ex);
            }
            subId = subscriptionId;
            return true;
        }
        return false;
    }

    public static class TU_PhoneStateListener extends PhoneStateListener {
        private static final String TAG = "TU_PhoneStateListener";
        private final Context context = TNAT_INTERNAL_Globals.getContext();
        /**
         * Suppresses the first cell-location callback. In onServiceStateChanged it also holds back
         * connection-change handling until it is cleared.
         */
        private boolean isFromStart = true;
        private SignalStrength signal;
        private long signalTimestamp;
        private ServiceState serviceState;
        private DisplayedNetwork displayNetworkType;
        private TUConnectionTechnology actualNetworkType;
        private NR_STATE nrState;

        /**
         * These starting values match the ones resetServiceState restores.
         */
        private TU_PhoneStateListener() {
            signal = null;
            signalTimestamp = 0;
            serviceState = null;
            displayNetworkType = DisplayedNetwork.UNKNOWN;
            actualNetworkType = TUConnectionTechnology.UNKNOWN;
            nrState = NR_STATE.NOT_PERFORMED;
        }

        @Override
        public void onCellLocationChanged(CellLocation location) {
            // The first cell-location callback after creation is skipped and clears isFromStart.
            // Later callbacks call handleNotSameConnection unless the connectivity state is Wi-Fi.
            if (isFromStart) {
                isFromStart = false;
                return;
            }
            if (TUUtilityFunctions.isWifiConnectionType(TUConnectionInformation.getConnectivityState(context))) {
                return;
            }
            TNAT_SDK_Helper.handleNotSameConnection();
        }

        @Override
        public void onDisplayInfoChanged(TelephonyDisplayInfo info) {
            displayNetworkType = DisplayedNetwork.getType(info.getOverrideNetworkType());
            actualNetworkType = TUConnectionTechnology.fromMobileTechnology(info.getNetworkType());
            nrState = TUEnums.NR_STATE.UNKNOWN;
            // NR is CONNECTED only for LTE combined with an NR_NSA override; any other pair, such
            // as an NR network type with no override, gives UNKNOWN.
            if (actualNetworkType == TUConnectionTechnology.LTE && displayNetworkType == DisplayedNetwork.NR_NSA) {
                nrState = NR_STATE.CONNECTED;
            }

            // Fires only when the last known connection is mobile. The service state passed in is
            // whatever onServiceStateChanged last cached, which may be null. The true flag marks
            // the call as coming from display info.
            if (TUUtilityFunctions.isMobileConnectionType(TNAT_INTERNAL_Globals.getLastConnType())) {
                TUServiceStateData serviceState = new TUServiceStateData(this.serviceState, nrState, displayNetworkType, actualNetworkType);
                TNAT_SDK_Helper.checkAndInsertSecondaryCellChangeTrigger(serviceState, true, TNAT_INTERNAL_Globals.getLastKnownConnectionId());
            }
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            this.serviceState = serviceState;
            // On Android Q and later, NR status is derived from the service state itself. Display
            // fields are passed as NOT_PERFORMED and UNKNOWN because this callback doesn't have
            // them, and false marks the service-state source.
            if (TUUtilityFunctions.isMobileConnectionType(TNAT_INTERNAL_Globals.getLastConnType()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                NR_STATE nrState = TUServiceState.findNrStatus(serviceState, NR_STATE.NOT_PERFORMED, true);
                TUServiceStateData serviceData = new TUServiceStateData(serviceState, nrState, DisplayedNetwork.NOT_PERFORMED, TUConnectionTechnology.UNKNOWN);
                TNAT_SDK_Helper.checkAndInsertSecondaryCellChangeTrigger(serviceData, false, TNAT_INTERNAL_Globals.getLastKnownConnectionId());
            }

            TUConnectivityState connType = TUConnectionInformation.getConnectivityState(context);
            // Once started, a connectivity type that differs from the last known one calls
            // handleNotSameConnection unless the new type is Wi-Fi. While isFromStart is still
            // set, this callback clears it only when cell location isn't registered; otherwise the
            // first cell-location callback clears it.
            if (!isFromStart && connType != TNAT_INTERNAL_Globals.getLastConnType()) {
                if (TUUtilityFunctions.isWifiConnectionType(connType)) {
                    return;
                }
                TNAT_SDK_Helper.handleNotSameConnection();
            } else if (isFromStart) {
                if (!TUUtilityFunctions.isPhoneStateCellLocationRegistered) {
                    isFromStart = false;
                }
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // Wall-clock milliseconds at receipt, compared with the caller's timeStamp in
            // getCellularSignalStrength.
            signalTimestamp = System.currentTimeMillis();
            signal = signalStrength;
        }

        private SignalStrength getCellularSignalStrength(long timeStamp) {
            // Equal timestamps count as fresh.
            if (timeStamp > signalTimestamp) {
                // if timeStamp is after the last update we return null
                return null;
            }
            return signal;
        }

        public void resetServiceState() {
            // Restores the constructor's values. isFromStart and the registration are left
            // unchanged.
            signal = null;
            signalTimestamp = 0;
            serviceState = null;
            displayNetworkType = DisplayedNetwork.UNKNOWN;
            actualNetworkType = TUConnectionTechnology.UNKNOWN;
            nrState = NR_STATE.NOT_PERFORMED;
        }
    }
}
