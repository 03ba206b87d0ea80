/*
 * Holds one set of radio signal measurements. Every field starts at a not-performed marker from
 * T_StaticDefaultValues, so an unset metric can be told apart from a measured one. Some setters
 * check their input against a fixed range from the static isValid helpers and store the default
 * error code when it falls outside. Others store the value as given, and two pass it through
 * TUUtilityFunctions instead. The range checks are public static and use no instance state.
 */
package com.raltatia.sdk.framework;

import java.util.List;

/**
 * Wrapper Class for Signal Strength related variables.
 */
class TUSignalStrength {

  /**
   * Each int field holds a measured value or the not-performed code; fields with range-checked
   * setters may also hold the error code.
   */
  private int asu;
  private int cqi;
  private int cqiTableindex;
  private int csiCqiTableIndex;
  private int csiRsrp;
  private int csiRsrq;
  private int csiSinr;
  private int ecio;
  private int ecno;
  private int evdoSnr;
  private int gsmBer;
  private int level;
  private int rsrp;
  private int rsrq;
  private int rssi;
  private int rscp;
  private int rssnr;
  private int rxLinkSpeed;
  private int ssRsrp;
  private int ssRsrq;
  private int ssSinr;
  private int ta;
  private int txLinkSpeed;

  /**
   * The only raw-text field; it starts at the string form of the not-performed code.
   */
  private String signalRaw;

  /**
   * Text built from a list of integers, starting as the default empty-array string.
   */
  private String csiCqiReport;

  /**
   * Every field gets a not-performed default, so a getter never returns Java's implicit 0, which
   * is itself a valid value for several metrics such as asu, cqi and ta.
   */
  public TUSignalStrength() {
    rssi = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    rxLinkSpeed = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    txLinkSpeed = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    rsrp = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    rsrq = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    rssnr = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    cqi = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    ta = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    ecio = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    evdoSnr = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    gsmBer = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    asu = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    level = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    csiRsrp = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    csiRsrq = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    csiSinr = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    ssRsrp = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    ssRsrq = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    ssSinr = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    ecno = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    signalRaw = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    rscp = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    cqiTableindex = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    csiCqiTableIndex = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    csiCqiReport = T_StaticDefaultValues.getDefaultEmptyArrayString();
  }

  public void setCqiTableindex(final int cqiTableindex) {
    // Cleaning is left to TUUtilityFunctions rather than a range check from this class.
    this.cqiTableindex = TUUtilityFunctions.sanitizeSignalStrengthValues(cqiTableindex);
  }

  public void setCsiCqiReport(final List<Integer> csiCqiReport) {
    this.csiCqiReport = TUUtilityFunctions.getListAsArrayString(csiCqiReport);
  }

  public void setCsiCqiTableIndex(final int csiCqiTableIndex) {
    this.csiCqiTableIndex = TUUtilityFunctions.sanitizeSignalStrengthValues(csiCqiTableIndex);
  }

  public void setCsiRsrp(final int csiRsrp) {
    // Example: -160 is below -156 and is stored as the error code, while -100 is kept.
    this.csiRsrp = !TUSignalStrength.isValidCsiRsrp(csiRsrp) ? T_StaticDefaultValues.getDefaultErrorCode() : csiRsrp;
  }

  public void setCsiRsrq(final int csiRsrq) {
    // CSI RSRQ is checked against the RSRQ range -20 to -3, so a value such as -25 becomes the
    // error code.
    this.csiRsrq = !TUSignalStrength.isValidRsrq(csiRsrq) ? T_StaticDefaultValues.getDefaultErrorCode() : csiRsrq;
  }

  public void setCsiSinr(final int csiSinr) {
    this.csiSinr = !TUSignalStrength.isValidCsiSinr(csiSinr) ? T_StaticDefaultValues.getDefaultErrorCode() : csiSinr;
  }

  public void setEcno(final int ecno) {
    // Range is -24 to 1, so a small positive value of 1 still passes.
    this.ecno = !TUSignalStrength.isValidEcno(ecno) ? T_StaticDefaultValues.getDefaultErrorCode() : ecno;
  }

  public void setRscp(final int rscp) {
    this.rscp = !TUSignalStrength.isValidRscp(rscp) ? T_StaticDefaultValues.getDefaultErrorCode() : rscp;
  }

  public void setSsRsrp(final int ssRsrp) {
    // SS RSRP shares the -156 to -31 range with CSI RSRP.
    this.ssRsrp = !TUSignalStrength.isValidSsRsrp(ssRsrp) ? T_StaticDefaultValues.getDefaultErrorCode() : ssRsrp;
  }

  public void setSsRsrq(final int ssRsrq) {
    // Unlike RSRQ, SS RSRQ allows positive values up to 20.
    this.ssRsrq = !TUSignalStrength.isValidSsRsrq(ssRsrq) ? T_StaticDefaultValues.getDefaultErrorCode() : ssRsrq;
  }

  public void setSsSinr(final int ssSinr) {
    // The upper bound of 40 is wider than the 23 allowed for CSI SINR.
    this.ssSinr = !TUSignalStrength.isValidSsSinr(ssSinr) ? T_StaticDefaultValues.getDefaultErrorCode() : ssSinr;
  }

  public static boolean isValidAsu(final int asu) {
    // Both ends are inclusive, so 0 and 99 pass and 100 fails.
    return asu >= 0 && asu <= 99;
  }

  public static boolean isValidCqi(final int cqi) {
    return cqi >= 0 && cqi <= 15;
  }

  public static boolean isValidCsiRsrp(final int csiRsrp) {
    return csiRsrp >= -156 && csiRsrp <= -31;
  }

  public static boolean isValidCsiSinr(final int csiSinr) {
    return csiSinr >= -23 && csiSinr <= 23;
  }

  public static boolean isValidDbm(final int dbm) {
    // Every value from -160 to -1 passes; 0 and positive values fail.
    return dbm >= -160 && dbm <= -1;
  }

  public static boolean isValidEcio(final int ecio) {
    // Unlike isValidDbm, 0 is accepted here.
    return ecio >= -160 && ecio <= 0;
  }

  public static boolean isValidEcno(final int ecno) {
    return ecno >= -24 && ecno <= 1;
  }

  public static boolean isValidEvdoSnr(final int evdoSnr) {
    return evdoSnr >= 0 && evdoSnr <= 8;
  }

  public static boolean isValidRscp(final int rscp) {
    return rscp >= -120 && rscp <= -24;
  }

  public static boolean isValidRsrp(final int rsrp) {
    return rsrp >= -140 && rsrp <= -44;
  }

  public static boolean isValidRsrq(final int rsrq) {
    return rsrq >= -20 && rsrq <= -3;
  }

  public static boolean isValidRssnr(final int rssnr) {
    // The widest range in the class, and the only one spanning both signs by hundreds.
    return rssnr >= -200 && rssnr <= 300;
  }

  public static boolean isValidSsRsrp(final int ssRsrp) {
    return ssRsrp >= -156 && ssRsrp <= -31;
  }

  public static boolean isValidSsRsrq(final int ssRsrq) {
    return ssRsrq >= -43 && ssRsrq <= 20;
  }

  public static boolean isValidSsSinr(final int ssSinr) {
    return ssSinr >= -23 && ssSinr <= 40;
  }

  /**
   * The allowed timing advance range is narrower on 2G than on other network classes.
   */
  public static boolean isValidTa(final int ta, final TUEnums.NETWORK_CLASS networkClass) {
    // Example: ta 500 is valid for other classes but not for 2G. A null network class falls
    // through to the wider range, since the comparison is by reference.
    if (networkClass == TUEnums.NETWORK_CLASS._2G) {
      return ta >= 0 && ta <= 219;
    }
    return ta >= 0 && ta <= 1282;
  }

  public int getAsu() {
    return asu;
  }

  public int getCqi() {
    return cqi;
  }

  public int getCqiTableindex() {
    return cqiTableindex;
  }

  public String getCsiCqiReport() {
    return csiCqiReport;
  }

  public int getCsiCqiTableIndex() {
    return csiCqiTableIndex;
  }

  public int getCsiRsrp() {
    return csiRsrp;
  }

  public int getCsiRsrq() {
    return csiRsrq;
  }

  public int getCsiSinr() {
    return csiSinr;
  }

  public int getEcio() {
    return ecio;
  }

  public int getEcno() {
    return ecno;
  }

  public int getEvdoSnr() {
    return evdoSnr;
  }

  public int getGsmBer() {
    return gsmBer;
  }

  public int getLevel() {
    return level;
  }

  public int getRscp() {
    return rscp;
  }

  public int getRsrp() {
    return rsrp;
  }

  public int getRsrq() {
    return rsrq;
  }

  public int getRssi() {
    return rssi;
  }

  public int getRssnr() {
    return rssnr;
  }

  public int getRxLinkSpeed() {
    return rxLinkSpeed;
  }

  public String getSignalRaw() {
    return signalRaw;
  }

  public int getSsRsrp() {
    return ssRsrp;
  }

  public int getSsRsrq() {
    return ssRsrq;
  }

  public int getSsSinr() {
    return ssSinr;
  }

  public int getTa() {
    return ta;
  }

  public int getTxLinkSpeed() {
    return txLinkSpeed;
  }

  /**
   * Plain setters like this store any value without a range check; callers wanting the error-code
   * behaviour must validate with the static helpers first.
   */
  public void setAsu(final int asu) {
    this.asu = asu;
  }

  public void setCqi(final int cqi) {
    this.cqi = cqi;
  }

  public void setEcio(final int ecio) {
    this.ecio = ecio;
  }

  public void setEvdoSnr(final int evdoSnr) {
    this.evdoSnr = evdoSnr;
  }

  public void setGsmBer(final int gsmBer) {
    this.gsmBer = gsmBer;
  }

  public void setLevel(final int level) {
    this.level = level;
  }

  public void setRsrp(final int rsrp) {
    this.rsrp = rsrp;
  }

  public void setRsrq(final int rsrq) {
    this.rsrq = rsrq;
  }

  public void setRssi(final int rssi) {
    this.rssi = rssi;
  }

  public void setRssnr(final int rssnr) {
    this.rssnr = rssnr;
  }

  public void setRxLinkSpeed(final int rxLinkSpeed) {
    this.rxLinkSpeed = rxLinkSpeed;
  }

  /**
   * Null is stored as given, replacing the not-performed default.
   */
  public void setSignalRaw(final String signalRaw) {
    this.signalRaw = signalRaw;
  }

  public void setTa(final int ta) {
    this.ta = ta;
  }

  public void setTxLinkSpeed(final int txLinkSpeed) {
    this.txLinkSpeed = txLinkSpeed;
  }
}
