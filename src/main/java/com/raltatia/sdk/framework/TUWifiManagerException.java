/*
 * An exception carrying a message string; TUWifiManager throws it with the dead-system and
 * null-manager constants here or with a message built from the caught exception.
 */
package com.raltatia.sdk.framework;

class TUWifiManagerException extends TUException {
    static final String DEAD_SYSTEM_EXCEPTION = "DeadSystemException was thrown by TUWifimanager.";
    static final String WIFI_MANAGER_EXCEPTION = "An Exception was thrown by TUWifimanager.";
    static final String WIFI_MANAGER_NULL_EXCEPTION = "Either a system WifiManager could not be retrieved, or NPE was thrown by a WifiManager function";

    public TUWifiManagerException(String message) {
        super(message);
    }
}
