package com.dalbedor.doh.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dalbedor.doh.R;

import app.doh.DnsCrypto;
import app.service.DaemonWatchdog;

// The foreground status service MainActivity starts; its DaemonWatchdog restarts SocksDaemon when the daemon's
// process is gone. ExitReceiver stops it.
public class SocksStatusService extends Service {
    public DaemonWatchdog watchdog;

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(SocksDaemon.notificationId, new NotificationCompat.Builder(this, DnsCrypto.cryptString(""))
                .setSmallIcon(R.drawable.ic_vpn_notification).build());
        watchdog = new DaemonWatchdog(DnsCrypto.cryptString(""), this, DnsCrypto.cryptString(""));
        watchdog.start();
    }

    @Override
    public void onDestroy() {
        watchdog.stopped = true;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
