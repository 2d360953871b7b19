// Stand-in for tun2socks.Tun2socks of the gomobile binding of go-tun2socks, a native TCP/IP stack that carries
// the TUN interface's TCP packets to a SOCKS proxy and writes the answers back through the PacketFlow. This host
// has no such library and the stand-in has no TCP/IP stack: it keeps the flow and the proxy address it is
// started with, and keeps a copy of each packet handed to it, in order, for whoever reads them.
package tun2socks;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Tun2socks {
    public static PacketFlow flow;
    public static String proxyHost;
    public static long proxyPort;
    public static final BlockingQueue<byte[]> packets = new LinkedBlockingQueue<>();

    public static void startSocks(PacketFlow packetFlow, String host, long port) {
        flow = packetFlow;
        proxyHost = host;
        proxyPort = port;
    }

    public static void inputPacket(byte[] packet) {
        packets.add(packet.clone());
    }
}
