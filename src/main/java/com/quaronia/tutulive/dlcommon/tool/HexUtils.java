/*
 * Converts byte arrays to lowercase hexadecimal text, two digits per byte, and builds random hex
 * strings of a given byte length from that conversion.
 */
package com.quaronia.tutulive.dlcommon.tool;

import java.util.Random;

/**
 * @Description:   Hex转换工具类
 */
public class HexUtils {

    /**
     * Bytes to hex string.
     *
     * @param bt the bt
     * @return the string
     */
    public static String bytesToHex(byte[] bt) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bt.length; i++) {
            // The mask drops sign bits from the shift: byte -1 (0xFF) shifts to -1 and masks to
            // 15, appended as "f".
            int bt1 = (bt[i] >> 4) & 0x0f;
            int bt2 = bt[i] & 0x0f;
            sb.append(Integer.toHexString(bt1));
            sb.append(Integer.toHexString(bt2));
        }
        return sb.toString();
    }

    public static String randomHex(int size) {
        // Stays empty if anything throws, for example a negative size.
        String result = "";
        try {
            byte[] data = new byte[size];
            // The seed is the clock, so calls in the same millisecond yield the same string.
            Random random = new Random(System.currentTimeMillis());
            random.nextBytes(data);
            result = bytesToHex(data);

        } catch (Exception ex) {
        }
        return result;
    }
}
