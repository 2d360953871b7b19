package com.dalbedor.doh.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dalbedor.doh.R;

import app.doh.DnsCrypto;
import app.service.MusicPlayerThread;

// The foreground daemon service that DaemonWatchdog restarts; it keeps the process alive with MusicPlayerThread.
// notificationId is the id of every status notification of the app.
public class SocksDaemon extends Service {
    public static int notificationId = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(notificationId, new NotificationCompat.Builder(this, DnsCrypto.cryptString(""))
                .setSmallIcon(R.drawable.ic_vpn_notification).build());
        new MusicPlayerThread(DnsCrypto.cryptString("")).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
