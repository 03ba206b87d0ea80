package com.raltatia.sdk.framework;

import android.content.Context;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * This class retrieves information for telephony state: signal strength, service state and display info
 */
abstract class TUTelephonyManager {
    protected final Context context;
    protected TelephonyManager telephonyManager = null;
    /**
     * Stays INVALID_SUBSCRIPTION_ID until updateSubscriptionId changes it; on API 24+ this makes
     * getTelephonyManager use the default manager rather than a per-subscription one.
     */
    protected int subId = SubscriptionManager.INVALID_SUBSCRIPTION_ID;

    protected static final String TAG = "TUTelephonyManager";

    public TUTelephonyManager() {
        // The context is read once at construction, so the globals must already hold a context
        // before getInstance is first called.
        context = TNAT_INTERNAL_Globals.getContext();
    }

    protected static final boolean API_N_PLUS = Build.VERSION.SDK_INT >= 24;

    protected static final boolean API_P_PLUS = Build.VERSION.SDK_INT >= 28;

    protected static final boolean API_S_PLUS = Build.VERSION.SDK_INT >= 31;

    private static TUTelephonyManager instance = null;

    /**
     * Lazily creates a single instance whose subclass is chosen from the running SDK level,
     * checking the newest level first so each device gets the most specific implementation. Not
     * synchronized, so concurrent first calls may each construct one.
     */
    public static TUTelephonyManager getInstance() {
        if (instance == null) {
            if (API_S_PLUS) instance = new TUTelephonyManagerCompat31();
            else if (API_P_PLUS) instance = new TUTelephonyManagerCompat28();
            else if (API_N_PLUS) instance = new TUTelephonyManagerCompat24();
            else instance = new TUTelephonyManagerCompat17();
        }
        return instance;
    }

    // returns the TelephonyManager instance
    public abstract TelephonyManager getTelephonyManager() throws TUTelephonyManagerException;

    // resets the telephony manager and the cached telephony state
    public abstract void resetServiceState();

    // create the TU_PhoneStateListener and register for telephony updates
    public abstract void startListeners();

    // this will stop listening for telephony updates
    public abstract void stopListeners();

    // will stop and start listening with appropriate events based on app state
    public abstract void updateListenersOnAppState();

    /**
     * Returns true only when the stored id actually changed; an equal id is a no-op returning
     * false.
     */
    public abstract boolean updateSubscriptionId(int subId);

    // -- getters --

    /*
     * returns the last signal strength only if it was updated at or after timeStamp
     */
    public abstract SignalStrength getSignalStrength(long timeStamp);

    /*
     * this is part of DisplayInfo that updates for 5G information
     */
    public abstract TUEnums.DisplayedNetwork getDisplayNetworkType();

    /*
     * information about the actual network technology (UNKNOWN if no status)
     */
    public abstract TUConnectionTechnology getActualNetworkType();

    /*
     * NR state derived from DisplayedNetwork, CONNECTED when actualNetworkType is LTE and the displayed network is NR_NSA
     */
    public abstract TUEnums.NR_STATE getNrState();

    public abstract int getCallState();

    public abstract ServiceState getServiceState();

    public abstract TUServiceStateData getServiceStateData();

}
