/*
 * Holds the identity and radio details of one secondary cell and normalises most values as they
 * are stored. Fields start at not-performed codes, or at empty-array strings for the band and PLMN
 * lists. errorResult builds a copy marked as failed. The CID, LAC, channel, PCI, MCC and MNC
 * setters pass their input through TU_Cell_Tower or TUUtilityFunctions before storing it. The band
 * and PLMN setters turn their collections into strings. The connection status and cell type are
 * stored as given.
 */
package com.raltatia.sdk.framework;

import com.raltatia.sdk.framework.TUEnums.CELL_CONNECTION_STATUS;
import com.raltatia.sdk.framework.TUEnums.NETWORK_CLASS;

import java.util.Set;

import static com.raltatia.sdk.framework.TUEnums.NETWORK_CLASS._5G;

class TTQoSSecondaryCellResult {

    /**
     * Held as a long because the CID setter validates it against a range that depends on the
     * network class.
     */
    private long secondaryCellCID = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int secondaryCellLAC = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int secondaryCellPCI = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int secondaryCellChannel = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * The band and PLMN lists are kept as preformatted strings, built once in their setters, so
     * the getters return text rather than collections.
     */
    private String secondaryCellBands = T_StaticDefaultValues.getDefaultEmptyArrayString();
    private String secondaryCellAdditionalPLMNs = T_StaticDefaultValues.getDefaultEmptyArrayString();
    private CELL_CONNECTION_STATUS secondaryCellConnectionStatus = CELL_CONNECTION_STATUS.NOT_PERFORMED;
    private NETWORK_CLASS secondaryCellType = NETWORK_CLASS.NOT_PERFORMED;
    private String secondaryCellMCCTowerString = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private String secondaryCellMNCTowerString = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();

    /**
     * Sets every numeric field and both tower strings to the error code, the status to ERROR and
     * the type to UNKNOWN. The band and PLMN strings stay at the empty-array value, the same as a
     * fresh instance.
     */
    public static TTQoSSecondaryCellResult errorResult() {
        TTQoSSecondaryCellResult result = new TTQoSSecondaryCellResult();
        result.secondaryCellCID = T_StaticDefaultValues.getDefaultErrorCode();
        result.secondaryCellLAC = T_StaticDefaultValues.getDefaultErrorCode();
        result.secondaryCellPCI = T_StaticDefaultValues.getDefaultErrorCode();
        result.secondaryCellChannel = T_StaticDefaultValues.getDefaultErrorCode();
        result.secondaryCellBands = T_StaticDefaultValues.getDefaultEmptyArrayString();
        result.secondaryCellAdditionalPLMNs = T_StaticDefaultValues.getDefaultEmptyArrayString();
        result.secondaryCellConnectionStatus = CELL_CONNECTION_STATUS.ERROR;
        result.secondaryCellType = NETWORK_CLASS.UNKNOWN;
        result.secondaryCellMCCTowerString = T_StaticDefaultValues.getDefaultErrorCodeString();
        result.secondaryCellMNCTowerString = T_StaticDefaultValues.getDefaultErrorCodeString();
        return result;
    }

    public TTQoSSecondaryCellResult() {

    }

    public void setSecondaryCellAdditionalPLMNs(Set<String> secondaryCellAdditionalPLMNs) {
        this.secondaryCellAdditionalPLMNs = TUUtilityFunctions.getSetAsArrayString(secondaryCellAdditionalPLMNs);
    }

    public void setSecondaryCellBands(int[] secondaryCellBands) {
        this.secondaryCellBands = TUUtilityFunctions.getArrayAsString(secondaryCellBands);
    }

    /**
     * The range check uses the network class passed in here, not the stored secondaryCellType. The
     * caller must supply the matching type, and setSecondaryCellType must be called separately to
     * record it.
     */
    public void setSecondaryCellCID(long tempSecondaryCellCID, NETWORK_CLASS tempSecondaryCellType) {
        this.secondaryCellCID = TU_Cell_Tower.validateCIDRange(tempSecondaryCellCID, tempSecondaryCellType);
    }

    /**
     * The channel goes through TUUtilityFunctions.normalizeIfError before it is stored, as the PCI
     * does in its setter.
     */
    public void setSecondaryCellChannel(int secondaryCellChannel) {
        this.secondaryCellChannel = TUUtilityFunctions.normalizeIfError(secondaryCellChannel);
    }

    /**
     * Like the CID, the LAC is checked against the network class given as an argument, which may
     * differ from the stored type.
     */
    public void setSecondaryCellLAC(int tempSecondaryCellLAC, NETWORK_CLASS tempSecondaryCellType) {
        this.secondaryCellLAC = TU_Cell_Tower.validateLACRange(tempSecondaryCellLAC, tempSecondaryCellType);
    }

    /**
     * A value that fails TU_Cell_Tower.isValidMCCString is replaced by the error code string, so
     * the field never keeps a rejected MCC.
     */
    public void setSecondaryCellMCCTowerString(String tempSecondaryCellMCCTowerString) {
        if (TU_Cell_Tower.isValidMCCString(tempSecondaryCellMCCTowerString)) {
            this.secondaryCellMCCTowerString = tempSecondaryCellMCCTowerString;
        } else {
            this.secondaryCellMCCTowerString = T_StaticDefaultValues.getDefaultErrorCodeString();
        }

    }

    /**
     * The MNC is checked as a _5G value whatever class the cell is stored as; a string that fails
     * that check is stored as the error code string.
     */
    public void setSecondaryCellMNCTowerString(String tempSecondaryCellMNCTowerString) {
        if (TU_Cell_Tower.isValidMNCString(tempSecondaryCellMNCTowerString, _5G)) {
            this.secondaryCellMNCTowerString = tempSecondaryCellMNCTowerString;
        } else {
            this.secondaryCellMNCTowerString = T_StaticDefaultValues.getDefaultErrorCodeString();
        }
    }

    public void setSecondaryCellPCI(int tempSecondaryCellPCI) {
        this.secondaryCellPCI = TUUtilityFunctions.normalizeIfError(tempSecondaryCellPCI);
    }

    public String getSecondaryCellAdditionalPLMNs() {
        return secondaryCellAdditionalPLMNs;
    }

    public String getSecondaryCellBands() {
        return secondaryCellBands;
    }

    public long getSecondaryCellCID() {
        return secondaryCellCID;
    }

    public int getSecondaryCellChannel() {
        return secondaryCellChannel;
    }

    public CELL_CONNECTION_STATUS getSecondaryCellConnectionStatus() {
        return secondaryCellConnectionStatus;
    }

    public int getSecondaryCellLAC() {
        return secondaryCellLAC;
    }

    public String getSecondaryCellMCCTowerString() {
        return secondaryCellMCCTowerString;
    }

    public String getSecondaryCellMNCTowerString() {
        return secondaryCellMNCTowerString;
    }

    public int getSecondaryCellPCI() {
        return secondaryCellPCI;
    }

    public NETWORK_CLASS getSecondaryCellType() {
        return secondaryCellType;
    }

    /**
     * Stored without validation, unlike the identity setters above.
     */
    public void setSecondaryCellConnectionStatus(CELL_CONNECTION_STATUS secondaryCellConnectionStatus) {
        this.secondaryCellConnectionStatus = secondaryCellConnectionStatus;
    }

    /**
     * The type is recorded here only; the CID and LAC setters do not read it.
     */
    public void setSecondaryCellType(NETWORK_CLASS secondaryCellType) {
        this.secondaryCellType = secondaryCellType;
    }

}
