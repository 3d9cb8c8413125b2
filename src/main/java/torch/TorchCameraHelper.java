/*
 * Static camera helpers. One scans the CameraManager's camera list for a camera with a flash unit.
 * The other hands a PermissionRequester a callback that runs the caller's Runnable on the
 * activity's UI thread.
 */
package torch;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.zipoapps.permissions.PermissionRequester;

import kotlin.Unit;

public final class TorchCameraHelper {

    private TorchCameraHelper() {
    }

    /**
     * The first camera whose characteristics report a flash, or null when there is none or the
     * cameras cannot be read.
     */
    public static String findTorchCameraId(Context context) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                Boolean flash = manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // Boolean.TRUE.equals treats a missing FLASH_INFO_AVAILABLE value (null) as no
                // flash instead of throwing on unboxing; the first match in list order wins.
                if (Boolean.TRUE.equals(flash)) {
                    return id;
                }
            }
        } catch (CameraAccessException e) {
            return null;
        }
        return null;
    }

    /**
     * Asks for the camera permission and runs onGranted on the activity's thread once it is held.
     */
    public static void requestCameraPermission(Activity activity, PermissionRequester requester, Runnable onGranted) {
        requester.o(r -> {
            activity.runOnUiThread(onGranted);
            // The lambda is a Kotlin function type, so it has to return Unit.INSTANCE; k is then
            // called on whatever o returns.
            return Unit.INSTANCE;
        }).k();
    }
}
