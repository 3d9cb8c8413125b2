/*
 * Main screen that turns the device torch on and off when the user taps FlashlightView. On API 23
 * and up it drives the torch through CameraManager, and a registered TorchCallback keeps torchOn
 * and the view's lit state in step with what the system reports. Below API 23 it checks the camera
 * permission, opens the legacy Camera and lights the flash through its preview parameters. The
 * turn_on_flash and turn_off_flash preferences are cached in fields, refreshed by
 * onSharedPreferenceChanged and used by onResume and onPause to switch the torch automatically.
 */
package apps.flashlight;

import android.Manifest;
import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.zipoapps.permissions.PermissionRequester;

import permission.PermissionUtils;
import torch.TorchCameraHelper;

/**
 * Class to handle the core logic of the app: controlling the torch and handling the UI.
 */
public class FlashlightActivity extends AppCompatActivity implements FlashlightView.TapListener, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Camera id looked up by TorchCameraHelper.findTorchCameraId on each turn-on; while it is
     * null, turnOffTorch does nothing.
     */
    private String torchCameraId;

    /**
     * Created only below API 23, where the legacy path needs a runtime camera permission request.
     */
    private PermissionRequester cameraPermission;
    private CameraManager cameraManager;
    private CameraManager.TorchCallback torchCallback;

    private Animator hideAnimator;
    private FlashlightView flashlightView;

    /**
     * Last known torch state; on API 23 and up the TorchCallback also overwrites it whenever the
     * system reports a change.
     */
    private boolean torchOn;

    /**
     * Cached values of the turn_on_flash and turn_off_flash preferences, both false by default.
     */
    private boolean turnOnFlash;
    private boolean turnOffFlash;

    /**
     * Legacy-API camera and its parameters, set only while the torch is lit through the pre-23
     * path and cleared by releaseCamera.
     */
    Camera camera;
    Camera.Parameters cameraParameters;

    /**
     * Resolves the theme's actionBarSize attribute to pixels; returns 0 when the theme does not
     * define it.
     */
    private int getActionBarHeight() {
        int result = 0;
        TypedValue tv = new TypedValue();

        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            result = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        return result;
    }

    private WindowInsets applyInsets(View v, WindowInsets insets) {
        // The top padding is the top system window inset minus the action bar height: for example,
        // a 72 px inset and a 56 px bar give 16 px. The side and bottom insets are used unchanged.
        v.setPadding(
                insets.getSystemWindowInsetLeft(),
                insets.getSystemWindowInsetTop() - getActionBarHeight(),
                insets.getSystemWindowInsetRight(),
                insets.getSystemWindowInsetBottom());

        return insets;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(FlashlightTheme.getThemeStyle(this));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashlight);

        TaskDescriptionHelper.applyTaskDescription(this);

        //Set up views
        ViewGroup container = findViewById(R.id.activity_flashlight);
        torchOn = false;
        flashlightView = findViewById(R.id.flashlightView);

        //Lay out the content behind the system bars
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Needed because the flags above let the content extend under the system bars; this
        // listener pads it back out from under them.
        container.setOnApplyWindowInsetsListener((v, insets) -> applyInsets(v, insets));

        //Set the CameraManager and register the TorchCallback and retrieve torch state
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            torchCallback = new CameraManager.TorchCallback() {
                @Override
                public void onTorchModeChanged(String cameraId, boolean enabled) {
                    super.onTorchModeChanged(cameraId, enabled);
                    // The state comes from the system's report, so the flag and the view also
                    // follow torch changes that were not started from this screen.
                    torchOn = enabled;
                    flashlightView.setOn(enabled);
                }

                @Override
                public void onTorchModeUnavailable(String cameraId) {
                    super.onTorchModeUnavailable(cameraId);
                }
            };

            cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
            // A null handler delivers callbacks on the calling thread's looper, here the main
            // thread; onDestroy unregisters the callback.
            cameraManager.registerTorchCallback(torchCallback, null);
        } else {
            cameraPermission = new PermissionRequester(this, Manifest.permission.CAMERA);
        }

        //Keep a reference to the default shared preferences instance.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        //Cache previously queried prefs data
        turnOnFlash = prefs.getBoolean("turn_on_flash", false);
        turnOffFlash = prefs.getBoolean("turn_off_flash", false);

        if (FlashlightTheme.isNotifyEnabled(this)) {
            // Starts NotificationService each time this screen is created while the notification
            // setting is on.
            NotificationService.startNotification(this);
        }

        // Registers this activity as a listener so the cached flash preferences above stay
        // current.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back leaves the screen only when PremiumSetup.isOfferShown returns true;
                // otherwise the callback stays enabled, the press is consumed and the screen stays
                // open.
                if (PremiumSetup.isOfferShown(FlashlightActivity.this)) {
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The premium item is hidden once PremiumSetup.isPremium is true, and the more-apps item
        // once MoreAppsDialog.isAnyOtherAppInstalled is true; onResume calls
        // invalidateOptionsMenu, so both are checked again.
        menu.findItem(R.id.menu_item_get_premium).setVisible(!PremiumSetup.isPremium());
        menu.findItem(R.id.menu_item_more_apps).setVisible(!MoreAppsDialog.isAnyOtherAppInstalled(this));
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing false turns the torch off without the rating prompt.
        turnOffTorch(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraManager.unregisterTorchCallback(torchCallback);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Intent i;
        // Only the settings and about items break out of the switch, and both share the ad call
        // and startActivity below. Every other case returns the superclass result, including the
        // premium item, which falls through to default after its paywall call.
        switch (item.getItemId()) {
            case R.id.menu_item_settings:
                i = new Intent(this, PreferencesActivity.class);
                break;
            case R.id.menu_item_about:
                i = new Intent(this, AboutActivity.class);
                break;
            case R.id.menu_item_more_apps:
                MoreAppsDialog.showMoreAppsDialog(this);
                return super.onOptionsItemSelected(item);
            case R.id.menu_item_get_premium:
                PremiumSetup.showPaywall(this, "main_screen");
            default:
                return super.onOptionsItemSelected(item);
        }

        PremiumSetup.showInterstitialAdOnNextActivity(this);
        startActivity(i);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The torch is switched off here, with a rating prompt, only when the turn_off_flash
        // setting is on; otherwise it stays lit after the screen is left.
        if (turnOffFlash && torchOn) {
            turnOffTorch(true);
            torchOn = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With turn_on_flash set, each return to the screen lights the torch if it is off.
        if (!torchOn && turnOnFlash) {
            turnOnTorch();
            torchOn = true;
        }

        invalidateOptionsMenu();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        //Update prefs cache with changed values
        if (key.equals("turn_on_flash")) {
            turnOnFlash = sharedPreferences.getBoolean("turn_on_flash", false);
        }
        if (key.equals("turn_off_flash")) {
            turnOffFlash = sharedPreferences.getBoolean("turn_off_flash", false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        flashlightView.setListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        flashlightView.clearListener();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }
    }

    private void releaseCamera() {
        //Release the camera if it has been acquired
        if (camera != null) {
            camera.release();
            camera = null;
        }

        cameraParameters = null;
    }

    private void showCameraError() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.error_message_failed_to_open_camera));
        alert.setTitle(getString(R.string.error));
        alert.setPositiveButton(getString(android.R.string.ok), (dialog, which) -> onCameraErrorOk(dialog, which));
        // Neither error dialog can be dismissed by back or by tapping outside it; its OK button
        // dismisses it and finishes the activity.
        alert.setCancelable(false);
        alert.create().show();
    }

    private void showNoFlashError() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.error_message_no_flash));
        alert.setTitle(getString(R.string.error));
        alert.setPositiveButton(getString(android.R.string.ok), (dialog, which) -> onNoFlashOk(dialog, which));
        alert.setCancelable(false);
        alert.create().show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void turnOffTorch(boolean askForRating) {
        // Without a camera id from an earlier turnOnTorch there is nothing to switch off.
        if (torchCameraId == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                cameraManager.setTorchMode(torchCameraId, false);
            } catch (CameraAccessException e) {
                // The camera was disconnected or taken by another app, which ends the torch.
            }
        } else { //Turn off flash using the legacy API
            flashlightView.setOn(false);
            // On the legacy path, flash mode off is pushed to the camera and the preview stopped
            // before releaseCamera drops the Camera.
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParameters);
            camera.stopPreview();

            //Release the camera
            releaseCamera();

        }

        //Ask the user for a rating at this moment.
        if (askForRating) {
            // Only turn-offs from a tap or from onPause pass true and reach this rating request.
            PremiumSetup.showHappyMomentRate(this, 300);
        }
    }

    private void turnOnTorch() {
        // The id is looked up again on every turn-on; on API 23 and up a null result means no
        // usable flash, and the error dialog is shown.
        torchCameraId = TorchCameraHelper.findTorchCameraId(this);

        //Use the Camera2 API if available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (torchCameraId == null) {
                showNoFlashError();
                return;
            }

            try {
                cameraManager.setTorchMode(torchCameraId, true);
            } catch (CameraAccessException e) {
                // A camera access failure shows the error dialog, whose OK button closes the
                // activity.
                showCameraError();
            }
        } else {
            if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
                turnOnLegacyTorch();
            } else {
                // turnOnLegacyTorch is passed to TorchCameraHelper.requestCameraPermission as the
                // callback to run after the permission request.
                TorchCameraHelper.requestCameraPermission(this, cameraPermission, this::turnOnLegacyTorch);
            }
        }
    }

    private void turnOnLegacyTorch() {
        // Checks for a flash unit before opening any camera; without one, the no-flash dialog is
        // shown and nothing is opened.
        if (!getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            showNoFlashError();
            return;
        }

        releaseCamera();

        //Use legacy Camera API to turn on the torch.
        flashlightView.setOn(true);
        // Camera.open opens the first back-facing camera; the flash lights once torch mode is set
        // in the parameters and the preview is started.
        camera = Camera.open();
        cameraParameters = camera.getParameters();
        cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(cameraParameters);
        camera.startPreview();
    }

    // Callbacks
    private void onCameraErrorOk(DialogInterface dialog, int id) {
        dialog.dismiss();
        finish();
    }

    private void onNoFlashOk(DialogInterface dialog, int id) {
        dialog.dismiss();
        finish();
    }

    @Override
    public void onToggle() {
        // torchOn is flipped right after the call, before any TorchCallback report arrives; only
        // the turn-off branch asks for a rating.
        if (torchOn) {
            turnOffTorch(true);
            torchOn = false;
        } else {
            turnOnTorch();
            torchOn = true;
        }
    }
}
