package app.cache.ipc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface RemoteService extends IInterface {
	void requestSession(String sessionId, Bundle params, Bundle flags,
	                    CallbackInterface callback) throws RemoteException;

	void sendBatch(String sessionId, List<Bundle> data, Bundle options, CallbackInterface callback) throws RemoteException;

	void notifyStatus(String sessionId, Bundle status, CallbackInterface callback) throws RemoteException;

	void notifyError(String sessionId, Bundle errorInfo, CallbackInterface callback) throws RemoteException;

	void requestDetails(String operation, Bundle details, Bundle extras, CallbackInterface callback) throws RemoteException;

	void requestBundle(String bundleKey, Bundle moduleInfo, Bundle metadata, CallbackInterface callback) throws RemoteException;

	void requestInfo(String infoKey, Bundle requestParams, Bundle metadata, CallbackInterface callback) throws RemoteException;
}
