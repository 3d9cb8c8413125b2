/*
 * Shows the about screen: it applies the settings theme, hosts AboutSettingsFragment, which
 * inflates the preferences in R.xml.about, and tints the status bar on some devices. A back press
 * first calls PremiumSetup.showInterstitialAdOnNextActivity and then passes the press on to the
 * default back handling.
 */
package apps.flashlight;

import android.os.Build;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Class to handle showing basic app information/credits to the user.
 */
public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(FlashlightTheme.getSettingsThemeStyle(this));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TaskDescriptionHelper.applyTaskDescription(this);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new AboutSettingsFragment())
                .commit();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        int version = Build.VERSION.SDK_INT;
        // The status bar gets the primary color only on API 23 and up, and below API 31 only when
        // the manufacturer string is exactly "samsung", compared case-sensitively.
        if (version >= Build.VERSION_CODES.M && (version >= Build.VERSION_CODES.S || Build.MANUFACTURER.equals("samsung"))) {
            getWindow().setStatusBarColor(FlashlightTheme.getPrimaryColor(this));
        }

        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                PremiumSetup.showInterstitialAdOnNextActivity(AboutActivity.this);
                // Disabling this callback before re-dispatching lets the dispatcher reach the
                // default back handling; left enabled, onBackPressed would call this method again.
                setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
    }

    public static class AboutSettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.about);

            Preference pref = findPreference("personalized_ads");

            if (pref != null) {
                // The "personalized_ads" entry is visible only when PremiumSetup.hasPurchased
                // returns true; if the key is missing, the screen is left unchanged.
                pref.setVisible(PremiumSetup.hasPurchased());
            }
        }
    }
}
