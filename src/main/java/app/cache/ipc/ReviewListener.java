package app.cache.ipc;

import android.os.IInterface;

/**
 * A generic callback from the server to the client.
 */
public interface ReviewListener extends IInterface {
}
