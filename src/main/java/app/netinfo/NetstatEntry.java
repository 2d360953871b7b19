package app.netinfo;

public class NetstatEntry {
    public int uid;
    public int localPort;
}
