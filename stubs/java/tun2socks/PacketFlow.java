// Stand-in for tun2socks.PacketFlow of the gomobile binding of go-tun2socks (a native library this host lacks):
// the interface through which the library writes packets back to the TUN interface.
package tun2socks;

public interface PacketFlow {
    void writePacket(byte[] packet);
}
