package app.relay;

import static app.doh.DnsCrypto.cryptString;

import app.bytes.IpAddressUtils;
import app.doh.vpn.VpnWorker;

import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public class UdpRelay {
    public PacketParser pool;
    public DatagramSocket socket;
    public final InetSocketAddress remoteAddress;
    public Thread worker;
    public FileOutputStream output;
    public short key;
    public boolean stopped=false;
    public UdpRelay(String remoteAddr, int remotePort, PacketParser pool, FileOutputStream output, short key) {
        this.output = output;
        this.key = key;
        this.pool = pool;
        this.remoteAddress = new InetSocketAddress(remoteAddr, remotePort);
        this.pool.prepare();
        try {
            if(IpAddressUtils.toIntAddress(remoteAddress.getHostString()) >= IpAddressUtils.toIntAddress(cryptString(""))
                    && IpAddressUtils.toIntAddress(remoteAddress.getHostString()) <= IpAddressUtils.toIntAddress(cryptString(""))) {
                socket = new MulticastSocket(0);
                InetAddress.getByName(remoteAddress.getHostString());
            } else {
                socket = new DatagramSocket();
                socket.setSoTimeout(10000);
            }
            worker = new Thread(() -> {
                try {
                    byte[] buf = new byte[1024 * 5];
                    final DatagramPacket datagramPacket = new DatagramPacket(buf, buf.length);
                    while (!stopped) {
                        socket.receive(datagramPacket);
                        relayPacket(Arrays.copyOf(datagramPacket.getData(), datagramPacket.getLength()));
                    }
                }
                catch (Exception ignored) { }
                finally { close(); }
            }, cryptString(""));
            worker.start();
        }
        catch (Exception e) { e.printStackTrace(); }
    }


    public void close() {
        try {
            stopped=true;
            if(socket != null) { socket.close(); }
        } catch (Exception e) { e.printStackTrace(); }

        try {
            if (worker != null) { worker.interrupt(); }
            worker = null;
        } catch (Exception e) { e.printStackTrace(); }
        try {
            ArrayList<UdpRelay> udpRelays = VpnWorker.udpRelays.get(key);
            int id = udpRelays.indexOf(this);
            if(id >= 0) {
                udpRelays.remove(id);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void send(byte[] data) {
        try {
            final DatagramPacket datagramPacket = new DatagramPacket(data, data.length, remoteAddress);
            socket.send(datagramPacket);
        }
        catch (Exception e) { e.printStackTrace(); close();  }
    }

    public void relayPacket(byte[] data) {
        try {
            // Leave room for the 28-byte IP and UDP headers in front of the payload.
            ByteBuffer buffer1 = ByteBuffer.allocate(1024 * 10);
            buffer1.position(0 + 28);
            int length = data.length;
            buffer1.limit(length+28);
            buffer1.put(data, 0, length);
            PacketParser io = pool.obtain();
            io.buildPacket(buffer1, length);
            ByteBuffer outBuffer = io.outBuffer;
            byte[] bytes = Arrays.copyOf(outBuffer.array(), outBuffer.limit());
            output.write(bytes);
        }
        catch (Exception e) { e.printStackTrace(); }
    }

}
