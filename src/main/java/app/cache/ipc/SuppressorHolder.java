/*
 * Chooses once, at class initialization, how suppressed throwables get attached, and exposes that
 * choice as suppressor. It reads an integer static field by reflection: a value of 19 or more
 * selects ModernSuppressor. Otherwise a boolean system property picks
 * ConcurrentSuppressionStrategy when it is unset or false, and NoopSuppressionStrategy when it is
 * true.
 */
package app.cache.ipc;

import app.doh.DnsCrypto;

import java.io.PrintStream;

/**
 * Holds the {@link SuppressionStrategy} chosen for this runtime.
 */
public final class SuppressorHolder {
    public static final SuppressionStrategy suppressor;

    static {
        Integer version = null;
        SuppressionStrategy strategy;
        try {
            try {
                version = (Integer) Class.forName(DnsCrypto.cryptString("")).getField(DnsCrypto.cryptString("")).get(null);
            } catch (Exception e) {
                System.err.println(DnsCrypto.cryptString(""));
                e.printStackTrace(System.err);
            }
            if (version != null && version.intValue() >= 19) {
                strategy = new ModernSuppressor();
            } else if (!Boolean.getBoolean(DnsCrypto.cryptString(""))) {
                strategy = new ConcurrentSuppressionStrategy();
            } else {
                strategy = new NoopSuppressionStrategy();
            }
        } catch (Throwable e) {
            PrintStream printStream = System.err;
            String name = NoopSuppressionStrategy.class.getName();
            printStream.println(new StringBuilder(name.length() + 133).append(DnsCrypto.cryptString("")).append(name).append(DnsCrypto.cryptString("")).toString());
            e.printStackTrace(System.err);
            strategy = new NoopSuppressionStrategy();
        }
        suppressor = strategy;
        if (version != null) {
            version.intValue();
        }
    }
}
