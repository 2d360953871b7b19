package app.support.review;

import android.content.Context;
import android.content.Intent;

import app.cache.ipc.Callback;
import app.cache.ipc.CallbackStub;
import app.cache.ipc.PackageVerifier;
import app.cache.ipc.PrefixedLogger;
import app.cache.ipc.ServiceConnector;
import app.doh.DnsCrypto;

public final class ReviewManager
{

    public static final PrefixedLogger logger;
    public final String packageName;
    public ServiceConnector<Callback> requestHelper;

    public ReviewManager(Context context)
    {
        this.packageName = context.getPackageName();
        if (PackageVerifier.isSignatureTrusted(context)) {
            Intent intent = new Intent(DnsCrypto.cryptString("")).setPackage(DnsCrypto.cryptString(""));
            this.requestHelper = new ServiceConnector<>(context, ReviewManager.logger, DnsCrypto.cryptString(""), intent, CallbackStub::asInterface);
        }
    }

    static
    {
        logger = new PrefixedLogger(DnsCrypto.cryptString(""));
    }
}
