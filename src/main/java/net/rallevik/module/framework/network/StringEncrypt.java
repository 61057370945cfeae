/*
 * Gives the SHA-256 of a string as 64 lower-case hex characters, two per digest byte.
 */
package net.rallevik.module.framework.network;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class StringEncrypt {

    /**
     * Lower-case hex SHA-256 of the UTF-8 text.
     */
    public static String EncryptSHA256(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Every Java platform must provide SHA-256, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}
