/*
 * A static field, filled once when the class loads.
 */
package app.network2;

import app.doh.DnsCrypto;

// The crypt key of the device-id store (a hidden string, so blank here).
public final class MmkvConfig {
    public static String cryptKey = DnsCrypto.cryptString("");
}
