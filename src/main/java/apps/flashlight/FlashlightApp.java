/*
 * Application subclass whose onCreate runs the framework's own setup first and then passes itself
 * to PremiumSetup.initPremiumHelper.
 */
package apps.flashlight;

import android.app.Application;

/**
 * Sets up the ad, billing and rating SDK before any screen opens.
 */
public class FlashlightApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PremiumSetup.initPremiumHelper(this);
    }
}
