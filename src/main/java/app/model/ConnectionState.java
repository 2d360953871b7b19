/*
 * Mutable holder with no logic beyond toString, which joins the three fields between fixed text
 * pieces and a closing brace.
 */
package app.model;

import app.doh.DnsCrypto;

// A connection VpnWorker tracks by source port: whether an enabled block rule holds it, its app's uid and its
// destination address.
public class ConnectionState {
    public boolean enabled;
    public int dstAddress = 0;
    /**
     * Boxed, so it stays null until set, and toString then prints "null".
     */
    public Integer uid;

    @Override
    public String toString() {
        return DnsCrypto.cryptString("") +
                enabled +
                "" +
                uid +
                DnsCrypto.cryptString("") +
                dstAddress +
                '}';
    }
}
