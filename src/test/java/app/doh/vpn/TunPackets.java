/*
 * Helpers shared by the VPN tests. startVpn launches the service through Robolectric and waits
 * until Tun2socks has a flow. After that, writeTun and readTun exchange raw packets with the peer
 * socket that ShadowVpnServiceBuilder exposes, and ipv4 and transport build the packets the tests
 * write.
 */
package app.doh.vpn;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.dalbedor.doh.services.S2VService;

import org.robolectric.Robolectric;

import java.net.DatagramPacket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import app.model.Endpoint;
import shadows.vpn.ShadowVpnServiceBuilder;
import tun2socks.Tun2socks;

// Packets for the TUN stand-in, and the VPN service started as the system starts it.
final class TunPackets {

    static void startVpn() throws Exception {
        // The static Tun2socks state is reset first, so the wait below sees the flow from this
        // start and not one left by an earlier test.
        Tun2socks.flow = null;
        Tun2socks.packets.clear();
        Intent intent = new Intent().putExtra("", new Endpoint());
        Robolectric.buildService(S2VService.class, intent).create().startCommand(0, 1);
        // Polls up to 100 times at 50 ms, about 5 s, for the worker to install the flow.
        for (int i = 0; i < 100 && Tun2socks.flow == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(Tun2socks.flow);
        // Limits each readTun receive to 5 s, so a missing reply returns null instead of hanging.
        ShadowVpnServiceBuilder.peer.socket().setSoTimeout(5000);
    }

    static void stopVpn() {
        S2VService.shutdown();
        ShadowVpnServiceBuilder.reset();
    }

    /**
     * Builds a minimal IPv4 header: 0x45 is version 4 with a 20-byte header, the total length sits
     * at offset 2, the TTL is 64, the protocol is at 9 and the addresses are at 12 and 16. The
     * checksum is left at zero.
     */
    static byte[] ipv4(int protocol, int src, int dst, byte[] body) {
        ByteBuffer packet = ByteBuffer.allocate(20 + body.length);
        packet.put(0, (byte) 0x45).putShort(2, (short) (20 + body.length)).put(8, (byte) 64).put(9, (byte) protocol);
        packet.putInt(12, src).putInt(16, dst).position(20);
        return packet.put(body).array();
    }

    // UDP or TCP: ports first; a TCP header is 20 bytes with the flags at offset 13
    static byte[] transport(int srcPort, int dstPort, int length, byte[] payload) {
        // For UDP, length is 8 and offset 4 holds the UDP length, for example 8 + 4 payload bytes
        // = 12. For TCP, length is 20, and offset 4 falls inside the sequence number.
        ByteBuffer body = ByteBuffer.allocate(length + payload.length).putShort((short) srcPort).putShort((short) dstPort);
        body.putShort(4, (short) (length + payload.length)).position(length);
        return body.put(payload).array();
    }

    static void writeTun(byte[] packet) throws Exception {
        ShadowVpnServiceBuilder.peer.write(ByteBuffer.wrap(packet));
    }

    static byte[] readTun() throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[10240], 10240);
        try {
            ShadowVpnServiceBuilder.peer.socket().receive(packet);
        } catch (SocketTimeoutException e) {
            return null;
        }
        // Trims the packet to the received length, so callers can use limit() as the packet size.
        return Arrays.copyOf(packet.getData(), packet.getLength());
    }
}
