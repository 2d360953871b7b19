// Stand-in for the device's TUN interface behind android.net.VpnService.Builder. On this host Robolectric's
// Builder can't run: addAddress/addRoute/addDnsServer throw NoSuchMethodError (the JVM has no
// InetAddress.parseNumericAddress), addDisallowedApplication throws and establish() returns null. This shadow
// records what it is given (without the device's checks of addresses and packages, but with its rule that
// allowed and disallowed apps don't mix) and establish() returns one end of a connected pair of loopback
// datagram sockets as the TUN descriptor: each write is one packet, as on a TUN. Closing it wakes a reader
// blocked on it with an empty packet (closing a socket doesn't) and closes the socket. Tests hold the other end, peer.
package shadows.vpn;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.ArrayList;
import java.util.List;

import sun.misc.Unsafe;

@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    /**
     * Unlike VpnService.Builder, which keeps its settings per instance, these lists are static, so
     * every builder in a test adds to the same lists until reset() clears them.
     */
    public static final List<String> addresses = new ArrayList<>();
    public static final List<String> routes = new ArrayList<>();
    public static final List<String> dnsServers = new ArrayList<>();
    public static final List<String> allowedApps = new ArrayList<>();
    public static final List<String> disallowedApps = new ArrayList<>();
    public static DatagramChannel tun;
    public static DatagramChannel peer;

    @RealObject
    private VpnService.Builder realBuilder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        addresses.add(address + '/' + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        routes.add(address + '/' + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        dnsServers.add(address);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addAllowedApplication(String packageName) {
        if (!disallowedApps.isEmpty()) {
            throw new UnsupportedOperationException("addDisallowedApplication already called");
        }
        allowedApps.add(packageName);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) {
        if (!allowedApps.isEmpty()) {
            throw new UnsupportedOperationException("addAllowedApplication already called");
        }
        disallowedApps.add(packageName);
        return realBuilder;
    }

    /**
     * Here establish() always returns a descriptor, unlike VpnService.Builder, which returns null
     * when the app has not been prepared or its VPN permission was revoked.
     */
    @Implementation
    protected ParcelFileDescriptor establish() {
        try {
            tun = DatagramChannel.open().bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            peer = DatagramChannel.open().bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            tun.connect(peer.getLocalAddress());
            peer.connect(tun.getLocalAddress());
            // the channel's descriptor field, read without opening java.base to reflection
            Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Unsafe unsafe = (Unsafe) theUnsafe.get(null);
            Field fd = tun.getClass().getDeclaredField("fd");
            DatagramChannel channel = tun;
            DatagramChannel otherEnd = peer;
            return new ParcelFileDescriptor((FileDescriptor) unsafe.getObject(tun, unsafe.objectFieldOffset(fd))) {
                @Override
                public void close() throws IOException {
                    if (otherEnd.isOpen()) {
                        // a connected channel drops empty writes; an unconnected send delivers one
                        otherEnd.disconnect().send(ByteBuffer.allocate(0), channel.getLocalAddress());
                    }
                    channel.close();
                }
            };
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Resetter
    public static void reset() {
        try {
            if (peer != null) {
                tun.close();
                peer.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        peer = null;
        tun = null;
        addresses.clear();
        routes.clear();
        dnsServers.clear();
        allowedApps.clear();
        disallowedApps.clear();
    }
}
