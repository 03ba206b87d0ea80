/*
 * Holds one observed cell's identity and radio readings for later reporting. The constructor fixes
 * cell type, cell id, area code, country and network codes and registration status, and
 * range-checks them against the cell type. Most readings start at a not-performed default and are
 * filled in afterwards through setters, most of which store the reading only if it passes a range
 * check and otherwise store the shared error code. A caller can therefore tell a reading that was
 * never set (still the default) from one that was set and rejected (error code).
 */
package com.raltatia.sdk.framework;

import android.os.Build;

import com.raltatia.sdk.framework.TUEnums.CELL_CONNECTION_STATUS;
import com.raltatia.sdk.framework.TUEnums.CSG_RESTRICTION;
import com.raltatia.sdk.framework.TUEnums.NETWORK_CLASS;

import java.util.Set;

final class TUVisibleCellInfo {
    private int pci = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int rfcn = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int bsic = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int psc = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int bandwidth = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int cpid = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * Unlike the other numeric readings, signal strength starts at the error code rather than the
     * not-performed code, so an instance that never receives a reading reports it as an error.
     */
    private int signalStrength = T_StaticDefaultValues.getDefaultErrorCode();
    private int asu = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int level = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int evdoSNR = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int ecio = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int gsmBER = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int ecno = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int cqi = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int ta = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int rsrp = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int rsrq = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int rssnr = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int csiRsrp = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int csiRsrq = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int csiSinr = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int ssRsrp = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int ssRsrq = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int ssSinr = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * Bands and PLMNs are kept as pre-formatted strings: the empty-array default until a setter
     * replaces it with the serialized collection.
     */
    private String cellBands = T_StaticDefaultValues.getDefaultEmptyArrayString();
    private String plmnList = T_StaticDefaultValues.getDefaultEmptyArrayString();
    private int rscp = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int csgIdentity = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * Holds the int value of a CSG_RESTRICTION constant rather than the enum, and stays
     * CSG_NOT_PERFORMED until setCsgRestriction is called.
     */
    private int csgRestriction = CSG_RESTRICTION.CSG_NOT_PERFORMED.getValue();
    private String csgHnbName = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private int cqiTableIndex = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int csiCqiTableIndex = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private String csiCqiReport = T_StaticDefaultValues.getDefaultEmptyArrayString();
    private int cellConnectionStatus = CELL_CONNECTION_STATUS.NOT_PERFORMED.getValue();
    /**
     * The identity fields are final and set only by the constructor, so an instance always
     * describes the same cell.
     */
    private final NETWORK_CLASS cellType;
    private final long cid;
    private final int lac;
    private final String mcc;
    private final String mnc;
    private final int registrationStatus;

    /**
     * cid and lac pass through TU_Cell_Tower range checks that depend on the cell type; mcc and
     * mnc are kept only if valid, otherwise they become the error code string; registrationStatus
     * is stored as given.
     */
    public TUVisibleCellInfo(NETWORK_CLASS cellType2, long cid2, int lac2, String mcc2, String mnc2, int registrationStatus2) {
        this.cellType = cellType2;
        this.cid = TU_Cell_Tower.validateCIDRange(cid2, cellType2);
        this.lac = TU_Cell_Tower.validateLACRange(lac2, cellType2);
        this.mcc = !TU_Cell_Tower.isValidMCCString(mcc2) ? T_StaticDefaultValues.getDefaultErrorCodeString() : mcc2;
        this.mnc = !TU_Cell_Tower.isValidMNCString(mnc2, cellType2) ? T_StaticDefaultValues.getDefaultErrorCodeString() : mnc2;
        this.registrationStatus = registrationStatus2;
    }

    /**
     * 4G cells accept 0 to 503; every other type accepts 0 to 1007. For example, 600 passes for a
     * non-4G type but fails for 4G, and -1 always fails.
     */
    public static boolean isValidPci(int pci2, NETWORK_CLASS cellType2) {
        if (cellType2 == NETWORK_CLASS._4G) {
            if (pci2 < 0 || pci2 > 503) {
                return false;
            }
            return true;
        } else if (pci2 < 0 || pci2 > 1007) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the numeric id of the stored NETWORK_CLASS, not the enum itself.
     */
    public int getCellType() {
        return this.cellType.getId();
    }

    public void setAsu(int asu2) {
        this.asu = !TUSignalStrength.isValidAsu(asu2) ? T_StaticDefaultValues.getDefaultErrorCode() : asu2;
    }

    /**
     * Only Integer.MAX_VALUE, the value Android's cell APIs report for an unavailable field, is
     * rejected; any other number, negatives included, is stored unchanged.
     */
    public void setBandwidth(int bandwidth2) {
        this.bandwidth = bandwidth2 == Integer.MAX_VALUE ? T_StaticDefaultValues.getDefaultErrorCode() : bandwidth2;
    }

    /**
     * Accepts 0 to 63, the values a 6-bit field can hold; 64 fails.
     */
    public static boolean isValidBsic(int bsic2) {
        return bsic2 >= 0 && bsic2 <= 63;
    }

    public void setBsic(int bsic2) {
        this.bsic = !isValidBsic(bsic2) ? T_StaticDefaultValues.getDefaultErrorCode() : bsic2;
    }

    /**
     * Stores the string form from getArrayAsString, not the array, so later changes to the
     * caller's array do not reach this object.
     */
    public void setCellBands(int[] cellBands2) {
        this.cellBands = TUUtilityFunctions.getArrayAsString(cellBands2);
    }

    /**
     * Accepts 0 to 127; 128 fails.
     */
    public static boolean isValidCpid(int cpid2) {
        return cpid2 >= 0 && cpid2 <= 127;
    }

    public void setCpid(int cpid2) {
        this.cpid = !isValidCpid(cpid2) ? T_StaticDefaultValues.getDefaultErrorCode() : cpid2;
    }

    public void setCqi(int cqi2) {
        this.cqi = !TUSignalStrength.isValidCqi(cqi2) ? T_StaticDefaultValues.getDefaultErrorCode() : cqi2;
    }

    /**
     * Does not use a TUSignalStrength range check; it stores whatever sanitizeSignalStrengthValues
     * returns. setCsiCqiTableIndex works the same way.
     */
    public void setCqiTableIndex(int cqiTableIndex2) {
        this.cqiTableIndex = TUUtilityFunctions.sanitizeSignalStrengthValues(cqiTableIndex2);
    }

    public void setCsgHnbName(String csgHnbName2) {
        // Both null and an empty name become the error code string, so the not-performed default
        // survives only if this setter is never called.
        if (csgHnbName2 == null || csgHnbName2.length() == 0) {
            this.csgHnbName = T_StaticDefaultValues.getDefaultErrorCodeString();
        } else {
            this.csgHnbName = csgHnbName2;
        }
    }

    public void setCsgIdentity(int csgIdentity2) {
        // The upper bound 134217727 is 2^27 − 1, the largest 27-bit value; 134217728 is stored as
        // the error code.
        if (csgIdentity2 < 0 || csgIdentity2 > 134217727) {
            this.csgIdentity = T_StaticDefaultValues.getDefaultErrorCode();
        } else {
            this.csgIdentity = csgIdentity2;
        }
    }

    /**
     * After any call the field holds either restricted or not-restricted; the not-performed value
     * remains only if this is never called.
     */
    public void setCsgRestriction(boolean isRestricted) {
        this.csgRestriction = (isRestricted ? CSG_RESTRICTION.CSG_RESTRICTED : CSG_RESTRICTION.CSG_NOT_RESTRICTED).getValue();
    }

    public void setCsiCqiTableIndex(int csiCqiTableIndex2) {
        this.csiCqiTableIndex = TUUtilityFunctions.sanitizeSignalStrengthValues(csiCqiTableIndex2);
    }

    public void setCsiRsrp(int csiRsrp2) {
        this.csiRsrp = !TUSignalStrength.isValidCsiRsrp(csiRsrp2) ? T_StaticDefaultValues.getDefaultErrorCode() : csiRsrp2;
    }

    public void setCsiRsrq(int csiRsrq2) {
        // CSI RSRQ is checked with the same isValidRsrq range as setRsrq, not with a CSI-specific
        // check like setCsiRsrp and setCsiSinr.
        this.csiRsrq = !TUSignalStrength.isValidRsrq(csiRsrq2) ? T_StaticDefaultValues.getDefaultErrorCode() : csiRsrq2;
    }

    public void setCsiSinr(int csiSinr2) {
        this.csiSinr = !TUSignalStrength.isValidCsiSinr(csiSinr2) ? T_StaticDefaultValues.getDefaultErrorCode() : csiSinr2;
    }

    public void setEcio(int ecio2) {
        this.ecio = !TUSignalStrength.isValidEcio(ecio2) ? T_StaticDefaultValues.getDefaultErrorCode() : ecio2;
    }

    public void setEcno(int ecno2) {
        this.ecno = !TUSignalStrength.isValidEcno(ecno2) ? T_StaticDefaultValues.getDefaultErrorCode() : ecno2;
    }

    public void setGsmBER(int gsmBER2) {
        this.gsmBER = !TUConnectionInformation.isGsmBerValid(gsmBER2) ? T_StaticDefaultValues.getDefaultErrorCode() : gsmBER2;
    }

    /**
     * The range check uses the cell type passed in, not the type fixed by the constructor.
     */
    public void setPci(int pci2, NETWORK_CLASS cellType2) {
        this.pci = !isValidPci(pci2, cellType2) ? T_StaticDefaultValues.getDefaultErrorCode() : pci2;
    }

    public void setPlmnList(Set<String> plmnSet) {
        this.plmnList = TUUtilityFunctions.getSetAsArrayString(plmnSet);
    }

    /**
     * Accepts 0 to 511, the values a 9-bit field can hold.
     */
    public static boolean isValidPsc(int psc2) {
        return psc2 >= 0 && psc2 <= 511;
    }

    public void setPsc(int psc2) {
        this.psc = !isValidPsc(psc2) ? T_StaticDefaultValues.getDefaultErrorCode() : psc2;
    }

    /**
     * Same rule as setBandwidth: only Integer.MAX_VALUE becomes the error code.
     */
    public void setRfcn(int rfcn2) {
        this.rfcn = rfcn2 == Integer.MAX_VALUE ? T_StaticDefaultValues.getDefaultErrorCode() : rfcn2;
    }

    public void setRscp(int rscp2) {
        this.rscp = !TUSignalStrength.isValidRscp(rscp2) ? T_StaticDefaultValues.getDefaultErrorCode() : rscp2;
    }

    public void setRsrp(int rsrp2) {
        this.rsrp = !TUSignalStrength.isValidRsrp(rsrp2) ? T_StaticDefaultValues.getDefaultErrorCode() : rsrp2;
    }

    public void setRsrq(int rsrq2) {
        this.rsrq = !TUSignalStrength.isValidRsrq(rsrq2) ? T_StaticDefaultValues.getDefaultErrorCode() : rsrq2;
    }

    public void setRssnr(int rssnr2) {
        // The hardware name is lowercased before matching, so "Exynos" and "EXYNOS" also match; on
        // such hardware the input is ignored and the error code is always stored.
        if (!Build.HARDWARE.toLowerCase().contains("exynos")) {
            this.rssnr = !TUSignalStrength.isValidRssnr(rssnr2) ? T_StaticDefaultValues.getDefaultErrorCode() : rssnr2;
        } else {
            this.rssnr = T_StaticDefaultValues.getDefaultErrorCode();
        }
    }

    public void setSignalStrength(int signalStrength2) {
        this.signalStrength = !TUSignalStrength.isValidDbm(signalStrength2) ? T_StaticDefaultValues.getDefaultErrorCode() : signalStrength2;
    }

    public void setSsRsrp(int ssRsrp2) {
        this.ssRsrp = !TUSignalStrength.isValidSsRsrp(ssRsrp2) ? T_StaticDefaultValues.getDefaultErrorCode() : ssRsrp2;
    }

    public void setSsRsrq(int ssRsrq2) {
        this.ssRsrq = !TUSignalStrength.isValidSsRsrq(ssRsrq2) ? T_StaticDefaultValues.getDefaultErrorCode() : ssRsrq2;
    }

    public void setSsSinr(int ssSinr2) {
        this.ssSinr = !TUSignalStrength.isValidSsSinr(ssSinr2) ? T_StaticDefaultValues.getDefaultErrorCode() : ssSinr2;
    }

    /**
     * As with setPci, the range check uses the given cell type rather than the stored one.
     */
    public void setTa(int ta2, NETWORK_CLASS cellType2) {
        this.ta = !TUSignalStrength.isValidTa(ta2, cellType2) ? T_StaticDefaultValues.getDefaultErrorCode() : ta2;
    }

    public void setEvdoSNR(int evdoSNR2) {
        // Stored without any range check, so an unavailable or out-of-range value is kept as
        // given.
        this.evdoSNR = evdoSNR2;
    }

    public void setLevel(int level2) {
        // Out-of-range levels become 0, not the error code: 7 or -1 stores 0, while 3 is kept. A
        // rejected level therefore looks the same as a real level 0.
        if (level2 < 0 || level2 > 4) {
            this.level = 0;
        } else {
            this.level = level2;
        }
    }

    public void setCellConnectionStatus(int cellConnectionStatus2) {
        // Stored as given, with no check that it matches a CELL_CONNECTION_STATUS value.
        this.cellConnectionStatus = cellConnectionStatus2;
    }

    public int getRegistrationStatus() {
        return this.registrationStatus;
    }

    public int getAsu() {
        return this.asu;
    }

    public int getBandwidth() {
        return this.bandwidth;
    }

    public int getBsic() {
        return this.bsic;
    }

    public String getCellBands() {
        return this.cellBands;
    }

    public int getCellConnectionStatus() {
        return this.cellConnectionStatus;
    }

    public long getCid() {
        return this.cid;
    }

    public int getCpid() {
        return this.cpid;
    }

    public int getCqi() {
        return this.cqi;
    }

    public int getCqiTableIndex() {
        return this.cqiTableIndex;
    }

    public String getCsgHnbName() {
        return this.csgHnbName;
    }

    public int getCsgIdentity() {
        return this.csgIdentity;
    }

    public int getCsgRestriction() {
        return this.csgRestriction;
    }

    public String getCsiCqiReport() {
        return this.csiCqiReport;
    }

    public int getCsiCqiTableIndex() {
        return this.csiCqiTableIndex;
    }

    public int getCsiRsrp() {
        return this.csiRsrp;
    }

    public int getCsiRsrq() {
        return this.csiRsrq;
    }

    public int getCsiSinr() {
        return this.csiSinr;
    }

    public int getEcio() {
        return this.ecio;
    }

    public int getEcno() {
        return this.ecno;
    }

    public int getGsmBER() {
        return this.gsmBER;
    }

    public int getPci() {
        return this.pci;
    }

    public String getPlmnList() {
        return this.plmnList;
    }

    public int getPsc() {
        return this.psc;
    }

    public int getRfcn() {
        return this.rfcn;
    }

    public int getRscp() {
        return this.rscp;
    }

    public int getRsrp() {
        return this.rsrp;
    }

    public int getRsrq() {
        return this.rsrq;
    }

    public int getRssnr() {
        return this.rssnr;
    }

    public int getSignalStrength() {
        return this.signalStrength;
    }

    public int getSsRsrp() {
        return this.ssRsrp;
    }

    public int getSsRsrq() {
        return this.ssRsrq;
    }

    public int getSsSinr() {
        return this.ssSinr;
    }

    public int getTa() {
        return this.ta;
    }

    public int getEvdoSNR() {
        return this.evdoSNR;
    }

    public int getLevel() {
        return this.level;
    }

    public String getMcc() {
        return this.mcc;
    }

    public String getMnc() {
        return this.mnc;
    }

    public int getLac() {
        return this.lac;
    }

    /**
     * Stored as given, with no formatting or null check, unlike setCellBands and setPlmnList,
     * which serialize their input.
     */
    public void setCsiCqiReport(String csiCqiReport2) {
        this.csiCqiReport = csiCqiReport2;
    }
}
