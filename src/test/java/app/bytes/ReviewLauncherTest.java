package app.bytes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.dalbedor.doh.MainActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.network2.AppUtils;
import app.support.review.ReviewClient;
import app.support.review.ReviewManager;
import app.support.review.ReviewNotAvailableException;
import app.tasks.Task;

@RunWith(RobolectricTestRunner.class)
public class ReviewLauncherTest {

    private static boolean loggedNotAvailable() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.throwable instanceof ReviewNotAvailableException) {
                return true;
            }
        }
        return false;
    }

    // This host has no store app: the request ends at once as not available, logged, nothing thrown.
    @Test
    public void requestReviewWithoutStoreEndsNotAvailable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ReviewLauncher(activity).requestReview();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loggedNotAvailable());
    }

    // A package under the store's (hidden) name whose signature does not match is refused the same way.
    @Test
    public void storeWithUntrustedSignatureIsRefused() {
        PackageInfo store = new PackageInfo();
        store.packageName = app.doh.DnsCrypto.cryptString("");
        store.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);

        ReviewManager manager = new ReviewManager(RuntimeEnvironment.getApplication());
        Task<?> task = new ReviewClient(manager).requestReviewFlow();
        assertTrue(manager.requestHelper == null);
        assertFalse(task.isSuccessful());
        assertTrue(task.getException() instanceof ReviewNotAvailableException);
    }

    // The rule asks for a review at a non-zero count that is a multiple of 5 (or at 1 after an update). The count and
    // the device id are both stored under a blank hidden key: reading the device id first replaces the count, so a
    // stored 5 is read as 0 and no request is made. One call: checkRatingPrompt sleeps 15 s.
    @Test
    public void ratingPromptCountIsReplacedByTheDeviceIdUnderTheSameBlankKey() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKV store = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
        store.encode(AppUtils.storageName, 5);
        MainActivity.checkRatingPrompt(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loggedNotAvailable());
        assertEquals(AppUtils.getDeviceId(), store.decodeString(AppUtils.storageName));
    }
}
