/*
 * Drives ExtractionForegroundService through Robolectric's ServiceController in a fixed order:
 * create, a first start command, then a second start command whose intent carries operation 2.
 * After each command it checks Robolectric's shadows. The first command should leave a foreground
 * notification with a fixed id, one notification channel and the shared tracker active. The second
 * should clear the tracker, leave the foreground and stop the service by itself.
 */
package com.google.android.play.core.assetpacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

import support.attr.kit.Components;

@RunWith(RobolectricTestRunner.class)
public class ExtractionForegroundServiceTest {

    // The host starts the service (start intent), then sends the stop operation (2).
    // Every extra key is a hidden (blank) string, so all extras share one key: the stop intent's
    // operation 2 is the only extra either intent carries that the service acts on.
    @Test
    public void startShowsForegroundNotificationAndStopOperationEndsIt() {
        Context context = RuntimeEnvironment.getApplication();
        ServiceController<ExtractionForegroundService> controller =
                Robolectric.buildService(ExtractionForegroundService.class, new Intent(context, ExtractionForegroundService.class)).create();
        ExtractionForegroundService service = controller.get();
        // assertSame demands the identical instance the graph's controllerProvider returns, so the
        // active flag checked below is the graph's object and not a private copy.
        assertSame(Components.holder.graphFor(context).controllerProvider.get(), service.stateTracker);

        // Flags 0 and start id 1; the controller still hands on the creation intent, which carries
        // no extras.
        controller.startCommand(0, 1);
        ShadowService shadow = shadowOf(service);
        assertNotNull(shadow.getLastForegroundNotification());
        assertEquals(-1883842196, shadow.getLastForegroundNotificationId());
        assertTrue(service.stateTracker.active);
        assertEquals(1, shadowOf(context.getSystemService(NotificationManager.class)).getNotificationChannels().size());

        // withIntent replaces the intent the controller passes to onStartCommand, and start id 2
        // follows the first command's 1.
        controller.withIntent(new Intent(context, ExtractionForegroundService.class).putExtra("", 2)).startCommand(0, 2);
        assertFalse(service.stateTracker.active);
        assertTrue(shadow.isForegroundStopped());
        // isStoppedBySelf holds only once the service itself called stopSelf, so operation 2 both
        // leaves the foreground and ends the service.
        assertTrue(shadow.isStoppedBySelf());
    }
}
