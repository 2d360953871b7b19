/*
 * Interface with no members; StubBinderFactory supplies the instances handed to
 * PackState.fromBundle.
 */
package app.cache;

public interface BinderFactory {
}
