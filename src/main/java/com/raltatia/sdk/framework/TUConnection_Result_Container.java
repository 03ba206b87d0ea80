package com.raltatia.sdk.framework;

/**
 * One connection record as the "Connection" table stores it: the connection kind and start time
 * (SCTS, milliseconds) and the Wi-Fi or cell details at that moment. Built from the
 * connectivity-changed broadcast or from the current state.
 */
class TUConnection_Result_Container {
    private final TUConnectivityState conn_type;
    private final int tech;
    private final String sp;
    private final long scts;
    private final long cid;
    private final int lac;
    private final String bssid;
    private final String ssid;
    private final long dHCPResponseTime;
    private final long authenticationTime;
    private final String mcc;
    private final String mnc;
    private final int tzone;
    private final int pci;
    private final int mobileChannel;
    private final int wifiFreq;
    private final int bsic;
    private final int psc;
    private final int bandwidth;
    private final int cpid;
    private final String mcc_cell;
    private final String mnc_cell;
    private final int cellType;
    private final int channelWidth;
    private final int meteredness;
    private final String cell_bands;
    private final String plmn_list;
    private final int wifiStandard;
    private final String eqHomePlmnList;
    private final String wifiServiceProvider;
    private final String networkCapabilities;
    private final int mobileDataAllowed;
    private final String mobileDataDisabledReasons;
    private final int wifiSecurityType;
    private final int cellConnectionStatus;
    private final int nRBearer;
    private final String networkConnectionType;
    private final int preferredNetworkMode;
    private boolean afterArchive;
    private boolean afterExport;
    private boolean fromStart;

    TUConnection_Result_Container(TUConnectivityState conn_type,
                                  int tech,
                                  String sp,
                                  long scts,
                                  long cid,
                                  int lac,
                                  String bssid,
                                  String ssid,
                                  long dHCPResponseTime,
                                  long authenticationTime,
                                  String mcc,
                                  String mnc,
                                  int tzone,
                                  int pci,
                                  int mobileChannel,
                                  int wifiFreq,
                                  int bsic,
                                  int psc,
                                  int bandwidth,
                                  int cpid,
                                  String mcc_cell,
                                  String mnc_cell,
                                  int cellType,
                                  int channelWidth,
                                  int meteredness,
                                  String cell_bands,
                                  String plmn_list,
                                  int wifiStandard,
                                  String eqHomePlmnList,
                                  String wifiServiceProvider,
                                  String networkCapabilities,
                                  int mobileDataAllowed,
                                  String mobileDataDisabledReasons,
                                  int wifiSecurityType,
                                  int cellConnectionStatus,
                                  int nRBearer,
                                  String networkConnectionType,
                                  int preferredNetworkMode) {
        this.conn_type = conn_type;
        this.tech = tech;
        this.sp = sp;
        this.scts = scts;
        this.cid = cid;
        this.lac = lac;
        this.bssid = bssid;
        this.ssid = ssid;
        this.dHCPResponseTime = dHCPResponseTime;
        this.authenticationTime = authenticationTime;
        this.mcc = mcc;
        this.mnc = mnc;
        this.tzone = tzone;
        this.pci = pci;
        this.mobileChannel = mobileChannel;
        this.wifiFreq = wifiFreq;
        this.bsic = bsic;
        this.psc = psc;
        this.bandwidth = bandwidth;
        this.cpid = cpid;
        this.mcc_cell = mcc_cell;
        this.mnc_cell = mnc_cell;
        this.cellType = cellType;
        this.channelWidth = channelWidth;
        this.meteredness = meteredness;
        this.cell_bands = cell_bands;
        this.plmn_list = plmn_list;
        this.wifiStandard = wifiStandard;
        this.eqHomePlmnList = eqHomePlmnList;
        this.wifiServiceProvider = wifiServiceProvider;
        this.networkCapabilities = networkCapabilities;
        this.mobileDataAllowed = mobileDataAllowed;
        this.mobileDataDisabledReasons = mobileDataDisabledReasons;
        this.wifiSecurityType = wifiSecurityType;
        this.cellConnectionStatus = cellConnectionStatus;
        this.nRBearer = nRBearer;
        this.networkConnectionType = networkConnectionType;
        this.preferredNetworkMode = preferredNetworkMode;
    }

    TUConnectivityState getCONN_TYPE() { return conn_type; }

    int getTECH() { return tech; }

    String getSP() { return sp; }

    long getSCTS() { return scts; }

    long getCID() { return cid; }

    int getLAC() { return lac; }

    String getBSSID() { return bssid; }

    String getSSID() { return ssid; }

    long getDHCPResponseTime() { return dHCPResponseTime; }

    long getAuthenticationTime() { return authenticationTime; }

    String getMCC() { return mcc; }

    String getMNC() { return mnc; }

    int getTZONE() { return tzone; }

    int getPCI() { return pci; }

    int getMobileChannel() { return mobileChannel; }

    int getWifiFreq() { return wifiFreq; }

    int getBSIC() { return bsic; }

    int getPSC() { return psc; }

    int getBANDWIDTH() { return bandwidth; }

    int getCPID() { return cpid; }

    String getMCC_CELL() { return mcc_cell; }

    String getMNC_CELL() { return mnc_cell; }

    int getCellType() { return cellType; }

    int getChannelWidth() { return channelWidth; }

    int getMeteredness() { return meteredness; }

    String getCELL_BANDS() { return cell_bands; }

    String getPLMN_LIST() { return plmn_list; }

    int getWifiStandard() { return wifiStandard; }

    String getEqHomePlmnList() { return eqHomePlmnList; }

    String getWifiServiceProvider() { return wifiServiceProvider; }

    String getNetworkCapabilities() { return networkCapabilities; }

    int getMobileDataAllowed() { return mobileDataAllowed; }

    String getMobileDataDisabledReasons() { return mobileDataDisabledReasons; }

    int getWifiSecurityType() { return wifiSecurityType; }

    int getCellConnectionStatus() { return cellConnectionStatus; }

    int getNRBearer() { return nRBearer; }

    String getNetworkConnectionType() { return networkConnectionType; }

    int getPreferredNetworkMode() { return preferredNetworkMode; }

    /** The start time in seconds, as the table stores it. */
    long getSCTSInSeconds() { return scts / 1000L; }

    boolean isAfterArchive() { return afterArchive; }

    void setAfterArchive(boolean afterArchive) { this.afterArchive = afterArchive; }

    boolean isAfterExport() { return afterExport; }

    void setAfterExport(boolean afterExport) { this.afterExport = afterExport; }

    boolean isFromStart() { return fromStart; }

    void setFromStart(boolean fromStart) { this.fromStart = fromStart; }
}
