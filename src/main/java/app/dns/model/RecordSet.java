/*
 * Holds the DNS records parsed from one response, with optional metadata on time, connection and
 * app that the constructor leaves unset.
 */
package app.dns.model;

import app.model.AppItem;
import app.netinfo.ConnectionInfo;

public class RecordSet {
    public long timestamp;
    public DnsRecord[] records;
    public String createTime;
    public ConnectionInfo connection;
    public AppItem app;

    public RecordSet(DnsRecord[] records) {
        this.records = records;
    }

    /**
     * Case-insensitive linear scan; an empty array gives false, while a null array or a null
     * address throws.
     */
    public boolean containsAddress(String address) {
        for (DnsRecord record : records) {
            if (record.address.equalsIgnoreCase(address)) {
                return true;
            }
        }
        return false;
    }
}
