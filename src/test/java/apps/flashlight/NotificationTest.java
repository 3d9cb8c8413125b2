/*
 * Robolectric tests for the ongoing notification kept by NotificationService and for restarting it
 * at boot. The first test reads the foreground notification built on create and follows both its
 * tap intent and its close action. The second switches the resource qualifiers to night and calls
 * onConfigurationChanged to force a rebuild. The third sends ACTION_BOOT_COMPLETED once with
 * notify off and once with it on.
 */
package apps.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void ongoingNotificationOpensTheAppAndItsCloseActionTurnsNotifyOff() throws Exception {
        FlashlightTheme.setNotifyEnabled(app, true);
        // create() takes the service only to its created state, with no start command, and the
        // foreground notification is already recorded at that point.
        ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class).create();
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();

        String name = app.getString(R.string.app_name);
        assertEquals(name, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(name, notification.tickerText.toString());
        assertEquals(R.drawable.ic_stat_flashlight_24, notification.getSmallIcon().getResId());
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimary_DayNight_charcoal), notification.color);
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
        // The tap opens StartActivity, marked with the boolean extra notification set to true.
        assertTrue(open.getBooleanExtra("notification", false));

        assertEquals(app.getString(R.string.close), notification.actions[0].title.toString());
        notification.actions[0].actionIntent.send();
        // The close action's effects are only checked after the main looper has been idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FlashlightTheme.isNotifyEnabled(app));
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void configurationChangeRebuildsTheNotificationInTheNightColour() {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        int day = shadowOf(service).getLastForegroundNotification().color;

        RuntimeEnvironment.setQualifiers("+night");
        service.onConfigurationChanged(app.getResources().getConfiguration());

        int night = shadowOf(service).getLastForegroundNotification().color;
        assertNotEquals(day, night);
        // getColor runs after the night qualifier is set, so it resolves the night value of the
        // same resource, which has to differ from the day colour read earlier.
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimary_DayNight_charcoal), night);
    }

    @Test
    public void bootRestartsTheNotificationOnlyWhenNotifyIsOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // With notify left at its default of off, the boot broadcast starts no service.
        assertNull(shadowOf(app).getNextStartedService());

        FlashlightTheme.setNotifyEnabled(app, true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
