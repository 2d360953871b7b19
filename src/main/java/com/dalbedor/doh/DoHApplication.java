package com.dalbedor.doh;

import android.app.Application;
import android.content.Context;

import com.tencent.mmkv.MMKV;

import app.crash.CrashHandler;
import app.network2.AppUtils;

public class DoHApplication extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = super.getApplicationContext();
        MMKV.initialize(this);
        Context applicationContext = getApplicationContext();
        // Create the shared handler once, then point it at the log location.
        if (CrashHandler.instance == null) {
            CrashHandler.instance = new CrashHandler(applicationContext);
        }
        CrashHandler.instance.logPath = AppUtils.filesDirPath;
    }
}
