package app.cache;

/** Given to {@link TaskBroadcastReceiver}, which only checks that it is there. */
public final class CacheHelpers {
}
