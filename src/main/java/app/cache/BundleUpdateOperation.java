/*
 * Applies one status bundle to the task manager's session map. perform returns true when a session
 * is created or its pack status changes. It returns false when the bundle lists anything other
 * than exactly one pack name, or when the status is unchanged.
 */
package app.cache;

import android.os.Bundle;

import java.util.List;

import app.doh.DnsCrypto;

/** Records the session and pack status a status broadcast carries; answers whether the status changed. */
public final class BundleUpdateOperation implements StorageOperation {
    public final TaskManager cache;
    public final Bundle bundle;

    public BundleUpdateOperation(TaskManager taskManager, Bundle bundle, byte[] unused) {
        this.cache = taskManager;
        this.bundle = bundle;
    }

    @Override
    public final Object perform() {
        List<String> names = this.bundle.getStringArrayList(DnsCrypto.cryptString(""));
        // A missing list, or one with zero or several names, is ignored. Only single-pack sessions
        // are tracked.
        if (names == null || names.size() != 1) {
            return false;
        }
        String name = names.get(0);
        int sessionId = this.bundle.getInt(DnsCrypto.cryptString(""));
        int status = this.bundle.getInt(String.format(DnsCrypto.cryptString(""), name));
        SessionRecord session = this.cache.sessions.get(sessionId);
        // An unseen session id gets a new record with the pack's status and timestamp plus the
        // bundle's version value. For a known id only the status is compared and overwritten, and
        // the timestamp stays as first recorded.
        if (session == null) {
            PackRecord pack = new PackRecord(name, status, this.bundle.getLong(String.format(DnsCrypto.cryptString(""), name)));
            this.cache.sessions.put(sessionId, new SessionRecord(sessionId, this.bundle.getInt(DnsCrypto.cryptString("")), pack));
            return true;
        }
        if (session.pack.status == status) {
            return false;
        }
        session.pack.status = status;
        return true;
    }
}
