/*
 * Use it in order. The public constructor reads a packet, and prepare fills header with the
 * swapped reply template. obtain then copies that template into a fresh instance, whose
 * buildPacket writes lengths and checksums into the caller's buffer. sum and checksum compute the
 * Internet ones'-complement checksum.
 */
package app.relay;

import java.nio.ByteBuffer;

// Reads a captured IPv4/UDP packet (its addresses, ports and payload) and builds the replies to it: the
// payload goes at offset 28 of a buffer, buildPacket writes the IPv4 and UDP headers in front of it with the
// addresses and ports swapped, the lengths and both checksums.
public class PacketParser {
    public ByteBuffer payload;
    public ByteBuffer outBuffer;
    public int srcAddress;
    public int destAddress;
    public short srcPort;
    public short destPort;
    public final byte[] header = new byte[28];

    public PacketParser(ByteBuffer packet) {
        int start = packet.position();
        // 28 is the smallest IPv4 header (20) plus the UDP header (8); the high nibble must be
        // version 4 and byte 9 protocol 17, UDP.
        if (packet.remaining() < 28 || (packet.get(start) & 0xF0) != 0x40 || packet.get(start + 9) != 17) {
            throw new IllegalArgumentException();
        }
        // The low nibble counts 4-byte words, so 0x45 gives 20; options push the UDP header
        // further in.
        int headerLength = (packet.get(start) & 0x0F) * 4;
        srcAddress = packet.getInt(start + 12);
        destAddress = packet.getInt(start + 16);
        srcPort = packet.getShort(start + headerLength);
        destPort = packet.getShort(start + headerLength + 2);
        // The duplicate shares the packet's bytes but keeps its own position, so the caller's
        // buffer is left where it was.
        payload = packet.duplicate();
        payload.position(start + headerLength + 8);
    }

    private PacketParser(PacketParser template) {
        // Only the header template is copied; addresses, ports and payload stay unset in the copy,
        // so prepare must run on the source first.
        System.arraycopy(template.header, 0, header, 0, header.length);
    }

    // The reply template: IPv4 without options, TTL 64, UDP, from the packet's destination back to its source.
    public void prepare() {
        // Bytes never written stay zero: identification, flags, and both checksum fields, which
        // buildPacket counts on when it sums them.
        ByteBuffer template = ByteBuffer.wrap(header);
        template.put(0, (byte) 0x45);
        template.put(8, (byte) 64);
        template.put(9, (byte) 17);
        template.putInt(12, destAddress);
        template.putInt(16, srcAddress);
        template.putShort(20, destPort);
        template.putShort(22, srcPort);
    }

    // One builder per reply, so replies built at the same time keep their own outBuffer.
    public PacketParser obtain() {
        return new PacketParser(this);
    }

    /**
     * The buffer must be array-backed with arrayOffset 0 and hold the payload at offset 28. For
     * 100 payload bytes the total length is 128 and the UDP length 108.
     */
    public void buildPacket(ByteBuffer buffer, int payloadLength) {
        byte[] data = buffer.array();
        // Copying the template first clears any checksum left in the buffer, so each sum starts
        // from zero fields.
        System.arraycopy(header, 0, data, 0, header.length);
        buffer.putShort(2, (short) (28 + payloadLength));
        buffer.putShort(24, (short) (8 + payloadLength));
        buffer.putShort(10, checksum(data, 0, 20, 0));
        // UDP pseudo header: both addresses, the protocol and the UDP length
        short udpChecksum = checksum(data, 20, 8 + payloadLength, sum(data, 12, 8) + 17 + 8 + payloadLength);
        // A UDP checksum of 0 means none was computed, so a computed 0 is sent as 0xFFFF.
        buffer.putShort(26, udpChecksum == 0 ? (short) 0xFFFF : udpChecksum);
        outBuffer = buffer;
    }

    public static int sum(byte[] data, int offset, int length) {
        int sum = 0;
        for (int i = 0; i < length; i += 2) {
            // Big-endian 16-bit words, with an odd tail padded by a zero byte: 12 34 56 in hex
            // sums to 0x1234 + 0x5600 = 0x6834.
            sum += (data[offset + i] & 0xFF) << 8 | (i + 1 < length ? data[offset + i + 1] & 0xFF : 0);
        }
        return sum;
    }

    public static short checksum(byte[] data, int offset, int length, int initial) {
        int sum = initial + sum(data, offset, length);
        while (sum >>> 16 != 0) {
            // Folds carries back in: 0x12345 becomes 0x2345 + 1 = 0x2346, and the complement is
            // 0xDCB9.
            sum = (sum & 0xFFFF) + (sum >>> 16);
        }
        return (short) ~sum;
    }
}
