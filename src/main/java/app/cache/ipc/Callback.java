package app.cache.ipc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface Callback extends IInterface {

    void onEvent(String eventName, Bundle params, Listener pendingIntent) throws RemoteException;
}
