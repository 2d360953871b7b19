/*
 * Base class for watching broadcasts that match a filter and passing the resulting state to
 * listeners. updateRegistration registers a single receiver while there are listeners or the
 * registered flag is set, and removes it once both are gone. Subclasses parse each intent in
 * handleBroadcast and call notifyListeners. The application context is used when available, so the
 * receiver is not tied to a short-lived component.
 */
package app.support.state;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.cache.ipc.PrefixedLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class StateMonitor<StateT>
{
    public final PrefixedLogger logger;
    public final Set<StateListener<StateT>> listeners;
    public final IntentFilter filter;
    public final Context context;
    public StateReceiver receiver;
    public volatile boolean registered;

    public StateMonitor(PrefixedLogger logger, IntentFilter filter, Context context)
    {
        this.listeners = new HashSet<>();
        this.receiver = null;
        this.registered = false;
        this.logger = logger;
        this.filter = filter;
        // Falls back to the given context when getApplicationContext returns null.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            applicationContext = context;
        }

        this.context = applicationContext;
    }

    public abstract void handleBroadcast(Context context, Intent intent);

    public final void updateRegistration()
    {
        if (!this.registered && (this.listeners.isEmpty())) {
            // The null check stops repeated calls from unregistering twice, which would throw
            // IllegalArgumentException.
            if (this.receiver != null) {
                this.context.unregisterReceiver(this.receiver);
                this.receiver = null;
            }
        } else {
            // Creating a receiver only when none exists prevents duplicate registrations and
            // duplicate callbacks.
            if(this.receiver == null) {
                this.receiver = new StateReceiver(this);
                this.context.registerReceiver(this.receiver, this.filter);
            }
        }
    }

    public final synchronized void notifyListeners(StateT state)
    {
        // Iterating over a copy lets a listener change the listener set during its callback
        // without a ConcurrentModificationException.
        Iterator<StateListener<StateT>> iterator = new HashSet<>(this.listeners).iterator();
        while(iterator.hasNext()) {
            iterator.next().onStateChanged(state);
        }
    }
}
