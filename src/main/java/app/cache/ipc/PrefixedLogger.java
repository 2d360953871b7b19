/*
 * Formats and writes log lines for one component. The constructor fixes a tag built from a
 * constant prefix, the process uid and pid, and the caller's subtag. logAtLevel and logError check
 * Log.isLoggable under a fixed Android log tag and, when it is enabled, write formatMessage's
 * output, which puts this tag at the front of the message text.
 */
package app.cache.ipc;

import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import app.doh.DnsCrypto;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Logger that prefixes all entries with the uid and pid of the process and a
 * caller-supplied string.
 */
public final class PrefixedLogger {
    public final String tag;

    public PrefixedLogger(String subtag) {
        String prefix = DnsCrypto.cryptString("");
        int myUid = Process.myUid();
        int myPid = Process.myPid();
        // For example, uid 10123, pid 4567 and subtag "svc" give prefix, 10123, separator, 4567,
        // separator, then "svc"; the capacity is only a sizing hint.
        String head = new StringBuilder(prefix.length() + 39).append(prefix).append(myUid).append(DnsCrypto.cryptString("")).append(myPid).append(DnsCrypto.cryptString("")).toString();
        this.tag = head.concat(subtag);
    }

    /**
     * Returns Log.println's count of bytes written, or 0 when the level is disabled, in which case
     * nothing is formatted.
     */
    public final int logAtLevel(int level, String msg, Object[] args) {
        if (Log.isLoggable(DnsCrypto.cryptString(""), level)) {
            return Log.println(level, DnsCrypto.cryptString(""), formatMessage(this.tag, msg, args));
        }
        return 0;
    }

    public static String formatMessage(String tag, String msg, Object... args) {
        // With no args the message is used verbatim, so a stray percent sign in it is never
        // interpreted.
        if (args.length > 0) {
            try {
                // Locale.US keeps digits and decimal marks independent of the device locale.
                msg = String.format(Locale.US, msg, args);
            } catch (IllegalFormatException e) {
                String valueOf = String.valueOf(msg);
                String concat = valueOf.length() != 0 ? DnsCrypto.cryptString("").concat(valueOf) : new String(DnsCrypto.cryptString(""));
                Log.e(DnsCrypto.cryptString(""), concat, e);
                String join = TextUtils.join(DnsCrypto.cryptString(""), args);
                msg = new StringBuilder((String.valueOf(msg).length() + 3) + String.valueOf(join).length()).append(msg).append(DnsCrypto.cryptString("")).append(join).append(DnsCrypto.cryptString("")).toString();
            }
        }
        return new StringBuilder((String.valueOf(tag).length() + 3) + String.valueOf(msg).length()).append(tag).append(DnsCrypto.cryptString("")).append(msg).toString();
    }

    /**
     * Unlike logAtLevel, this checks only the ERROR level and passes the throwable along so its
     * stack trace is written.
     */
    public final void logError(Throwable error, String msg, Object... args) {
        if (Log.isLoggable(DnsCrypto.cryptString(""), Log.ERROR)) {
            Log.e(DnsCrypto.cryptString(""), formatMessage(this.tag, msg, args), error);
        }
    }
}
