package app.cache.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.doh.DnsCrypto;

import java.util.List;

public final class RemoteServiceProxy extends BaseProxy implements RemoteService {
	public RemoteServiceProxy(IBinder remote) {
		super(remote, DnsCrypto.cryptString(""));
	}

	@Override
	public final void requestSession(String sessionId, Bundle details, Bundle extras, RemoteServiceCallback callback) throws RemoteException {
		Parcel data = obtainParcel();
		data.writeString(sessionId);
		ParcelUtils.writeBundle(data, details);
		data.writeInt(1);
		extras.writeToParcel(data, 0);
		data.writeStrongBinder((IBinder) callback);
		transactAndRecycle(7, data);
	}

	@Override
	public final void sendBatch(String sessionId, List<Bundle> entries, Bundle flags, RemoteServiceCallback callback) throws RemoteException {
		Parcel data = obtainParcel();
		data.writeString(sessionId);
		data.writeTypedList(entries);
		ParcelUtils.writeBundle(data, flags);
		data.writeStrongBinder((IBinder) callback);
		transactAndRecycle(14, data);
	}

	@Override
	public final void notifyStatus(String sessionId, Bundle extras, RemoteServiceCallback callback) throws RemoteException {
		Parcel data = obtainParcel();
		data.writeString(sessionId);
		ParcelUtils.writeBundle(data, extras);
		data.writeStrongBinder((IBinder) callback);
		transactAndRecycle(5, data);
	}

	@Override
	public final void notifyError(String sessionId, Bundle details, RemoteServiceCallback callback) throws RemoteException {
		Parcel data = obtainParcel();
		data.writeString(sessionId);
		ParcelUtils.writeBundle(data, details);
		data.writeStrongBinder((IBinder) callback);
		transactAndRecycle(10, data);
	}

	@Override
	public final void requestDetails(String operation, Bundle params, Bundle flags, RemoteServiceCallback callback) throws RemoteException {
		Parcel data = obtainParcel();
		data.writeString(operation);
		ParcelUtils.writeBundle(data, params);
		data.writeInt(1);
		flags.writeToParcel(data, 0);
		data.writeStrongBinder((IBinder) callback);
		transactAndRecycle(11, data);
	}

	@Override
	public final void requestBundle(String key, Bundle options, Bundle response, RemoteServiceCallback callback) throws RemoteException {
		Parcel data = obtainParcel();
		data.writeString(key);
		ParcelUtils.writeBundle(data, options);
		data.writeInt(1);
		response.writeToParcel(data, 0);
		data.writeStrongBinder((IBinder) callback);
		transactAndRecycle(6, data);
	}

	@Override
	public final void requestInfo(String path, Bundle filters, Bundle metadata, RemoteServiceCallback callback) throws RemoteException {
		Parcel data = obtainParcel();
		data.writeString(path);
		ParcelUtils.writeBundle(data, filters);
		data.writeInt(1);
		metadata.writeToParcel(data, 0);
		data.writeStrongBinder((IBinder) callback);
		transactAndRecycle(9, data);
	}
}
