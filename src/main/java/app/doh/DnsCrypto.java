package app.doh;

import e.b.k.m;

import app.crypto.XorCipher;

import java.io.UnsupportedEncodingException;

public final class DnsCrypto {

    // Turns an obfuscated string back into plain text using the fixed XOR key
    public static String cryptString(String k) {
        try {
            byte[] content = m.i_2.E(k, 2);
            XorCipher.xor(content, "DoHEncrpt");
            return new String(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            byte[] content = m.i_2.E(k, 2);
            XorCipher.xor(content, "DoHEncrpt");
            return new String(content);
        }
    }
}
