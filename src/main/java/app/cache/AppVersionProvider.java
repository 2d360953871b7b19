/*
 * Looks up this app's own version code from the package manager on first request and caches it for
 * later calls.
 */
package app.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import app.cache.ipc.PrefixedLogger;
import app.doh.DnsCrypto;

public final class AppVersionProvider {
    public static final PrefixedLogger LOG = new PrefixedLogger(DnsCrypto.cryptString(""));
    public final Context context;
    /**
     * -1 means not yet read; a failed lookup leaves it at -1, so the next call retries and the
     * caller gets -1 back.
     */
    public int cachedVersionCode = -1;

    public AppVersionProvider(Context context) {
        this.context = context;
    }

    public final synchronized int getVersionCode() {
        if (this.cachedVersionCode == -1) {
            try {
                this.cachedVersionCode = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                LOG.logAtLevel(6, DnsCrypto.cryptString(""), new Object[0]);
            }
        }
        return this.cachedVersionCode;
    }
}
