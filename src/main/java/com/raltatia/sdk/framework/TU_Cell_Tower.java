/*
 * Holds one cell tower's identifiers and radio parameters. Every field starts at an error or "test
 * not performed" sentinel and is replaced through setters that range-check or normalize the input.
 * MCC, MNC and technology are set by the constructor. setCID and setLAC work out the network class
 * from that technology and check bounds against it. Because setCID can also reset LAC, calling
 * setLAC before an out-of-range setCID loses the LAC. The static validators can be used without an
 * instance.
 */
package com.raltatia.sdk.framework;

import static com.raltatia.sdk.framework.T_StaticDefaultValues.getDefaultErrorCode;
import static com.raltatia.sdk.framework.T_StaticDefaultValues.getDefaultErrorCodeString;

import java.util.Set;

class TU_Cell_Tower {
    /**
     * MCC and MNC start at the error string until the constructor overwrites them through setMCC
     * and setMNC, which store any value unchecked, including null.
     */
    private String MCC = T_StaticDefaultValues.getDefaultErrorCodeString();
    private String MNC = T_StaticDefaultValues.getDefaultErrorCodeString();

    private long CID = T_StaticDefaultValues.getDefaultErrorCode();
    private int LAC = T_StaticDefaultValues.getDefaultErrorCode();

    /**
     * The fields from here start at the "test not performed" default rather than the error
     * default, so a value never supplied can be told apart from one a setter rejected.
     */
    private int PCI = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int PSC = T_StaticDefaultValues.getDefaultTestNotPerformedCode();

    private int CPID = T_StaticDefaultValues.getDefaultTestNotPerformedCode();

    private int RFCN = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int BSIC = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int BANDWIDTH = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * Both list fields hold a string form of an array, starting at the library's empty-array
     * string, not at null.
     */
    private String cellBands = T_StaticDefaultValues.getDefaultEmptyArrayString();
    private String plmnList = T_StaticDefaultValues.getDefaultEmptyArrayString();

    private TUEnums.NETWORK_CLASS CELL_TYPE = TUEnums.NETWORK_CLASS.UNKNOWN;
    private String MCC_CELL = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private String MNC_CELL = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();

    private int cellConnectionStatus = TUEnums.CELL_CONNECTION_STATUS.NOT_PERFORMED.getValue();
    private int nrBearer = TUEnums.NR_BEARER.NOT_PERFORMED.getValue();

    private TUConnectionTechnology technology;

    /**
     * These are inclusive maxima (2^16−1, 2^24−1, 2^36−1, 2^28−1). CID uses 16 bits for 2G/CDMA,
     * 28 bits for 3G/4G/TD-SCDMA/unknown and 36 bits for 5G; LAC uses 16 bits, or 24 bits on 5G.
     */
    private static final int UPPER_BOUND_16BIT = 65535;
    private static final int UPPER_BOUND_16BIT_LAC = UPPER_BOUND_16BIT;
    private static final int UPPER_BOUND_24BIT_LAC = 16777215;
    private static final long UPPER_BOUND_36BIT = 68719476735L;
    private static final int UPPER_BOUND_28BIT = 268435455;

    public TU_Cell_Tower(String mcc, String mnc, TUConnectionTechnology technology) {
        setMCC(mcc);
        setMNC(mnc);
        this.technology = technology;
    }

    /**
     * Only MCC, MNC and technology carry over; CID, LAC and every radio field in the copy go back
     * to their defaults.
     */
    public static TU_Cell_Tower copy(TU_Cell_Tower toBeCopied) {
        return new TU_Cell_Tower(toBeCopied.getMCC(), toBeCopied.getMNC(), toBeCopied.getTechnology());
    }

    /**
     * Rejects null, "0" and the two max-value sentinel strings; any other text, including an empty
     * or non-numeric string, passes.
     */
    public static boolean isValidMCCString(String mccVal) {
        return mccVal != null &&
                !mccVal.equals("0") &&
                !mccVal.equals(TUNumbers.INT_28BIT_MAX_STRING) &&
                !mccVal.equals(TUNumbers.INT_MAX_VALUE_STRING);
    }

    public static boolean isValidMNCString(String mnc, TUEnums.NETWORK_CLASS networkClass) {

        // For CDMA the MNC must parse as an int in 0..0x7FFF (32767), so "123" passes and "40000"
        // fails. A non-numeric or null value fails through the caught exception or the null check.
        boolean isCdma = (networkClass == TUEnums.NETWORK_CLASS.CDMA);

        if (isCdma) {
            try {
                return (mnc != null &&
                        !mnc.isEmpty() &&
                        Integer.parseInt(mnc) >= 0 &&
                        Integer.parseInt(mnc) <= 0x7FFF);
            } catch (Exception e) {
                return false;
            }

        } else {
            // For non-CDMA classes there is no numeric check; only null and the two sentinel
            // strings are rejected.
            return (mnc != null &&
                    !mnc.equals(TUNumbers.INT_28BIT_MAX_STRING) &&
                    !mnc.equals(TUNumbers.INT_MAX_VALUE_STRING));

        }
    }

    /**
     * Validate if the CID is set based on the currently connected network
     *
     * @param newCid               - Value of new CID
     * @param currentNetworkClass   - Current network class
     */
    public static long validateCIDRange(long newCid, TUEnums.NETWORK_CLASS currentNetworkClass) {

        // A negative CID is always an error. A positive value is checked only against its class's
        // bound; a class not named below keeps any non-negative value. For example, 300000000
        // exceeds 268435455, so it fails on 4G but is kept on 5G.
        if (newCid < 0) {
            return getDefaultErrorCode();

        } else if ((currentNetworkClass == TUEnums.NETWORK_CLASS._2G ||
                currentNetworkClass == TUEnums.NETWORK_CLASS.CDMA)
                && (newCid > UPPER_BOUND_16BIT)) {
            return getDefaultErrorCode();

        } else if ((currentNetworkClass == TUEnums.NETWORK_CLASS._3G ||
                currentNetworkClass == TUEnums.NETWORK_CLASS._4G ||
                currentNetworkClass == TUEnums.NETWORK_CLASS.TD_SCDMA ||
                currentNetworkClass == TUEnums.NETWORK_CLASS.UNKNOWN)
                && (newCid > UPPER_BOUND_28BIT)) {
            return getDefaultErrorCode();

        } else if (currentNetworkClass == TUEnums.NETWORK_CLASS._5G &&
                newCid > UPPER_BOUND_36BIT) {
            return getDefaultErrorCode();
        }

        return newCid;
    }

    public static int validateLACRange(int lac, TUEnums.NETWORK_CLASS currentNetworkClass) {
        // Example: a LAC of 70000 exceeds 65535 and returns the error code on 4G, but on 5G it
        // stays under 16777215 and is kept; a negative LAC always fails.
        int upperBound = UPPER_BOUND_16BIT_LAC;

        if (currentNetworkClass == TUEnums.NETWORK_CLASS._5G) {
            upperBound = UPPER_BOUND_24BIT_LAC;
        }

        return (lac >= 0 && lac <= upperBound)
                ? lac
                : getDefaultErrorCode();
    }

    /**
     * Validate if CID is set based on the currently connected network
     *
     * @param currentNetworkClass - Current network class
     * @param newCid              - Value of new CID
     */
    private void validateRangeAndSetCID(TUEnums.NETWORK_CLASS currentNetworkClass, long newCid) {
        // Same decision as validateCIDRange, but it writes the fields. An oversized CID also
        // resets LAC, while a negative CID resets only CID and leaves LAC as it was.
        if (newCid < 0) {
            this.CID = getDefaultErrorCode();

        } else if ((currentNetworkClass == TUEnums.NETWORK_CLASS._2G ||
                currentNetworkClass == TUEnums.NETWORK_CLASS.CDMA)
                && (newCid > UPPER_BOUND_16BIT)) {
            // Cid too big. Cannot fit into 2G, reset both Cid and Lac
            this.CID = getDefaultErrorCode();
            this.LAC = getDefaultErrorCode();

        } else if ((currentNetworkClass == TUEnums.NETWORK_CLASS._3G ||
                currentNetworkClass == TUEnums.NETWORK_CLASS._4G ||
                currentNetworkClass == TUEnums.NETWORK_CLASS.TD_SCDMA ||
                currentNetworkClass == TUEnums.NETWORK_CLASS.UNKNOWN)
                && (newCid > UPPER_BOUND_28BIT)) {
            // Cid too big. Cannot fit into 3G, 4G or unknown cell type, reset both Cid and Lac
            this.CID = getDefaultErrorCode();
            this.LAC = getDefaultErrorCode();

        } else if (currentNetworkClass == TUEnums.NETWORK_CLASS._5G &&
                newCid > UPPER_BOUND_36BIT) {
            // Cid too big. Cannot fit into 5G, reset both Cid and Lac
            this.CID = getDefaultErrorCode();
            this.LAC = getDefaultErrorCode();

        } else {
            this.CID = newCid;
        }

    }

    public void setBSIC(int val) {
        // Validity is decided by TUVisibleCellInfo.isValidBsic; a rejected value becomes the error
        // code rather than keeping the previous BSIC.
        this.BSIC = !TUVisibleCellInfo.isValidBsic(val)
                ? getDefaultErrorCode()
                : val;
    }

    public void setBandwidth(int val) {
        // No range check here; the value goes through TUUtilityFunctions.normalizeIfError before
        // being stored.
        this.BANDWIDTH = TUUtilityFunctions.normalizeIfError(val);
    }

    public void setCID(long val) {
        // The network class comes from the technology fixed at construction, so the same CID can
        // be kept or rejected depending on that technology.
        TUEnums.NETWORK_CLASS currentNetworkClass = TUEnums.NETWORK_CLASS.getNetworkClassFromTechnology(technology);
        validateRangeAndSetCID(currentNetworkClass, val);
    }

    public void setCPID(int val) {
        this.CPID = !TUVisibleCellInfo.isValidCpid(val)
                ? getDefaultErrorCode()
                : val;
    }

    public void setCellBands(int[] vals) {
        // Stored as a string built by TUUtilityFunctions.getArrayAsString, not as the array
        // itself.
        this.cellBands = TUUtilityFunctions.getArrayAsString(vals);
    }

    public void setLAC(int val) {
        TUEnums.NETWORK_CLASS currentNetworkClass = TUEnums.NETWORK_CLASS.getNetworkClassFromTechnology(technology);
        // Unlike setCID, an out-of-range LAC changes only LAC and never touches CID.
        this.LAC = validateLACRange(val, currentNetworkClass);
    }

    public void setMCC_CELL(String val) {
        // A rejected MCC_CELL becomes the error string, which differs from the "not performed"
        // string it starts with.
        this.MCC_CELL = !isValidMCCString(val)
                ? getDefaultErrorCodeString()
                : val;
    }

    public void setMNC_CELL(String val, TUEnums.NETWORK_CLASS networkClass) {
        // The network class is passed in by the caller here, not derived from technology, so it
        // can differ from the class setCID and setLAC use.
        this.MNC_CELL = !isValidMNCString(val, networkClass)
                ? getDefaultErrorCodeString()
                : val;
    }

    public void setPCI(int val) {
        this.PCI = TUUtilityFunctions.normalizeIfError(val);
    }

    public void setPSC(int val) {
        this.PSC = !TUVisibleCellInfo.isValidPsc(val)
                ? getDefaultErrorCode()
                : val;
    }

    public void setPlmnList(Set<String> val) {
        // The set is turned into an array-style string by TUUtilityFunctions.getSetAsArrayString.
        this.plmnList = TUUtilityFunctions.getSetAsArrayString(val);
    }

    public void setRFCN(int val) {
        this.RFCN = TUUtilityFunctions.normalizeIfError(val);
    }

    public int getBSIC() {
        return this.BSIC;
    }

    public int getBandwidth() {
        return this.BANDWIDTH;
    }

    public long getCID() {
        return this.CID;
    }

    public int getCPID() {
        return this.CPID;
    }

    public String getCellBands() {
        return this.cellBands;
    }

    public int getCellConnectionStatus() {
        return this.cellConnectionStatus;
    }

    public TUEnums.NETWORK_CLASS getCellType() {
        return this.CELL_TYPE;
    }

    public int getLAC() {
        return this.LAC;
    }

    public String getMCC() {
        return this.MCC;
    }

    public String getMCC_CELL() {
        return this.MCC_CELL;
    }

    public String getMNC() {
        return this.MNC;
    }

    public String getMNC_CELL() {
        return this.MNC_CELL;
    }

    public int getNrBearer() {
        return this.nrBearer;
    }

    public int getPCI() {
        return this.PCI;
    }

    public int getPSC() {
        return this.PSC;
    }

    public String getPlmnList() {
        return this.plmnList;
    }

    public int getRFCN() {
        return this.RFCN;
    }

    public TUConnectionTechnology getTechnology() {
        return this.technology;
    }

    /**
     * Stored as given, with no check against the CELL_CONNECTION_STATUS values.
     */
    public void setCellConnectionStatus(int cellConnectionStatus) {
        this.cellConnectionStatus = cellConnectionStatus;
    }

    public void setCellType(TUEnums.NETWORK_CLASS sSINRCellType) {
        this.CELL_TYPE = sSINRCellType;
    }

    public void setMCC(String mcc) {
        // Stored unchecked; isValidMCCString is not applied to this field.
        this.MCC = mcc;
    }

    public void setMNC(String mnc) {
        this.MNC = mnc;
    }

    public void setNrBearer(int val) {
        // Stored as given, with no check against the NR_BEARER values.
        this.nrBearer = val;
    }
}
