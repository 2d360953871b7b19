/*
 * Tests the store request relay and the connector's failure handling, using a connector the test
 * builds itself. The first test feeds the relay binder a one-way transaction carrying a
 * PendingIntent and checks that it completes the TaskCompletionSource. The second queues
 * requestReviewFlow on the connector's handler thread, then triggers binder death and checks that
 * the pending task fails and the queue empties.
 */
package app.support.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.ipc.ReviewServiceStub;
import app.cache.ipc.ParcelUtils;
import app.cache.ipc.ServiceConnector;
import app.doh.DnsCrypto;
import app.tasks.Task;
import app.tasks.TaskCompletionSource;

import com.google.android.play.core.review.ReviewInfo;

@RunWith(RobolectricTestRunner.class)
public class ReviewRelayTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // PackageVerifier refuses the store on this host, so these tests hand the manager a connector themselves.
    private ServiceConnector<app.cache.ipc.ReviewService> connector(String thread) {
        // Each connector gets its own thread name, which is also the key of its handler in
        // ServiceConnector.handlers.
        return new ServiceConnector<>(context, ReviewManager.logger, thread,
                new Intent(DnsCrypto.cryptString("")).setPackage(DnsCrypto.cryptString("")), ReviewServiceStub::asInterface);
    }

    // The store answers the review request by calling the relay binder with transaction 2 and a Bundle holding a PendingIntent.
    @Test
    public void relayTurnsPendingIntentTransactionIntoResult() throws RemoteException {
        ReviewManager manager = new ReviewManager(context);
        manager.requestHelper = connector("relay");
        TaskCompletionSource<ReviewInfo> source = new TaskCompletionSource<>();
        // asBinder exposes the relay as the binder the store calls back.
        IBinder relay = new ReviewRelayTask(manager, source).asBinder();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        Bundle bundle = new Bundle();
        bundle.putParcelable(DnsCrypto.cryptString(""), pendingIntent);

        Parcel data = Parcel.obtain();
        // The interface token is written before the Bundle, as in any Binder interface call.
        data.writeInterfaceToken(DnsCrypto.cryptString(""));
        ParcelUtils.writeBundle(data, bundle);
        // Sent one-way with no reply parcel; on a local Binder, onTransact runs inside this call,
        // so the task is settled once it returns.
        assertTrue(relay.transact(2, data, null, IBinder.FLAG_ONEWAY));
        data.recycle();

        assertTrue(source.getTask().isSuccessful());
        // The result is a PendingReviewInfo holding a PendingIntent equal to the one sent in.
        assertEquals(pendingIntent, ((PendingReviewInfo) source.getTask().getResult()).pendingIntent);
    }

    // A request queued on a store connection that dies before it runs fails instead of waiting forever.
    @Test
    public void deadConnectionFailsPendingTasks() {
        ReviewManager manager = new ReviewManager(context);
        manager.requestHelper = connector("death");
        Task<ReviewInfo> task = manager.requestReviewFlow();
        // Idling the connector's looper runs the queued request, which leaves exactly one task
        // pending.
        shadowOf(ServiceConnector.handlers.get("death").getLooper()).idle();
        assertEquals(1, manager.requestHelper.pendingTasks.size());

        // Calling the death recipient directly simulates the remote process dying.
        manager.requestHelper.deathRecipient.binderDied();

        assertFalse(task.isSuccessful());
        // The failure arrives as a RemoteException, and the pending list is emptied.
        assertTrue(task.getException() instanceof RemoteException);
        assertTrue(manager.requestHelper.pendingTasks.isEmpty());
    }
}
