package app.cache.util;

/**
 * Holds the shared {@link StateFactory}.
 */
public final class Factories {
    public static final StateFactory factory = new StateFactory();
}
