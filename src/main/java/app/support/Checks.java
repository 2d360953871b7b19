/*
 * Static helpers: set a component's enabled state without killing the app, guard against null, and
 * filter store status codes.
 */
package app.support;

import android.content.ComponentName;
import android.content.pm.PackageManager;

public final class Checks {
    public static void setComponentState(PackageManager packageManager, ComponentName component, int state) {
        packageManager.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Returns its argument, so the check can wrap an expression.
        return value;
    }

    /** Packs the store still keeps: pending, downloading, transferring, completed or waiting for Wi-Fi. */
    public static boolean isIncludedStatus(int status) {
        // For example, 4 and 7 give true, while 0, 5, 6 and 8 give false.
        return (status >= 1 && status <= 4) || status == 7;
    }
}
