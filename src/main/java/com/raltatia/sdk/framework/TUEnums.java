/*
 * Groups the SDK's coded enums so that each member converts to and from a plain int. Every enum
 * implements Coded. The enums that are read back from platform numbers use the shared find helper
 * with a fallback of their own: some fall back to UNKNOWN, others to ERROR, so what an unmapped
 * number turns into depends on the enum. Members are matched by value, not by ordinal, so
 * reordering members changes no lookup, but changing a number changes what recorded data means.
 */
package com.raltatia.sdk.framework;

/**
 * The SDK's coded values. Each enum reports an int through getValue(); values that mirror an
 * Android constant keep that constant's number, and the not-performed and error members use the
 * sentinels of T_StaticDefaultValues.
 */
class TUEnums {
    /**
     * Lets find read the number of a member of any enum without knowing which enum it is.
     */
    interface Coded { int getValue(); }

    /**
     * Scans members in declaration order and returns the first whose value equals the number, or
     * the fallback if none does. Sentinel members take part in the scan, so passing the error code
     * returns that enum's error member rather than the fallback. When two members share a number,
     * the earlier one wins.
     */
    static <T extends Enum<T> & Coded> T find(T[] values, int value, T fallback) {
        for (T t : values) if (t.getValue() == value) return t;
        return fallback;
    }

    enum APP_STATE implements Coded {
        UNKNOWN(0),
        FOREGROUND(1),
        BACKGROUND(2);

        private final int value;

        APP_STATE(int value) { this.value = value; }

        public int getValue() { return value; }

        /**
         * Gives the member name, for example "FOREGROUND", not the number.
         */
        String getStringRep() { return name(); }

        /**
         * Any number other than 0, 1 or 2 maps to UNKNOWN, the same member that 0 maps to.
         */
        static APP_STATE fromValue(int value) { return find(values(), value, UNKNOWN); }
    }

    /**
     * Bucket numbers go up in uneven steps from 5 to 50 rather than counting 0..n. The recorded
     * value is the number, not the ordinal.
     */
    enum AppStandByBucket implements Coded {
        /**
         * The sentinel values are fetched from T_StaticDefaultValues when the enum class
         * initialises, so they are fixed from then on.
         */
        NOT_PERFORMED(T_StaticDefaultValues.getDefaultTestNotPerformedCode()),
        ERROR(T_StaticDefaultValues.getDefaultErrorCode()),
        UNKNOWN(0),
        EXEMPTED(5),
        ACTIVE(10),
        WORKING_SET(20),
        FREQUENT(30),
        RARE(40),
        RESTRICTED(45),
        NEVER(50);

        private final int value;

        AppStandByBucket(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    enum CELL_CONNECTION_STATUS implements Coded {
        NOT_PERFORMED(T_StaticDefaultValues.getDefaultTestNotPerformedCode()),
        ERROR(T_StaticDefaultValues.getDefaultErrorCode()),
        NONE(0),
        PRIMARY_SERVING(1),
        SECONDARY_SERVING(2),
        /**
         * Unmapped constants also land on this member, because it is the fallback in
         * fromConnectionStatusConstant.
         */
        UNKNOWN(Integer.MAX_VALUE);

        private final int value;

        CELL_CONNECTION_STATUS(int value) { this.value = value; }

        public int getValue() { return value; }

        static CELL_CONNECTION_STATUS fromConnectionStatusConstant(int constant) { return find(values(), constant, UNKNOWN); }
    }

    enum CSG_RESTRICTION implements Coded {
        /**
         * Has a not-performed member but no error member.
         */
        CSG_NOT_PERFORMED(T_StaticDefaultValues.getDefaultTestNotPerformedCode()),
        CSG_NOT_RESTRICTED(0),
        CSG_RESTRICTED(1);

        private final int value;

        CSG_RESTRICTION(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    enum DATA_CONNECTION_ALLOWED implements Coded {
        NOT_PERFORMED(T_StaticDefaultValues.getDefaultTestNotPerformedCode()),
        ERROR(T_StaticDefaultValues.getDefaultErrorCode()),
        NOT_ALLOWED(0),
        ALLOWED(1);

        private final int value;

        DATA_CONNECTION_ALLOWED(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    enum DisplayedNetwork implements Coded {
        NOT_PERFORMED(T_StaticDefaultValues.getDefaultTestNotPerformedCode()),
        /**
         * Here UNKNOWN carries the error code and getType falls back to it, so an unmapped
         * override type and an error read the same.
         */
        UNKNOWN(T_StaticDefaultValues.getDefaultErrorCode()),
        NONE(0),
        LTE_CA(1),
        LTE_ADVANCED_PRO(2),
        NR_NSA(3),
        NR_NSA_MMWAVE(4),
        NR_ADVANCED(5);

        private final int value;

        DisplayedNetwork(int value) { this.value = value; }

        public int getValue() { return value; }

        /** TelephonyDisplayInfo's override network type. */
        static DisplayedNetwork getType(int overrideNetworkType) { return find(values(), overrideNetworkType, UNKNOWN); }
    }

    /**
     * Has no sentinel members; 0 is the unknown state.
     */
    enum ENDC_STATE implements Coded {
        UNKNOWN(0),
        NOT_AVAILABLE(1),
        AVAILABLE(2);

        private final int value;

        ENDC_STATE(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    enum ESIM_STATE implements Coded {
        NOT_PERFORMED(T_StaticDefaultValues.getDefaultTestNotPerformedCode()),
        ERROR(T_StaticDefaultValues.getDefaultErrorCode()),
        UNKNOWN(0),
        NOT_ACTIVE(1),
        ACTIVE(2);

        private final int value;

        ESIM_STATE(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    enum EXOPLAYER_NETWORK_TYPE implements Coded {
        UNKNOWN(0),
        TYPE_WIFI(2),
        TYPE_2G(3),
        TYPE_3G(4),
        TYPE_4G(5),
        TYPE_5G_NSA(10),
        TYPE_5G_SA(9),
        TYPE_5G(10),
        TYPE_5G_MMWAVE(11);

        private final int value;

        EXOPLAYER_NETWORK_TYPE(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    enum LIGHT_SENSOR_ACCURACY implements Coded {
        NOT_PERFORMED(T_StaticDefaultValues.getDefaultTestNotPerformedCode()),
        UNKNOWN(T_StaticDefaultValues.getDefaultErrorCode()),
        /**
         * Accuracy runs from -1 to 3, and UNKNOWN carries the error code.
         */
        SENSOR_STATUS_NO_CONTACT(-1),
        SENSOR_STATUS_UNRELIABLE(0),
        SENSOR_STATUS_LOW(1),
        SENSOR_STATUS_MEDIUM(2),
        SENSOR_STATUS_HIGH(3);

        private final int value;

        LIGHT_SENSOR_ACCURACY(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    enum LOCATION_AVAILABILITY implements Coded {
        /**
         * Has no UNKNOWN or not-performed member, so ERROR is the only state besides the two
         * accuracy levels.
         */
        ERROR(T_StaticDefaultValues.getDefaultErrorCode()),
        COARSE_ACCURACY(1),
        FINE_ACCURACY(2);

        private final int value;

        LOCATION_AVAILABILITY(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    /**
     * Has no error member, and UNKNOWN is 0.
     */
    enum METEREDNESS_STATUS implements Coded {
        NOT_PERFORMED(T_StaticDefaultValues.getDefaultTestNotPerformedCode()),
        UNKNOWN(0),
        METERED(1),
        NOT_METERED(2);

        private final int value;

        METEREDNESS_STATUS(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    /**
     * Has no zero, error or not-performed member. The values run from 1 to 8, and each pairs a
     * data state with a roaming state.
     */
    enum MOBILE_DATA_SETTING implements Coded {
        DATA_ON_ROAMING_ON(1),
        DATA_ON_ROAMING_OFF(2),
        DATA_OFF_ROAMING_ON(3),
        DATA_OFF_ROAMING_OFF(4),
        DATA_ON_ROAMING_UNSUPPORTED(5),
        DATA_OFF_ROAMING_UNSUPPORTED(6),
        DATA_UNSUPPORTED_ROAMING_ON(7),
        DATA_UNSUPPORTED_ROAMING_OFF(8);

        private final int value;

        MOBILE_DATA_SETTING(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    enum NETWORK_CLASS implements Coded {
        NOT_PERFORMED(T_StaticDefaultValues.getDefaultTestNotPerformedCode()),
        UNKNOWN(0),
        _2G(2),
        _3G(3),
        _4G(4),
        _5G(5),
        CDMA(6),
        TD_SCDMA(7);

        private final int value;

        NETWORK_CLASS(int value) { this.value = value; }

        public int getValue() { return value; }

        /**
         * Returns the same number as getValue.
         */
        int getId() { return value; }

        /**
         * Because it is static and takes an int, it overloads Object.getClass() rather than
         * replacing it. Unmapped numbers give UNKNOWN.
         */
        static NETWORK_CLASS getClass(int value) { return find(values(), value, UNKNOWN); }

        /**
         * Buckets a technology by its rep number, and a null technology gives UNKNOWN. For
         * example, a rep number of 13 gives _4G and 4 gives CDMA.
         */
        static NETWORK_CLASS getNetworkClassFromTechnology(TUConnectionTechnology technology) {
            if (technology == null) return UNKNOWN;
            switch (technology.getRepNumber()) {
                case 1: case 2: case 7: case 11: case 16: return _2G;
                case 4: return CDMA;
                case 17: return TD_SCDMA;
                case 3: case 5: case 6: case 8: case 9: case 10: case 12: case 14: case 15: return _3G;
                case 13: case 18: case 19: return _4G;
                case 20: return _5G;
                // A number outside the listed cases still gives _5G when the member name starts
                // with FIVEG.
                default: return technology.name().startsWith("FIVEG") ? _5G : UNKNOWN;
            }
        }
    }

    /**
     * Members are listed out of numeric order (17 comes before 5, 6 and 8), which find does not
     * depend on. An unlisted type such as 3 returns ERROR.
     */
    enum NETWORK_CONNECTION_TYPE implements Coded {
        ERROR(T_StaticDefaultValues.getDefaultErrorCode()),
        TYPE_MOBILE(0),
        TYPE_WIFI(1),
        TYPE_BLUETOOTH(7),
        TYPE_ETHERNET(9),
        TYPE_VPN(17),
        TYPE_WIFI_AWARE(5),
        TYPE_LOWPAN(6),
        TYPE_USB(8);

        private final int value;

        NETWORK_CONNECTION_TYPE(int value) { this.value = value; }

        public int getValue() { return value; }

        /** ConnectivityManager's network type. */
        static NETWORK_CONNECTION_TYPE getNetworkConnectionTypeEnum(int type) { return find(values(), type, ERROR); }
    }

    enum NR_BEARER implements Coded {
        NOT_PERFORMED(T_StaticDefaultValues.getDefaultTestNotPerformedCode()),
        ERROR(T_StaticDefaultValues.getDefaultErrorCode()),
        NONE(0),
        FREQUENCY_RANGE_1(1),
        FREQUENCY_RANGE_2(2);

        private final int value;

        NR_BEARER(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    enum NR_STATE implements Coded {
        NOT_PERFORMED(T_StaticDefaultValues.getDefaultTestNotPerformedCode()),
        /**
         * UNKNOWN carries the error code here, and the enum has no separate ERROR member.
         */
        UNKNOWN(T_StaticDefaultValues.getDefaultErrorCode()),
        NONE(0),
        RESTRICTED(1),
        NOT_RESTRICTED(2),
        CONNECTED(3);

        private final int value;

        NR_STATE(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    enum PHONE_TYPE implements Coded {
        ERROR(T_StaticDefaultValues.getDefaultErrorCode()),
        /**
         * UNKNOWN (-1) and ERROR (the shared error code) are two different members; the phone
         * types run from 0 to 3.
         */
        UNKNOWN(-1),
        PHONE_TYPE_NONE(0),
        PHONE_TYPE_GSM(1),
        PHONE_TYPE_CDMA(2),
        PHONE_TYPE_SIP(3);

        private final int value;

        PHONE_TYPE(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    enum PREFERRED_NETWORK_MODE implements Coded {
        NOT_PERFORMED(T_StaticDefaultValues.getDefaultTestNotPerformedCode()),
        ERROR(T_StaticDefaultValues.getDefaultErrorCode()),
        /**
         * MODE_n carries n, so the members mirror the system mode numbers one to one: 7 gives
         * MODE_7.
         */
        MODE_0(0),
        MODE_1(1),
        MODE_2(2),
        MODE_3(3),
        MODE_4(4),
        MODE_5(5),
        MODE_6(6),
        MODE_7(7),
        MODE_8(8),
        MODE_9(9),
        MODE_10(10),
        MODE_11(11),
        MODE_12(12),
        MODE_13(13),
        MODE_14(14),
        MODE_15(15),
        MODE_16(16),
        MODE_17(17),
        MODE_18(18),
        MODE_19(19),
        MODE_20(20),
        MODE_21(21),
        MODE_22(22),
        MODE_23(23),
        MODE_24(24),
        MODE_25(25),
        MODE_26(26),
        MODE_27(27),
        MODE_28(28),
        MODE_29(29),
        MODE_30(30),
        MODE_31(31),
        MODE_32(32),
        MODE_33(33);

        private final int value;

        PREFERRED_NETWORK_MODE(int value) { this.value = value; }

        public int getValue() { return value; }

        /** The system's preferred network mode number (0-33); ERROR for any other number. */
        static PREFERRED_NETWORK_MODE getPreferredNetworkModeEnum(int mode) { return find(values(), mode, ERROR); }
    }

    /**
     * Unlike WIFI_BAND_SUPPORT, 0 here means unknown, and unsupported is 2.
     */
    enum SIX_GHZ_BAND_SUPPORT implements Coded {
        NOT_PERFORMED(T_StaticDefaultValues.getDefaultTestNotPerformedCode()),
        UNKNOWN(0),
        SUPPORTED(1),
        UNSUPPORTED(2);

        private final int value;

        SIX_GHZ_BAND_SUPPORT(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    enum SLICING_SUPPORT implements Coded {
        NOT_PERFORMED(T_StaticDefaultValues.getDefaultTestNotPerformedCode()),
        ERROR(T_StaticDefaultValues.getDefaultErrorCode()),
        NO(0),
        YES(1);

        private final int value;

        SLICING_SUPPORT(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    enum WIFI_BAND_SUPPORT implements Coded {
        NOT_PERFORMED(T_StaticDefaultValues.getDefaultTestNotPerformedCode()),
        ERROR(T_StaticDefaultValues.getDefaultErrorCode()),
        UNSUPPORTED(0),
        SUPPORTED(1);

        private final int value;

        WIFI_BAND_SUPPORT(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    enum WIFI_CHANNEL_WIDTH implements Coded {
        NOT_PERFORMED(T_StaticDefaultValues.getDefaultTestNotPerformedCode()),
        /**
         * Unmapped widths fall back to this member, which carries the error code: a width of 6
         * gives UNKNOWN.
         */
        UNKNOWN(T_StaticDefaultValues.getDefaultErrorCode()),
        WIDTH_20MHZ(0),
        WIDTH_40MHZ(1),
        WIDTH_80MHZ(2),
        WIDTH_160MHZ(3),
        WIDTH_80MHZ_PLUS_MHZ(4),
        WIDTH_320MHZ(5);

        private final int value;

        WIFI_CHANNEL_WIDTH(int value) { this.value = value; }

        public int getValue() { return value; }

        /** ScanResult's channel width constant. */
        static WIFI_CHANNEL_WIDTH getChannelWidthEnum(int width) { return find(values(), width, UNKNOWN); }
    }

    enum WIFI_SECURITY_TYPE implements Coded {
        NOT_PERFORMED(T_StaticDefaultValues.getDefaultTestNotPerformedCode()),
        ERROR(T_StaticDefaultValues.getDefaultErrorCode()),
        /**
         * This is the fallback of fromWifiInfoConstant and is separate from ERROR. An unlisted
         * constant such as 14 gives UNKNOWN, but passing the error code itself gives ERROR.
         */
        UNKNOWN(-1),
        OPEN(0),
        WEP(1),
        PSK(2),
        EAP(3),
        SAE(4),
        EAP_WPA3_ENTERPRISE_192_BIT(5),
        OWE(6),
        WAPI_PSK(7),
        WAPI_CERT(8),
        EAP_WPA3_ENTERPRISE(9),
        OSEN(10),
        PASSPOINT_R1_R2(11),
        PASSPOINT_R3(12),
        DPP(13);

        private final int value;

        WIFI_SECURITY_TYPE(int value) { this.value = value; }

        public int getValue() { return value; }

        /** WifiInfo's security type constant. */
        static WIFI_SECURITY_TYPE fromWifiInfoConstant(int constant) { return find(values(), constant, UNKNOWN); }
    }

    enum WIFI_STANDARD implements Coded {
        NOT_PERFORMED(T_StaticDefaultValues.getDefaultTestNotPerformedCode()),
        ERROR(T_StaticDefaultValues.getDefaultErrorCode()),
        UNKNOWN(0),
        /**
         * The values skip 2 and 3, so getWifiStandardEnum(2) gives UNKNOWN, the same member that 0
         * maps to.
         */
        LEGACY(1),
        _11N(4),
        _11AC(5),
        _11AX(6),
        _11AD(7),
        _11BE(8);

        private final int value;

        WIFI_STANDARD(int value) { this.value = value; }

        public int getValue() { return value; }

        /** ScanResult's Wi-Fi standard constant. */
        static WIFI_STANDARD getWifiStandardEnum(int standard) { return find(values(), standard, UNKNOWN); }
    }

    enum DATA_DISABLED_REASON implements Coded {
        USER(0, 0),
        POLICY(1, 1),
        CARRIER(2, 2),
        THERMAL(3, 3);

        private final int value;

        private final int telephonyManagerConst;

        /**
         * Stores the coded value and the TelephonyManager constant separately. They are equal for
         * every member, so either number identifies the reason.
         */
        DATA_DISABLED_REASON(int value, int telephonyManagerConst) { this.value = value; this.telephonyManagerConst = telephonyManagerConst; }

        /** TelephonyManager's DATA_ENABLED_REASON_* constant. */
        int getTelephonyManagerConst() { return telephonyManagerConst; }

        public int getValue() { return value; }
    }
}
