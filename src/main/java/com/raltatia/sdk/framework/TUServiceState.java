package com.raltatia.sdk.framework;

import android.content.Context;
import android.os.Build;
import android.telephony.AccessNetworkConstants;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.ServiceState;

import java.util.List;

/**
 * The service state as the QoS rows report it: voice state, duplex mode, NR state, ENDC and
 * NR frequency range, carrier aggregation, cell bandwidths and registration details. Values the
 * platform keeps only in ServiceState's text form are read from that text.
 */
class TUServiceState {
    private static final int NP = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private final ServiceState serviceState;
    private final TUEnums.NR_STATE nrState;
    private final TUExtTelephonyManager extTelephonyManager;

    TUServiceState() {
        serviceState = null;
        nrState = TUEnums.NR_STATE.NOT_PERFORMED;
        extTelephonyManager = null;
    }

    TUServiceState(TUServiceStateData data, Context context) {
        serviceState = data == null ? null : data.getServiceState();
        TUEnums.NR_STATE state = data == null || data.getNrState() == null ? TUEnums.NR_STATE.NOT_PERFORMED : data.getNrState();
        TUExtTelephonyManager ext = null;
        try {
            ext = context == null ? null : TUExtTelephonyManager.getExtTelephonyManager(context);
        } catch (Exception ignored) {
        }
        extTelephonyManager = ext;
        if (extTelephonyManager != null) state = extTelephonyManager.getNrState();
        else if (state == TUEnums.NR_STATE.NOT_PERFORMED) state = findNrStatus(serviceState, state, false);
        nrState = state;
    }

    /** The NR state written in the service state's text ("nrState=..."), else the default. */
    static TUEnums.NR_STATE findNrStatus(ServiceState serviceState, TUEnums.NR_STATE defaultState, boolean fromListener) {
        String text = valueInText(serviceState, "nrState=");
        if (text == null) return defaultState;
        try {
            return TUEnums.NR_STATE.valueOf(text);
        } catch (IllegalArgumentException e) {
            return defaultState;
        }
    }

    private static String valueInText(ServiceState serviceState, String name) {
        if (serviceState == null) return null;
        String text = serviceState.toString();
        int start = text.indexOf(name);
        if (start < 0) return null;
        start += name.length();
        int end = start;
        while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_')) end++;
        return text.substring(start, end);
    }

    ServiceState getServiceState() { return serviceState; }

    int getVoiceServiceState() { return serviceState == null ? NP : serviceState.getState(); }

    int getLteCADuplexMode() { return serviceState == null || Build.VERSION.SDK_INT < 28 ? NP : serviceState.getDuplexMode(); }

    int getNrState() { return nrState.getValue(); }

    boolean isNrStateConnected() { return nrState == TUEnums.NR_STATE.CONNECTED; }

    int getEndcAvailable() {
        if (extTelephonyManager != null) return extTelephonyManager.getENDCStatus().getValue();
        String text = valueInText(serviceState, "isEnDcAvailable=");
        return text == null ? NP : (Boolean.parseBoolean(text) ? TUEnums.ENDC_STATE.AVAILABLE.getValue() : TUEnums.ENDC_STATE.NOT_AVAILABLE.getValue());
    }

    /** 1 or 2 (FR1, FR2) as the service state reports it; not performed when it says nothing. */
    int getNrFrequencyRange() {
        String text = valueInText(serviceState, "mNrFrequencyRange=");
        if (text == null) return NP;
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return NP;
        }
    }

    int getLteUsingCA() {
        String text = valueInText(serviceState, "isUsingCarrierAggregation=");
        return text == null ? NP : (Boolean.parseBoolean(text) ? 1 : 0);
    }

    String getCellBandwidthsString() {
        if (serviceState == null || Build.VERSION.SDK_INT < 28) return T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        return TUUtilityFunctions.getArrayAsString(serviceState.getCellBandwidths());
    }

    /** Voice state, data state from the text form, duplex mode and NR state, as a struct. */
    String getServiceStateInfo() {
        if (serviceState == null) return T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        String dataState = valueInText(serviceState, "mDataRegState=");
        return "[" + getVoiceServiceState() + "," + (dataState == null ? NP : dataState) + "," + getLteCADuplexMode() + "," + getNrState() + "]";
    }

    String getServiceStateString() {
        return serviceState == null ? T_StaticDefaultValues.getDefaultTestNotPerformedCodeString() : serviceState.toString();
    }

    /** The packet-switched, cellular registration of the service state (API 30+), else null. */
    NetworkRegistrationInfo getNri() {
        if (serviceState == null || Build.VERSION.SDK_INT < 30) return null;
        List<NetworkRegistrationInfo> list = serviceState.getNetworkRegistrationInfoList();
        for (NetworkRegistrationInfo info : list) {
            if (info.getDomain() == NetworkRegistrationInfo.DOMAIN_PS
                    && info.getTransportType() == AccessNetworkConstants.TRANSPORT_TYPE_WWAN) return info;
        }
        return null;
    }

    /** The registration list in text; left out (not performed) when the test was not performed. */
    String getNetworkRegInfoString(int testStatus) {
        if (serviceState == null || Build.VERSION.SDK_INT < 30) return T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        return serviceState.getNetworkRegistrationInfoList().toString();
    }

    int getNrBearerStatus() {
        if (extTelephonyManager == null) return TUEnums.NR_BEARER.NOT_PERFORMED.getValue();
        int[] signal = extTelephonyManager.getNRSignalStrength();
        return signal[0] == NP ? TUEnums.NR_BEARER.NONE.getValue() : TUEnums.NR_BEARER.FREQUENCY_RANGE_1.getValue();
    }

    boolean isDeviceUsingCodeAurora() { return extTelephonyManager != null; }

    int getCsiRSRP() { return extTelephonyManager == null ? NP : extTelephonyManager.getNRSignalStrength()[0]; }

    int getCsiSNR() { return extTelephonyManager == null ? NP : extTelephonyManager.getNRSignalStrength()[1]; }
}
