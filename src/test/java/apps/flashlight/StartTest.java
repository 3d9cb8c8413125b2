/*
 * Besides its own two tests, the class supplies helpers that the other test classes use to reach
 * the main screen and to check SDK requests. start follows the real launcher path: the launch
 * intent's component, that entry's target activity, a splash that must finish, and the intent the
 * splash started. taskColor reads the recents entry the activity set, which carries the theme's
 * primary colour.
 */
package apps.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start, as a user starts it: the launcher entry opens StartActivity, which hands on to
 * the main screen. The first test saves a picture of that screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** Starts the app from its launcher entry and returns the screen that opens. */
    static FlashlightActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // targetActivity is read from the launcher component's ActivityInfo, so the launcher entry
        // has to be an activity alias; for a plain activity the field is null and Class.forName
        // fails.
        String target = app.getPackageManager().getActivityInfo(launch.getComponent(), 0).targetActivity;
        Activity splash = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), launch)
                .setup().get();
        // The splash has to finish itself, and its first started intent is used to build
        // FlashlightActivity.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(FlashlightActivity.class, next).setup().get();
    }

    /** Whether the SDK stand-in logged a request that contains this text. */
    static boolean sdkLogged(String text) {
        // Matches a substring of any message under the PremiumHelper tag, so a caller can pass
        // just the method-and-activity part of a request.
        return ShadowLog.getLogsForTag("PremiumHelper").stream().anyMatch(item -> item.msg.contains(text));
    }

    private static int taskColor(Activity activity) {
        // mTaskDescription is a private Activity field read by reflection; the label and icon are
        // asserted before the colour is returned.
        ActivityManager.TaskDescription task = ReflectionHelpers.getField(activity, "mTaskDescription");
        assertEquals(activity.getString(R.string.app_name), task.getLabel());
        assertNotNull(task.getIcon());
        return task.getPrimaryColor();
    }

    @Test
    public void launcherEntryOpensTheMainScreenInCharcoal() throws Exception {
        FlashlightActivity activity = start();

        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary_charcoal), taskColor(activity));

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory has to exist already, since FileOutputStream does not create parent
        // folders.
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen: " + png);
    }

    @Test
    public void storedColourPicksTheThemeAndAnUnknownOneFallsBackToCharcoal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // "3" selects black, and each call to start reads the stored value afresh.
        FlashlightTheme.setFlashlightColor(app, "3");
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimary_black), taskColor(start()));

        FlashlightTheme.setFlashlightColor(app, "9");
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimary_charcoal), taskColor(start()));
    }
}
