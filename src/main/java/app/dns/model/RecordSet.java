package app.dns.model;

import app.model.AppItem;
import app.netinfo.ConnectionInfo;

public class RecordSet {
    public long expiry;
    public DnsRecord[] records;
    public String host;
    public ConnectionInfo status;
    public AppItem item;

    public RecordSet(DnsRecord[] v) {
        records = v;
    }

    public boolean containsHost(String host) {
        for (DnsRecord record : records) {
            if (record.name.equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
    }
}
