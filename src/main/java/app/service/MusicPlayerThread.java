package app.service;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.google.gson.Gson;
import com.dalbedor.doh.DoHApplication;

import static app.doh.DnsCrypto.cryptString;

import app.network2.AppUtils;

public class MusicPlayerThread extends Thread {
    public MediaPlayer player;
    public WifiManager.WifiLock wifiLock;
    public MusicPlayerThread(String name) {
        super(name);
        new Gson();
        cryptString("");
    }

    @Override
    public void run() {
        try {
            Thread.sleep(5000);
            AppUtils.copyAssets(DoHApplication.appContext);
            String NETWORK_NOTIFY_TONE_PATH = AppUtils.filesDirPath + cryptString("");
            Uri uri = Uri.parse(NETWORK_NOTIFY_TONE_PATH);
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(DoHApplication.appContext, uri);
            player.prepare();
            player.setWakeMode(DoHApplication.appContext, PowerManager.PARTIAL_WAKE_LOCK);
            WifiManager wm = DoHApplication.appContext.getApplicationContext().getSystemService(WifiManager.class);
            this.wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, cryptString(""));
            wifiLock.acquire();
            player.setLooping(true);
            player.start();

        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
