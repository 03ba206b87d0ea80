/*
 * Derives hex digests from a file's CRC32. The checksum text, optionally wrapped between two
 * caller strings, is turned into UTF-8 bytes, scrambled byte by byte and hashed with SHA-256.
 * createFileHash returns the uppercase digest, while getSalt lowercases it. A file that cannot be
 * opened or read contributes the text "0" in place of its checksum rather than failing.
 */
package com.raltatia.sdk.framework;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.zip.CRC32;

import io.sentry.instrumentation.file.SentryFileInputStream;

class TUHashFactory {
    private static final String TAG = "HashFactory";

    public TUHashFactory() {
    }

    public static String createFileHash(File file) {
        String crcCompute = computeCRC32(file);
        // The input is never empty here, since the CRC text has at least one character; a null
        // SHA-256 result is returned as is.
        byte[] proccessedCrc = shuffleBits(crcCompute.getBytes(Charset.forName("UTF-8")));
        crcCompute = sha256HashAString(proccessedCrc);
        return crcCompute;
    }

    public static String getSalt(File file, String firstStringToAppend, String secondStringToAppend) {
        String crcString = computeCRC32(file);
        // For a file whose CRC text is "00001a2b", the arguments "a" and "b" give "a00001a2bb"
        // before scrambling.
        String strToHash = firstStringToAppend + crcString + secondStringToAppend;
        byte[] bytes = shuffleBits(strToHash.getBytes(Charset.forName("UTF-8")));
        String sha256 = sha256HashAString(bytes);
        if (sha256 != null) {
            sha256 = sha256.toLowerCase();
        }

        return sha256;
    }

    private static byte[] shuffleBits(byte[] byteArrayToShuffle) {
        // An empty input becomes one zero byte, so the digest is always taken over at least one
        // byte.
        if (byteArrayToShuffle.length == 0) {
            return new byte[1];
        } else {
            byte[] shuffledArray = new byte[byteArrayToShuffle.length];

            for(int c = 0; c < byteArrayToShuffle.length; ++c) {
                // Each byte is rotated right by its index and then inverted. For '1' (0x31) at
                // index 1, the rotation gives 0x98 and inversion gives 0x67; at index 0 the byte
                // is only inverted, turning 0x31 into 0xCE.
                shuffledArray[c] = (byte)(~rightRotateBits(byteArrayToShuffle[c], c));
            }

            return shuffledArray;
        }
    }

    public static byte rightRotateBits(byte value, int units) {
        // Units of magnitude 8 or more are reduced modulo 8. At 0, the left shift by 8 casts to
        // zero and the byte comes back unchanged.
        if (units >= 8 || units <= -8) {
            units %= 8;
        }

        return (byte)((byte)(value << 8 - units) | (byte)(value >> units));
    }

    private static String computeCRC32(File file) {
        String crcValue = "0";
        InputStream in = null;

        try {
            try {
                in = SentryFileInputStream.Factory.create(new FileInputStream(file), file);
            } catch (FileNotFoundException e) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, "HashFactory", "Error find file: " + file.getPath(), e);
                return crcValue;
            } catch (Exception e) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, "HashFactory", "Exception while accessing file: " + file.getPath(), e);
                return crcValue;
            }

            try {
                CRC32 crc = new CRC32();
                byte[] buffer = new byte[65536];

                while(true) {
                    int read;
                    if ((read = in.read(buffer)) == -1) {
                        // The %08x format gives the checksum as eight lowercase hex digits,
                        // zero-padded on the left.
                        return String.format("%08x", crc.getValue());
                    }

                    crc.update(buffer, 0, read);
                }
            } catch (Exception ignored) {
                // A read failure falls back to the default CRC value.
            }
        } finally {
            // Runs on every exit path, including the early returns after a failed open, when in is
            // still null.
            TUUtilityFunctions.ioStreamSafeClose(in);
        }

        return crcValue;
    }

    public static String sha256HashAString(byte[] valueToHash) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(valueToHash);
            StringBuilder hexString = new StringBuilder(hash.length * 2);
            byte[] hashBytes = hash;
            int length = hash.length;

            for(int i = 0; i < length; ++i) {
                byte by = hashBytes[i];
                // %02X writes each byte as two uppercase digits, treating negative bytes as
                // unsigned, so the result has 64 characters.
                hexString.append(String.format("%02X", by));
            }

            return hexString.toString();
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, "HashFactory", "Error in hashAString()", e);
            return null;
        }
    }
}
