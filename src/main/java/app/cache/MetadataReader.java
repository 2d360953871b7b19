/*
 * readMetaData asks the package manager for this package's own application info with meta-data and
 * returns one entry as a raw Object. It returns null when the meta-data bundle is absent, the
 * entry is missing, or the package lookup throws NameNotFoundException.
 */
package app.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.doh.DnsCrypto;

/** Holds the app's context for the component graph, and reads the library's manifest meta-data. */
public final class MetadataReader {
    public final Context context;

    public MetadataReader(Context context) {
        this.context = context;
    }

    public static Object readMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(DnsCrypto.cryptString(""));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
