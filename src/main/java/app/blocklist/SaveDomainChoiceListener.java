/*
 * Stores the index of the tapped item from the three-entry rule list in the device-keyed,
 * multi-process MMKV store, as a value from 0 to 2.
 */
package app.blocklist;

import android.content.DialogInterface;

import app.doh.DnsCrypto;
import app.network2.AppUtils;

import com.tencent.mmkv.MMKV;

public class SaveDomainChoiceListener implements DialogInterface.OnClickListener {
    public SaveDomainChoiceListener(LogAdapter logAdapter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, AppUtils.getDeviceId());
        mmkv.encode(DnsCrypto.cryptString(""), which);
    }
}
