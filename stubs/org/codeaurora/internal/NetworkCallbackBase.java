package org.codeaurora.internal;

/** Stand-in for the Qualcomm (Code Aurora) vendor telephony extension, which no machine here has. */
public class NetworkCallbackBase {
    public void onUpperLayerIndInfo(int phoneId, Token token, Status status, UpperLayerIndInfo info) {}

    public void on5gConfigInfo(int phoneId, Token token, Status status, NrConfigType nrConfigType) {}

    public void onAnyNrBearerAllocation(int phoneId, Token token, Status status, BearerAllocationStatus status2) {}

    public void onNrDcParam(int phoneId, Token token, Status status, DcParam dcParam) {}

    public void on5gStatus(int phoneId, Token token, Status status, boolean enabled) {}

    public void onNrIconType(int phoneId, Token token, Status status, NrIconType nrIconType) {}

    public void onSignalStrength(int phoneId, Token token, Status status, SignalStrength signalStrength) {}
}
