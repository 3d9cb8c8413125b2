/*
 * Stand-in for the ad, billing and rating SDK's configuration: not the SDK, only the builder calls
 * this app makes. It keeps the main activity, which the splash stand-in opens.
 */
package com.zipoapps.premiumhelper.configuration.appconfig;

import android.app.Activity;

import com.zipoapps.ads.config.AdManagerConfiguration;

import va.i_2;

/**
 * Every builder setter except g() discards its argument, and so does the debug flag, unlike the
 * SDK's builder, whose settings shape its ads, paywall and rating prompt. So e() gives a
 * configuration holding only the main activity class, which is null if g() was never called.
 */
public class PremiumHelperConfiguration {
    private final Class<? extends Activity> mainActivityClass;

    private PremiumHelperConfiguration(Class<? extends Activity> mainActivityClass) {
        this.mainActivityClass = mainActivityClass;
    }

    public Class<? extends Activity> getMainActivityClass() {
        return mainActivityClass;
    }

    public static class a_2 {
        private Class<? extends Activity> mainActivityClass;

        public a_2(boolean debug) {
        }

        public a_2 g(Class<? extends Activity> mainActivityClass) {
            this.mainActivityClass = mainActivityClass;
            return this;
        }

        public a_2 f(String mainSku) {
            return this;
        }

        public a_2 u(int layout) {
            return this;
        }

        public a_2 l(int layout) {
            return this;
        }

        public a_2 k(int layout) {
            return this;
        }

        public a_2 j(i_2 rateUsConfiguration) {
            return this;
        }

        public a_2 a(AdManagerConfiguration adConfiguration) {
            return this;
        }

        public a_2 t(boolean flag) {
            return this;
        }

        public a_2 h(boolean flag) {
            return this;
        }

        public a_2 q(long value) {
            return this;
        }

        public a_2 w(boolean flag) {
            return this;
        }

        public a_2 n(long value) {
            return this;
        }

        public a_2 v(String termsLink) {
            return this;
        }

        public a_2 i(String privacyPolicyLink) {
            return this;
        }

        public PremiumHelperConfiguration e() {
            return new PremiumHelperConfiguration(mainActivityClass);
        }
    }
}
