/*
 * Robolectric tests for the colour picker screen, reached the way a user reaches it: main screen,
 * then the settings menu, then the flashlight_color preference. Native graphics mode lets views
 * draw real pixels, which previewBackground reads back. The tests cover single selection among the
 * colour balls, and the stored choice and enabled launcher component after Apply. They also check
 * the final text sizes once animations settle, and the keep-screen-on flag with both ways out of
 * the screen.
 */
package apps.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPickerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the colour picker from settings, as the user does. */
    private static ColorPickerActivity openPicker() throws Exception {
        FlashlightActivity main = StartTest.start();
        shadowOf(main).clickMenuItem(R.id.menu_item_settings);
        // Each hop takes the intent the previous screen started and builds the next activity from
        // it, so every screen gets the intent the app itself produced.
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings))
                .findPreference("flashlight_color").performClick();
        return Robolectric.buildActivity(ColorPickerActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    private static int previewBackground(ColorPickerActivity activity) {
        View preview = activity.findViewById(R.id.color_picker);
        Bitmap bitmap = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(bitmap));
        // Draws the whole view into an ARGB bitmap and samples the pixel at (1, 1), just inside
        // the top-left corner, which the test compares with a theme's primary colour.
        return bitmap.getPixel(1, 1);
    }

    @Test
    public void tappedBallIsCheckedAloneRecoloursThePreviewAndApplyStoresIt() throws Exception {
        ColorPickerActivity activity = openPicker();
        View charcoal = activity.findViewById(R.id.color_charcoal);
        View grey = activity.findViewById(R.id.color_grey);
        View black = activity.findViewById(R.id.color_black);
        // Charcoal is the default selection, and opening the picker has already logged an
        // interstitial request.
        assertTrue(charcoal.isActivated());
        assertTrue(StartTest.sdkLogged("showInterstitialAd: Activity=ColorPickerActivity"));

        grey.performClick();
        assertTrue(grey.isActivated());
        assertFalse(charcoal.isActivated());
        assertFalse(black.isActivated());
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimary_grey), previewBackground(activity));

        activity.findViewById(R.id.apply).performClick();
        // Work posted by Apply runs only when the main looper is idled, so the stored value,
        // component state and finishing are checked after it.
        shadowOf(Looper.getMainLooper()).idle();
        // Grey is stored as the string "2", and its launcher component is switched to enabled.
        assertEquals("2", FlashlightTheme.getFlashlightColor(app));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, "apps.r.flashlight.StartTheme.Grey")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void labelAndButtonGrowToFullSizeWithThePreview() throws Exception {
        ColorPickerActivity activity = openPicker();
        // Two seconds is well past any grow-in animation, so the text sizes read here are the end
        // values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        float full = 42 - 0.5f;
        assertEquals(full, ((TextView) activity.findViewById(R.id.color_text)).getTextSize(), 0.01f);
        assertEquals(full, ((TextView) activity.findViewById(R.id.apply)).getTextSize(), 0.01f);
    }

    @Test
    public void keepScreenOnUpAndBack() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("keep_screen_on", true).commit();
        ColorPickerActivity activity = openPicker();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());

        // A second picker built from an empty intent tests the back path on its own, since the
        // first picker is already finishing.
        ColorPickerActivity again = Robolectric.buildActivity(ColorPickerActivity.class, new Intent()).setup().get();
        again.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(StartTest.sdkLogged("showInterstitialAdOnNextActivity: Activity=ColorPickerActivity"));
        assertTrue(again.isFinishing());
    }
}
