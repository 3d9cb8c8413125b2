/*
 * Shows a dialog that promotes the company's other apps from a fixed list, and reports whether any
 * app on that list other than this one is installed. showMoreAppsDialog copies the list and flips
 * a coin. It then shows either one highlighted app or a row of three, fills the inflated layout,
 * starts its animations and wires the two buttons. Download opens the store entry for the first
 * shown app, trying the store app's URI scheme first and then the web page. Both buttons close the
 * dialog.
 */
package apps.flashlight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

@SuppressLint("ObsoleteSdkInt")
final class MoreAppsDialog {

    /**
     * Shared static list that the code never changes. showMoreAppsDialog works on a copy before
     * removing or shuffling. The three-icon mode needs at least three entries here.
     */
    private static final ArrayList<AppInfo> moreApps = new ArrayList<>(Arrays.asList(
            new AppInfo("apps.r.calculator", R.drawable.calculator_web, R.string.app_calculator),
            new AppInfo("apps.r.compass", R.drawable.compass_web, R.string.app_compass),
            new AppInfo("apps.r.speedometer", R.drawable.speedometer_web, R.string.app_speedometer),
            new AppInfo("apps.r.barometer", R.drawable.barometer_web, R.string.app_barometer)));

    /**
     * Builds baseUrl?id=packageName; for example, "apps.r.compass" becomes
     * "...details?id=apps.r.compass". The flags open the store in a new, separate task, and
     * NO_HISTORY keeps it off the back stack once the user leaves it.
     */
    private static Intent buildMarketIntent(String baseUrl, String packageName) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(
                String.format("%s?id=%s", baseUrl, packageName)));
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }

    private static AppInfo pickRandomApp(List<AppInfo> source) {
        // Picks uniformly over the whole list. An empty list throws, because nextInt rejects a
        // zero bound.
        return source.get(new Random().nextInt(source.size()));
    }

    static boolean isAnyOtherAppInstalled(Context context) {
        // Skips the entry that matches this app's own package, so the app never counts itself.
        // Returns at the first other installed package it finds.
        for (AppInfo app : moreApps) {
            if (!app.getPackageName().equals(context.getPackageName())
                    && isPackageInstalled(context, app.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        // getApplicationInfo throws NameNotFoundException when the package isn't visible to this
        // app, and that case maps to false.
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Always opens shown.get(0). That is the randomly picked app shown in the center icon, in both
     * layout modes.
     */
    private static void onDownloadClicked(Activity activity, List<AppInfo> shown, Dialog dialog, View view) {
        openStore(activity, shown.get(0).getPackageName());
        dialog.dismiss();
    }

    /**
     * Cancel path: only closes the dialog, with no store visit.
     */
    private static void onNotNowClicked(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void openStore(Context context, String packageName) {
        // refreshAds is called before leaving for the store. If no activity handles the market
        // URI, the web URL is tried next, and any failure there is ignored, so a tap may end with
        // nothing opening.
        PremiumSetup.refreshAds();
        try {
            context.startActivity(buildMarketIntent("market://details", packageName));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(buildMarketIntent("https://play.google.com/store/apps/details", packageName));
            } catch (Throwable ignored) {

            }
        }
    }

    /**
     * Two modes chosen at random. Highlight shows only the center app, with side icons hidden and
     * a text naming it. Otherwise the center app is joined by two others; for example, picking
     * compass leaves calculator, speedometer and barometer, which are shuffled, and the first two
     * fill the sides.
     */
    static void showMoreAppsDialog(Activity activity) {

        ArrayList<AppInfo> apps = new ArrayList<>(moreApps);
        boolean highlight = ThreadLocalRandom.current().nextBoolean();

        List<AppInfo> shown = new ArrayList<>();
        AppInfo firstApp = pickRandomApp(apps);
        shown.add(firstApp);
        if (!highlight) {
            // Removing the picked app first keeps the three icons distinct. subList(0, 2) then
            // needs at least two apps left.
            apps.remove(firstApp);
            Collections.shuffle(apps);
            shown.addAll(apps.subList(0, 2));
        }

        // The root is inflated with no parent because the AlertDialog supplies the container. Any
        // layout params on the root are therefore not applied.
        View content = activity.getLayoutInflater().inflate(R.layout.more_apps, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setView(content);
        final Dialog dialog = builder.create();

        //noinspection ConstantConditions
        dialog.getWindow().setGravity(Gravity.CENTER);

        // Highlight mode puts the chosen app's name into a format string; the row mode uses a
        // fixed text.
        String details = highlight ?
                String.format(activity.getString(R.string.more_apps_highlight_details),
                        activity.getString(shown.get(0).getNameRes()))
                :
                activity.getString(R.string.more_apps_details);
        ((TextView)content.findViewById(R.id.more_apps_details)).setText(details);

        // In highlight mode the side icons' parents become INVISIBLE rather than GONE, so they
        // still hold their space and the center icon stays centered.
        final ImageView app1Icon = content.findViewById(R.id.app_1);
        final ImageView app2Icon = content.findViewById(R.id.app_2);
        final ImageView app3Icon = content.findViewById(R.id.app_3);

        ((ViewGroup)app1Icon.getParent()).setVisibility(highlight ? View.INVISIBLE : View.VISIBLE);
        ((ViewGroup)app3Icon.getParent()).setVisibility(highlight ? View.INVISIBLE : View.VISIBLE);

        // The center icon always shows the first shown app, and its parent scales to 1.2 over one
        // second.
        app2Icon.setImageDrawable(ContextCompat.getDrawable(activity, shown.get(0).getIconRes()));
        ((ViewGroup)app2Icon.getParent()).animate().scaleX(1.2f).scaleY(1.2f).setDuration(1000).start();

        if (!highlight) {
            app1Icon.setImageDrawable(ContextCompat.getDrawable(activity,shown.get(1).getIconRes()));
            app3Icon.setImageDrawable(ContextCompat.getDrawable(activity, shown.get(2).getIconRes()));

            // The side offsets depend on measured widths, so they are computed in a one-shot
            // pre-draw listener that removes itself before doing the work.
            final View moreAppsView = content.findViewById(R.id.more_apps);
            moreAppsView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (moreAppsView.getViewTreeObserver().isAlive()) {
                        moreAppsView.getViewTreeObserver().removeOnPreDrawListener(this);
                    }

                    // The offset is the smaller of half the center icon's width and a tenth of the
                    // container's width. For example, a 120px icon in a 1000px container gives
                    // min(60, 100) = 60, and the sides slide 60px outward.
                    float translationX = Math.min(app2Icon.getWidth() / 2f, moreAppsView.getWidth() / 10f);
                    ((ViewGroup)app1Icon.getParent()).animate().translationX(-translationX).setDuration(1000).start();
                    ((ViewGroup)app3Icon.getParent()).animate().translationX(translationX).setDuration(1000).start();
                    // Returning true lets the current frame draw.
                    return true;
                }
            });
        }

        // Fades the icon row to full opacity over 500 ms.
        content.findViewById(R.id.more_apps_icons).animate().alpha(1.f).setDuration(500).start();

        content.findViewById(R.id.download_button)
                .setOnClickListener((view) -> onDownloadClicked(activity, shown, dialog, view));
        content.findViewById(R.id.not_now_button)
                .setOnClickListener((view) -> onNotNowClicked(dialog, view));

        dialog.show();
    }

    /**
     * Immutable holder for a package name, an icon drawable id and a name string id.
     */
    static class AppInfo {

        private final String packageName;
        private final int iconRes;
        private final int nameRes;

        @SuppressWarnings("SameParameterValue")
        public AppInfo(String packageName, int iconRes, int nameRes) {
            this.packageName = packageName;
            this.iconRes = iconRes;
            this.nameRes = nameRes;
        }

        public int getNameRes() {
            return nameRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
