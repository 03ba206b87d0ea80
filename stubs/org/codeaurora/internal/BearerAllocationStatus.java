package org.codeaurora.internal;

/** Stand-in for the Qualcomm (Code Aurora) vendor telephony extension, which no machine here has. */
public class BearerAllocationStatus {
    private final int value;

    public BearerAllocationStatus(int value) { this.value = value; }

    public int get() { return value; }
}
