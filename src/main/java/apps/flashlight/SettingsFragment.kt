/*
 * Shows the app's settings screen and reacts when its stored preferences change. onCreate prepares
 * a notification-permission requester on Android 13 and later, and registers the fragment as a
 * listener on the default shared preferences; onDestroy unregisters it. onCreatePreferences
 * inflates the screen and wires up the more-apps entry. Each later change goes through
 * onSharedPreferenceChanged: the theme key sets the app-wide night mode, the color key refreshes
 * its summary and recreates the activity, and the notify key starts or stops the notification
 * service, asking for permission first where the platform needs it.
 */
package apps.flashlight

import android.Manifest
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import com.zipoapps.permissions.PermissionRequester
import permissions.PermissionDialogs
import apps.flashlight.FlashlightTheme.getFlashlightColor
import apps.flashlight.FlashlightTheme.isNotifyEnabled
import apps.flashlight.FlashlightTheme.setNotifyEnabled

class SettingsFragment : PreferenceFragmentCompat(),
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Assigned only on API 33 and up. requestNotificationPermission is reached only through the
     * same version check in enableNotifications, so it never reads this field before it is set.
     */
    private lateinit var permissionRequester: PermissionRequester

    /**
     * The unused parameter lets the method be passed as a click-listener reference. Returning true
     * marks the click as handled.
     */
    private fun onMoreAppsClick(
        @Suppress("UNUSED_PARAMETER") preference: Preference
    ): Boolean {
        MoreAppsDialog.showMoreAppsDialog(activity)
        return true
    }

    /**
     * Chains three handlers and then calls k. The first lambda starts the notification. The second
     * shows a rationale dialog that gets the same requester. The third stores notify as off and
     * may offer a way to the system settings.
     */
    private fun requestNotificationPermission() {
        permissionRequester
            .o {
                NotificationService.startNotification(requireContext())
            }
            .q {
                PermissionDialogs.showRationaleDialog(
                    context = requireContext(),
                    requester = permissionRequester,
                    title = getString(R.string.notification_permission_denied_title),
                    message = getString(R.string.notification_permission_denied_description),
                    ok = getString(android.R.string.ok)
                )
            }
            .p { _, permanentlyDenied ->
                setNotifyEnabled(requireContext(), false)
                // The settings dialog appears only for a permanent denial. A plain denial only
                // switches the setting off.
                if (permanentlyDenied) {
                    PermissionDialogs.showOpenSettingsDialog(
                        context = requireContext(),
                        title = getString(R.string.notification_permission_denied_title),
                        message = getString(R.string.notification_permission_settings_message),
                        settings = getString(R.string.settings),
                        cancel = getString(R.string.cancel)
                    )
                }
            }
            .k()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
        // versions need no requester.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionRequester =
                PermissionRequester(
                    activity = requireActivity() as AppCompatActivity,
                    Manifest.permission.POST_NOTIFICATIONS
                )
        }

        // Registering here and unregistering in onDestroy ties the listener's lifetime to the
        // fragment.
        PreferenceManager
            .getDefaultSharedPreferences(requireContext())
            .registerOnSharedPreferenceChangeListener(this)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.settings)
        // Passes false because the activity is still being built, so only the summary needs
        // setting.
        updateColorSummary(false)

        findPreference<Preference>("more_apps")?.setOnPreferenceClickListener(::onMoreAppsClick)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (key == "theme") {
            // Falls back to theme_default_value when no theme is stored.
            val theme = sharedPreferences!!.getString(
                "theme",
                getString(R.string.theme_default_value)
            )
            // For example, "2" always gives dark mode, "1" always light, and "4" follows battery
            // saver. The default value and any unknown string follow the system.
            when (theme) {
                "4" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY)
                "2" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                "1" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                else -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
        }
        if (key == "flashlight_color") {
            updateColorSummary(true)
        }
        if (key == "notify") {
            // Reads the stored value rather than the switch, so a true value leads to enabling
            // notifications.
            if (isNotifyEnabled(requireContext())) {
                enableNotifications()
            } else {
                // Keeps the switch unchecked whenever the stored setting reads off.
                findPreference<SwitchPreference>("notify")?.isChecked = false
                NotificationService.stopNotification(requireContext())
            }
        }
    }

    private fun updateColorSummary(recreate: Boolean) {
        // "2" shows grey, "3" shows black, and any other stored value, including none, shows
        // charcoal.
        findPreference<Preference>("flashlight_color")?.summary =
            when (getFlashlightColor(requireContext())) {
                "2" -> getString(R.string.grey)
                "3" -> getString(R.string.black)
                else -> getString(R.string.charcoal)
            }
        // Recreating the activity lets a new color take effect on the whole screen, not just in
        // the summary text.
        if (recreate) {
            requireActivity().recreate()
        }
    }

    /**
     * Request notification permission before starting the [NotificationService].
     * On API < 33 we can just start the [NotificationService].
     */
    private fun enableNotifications() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionDialogs.hasPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS)) {
                requestNotificationPermission()
            } else {
                NotificationService.startNotification(requireContext())
            }
        } else {
            NotificationService.startNotification(requireContext())
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Uses the same default preferences as onCreate, so the same registration is removed.
        PreferenceManager
            .getDefaultSharedPreferences(requireContext())
            .unregisterOnSharedPreferenceChangeListener(this)
    }
}
