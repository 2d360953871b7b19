/*
 * Checks that the binder returned by the extraction service answers calls from an unverified
 * caller with an error. The test binds the service through Robolectric and creates a file under
 * the holder's store root. It then sends two one-way transactions through call. Each call hands
 * the holder a fresh RecordingCallback, and the codes that callback records show what the holder
 * answered.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import com.google.android.play.core.assetpacks.AssetPackExtractionService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cache.ipc.ParcelUtils;

@RunWith(RobolectricTestRunner.class)
public class ContextHolderTest {

    // The store's callback binder: records the transactions it receives.
    static final class RecordingCallback extends Binder {
        /**
         * Transaction codes in arrival order; a list rather than a set, so a repeated callback
         * shows up as two entries.
         */
        final List<Integer> codes = new ArrayList<>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            codes.add(code);
            // Returning true makes the Binder treat every code as handled.
            return true;
        }
    }

    /**
     * Writes the interface token, an empty Bundle and the callback binder in that order, then
     * sends them one-way, so no reply parcel is needed and null is passed.
     */
    private static RecordingCallback call(ContextHolder holder, int code) throws Exception {
        RecordingCallback callback = new RecordingCallback();
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(holder.descriptor);
        ParcelUtils.writeBundle(data, new Bundle());
        data.writeStrongBinder(callback);
        assertTrue(holder.transact(code, data, null, Binder.FLAG_ONEWAY));
        data.recycle();
        return callback;
    }

    // The store binds the declared, exported service; no store app passes PackageVerifier here: both calls
    // are refused and the callback gets the error (3).
    @Test
    public void unverifiedStoreCallsAreRefusedWithError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, AssetPackExtractionService.class);
        assertTrue(app.getPackageManager().getServiceInfo(bind.getComponent(), 0).exported);
        ContextHolder holder = (ContextHolder) Robolectric.buildService(AssetPackExtractionService.class, bind)
                .create().get().onBind(bind);
        // The file lets the effect of the second call be checked: it must still exist after that
        // call is refused.
        File packFile = new File(holder.store.rootDir(), "pack");
        assertTrue(packFile.createNewFile());

        // Code 2 is answered with callback code 3, and no service is started as a side effect.
        assertEquals(List.of(3), call(holder, 2).codes);
        assertNull(shadowOf(app).getNextStartedService());

        assertEquals(List.of(3), call(holder, 3).codes);
        // The refused code 3 call left the file under the store root in place.
        assertTrue(packFile.exists());
    }
}
