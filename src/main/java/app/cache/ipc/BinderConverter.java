package app.cache.ipc;

import android.os.IBinder;

public interface BinderConverter<T> {
	T fromBinder(IBinder binder);
}
