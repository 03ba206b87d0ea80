/*
 * Reads and writes the device ID and its creation time through TUConfiguration under the keys
 * DeviceID and DeviceCreationDate, and makes new IDs from SecureRandom. Every preference access
 * catches all exceptions: readers return null or 0 and writers return false, so callers test the
 * result instead of handling errors.
 */
package com.raltatia.sdk.framework;

import android.content.Context;

import java.security.SecureRandom;

/**
 * Creates the device ID and keeps it and its creation date in the preferences.
 */
class TUDeviceID {

    private static final String TAG = "TUDeviceID";

    /**
     * Each call gives a fresh random ID and stores nothing; setDeviceIDPreference saves it.
     */
    public static String createNewDeviceID() {

        SecureRandom xSecureRandom = new SecureRandom();
        return TUEncryption.generateHexString(64, xSecureRandom);
    }

    public static String getDeviceIDPreference(Context context) {
        String iDeviceID = null;
        try {
            iDeviceID = TUConfiguration.getValueFromPreferenceKey(context, "DeviceID");
        } catch (Exception xException) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Could not retrieve device ID from pref: " + xException.getMessage(), xException);
        }
        return iDeviceID;

    }

    public static long getDeviceIDRefreshFrequency(Context iContext) {
        long iFrequency;
        try {
            // If the updater or its interval cannot be read, the configured default interval is
            // used instead.
            iFrequency = TUDSCConfiguration.getATuUpdater(iContext).getLatestDeviceIDRefreshInterval();
        } catch (Exception xException) {
            iFrequency = TUConfiguration.getDefaultDeviceIDRefreshFrequency();
        }
        return iFrequency;
    }

    public static boolean setDeviceIDPreference(Context iPreferences, String iID) {
        boolean iResult;
        try {
            TUConfiguration.setValueFromPreferenceKey(iPreferences, "DeviceID", iID);
            iResult = true;
        } catch (Exception ignore) {
            iResult = false;
        }
        return iResult;
    }

    public static long getDeviceIdCD(Context appContext) {
        String xCD;
        try {
            xCD = TUConfiguration.getValueFromPreferenceKey(appContext, "DeviceCreationDate");
            // No stored value gives 0; a value parseLong cannot read throws, is caught and also
            // gives 0.
            return xCD == null ? 0 : Long.parseLong(xCD);
        } catch (Exception ignore) {
            return 0;
        }
    }

    public static boolean setDeviceIdCD(Context iPreferences, long iDeviceCD) {
        try {
            TUConfiguration.setValueFromPreferenceKey(iPreferences, "DeviceCreationDate", String.valueOf(iDeviceCD));
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }

    public TUDeviceID() {}

}
