package app.cache;

import android.os.Bundle;

/** Hands a pack state to the receiver's listeners. */
public final class ReportStateTask implements Runnable {
    public final TaskBroadcastReceiver receiver;
    public final Bundle bundle;
    public final PackState state;

    public ReportStateTask(TaskBroadcastReceiver receiver, Bundle bundle, PackState state) {
        this.receiver = receiver;
        this.bundle = bundle;
        this.state = state;
    }

    @Override
    public final void run() {
        this.receiver.notifyListeners(this.state);
    }
}
