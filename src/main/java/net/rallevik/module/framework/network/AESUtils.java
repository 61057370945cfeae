package net.rallevik.module.framework.network;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.rallevik.module.framework.utils.AppCenter;

/**
 * Reads the AES-encrypted answers of the *_AES_Signature calls: Base64 of AES/ECB/PKCS5, keyed with the first 16 bytes
 * of the SHA-256 of the client secret key.
 */
public class AESUtils {

    public static String decrypt(String text) throws Exception {
        // The key is the first 16 bytes of SHA-256 of the UTF-8 secret, which gives AES-128.
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                .digest(AppCenter.INSTANCE.appConfig().getClientSecretKey().getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        // A wrong key, bad padding or bad Base64 throws instead of returning text.
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
