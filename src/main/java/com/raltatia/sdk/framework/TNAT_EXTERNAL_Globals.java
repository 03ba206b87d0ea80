/*
 * Process-wide SDK status kept in static fields: whether the SDK is initialized and running, an
 * Android O stop flag, and whether the initialization receiver is registered. That last flag is
 * package-visible and is read or written directly, without accessors.
 */
package com.raltatia.sdk.framework;

class TNAT_EXTERNAL_Globals {
    private static boolean isInitialized = false;
    private static boolean isRunning = false;
    static boolean initializationReceiverIsRegistered = false;
    private static boolean androidOStop = false;


    public static boolean isAndroidOStopFlag() {
        return androidOStop;
    }

    public static boolean isInitialized() {
        return isInitialized;
    }

    public static boolean isRunning() {
        return isRunning;
    }

    public static void setAndroidOStop(boolean androidOStop) {
        TNAT_EXTERNAL_Globals.androidOStop = androidOStop;
    }

    public static void setRunning(boolean running) {
        isRunning = running;
    }

    public static void setisInitialized(boolean isInitialized) {
        TNAT_EXTERNAL_Globals.isInitialized = isInitialized;
    }
}
