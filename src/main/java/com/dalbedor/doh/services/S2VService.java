package com.dalbedor.doh.services;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.VpnService;

import androidx.core.app.NotificationCompat;

import com.dalbedor.doh.DoHApplication;
import com.dalbedor.doh.R;

import app.dns.model.DnsRecord;
import app.dns.model.RecordSet;
import app.doh.DnsCrypto;
import app.doh.vpn.VpnWorker;
import app.model.AppItem;
import app.model.Endpoint;
import app.netinfo.ConnectionInfo;
import app.netinfo.ConnectionOwnerFinder;
import app.network2.AppUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

// The VPN service: goes to the foreground, runs VpnWorker on the TUN interface with the Endpoint it is started
// with, and starts the native helpers (the local DNS proxy, and for encrypted servers the tunnel proxy).
// appsByUid maps each uid to its app (label, icon, package).
public class S2VService extends VpnService {
    public static S2VService instance;
    public static volatile boolean running;
    public static Process tunnelProcess;
    public static Process dnsProcess;
    public static Map<Integer, AppItem> appsByUid = Collections.synchronizedMap(new HashMap<>());
    public VpnWorker worker;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(SocksDaemon.notificationId, new NotificationCompat.Builder(this, DnsCrypto.cryptString(""))
                .setSmallIcon(R.drawable.ic_vpn_notification).build());
        Endpoint endpoint = (Endpoint) intent.getSerializableExtra(DnsCrypto.cryptString(""));
        // the chosen apps are read by VpnWorker.runTunnel from the preferences
        worker = new VpnWorker(this, endpoint, new HashSet<>());
        instance = this;
        running = true;
        new Thread(worker).start();
        dnsProcess = startHelper();
        if (AppUtils.getServer().isEncrypt()) {
            tunnelProcess = startHelper();
        }
        return START_NOT_STICKY;
    }

    // A helper program from the app's native library directory; its file name and arguments are hidden strings.
    public static Process startHelper() {
        try {
            return Runtime.getRuntime().exec(new String[]{AppUtils.nativeLibraryPath + DnsCrypto.cryptString(""), DnsCrypto.cryptString("")});
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void shutdown() {
        running = false;
        S2VService service = instance;
        instance = null;
        if (tunnelProcess != null) {
            tunnelProcess.destroy();
            tunnelProcess = null;
        }
        if (dnsProcess != null) {
            dnsProcess.destroy();
            dnsProcess = null;
        }
        if (service != null) {
            service.worker.stopped = true;
            try {
                if (service.worker.tunFd != null) {
                    service.worker.tunFd.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            service.stopForeground(true);
            service.stopSelf();
        }
    }

    public static void loadAppsAsync() {
        new Thread(() -> {
            PackageManager pm = DoHApplication.appContext.getPackageManager();
            for (ApplicationInfo info : pm.getInstalledApplications(0)) {
                AppItem item = new AppItem();
                item.label = pm.getApplicationLabel(info).toString();
                item.icon = pm.getApplicationIcon(info);
                item.packageName = info.packageName;
                item.uid = info.uid;
                appsByUid.put(info.uid, item);
            }
        }).start();
    }

    public static AppItem lookupApp(ConnectionInfo connection) {
        return appsByUid.get(ConnectionOwnerFinder.getInstance().findOwnerUid(connection, connection.protocol));
    }

    // Logs a new connection under its app and the domain whose DNS answer held its destination address.
    public static void dispatchConnection(ConnectionInfo connection) {
        AppItem app = lookupApp(connection);
        if (app == null) {
            return;
        }
        String domain = VpnWorker.skipDomain;
        RecordSet recordSet = null;
        synchronized (VpnWorker.domainCache) {
            for (Map.Entry<String, RecordSet> entry : VpnWorker.domainCache.entrySet()) {
                if (entry.getValue().containsAddress(connection.dstAddress)) {
                    domain = entry.getKey();
                    recordSet = entry.getValue();
                }
            }
        }
        VpnWorker.recordConnection(connection, app, domain, recordSet != null ? recordSet : new RecordSet(new DnsRecord[0]));
    }
}
