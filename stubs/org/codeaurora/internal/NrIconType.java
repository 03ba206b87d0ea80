package org.codeaurora.internal;

/** Stand-in for the Qualcomm (Code Aurora) vendor telephony extension, which no machine here has. */
public class NrIconType {
    private final int value;

    public NrIconType(int value) { this.value = value; }

    public int get() { return value; }
}
