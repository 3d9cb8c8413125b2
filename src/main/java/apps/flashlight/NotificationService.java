/*
 * Foreground service that keeps an ongoing notification, which opens StartActivity and offers a
 * close action. onCreate registers a receiver for the close broadcast and then posts the
 * notification. The receiver turns the notification setting off and stops the service, and
 * onDestroy then unregisters it. startNotification and stopNotification are the static entry
 * points other classes call, and the notification is rebuilt on every configuration change.
 */
package apps.flashlight;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class NotificationService extends Service {
    private void showForegroundNotification() {
        String channelWeWillPostTo = "launcher";
        createChannel(channelWeWillPostTo);

        //Configure the pending intent to turn off the notification
        Intent turnOffNotification = new Intent("apps.r.flashlight.TURN_OFF_NOTIFICATION");
        // FLAG_CANCEL_CURRENT replaces any earlier close intent with request code 4;
        // FLAG_IMMUTABLE is added only on API 23 and up, where it exists.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 4, turnOffNotification, flags);

        //Build the actual notification and post it
        Intent intent = new Intent(this, StartActivity.class);
        intent.putExtra("notification", true);

        flags = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? 0 : PendingIntent.FLAG_IMMUTABLE;

        PendingIntent pending = PendingIntent.getActivity(this, 0, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelWeWillPostTo)
                .setContentIntent(pending)
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_stat_flashlight_24)
                .setTicker(getString(R.string.app_name))
                .setWhen(0)
                .setChannelId(channelWeWillPostTo)
                .setColor(FlashlightTheme.getPrimaryDayNightColor(this))
                .addAction(R.drawable.ic_baseline_close_24, getString(R.string.close), pendingIntent)
                .setOngoing(true)
                .setAutoCancel(false);

        final Notification notification = builder.build();
        // FLAG_NO_CLEAR, like setOngoing above, keeps the notification from being removed by
        // clear-all.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // Posting under id 1 each time replaces the earlier notification; on API 26 and up this
        // call must follow startForegroundService promptly, which the call from onCreate does.
        startForeground(1, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //So that the notification icons change as the phone's theme changes
        showForegroundNotification();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //Register filters for the broadcast to control the flashlight and notification
        registerReceiver(turnOffReceiver, new IntentFilter("apps.r.flashlight.TURN_OFF_NOTIFICATION"));
        // The receiver is registered before the notification is posted, so the close action can be
        // handled as soon as it appears.
        showForegroundNotification();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; stopNotification from the receiver leads here.
        unregisterReceiver(turnOffReceiver);
        super.onDestroy();
    }

    private final BroadcastReceiver turnOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            //Toggle off the setting for notification and stop this service.
            FlashlightTheme.setNotifyEnabled(context, false);
            // Clearing the setting first keeps callers that check FlashlightTheme.isNotifyEnabled,
            // such as the boot receiver, from starting the service again.
            stopNotification(context);
        }
    };

    private void createChannel(String id) {
        // Channels exist only from API 26; creating the same id again on every post is allowed by
        // the platform, and low importance means no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            CharSequence name = getString(R.string.channel_launch_app_name);
            String description = getString(R.string.channel_launch_app_description);
            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            mChannel.setShowBadge(false);

            notificationManager.createNotificationChannel(mChannel);
        }
    }

    public static void startNotification(Context context) {
        Intent intent = new Intent(context, NotificationService.class);

        // From API 26, starting the service from the background needs startForegroundService,
        // which obliges the service to call startForeground, as onCreate does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stopNotification(Context context) {
        Intent intent = new Intent(context, NotificationService.class);
        context.stopService(intent);
    }

}
