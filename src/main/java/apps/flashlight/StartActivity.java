/*
 * Entry activity opened by the notification; it adds nothing to PHSplashActivity.
 */
package apps.flashlight;

import com.zipoapps.premiumhelper.ui.splash.PHSplashActivity;

public class StartActivity extends PHSplashActivity {
}
