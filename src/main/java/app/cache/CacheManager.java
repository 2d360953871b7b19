/*
 * Holds the collaborators passed to its constructor: a task dispatcher, a lazily obtained
 * SplitInstallService, a writer, a reader, three installers and a lookup. It also holds a running
 * flag that starts false. Its one method, dispatchError, submits two CacheEntryRemover operations
 * for a session through the dispatcher. If either of them throws CacheException, it logs at level
 * 6 instead of letting the exception propagate.
 */
package app.cache;

import app.cache.ipc.Lazy;
import app.cache.ipc.PrefixedLogger;
import app.doh.DnsCrypto;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CacheManager
{
    public static final PrefixedLogger log;
    public final TaskManager dispatcher;
    public final Lazy<SplitInstallService> statusService;
    public final CacheWriter writer;
    public final SegmentInstaller reader;
    public final FileInstaller fileInstaller;
    public final ModuleInstaller moduleInstaller;
    public final ResourceInstaller resourceInstaller;
    public final CacheLookup tracker;
    /**
     * Set to false in the constructor; nothing shown here changes it.
     */
    public final AtomicBoolean running;
    
    public final void dispatchError(final int sessionId, final Exception ex) {
        try {
            // The first remover gets an explicit null third argument and the second uses the
            // two-argument constructor; if the first throws, the second is never submitted.
            this.dispatcher.runOperation(new CacheEntryRemover(this.dispatcher, sessionId, null));
            this.dispatcher.runOperation(new CacheEntryRemover(this.dispatcher, sessionId));
        }
        catch (CacheException ex2) {
            log.logAtLevel(6, DnsCrypto.cryptString(""), new Object[] { ex.getMessage() });
        }
    }
    
    public CacheManager(final TaskManager dispatcher, final Lazy<SplitInstallService> statusService, final CacheWriter writer, final SegmentInstaller reader, final FileInstaller fileInstaller, final ModuleInstaller moduleInstaller, final ResourceInstaller resourceInstaller, final CacheLookup tracker) {
        this.running = new AtomicBoolean(false);
        this.dispatcher = dispatcher;
        this.statusService = statusService;
        this.writer = writer;
        this.reader = reader;
        this.fileInstaller = fileInstaller;
        this.moduleInstaller = moduleInstaller;
        this.resourceInstaller = resourceInstaller;
        this.tracker = tracker;
    }
    
    static {
        log = new PrefixedLogger(DnsCrypto.cryptString(""));
    }
    
}
