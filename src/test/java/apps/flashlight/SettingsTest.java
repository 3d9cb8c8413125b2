/*
 * Robolectric tests for the settings screen: which preferences it holds, how the theme value maps
 * to AppCompat night modes, and the notify switch's POST_NOTIFICATIONS flow. The permission tests
 * drive the shadow activity by hand. Setting the switch raises a request, or first a rationale
 * dialog, and answerPermissionRequest feeds the system's answer back. The test then reads the
 * started service, the switch and the latest dialog. Night mode is static state for the whole
 * process, so it is reset after every test.
 */
package apps.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens settings from the main screen's menu. */
    private static PreferencesActivity openSettings() throws Exception {
        FlashlightActivity main = StartTest.start();
        shadowOf(main).clickMenuItem(R.id.menu_item_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
    }

    private static SettingsFragment fragment(PreferencesActivity activity) {
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    /**
     * Checks that the request was for POST_NOTIFICATIONS and answers it with a single result. It
     * then clears started activities, so a later getNextStartedActivity sees only what follows the
     * answer, and idles the main looper so callbacks posted by the answer run.
     */
    private static void answerPermissionRequest(PreferencesActivity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void resetNightMode() {
        // Without this reset, a night mode set in themeSettingMapsToNightModes would carry into
        // later tests in the same process.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void settingsShowEachKeyAndTheColourOpensThePicker() throws Exception {
        PreferencesActivity activity = openSettings();
        SettingsFragment fragment = fragment(activity);
        for (String key : new String[] {"theme", "flashlight_color", "notify", "turn_on_flash", "turn_off_flash",
                "keep_screen_on", "more_apps"}) {
            assertNotNull(key, fragment.findPreference(key));
        }
        // Charcoal is the summary shown before any colour is chosen.
        assertEquals(activity.getString(R.string.charcoal), fragment.findPreference("flashlight_color").getSummary());

        fragment.findPreference("flashlight_color").performClick();
        assertEquals(ColorPickerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // more_apps opens an AlertDialog directly from the settings screen.
        fragment.findPreference("more_apps").performClick();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(StartTest.sdkLogged("showInterstitialAdOnNextActivity: Activity=PreferencesActivity"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void themeSettingMapsToNightModes() {
        // An activity is set up first; the mapping is then driven only by writes to
        // SharedPreferences.
        Robolectric.buildActivity(PreferencesActivity.class).setup();
        // Each case pairs a stored theme value with its expected mode: "2" gives MODE_NIGHT_YES,
        // "1" gives MODE_NIGHT_NO, "4" gives MODE_NIGHT_AUTO_BATTERY, and the default string gives
        // MODE_NIGHT_FOLLOW_SYSTEM. c[0] doubles as the failure message.
        String[][] cases = {{"2", "" + AppCompatDelegate.MODE_NIGHT_YES}, {"1", "" + AppCompatDelegate.MODE_NIGHT_NO},
                {"4", "" + AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY},
                {app.getString(R.string.theme_default_value), "" + AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM}};
        for (String[] c : cases) {
            // The switch of night mode recreates the screen later, on the main looper.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("theme", c[0]).commit();
            // The check follows commit at once, so the mode has to be applied by the time commit
            // returns.
            assertEquals(c[0], Integer.parseInt(c[1]), AppCompatDelegate.getDefaultNightMode());
        }
    }

    @Test
    public void notifyStartsTheNotificationOnceThePermissionIsGranted() throws Exception {
        PreferencesActivity activity = openSettings();
        SwitchPreference notify = fragment(activity).findPreference("notify");

        // Turning the switch on raises the permission request; with no rationale flag set, the
        // system is asked directly.
        notify.setChecked(true);
        answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED);

        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        notify.setChecked(false);
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void notifyDenialWithARationaleShowsItThenAsksTheSystem() throws Exception {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.POST_NOTIFICATIONS, true);
        PreferencesActivity activity = openSettings();
        SwitchPreference notify = fragment(activity).findPreference("notify");

        notify.setChecked(true);
        // With a rationale due, the switch shows the dialog instead of asking the system, so no
        // request is recorded yet.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.notification_permission_denied_description),
                shadowOf(rationale).getMessage().toString());

        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED);

        // Denied while the system may still ask: the switch is reset, and no settings dialog opens.
        assertFalse(FlashlightTheme.isNotifyEnabled(app));
        assertFalse(notify.isChecked());
        // The identity comparison proves that no newer dialog was shown after the rationale.
        assertTrue(ShadowAlertDialog.getLatestDialog() == rationale);
    }

    @Test
    public void notifyPermanentDenialResetsTheSwitchAndOffersTheSystemSettings() throws Exception {
        // Here the rationale flag stays false, so a denial is handled as permanent.
        PreferencesActivity activity = openSettings();
        SwitchPreference notify = fragment(activity).findPreference("notify");

        notify.setChecked(true);
        answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED);

        assertFalse(FlashlightTheme.isNotifyEnabled(app));
        assertFalse(notify.isChecked());
        AlertDialog settings = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.notification_permission_settings_message),
                shadowOf(settings).getMessage().toString());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The data string is package: followed by this app's package name.
        assertEquals("package:" + app.getPackageName(), details.getDataString());
    }
}
