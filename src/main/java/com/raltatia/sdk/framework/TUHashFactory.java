/*
 * Both methods get a fresh MessageDigest on each call, feed it bytes and pass the 32-byte result
 * to toHex, which gives 64 hex characters. createFileHash reports failures by throwing, and
 * getSalt reports them by returning null.
 */
package com.raltatia.sdk.framework;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digests, as lowercase hex, for uploaded files and their form fields.
 */
final class TUHashFactory {
    private static final String ALGORITHM = "SHA-256";

    private TUHashFactory() {
    }

    /**
     * The digest of the file's content.
     */
    static String createFileHash(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(ALGORITHM);
        // try-with-resources closes the stream even when a read throws, and the IOException then
        // propagates to the caller.
        try (InputStream input = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Reads 8192 bytes at a time so that a large file never sits in memory whole. The loop
            // stops on -1 at end of file, and also on a read of 0.
            while ((read = input.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
        }
        return toHex(digest.digest());
    }

    /**
     * The "hash" form value that ties an upload to its file, deployment and device: the digest of
     * the file name and length, the deployment key and the device id. Null when SHA-256 is missing.
     */
    static String getSalt(File file, String deploymentKey, String deviceId) {
        try {
            MessageDigest digest = MessageDigest.getInstance(ALGORITHM);
            // file.length() is 0 for a missing file, and a null key or id becomes the text "null",
            // so the digest still returns without error.
            String text = file.getName() + ":" + file.length() + ":" + deploymentKey + ":" + deviceId;
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two digits, high nibble first. The & 0xF masks drop the sign
            // extension of negative bytes, so 0xAB gives 'a' then 'b', and forDigit yields
            // lowercase letters.
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
