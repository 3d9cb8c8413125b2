/*
 * Stand-in for the ad, billing and rating SDK's PremiumHelper, which no registry serves: not the
 * SDK, only the members this app calls. It answers unpaid.
 */
package com.zipoapps.premiumhelper;

import android.app.Application;

import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;

public class PremiumHelper {
    private static PremiumHelper instance;

    private final PremiumHelperConfiguration configuration;

    /** Unpaid; only a test's own call sets it. */
    public boolean purchased = false;

    /** Whether a back press on the main screen goes through; only a test's own call clears it. */
    public boolean backAllowed = true;

    private PremiumHelper(PremiumHelperConfiguration configuration) {
        this.configuration = configuration;
    }

    public static void b0(Application application, PremiumHelperConfiguration configuration) {
        instance = new PremiumHelper(configuration);
    }

    public static PremiumHelper H() {
        return instance;
    }

    public PremiumHelperConfiguration getConfiguration() {
        return configuration;
    }

    /** Sets the price shown for a product; no paywall is shown, so it is not kept. */
    public void v(String sku, String price) {
    }

    public boolean c0() {
        return purchased;
    }
}
