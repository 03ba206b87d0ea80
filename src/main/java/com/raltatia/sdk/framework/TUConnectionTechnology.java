/*
 * Converts Android telephony network-type integers into enum constants and looks constants up
 * again by their representation number. fromMobileTechnology checks the running API level before
 * mapping newer types, and anything it does not recognise becomes UNKNOWN. fromRepNumber instead
 * uses a sparse array that the static block builds, and that block fails class initialisation if
 * two constants share a number.
 */
package com.raltatia.sdk.framework;

import android.os.Build;
import android.util.SparseArray;

enum TUConnectionTechnology {

    //  Representation numbers follow Android's TelephonyManager network types.
    //  Any type that is not mapped below is reported as UNKNOWN.

    UNKNOWN(0),         // TelephonyManager.NETWORK_TYPE_UNKNOWN
    GPRS(1),            // TelephonyManager.NETWORK_TYPE_GPRS
    EDGE(2),            // TelephonyManager.NETWORK_TYPE_EDGE
    UMTS(3),            // TelephonyManager.NETWORK_TYPE_UMTS
    CDMA(4),            // TelephonyManager.NETWORK_TYPE_CDMA
    EVDO0(5),           // TelephonyManager.NETWORK_TYPE_EVDO_0
    EVDOA(6),           // TelephonyManager.NETWORK_TYPE_EVDO_A
    XRTT(7),            // TelephonyManager.NETWORK_TYPE_1xRTT
    HSDPA(8),           // TelephonyManager.NETWORK_TYPE_HSDPA
    HSUPA(9),           // TelephonyManager.NETWORK_TYPE_HSUPA
    HSPA(10),           // TelephonyManager.NETWORK_TYPE_HSPA
    IDEN(11),           // TelephonyManager.NETWORK_TYPE_IDEN
    EVDOB(12),          // TelephonyManager.NETWORK_TYPE_EVDO_B
    LTE(13),            // TelephonyManager.NETWORK_TYPE_LTE
    EHRPD(14),          // TelephonyManager.NETWORK_TYPE_EHRPD
    HSPAP(15),          // TelephonyManager.NETWORK_TYPE_HSPAP

    GSM(16),            // REF: TelephonyManager.NETWORK_TYPE_GSM
    TD_SCDMA(17),       // REF: TelephonyManager.NETWORK_TYPE_TD_SCDMA
    IWLAN(18),          // REF: TelephonyManager.NETWORK_TYPE_IWLAN
    LTE_CA(19),         // REF: TelephonyManager.NETWORK_TYPE_LTE_CA
    NR_5G(20),          // REF: TelephonyManager.NETWORK_TYPE_NR


    /**
     * fromMobileTechnology never returns these two, so they are reachable only through
     * fromRepNumber.
     */
    FIVEG_LTE(21),
    FIVEG_UNKNOWN(22);

    /**
     * Keyed by repNumber and filled once in the static initializer.
     */
    private static final SparseArray<TUConnectionTechnology> repToEnum;
    private final int repNumber;

    TUConnectionTechnology(int repNumber) {
        this.repNumber = repNumber;
    }

    /**
     * An unmapped number returns null from SparseArray.get, not UNKNOWN.
     */
    public static TUConnectionTechnology fromRepNumber(int repNumber) {
        return repToEnum.get(repNumber);
    }

    //Network type values that are not available on all API levels
    static final int NETWORK_TYPE_LTE_CA = 19;
    static final int NETWORK_TYPE_NR = 20;

    public static TUConnectionTechnology fromMobileTechnology(int networkType) {
        switch (networkType) {
            case 0:
                return UNKNOWN;
            case 1:
                return GPRS;
            case 2:
                return EDGE;
            case 3:
                return UMTS;
            case 4:
                return CDMA;
            case 5:
                return EVDO0;
            case 6:
                return EVDOA;
            case 7:
                return XRTT;
            case 8:
                return HSDPA;
            case 9:
                return HSUPA;
            case 10:
                return HSPA;
            case 11:
                return IDEN;
            case 12:
                return EVDOB;
            case 13:
                return LTE;
            case 14:
                return EHRPD;
            case 15:
                return HSPAP;
            // Type 19 maps to LTE_CA on every API level, unlike types 16–18.
            case NETWORK_TYPE_LTE_CA:
                return LTE_CA;
            default:
                // Types 16–18 map only on API 25 and above; on older levels they fall through to
                // UNKNOWN, so 16 on API 24 gives UNKNOWN.
                if (Build.VERSION.SDK_INT >= 25) {
                    switch (networkType) {
                        case 16:
                            return GSM;
                        case 17:
                            return TD_SCDMA;
                        case 18:
                            return IWLAN;
                    }
                }
                // Type 20 becomes NR_5G only above API 27, so on API 27 itself it is UNKNOWN.
                if (Build.VERSION.SDK_INT > 27 && networkType == NETWORK_TYPE_NR) {
                    return NR_5G;
                } else {
                    return UNKNOWN;
                }
        }
    }

    public int getRepNumber() {
        return repNumber;
    }

    static {
        final TUConnectionTechnology[] values = TUConnectionTechnology.values();

        repToEnum = new SparseArray<>(values.length);

        for (TUConnectionTechnology value : values) {
            // A duplicate number throws during class initialisation, which stops silent overwrites
            // in the lookup table.
            if (repToEnum.get(value.repNumber) != null) {
                throw new RuntimeException("Duplicate representation number " + value.repNumber +
                        " for " + value.name() + ", already assigned to " + repToEnum.get(value.repNumber).name());
            }
            repToEnum.put(value.repNumber, value);
        }
    }
}
