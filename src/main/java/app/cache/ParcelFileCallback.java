/*
 * Completes a task with a ParcelFileDescriptor read as a Parcelable from the first Bundle of a
 * completed session. This happens after the base handler has unbound the primary client and
 * logged.
 */
package app.cache;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import app.tasks.TaskCompletionSource;
import app.doh.DnsCrypto;

public final class ParcelFileCallback extends BundleCallback<ParcelFileDescriptor> {
    public ParcelFileCallback(SplitInstallManager manager, TaskCompletionSource<ParcelFileDescriptor> source) {
        super(manager, source);
    }

    @Override
    public final void onSessionCompleted(Bundle bundle, Bundle bundle1) {
        super.onSessionCompleted(bundle, bundle1);
        ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) bundle.getParcelable(DnsCrypto.cryptString(""));
        this.taskSource.setResult(parcelFileDescriptor);
    }
}
