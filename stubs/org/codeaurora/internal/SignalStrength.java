package org.codeaurora.internal;

/** Stand-in for the Qualcomm (Code Aurora) vendor telephony extension, which no machine here has. */
public class SignalStrength {
    private final int rsrp, snr;

    public SignalStrength(int rsrp, int snr) {
        this.rsrp = rsrp;
        this.snr = snr;
    }

    public int getRsrp() { return rsrp; }

    public int getSnr() { return snr; }
}
