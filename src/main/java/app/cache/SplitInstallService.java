package app.cache;

import java.util.List;
import java.util.Map;

import app.tasks.Task;

/** The app's side of the store's pack service. */
public interface SplitInstallService {
    /** Reports that chunk {@code chunk} of slice {@code slice} of pack {@code pack} has been extracted. */
    void startInstall(int sessionId, String pack, String slice, int chunk);

    /** Reports that extracting session {@code sessionId} failed. */
    void cancelInstall(int sessionId);

    /** Sends the installed packs with their versions; the task gives the names of the packs to keep. */
    Task<List<String>> submitEntries(Map<String, Long> entries);
}
