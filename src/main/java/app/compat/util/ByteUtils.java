/*
 * Two static readers combine unsigned bytes low byte first; readUint32 is built from two
 * readUint16 calls.
 */
package app.compat.util;

/** Little-endian reads, as zip headers store numbers. */
public final class ByteUtils {
    public static long readUint32(byte[] bytes, int offset) {
        // Returned as long so that large values stay positive. For example, bytes 78 56 34 12 in
        // hex give 0x12345678.
        return ((long) readUint16(bytes, offset + 2) << 16) | readUint16(bytes, offset);
    }

    public static int readUint16(byte[] bytes, int offset) {
        // Masking with 0xff keeps 0xFF from sign-extending to -1; bytes 34 12 in hex give 0x1234.
        return (bytes[offset] & 0xff) | ((bytes[offset + 1] & 0xff) << 8);
    }
}
