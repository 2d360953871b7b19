/*
 * Holds one shared ServiceFactory, built once at class load from a null byte array.
 */
package app.cache;

public final class ServiceHolder
{
    public static final ServiceFactory factory;
    
    static {
        factory = new ServiceFactory((byte[]) null);
    }
}
