/*
 * Stand-in for the ad, billing and rating SDK's facade: not the SDK. It shows no ad, prompt or
 * paywall; it logs each request with its arguments so a run shows that it was reached.
 */
package ja;

import android.app.Activity;

import com.zipoapps.premiumhelper.PremiumHelper;

public class d_2 {
    /** Premium: the same unpaid answer as PremiumHelper.c0(). */
    public static boolean d() {
        return PremiumHelper.H().c0();
    }

    public static void e() {
        zc.a_2.a("refreshAds()");
    }

    public static void f(Activity activity, int theme, int requestCode) {
        zc.a_2.a("showRateDialog: Activity=%s, theme=%d, requestCode=%d", activity.getClass().getSimpleName(), theme, requestCode);
    }

    /** No offer is shown, so the back press goes through unless a test said otherwise. */
    public static boolean i(Activity activity) {
        zc.a_2.a("onMainActivityBackPressed: Activity=%s", activity.getClass().getSimpleName());
        return PremiumHelper.H().backAllowed;
    }

    public static void j(Activity activity, String source) {
        zc.a_2.a("showPaywall: Activity=%s, source=%s", activity.getClass().getSimpleName(), source);
    }

    public static class a_2 {
        public static void a(Activity activity, Runnable callback) {
            zc.a_2.a("showInterstitialAd: Activity=%s", activity.getClass().getSimpleName());
        }

        public static void b(Activity activity) {
            zc.a_2.a("showInterstitialAdOnNextActivity: Activity=%s", activity.getClass().getSimpleName());
        }
    }
}
