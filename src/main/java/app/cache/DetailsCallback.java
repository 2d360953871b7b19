/*
 * Completes a task with a list of pack names taken from a batch of Bundles returned by the remote
 * service. For each Bundle it builds a PackState for every name in a string list, using the
 * manager's SizeTracker and the default binder factory. It then keeps one of those states and adds
 * its name when Checks.isIncludedStatus accepts its status. The base handler runs first, so the
 * primary client is unbound before any parsing.
 */
package app.cache;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.tasks.TaskCompletionSource;
import app.doh.DnsCrypto;
import app.support.Checks;

public final class DetailsCallback extends BundleCallback<List<String>> {
    public final SplitInstallManager manager;

    public DetailsCallback(SplitInstallManager manager, TaskCompletionSource<List<String>> source) {
        super(manager, source);
        this.manager = manager;
    }

    @Override // app.cache.BundleCallback, app.cache.ipc.RemoteServiceCallbackStub
    public final void onBatchReceived(List<Bundle> list) {
        super.onBatchReceived(list);
        SplitInstallManager manager = this.manager;
        ArrayList<String> names = new ArrayList<>();
        for (Bundle bundle : list) {
            SizeTracker sizeTracker = manager.sizeTracker;
            ArrayList<String> extraNames = new ArrayList<>();
            BinderFactory mapper = StubBinderFactory.DEFAULT_FACTORY;
            List<String> packNames = bundle.getStringArrayList(DnsCrypto.cryptString(""));
            HashMap<String, PackState> states = new HashMap<>();
            int size = packNames.size();
            for (int i = 0; i < size; i++) {
                String packName = packNames.get(i);
                states.put(packName, PackState.fromBundle(bundle, packName, sizeTracker, mapper));
            }
            for (String extraName : extraNames) {
                states.put(extraName, PackState.create(extraName, 4, 0, 0L, 0L, 0.0, 1, ""));
            }
            bundle.getLong(DnsCrypto.cryptString(""));
            // Only the first state of each bundle is reported.
            PackState first = states.isEmpty() ? null : states.values().iterator().next();
            // An empty name list produces no state. That Bundle is logged at level 6 and skipped
            // instead of failing the task.
            if (first == null) {
                SplitInstallManager.logger.logAtLevel(6, DnsCrypto.cryptString(""), new Object[0]);
                continue;
            }
            // The cast needs PackState.fromBundle and PackState.create to return PackStateValue
            // instances.
            PackStateValue state = (PackStateValue) first;
            if (Checks.isIncludedStatus(state.status)) {
                names.add(state.name);
            }
        }
        // Completes the task even when no Bundle qualified, in which case the result is an empty
        // list.
        this.taskSource.setResult(names);
    }
}
