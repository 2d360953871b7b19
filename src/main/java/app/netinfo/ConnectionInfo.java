package app.netinfo;

import static app.doh.DnsCrypto.cryptString;

public class ConnectionInfo {

    public ConnectionInfo(int srcPort, int dstPort, String srcAddress, String dstAddress) {
        this.srcPort = srcPort;
        this.dstPort = dstPort;
        this.srcAddress = srcAddress;
        this.dstAddress = dstAddress;
    }
    public String protocol;
    public int srcPort;
    public int dstPort;
    public String srcAddress;
    public String dstAddress;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(cryptString(""));
        sb.append(srcPort).append("");
        sb.append(dstPort).append("");
        sb.append(srcAddress).append('\'');
        sb.append(cryptString(""));
        sb.append(dstAddress).append('\'');
        sb.append(cryptString(""));
        sb.append(protocol).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
