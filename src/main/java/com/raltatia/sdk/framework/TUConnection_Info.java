package com.raltatia.sdk.framework;

/** What every connection snapshot has: when the connection started and its kind. */
class TUConnection_Info {
    private final long connectionStartTime;
    private final TUConnectivityState connectivityState;
    private final boolean notPerformed;

    TUConnection_Info(long connectionStartTime, TUConnectivityState connectivityState, boolean notPerformed) {
        this.connectionStartTime = connectionStartTime;
        this.connectivityState = connectivityState;
        this.notPerformed = notPerformed;
    }

    long getConnectionStartTime() { return connectionStartTime; }

    TUConnectivityState getConnectivityState() { return connectivityState; }

    boolean isNotPerformed() { return notPerformed; }
}
