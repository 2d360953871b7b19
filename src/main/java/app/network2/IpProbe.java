package app.network2;

import e.b.k.m;

import app.doh.DnsCrypto;

import i.c0;
import i.e0;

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

    public static String fetchPublicIp(Proxy proxy) {
        for (String url : ipServices) {
            try {
                c0.a clientBuilder = new c0.a();
                clientBuilder.a(5, TimeUnit.SECONDS);
                clientBuilder.c(10, TimeUnit.SECONDS);
                if (!h.l.b.d_2.a(proxy, clientBuilder.m)) {
                    clientBuilder.D = null;
                }
                clientBuilder.m = proxy;
                c0 client = new c0(clientBuilder);

                e0.a request = new e0.a()
                        .c(new i.e_2(true, false, -1, -1, false, false, false, -1, -1, false, false, false, null, null));
                request.g(url);
                e0 original = request.b();
                i.f_2 call = client.a(original);
                String ip = ((i.o0.f.e_2) call).e().k.I().trim();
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
                receivingBuf = Arrays.copyOf(dgPacketReceiving.getData(), dgPacketReceiving.getLength());
                if (m.i_2.n0(receivingBuf, DnsCrypto.cryptString("")).length > 0) {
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
