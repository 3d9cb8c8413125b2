/*
 * Holds two AlertDialog builders for a permission flow, plus a pass-through to
 * PermissionUtils.hasPermission. The rationale dialog comes before the system request, and the
 * settings dialog after a refusal the system no longer asks about. Each dialog is built and shown
 * at once on the context it is given.
 */
package permissions

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.zipoapps.permissions.PermissionRequester
import permission.PermissionUtils

object PermissionDialogs {

    fun hasPermission(context: Context, permission: String): Boolean =
        PermissionUtils.hasPermission(context, permission)

    /**
     * The rationale, whose OK asks the system for the permission through the requester.
     */
    fun showRationaleDialog(
        context: Context,
        requester: PermissionRequester,
        title: String,
        message: String,
        ok: String
    ) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(ok) { _, _ -> requester.k() }
            .show()
    }

    /**
     * After a permanent denial only the system settings can grant it: this opens the app's page.
     */
    fun showOpenSettingsDialog(
        context: Context,
        title: String,
        message: String,
        settings: String,
        cancel: String
    ) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(settings) { _, _ ->
                context.startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.packageName, null)
                    )
                )
            }
            .setNegativeButton(cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
