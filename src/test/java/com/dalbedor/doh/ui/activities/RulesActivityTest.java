/*
 * Tests the rules screen and its adapter, which keep a list of BlockInfo rules as Gson JSON in an
 * MMKV instance opened with the device id. Rules are written straight into MMKV before the
 * activity opens and read back after each action, so each test sees what the screen saved. Type 0
 * rules carry an app uid and type 1 rules a domain, as the tests use them; app labels and icons
 * come from the static S2VService.appsByUid. Changing a rule is expected to reach the matching
 * entry in VpnWorker.connectionStates.
 */
package com.dalbedor.doh.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.dalbedor.doh.model.BlockInfo;
import com.dalbedor.doh.services.S2VService;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.blocklist.RuleAdapter;
import app.doh.DnsCrypto;
import app.doh.vpn.VpnWorker;
import app.model.AppItem;
import app.model.ConnectionState;
import app.network2.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class RulesActivityTest {

    /**
     * Every rule built here starts enabled, so a false read later comes from the screen.
     */
    private static BlockInfo rule(int type, String pkg, int uid, String domain) {
        BlockInfo info = new BlockInfo();
        info.setType(type);
        info.setPkgName(pkg);
        info.setUid(uid);
        info.setDomain(domain);
        info.setEnable(true);
        return info;
    }

    private static List<BlockInfo> storedRules() {
        // Opens the same MMKV instance and key the screen uses and returns null if nothing is
        // stored.
        String json = MMKV.defaultMMKV(2, AppUtils.getDeviceId()).decodeString(DnsCrypto.cryptString(""));
        // The TypeToken carries the generic List of BlockInfo so Gson builds BlockInfo elements
        // rather than plain maps.
        return RuleAdapter.gson.fromJson(json, new TypeToken<List<BlockInfo>>() {}.getType());
    }

    private static RuleAdapter.RuleViewHolder row(RulesActivity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so the first layout pass has run and the holder exists.
        return (RuleAdapter.RuleViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(position);
    }

    // A domain rule bound to a row that showed an app rule shows no app icon.
    @Test
    public void domainRuleOnARowThatShowedAnAppShowsNoAppIcon() {
        AppItem app = new AppItem();
        app.label = "Beta";
        app.icon = new ColorDrawable(Color.RED);
        // appsByUid is a static map, so the adapter finds this app by uid 10102 without being
        // given it.
        S2VService.appsByUid.put(10102, app);
        RuleAdapter adapter = new RuleAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(
                Arrays.asList(rule(0, "org.example.beta", 10102, null), rule(1, "", 0, "ads.example"))));
        // Finds whichever index holds the type 0 rule, so the test does not depend on how the
        // adapter orders rules.
        int appRule = adapter.rules.get(0).getType() == 0 ? 0 : 1;
        // One holder is reused for both binds, as RecyclerView recycling would.
        RuleAdapter.RuleViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, appRule);
        assertSame(app.icon, holder.appIcon.getDrawable());
        // 1 - appRule is the other index: 0 gives 1 and 1 gives 0.
        adapter.onBindViewHolder(holder, 1 - appRule);
        assertNull(holder.appIcon.getDrawable());
    }

    // The switch disables a rule and delete (after asking) removes one; both save the list and tell VpnWorker.
    @Test
    public void switchDisablesAndDeleteRemovesStoredRules() {
        // Seeds storage before the activity reads it: a domain rule for alpha and an app rule for
        // beta.
        MMKV.defaultMMKV(2, AppUtils.getDeviceId()).encode(DnsCrypto.cryptString(""), RuleAdapter.gson.toJson(
                Arrays.asList(rule(1, "org.example.alpha", 10101, "ads.example"), rule(0, "org.example.beta", 10102, null))));
        ConnectionState connection = new ConnectionState();
        connection.uid = 10102;
        connection.enabled = true;
        // A live connection from uid 10102, the beta rule's uid, stored under 40000; deleting that
        // rule is expected to switch it off.
        VpnWorker.connectionStates.put(40000, connection);

        RulesActivity activity = Robolectric.buildActivity(RulesActivity.class).setup().get();
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals("ads.example", row(activity, 0).domain.getText().toString());

        // Row 0 is the domain rule, as checked just above.
        row(activity, 0).enableSwitch.performClick();
        assertFalse(storedRules().get(0).isEnable());

        // Delete only opens a confirmation dialog; its positive button does the removal.
        row(activity, 1).deleteButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, storedRules().size());
        assertEquals(1, activity.adapter.getItemCount());
        assertFalse(connection.enabled);
    }
}
