/*
 * Forwards one DNS query to an upstream server over UDP and relays the reply. run picks the
 * address from the current server setting, sends the payload, waits for a single reply, hands it
 * to writeToFile to be wrapped by the PacketParser and written to the output stream, then caches
 * the parsed records under the domain key.
 */
package app.dns.query;

import app.doh.DnsCrypto;
import app.dns.model.DnsRecord;
import app.dns.model.RecordSet;
import app.doh.vpn.VpnWorker;
import app.network2.AppUtils;
import app.relay.PacketBuffers;
import app.relay.PacketParser;

import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class DnsQueryTask implements Runnable {
    public String cacheKey;
    public byte[] payload;
    public FileOutputStream output;
    public PacketParser codec;

    public DnsQueryTask(String domain, byte[] query, PacketParser parser, FileOutputStream out) {
        // Copies the query so later changes to the caller's array cannot alter what is sent.
        payload = Arrays.copyOf(query, query.length);
        output = out;
        codec = parser;
        cacheKey = domain;
        codec.prepare();
    }

    @Override
    public void run() {
        DatagramSocket socket = null;
        try {
            Thread.currentThread().setName(DnsCrypto.cryptString(""));

            Inet4Address.getByName(DnsCrypto.cryptString(""));
            InetAddress serverIp;
            int serverPort;
            // Encrypted servers go through a local listener on port 1053; otherwise the config
            // string is split into host and port.
            if (AppUtils.getServer().isEncrypt()) {
                serverIp = InetAddress.getLocalHost();
                serverPort = 1053;
            } else {
                String[] config = AppUtils.getServer().getConfig().split(DnsCrypto.cryptString(""));
                serverIp = InetAddress.getByName(config[0]);
                serverPort = Integer.valueOf(config[1]);
            }

            DatagramPacket request = new DatagramPacket(payload, payload.length, serverIp, serverPort);
            socket = new DatagramSocket();
            // Five-second receive timeout: on expiry receive throws, so nothing is written or
            // cached.
            socket.setSoTimeout(5000);
            socket.send(request);

            //创建响应包
            byte[] buf = new byte[10240];
            DatagramPacket response = new DatagramPacket(buf, buf.length);
            socket.receive(response);
            // Trims to the received length so unused buffer bytes are dropped.
            byte[] resArray = Arrays.copyOf(response.getData(), response.getLength());

            //写入响应包
            writeToFile(resArray);
            //缓存dns响应
            DnsRecord[] records = DnsRecord.parseResponse(Arrays.copyOf(response.getData(), response.getLength()), cacheKey);
            VpnWorker.domainCache.put(cacheKey, new RecordSet(records));

            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    public final void writeToFile(byte[] data) {
        try {
            //特殊编码处理
            ByteBuffer buf = PacketBuffers.newPacketBuffer();
            ((Buffer) buf).position(28);
            // The response starts after 28 reserved bytes, and the limit covers those 28 plus the
            // data.
            buf.put(data);
            ((Buffer) buf).limit(data.length + 28);

            //创建编码工具
            PacketParser parser = codec.obtain();
            parser.buildPacket(buf, data.length);

            //写入文件
            ByteBuffer result = parser.outBuffer;
            ((Buffer) result).flip();
            // flip sets the limit to where the parser stopped, so only bytes it wrote are sent.
            output.write(result.array(), 0, result.limit());
        } catch (Exception e) {
            // Errors stop here, so run still caches the records after a failed write.
            e.printStackTrace();
        }
    }
}
