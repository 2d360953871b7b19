/*
 * Finds the public IP by trying several HTTP services in order through a given proxy, returning
 * the first body that matches a pattern, or fallbackIp if none does. Also checks whether the DNS
 * server configured by AppUtils.getServer answers a UDP datagram. The target is local port 1053
 * when the profile is encrypted, or the host and port in the profile config otherwise. A reply
 * counts only if DnsRecord.parseResponse yields records.
 */
package app.network2;

import app.dns.model.DnsRecord;

import app.doh.DnsCrypto;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.Proxy;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IpProbe {
    public static final String fallbackIp = DnsCrypto.cryptString("");
    public static final String[] ipServices = {
            DnsCrypto.cryptString(""),
            DnsCrypto.cryptString(""),
            DnsCrypto.cryptString("")
    };

    /**
     * Builds a new client for each service with a 5 s connect timeout, a 10 s read timeout and the
     * caller's proxy. Any exception, such as a timeout or a null body, moves on to the next URL.
     */
    public static String fetchPublicIp(Proxy proxy) {
        for (String url : ipServices) {
            try {
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                clientBuilder.connectTimeout(5, TimeUnit.SECONDS);
                clientBuilder.readTimeout(10, TimeUnit.SECONDS);
                clientBuilder.proxy(proxy);
                OkHttpClient client = clientBuilder.build();

                Request.Builder request = new Request.Builder()
                        .cacheControl(new CacheControl.Builder().noCache().build());
                request.url(url);
                Call call = client.newCall(request.build());
                // The body is trimmed and returned whole when matcher.find succeeds anywhere in
                // it, not only on a full match.
                String ip = call.execute().body().string().trim();
                Pattern pattern = Pattern.compile(DnsCrypto.cryptString(""));
                Matcher matcher = pattern.matcher(ip);
                if (matcher.find()) {
                    return ip;
                }
            } catch (Exception e) {
            }
        }
        return fallbackIp;
    }

    public static boolean isServerReachable() {
        // Up to five attempts, each with a fresh socket that finally closes. With the 5000 ms
        // receive timeout, waiting for replies can take about 25 s before false is returned.
        for (int i = 0; i < 5; i++) {
            byte[] buf = new byte[]{};
            DatagramSocket dgSocket = null;
            try {
                InetAddress serverAddress = Inet4Address.getByName(DnsCrypto.cryptString(""));
                int port;
                if (AppUtils.getServer().isEncrypt()) {
                    serverAddress = InetAddress.getLocalHost();
                    port = 1053;
                } else {
                    String serverProfile = AppUtils.getServer().getConfig();
                    // parts[0] is the host and parts[1] the port. A config without a separator
                    // throws ArrayIndexOutOfBoundsException, a non-numeric port throws
                    // NumberFormatException, and either one only ends that attempt.
                    String[] parts = serverProfile.split(DnsCrypto.cryptString(""));
                    serverAddress = InetAddress.getByName(parts[0]);
                    port = Integer.valueOf(parts[1]);
                }
                DatagramPacket dgPacket = new DatagramPacket(buf, 32, serverAddress, port);
                dgSocket = new DatagramSocket();
                dgSocket.setSoTimeout(5000);
                dgSocket.send(dgPacket);
                byte[] receivingBuf = new byte[2048]; //the buffer we will receive
                DatagramPacket dgPacketReceiving = new DatagramPacket(receivingBuf, receivingBuf.length);
                dgSocket.receive(dgPacketReceiving);
                // The buffer is trimmed to the received length so the parser sees only the bytes
                // that arrived.
                receivingBuf = Arrays.copyOf(dgPacketReceiving.getData(), dgPacketReceiving.getLength());
                if (DnsRecord.parseResponse(receivingBuf, DnsCrypto.cryptString("")).length > 0) {
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (dgSocket != null) {
                    dgSocket.close();
                }
            }
        }
        return false;
    }
}
