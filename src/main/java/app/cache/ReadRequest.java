package app.cache;

/** Asks {@link SegmentInstaller} to check the extracted files of a pack. */
public final class ReadRequest extends Status {
    public ReadRequest(int code, String message) {
        super(code, message);
    }
}
