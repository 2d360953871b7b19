/*
 * Immutable holder pairing a start and end position with the EntryOwner they came from.
 */
package app.cache;

public final class EntryRange {
    public final int start;
    public final int end;
    public final EntryOwner source;

    public EntryRange(final int start, final int end, final EntryOwner source) {
        this.start = start;
        this.end = end;
        this.source = source;
    }
}
