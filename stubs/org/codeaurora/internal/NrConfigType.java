package org.codeaurora.internal;

/** Stand-in for the Qualcomm (Code Aurora) vendor telephony extension, which no machine here has. */
public class NrConfigType {
    private final int value;

    public NrConfigType(int value) { this.value = value; }

    public int get() { return value; }
}
