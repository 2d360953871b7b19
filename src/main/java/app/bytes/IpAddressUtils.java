/*
 * Static helpers with no state, all most-significant byte first.
 */
package app.bytes;

// Big-endian reads from packet bytes, and IPv4 addresses between dotted text and int.
public class IpAddressUtils {

    public static int readInt(byte[] data, int offset) {
        // Each byte is masked with 0xFF so its sign bit does not spread. Bytes 0A 00 00 01 give
        // 0x0A000001.
        return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8 | data[offset + 3] & 0xFF;
    }

    public static short readShort(byte[] data, int offset) {
        return (short) ((data[offset] & 0xFF) << 8 | data[offset + 1] & 0xFF);
    }

    public static int toIntAddress(String ip) {
        int address = 0;
        int part = 0;
        for (char c : ip.toCharArray()) {
            if (c == '.') {
                address = address << 8 | part;
                part = 0;
            } else {
                part = part * 10 + (c - '0');
            }
        }
        return address << 8 | part;
    }

    public static String toIpString(int ip) {
        // The unsigned shift keeps the first octet positive for addresses whose top bit is set.
        return new StringBuilder().append(ip >>> 24).append('.').append(ip >>> 16 & 0xFF).append('.')
                .append(ip >>> 8 & 0xFF).append('.').append(ip & 0xFF).toString();
    }
}
