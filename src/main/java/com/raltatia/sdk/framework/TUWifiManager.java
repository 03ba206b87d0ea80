/*
 * Wraps the system Wi-Fi service behind a shared instance that getInstance creates and refreshes
 * from a Context. On API 31 and up, getInstance also registers a single network callback for Wi-Fi
 * networks with internet capability; the callback caches the latest WifiInfo and its Network and
 * calls checkConnectivity on every change. getConnectionInfo returns either the live WifiManager
 * answer or that cached info, depending on API level and device support. Each wrapped WifiManager
 * call turns failures into TUWifiManagerException and drops the WifiManager after any failure
 * other than a NullPointerException. releaseNetworkCallback unregisters the callback and discards
 * the instance, so the next getInstance starts afresh.
 */
package com.raltatia.sdk.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.TransportInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.raltatia.sdk.framework.TUEnums.WIFI_BAND_SUPPORT;

import java.util.List;

import kotlin.collections.a_2;

class TUWifiManager {
    private static final String TAG = "TUWifiManager";
    /**
     * Created lazily by getInstance and set back to null by releaseNetworkCallback; the network
     * callback reads and writes this shared instance.
     */
    private static TUWifiManager instance;
    private ConnectivityManager connectivityManager = null;
    /**
     * Written only by the network callback, which exists only on API 31 and up, so on older
     * devices it stays null.
     */
    private WifiInfo currentWifiInfo = null;
    private Network currentWifiNetwork = null;
    /**
     * Hash code of the last Context given to getInstance; a different hash makes getInstance fetch
     * the WifiManager again.
     */
    private int lastContext = 0;
    private ConnectivityManager.NetworkCallback networkCallback = null;
    /**
     * Guards against registering the same callback twice; reset only by releaseNetworkCallback.
     */
    private boolean networkCallbackRegistered = false;
    private WifiManager wifiManager;

    /**
     * Used only by getInstance; it leaves every field at its default until getInstance fills them.
     */
    private TUWifiManager() {
    }

    /**
     * Allowed only when running under JUnit; otherwise it throws UnsupportedOperationException,
     * and a null context under JUnit throws IllegalArgumentException.
     */
    public TUWifiManager(Context context) {
        if (TNAT_INTERNAL_Globals.isJUnitTest()) {
            if (context != null) {
                this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                return;
            }
            throw new IllegalArgumentException();
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the shared instance and lazily sets up its WifiManager, ConnectivityManager and
     * network callback; any exception during setup is logged, and the instance is still returned,
     * possibly only partly set up.
     */
    @SuppressLint({"WifiManagerPotentialLeak"})
    public static TUWifiManager getInstance(Context context) {
        if (instance == null) {
            instance = new TUWifiManager();
        }
        // With a null Context nothing is fetched or registered, so the instance may come back with
        // no WifiManager.
        if (context == null) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "null " + "Context passed to getInstance", null);
            return instance;
        }
        try {
            TUWifiManager manager = instance;
            if (manager.wifiManager == null || manager.lastContext != context.hashCode()) {
                instance.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            }
            instance.lastContext = context.hashCode();
            if (Build.VERSION.SDK_INT >= 31) {
                TUWifiManager callbackOwner = instance;
                // The callback object is created only once and reused, including on later calls
                // that still have to register it.
                if (callbackOwner.networkCallback == null) {
                    // FLAG_INCLUDE_LOCATION_INFO is passed to the callback constructor so that
                    // onCapabilitiesChanged can receive transport info.
                    callbackOwner.networkCallback = new ConnectivityManager.NetworkCallback(ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO) {
                        @Override
                        public void onAvailable(Network network) {
                            super.onAvailable(network);
                            TUWifiManager.checkConnectivity();
                        }

                        @Override
                        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                            TransportInfo wifiInfo = networkCapabilities.getTransportInfo();
                            try {
                                // Transport info that is not a WifiInfo is ignored, leaving the
                                // cached info unchanged.
                                if (wifiInfo instanceof WifiInfo) {
                                    // Writes through the static instance field rather than the
                                    // captured owner, unlike onLost.
                                    TUWifiManager.instance.currentWifiInfo = (WifiInfo) wifiInfo;
                                    TUWifiManager.instance.currentWifiNetwork = network;
                                    TUWifiManager.checkConnectivity();
                                }
                            } catch (Exception e) {
                                TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TUWifiManager.TAG, "Unable to retrieve transportInfo", e);
                            }
                        }

                        @Override
                        public void onLost(Network network) {
                            super.onLost(network);
                            // Only the loss of the network whose info is cached clears it.
                            if (network.equals(callbackOwner.currentWifiNetwork)) {
                                callbackOwner.currentWifiInfo = null;
                                callbackOwner.currentWifiNetwork = null;
                            }
                            TUWifiManager.checkConnectivity();
                        }
                    };
                }
                TUWifiManager connectivityOwner = instance;
                if (connectivityOwner.connectivityManager == null) {
                    connectivityOwner.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                }
                // If the network-state permission is missing, registration is skipped and the flag
                // stays false, so a later getInstance call retries it.
                if (!instance.networkCallbackRegistered && TUUtilityFunctions.hasNetworkStatePermission()) {
                    // Only networks that use Wi-Fi transport and have internet capability reach
                    // the callback.
                    NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
                    TUWifiManager registrant = instance;
                    registrant.connectivityManager.registerNetworkCallback(request, registrant.networkCallback);
                    instance.networkCallbackRegistered = true;
                }
            }
        } catch (Exception e) {
            // The message is built from the exception by a helper and logged; the method then
            // falls through and returns the instance.
            String message = a_2.o(e, new StringBuilder("Exception in " + "TUWifimanager.getInstance()" + " "));
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, message, e);
        }
        return instance;
    }

    /**
     * Unregisters the callback if it was registered, clears the connectivity fields and drops the
     * singleton.
     */
    @SuppressLint({"NewApi"})
    public static void releaseNetworkCallback() {
        TUWifiManager manager = instance;
        if (manager != null) {
            ConnectivityManager registeredManager = manager.connectivityManager;
            // Without a ConnectivityManager no callback can have been registered, so only the
            // singleton is cleared.
            if (registeredManager == null) {
                instance = null;
                return;
            }
            if (manager.networkCallbackRegistered) {
                registeredManager.unregisterNetworkCallback(instance.networkCallback);
            }
            instance.connectivityManager = null;
            instance.networkCallback = null;
            instance.networkCallbackRegistered = false;
            instance = null;
        }
    }

    /**
     * Acts only on API levels above 33 and only while the SDK is in the background; in every other
     * case the callback event is dropped.
     */
    private static void checkConnectivity() {
        if (Build.VERSION.SDK_INT > 33 && TNAT_SDK_BackgroundCheck.isBackground()) {
            TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG, "NETWORK CALLBACK RECEIVED - HANDLE CONNECTION", null);
            TNAT_SDK_Helper.handleNotSameConnection();
        }
    }

    /**
     * Below API 31, or when the device lacks STA concurrency for local-only connections, it asks
     * WifiManager directly if Wi-Fi state permission is held and otherwise returns the cached
     * info. On API 31 and up with that support, it always returns the cached info. Any of these
     * paths may return null.
     */
    public WifiInfo getConnectionInfo() throws TUWifiManagerException {
        try {
            if (Build.VERSION.SDK_INT < 31 || !this.wifiManager.isStaConcurrencyForLocalOnlyConnectionsSupported()) {
                if (!TUUtilityFunctions.hasWifiStatePermission()) {
                    return this.currentWifiInfo;
                }
                return this.wifiManager.getConnectionInfo();
            }
            return this.currentWifiInfo;
        } catch (NullPointerException e) {
            // A null WifiManager surfaces here as a NullPointerException; the field is left as it
            // is.
            throw new TUWifiManagerException(TUWifiManagerException.WIFI_MANAGER_NULL_EXCEPTION);
        } catch (Exception e) {
            // Dropping the manager makes hasWifiManager report false and makes the next
            // getInstance fetch a new one.
            this.wifiManager = null;
            // The exception is recognized by its class name, so the match works without referring
            // to the DeadSystemException class itself.
            if (e.getClass().toString().contains("DeadSystemException")) {
                throw new TUWifiManagerException(TUWifiManagerException.DEAD_SYSTEM_EXCEPTION);
            }
            throw new TUWifiManagerException(a_2.o(e, new StringBuilder("An Exception was thrown by TUWifimanager. Exception: ")));
        }
    }

    /**
     * Returns four slots serialized in the order 2.4, 5, 6 and 60 GHz; a slot stays NOT_PERFORMED
     * when the API level cannot answer it. For example, on API 30 the result is NOT_PERFORMED, 5
     * GHz answer, 6 GHz answer, NOT_PERFORMED.
     */
    @SuppressLint({"DefaultLocale"})
    public String getDeviceWifiBandsSupported() throws TUWifiManagerException {
        int[] supportedBands = {WIFI_BAND_SUPPORT.NOT_PERFORMED.getValue(), WIFI_BAND_SUPPORT.NOT_PERFORMED.getValue(), WIFI_BAND_SUPPORT.NOT_PERFORMED.getValue(), WIFI_BAND_SUPPORT.NOT_PERFORMED.getValue()};
        // Below API 21 no band can be queried, so all four slots are returned as NOT_PERFORMED.
        if (Build.VERSION.SDK_INT < 21) {
            return TUUtilityFunctions.getArrayAsString(supportedBands);
        }
        try {
            supportedBands[1] = this.wifiManager.is5GHzBandSupported() ? WIFI_BAND_SUPPORT.SUPPORTED.getValue() : WIFI_BAND_SUPPORT.UNSUPPORTED.getValue();
            if (Build.VERSION.SDK_INT >= 30) {
                supportedBands[2] = this.wifiManager.is6GHzBandSupported() ? WIFI_BAND_SUPPORT.SUPPORTED.getValue() : WIFI_BAND_SUPPORT.UNSUPPORTED.getValue();
            }
            if (Build.VERSION.SDK_INT > 30) {
                supportedBands[0] = this.wifiManager.is24GHzBandSupported() ? WIFI_BAND_SUPPORT.SUPPORTED.getValue() : WIFI_BAND_SUPPORT.UNSUPPORTED.getValue();
                supportedBands[3] = this.wifiManager.is60GHzBandSupported() ? WIFI_BAND_SUPPORT.SUPPORTED.getValue() : WIFI_BAND_SUPPORT.UNSUPPORTED.getValue();
            }
            return TUUtilityFunctions.getArrayAsString(supportedBands);
        } catch (NullPointerException e) {
            throw new TUWifiManagerException(TUWifiManagerException.WIFI_MANAGER_NULL_EXCEPTION);
        } catch (Exception e) {
            this.wifiManager = null;
            if (e.getClass().toString().contains("DeadSystemException")) {
                throw new TUWifiManagerException(TUWifiManagerException.DEAD_SYSTEM_EXCEPTION);
            }
            throw new TUWifiManagerException(a_2.o(e, new StringBuilder("An Exception was thrown by TUWifimanager. Exception: ")));
        }
    }

    /**
     * Passes WifiManager's scan list through unchanged and uses the same exception mapping as
     * getConnectionInfo.
     */
    @SuppressLint({"MissingPermission"})
    public List<ScanResult> getScanResults() throws TUWifiManagerException {
        try {
            return this.wifiManager.getScanResults();
        } catch (NullPointerException e) {
            throw new TUWifiManagerException(TUWifiManagerException.WIFI_MANAGER_NULL_EXCEPTION);
        } catch (Exception e) {
            this.wifiManager = null;
            if (e.getClass().toString().contains("DeadSystemException")) {
                throw new TUWifiManagerException(TUWifiManagerException.DEAD_SYSTEM_EXCEPTION);
            }
            throw new TUWifiManagerException(a_2.o(e, new StringBuilder("An Exception was thrown by TUWifimanager. Exception: ")));
        }
    }

    /**
     * Becomes false after any wrapped call fails with a non-null-pointer exception, until
     * getInstance fetches a manager again.
     */
    public boolean hasWifiManager() {
        return this.wifiManager != null;
    }

    /**
     * Calls WifiManager directly without the API-level checks used in getDeviceWifiBandsSupported,
     * and maps exceptions the same way as the other wrappers.
     */
    public boolean is6GHzBandSupported() throws TUWifiManagerException {
        try {
            return this.wifiManager.is6GHzBandSupported();
        } catch (NullPointerException e) {
            throw new TUWifiManagerException(TUWifiManagerException.WIFI_MANAGER_NULL_EXCEPTION);
        } catch (Exception e) {
            this.wifiManager = null;
            if (e.getClass().toString().contains("DeadSystemException")) {
                throw new TUWifiManagerException(TUWifiManagerException.DEAD_SYSTEM_EXCEPTION);
            }
            throw new TUWifiManagerException(a_2.o(e, new StringBuilder("An Exception was thrown by TUWifimanager. Exception: ")));
        }
    }

    /**
     * Test-only injection point: outside JUnit it throws UnsupportedOperationException and leaves
     * the field unchanged.
     */
    public void setWifiManager(WifiManager wifiManager2) {
        if (TNAT_INTERNAL_Globals.isJUnitTest()) {
            this.wifiManager = wifiManager2;
            return;
        }
        throw new UnsupportedOperationException();
    }
}
