/*
 * Keeps one lazily built instance that, on API level 34 and above, registers a ConnectivityManager
 * callback for cellular networks with internet capability. When such a network becomes available
 * or is lost, or its capabilities change with CellInfo transport info, and the SDK reports it is
 * in the background, it calls TNAT_SDK_Helper.handleNotSameConnection. releaseNetworkCallback
 * unregisters the callback and drops the instance, so the next initialize call builds a new one.
 */
package com.raltatia.sdk.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.telephony.CellInfo;

public class TUCellConnectivityManagerCompat34 {

    private static final String TAG = "TUCellIConnectivityManagerCompat34";
    private static TUCellConnectivityManagerCompat34 instance = null; // static part of class so the instance is singleton

    // connectivity manager the network callback is registered with
    private ConnectivityManager connectivityManager = null;
    // used to monitor for available cell connections
    private ConnectivityManager.NetworkCallback networkCallback = null;
    // flag to keep track of network callback already registered
    private boolean networkCallbackRegistered = false;

    private TUCellConnectivityManagerCompat34() {

    }

    /**
     * SDK_INT above 33 means API level 34 or later; on older levels callbacks do nothing.
     */
    private static void checkConnectivity(Context context) {
        if (Build.VERSION.SDK_INT > 33) {
            // Connection handling runs only while in the background.
            boolean isBackground = TNAT_SDK_BackgroundCheck.isBackground();

            if (isBackground){
                TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG, "NETWORK CALLBACK RECEIVED - HANDLE CONNECTION", null);
                TNAT_SDK_Helper.handleNotSameConnection();
            }
        }
    }

    /**
     * Creates the singleton if needed and, on API level 34 and above, registers a callback
     * for cellular networks with internet capability.
     * @return the TUCellConnectivityManagerCompat34 instance
     */
    public static TUCellConnectivityManagerCompat34 initializeAndRegisterNetworkCallback(Context context) {
        TUCellConnectivityManagerCompat34 returnedInstance = null;
        if (instance == null) {
            instance = new TUCellConnectivityManagerCompat34();
        }
        // may not have gotten valid context if null
        if (context == null) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "null Context passed to getInstance", null);
            // A null context returns the instance without registering anything.
            returnedInstance = instance;
        } else {
            try {
                // Below API level 34 the instance is returned without a callback.
                if (Build.VERSION.SDK_INT > 33){
                    if (instance.networkCallback == null) {
                        // The callback captures the context of the call that created it; later
                        // calls reuse this callback and its context.
                        instance.networkCallback = new ConnectivityManager.NetworkCallback(ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO) {
                            @Override
                            public void onAvailable(Network network) {
                                super.onAvailable(network);
                                TUCellConnectivityManagerCompat34.checkConnectivity(context);
                            }

                            @Override
                            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                                // Only capability changes whose transport info is CellInfo trigger
                                // a check.
                                if (networkCapabilities.getTransportInfo() instanceof CellInfo) {
                                    TUCellConnectivityManagerCompat34.checkConnectivity(context);
                                }
                            }

                            @Override
                            public void onLost(Network network) {
                                super.onLost(network);
                                TUCellConnectivityManagerCompat34.checkConnectivity(context);
                            }
                        };
                    }

                    if (instance.connectivityManager == null) {
                        // Fetched once through the compat helper and kept for unregistering in
                        // releaseNetworkCallback.
                        instance.connectivityManager = (ConnectivityManager) compat.ConnectivityServiceCompat.getConnectivityService(context);
                    }

                    if (!instance.networkCallbackRegistered){
                        NetworkRequest request = new NetworkRequest.Builder()
                                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                .build();
                        instance.connectivityManager.registerNetworkCallback(request, instance.networkCallback);
                        // Set only after registration succeeds; if it throws, the flag stays false
                        // and the next call tries again.
                        instance.networkCallbackRegistered = true;
                    }
                }

            } catch (Exception ex) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Exception in TUCellInfoManager.getInstance() "
                        + ex.getMessage(), ex);
            } finally {
                // Runs on success and on failure, so a non-null context always gets the instance
                // back.
                returnedInstance = instance;
            }
        }
        return returnedInstance;
    }

    /**
     * Unregisters the network callback, if any, and releases the singleton.
     */
    @SuppressLint("NewApi")
    public static void releaseNetworkCallback() {
        if(instance == null){
            return;
        }

        // Without a connectivity manager nothing was registered, so the instance is just dropped.
        if(instance.connectivityManager == null){
            instance = null;
            return;
        }

        // Unregisters only a callback this instance registered.
        if (instance.networkCallbackRegistered) {
            instance.connectivityManager.unregisterNetworkCallback(instance.networkCallback);
        }

        // Fields are cleared before the instance is dropped.
        instance.connectivityManager = null;
        instance.networkCallback = null;
        instance.networkCallbackRegistered = false;

        instance = null;
    }



}
