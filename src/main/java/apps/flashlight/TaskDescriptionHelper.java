/*
 * Sets an activity's recents-screen entry to the app name, the launcher icon for the current
 * color, and the theme's primary color. applyTaskDescription resolves colorPrimary from the
 * activity theme, gets the icon from FlashlightTheme, and turns it into a bitmap through the
 * singleton's toBitmap.
 */
package apps.flashlight;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import java.util.Objects;

public final class TaskDescriptionHelper {

    public static final TaskDescriptionHelper INSTANCE = new TaskDescriptionHelper();

    private TaskDescriptionHelper() {
    }

    /**
     * Draws the drawable at its intrinsic size into an ARGB_8888 bitmap, so a 192x192 icon gives a
     * 192x192 bitmap. A drawable with no intrinsic size reports -1, which makes createBitmap
     * throw.
     */
    private final Bitmap toBitmap(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }

    public static final void applyTaskDescription(Activity activity) {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, data holds the final color value. If the attribute is absent,
        // data keeps its initial 0.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        int color = typedValue.data;

        Drawable appIcon = FlashlightTheme.getIconDrawable(activity);
        ActivityManager.TaskDescription taskDescription;
        // Both branches build the same description. Only the pre-P branch wraps the icon in
        // requireNonNull, so a null drawable fails there with a NullPointerException before
        // toBitmap runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            taskDescription = new ActivityManager.TaskDescription(
                    activity.getString(R.string.app_name),
                    INSTANCE.toBitmap(appIcon),
                    color
            );
        } else {
            taskDescription = new ActivityManager.TaskDescription(
                    activity.getString(R.string.app_name),
                    INSTANCE.toBitmap(Objects.requireNonNull(appIcon)),
                    color
            );
        }
        activity.setTaskDescription(taskDescription);
    }
}
