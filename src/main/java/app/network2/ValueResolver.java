/*
 * Maps a DnsRule to a single String value through one resolve method.
 */
package app.network2;

import app.proxy.model.DnsRule;

public interface ValueResolver {
    String resolve(DnsRule dnsRule);
}
