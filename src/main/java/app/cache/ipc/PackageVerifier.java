/*
 * Uses the package manager to check whether a named installed package's signing certificates match
 * expected digests, and whether the current binder caller belongs to that package. Each signature
 * is hashed, Base64-encoded and compared with a fixed value. A second value is accepted only on
 * builds whose tags contain one of two markers. A missing or empty signature array is logged at
 * level 5 and gives false.
 */
package app.cache.ipc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Build;
import android.util.Base64;

import app.doh.DnsCrypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class PackageVerifier
{

    public static final PrefixedLogger logger;

    public static boolean isSignatureTrusted(Context context)
    {
        Signature[] signatures;
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES. A package that is not installed gives
            // false instead of an exception.
            signatures = context.getPackageManager().getPackageInfo(DnsCrypto.cryptString(""), 64).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        if (signatures != null) {
            int count = signatures.length;
            if (count != 0) {
                int index = 0;
                while (index < count) {
                    byte[] encoded = signatures[index].toByteArray();
                    String digest = null;
                    try {
                        MessageDigest messageDigest = MessageDigest.getInstance(DnsCrypto.cryptString(""));
                        messageDigest.update(encoded);
                        // Flags 11 = NO_PADDING 1 + NO_WRAP 2 + URL_SAFE 8, giving an unpadded
                        // single-line URL-safe string.
                        digest = Base64.encodeToString(messageDigest.digest(), 11);
                    } catch (NoSuchAlgorithmException e) {
                        // the digest stays empty and matches nothing
                    }
                    // If the algorithm was unavailable, digest is still null and String.equals
                    // returns false for it.
                    if (DnsCrypto.cryptString("").equals(digest)) {
                        return true;
                    }
                    String tags = Build.TAGS;
                    if ((tags.contains(DnsCrypto.cryptString(""))) || (tags.contains(DnsCrypto.cryptString("")))) {
                        if (DnsCrypto.cryptString("").equals(digest)) {
                            return true;
                        }
                    }
                    index += 1;
                }
                // A non-empty array with no matching signature ends here without a log entry.
                return false;
            }
        }

        PackageVerifier.logger.logAtLevel(5, DnsCrypto.cryptString(""), new Object[0]);
        return false;
    }

    public static boolean isCallerPackage(Context context)
    {
        String[] packages = context.getPackageManager().getPackagesForUid(Binder.getCallingUid());
        // getPackagesForUid gives null for an unknown uid, which counts as no match. A uid shared
        // by several packages matches if any of them has the expected name.
        return (packages != null) && Arrays.asList(packages).contains(DnsCrypto.cryptString(""));
    }

    static
    {
        logger = new PrefixedLogger(DnsCrypto.cryptString(""));
    }
}
