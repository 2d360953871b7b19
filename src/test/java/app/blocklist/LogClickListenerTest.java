package app.blocklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dalbedor.doh.model.LogInfo;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import app.doh.DnsCrypto;

@RunWith(RobolectricTestRunner.class)
public class LogClickListenerTest {

    private static ListView tapLogEntry(String domain) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LogInfo info = new LogInfo();
        info.setAppName("Alpha");
        info.setPkgName("org.example.alpha");
        info.setUid(10101);
        info.setDomain(domain);
        LogAdapter adapter = new LogAdapter(activity, new ArrayList<>(Collections.singletonList(info)));
        LogAdapter.LogViewHolder holder = (LogAdapter.LogViewHolder) adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    // An entry with a domain offers app / domain / app and domain (styled on show); the choice is kept, but the
    // positive button's AddBlockRuleListener finds no choice: AppUtils.getDeviceId() reads the shared blank MMKV
    // key, finds no string and writes a new device id over the choice, so decodeInt gives -1 and no rule is stored.
    @Test
    public void ruleChoiceIsKeptButBlankKeysStopTheRule() {
        ListView list = tapLogEntry("ads.example");
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(20, list.getDividerHeight());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        MMKV kv = MMKV.defaultMMKV(2, "");
        assertEquals(1, kv.decodeInt(DnsCrypto.cryptString(""), -1));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, kv.decodeInt(DnsCrypto.cryptString(""), -1));
        String slot = kv.decodeString(DnsCrypto.cryptString(""));
        assertNotNull(java.util.UUID.fromString(slot));
    }

    // The log's entries have blank domains here (the hidden charset name), and a blank domain offers the app only.
    @Test
    public void entryWithoutDomainOffersTheAppOnly() {
        assertEquals(1, tapLogEntry("").getAdapter().getCount());
    }
}
