/*
 * BinderFactory with no behavior and two shared instances, one per constructor;
 * TaskBroadcastReceiver passes NULL_FACTORY to PackState.fromBundle.
 */
package app.cache;

public final class StubBinderFactory implements BinderFactory {
    public static final BinderFactory NULL_FACTORY = new StubBinderFactory(null);
    public static final BinderFactory DEFAULT_FACTORY = new StubBinderFactory();
    public final int mode;

    public StubBinderFactory() {
        this.mode = 0;
    }

    public StubBinderFactory(byte[] marker) {
        this.mode = 1;
    }
}
