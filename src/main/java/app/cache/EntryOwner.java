/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package app.cache;

public interface EntryOwner {
}
