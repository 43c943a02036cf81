package com.quaronia.tutulive.dlcommon.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 in lower-case hex: what the sign-in and password screens send instead of the password, the
 * names of cached downloads, and the check of a downloaded file.
 */
public class PasswordHasher {

    public static String hash(String text) {
        MessageDigest digest = newDigest();
        return HexUtils.bytesToHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The hash of the file's bytes, or "" when it can't be read.
     */
    public static String hash(File file) {
        MessageDigest digest = newDigest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            return "";
        }
        return HexUtils.bytesToHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
