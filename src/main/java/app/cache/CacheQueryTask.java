/*
 * Storage operation over a list of pack names, with its behavior chosen by mode. Mode 1 scans
 * every session in the TaskManager and keeps, for each requested name, the session with the
 * highest id. Mode 0 runs a mode-1 query through the TaskManager, then for each name cancels the
 * newest session when its status allows it: the status becomes 6, an EntryRemovalTask is queued on
 * the executor and the size tracker is cleared for that name. It returns a map from each requested
 * name to a status.
 */
package app.cache;

import app.cache.ipc.PrefixedLogger;
import app.doh.DnsCrypto;
import app.util.CommonUtils;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CacheQueryTask implements StorageOperation {
    // Mode 1 maps each requested name to its newest session; mode 0 cancels those sessions and reports their statuses.
    public final int mode;
    public final TaskManager cache;
    public final List keys;

    public CacheQueryTask(TaskManager taskManager, List list, int mode) {
        this.mode = mode;
        this.cache = taskManager;
        this.keys = list;
    }

    @Override
    public final Object perform() {
        if (this.mode != 0) {
            TaskManager taskManager = this.cache;
            List list = this.keys;
            HashMap map = new HashMap<>();
            for (SessionRecord session : taskManager.sessions.values()) {
                String name = session.pack.name;
                if (list.contains(name)) {
                    SessionRecord newest = (SessionRecord) map.get(name);
                    // An empty slot counts as id -1, so any session with a higher id fills it;
                    // sessions 3 then 7 for one name leave 7 stored, and 7 then 3 also leave 7.
                    if ((newest == null ? -1 : newest.sessionId) < session.sessionId) {
                        map.put(name, session);
                    }
                }
            }
            return map;
        }
        TaskManager taskManager = this.cache;
        List list = this.keys;
        Map map = (Map) taskManager.runOperation(new CacheQueryTask(taskManager, list, 1));
        HashMap hashMap = new HashMap();
        Iterator it = list.iterator();
        while (true) {
            // Reset on each pass: a name with no session is reported with status 8.
            int status = 8;
            if (!it.hasNext()) {
                break;
            }
            String name = (String) it.next();
            SessionRecord session = (SessionRecord) map.get(name);
            if (session != null) {
                if (CommonUtils.isCancelableStatus(session.pack.status)) {
                    try {
                        session.pack.status = 6;
                        taskManager.executorProvider.get().execute(new EntryRemovalTask(taskManager, session));
                        taskManager.sizeTracker.clear(name);
                    } catch (CacheException e) {
                        PrefixedLogger prefixedLogger = TaskManager.LOG;
                        Object[] args = new Object[]{Integer.valueOf(session.sessionId), name};
                        prefixedLogger.logAtLevel(4, DnsCrypto.cryptString(""), args);
                    }
                }
                // Read after the cancel attempt, so a session canceled here reports its new status
                // rather than the one it had before.
                status = session.pack.status;
            }
            hashMap.put(name, status);
        }
        return hashMap;
    }
}
