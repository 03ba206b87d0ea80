package com.raltatia.sdk.framework;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Y64 is base64 with '+', '/' and '=' replaced by '.', '_' and '-'.
 */
class TUConversions {
    private static final String TAG = "TUConversions";

    /**
     * Convert a standard base64 string to a Y64 safe string
     */
    private static String base64ToY64(String s) {
        s = s.replace('+', '.');
        s = s.replace('/', '_');
        s = s.replace('=', '-');
        return s;
    }

    /**
     * Decodes a Y64 safe string to raw bytes
     */
    public static byte[] decode(String y64) {
        y64 = y64ToBase64(y64);
        // Line breaks and whitespace in the input are allowed by DEFAULT. Malformed base64 makes
        // Base64.decode throw IllegalArgumentException, which is not caught here.
        return Base64.decode(y64, Base64.DEFAULT);
    }

    /**
     * Decodes a Y64 safe string and returns it as a UTF-8 String
     */
    public static String decodeToString(String y64) {
        byte[] rawBytes = null;
        try {
            y64 = y64ToBase64(y64);
            rawBytes = Base64.decode(y64, Base64.DEFAULT);

            return new String(rawBytes, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Failed to decode string" + e.getMessage(), e);
        }
        return "";
    }

    /**
     * Encodes a string to standard base64
     */
    public static String encode(String b64) {
        // The string is turned into bytes with the platform default charset.
        byte[] data = b64.getBytes();
        String b64String = Base64.encodeToString(data, Base64.DEFAULT);
        return y64ToBase64(b64String);
    }

    /**
     * Helper method to convert Hex String to byte array
     */
    public static byte[] hexStringToByteArray(String s) {
        // The input must have even length. An odd length makes charAt(i + 1) throw on the last
        // pair. Each pair gives one byte, e.g. "0aFF" becomes {0x0A, (byte) 0xFF}.
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Convert a Y64 safe string to standard base64 encoding
     */
    private static String y64ToBase64(String y64) {
        y64 = y64.replace('.', '+');
        y64 = y64.replace('_', '/');
        y64 = y64.replace('-', '=');
        return y64;
    }

    public TUConversions() {}
}
