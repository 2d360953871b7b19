/*
 * Mutable holder for a single boolean flag.
 */
package app.cache;

public final class FlagHolder {
    public boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
