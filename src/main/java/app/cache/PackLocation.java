package app.cache;

/** Where an installed pack lies. */
public abstract class PackLocation {
}
