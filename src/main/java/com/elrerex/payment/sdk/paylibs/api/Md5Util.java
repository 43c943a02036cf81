/*
 * Turns a string's MD5 digest into 32 uppercase hex characters, built from a lowercase hex table
 * and uppercased at the end.
 */
package com.elrerex.payment.sdk.paylibs.api;

import java.security.MessageDigest;

public class Md5Util {
    private static final String[] HEX_DIGITS;

    static {
        HEX_DIGITS = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
    }

    public static String md5(String clear) {
        String password = null;
        // Null input returns null; any exception from the digest is printed and also yields null.
        if (clear == null) {
            return null;
        } else {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] encrypted = md.digest(clear.getBytes());
                return toHex(encrypted).toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
                return password;
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < bytes.length; ++i) {
            sb.append(byteToHex(bytes[i]));
        }

        return sb.toString();
    }

    private static String byteToHex(byte b) {
        // Bytes are signed, so negatives are shifted into 0..255 before splitting into high and
        // low nibbles, e.g. -1 becomes 255, giving 15 and 15, so ff.
        int n = b;
        if (b < 0) {
            n = b + 256;
        }

        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }
}
