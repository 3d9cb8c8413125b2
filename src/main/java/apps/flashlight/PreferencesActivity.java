/*
 * Settings screen that applies the settings theme and layout and shows the up arrow when an action
 * bar exists. On back it calls PremiumSetup.showInterstitialAdOnNextActivity, then lets the
 * default back handling run.
 */
package apps.flashlight;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Class to handle showing the settings/preferences for the app to the user.
 */
public class PreferencesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(FlashlightTheme.getSettingsThemeStyle(this));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference);

        TaskDescriptionHelper.applyTaskDescription(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                PremiumSetup.showInterstitialAdOnNextActivity(PreferencesActivity.this);
                // Disabling the callback first lets the re-dispatched press go past it instead of
                // calling it again.
                setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
    }

}
