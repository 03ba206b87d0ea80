/*
 * Reads Android system properties by reflection on android.os.SystemProperties and splits values
 * that hold one entry per slot. Every read returns a string, empty on any failure, so the slot and
 * parsing helpers deal with empty input, never null.
 */
package com.raltatia.sdk.framework;

import java.lang.reflect.Method;

/**
 * Telephony values read from the system properties (gsm.network.type, gsm.operator.numeric,
 * gsm.operator.alpha, net.dnsN), for old APIs and when the phone permission is missing. On
 * dual-SIM phones the properties hold one comma-separated value per slot.
 */
class TUPhoneProperty {
    /**
     * The index equals the network type number, so the matching position is the returned type:
     * "LTE" is at 13 and "NR" at 20.
     */
    private static final String[] NETWORK_TYPE_NAMES = {"Unknown", "GPRS", "EDGE", "UMTS", "CDMA", "CDMA - EvDo rev. 0",
            "CDMA - EvDo rev. A", "CDMA - 1xRTT", "HSDPA", "HSUPA", "HSPA", "iDEN", "CDMA - EvDo rev. B", "LTE",
            "CDMA - eHRPD", "HSPA+", "GSM", "TD_SCDMA", "IWLAN", "LTE_CA", "NR"};

    static String get(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static String forSlot(String key, int slot, boolean storedInArray) {
        String value = get(key);
        if (!storedInArray) return value;
        String[] parts = value.split(",");
        // A negative or out-of-range slot gives an empty string. With "LTE,GSM", slot 1 gives
        // "GSM".
        return slot >= 0 && slot < parts.length ? parts[slot].trim() : "";
    }

    /** True when the network-type property lists one value per slot. */
    static boolean arePhonePropertiesStoredInArray() {
        // An empty or single-valued property has no comma, so the result is false.
        return get("gsm.network.type").contains(",");
    }

    /** The TelephonyManager network type named by the property; 0 (unknown) when unnamed. */
    static int getNetworkTypeFromProperties(int slot, boolean storedInArray) {
        String name = forSlot("gsm.network.type", slot, storedInArray);
        // The match ignores case, so "lte" also gives 13. An empty name matches nothing and gives
        // 0.
        for (int i = 0; i < NETWORK_TYPE_NAMES.length; i++) if (NETWORK_TYPE_NAMES[i].equalsIgnoreCase(name)) return i;
        return 0;
    }

    /** {MCC, MNC} of the network the slot is on; error codes when the property is empty. */
    static String[] getNetworkMCCMNCFromProperties(TU_SIM_Config simConfig, boolean storedInArray) {
        // With a null SIM config, slot 0 is read.
        String numeric = forSlot("gsm.operator.numeric", simConfig == null ? 0 : simConfig.getSlotID(), storedInArray);
        if (numeric.length() < 5) {
            return new String[]{T_StaticDefaultValues.getDefaultErrorCodeString(), T_StaticDefaultValues.getDefaultErrorCodeString()};
        }
        // The MCC is the first three digits and the MNC the rest: "310260" gives {"310", "260"}
        // and "31026" gives {"310", "26"}.
        return new String[]{numeric.substring(0, 3), numeric.substring(3)};
    }

    static String getNetworkServiceProviderFromProperties(int slot, boolean storedInArray) {
        return forSlot("gsm.operator.alpha", slot, storedInArray);
    }

    static String getDNSProperty(int index) {
        // Index 1 reads net.dns1, and a missing property gives an empty string.
        return get("net.dns" + index);
    }
}
