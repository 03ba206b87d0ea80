/*
 * Supplies random hex ids and the entry point for the offline deployment-key hash.
 */
package com.raltatia.sdk.framework;

import java.security.SecureRandom;

/** Random ids and the offline deployment-key hash. */
class TUEncryption {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** {@code length} random hex digits. */
    static String generateHexString(int length, SecureRandom random) {
        // Each digit is drawn independently from the given SecureRandom, so a length of n gives
        // 16^n possible strings. A length of 0 gives an empty string.
        char[] out = new char[length];
        for (int i = 0; i < length; i++) out[i] = HEX[random.nextInt(16)];
        return new String(out);
    }

    /**
     * The hash an offline deployment key must carry. The algorithm belongs to the licensor and is
     * not part of this code, so no hash is produced and every offline key is refused: the
     * deployment-key check stays in force.
     */
    static String hashAString(String installIdAndPackage, String checksum, String packageName) {
        return null;
    }
}
