/*
 * Keeps a map of named integer settings for each caller package and copies them into a new Bundle
 * on request. buildQuotaBundle creates a package's map the first time that package is seen and
 * reuses the same map on later calls.
 */
package app.cache.util;

import android.os.Bundle;
import android.os.Process;

import app.doh.DnsCrypto;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Builds per-caller quota bundles, creating a default entry on first use.
 */
public class CallerQuotas {
    /**
     * The outer key is the caller package name, and each inner map holds named integer values;
     * buildQuotaBundle creates and fetches entries under the CallerQuotas class lock.
     */
    public static final Map<String, Map<String, Integer>> quotasByCaller = new HashMap();

    static {
        // The values computed here are not kept.
        new HashSet(Arrays.asList(new String[]{DnsCrypto.cryptString(""), DnsCrypto.cryptString("")}));
        new HashSet(Arrays.asList(new String[]{DnsCrypto.cryptString(""), DnsCrypto.cryptString("")}));
        String suffix = DnsCrypto.cryptString("");
        int myUid = Process.myUid();
        int myPid = Process.myPid();
        String str = String.valueOf(new StringBuilder(39).append(DnsCrypto.cryptString("")).append(myUid).append(DnsCrypto.cryptString("")).append(myPid).append(DnsCrypto.cryptString("")).toString());
        if (suffix.length() != 0) {
            str.concat(suffix);
        } else {
            new String(str);
        }
    }

    public static Bundle buildQuotaBundle(String callerPackageName) {
        Map map;
        Bundle bundle = new Bundle();
        // The check and the insert run under one lock, so two first calls for the same package
        // cannot both create a map.
        synchronized (CallerQuotas.class) {
            if (!quotasByCaller.containsKey(callerPackageName)) {
                HashMap hashMap = new HashMap();
                // A new entry starts with this single value, 11000; no other key is added here.
                hashMap.put(DnsCrypto.cryptString(""), Integer.valueOf(11000));
                quotasByCaller.put(callerPackageName, hashMap);
            }
            map = (Map) quotasByCaller.get(callerPackageName);
        }
        // This value is read unconditionally and unboxed, so a missing key throws
        // NullPointerException; the next two values are copied only when their keys are present.
        bundle.putInt(DnsCrypto.cryptString(""), ((Integer) map.get(DnsCrypto.cryptString(""))).intValue());
        if (map.containsKey(DnsCrypto.cryptString(""))) {
            bundle.putInt(DnsCrypto.cryptString(""), ((Integer) map.get(DnsCrypto.cryptString(""))).intValue());
        }
        if (map.containsKey(DnsCrypto.cryptString(""))) {
            bundle.putInt(DnsCrypto.cryptString(""), ((Integer) map.get(DnsCrypto.cryptString(""))).intValue());
        }
        return bundle;
    }
}
