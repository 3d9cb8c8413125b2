/*
 * On a boot broadcast, starts NotificationService through its startNotification helper, but only
 * when FlashlightTheme.isNotifyEnabled reports that the notification setting is on.
 */
package apps.flashlight;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver {
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (FlashlightTheme.isNotifyEnabled(context)) {
            NotificationService.startNotification(context);
        }
    }
}
