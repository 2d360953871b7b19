package app.netinfo;

import android.net.ConnectivityManager;
import android.os.Build;
import android.system.OsConstants;

import com.dalbedor.doh.DoHApplication;

import static app.doh.DnsCrypto.cryptString;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectionOwnerFinder {
    public StringBuilder sb;
    public static final String PROTO_TCP = cryptString("");
    public static final String PROTO_UDP = cryptString("");

    static {
        cryptString("");
    }

    public ConnectionOwnerFinder() {
        new ConcurrentHashMap<>();
        sb = new StringBuilder();
    }

    public static ConnectionOwnerFinder getInstance() {
        return Holder.instance;
    }

    public static class Holder {
        public static ConnectionOwnerFinder instance = new ConnectionOwnerFinder();
    }

    public final int parseInt(String value, int radix, int def) {
        if (null == value) {
            return def;
        }
        int res = def;
        try {
            res = Integer.parseInt(value, radix);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return res;
    }

    public Integer queryUid(String[] cmd, String pwd, int select, int srcPort) {
        Integer result = null;
        try {
            ProcessBuilder pb = new ProcessBuilder(cmd);
            pb.directory(new File(pwd));
            pb.redirectErrorStream(true);
            Process process = pb.start();
            InputStream inputStream = process.getInputStream();
            Scanner scanner = new Scanner(inputStream);
            scanner.useDelimiter("\n");
            while (scanner.hasNextLine()) {
                NetstatEntry entry = parseNetstatLine(scanner.nextLine());
                if (null == entry) {
                    continue;
                }
                if (entry.localPort == srcPort) {
                    result = new Integer(entry.uid);
                    break;
                }
            }
            scanner.close();
            process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Fields 2 and 3 hold hex "address:port" pairs, field 8 the decimal uid.
    public final NetstatEntry parseNetstatLine(String netstatLine) {
        String[] split = netstatLine.split(cryptString(""));
        if (split.length < 9) {
            return null;
        }
        NetstatEntry result = new NetstatEntry();
        String[] src = split[2].split(cryptString(""));
        if (src.length < 2) {
            return null;
        }
        result.localPort = parseInt(src[1], 16, 0);
        String[] dst = split[3].split(cryptString(""));
        if (dst.length < 2) {
            return null;
        }
        parseInt(dst[1], 16, 0);
        String addr = dst[0];
        int len = addr.length();
        if (len < 8) {
            return null;
        }
        String rhex = addr.substring(len - 8);
        if (null != rhex) {
            try {
                Long.parseLong(rhex, 16);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The address is stored byte-reversed; rebuild it in dotted order.
        sb.setLength(0);
        sb.append(parseInt(rhex.substring(6, 8), 16, 0)).append(cryptString(""))
                .append(parseInt(rhex.substring(4, 6), 16, 0)).append(cryptString(""))
                .append(parseInt(rhex.substring(2, 4), 16, 0)).append(cryptString(""))
                .append(parseInt(rhex.substring(0, 2), 16, 0));
        if (sb.toString().equals(cryptString(""))) {
            return null;
        }
        result.uid = parseInt(split[8], 10, 0);
        return result;
    }

    public Integer findOwnerUid(ConnectionInfo connection, String protocol) {
        Integer uid = null;
        int version = Build.VERSION.SDK_INT;
        try {
            if (version <= Build.VERSION_CODES.P) {
                if (protocol.equals(PROTO_TCP)) {
                    uid = queryUid(new String[]{cryptString(""), cryptString("")}, cryptString(""), 0, connection.srcPort);
                    if (uid == null) {
                        uid = queryUid(new String[]{cryptString(""), cryptString("")}, cryptString(""), 1, connection.srcPort);
                    }
                } else if (protocol.equals(PROTO_UDP)) {
                    uid = queryUid(new String[]{cryptString(""), cryptString("")}, cryptString(""), 2, connection.srcPort);
                    if (uid == null) {
                        uid = queryUid(new String[]{cryptString(""), cryptString("")}, cryptString(""), 3, connection.srcPort);
                    }
                }
            } else {
                ConnectivityManager cm = DoHApplication.appContext.getSystemService(ConnectivityManager.class);
                Class connectivityManagerClass = ConnectivityManager.class;
                connectivityManagerClass.getMethod(cryptString(""), int.class, InetSocketAddress.class, InetSocketAddress.class);
                int owner = -1;
                if (connection.protocol.equalsIgnoreCase(PROTO_UDP)) {
                    InetSocketAddress local = new InetSocketAddress(cryptString(""), connection.srcPort);
                    InetSocketAddress remote = new InetSocketAddress(connection.dstAddress, connection.dstPort);
                    owner = cm.getConnectionOwnerUid(OsConstants.IPPROTO_UDP, local, remote);
                } else if (connection.protocol.equalsIgnoreCase(PROTO_TCP)) {
                    InetSocketAddress local = new InetSocketAddress(cryptString(""), connection.srcPort);
                    InetSocketAddress remote = new InetSocketAddress(connection.dstAddress, connection.dstPort);
                    owner = cm.getConnectionOwnerUid(OsConstants.IPPROTO_TCP, local, remote);
                }
                if (owner != -1) {
                    return new Integer(owner);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uid;
    }

}
