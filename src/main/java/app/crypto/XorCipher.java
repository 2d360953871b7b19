/*
 * Static utility with one entry point, xor, which takes a byte array and a key string.
 */
package app.crypto;

// The app hides its own string literals behind this step. This project does not decode that hiding:
// the bytes are left as they are, so every hidden string stays blank.
public final class XorCipher {

    public static void xor(byte[] data, String key) {
    }
}
