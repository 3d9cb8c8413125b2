/*
 * Stand-in for the SDK's permission helper: not the SDK. It does the real work through the
 * platform: checks, rationale and the system's request, with the result registered on the activity.
 */
package com.zipoapps.permissions

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionRequester(private val activity: AppCompatActivity, private val permission: String) {
    private var onGranted: ((PermissionRequester) -> Unit)? = null
    private var onRationale: ((PermissionRequester) -> Unit)? = null
    private var onDenied: ((PermissionRequester, Boolean) -> Unit)? = null

    /** Set while the rationale is up: the next request goes to the system. */
    private var rationaleShown = false

    private val launcher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            onGranted?.invoke(this)
        } else {
            onDenied?.invoke(this, !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
        }
    }

    fun o(action: (PermissionRequester) -> Unit) = apply { onGranted = action }

    fun q(action: (PermissionRequester) -> Unit) = apply { onRationale = action }

    fun p(action: (requester: PermissionRequester, permanentlyDenied: Boolean) -> Unit) = apply { onDenied = action }

    fun k() {
        val rationale = onRationale
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            onGranted?.invoke(this)
        } else if (rationale != null && !rationaleShown
            && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            rationaleShown = true
            rationale(this)
        } else {
            rationaleShown = false
            launcher.launch(permission)
        }
    }
}
