/*
 * A BroadcastReceiver that forwards each intent to its owning StateMonitor's handleBroadcast, so
 * parsing stays in the monitor subclass.
 */
package app.support.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class StateReceiver
    extends BroadcastReceiver
{
    public final StateMonitor owner;

    public StateReceiver(StateMonitor owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        this.owner.handleBroadcast(context, intent);
    }
}
