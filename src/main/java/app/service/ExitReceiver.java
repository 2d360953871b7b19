package app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalbedor.doh.DoHApplication;
import com.dalbedor.doh.MainActivity;
import com.dalbedor.doh.services.S2VService;

import static app.doh.DnsCrypto.cryptString;

public class ExitReceiver extends BroadcastReceiver {
	public static final String EXIT_ACTION = cryptString("");

	static {
		cryptString("");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(!EXIT_ACTION.equals(intent.getAction())) {
			return;
		}

		try {
			if(MainActivity.statusIntent != null) {
				DoHApplication.appContext.stopService(MainActivity.statusIntent);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		try {
			if(S2VService.instance != null) {
				S2VService.shutdown();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		try {
			System.exit(0);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
