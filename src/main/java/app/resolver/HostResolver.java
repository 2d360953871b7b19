/*
 * Returns the same fixed value for any rule; the DnsRule argument is never read.
 */
package app.resolver;

import app.doh.DnsCrypto;

import app.network2.ValueResolver;

import app.proxy.model.DnsRule;

public class HostResolver implements ValueResolver {
    @Override
    public String resolve(DnsRule dnsRule) {
        String host = "";

        return DnsCrypto.cryptString(host);
    }
}
