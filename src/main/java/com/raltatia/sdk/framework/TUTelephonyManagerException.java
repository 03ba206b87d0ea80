package com.raltatia.sdk.framework;

/** Thrown when the system TelephonyManager cannot be reached or one of its calls fails. */
class TUTelephonyManagerException extends TUException {
    public TUTelephonyManagerException(String message) {
        super(message);
    }
}
