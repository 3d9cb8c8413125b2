/*
 * Robolectric tests that drive FlashlightActivity's torch button with synthetic touches and check
 * three things: the torch mode the shadow camera service holds for camera "0", the view's private
 * lit field, and the dialogs or SDK log lines that follow. The helpers at the top register a
 * camera with a flash, send one touch and drain the main looper, and read lit by reflection. The
 * two nested shadows swap in a setTorchMode that throws. Each is selected for a single test
 * through @Config to reach the error and crash paths.
 */
package apps.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TorchTest {

    /**
     * Registers camera "0" with FLASH_INFO_AVAILABLE set to true on the application's camera
     * service. Tests call it before starting the activity and keep the returned manager to read
     * the torch mode through its shadow.
     */
    private static CameraManager addCameraWithFlash() {
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(manager).addCamera("0", characteristics);
        return manager;
    }

    private static void tap(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0, so only the action and the coordinates
        // vary between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        // Draining the main looper runs whatever the touch posted, so the asserts that follow see
        // its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean lit(FlashlightActivity activity) {
        // The field is private to the view, so it is read by reflection; renaming it breaks every
        // test that checks it at run time rather than at compile time.
        return ReflectionHelpers.getField(activity.findViewById(R.id.flashlightView), "lit");
    }

    @Test
    public void tapInsideTheButtonTurnsTheTorchOnThenOffAndAsksForARating() throws Exception {
        CameraManager manager = addCameraWithFlash();
        FlashlightActivity activity = StartTest.start();
        View button = activity.findViewById(R.id.flashlightView);
        // The centre of the laid-out view: for example, a 200-pixel-wide button gives x = 100.0.
        float x = button.getWidth() / 2f;
        float y = button.getHeight() / 2f;

        // A lift alone, with no down before it, is enough to toggle the torch.
        tap(button, MotionEvent.ACTION_UP, x, y);
        assertTrue(shadowOf(manager).getTorchMode("0"));
        assertTrue(lit(activity));

        tap(button, MotionEvent.ACTION_UP, x, y);
        assertFalse(shadowOf(manager).getTorchMode("0"));
        assertFalse(lit(activity));
        // ja.d_2.f logs this text followed by the theme and the request code, so the text named
        // here is only the start of that log line.
        assertTrue(StartTest.sdkLogged("showRateDialog: Activity=FlashlightActivity"));
    }

    @Test
    public void onlyTheLiftOfAFingerInsideTheButtonCounts() throws Exception {
        addCameraWithFlash();
        FlashlightActivity activity = StartTest.start();
        View button = activity.findViewById(R.id.flashlightView);
        float x = button.getWidth() / 2f;
        float y = button.getHeight() / 2f;

        // The press at the centre and the two lifts two pixels from the top edge and from the left
        // edge all lie within the view's rectangle, yet none of them may light the torch.
        tap(button, MotionEvent.ACTION_DOWN, x, y);
        tap(button, MotionEvent.ACTION_UP, x, 2);
        tap(button, MotionEvent.ACTION_UP, 2, y);

        assertFalse(lit(activity));
    }

    /** Taps the middle of the button, then checks the error dialog and that its OK closes the screen. */
    private static void assertTapShowsErrorThatClosesTheScreen(int message) throws Exception {
        FlashlightActivity activity = StartTest.start();
        View button = activity.findViewById(R.id.flashlightView);
        tap(button, MotionEvent.ACTION_UP, button.getWidth() / 2f, button.getHeight() / 2f);

        // The newest dialog Robolectric has recorded is taken to be the error dialog that the tap
        // opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
        // Clicking OK and then draining the looper lets the dialog's click handler run before
        // isFinishing is checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noFlashShowsTheErrorWhoseOkClosesTheScreen() throws Exception {
        // Unlike the other tests, this one registers no camera, so the camera service reports
        // none.
        assertTapShowsErrorThatClosesTheScreen(R.string.error_message_no_flash);
    }

    /** A camera service whose torch cannot be reached. */
    @Implements(CameraManager.class)
    public static class FailingCameraManager extends ShadowCameraManager {
        @Implementation
        @Override
        protected void setTorchMode(String cameraId, boolean enabled) {
            // CameraAccessException is checked and this override declares no throws clause. It
            // therefore goes through fail with E inferred as RuntimeException, which lets it reach
            // the caller unchanged.
            FailingCameraManager.<RuntimeException>fail(new CameraAccessException(CameraAccessException.CAMERA_ERROR));
        }

        @SuppressWarnings("unchecked")
        private static <E extends Throwable> void fail(Throwable e) throws E {
            throw (E) e;
        }
    }

    @Test
    @Config(shadows = FailingCameraManager.class)
    public void cameraFailureShowsTheCameraErrorWhoseOkClosesTheScreen() throws Exception {
        // The camera and its flash are still registered, because the shadow inherits addCamera, so
        // the error must come from setTorchMode and not from a missing flash.
        addCameraWithFlash();
        assertTapShowsErrorThatClosesTheScreen(R.string.error_message_failed_to_open_camera);
    }

    @Test
    public void autoTorchTurnsOnAtResumeAndOffOnPause() throws Exception {
        CameraManager manager = addCameraWithFlash();
        // commit writes synchronously, so both settings are in place before the activity starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("turn_on_flash", true).putBoolean("turn_off_flash", true).commit();
        FlashlightActivity activity = StartTest.start();
        assertTrue(shadowOf(manager).getTorchMode("0"));

        // onPause is called directly on the activity, without the controller moving it through its
        // lifecycle.
        activity.onPause();
        assertFalse(shadowOf(manager).getTorchMode("0"));
    }

    @Test
    public void aClosedScreenNoLongerFollowsTheTorch() throws Exception {
        CameraManager manager = addCameraWithFlash();
        // setup runs the activity up to resumed; pausing, stopping and destroying it afterwards
        // must leave its view no longer tied to the torch.
        ActivityController<FlashlightActivity> closed = Robolectric.buildActivity(FlashlightActivity.class).setup();
        closed.pause().stop().destroy();

        // The torch is switched through the manager rather than the button, so lit could change
        // only if the destroyed activity still followed the camera service.
        manager.setTorchMode("0", true);
        assertFalse(lit(closed.get()));
    }

    /** A camera taken by another app while the torch is on: turning it off fails. */
    @Implements(CameraManager.class)
    public static class TakenCameraManager extends ShadowCameraManager {
        @Implementation
        @Override
        protected void setTorchMode(String cameraId, boolean enabled) {
            if (enabled) {
                // Turning on keeps the inherited behaviour, so the auto torch lights at start;
                // only turning off throws, with CAMERA_DISCONNECTED.
                super.setTorchMode(cameraId, true);
            } else {
                FailingCameraManager.<RuntimeException>fail(new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED));
            }
        }
    }

    @Test
    @Config(shadows = TakenCameraManager.class)
    public void leavingAfterTheCameraWasTakenDoesNotCrash() throws Exception {
        addCameraWithFlash();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("turn_on_flash", true).putBoolean("turn_off_flash", true).commit();
        ActivityController<FlashlightActivity> controller = Robolectric.buildActivity(FlashlightActivity.class).setup();
        assertTrue(lit(controller.get()));

        // With turn_off_flash set, leaving switches the torch off and meets the thrown exception.
        // The test passes as long as no exception escapes these lifecycle calls.
        controller.pause().stop().destroy();
    }
}
