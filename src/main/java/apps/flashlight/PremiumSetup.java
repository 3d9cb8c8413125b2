/*
 * Configures a premium and ads helper library when the app starts, and exposes static wrappers
 * that forward to it. initPremiumHelper builds the ad-unit configuration and the rate-us
 * configuration from resources, adds the main SKU, layouts and FlashlightActivity, and initializes
 * the library with the Application. The interstitial wrappers skip the library call when isPremium
 * returns true.
 */
package apps.flashlight;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.zipoapps.ads.config.AdManagerConfiguration;
import com.zipoapps.premiumhelper.PremiumHelper;
import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;

import ja.d_2;

import la.b_2;

import va.i_2;

import zc.a_2;

public class PremiumSetup {

    /**
     * Reads six ad unit ids from string resources, one for each slot, including the exit banner
     * and exit native slots.
     */
    private static AdManagerConfiguration buildAdConfig(Context context) {
        return new AdManagerConfiguration.Builder()
                .bannerAd(context.getString(R.string.ph_banner_ad_id))
                .interstitialAd(context.getString(R.string.ph_interstitial_ad_id))
                .rewardedAd(context.getString(R.string.ph_rewarded_ad_id))
                .nativeAd(context.getString(R.string.ph_native_ad_id))
                .exitBannerAd(context.getString(R.string.ph_exit_banner_ad_id))
                .exitNativeAd(context.getString(R.string.ph_exit_native_ad_id))
                .build();
    }

    /**
     * Combines fixed enum choices, two color resource ids and the regular and VIP support email
     * strings from resources into one builder result.
     */
    private static i_2 buildRateUsConfig(Context context) {
        return new i_2.a_2()
                .d(b_2.f_2.STARS)
                .b(va.l_2.b_2.VALIDATE_INTENT)
                .c(new i_2.b_2.a_2()
                        .d(R.color.cta_btn_rate_us_disabled)
                        .b(R.color.cta_btn_rate_us_enabled)
                        .a()
                )
                .e(3)
                .f(context.getString(R.string.ph_support_email))
                .g(context.getString(R.string.ph_support_email_vip))
                .a();
    }

    public static boolean isPremium() {
        return d_2.d();
    }

    public static void refreshAds() {
        d_2.e();
    }

    /**
     * Takes the Application instead of an Activity because initialization is app-wide; the terms
     * and privacy strings also come from resources here.
     */
    public static void initPremiumHelper(Application app) {
        PremiumHelperConfiguration helperConfiguration = new PremiumHelperConfiguration.a_2(false)
                .g(FlashlightActivity.class)
                .f(app.getString(R.string.ph_main_sku))
                .u(R.layout.activity_start_like_pro_x_to_close)
                .l(R.layout.activity_relaunch_premium)
                .k(R.layout.activity_relaunch_premium_one_time)
                .j(buildRateUsConfig(app))
                .a(buildAdConfig(app))
                .t(false)
                .h(true)
                .q(20L)
                .w(false)
                .n(120L)
                .v(app.getString(R.string.ph_terms_link))
                .i(app.getString(R.string.ph_privacy_policy_link))
                .e();

        // Initialization comes first; the next line registers "0.99$" against the same main SKU
        // string resource.
        PremiumHelper.b0(app, helperConfiguration);

        PremiumHelper.H().v(app.getString(R.string.ph_main_sku), "0.99$");
    }

    public static boolean hasPurchased() {
        return PremiumHelper.H().c0();
    }

    /**
     * Logs the activity's simple class name, then forwards with -1 and the caller's requestCode.
     */
    public static void showHappyMomentRate(AppCompatActivity activity, int requestCode) {
        a_2.a("onHappyMoment: Activity=%s", activity.getClass().getSimpleName());
        d_2.f(activity, -1, requestCode);
    }

    public static boolean isOfferShown(Activity activity) {
        return d_2.i(activity);
    }

    public static void showInterstitialAd(Activity activity) {
        // The log line is written before the premium check, so it appears even when no ad call
        // follows.
        a_2.a("InterstitialAd: showInterstitialAd(): Activity=%s", activity.getClass().getSimpleName());
        if (!isPremium()) {
            d_2.a_2.a(activity, null);
        }
    }

    public static void showInterstitialAdOnNextActivity(Activity activity) {
        a_2.a("InterstitialAd: showInterstitialAdOnNextActivity(): Activity=%s", activity.getClass().getSimpleName());
        // Same guard as showInterstitialAd, but it hands the activity to the next-activity
        // variant.
        if (!isPremium()) {
            d_2.a_2.b(activity);
        }
    }

    public static void showPaywall(Activity activity, String source) {
        // Forwards the source label unchanged, with no premium check.
        d_2.j(activity, source);
    }
}
