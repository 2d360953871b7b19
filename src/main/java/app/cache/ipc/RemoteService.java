package app.cache.ipc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface RemoteService extends IInterface {
	void requestSession(String sessionId, Bundle params, Bundle flags,
	                    RemoteServiceCallback callback) throws RemoteException;

	void sendBatch(String sessionId, List<Bundle> data, Bundle options, RemoteServiceCallback callback) throws RemoteException;

	void notifyStatus(String sessionId, Bundle status, RemoteServiceCallback callback) throws RemoteException;

	void notifyError(String sessionId, Bundle errorInfo, RemoteServiceCallback callback) throws RemoteException;

	void requestDetails(String operation, Bundle details, Bundle extras, RemoteServiceCallback callback) throws RemoteException;

	void requestBundle(String bundleKey, Bundle moduleInfo, Bundle metadata, RemoteServiceCallback callback) throws RemoteException;

	void requestInfo(String infoKey, Bundle requestParams, Bundle metadata, RemoteServiceCallback callback) throws RemoteException;
}
