/*
 * Tests the pack client's pieces one at a time: failure handling of remote calls, callback
 * parsing, session cancellation and sliced reads. The manager helper wires a SplitInstallManager
 * whose primary and secondary clients are one ServiceConnector with a preset service. Requests
 * therefore run straight against the given RemoteService, with nothing bound.
 */
package app.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.ipc.RemoteService;
import app.cache.ipc.ServiceConnector;
import app.cache.ipc.SliceSource;
import app.tasks.Task;
import app.tasks.TaskCompletionSource;

@RunWith(RobolectricTestRunner.class)
public class PackServiceClientTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static SplitInstallManager manager(RemoteService service) {
        Application app = RuntimeEnvironment.getApplication();
        SplitInstallManager manager = new SplitInstallManager(app, new SizeTracker());
        manager.primaryClient = new ServiceConnector<>(app, SplitInstallManager.logger, "pack", new Intent(), null);
        manager.primaryClient.service = service;
        // Both clients share one connector, so whichever one a request picks, it reaches the same
        // service.
        manager.secondaryClient = manager.primaryClient;
        return manager;
    }

    /**
     * A failure counts only if the task is complete and getException() wraps a RemoteException as
     * its cause.
     */
    private static void assertFailed(Task<?> task) {
        assertTrue(task.isComplete());
        assertTrue(task.getException().getCause() instanceof RemoteException);
    }

    // A remote call that throws fails the caller's task instead of leaving it pending.
    @Test
    public void remoteExceptionFailsTheTask() {
        // The dynamic proxy makes every RemoteService method throw, whatever method is called.
        SplitInstallManager manager = manager((RemoteService) Proxy.newProxyInstance(RemoteService.class.getClassLoader(),
                new Class<?>[]{RemoteService.class}, (proxy, method, args) -> {
                    throw new RemoteException();
                }));
        TaskCompletionSource<Object> batch = new TaskCompletionSource<>();
        // Calling run() directly executes the request on the test thread, so the task is already
        // settled when it is checked.
        new KeyBundleRequest(manager, batch, List.of("pack"), batch).run();
        assertFailed(batch.getTask());
        TaskCompletionSource<Object> register = new TaskCompletionSource<>();
        new RemoteRegisterTask(manager, register, register).run();
        assertFailed(register.getTask());
    }

    // A bundle with no pack states adds no name; the answer still arrives.
    @Test
    public void bundleWithoutPacksReportsNoName() {
        TaskCompletionSource<List<String>> source = new TaskCompletionSource<>();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("", new ArrayList<>());
        // An empty batch still resolves the task, with an empty list rather than leaving it
        // pending.
        new DetailsCallback(manager(null), source).onBatchReceived(List.of(bundle));
        assertEquals(List.of(), source.getTask().getResult());
    }

    // Cancelling marks a running session cancelled (6) and queues its removal; an unknown name reports 8.
    @Test
    public void cancelQueryCancelsRunningSessions() {
        List<Runnable> queued = new ArrayList<>();
        // The executor supplier hands out queued::add, so work the manager schedules is collected
        // instead of run and can be counted.
        TaskManager tasks = new TaskManager(null, new SizeTracker(), () -> queued::add);
        PackRecord pack = new PackRecord("a", 2, 0L);
        // Session 1 holds pack "a"; "b" has no session at all.
        tasks.sessions.put(1, new SessionRecord(1, 1, pack));
        assertEquals(Map.of("a", 6, "b", 8), tasks.runOperation(new CacheQueryTask(tasks, List.of("a", "b"), 0)));
        assertEquals(6, pack.status);
        // Exactly one removal is queued, for the single running session; the unknown name queues
        // nothing.
        assertEquals(1, queued.size());
    }

    // A stream opened inside a slice starts at the offset and stops at the slice's end.
    @Test
    public void sliceStreamKeepsOffsetAndEnd() throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), "0123456789".getBytes());
        // The slice covers 5 bytes from offset 2 of "0123456789", that is "23456"; openStream(1,
        // 3) starts at slice position 1 and reads "345".
        SliceSource slice = new SliceSource(new SegmentedByteSource(file, tmp.newFolder()), 2, 5);
        assertArrayEquals("345".getBytes(), slice.openStream(1, 3).readAllBytes());
        // Asking for 10 bytes from position 1 is cut at the slice end, where only 4 bytes remain.
        assertArrayEquals("3456".getBytes(), slice.openStream(1, 10).readAllBytes());
    }
}
