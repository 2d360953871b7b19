/*
 * Opens a block-rule dialog when a log card is tapped. The dialog has a single-choice list of rule
 * options, a positive button backed by AddBlockRuleListener and a negative button that does
 * nothing. Tapping an option stores its index through a choice listener. Before the dialog is
 * built, -1 is written under LogAdapter.prefKey.
 */
package app.blocklist;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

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
        // The order is app, domain, then both, which gives indexes 0, 1 and 2 to match
        // AddBlockRuleListener's FILTER_APP, FILTER_DOMAIN and FILTER_DOMAIN_APP.
        CharSequence[] ruleEntries = new CharSequence[]{DnsCrypto.cryptString("") + info.getAppName() + DnsCrypto.cryptString(""),
                DnsCrypto.cryptString("") + info.getDomain() + DnsCrypto.cryptString(""),
                DnsCrypto.cryptString("") + info.getAppName() + DnsCrypto.cryptString("") + info.getDomain() + DnsCrypto.cryptString("")};

        // With a single entry, the only index is 0, which AddBlockRuleListener treats as an app
        // rule.
        CharSequence[] appRuleEntries = new CharSequence[]{DnsCrypto.cryptString("") + info.getAppName() + DnsCrypto.cryptString("")};

        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context,
                R.style.AlertDialogTheme);

        MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, AppUtils.getDeviceId());
        mmkv.encode(LogAdapter.prefKey, -1);

        // Entries whose domain equals this fixed string, ignoring case, are offered only the app
        // rule.
        if (DnsCrypto.cryptString("").equalsIgnoreCase(info.getDomain())) {
            // A checked index of -1 starts with no item selected. The stored index only changes
            // once the user taps an option.
            builder.setSingleChoiceItems(appRuleEntries, -1, new SaveAppChoiceListener(adapter));
        } else {
            builder.setSingleChoiceItems(ruleEntries, -1, new SaveDomainChoiceListener(adapter));
        }

        builder.setTitle(DnsCrypto.cryptString(""));
        builder.setIcon(R.drawable.ic_baseline_block_24);
        builder.setPositiveButton(DnsCrypto.cryptString(""), new AddBlockRuleListener(adapter, info));
        builder.setNegativeButton(DnsCrypto.cryptString(""), new NoOpDialogListener(adapter));

        Dialog alertDialog = builder.create();
        // The styler is attached before show, so it runs as soon as the dialog appears.
        alertDialog.setOnShowListener(new DialogListStyler(adapter));
        alertDialog.show();
    }
}
