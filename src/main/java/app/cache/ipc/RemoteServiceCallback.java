/*
 * The four callbacks RemoteServiceCallbackStub forwards, fed by transaction codes 7, 12, 5 and 11
 * in declaration order.
 */
package app.cache.ipc;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

public interface RemoteServiceCallback extends IInterface {
	void onSessionReady(Bundle bundle);

	void onSessionCompleted(Bundle completionData, Bundle l);

	void onBatchReceived(List<Bundle> l);

	void onProgressUpdated(Bundle progressData, Bundle step);
}
