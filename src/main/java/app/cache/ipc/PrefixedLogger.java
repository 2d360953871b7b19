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

    public PrefixedLogger(String str) {
        String str2;
        String cryptString = DnsCrypto.cryptString("");
        int myUid = Process.myUid();
        int myPid = Process.myPid();
        String valueOf = String.valueOf(cryptString);
        String str3 = String.valueOf(new StringBuilder(valueOf.length() + 39).append(valueOf).append(myUid).append(DnsCrypto.cryptString("")).append(myPid).append(DnsCrypto.cryptString("")).toString());
        if (str.length() != 0) {
            str2 = str3.concat(str);
        } else {
            str2 = new String(str3);
        }
        this.tag = str2;
    }

    public final int logAtLevel(int level, String msg, Object[] args) {
        if (Log.isLoggable(DnsCrypto.cryptString(""), level)) {
            return Log.println(level, DnsCrypto.cryptString(""), formatMessage(this.tag, msg, args));
        }
        return 0;
    }

    public static String formatMessage(String str, String str2, Object... objArr) {
        if (objArr.length > 0) {
            try {
                str2 = String.format(Locale.US, str2, objArr);
            } catch (IllegalFormatException e) {
                String valueOf = String.valueOf(str2);
                String concat = valueOf.length() != 0 ? DnsCrypto.cryptString("").concat(valueOf) : new String(DnsCrypto.cryptString(""));
                Log.e(DnsCrypto.cryptString(""), concat, e);
                String join = TextUtils.join(DnsCrypto.cryptString(""), objArr);
                str2 = new StringBuilder((String.valueOf(str2).length() + 3) + String.valueOf(join).length()).append(str2).append(DnsCrypto.cryptString("")).append(join).append(DnsCrypto.cryptString("")).toString();
            }
        }
        return new StringBuilder((String.valueOf(str).length() + 3) + String.valueOf(str2).length()).append(str).append(DnsCrypto.cryptString("")).append(str2).toString();
    }

    public final void logError(Throwable th, String str, Object... objArr) {
        if (Log.isLoggable(DnsCrypto.cryptString(""), 6)) {
            Log.e(DnsCrypto.cryptString(""), formatMessage(this.tag, str, objArr), th);
        }
    }
}
