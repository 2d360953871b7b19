/*
 * Holds one shared ServiceFactory built through its short[] constructor with a null argument.
 */
package app.cache;

public final class ConfigHolder {
    public static final ServiceFactory defaults = new ServiceFactory((short[]) null);
}
