/*
 * End-to-end tests of the VPN worker through the packet tunnel that TunPackets sets up. Each test
 * starts the service with a cached server and cleared static caches, then writes raw IPv4 packets
 * into the tunnel. It checks what comes back out of the tunnel, what reaches a local socket, what
 * is handed to Tun2socks and what lands in the worker's static maps. tearDown stops the service
 * and clears the cached server, so the next start begins fresh.
 */
package app.doh.vpn;

import static app.doh.vpn.TunPackets.ipv4;
import static app.doh.vpn.TunPackets.readTun;
import static app.doh.vpn.TunPackets.transport;
import static app.doh.vpn.TunPackets.writeTun;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalbedor.doh.model.ServerDtoResp;
import com.dalbedor.doh.services.S2VService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.bytes.IpAddressUtils;
import app.dns.model.RecordSet;
import app.model.ConnectionState;
import app.model.Endpoint;
import app.network2.AppUtils;
import app.relay.PacketParser;
import shadows.vpn.ShadowVpnServiceBuilder;
import tun2socks.Tun2socks;

@RunWith(RobolectricTestRunner.class)
public class VpnWorkerTest {
    /**
     * The app's source address and the tunnel's DNS address, as ints that ByteBuffer.getInt reads
     * back from the header.
     */
    static final int APP = IpAddressUtils.toIntAddress("10.0.0.2");
    static final int DNS = IpAddressUtils.toIntAddress("10.0.0.1");

    @Before
    public void setUp() throws Exception {
        VpnWorker.domainCache.clear();
        VpnWorker.logCache.clear();
        VpnWorker.connectionStates.clear();
        AppUtils.cachedServer = new ServerDtoResp("", "", 0, "", "", true);
        TunPackets.startVpn();
    }

    @After
    public void tearDown() {
        TunPackets.stopVpn();
        AppUtils.cachedServer = null;
    }

    // query for a.io, type A, class IN
    static final byte[] QUERY = {0x12, 0x34, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 'a', 2, 'i', 'o', 0, 0, 1, 0, 1};

    @Test
    public void dnsQueryIsAnsweredThroughTheTunAndCached() throws Exception {
        // encrypted servers are asked through the local DNS proxy, here a stand-in on the same address and port
        byte[] answer = ByteBuffer.allocate(QUERY.length + 16).put(QUERY)
                .put(new byte[]{(byte) 0xC0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4, 93, (byte) 184, (byte) 216, 34}).array();
        // Byte 2 set to 0x81 turns on the response and recursion-desired bits, and byte 7 set to 1
        // makes the answer count one. The 16 appended bytes are one answer record: a name pointer
        // to offset 12, type A, class IN, TTL 60 and a 4-byte address.
        answer[2] = (byte) 0x81;
        answer[7] = 1;
        DatagramSocket resolver = new DatagramSocket(1053, InetAddress.getLocalHost());
        // A 5 s timeout makes the test fail instead of hanging if the query never arrives.
        resolver.setSoTimeout(5000);
        // UDP (protocol 17) from app port 40000 to the tunnel DNS address on port 53, with an
        // 8-byte UDP header.
        writeTun(ipv4(17, APP, DNS, transport(40000, 53, 8, QUERY)));
        DatagramPacket query = new DatagramPacket(new byte[512], 512);
        resolver.receive(query);
        // The query is forwarded byte for byte.
        assertArrayEquals(QUERY, Arrays.copyOf(query.getData(), query.getLength()));
        // Replying to the query's source address sends the answer back to the worker's socket.
        resolver.send(new DatagramPacket(answer, answer.length, query.getSocketAddress()));
        resolver.close();

        ByteBuffer reply = ByteBuffer.wrap(readTun());
        // A 20-byte IP header plus an 8-byte UDP header plus the answer: QUERY is 22 bytes, so the
        // answer is 38 bytes and the packet is 66.
        int length = 28 + answer.length;
        assertEquals(length, reply.getShort(2));
        assertEquals(length, reply.limit());
        // Source and destination are swapped: the reply goes from the DNS address to the app.
        assertEquals(DNS, reply.getInt(12));
        assertEquals(APP, reply.getInt(16));
        assertEquals(53, reply.getShort(20));
        // Port 40000 is larger than a signed short can hold, so it is masked to read it unsigned.
        assertEquals(40000, reply.getShort(22) & 0xFFFF);
        assertEquals(8 + answer.length, reply.getShort(24));
        // The header checksum is valid when summing all 20 header bytes, checksum included, yields
        // zero.
        assertEquals(0, PacketParser.checksum(reply.array(), 0, 20, 0));
        // The UDP checksum covers a pseudo-header: both addresses (8 bytes from offset 12),
        // protocol 17 and the UDP length, here 66 - 20 = 46.
        assertEquals(0, PacketParser.checksum(reply.array(), 20, length - 20, PacketParser.sum(reply.array(), 12, 8) + 17 + length - 20));
        assertArrayEquals(answer, Arrays.copyOfRange(reply.array(), 28, length));
        // The cache fills only after the reply has gone out, so it is polled up to 50 times at 20
        // ms.
        for (int i = 0; i < 50 && VpnWorker.domainCache.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // the name is read with a hidden charset, so every domain is cached under ""
        RecordSet cached = VpnWorker.domainCache.get("");
        assertNotNull(cached);
        assertEquals("93.184.216.34", cached.records[0].address);
    }

    // with apps to allow and none stored, the tunnel is built for those apps alone (allowed and disallowed don't mix)
    @Test
    public void workerGivenAppsToAllowBuildsItsTunnelForThem() throws Exception {
        // The service started in setUp is stopped first, so this worker is the only one building a
        // tunnel.
        TunPackets.stopVpn();
        VpnWorker worker = new VpnWorker(Robolectric.buildService(S2VService.class).get(), new Endpoint(), Collections.singleton("org.browser"));
        new Thread(worker).start();
        // tunFd turns non-null once the builder has established the tunnel; it is polled for about
        // 5 s.
        for (int i = 0; i < 100 && worker.tunFd == null; i++) {
            Thread.sleep(50);
        }
        worker.stopped = true;
        assertNotNull(worker.tunFd);
        worker.tunFd.close();
        // The builder shadow recorded exactly the one package passed to the constructor.
        assertEquals(Collections.singletonList("org.browser"), ShadowVpnServiceBuilder.allowedApps);
        assertTrue(ShadowVpnServiceBuilder.disallowedApps.isEmpty());
    }

    @Test
    public void otherUdpIsRelayedAndAnsweredThroughTheTun() throws Exception {
        // A socket on a free loopback port acts as the remote UDP peer.
        DatagramSocket echo = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        echo.setSoTimeout(5000);
        int localhost = IpAddressUtils.toIntAddress("127.0.0.1");
        int port = echo.getLocalPort();
        // UDP sent to any destination other than the DNS address is relayed to that host and port.
        writeTun(ipv4(17, APP, localhost, transport(40004, port, 8, new byte[]{'p', 'i', 'n', 'g'})));
        DatagramPacket ping = new DatagramPacket(new byte[16], 16);
        echo.receive(ping);
        echo.send(new DatagramPacket(new byte[]{'p', 'o', 'n', 'g'}, 4, ping.getSocketAddress()));
        echo.close();
        ByteBuffer reply = ByteBuffer.wrap(readTun());
        // 32 = a 20-byte IP header + an 8-byte UDP header + 4 payload bytes.
        assertEquals(32, reply.limit());
        assertEquals(localhost, reply.getInt(12));
        assertEquals(APP, reply.getInt(16));
        assertEquals(port, reply.getShort(20) & 0xFFFF);
        assertEquals(40004, reply.getShort(22) & 0xFFFF);
        // Offset 29 is the second payload byte, the 'o' of "pong", which shows that the echo's
        // answer came back and not the ping.
        assertEquals('o', reply.get(29));
    }

    @Test
    public void tcpSynGoesToTun2socksAsANewConnection() throws Exception {
        // A TCP packet (protocol 6) with a 20-byte header and no payload.
        byte[] syn = ipv4(6, APP, IpAddressUtils.toIntAddress("1.2.3.4"), transport(40001, 443, 20, new byte[0]));
        // Byte 33 is TCP offset 13, the flags byte; 0x02 sets SYN.
        syn[33] = 0x02;
        writeTun(syn);
        byte[] forwarded = Tun2socks.packets.poll(5, TimeUnit.SECONDS);
        // The forwarded buffer may be longer, so only its first syn.length bytes are compared.
        assertArrayEquals(syn, Arrays.copyOf(forwarded, syn.length));
        // The state is recorded under source port 40001 with a uid of -1.
        assertEquals(Integer.valueOf(-1), VpnWorker.connectionStates.get(40001).uid);
        // the owner lookup names its ConnectivityManager method by a hidden string, so no app is found to log
        for (int i = 0; i < 50 && VpnWorker.sessionExecutor.getActiveCount() + VpnWorker.sessionExecutor.getQueue().size() > 0; i++) {
            Thread.sleep(20);
        }
        assertTrue(VpnWorker.logCache.isEmpty());
    }

    @Test
    public void packetsOfABlockedConnectionDoNotReachTheTun() throws Exception {
        // Port 40002 is marked enabled, the blocked state, before its packet arrives.
        ConnectionState blocked = new ConnectionState();
        blocked.enabled = true;
        VpnWorker.connectionStates.put(40002, blocked);
        int server = IpAddressUtils.toIntAddress("1.2.3.4");
        // Packets written to the flow travel from the server toward the app, so the app's port,
        // 40002, is the destination.
        Tun2socks.flow.writePacket(ipv4(6, server, APP, transport(443, 40002, 20, new byte[0])));
        byte[] allowed = ipv4(6, server, APP, transport(443, 40003, 20, new byte[0]));
        VpnWorker.connectionStates.put(40003, new ConnectionState());
        Tun2socks.flow.writePacket(allowed);
        // Only the packet for 40003 arrives; had the blocked packet passed, it would have been
        // read first and the comparison would fail.
        assertArrayEquals(allowed, readTun());
    }
}
