/*
 * Checks that PacketParser's constructor throws IllegalArgumentException for a non-UDP IPv4 packet
 * and for a UDP packet shorter than its headers.
 */
package app.relay;

import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.nio.ByteBuffer;

public class PacketParserTest {

    @Test
    public void onlyWholeIpv4UdpPacketsAreParsed() {
        ByteBuffer tcp = ByteBuffer.allocate(40).put(0, (byte) 0x45).put(9, (byte) 6);
        assertThrows(IllegalArgumentException.class, () -> new PacketParser(tcp));
        // 27 bytes is one short of a 20-byte IP header plus an 8-byte UDP header.
        ByteBuffer shortUdp = ByteBuffer.allocate(27).put(0, (byte) 0x45).put(9, (byte) 17);
        assertThrows(IllegalArgumentException.class, () -> new PacketParser(shortUdp));
    }
}
