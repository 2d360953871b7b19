/*
 * Each parcelable is preceded by an int flag; writeBundle and readParcelable must be paired in the
 * same field order on both sides.
 */
package app.cache.ipc;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads and writes a parcelable preceded by a presence flag (0 = null, 1 = present).
 */
public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        // Any nonzero flag counts as present, not only 1.
        if (parcel.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(parcel);
    }

    public static void writeBundle(Parcel parcel, Bundle bundle) {
        if (bundle == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        bundle.writeToParcel(parcel, 0);
    }
}
