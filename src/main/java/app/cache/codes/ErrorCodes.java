/*
 * Two lookup tables, one of messages and one of descriptions, keyed by the same twelve negative
 * integer codes and filled once when the class initializes. A code that is not listed gets null
 * from HashMap.get.
 */
package app.cache.codes;

import app.doh.DnsCrypto;

import java.util.HashMap;
import java.util.Map;

/**
 * Message and description strings keyed by error code.
 */
public final class ErrorCodes {
    /**
     * Keys are -1 through -7, -10 through -13 and -100; -8, -9 and everything from -14 to -99 have
     * no entry.
     */
    public static final Map<Integer, String> errorMessages = new HashMap();
    /**
     * Holds the same key set as errorMessages, so a code found in one map is also found in the
     * other.
     */
    public static final Map<Integer, String> errorDescriptions = new HashMap();

    static {
        errorMessages.put(-1, DnsCrypto.cryptString(""));
        errorMessages.put(-2, DnsCrypto.cryptString(""));
        errorMessages.put(-3, DnsCrypto.cryptString(""));
        errorMessages.put(-4, DnsCrypto.cryptString(""));
        errorMessages.put(-5, DnsCrypto.cryptString(""));
        errorMessages.put(-6, DnsCrypto.cryptString(""));
        errorMessages.put(-7, DnsCrypto.cryptString(""));
        errorMessages.put(-10, DnsCrypto.cryptString(""));
        errorMessages.put(-11, DnsCrypto.cryptString(""));
        errorMessages.put(-12, DnsCrypto.cryptString(""));
        errorMessages.put(-13, DnsCrypto.cryptString(""));
        errorMessages.put(-100, DnsCrypto.cryptString(""));
        errorDescriptions.put(-1, DnsCrypto.cryptString(""));
        errorDescriptions.put(-2, DnsCrypto.cryptString(""));
        errorDescriptions.put(-3, DnsCrypto.cryptString(""));
        errorDescriptions.put(-4, DnsCrypto.cryptString(""));
        errorDescriptions.put(-5, DnsCrypto.cryptString(""));
        errorDescriptions.put(-6, DnsCrypto.cryptString(""));
        errorDescriptions.put(-7, DnsCrypto.cryptString(""));
        errorDescriptions.put(-10, DnsCrypto.cryptString(""));
        errorDescriptions.put(-11, DnsCrypto.cryptString(""));
        errorDescriptions.put(-12, DnsCrypto.cryptString(""));
        errorDescriptions.put(-13, DnsCrypto.cryptString(""));
        errorDescriptions.put(-100, DnsCrypto.cryptString(""));
    }
}
