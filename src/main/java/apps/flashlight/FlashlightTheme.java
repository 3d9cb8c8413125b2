/*
 * Maps the stored "flashlight_color" preference ("1", "2" or "3") to a launcher icon, colors,
 * theme styles and a start component, and keeps that choice and a "notify" flag in the default
 * shared preferences. Each lookup reads the value through getFlashlightColor and switches on it.
 * The default label is stacked with case "1", so any other value falls back to the charcoal
 * resources. setFlashlightColor only stores the choice, and applyStartTheme only changes component
 * state, so the two are separate calls.
 */
package apps.flashlight;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

public class FlashlightTheme {

    /**
     * ContextCompat.getDrawable can return null, which is why TaskDescriptionHelper wraps the
     * result in requireNonNull on older API levels.
     */
    static Drawable getIconDrawable(Context context) {

        String color = getFlashlightColor(context);

        switch (color) {
            // Sharing this label with "1" means an unknown value such as "4" gets the charcoal
            // icon, not an exception.
            default:
            case "1":
                return ContextCompat.getDrawable(context, R.mipmap.ic_launcher_flashlight_charcoal);
            case "2":
                return ContextCompat.getDrawable(context, R.mipmap.ic_launcher_flashlight_grey);
            case "3":
                return ContextCompat.getDrawable(context, R.mipmap.ic_launcher_flashlight_black);

        }
    }

    /**
     * Returns a resolved ARGB color int, not a resource id, so callers can paint with it directly.
     */
    static int getPrimaryColor(Context context) {

        String color = getFlashlightColor(context);

        switch (color) {
            default:
            case "1":
                return ContextCompat.getColor(context, R.color.colorPrimary_charcoal);
            case "2":
                return ContextCompat.getColor(context, R.color.colorPrimary_grey);
            case "3":
                return ContextCompat.getColor(context, R.color.colorPrimary_black);

        }
    }

    /**
     * Same palette lookup as getPrimaryColor, but it reads the bright variant of each color.
     */
    static int getPrimaryBrightColor(Context context) {

        String color = getFlashlightColor(context);

        switch (color) {
            default:
            case "1":
                return ContextCompat.getColor(context, R.color.colorPrimaryBright_charcoal);
            case "2":
                return ContextCompat.getColor(context, R.color.colorPrimaryBright_grey);
            case "3":
                return ContextCompat.getColor(context, R.color.colorPrimaryBright_black);

        }
    }

    /**
     * Uses the DayNight color resources, resolved through the context passed in.
     */
    static int getPrimaryDayNightColor(Context context) {

        String color = getFlashlightColor(context);

        switch (color) {
            default:
            case "1":
                return ContextCompat.getColor(context, R.color.colorPrimary_DayNight_charcoal);
            case "2":
                return ContextCompat.getColor(context, R.color.colorPrimary_DayNight_grey);
            case "3":
                return ContextCompat.getColor(context, R.color.colorPrimary_DayNight_black);

        }
    }

    /**
     * Ring color for the current palette; unknown values again fall back to charcoal.
     */
    static int getRingColor(Context context) {

        String color = getFlashlightColor(context);

        switch (color) {
            default:
            case "1":
                return ContextCompat.getColor(context, R.color.colorRing_charcoal);
            case "2":
                return ContextCompat.getColor(context, R.color.colorRing_grey);
            case "3":
                return ContextCompat.getColor(context, R.color.colorRing_black);

        }
    }

    /**
     * Returns a style resource id, not a resolved value, so it must be applied as a theme to take
     * effect.
     */
    @StyleRes
    public static int getThemeStyle(Context context) {

        String color = getFlashlightColor(context);

        switch (color) {
            default:
            case "1":
                return R.style.Theme_Charcoal;
            case "2":
                return R.style.Theme_Grey;
            case "3":
                return R.style.Theme_Black;

        }

    }

    static boolean isNotifyEnabled(Context context) {
        // A missing key reads as false, so notifications are off until setNotifyEnabled(true) is
        // written.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notify", false);
    }

    /**
     * Settings screens get their own style family, chosen by the same "1"/"2"/"3" keys as the main
     * theme.
     */
    @StyleRes
    static int getSettingsThemeStyle(Context context) {

        String color = getFlashlightColor(context);

        switch (color) {
            default:
            case "1":
                return R.style.SettingsTheme_Charcoal;
            case "2":
                return R.style.SettingsTheme_Grey;
            case "3":
                return R.style.SettingsTheme_Black;

        }
    }

    @NonNull
    public static String getFlashlightColor(Context context) {
        // The default "1" means a fresh install, with nothing stored yet, reads as charcoal.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("flashlight_color", "1");
    }

    static void setNotifyEnabled(Context context, boolean notify) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so isNotifyEnabled sees the new value immediately.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("notify", notify).apply();
    }

    /**
     * Enables the component named for the color with DONT_KILL_APP, so the running process keeps
     * going. It leaves the other two components in whatever state they already have.
     */
    public static void applyStartTheme(Context context, @NonNull String color) {
        String activityName;

        switch (color) {
            default:
            case "1":
                activityName = "apps.r.flashlight.StartTheme.Charcoal";
                break;
            case "2":
                activityName = "apps.r.flashlight.StartTheme.Grey";
                break;
            case "3":
                activityName = "apps.r.flashlight.StartTheme.Black";
                break;
        }

        PackageManager packageManager = context.getPackageManager();
        // The class name is resolved inside this app's own package, so it must name a component
        // that this package declares.
        ComponentName componentName = new ComponentName(context.getPackageName(), activityName);
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static void setFlashlightColor(Context context, @NonNull String color) {
        // Stores the string as given. Any value other than "2" or "3" later reads back as charcoal
        // through the switches above.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("flashlight_color", color).apply();
    }
}
