/*
 * Builds a 64-character lowercase hex signature from a caller token: it takes the SHA-256 hex of
 * SECRET + STATIC_TOKEN and of token + SECRET, then picks each character from one or the other as
 * SECRET_PATTERN dictates.
 */
package net.rallevik.module.library.app;

import java.security.MessageDigest;

import net.rallevik.module.library.util.MD5HashUtil;

public class Encryption {
    final static String STATIC_TOKEN = "YOUR_STATIC_TOKEN";
    final static String SECRET = "YOUR_SECRET";
    /**
     * Exactly 64 symbols, one per hex digit of a SHA-256 digest; '0' takes from the fixed digest
     * and '1' from the token digest, so index 3 comes from the token digest.
     */
    final static char[] SECRET_PATTERN = "0001110111101110001111010101111011010001001110011000110001000110"
            .toCharArray();
    final static String SHA256 = "SHA-256";

    public static String digest(String token) {
        String firstHex = digestHexlify(SECRET + STATIC_TOKEN);
        String secondHex = digestHexlify(token + SECRET);
        StringBuilder result = new StringBuilder();
        // interleave the two hex digests according to the pattern
        for (int i = 0; i < SECRET_PATTERN.length; i++) {
            if (SECRET_PATTERN[i] == '0') {
                result.append(firstHex.charAt(i));
            } else {
                result.append(secondHex.charAt(i));
            }
        }
        return result.toString();
    }

    private static String digestHexlify(String str) {
        String hex = "";

        try {
            MD5HashUtil hash = MD5HashUtil.getInstance();
            MessageDigest digester = MessageDigest.getInstance(SHA256);
            byte[] digest = digester.digest(str.getBytes());
            hex = hash.hexStringFromBytes(digest).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hex;
    }
}
