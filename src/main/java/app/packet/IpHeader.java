package app.packet;

import app.bytes.IpAddressUtils;

public class IpHeader {
    public byte[] data;
    public int offset;
    public IpHeader(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
    }
    public int destAddress() {
        return IpAddressUtils.readInt(this.data, this.offset + 16);
    }
    public byte protocol() {
        return this.data[this.offset + 9];
    }
    public int srcAddress() {
        return IpAddressUtils.readInt(this.data, this.offset + 12);
    }
}
