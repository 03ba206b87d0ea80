/*
 * Chooses the hosts for the download, upload and server response tests, and exposes fixed connect
 * and read timeouts. Candidate servers come from the "qtServers" array of the dynamic test
 * container. When the last-known device location is usable, the candidate with a valid location
 * nearest the device is picked. If no candidate is picked, the container's own URLs are used; the
 * array variant also falls back slot by slot where the picked server leaves a host unset. A
 * deprecated static flag for stopping running tests is kept here and shared by every caller in the
 * process.
 */
package com.raltatia.sdk.framework;

import android.location.Location;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class TTQoSTestConfiguration {

    private static final String TAG = "TTQoSTestConfiguration";
    private static final int uploadConnectTimeout = 10 * 1000;
    private static final int uploadReadTimeout = 10 * 1000;

    /**
     * Static, so every caller sees one value; it changes only through the deprecated setter below.
     */
    private static boolean StopRunningTestsFlag = false;

    private static final int downloadConnectTimeout = 10 * 1000;
    private static final int downloadReadTimeout = 10 * 1000;

    public TTQoSTestConfiguration() {
    }

    @Deprecated
    public static boolean isStopRunningTestsFlag() {
        return StopRunningTestsFlag;
    }

    @Deprecated
    public static void setStopRunningTestsFlag(boolean stopRunningTestsFlag) {
        StopRunningTestsFlag = stopRunningTestsFlag;
    }

    public static int getDownloadConnectTimeout() {
        return downloadConnectTimeout;
    }

    public static int getDownloadReadTimeout() {
        return downloadReadTimeout;
    }

    /**
     * Returns the nearest server's response test host when a server was chosen. Unlike the array
     * version there is no per-field fallback, so a chosen server with a null host yields null.
     */
    public static String getQoSServerForSR(TTQoSDynamicTestContainer ttQoSDynamicTestContainer){
        TTQoSConfigurationContainer.QoSServers qoSServers = getServerForLocation(ttQoSDynamicTestContainer.getQtServers());

        if (qoSServers != null) {
            return qoSServers.getServerResponseTestHost();
        }

        return ttQoSDynamicTestContainer.getQosServerResponseTestUrl();
    }

    /**
     * Slot 0 holds the download host, slot 1 the upload host and slot 2 the server response host,
     * and each slot falls back separately to the container URL. For example, a chosen server with
     * only a download host gives its own download host plus the container's upload and server
     * response URLs.
     */
    public static String[] getQoSServersForTPAndSR(TTQoSDynamicTestContainer ttQoSDynamicTestContainer){
        String[] testServers = new String[3];

        TTQoSConfigurationContainer.QoSServers qoSServers = getServerForLocation(ttQoSDynamicTestContainer.getQtServers());

        if (qoSServers == null){
            testServers[0] = ttQoSDynamicTestContainer.getDownloadThroughputURL();
            testServers[1] = ttQoSDynamicTestContainer.getUploadThroughputURL();
            testServers[2] = ttQoSDynamicTestContainer.getQosServerResponseTestUrl();
            return testServers;
        }

        if (qoSServers.getDownloadThroughputServer() != null){
            testServers[0] = qoSServers.getDownloadThroughputServer();
        }
        else testServers[0] = ttQoSDynamicTestContainer.getDownloadThroughputURL();

        if (qoSServers.getUploadThroughputServer() != null){
            testServers[1] = qoSServers.getUploadThroughputServer();
        }
        else testServers[1] = ttQoSDynamicTestContainer.getUploadThroughputURL();

        if (qoSServers.getServerResponseTestHost() != null){
            testServers[2] = qoSServers.getServerResponseTestHost();
        }
        else testServers[2] = ttQoSDynamicTestContainer.getQosServerResponseTestUrl();

        return testServers;
    }

    /**
     * Returns null when the key is absent or when any exception occurs while reading or parsing
     * the array, so callers see a missing list and a malformed one the same way.
     */
    private static ArrayList<TTQoSConfigurationContainer.QoSServers> getQtServers(JSONObject dynamicQoSContainerJSON) {
        try {
            if (dynamicQoSContainerJSON.has("qtServers")) {
                JSONArray qtSeversJSONArray = dynamicQoSContainerJSON.getJSONArray("qtServers");

                if (qtSeversJSONArray != null) {
                    return TTQoSConfigurationContainer.getQTSeverArrayFromJSONString(qtSeversJSONArray);
                }
            }

        } catch (Exception ignored) { }

        return null;
    }

    private static TTQoSConfigurationContainer.QoSServers getServerForLocation(JSONObject ttQoSDynamicTestContainerJSON) {
        TTQoSConfigurationContainer.QoSServers qoSServers = null;

        try {
            ArrayList<TTQoSConfigurationContainer.QoSServers> qTServers = getQtServers(ttQoSDynamicTestContainerJSON);

            if (qTServers == null){
                return null;
            }

            // Without a connected location service or an available location, no server is chosen
            // and callers fall back to the container URLs.
            if (TUGooglePlayLocationServices.isConnected() || TUGooglePlayLocationServices.isLocationAvailable()){
                Location deviceLocation = new Location("LastDevLoc");
                deviceLocation.setLatitude(TUGooglePlayLocationServices.getLastKnownLatitude());
                deviceLocation.setLongitude(TUGooglePlayLocationServices.getLastKnownLongitude());

                // A last-known coordinate equal to the error code means there is no usable fix, so
                // no server is chosen.
                if (deviceLocation.getLatitude() == T_StaticDefaultValues.getDefaultErrorCode() || deviceLocation.getLongitude() == T_StaticDefaultValues.getDefaultErrorCode()){
                    return null;
                }

                // pick the closest server with a valid location
                double currentClosestDistance = Double.MAX_VALUE;
                for (TTQoSConfigurationContainer.QoSServers qoSServer : qTServers){

                    double qosLatitude = qoSServer.getLatitude();
                    double qosLongitude = qoSServer.getLongitude();
                    // Servers whose coordinates carry the error code are skipped rather than
                    // compared by distance.
                    if (qosLatitude != T_StaticDefaultValues.getDefaultErrorCode() &&
                            qosLongitude != T_StaticDefaultValues.getDefaultErrorCode()){
                        Location serverLocation = new Location("Server Loc");
                        serverLocation.setLatitude(qoSServer.getLatitude());
                        serverLocation.setLongitude(qoSServer.getLongitude());

                        if (TUGooglePlayLocationServices.validLocation(serverLocation) && TUGooglePlayLocationServices.validLocation(deviceLocation)) {
                            // distanceTo gives metres, and the strict less-than keeps the first of
                            // several servers at the same distance.
                            double newDistance = serverLocation.distanceTo(deviceLocation);
                            if (newDistance < currentClosestDistance){
                                currentClosestDistance = newDistance;
                                qoSServers = qoSServer;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure partway through the loop is logged, and the method still returns the
            // nearest server found before it, which may be null.
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low,
                    TAG,
                    "Failure to obtain QTServers for location", e);
        }
        return qoSServers;
    }

    public static int getUploadConnectTimeout() {
        return uploadConnectTimeout;
    }

    public static int getUploadReadTimeout() {
        return uploadReadTimeout;
    }
}
