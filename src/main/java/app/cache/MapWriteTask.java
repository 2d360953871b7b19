package app.cache;

import android.os.Bundle;
import android.os.RemoteException;
import app.cache.ipc.SafeRunnable;
import app.doh.DnsCrypto;
import app.tasks.ResultSource;
import java.util.Map;

public final class MapWriteTask extends SafeRunnable {
    public final PackServiceClient owner;
    public final Map entries;
    public final ResultSource result;

    public MapWriteTask(PackServiceClient client, ResultSource parentResult, Map map, ResultSource result) {
        super(parentResult);
        this.owner = client;
        this.entries = map;
        this.result = result;
    }

    @Override
    public final void doWork() {
        try {
            RemoteServiceInterface service = this.owner.primaryClient.service;
            String packageName = this.owner.packageName;
            Bundle moduleBundle = PackServiceClient.createModuleBundle(this.entries);
            service.requestDetails(packageName, moduleBundle, new DetailsCallback(this.owner, this.result));
        } catch (RemoteException e) {
            PackServiceClient.logger.logError(e, DnsCrypto.cryptString(""));
            this.result.setException(new RuntimeException(e));
        }
    }
}
