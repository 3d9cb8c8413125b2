/*
 * Lets the user preview one of three flashlight color themes, stored as the codes "1", "2" and
 * "3", before saving one. Tapping a ColorBall calls applyTheme, which records the code in
 * selectedColor, repaints the ColorPreview and leaves only that ball checked. The apply button
 * stores and applies the code only if it differs from the saved one, then finishes. While the
 * activity is started, it follows the preview's progress to scale the label and button text;
 * leaving with back or up does not save the choice.
 */
package apps.flashlight;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import apps.r.flashlight.view.ColorBall;
import apps.r.flashlight.view.ColorPreview;

public class ColorPickerActivity extends AppCompatActivity implements ColorPreview.ProgressListener {
    private ColorPreview preview;
    private ColorBall charcoalBall;
    private ColorBall greyBall;
    private ColorBall blackBall;

    private TextView labelText;
    private Button applyButton;

    /**
     * Theme code now being previewed; it starts as the stored code, and every applyTheme call
     * replaces it.
     */
    private String selectedColor;

    /**
     * Writes and applies the theme only when the selection changed, so pressing apply without a
     * change just closes the screen; finish runs in both cases.
     */
    private void saveSelection() {
        String currentColor = FlashlightTheme.getFlashlightColor(this);

        if (!selectedColor.equals(currentColor)) {
            FlashlightTheme.setFlashlightColor(this, selectedColor);
            FlashlightTheme.applyStartTheme(this, selectedColor);
        }

        finish();
    }

    private void selectCharcoal(View v) {
        applyTheme(charcoalBall, "1");
    }

    private void selectGrey(View v) {
        applyTheme(greyBall, "2");
    }

    private void selectBlack(View v) {
        applyTheme(blackBall, "3");
    }

    private void onApplyClicked(View v) {
        saveSelection();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(FlashlightTheme.getSettingsThemeStyle(this));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_picker);

        TaskDescriptionHelper.applyTaskDescription(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        preview = findViewById(R.id.color_picker);
        preview.setColors(FlashlightTheme.getPrimaryColor(this),
                FlashlightTheme.getPrimaryBrightColor(this),
                FlashlightTheme.getRingColor(this));

        charcoalBall = findViewById(R.id.color_charcoal);
        greyBall = findViewById(R.id.color_grey);
        blackBall = findViewById(R.id.color_black);

        charcoalBall.setColor(ContextCompat.getColor(this, R.color.colorPrimary_charcoal));
        greyBall.setColor(ContextCompat.getColor(this, R.color.colorPrimary_grey));
        blackBall.setColor(ContextCompat.getColor(this, R.color.colorPrimary_black));

        charcoalBall.setOnClickListener(this::selectCharcoal);
        greyBall.setOnClickListener(this::selectGrey);
        blackBall.setOnClickListener(this::selectBlack);

        labelText = findViewById(R.id.color_text);
        applyButton = findViewById(R.id.apply);
        applyButton.setOnClickListener(this::onApplyClicked);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The keep_screen_on preference is read once, when the screen is created, and the window
        // flag is set or cleared to match it.
        if (prefs.getBoolean("keep_screen_on", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        selectedColor = FlashlightTheme.getFlashlightColor(this);
        // A stored code other than "1", "2" or "3" matches no case, so no ball is checked and the
        // preview keeps the current theme colors set above.
        switch (selectedColor) {
            case "1":
                applyTheme(charcoalBall, selectedColor);
                break;
            case "2":
                applyTheme(greyBall, selectedColor);
                break;
            case "3":
                applyTheme(blackBall, selectedColor);
                break;
            default:
                break;
        }

        //Scroll to end after 500 milliseconds to show all available colours.
        HorizontalScrollView scrollView = findViewById(R.id.scroll_view);
        scrollView.postDelayed(() -> scrollToEnd(scrollView), 500);

        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                PremiumSetup.showInterstitialAdOnNextActivity(ColorPickerActivity.this);
                // Disabling first lets the re-dispatched press reach the default back handling
                // instead of re-entering this callback; the choice is not saved on this path.
                setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
        PremiumSetup.showInterstitialAd(this);
    }

    private static void scrollToEnd(HorizontalScrollView scrollView) {
        scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
    }

    private void applyTheme(ColorBall ball, String colorTheme) {
        selectedColor = colorTheme;
        int primary;
        int primaryBright;
        int ring;

        // An unrecognized code falls into the default branch and previews the charcoal colors,
        // although selectedColor keeps the unrecognized code.
        switch (colorTheme) {
            case "1":
            default:
                primary = ContextCompat.getColor(this, R.color.colorPrimary_charcoal);
                primaryBright = ContextCompat.getColor(this, R.color.colorPrimaryBright_charcoal);
                ring = ContextCompat.getColor(this, R.color.colorRing_charcoal);
                break;
            case "2":
                primary = ContextCompat.getColor(this, R.color.colorPrimary_grey);
                primaryBright = ContextCompat.getColor(this, R.color.colorPrimaryBright_grey);
                ring = ContextCompat.getColor(this, R.color.colorRing_grey);
                break;
            case "3":
                primary = ContextCompat.getColor(this, R.color.colorPrimary_black);
                primaryBright = ContextCompat.getColor(this, R.color.colorPrimaryBright_black);
                ring = ContextCompat.getColor(this, R.color.colorRing_black);
                break;
        }

        preview.setColors(primary, primaryBright, ring);

        // All three balls are cleared before the chosen one is checked, so at most one stays
        // checked at a time.
        charcoalBall.setChecked(false);
        greyBall.setChecked(false);
        blackBall.setChecked(false);

        ball.setChecked(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes the screen directly, without the back
            // callback's ad call and without saving.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is attached only between onStart and onStop, so onProgress never resizes
        // text while the activity is stopped.
        preview.setListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        preview.clearListener();
    }

    @Override
    public void onProgress(float progress) {
        // Maps progress to a text size divided by screen density: with progress 1 and density 2,
        // (42 * 1 - 0.5) / 2 gives 20.75, which setTextSize(float) takes as scaled pixels.
        float sizeDps = (42 * progress - 0.5f) / getResources().getDisplayMetrics().density;
        labelText.setTextSize(sizeDps);
        applyButton.setTextSize(sizeDps);
    }
}
