package org.codeaurora.internal;

/** Stand-in for the Qualcomm (Code Aurora) vendor telephony extension, which no machine here has. */
public class DcParam {
    private final int endc, dcnr;

    public DcParam(int endc, int dcnr) {
        this.endc = endc;
        this.dcnr = dcnr;
    }

    public int getEndc() { return endc; }

    public int getDcnr() { return dcnr; }
}
