/*
 * Decrypts a keyed, expiring message. A key is derived by MD5 from the config's SignSecret and the
 * text's first four characters. The rest of the text is Base64-decoded and run through RC4. The
 * plain bytes are then checked for expiry and integrity before the body is returned.
 */
package net.rallevik.module.framework.network;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import net.rallevik.module.framework.utils.AppCenter;

/**
 * Reads the authcode-encoded answers of the news servers (the Discuz authcode scheme, keyed with the config's
 * SignSecret).
 */
public class Authcode {

    private static final int CKEY_LENGTH = 4;

    /**
     * The plain text; throws when the text was not encoded with this key or has expired.
     */
    public static String Decode(String text) {
        String key = md5(AppCenter.INSTANCE.appConfig().getSignSecret());
        String keya = md5(key.substring(0, 16));
        String keyb = md5(key.substring(16, 32));
        // These four characters salt the RC4 key. Text shorter than four characters throws
        // StringIndexOutOfBoundsException here.
        String keyc = text.substring(0, CKEY_LENGTH);
        // cryptkey is 64 ASCII hex bytes, all non-negative, so the index sums below stay within 0
        // to 255.
        byte[] cryptkey = (keya + md5(keya + keyc)).getBytes(StandardCharsets.US_ASCII);

        byte[] data = Base64.decode(text.substring(CKEY_LENGTH), Base64.DEFAULT);
        int[] box = new int[256];
        for (int i = 0; i < 256; i++) {
            box[i] = i;
        }
        // RC4 key scheduling: box becomes a permutation of 0..255 driven by cryptkey.
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + box[i] + cryptkey[i % cryptkey.length]) % 256;
            int tmp = box[i];
            box[i] = box[j];
            box[j] = tmp;
        }
        byte[] result = new byte[data.length];
        for (int i = 0, a = 0, j = 0; i < data.length; i++) {
            a = (a + 1) % 256;
            j = (j + box[a]) % 256;
            int tmp = box[a];
            box[a] = box[j];
            box[j] = tmp;
            result[i] = (byte) (data[i] ^ box[(box[a] + box[j]) % 256]);
        }

        // The plain layout is 10 ASCII digits of expiry in Unix seconds, then 16 hex characters of
        // check, then the UTF-8 body.
        if (result.length < 26) {
            throw new IllegalArgumentException("authcode: too short");
        }
        // Non-digit bytes make parseLong throw NumberFormatException, itself an
        // IllegalArgumentException, so a wrong key fails like a failed check.
        long expiry = Long.parseLong(new String(result, 0, 10, StandardCharsets.US_ASCII));
        String body = new String(result, 26, result.length - 26, StandardCharsets.UTF_8);
        String check = new String(result, 10, 16, StandardCharsets.US_ASCII);
        // Expiry 0 never expires. The check must equal the first 16 hex characters of MD5(body
        // bytes + keyb).
        if ((expiry != 0 && expiry < System.currentTimeMillis() / 1000)
                || !check.equals(md5(concat(Arrays.copyOfRange(result, 26, result.length), keyb)).substring(0, 16))) {
            throw new IllegalArgumentException("authcode: check failed");
        }
        return body;
    }

    private static byte[] concat(byte[] bytes, String tail) {
        byte[] t = tail.getBytes(StandardCharsets.US_ASCII);
        byte[] all = Arrays.copyOf(bytes, bytes.length + t.length);
        System.arraycopy(t, 0, all, bytes.length, t.length);
        return all;
    }

    private static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
