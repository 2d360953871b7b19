package app.service;

import android.content.Context;
import android.content.Intent;

import com.dalbedor.doh.services.SocksDaemon;

import androidx.core.content.ContextCompat;

import static app.doh.DnsCrypto.cryptString;

import app.network2.AppUtils;

public class DaemonWatchdog extends Thread {
    public String processName;
    public Context context;
    public boolean stopped = false;

    public DaemonWatchdog(String name, Context context, String processName) {
        super(name);
        cryptString("");
        this.context = context;
        this.processName = processName;
    }

    @Override
    public void run() {
        while(!stopped) {
            try {
                Thread.sleep(5000);
                boolean running = AppUtils.isProcessRunning(context, processName);
                if(!running) {
                    Intent svc = new Intent();
                    svc.setClass(context, SocksDaemon.class);
                    ContextCompat.startForegroundService(context, svc);
                }
            } catch(Exception e) {
            }
        }
    }
}
