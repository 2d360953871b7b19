/*
 * Exercises the VPN connect and disconnect flow from the main screen, the exit action in its
 * status notification, and the two background services, all under Robolectric. Every test starts
 * from a freshly built MainActivity with a cached server preset and the static connecting flag
 * cleared. tearDown stops the VPN service, waits for the connect thread to clear that flag, resets
 * the builder shadow and destroys the activity, so static state such as S2VService.instance,
 * running and the recorded tunnel addresses does not leak into the next test. Several assertions
 * poll with short sleeps because the tunnel is built and the flag is cleared on other threads.
 */
package com.dalbedor.doh.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.dalbedor.doh.MainActivity;
import com.dalbedor.doh.R;
import com.dalbedor.doh.model.ServerDtoResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.security.Permission;
import java.util.Collections;

import app.model.Endpoint;
import app.network2.AppUtils;
import app.service.DaemonWatchdog;
import app.service.MusicPlayerThread;
import shadows.vpn.ShadowVpnServiceBuilder;

@RunWith(RobolectricTestRunner.class)
public class S2VServiceTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Set before the activity is built so its setup already finds a cached server; tearDown
        // sets it back to null.
        AppUtils.cachedServer = new ServerDtoResp("", "", 0, "", "", true);
        // connecting is static, so a value left by an earlier test would otherwise carry into this
        // one.
        MainActivity.connecting = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // Called in every test, including those that never started the service.
        S2VService.shutdown();
        // the connect thread ends once the service stops running
        for (int i = 0; i < 100 && MainActivity.connecting; i++) {
            Thread.sleep(50);
        }
        // Clears the addresses recorded by the builder shadow, which
        // connectStartsTheVpnAfterConsent reads.
        ShadowVpnServiceBuilder.reset();
        // Runs tasks still posted to the main looper before the activity is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        AppUtils.cachedServer = null;
    }

    /**
     * Drains the application's queue of started-service intents, dropping every one aimed at
     * another class, and returns the first match or null once the queue is empty; each call
     * consumes what it reads.
     */
    private Intent nextStartedService(Class<?> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    /**
     * Starts S2VService directly with an Endpoint extra, skipping the consent screen; create and
     * then startCommand with flags 0 and startId 1 run onCreate and onStartCommand.
     */
    private static S2VService startVpn() {
        Intent start = new Intent().putExtra("", new Endpoint());
        return Robolectric.buildService(S2VService.class, start).create().startCommand(0, 1).get();
    }

    @Test
    public void connectStartsTheVpnAfterConsent() throws Exception {
        activity.findViewById(R.id.imgConnect).performClick();
        // The first tap asks for VPN consent with request code 0; the test then answers as if the
        // user had accepted.
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, consent.requestCode);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);
        Intent start = nextStartedService(S2VService.class);
        // The start intent carries the Endpoint under the same extra key that startVpn uses.
        assertTrue(start.getSerializableExtra("") instanceof Endpoint);

        S2VService service = Robolectric.buildService(S2VService.class, start).create().startCommand(0, 1).get();
        assertSame(service, S2VService.instance);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Polls up to about 5 seconds for the worker thread to add its address to the builder.
        for (int i = 0; i < 100 && ShadowVpnServiceBuilder.addresses.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // the worker builds the tunnel with the hidden address
        assertEquals(Collections.singletonList("/24"), ShadowVpnServiceBuilder.addresses);
        // the connect thread waits for the local DNS helper, whose program name is hidden
        Thread.sleep(600);
        // After the wait no DNS helper process reference is held, yet the service still reports
        // running and the attempt still counts as connecting.
        assertNull(S2VService.dnsProcess);
        assertTrue(S2VService.running);
        assertTrue(MainActivity.connecting);
    }

    // Cancelling the consent screen ends the attempt, so connect can be tapped again.
    @Test
    public void cancelledConsentEndsTheAttempt() throws Exception {
        activity.findViewById(R.id.imgConnect).performClick();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        // The attempt is ended off the calling thread, so the flag is polled as in tearDown.
        for (int i = 0; i < 100 && MainActivity.connecting; i++) {
            Thread.sleep(50);
        }
        assertFalse(MainActivity.connecting);
        activity.findViewById(R.id.imgConnect).performClick();
        // A second tap asks for consent again with request code 0, which shows the first attempt
        // was fully ended.
        assertEquals(0, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void connectAgainDisconnects() throws Exception {
        S2VService service = startVpn();
        // With the service already up, tapping connect acts as disconnect: it clears instance,
        // stops the worker, makes the service stop itself, switches the icon to ic_vpn_off and
        // leaves one notification posted.
        activity.findViewById(R.id.imgConnect).performClick();
        assertNull(S2VService.instance);
        assertTrue(service.worker.stopped);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(R.drawable.ic_vpn_off, shadowOf(activity.connectImageView.getDrawable()).getCreatedFromResId());
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void exitActionStopsTheServicesAndExits() throws Exception {
        startVpn();
        // Posts the status notification whose first action is the exit action under test.
        activity.showStatusNotification("");
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        int[] exitStatus = {-1};
        // This SecurityManager permits every check but turns System.exit into a SecurityException
        // after recording the status, so the exit path can run without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException();
            }
        });
        try {
            // Sends the first action's PendingIntent; idling the looper then runs the work it
            // posts.
            notification.actions[0].actionIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restored in finally so the exit interception cannot outlive this test if sending
            // throws.
            System.setSecurityManager(null);
        }
        // exitStatus starts at -1, so 0 here proves System.exit was reached with status 0.
        assertEquals(0, exitStatus[0]);
        assertNull(S2VService.instance);
        assertEquals(MainActivity.statusIntent, shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
    }

    @Test
    public void statusServiceRunsTheDaemonWatchdog() {
        // Only create is run, so the foreground notification must already be posted by onCreate.
        ServiceController<SocksStatusService> controller = Robolectric.buildService(SocksStatusService.class).create();
        SocksStatusService service = controller.get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        DaemonWatchdog watchdog = service.watchdog;
        assertTrue(watchdog.isAlive());
        // Destroying the service is expected to stop its watchdog thread.
        controller.destroy();
        assertTrue(watchdog.stopped);
    }

    @Test
    public void daemonPlaysToKeepTheProcessAlive() {
        SocksDaemon service = Robolectric.buildService(SocksDaemon.class).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // The test finds the player by scanning every live thread rather than through the service.
        assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof MusicPlayerThread));
    }
}
