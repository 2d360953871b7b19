package app.cache.ipc;

public interface ConnectionCallback {
	void onReady();
}
