package app.cache;

import app.doh.DnsCrypto;

/** Checks that a pack's extracted files are in place. */
public final class SegmentInstaller {
    public final CacheStore storage;

    public SegmentInstaller(CacheStore storage) {
        this.storage = storage;
    }

    public final void process(ReadRequest request) {
        if (!this.storage.entryDir(request.message).exists()) {
            throw new CacheException(String.format(DnsCrypto.cryptString(""), request.message), request.code);
        }
    }
}
