/*
 * Exercises VpnWorker's block-rule check and connection logging against rules stored as JSON in
 * MMKV. Each test writes a rule list with storeRules and calls checkBlockRules or recordConnection
 * for one fixed connection and app. It then inspects the worker's static maps, the rules saved
 * back to MMKV, and the events this class receives after it registers on the default EventBus.
 */
package app.doh.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalbedor.doh.model.BlockInfo;
import com.dalbedor.doh.model.LogInfo;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dns.model.DnsRecord;
import app.dns.model.RecordSet;
import app.model.AppItem;
import app.netinfo.ConnectionInfo;
import app.network2.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class ConnectionRulesTest {
    /**
     * Every BlockInfo and LogInfo posted while this instance is registered, in posting order.
     */
    public final List<Object> posted = new ArrayList<>();
    final ConnectionInfo connection = new ConnectionInfo(40000, 443, "10.0.0.2", "1.2.3.4");
    final AppItem app = new AppItem();

    @Subscribe
    public void onRule(BlockInfo event) {
        posted.add(event);
    }

    @Subscribe
    public void onLog(LogInfo event) {
        posted.add(event);
    }

    @Before
    public void setUp() {
        app.uid = 10100;
        app.label = "Browser";
        app.packageName = "org.browser";
        // The worker's maps are static and outlive a test, so they are emptied before each one.
        VpnWorker.connectionStates.clear();
        VpnWorker.logCache.clear();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops a finished test instance from receiving posts meant for later tests.
        EventBus.getDefault().unregister(this);
    }

    // the rules live under a hidden MMKV key, "", which the device id shares: with nothing stored there,
    // getDeviceId writes an id that checkBlockRules can't read as rules, so "no rules" is an empty list
    static MMKV store() {
        return MMKV.defaultMMKV(2, AppUtils.getDeviceId());
    }

    /**
     * As the tests below show, type 0 matches by uid, type 1 by domain, and type 2 needs both.
     */
    static BlockInfo rule(int type, int uid, String domain, boolean enable) {
        BlockInfo rule = new BlockInfo();
        rule.type = type;
        rule.uid = uid;
        rule.domain = domain;
        rule.enable = enable;
        return rule;
    }

    /**
     * Saves the rules as a JSON array; with no arguments it stores an empty list.
     */
    static void storeRules(BlockInfo... rules) {
        store().encode("", new Gson().toJson(Arrays.asList(rules)));
    }

    static BlockInfo[] storedRules() {
        return new Gson().fromJson(store().decodeString(""), BlockInfo[].class);
    }

    @Test
    public void appRuleBlocksAndIsCountedPastADisabledRule() {
        // The first rule matches the app but is disabled, so the enabled second rule is the one
        // that blocks and gets counted.
        storeRules(rule(0, 10100, null, false), rule(0, 10100, null, true));
        assertTrue(VpnWorker.checkBlockRules(connection, app, "a.io"));
        assertTrue(VpnWorker.connectionStates.get(40000).enabled);
        BlockInfo[] saved = storedRules();
        assertFalse(saved[0].enable);
        assertEquals(0, saved[0].count);
        assertEquals(1, saved[1].count);
        // The posted BlockInfo already carries the raised count of 1.
        assertEquals(1, ((BlockInfo) posted.get(0)).count);
    }

    @Test
    public void domainRuleBlocksOnlyItsDomain() {
        storeRules(rule(1, 0, "a.io", true));
        assertFalse(VpnWorker.checkBlockRules(connection, app, "b.io"));
        // Domain matching ignores case: "A.io" hits the rule for "a.io".
        assertTrue(VpnWorker.checkBlockRules(connection, app, "A.io"));
    }

    @Test
    public void appAndDomainRuleNeedsBoth() {
        storeRules(rule(2, 10100, "a.io", true));
        assertFalse(VpnWorker.checkBlockRules(connection, app, "b.io"));
        // Right domain but another uid does not block, because type 2 also needs the app to match.
        app.uid = 10200;
        assertFalse(VpnWorker.checkBlockRules(connection, app, "a.io"));
        app.uid = 10100;
        assertTrue(VpnWorker.checkBlockRules(connection, app, "a.io"));
    }

    @Test
    public void withoutRulesTheConnectionIsKeptOpen() {
        storeRules();
        assertFalse(VpnWorker.checkBlockRules(connection, app, "a.io"));
        // Even when nothing blocks, a state is recorded for source port 40000, disabled and tagged
        // with the app's uid.
        assertFalse(VpnWorker.connectionStates.get(40000).enabled);
        assertEquals(Integer.valueOf(10100), VpnWorker.connectionStates.get(40000).uid);
        // No rule matched, so no BlockInfo event is posted.
        assertTrue(posted.isEmpty());
    }

    @Test
    public void connectionIsLoggedWithItsApp() {
        storeRules();
        DnsRecord record = new DnsRecord();
        record.address = "1.2.3.4";
        // The RecordSet holds the answer's address; afterwards it can be found in the domain cache
        // under the queried name.
        VpnWorker.recordConnection(connection, app, "a.io", new RecordSet(new DnsRecord[]{record}));
        LogInfo log = (LogInfo) posted.get(0);
        assertEquals("Browser", log.appName);
        assertEquals("org.browser", log.pkgName);
        assertEquals(Integer.valueOf(10100), log.uid);
        assertEquals("a.io", log.domain);
        assertEquals("1.2.3.4", log.ip);
        assertEquals(443, log.port);
        assertFalse(log.isBlock);
        // The log cache is keyed by createTime and holds the same object that was posted.
        assertSame(log, VpnWorker.logCache.get(log.createTime));
        assertTrue(VpnWorker.domainCache.get("a.io").containsAddress("1.2.3.4"));
    }
}
