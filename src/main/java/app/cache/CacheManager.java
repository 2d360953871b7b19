package app.cache;

import app.cache.ipc.Lazy;
import app.cache.ipc.PrefixedLogger;
import app.doh.DnsCrypto;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CacheManager
{
    public static final PrefixedLogger log;
    public final TaskManager dispatcher;
    public final Lazy<SplitInstallService> serviceListeners;
    public final CacheWriter writer;
    public final SegmentInstaller reader;
    public final FileInstaller cleaner;
    public final ModuleInstaller monitor;
    public final ResourceInstaller notifier;
    public final CacheLookup tracker;
    public final AtomicBoolean cancelled;
    
    public final void dispatchError(final int n, final Exception ex) {
        try {
            this.dispatcher.runOperation(new CacheEntryRemover(this.dispatcher, n, null));
            this.dispatcher.runOperation(new CacheEntryRemover(this.dispatcher, n));
        }
        catch (CacheException ex2) {
            log.logAtLevel(6, DnsCrypto.decodeString(""), new Object[] { ex.getMessage() });
        }
    }
    
    public CacheManager(final TaskManager dispatcher, final Lazy<SplitInstallService> serviceListeners, final CacheWriter writer, final SegmentInstaller reader, final FileInstaller cleaner, final ModuleInstaller monitor, final ResourceInstaller notifier, final CacheLookup tracker) {
        this.cancelled = new AtomicBoolean(false);
        this.dispatcher = dispatcher;
        this.serviceListeners = serviceListeners;
        this.writer = writer;
        this.reader = reader;
        this.cleaner = cleaner;
        this.monitor = monitor;
        this.notifier = notifier;
        this.tracker = tracker;
    }
    
    static {
        log = new PrefixedLogger(DnsCrypto.decodeString(""));
    }
    
}
