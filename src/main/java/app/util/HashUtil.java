/*
 * Turns byte arrays into lowercase hexadecimal and wraps MessageDigest so that a named algorithm
 * yields a hex digest string. Digester.digest looks up its algorithm on each call and hex-encodes
 * the hash through toHexString, which delegates to bytesToHex and, per byte, byteToHex.
 */
package app.util;

import java.security.MessageDigest;

public final class HashUtil {
    public static final String[] HEX_DIGITS = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
    public static final HashUtil.Digester MD5_DIGESTER = new HashUtil.Digester("MD5");

    public static String byteToHex(byte b) {
        // Masking each nibble with 15 keeps the value in 0..255 even for negative bytes; for -1
        // (0xFF) both nibbles are 15, the value is 255, and the result is "ff".
        int value = b >> 4 & 15;
        int low = b & 15;
        value = value << 4 | low;
        return HEX_DIGITS[value / 16] + HEX_DIGITS[value % 16];
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        int length = bytes.length;

        // Two characters are added per byte, so an empty array gives an empty string.
        for(int index = 0; index < length; ++index) {
            byte b = bytes[index];
            sb.append(byteToHex(b));
        }

        return sb.toString();
    }

    public static String toHexString(byte[] bytes) {
        return bytesToHex(bytes);
    }

    static {
        new Digester("SHA");
        new Digester("SHA1");
        new Digester("SHA-256");
        new Digester("SHA-512");
    }

    public static class Digester {
        public final String algorithm;

        public Digester(String algorithm) {
            this.algorithm = algorithm;
        }

        /**
         * Any failure, such as an algorithm name the platform does not support, is swallowed and
         * yields null instead of a hex string.
         */
        public String digest(byte[] data) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(this.algorithm);
                return HashUtil.toHexString(messageDigest.digest(data));
            } catch(Throwable e) {
                return null;
            }
        }
    }
}
