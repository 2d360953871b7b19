/*
 * Drives MainActivity through its screen features: the crash handler, server state, the allow
 * switch, the cards, the log list, share, copy and clear, the block button, the info dialog and
 * the update notice. Every test starts from a set-up activity whose log cache holds two entries,
 * with timestamps 1 and 2. It also waits for the activity's background thread to store the
 * built-in server list in MMKV. Interactions go through performClick and EventBus posts. Results
 * are read from Robolectric shadows, shared preferences and the MMKV store, and each activity is
 * torn down and the cache cleared afterwards.
 */
package com.dalbedor.doh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.dalbedor.doh.model.BlockInfo;
import com.dalbedor.doh.model.CountryCode;
import com.dalbedor.doh.model.LogInfo;
import com.dalbedor.doh.model.ServerDtoResp;
import com.dalbedor.doh.ui.activities.AppListActivity;
import com.dalbedor.doh.ui.activities.RulesActivity;
import com.dalbedor.doh.ui.activities.ServerListActivity;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.crash.CrashHandler;
import app.doh.vpn.VpnWorker;
import app.network2.AppUtils;
import app.remote.ServerApi;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        VpnWorker.logCache.clear();
        // Two entries with timestamps 1 and 2 let the list order be checked: the timestamp-2 entry
        // must come first.
        VpnWorker.logCache.put("a", log("1.1.1.1", 1L));
        VpnWorker.logCache.put("b", log("2.2.2.2", 2L));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Waits at most 50 × 100 ms, that is 5 s.
        for (int i = 0; i < 50 && kv().decodeString("") == null; i++) {
            Thread.sleep(100); // onCreate's thread stores the built-in server list first
        }
    }

    @After
    public void stop() {
        // Runs the activity through pause, stop and destroy, so each test's activity is gone
        // before the next one is built.
        controller.pause().stop().destroy();
        VpnWorker.logCache.clear();
    }

    private static LogInfo log(String ip, long timestamp) {
        LogInfo info = new LogInfo();
        info.ip = ip;
        info.timestamp = timestamp;
        // createTime is the timestamp as text, matching how the worker keys logCache by
        // createTime.
        info.createTime = String.valueOf(timestamp);
        return info;
    }

    private static CountryCode country(String code, String city) {
        CountryCode cc = new CountryCode();
        cc.setCountryCode(code);
        cc.setCity(city);
        return cc;
    }

    /**
     * The same MMKV instance the activity reads, opened with the device id.
     */
    private static MMKV kv() {
        return MMKV.defaultMMKV(2, AppUtils.getDeviceId());
    }

    @Test
    public void crashHandlerIsInstalledWritesItsFileAndHandsOn() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        // A recording default handler is installed first, so the crash handler has a previous
        // handler to pass the exception on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        // Clearing the singleton makes onCreate build and install a new CrashHandler.
        CrashHandler.instance = null;
        activity.getApplication().onCreate();
        CrashHandler handler = CrashHandler.instance;
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        RuntimeException crash = new RuntimeException("boom");
        // Invoked directly on the test thread; it must both write a crash file and call the
        // previous handler.
        handler.uncaughtException(Thread.currentThread(), crash);
        assertEquals(Collections.singletonList(crash), handedOn);
        // Only files with the crash- prefix count, and exactly one is expected for the one
        // exception.
        File[] logs = new File(AppUtils.filesDirPath).listFiles((dir, name) -> name.startsWith("crash-"));
        assertEquals(1, logs.length);
        String text = new String(java.nio.file.Files.readAllBytes(logs[0].toPath()));
        // The file records the thread name and the exception's toString line.
        assertTrue(text.contains(Thread.currentThread().getName()) && text.contains("java.lang.RuntimeException: boom"));
    }

    @Test
    public void refreshStateShowsTheFirstCachedServerAndStoresIt() {
        // With preferences cleared, refreshState falls back to the first server in the MMKV list.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
        List<ServerDtoResp> servers = Arrays.asList(new ServerDtoResp("us", "First", 0, "", "9.9.9.9", false));
        kv().encode("", MainActivity.gson.toJson(servers));
        activity.refreshState();
        assertEquals("First", ((TextView) activity.findViewById(R.id.Node_Name)).getText().toString());
        assertEquals("9.9.9.9", ((TextView) activity.findViewById(R.id.Node_IP)).getText().toString());
        // refreshState also saves the chosen server to preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getString("", "").contains("First"));
    }

    @Test
    public void allowSwitchStoresItsStateAndToasts() {
        // Flips the switch from whatever state it starts in, so its listener runs.
        activity.allowVpnSwitch.setChecked(!activity.allowVpnSwitch.isChecked());
        // Because the default is true, the stored value is only proven when the switch ends up
        // off.
        boolean stored = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("", true);
        assertEquals(activity.allowVpnSwitch.isChecked(), stored);
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void cardsOpenTheirListsAndComingBackRefreshes() {
        activity.findViewById(R.id.location_card_view).performClick();
        Intent servers = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ServerListActivity.class.getName(), servers.getComponent().getClassName());
        activity.findViewById(R.id.apps_card_view).performClick();
        ShadowActivity.IntentForResult apps = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppListActivity.class.getName(), apps.intent.getComponent().getClassName());
        assertEquals(1000, apps.requestCode);
        // Returning RESULT_OK for the server-list intent triggers the refresh, which shows a
        // toast.
        shadowOf(activity).receiveResult(servers, Activity.RESULT_OK, null);
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void logListIsNewestFirstAndFollowsEvents() {
        // Index 0 holds the timestamp-2 entry, so the items run newest first.
        assertEquals("2.2.2.2", activity.logAdapter.items.get(0).getIp());
        // A posted LogInfo is inserted at the top.
        EventBus.getDefault().post(log("3.3.3.3", 3L));
        assertEquals("3.3.3.3", activity.logAdapter.items.get(0).getIp());
        CountryCode cc = new CountryCode();
        cc.setIp("1.1.1.1");
        cc.setCountryCode("DE");
        // The CountryCode attaches to the log item with the same IP; after the insert above, the
        // timestamp-1 entry sits at index 2.
        EventBus.getDefault().post(cc);
        assertSame(cc, activity.logAdapter.items.get(2).getCc());
        // After this Integer event, the list holds one item.
        EventBus.getDefault().post(Integer.valueOf(1));
        assertEquals(1, activity.logAdapter.getItemCount());
    }

    @Test
    public void shareCopyAndClearUseTheLog() {
        VpnWorker.logCache.get("a").cc = country("DE", "Berlin");
        VpnWorker.logCache.get("b").cc = country("US", "Ashburn");
        // The expected text is the cache's values joined by Arrays.toString, so it follows the
        // cache's iteration order.
        String text = Arrays.toString(VpnWorker.logCache.values().toArray());
        assertTrue(text.contains("DE") && text.contains("Berlin") && text.contains("US") && text.contains("Ashburn"));
        // Country details must appear as fields, not as CountryCode's default Object.toString.
        assertFalse(text.contains("CountryCode@"));
        activity.findViewById(R.id.imageButtonShare).performClick();
        // Share wraps a send intent in a chooser, and the log text travels in the inner intent's
        // extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(""));
        activity.findViewById(R.id.imageButtonCopy).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // Copy puts the same text in the clipboard's first item.
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.imageButtondelete).performClick();
        // Delete empties both the adapter and the static cache.
        assertEquals(0, activity.logAdapter.getItemCount());
        assertTrue(VpnWorker.logCache.isEmpty());
    }

    @Test
    public void blockButtonWarnsWithoutRulesAndOpensRulesWithThem() {
        kv().encode("", "[]"); // an empty rule list (the blank keys make the device id and the rules share one slot)
        activity.findViewById(R.id.imageButtonBlock).performClick();
        // With an empty rule list, the button shows an AlertDialog and starts no activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        BlockInfo rule = new BlockInfo();
        rule.domain = "example.com";
        kv().encode("", MainActivity.gson.toJson(Collections.singletonList(rule)));
        activity.findViewById(R.id.imageButtonBlock).performClick();
        // With one rule stored, the button opens RulesActivity for a result.
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RulesActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void infoDialogShowsVersionAndDeviceIdAndOpensTheStorePage() {
        activity.findViewById(R.id.imageButtonInfo).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The message holds the version name and the device id.
        assertTrue(message.contains("1.0") && message.contains(AppUtils.getDeviceId()));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's work run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The intent's data string equals the app's package name.
        assertEquals(activity.getPackageName(), store.getData().toString());
    }

    @Test
    public void updateNoticeReachesTheWarningLine() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"html_url\":\"v9.9\"}"));
            server.start();
            // Pointed at the mock before the second activity is built, because setting it up sends
            // the request.
            ServerApi.githubUrl = server.url("/latest").toString();
            ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
            // Allows up to 10 s for the background request to arrive.
            assertNotNull(server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS));
            TextView warning = second.get().findViewById(R.id.WarningMsg);
            // The warning turns clickable once the notice is set; the main looper is idled each
            // round so that posted UI work runs.
            for (int i = 0; i < 50 && !(warning.getMovementMethod() instanceof LinkMovementMethod); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(warning.getMovementMethod() instanceof LinkMovementMethod);
            // The second activity is torn down here, because the @After method only handles the
            // first.
            second.pause().stop().destroy();
        } finally {
            // Reset in finally, so a failed assertion doesn't leave the mock URL in place for
            // later tests.
            ServerApi.githubUrl = "";
        }
    }
}
