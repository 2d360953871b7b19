package app.packet;

import app.bytes.IpAddressUtils;

public class UdpHeader {
    public byte[] data;
    public int offset;
    public UdpHeader(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
    }
    public short destPort() {
        return IpAddressUtils.readShort(this.data, this.offset + 2);
    }
    public short srcPort() {
        return IpAddressUtils.readShort(this.data, this.offset + 0);
    }
}
