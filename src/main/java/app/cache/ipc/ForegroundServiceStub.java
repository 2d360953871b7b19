package app.cache.ipc;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import app.cache.ContextHolder;
import app.cache.CacheStore;
import app.doh.DnsCrypto;

import com.google.android.play.core.assetpacks.ExtractionForegroundService;

public abstract class ForegroundServiceStub extends BaseStub implements IInterface {
	public ForegroundServiceStub() {
		super(DnsCrypto.cryptString(""));
	}

	@Override
	public final boolean onTransact(int code, Parcel data) throws RemoteException {
		ExtractionCallback callback;
		switch (code) {
			case 2: {
				IInterface iin;
				Bundle bundle = ParcelUtils.readParcelable(data, Bundle.CREATOR);
				IBinder bd = data.readStrongBinder();
				callback = bd == null ? null : ((iin = bd.queryLocalInterface(DnsCrypto.cryptString(""))) instanceof ExtractionCallback ? (ExtractionCallback) iin : new ExtractionCallbackProxy(bd));
				ContextHolder holder = (ContextHolder) this;
				holder.LOG.logAtLevel(3, DnsCrypto.cryptString(""), new Object[0]);
				if (PackageVerifier.isSignatureTrusted(holder.context) && PackageVerifier.isCallerPackage(holder.context)) {
					synchronized (holder) {
						Object startResult = null;
						Intent serviceIntent = new Intent(holder.context, ExtractionForegroundService.class);
						int action = bundle.getInt(DnsCrypto.cryptString(""));
						serviceIntent.putExtra(DnsCrypto.cryptString(""), action);
						if (action == 1) {
							serviceIntent.putExtra(DnsCrypto.cryptString(""), bundle.getString(DnsCrypto.cryptString("")));
							serviceIntent.putExtra(DnsCrypto.cryptString(""), bundle.getString(DnsCrypto.cryptString("")));
							serviceIntent.putExtra(DnsCrypto.cryptString(""), bundle.getString(DnsCrypto.cryptString("")));
							serviceIntent.putExtra(DnsCrypto.cryptString(""), bundle.getLong(DnsCrypto.cryptString("")));
							Object obj = bundle.getParcelable(DnsCrypto.cryptString(""));
							if (obj instanceof PendingIntent) {
								serviceIntent.putExtra(DnsCrypto.cryptString(""), (Parcelable) obj);
							}
							serviceIntent.putExtra(DnsCrypto.cryptString(""), bundle.getInt(DnsCrypto.cryptString("")));
						}
						try {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								startResult = holder.context.startForegroundService(serviceIntent);
							} else {
								startResult = holder.context.startService(serviceIntent);
							}
						} catch (SecurityException e) {
							holder.LOG.logError(e, DnsCrypto.cryptString(""));
						} catch (IllegalStateException e) {
							holder.LOG.logError(e, DnsCrypto.cryptString(""));
						}
						if (startResult == null) {
							holder.LOG.logAtLevel(6, DnsCrypto.cryptString(""), new Object[0]);
						}
					}
					callback.onResult(new Bundle(), new Bundle());
					break;
				}
				callback.onError(new Bundle());
				break;
			}
			case 3: {
				IInterface iin;
				Bundle bundle = ParcelUtils.readParcelable(data, Bundle.CREATOR);
				IBinder bd = data.readStrongBinder();
				callback = bd == null ? null : ((iin = bd.queryLocalInterface(DnsCrypto.cryptString(""))) instanceof ExtractionCallback ? (ExtractionCallback) iin : new ExtractionCallbackProxy(bd));
				ContextHolder holder = (ContextHolder) this;
				holder.LOG.logAtLevel(3, DnsCrypto.cryptString(""), new Object[0]);
				if (!PackageVerifier.isSignatureTrusted(holder.context) || !PackageVerifier.isCallerPackage(holder.context)) {
					callback.onError(new Bundle());
					break;
				}
				CacheStore.deleteRecursively(holder.store.rootDir());
				callback.onCleared(new Bundle());
				break;
			}
			default: {
				return false;
			}
		}
		return true;
	}
}
