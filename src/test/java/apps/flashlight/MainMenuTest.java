/*
 * Robolectric tests for the main screen's options menu and its more-apps dialog, each starting
 * from StartTest.start. Menu visibility is read from a menu rebuilt on demand, so a test can
 * change the SDK flags or the installed packages and then see the next build. The store-page tests
 * follow the intent started by the dialog's download button. They first use the default market
 * scheme, then a setup where only a web browser can handle the link.
 */
package apps.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;

import com.zipoapps.premiumhelper.PremiumHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private static Menu optionsMenu(FlashlightActivity activity) {
        // A PopupMenu serves only as a source of an empty Menu; calling onCreateOptionsMenu on it
        // gives the visibility the activity would set at that moment.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.flashlightView)).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void settingsAndAboutOpenTheirScreensAfterQueueingAnInterstitial() throws Exception {
        FlashlightActivity activity = StartTest.start();

        shadowOf(activity).clickMenuItem(R.id.menu_item_settings);
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Settings asks for the interstitial on the next activity rather than showing one on this
        // screen.
        assertTrue(StartTest.sdkLogged("showInterstitialAdOnNextActivity: Activity=FlashlightActivity"));

        shadowOf(activity).clickMenuItem(R.id.menu_item_about);
        Intent about = shadowOf(activity).getNextStartedActivity();
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) aboutActivity.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        assertEquals(aboutActivity.getString(R.string.app_name), fragment.getPreferenceScreen().getPreference(0).getTitle());
        // With no colour stored, About uses the charcoal settings theme.
        assertEquals(R.style.SettingsTheme_Charcoal, aboutActivity.getThemeResId());
    }

    @Test
    public void getPremiumShowsWhileUnpaidAndOpensThePaywall() throws Exception {
        FlashlightActivity activity = StartTest.start();
        assertTrue(optionsMenu(activity).findItem(R.id.menu_item_get_premium).isVisible());

        shadowOf(activity).clickMenuItem(R.id.menu_item_get_premium);
        assertTrue(StartTest.sdkLogged("showPaywall: Activity=FlashlightActivity, source=main_screen"));

        // Setting purchased on the object returned by H() is enough for the next menu build to
        // drop the entry.
        PremiumHelper.H().purchased = true;
        assertFalse(optionsMenu(activity).findItem(R.id.menu_item_get_premium).isVisible());
    }

    @Test
    public void moreAppsIsHiddenOnceAnotherListedAppIsInstalled() throws Exception {
        FlashlightActivity activity = StartTest.start();
        assertTrue(optionsMenu(activity).findItem(R.id.menu_item_more_apps).isVisible());

        PackageInfo compass = new PackageInfo();
        compass.packageName = "apps.r.compass";
        // Installing apps.r.compass, one of the listed apps, hides the entry in the next menu
        // build.
        shadowOf(activity.getPackageManager()).installPackage(compass);

        assertFalse(optionsMenu(activity).findItem(R.id.menu_item_more_apps).isVisible());
    }

    @Test
    public void backLeavesOnlyWhenTheSdkSaysSo() throws Exception {
        FlashlightActivity activity = StartTest.start();
        // Back is swallowed while backAllowed is false, and the activity leaves only after it
        // flips to true.
        PremiumHelper.H().backAllowed = false;
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.isFinishing());

        PremiumHelper.H().backAllowed = true;
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens the dialog through the menu and returns it only after asserting that it is showing, so
     * callers can go straight to its views.
     */
    private static Dialog openMoreApps(FlashlightActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_item_more_apps);
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void moreAppsShowsOneOrThreeAppsAndDownloadOpensTheCentreAppsStorePage() throws Exception {
        FlashlightActivity activity = StartTest.start();
        Dialog dialog = openMoreApps(activity);

        String details = ((TextView) dialog.findViewById(R.id.more_apps_details)).getText().toString();
        // The details text shows which layout was chosen. The three-app string means the side
        // slots are visible; anything else means they are INVISIBLE, which keeps their layout
        // space.
        boolean threeIcons = details.equals(activity.getString(R.string.more_apps_details));
        int sides = threeIcons ? View.VISIBLE : View.INVISIBLE;
        assertEquals(sides, ((View) dialog.findViewById(R.id.app_1).getParent()).getVisibility());
        assertEquals(sides, ((View) dialog.findViewById(R.id.app_3).getParent()).getVisibility());
        assertNotNull(((android.widget.ImageView) dialog.findViewById(R.id.app_2)).getDrawable());

        dialog.findViewById(R.id.download_button).performClick();
        Uri page = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("market", page.getScheme());
        // The market Uri carries the package in its id query parameter, and any apps.r. package is
        // accepted.
        assertTrue(page.getQueryParameter("id").startsWith("apps.r."));
        assertFalse(dialog.isShowing());

        Dialog again = openMoreApps(activity);
        again.findViewById(R.id.not_now_button).performClick();
        assertFalse(again.isShowing());
    }

    @Test
    public void storePageFallsBackToTheWebWhenNothingHandlesMarket() throws Exception {
        FlashlightActivity activity = StartTest.start();
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for intents
        // that no registered activity resolves. The market intent therefore fails, and only the
        // https filter added above can match.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        openMoreApps(activity).findViewById(R.id.download_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Uri page = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("https", page.getScheme());
        // The fallback opens the https page on play.google.com.
        assertEquals("play.google.com", page.getHost());
    }
}
