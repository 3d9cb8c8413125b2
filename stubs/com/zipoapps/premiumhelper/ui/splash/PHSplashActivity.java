/*
 * Stand-in for the ad, billing and rating SDK's splash screen: not the SDK. It opens the main
 * activity that the app configured and finishes.
 */
package com.zipoapps.premiumhelper.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zipoapps.premiumhelper.PremiumHelper;

public class PHSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, PremiumHelper.H().getConfiguration().getMainActivityClass()));
        finish();
    }
}
