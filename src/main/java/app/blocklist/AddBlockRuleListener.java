/*
 * Handles the positive button of the block-rule dialog by turning the tapped log entry into a new
 * BlockInfo rule and appending it to a JSON list kept in a device-keyed, multi-process MMKV store.
 * The rule type is read from that store first: a stored value of -1, which is also the default
 * when nothing is stored, makes the click do nothing. A new rule is rejected with a toast when a
 * rule of the same type already matches it. Otherwise the list is saved, VpnWorker is told about
 * the rule, and a confirmation toast is shown.
 */
package app.blocklist;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import app.doh.DnsCrypto;
import app.doh.vpn.VpnWorker;
import app.network2.AppUtils;

import com.dalbedor.doh.model.BlockInfo;
import com.dalbedor.doh.model.LogInfo;
import com.tencent.mmkv.MMKV;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class AddBlockRuleListener implements DialogInterface.OnClickListener {
    // Block rule types
    private static final int FILTER_APP = 0;
    private static final int FILTER_DOMAIN = 1;
    private static final int FILTER_DOMAIN_APP = 2;

    public final LogAdapter adapter;
    public final LogInfo info;

    public AddBlockRuleListener(LogAdapter logAdapter, LogInfo info) {
        this.adapter = logAdapter;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The second argument is MMKV's encryption key, so every listener opening the store
            // this way must pass the same device id to read the same data.
            MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, AppUtils.getDeviceId());
            int type = mmkv.decodeInt(DnsCrypto.cryptString(""), -1);
            if (type == -1){
                return;
            }

            // The anonymous TypeToken subclass keeps the generic List<BlockInfo> type at runtime,
            // so Gson can read and write the list with the right element type.
            Type blockListObjectType = new TypeToken<List<BlockInfo>>() {
            }.getType();

            String ruleDetails = mmkv.decodeString(DnsCrypto.cryptString(""), "");

            BlockInfo info = new BlockInfo();
            info.setId(UUID.randomUUID());
            info.setType(type);
            info.setEnable(true);

            Toast toast = null;

            // Each type copies only the fields it matches on: app rules get uid and package,
            // domain rules get package and domain but leave uid at its default, and combined rules
            // get all three; any other type copies nothing.
            switch (type) {
                case FILTER_DOMAIN_APP:
                    info.setUid(this.info.getUid());
                    info.setPkgName(this.info.getPkgName());
                    info.setDomain(this.info.getDomain());
                    break;
                case FILTER_APP:
                    info.setUid(this.info.getUid());
                    info.setPkgName(this.info.getPkgName());
                    break;
                case FILTER_DOMAIN:
                    info.setPkgName(this.info.getPkgName());
                    info.setDomain(this.info.getDomain());
                    break;
            }

            // A missing or empty JSON string skips the duplicate check and starts a one-element
            // list instead.
            if (!TextUtils.isEmpty(ruleDetails)) {
                List<BlockInfo> blockList = LogAdapter.gson.fromJson(ruleDetails, blockListObjectType);

                // Only rules of the same type are compared, so an app rule for uid 10123 does not
                // stop a domain rule from being added for an entry with that uid. Domains are
                // compared ignoring case, so a stored "Example.com" counts as a duplicate of
                // "example.com".
                for (BlockInfo bi : blockList) {
                    if (bi.getType() != type) continue;

                    switch (type) {
                        case FILTER_DOMAIN_APP:
                            if (bi.getUid() == info.getUid()
                                    && bi.getDomain().equalsIgnoreCase(info.getDomain())) {
                                toast = Toast.makeText(adapter.context,
                                        DnsCrypto.cryptString(""), Toast.LENGTH_LONG);
                                toast.show();
                                // Returning here leaves the stored list untouched and skips the
                                // VpnWorker update.
                                return;
                            }
                            break;
                        case FILTER_DOMAIN:
                            if (bi.getDomain().equalsIgnoreCase(info.getDomain())) {
                                toast = Toast.makeText(adapter.context,
                                        DnsCrypto.cryptString(""), Toast.LENGTH_LONG);
                                toast.show();
                                return;
                            }
                            break;
                        case FILTER_APP:
                            if (bi.getUid() == info.getUid()) {
                                toast = Toast.makeText(adapter.context,
                                        DnsCrypto.cryptString(""), Toast.LENGTH_LONG);
                                toast.show();
                                return;
                            }
                            break;
                    }
                }

                // The timestamp is in milliseconds since the epoch.
                info.setTimestamp(new Date().getTime());
                blockList.add(info);

                // The whole list is serialized again and replaces the stored value, not just the
                // new element.
                mmkv.encode(DnsCrypto.cryptString(""),
                        LogAdapter.gson.toJson(blockList, blockListObjectType));
            } else {
                ArrayList<BlockInfo> blockList = new ArrayList<>();
                blockList.add(info);

                mmkv.encode(DnsCrypto.cryptString(""), LogAdapter.gson.toJson(blockList, blockListObjectType));
            }

            if (info.getType() == FILTER_DOMAIN_APP || info.getType() == FILTER_APP
                    || info.getType() == FILTER_DOMAIN){
                // The rule's type, domain and uid go to VpnWorker with true. For an app rule the
                // domain is still unset, and for a domain rule the uid is still the default.
                VpnWorker.updateConnectionState(info.getType(), info.getDomain(), info.getUid(), true);
            }

            // Only the three known types build a toast, and the null check below covers any other
            // type.
            switch (type) {
                case FILTER_DOMAIN_APP:
                    toast = Toast.makeText(adapter.context,
                            DnsCrypto.cryptString("") + this.info.getAppName() +
                                    DnsCrypto.cryptString("") +
                                    this.info.getDomain() + DnsCrypto.cryptString(""), Toast.LENGTH_LONG);
                    break;
                case FILTER_APP:
                    toast = Toast.makeText(adapter.context, DnsCrypto.cryptString(""),
                            Toast.LENGTH_LONG);
                    break;
                case FILTER_DOMAIN:
                    toast = Toast.makeText(adapter.context,
                            DnsCrypto.cryptString("") + this.info.getDomain()
                                    + DnsCrypto.cryptString(""),
                            Toast.LENGTH_LONG);
                    break;
            }

            if (toast != null) {
                toast.show();
            }

        } catch (Exception ignored){
            // Any exception, such as malformed stored JSON or a stored rule with a null domain, is
            // only printed. If it happens before encode, the rule is not saved.
            ignored.printStackTrace();
        }
    }
}
