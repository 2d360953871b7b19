/*
 * randomString makes the seed, and decryptBase64 reverses the server's encryption with it. Both
 * methods are static and share only the SecureRandom.
 */
package app.network2;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// AES for the server list: the client sends a random seed, the server returns each config AES-encrypted
// with that seed as the key (16 characters: AES-128, ECB mode, PKCS#5 padding) and Base64-encoded.
public class AesCrypto {
    /**
     * 62 ASCII symbols, so each character is one UTF-8 byte; randomString(16) gives a 16-byte
     * AES-128 key.
     */
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static String randomString(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        return sb.toString();
    }

    public static String decryptBase64(String cipherB64, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's byte length must be 16, 24 or 32, or init throws InvalidKeyException.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // A wrong key or damaged text usually fails the padding check with BadPaddingException,
        // which reaches the caller.
        return new String(cipher.doFinal(Base64.decode(cipherB64, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
