package app.blocklist;

import android.app.Dialog;
import android.view.View;

import app.doh.DnsCrypto;
import app.network2.AppUtils;

import com.dalbedor.doh.R;
import com.dalbedor.doh.model.LogInfo;
import com.tencent.mmkv.MMKV;

public class LogClickListener implements View.OnClickListener {
    public final LogAdapter adapter;
    public final LogInfo info;

    public LogClickListener(LogAdapter adapter, LogInfo info) {
        super();
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        CharSequence[] ruleEntries = new CharSequence[]{DnsCrypto.cryptString("") + info.getAppName() + DnsCrypto.cryptString(""),
                DnsCrypto.cryptString("") + info.getDomain() + DnsCrypto.cryptString(""),
                DnsCrypto.cryptString("") + info.getAppName() + DnsCrypto.cryptString("") + info.getDomain() + DnsCrypto.cryptString("")};

        CharSequence[] ruleEntrieApps = new CharSequence[]{DnsCrypto.cryptString("") + info.getAppName() + DnsCrypto.cryptString("")};

        e.b.k.i_2.a builder = new e.b.k.i_2.a(adapter.context,
                R.style.AlertDialogTheme);

        MMKV mmkv = MMKV.d(2, AppUtils.getDeviceId());
        mmkv.e(LogAdapter.prefKey, -1);

        if (DnsCrypto.cryptString("").equalsIgnoreCase(info.getDomain())) {
            builder.a.q = ruleEntrieApps;
            builder.a.s = new SaveAppChoiceListener(adapter);
        } else {
            builder.a.q = ruleEntries;
            builder.a.s = new SaveDomainChoiceListener(adapter);
        }

        builder.a.z = -1;
        builder.a.y = true;

        builder.a.f_4 = DnsCrypto.cryptString("");
        builder.a.c = R.drawable.ic_baseline_block_24;
        builder.a.i = DnsCrypto.cryptString("");
        builder.a.j = new AddBlockRuleListener(adapter, info);
        builder.a.k = DnsCrypto.cryptString("");
        builder.a.l = new NoOpDialogListener(adapter);

        Dialog alertDialog = builder.a();
        alertDialog.setOnShowListener(new DialogListStyler(adapter));
        alertDialog.show();
    }
}
