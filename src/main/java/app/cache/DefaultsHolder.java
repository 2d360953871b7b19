/*
 * Holds one shared ServiceFactory built with the no-argument constructor.
 */
package app.cache;

public final class DefaultsHolder {
    public static final ServiceFactory defaults = new ServiceFactory();
}
