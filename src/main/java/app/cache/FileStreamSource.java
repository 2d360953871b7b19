/*
 * Holds only a Lazy handle to the SplitInstallService.
 */
package app.cache;

import app.cache.ipc.Lazy;

public final class FileStreamSource {
    public final Lazy<SplitInstallService> service;

    public FileStreamSource(Lazy<SplitInstallService> service) {
        this.service = service;
    }
}
