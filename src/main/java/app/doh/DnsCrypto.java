package app.doh;

import android.util.Base64;

import app.crypto.XorCipher;

import java.io.UnsupportedEncodingException;

public final class DnsCrypto {

    // Turns an obfuscated string back into plain text using the fixed XOR key
    public static String cryptString(String k) {
        try {
            byte[] content = Base64.decode(k, Base64.NO_WRAP);
            XorCipher.xor(content, "DoHEncrpt");
            return new String(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            byte[] content = Base64.decode(k, Base64.NO_WRAP);
            XorCipher.xor(content, "DoHEncrpt");
            return new String(content);
        }
    }
}
