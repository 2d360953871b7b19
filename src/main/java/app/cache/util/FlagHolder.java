/*
 * Answers one boolean flag from a map of named values, guarded by the instance lock.
 */
package app.cache.util;

import app.doh.DnsCrypto;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A container for flag values; until initialized, reading the flag resets it
 * to false.
 */
public final class FlagHolder {
    public final Map<String, Object> values = new HashMap();
    /**
     * Starts false and nothing in this class sets it, so isEnabled writes false on every call
     * until other code does.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public final boolean isEnabled() {
        boolean booleanValue;
        synchronized (this) {
            if (!this.initialized.get()) {
                synchronized (this) {
                    this.values.put(DnsCrypto.cryptString(""), false);
                }
            }
            Object value = this.values.get(DnsCrypto.cryptString(""));
            // Anything other than a Boolean, including a missing entry, reads as false.
            booleanValue = value instanceof Boolean ? ((Boolean) value).booleanValue() : false;
        }
        return booleanValue;
    }
}
