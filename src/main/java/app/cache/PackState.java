/*
 * Builds immutable PackStateValue objects. fromBundle reads four per-pack numbers and a version
 * string, each under a key formatted with the pack name. Progress comes from the SizeTracker's map
 * instead of the bundle.
 */
package app.cache;

import android.os.Bundle;

import app.doh.DnsCrypto;

/** The public state of one pack. */
public abstract class PackState {
    public static PackState create(String name, int status, int errorCode, long bytesDownloaded, long totalBytes, double progress, int updateAvailability, String version) {
        return new PackStateValue(name, status, errorCode, bytesDownloaded, totalBytes, progress, updateAvailability, version);
    }

    /** Reads the state of pack {@code name} from a status bundle; the transfer progress comes from the tracker. */
    public static PackState fromBundle(Bundle bundle, String name, SizeTracker sizeTracker, BinderFactory mapper) {
        int status = bundle.getInt(String.format(DnsCrypto.cryptString(""), name));
        int errorCode = bundle.getInt(String.format(DnsCrypto.cryptString(""), name));
        long bytes = bundle.getLong(String.format(DnsCrypto.cryptString(""), name));
        long total = bundle.getLong(String.format(DnsCrypto.cryptString(""), name));
        Double progress;
        // The tracker's map is read under the tracker's own monitor.
        synchronized (sizeTracker) {
            progress = sizeTracker.sizes.get(name);
        }
        // A pack missing from the tracker gets progress 0.0 instead of a null unboxing failure.
        // updateAvailability is always 1 here.
        return create(name, status, errorCode, bytes, total, progress == null ? 0.0 : progress, 1, bundle.getString(String.format(DnsCrypto.cryptString(""), name)));
    }
}
