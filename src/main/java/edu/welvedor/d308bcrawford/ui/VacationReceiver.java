package edu.welvedor.d308bcrawford.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import edu.welvedor.d308bcrawford.R;

/**
 * Receives the alarms that the vacation and excursion pages set and shows the message each one
 * carries as a notification.
 */
public class VacationReceiver extends BroadcastReceiver {

    static final String CHANNEL_ID = "vacation_alerts";

    // Each notification gets its own id so that earlier ones stay on the notification bar
    static int notificationId;

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("notificationMessage");

        // Android 8+ shows a notification only on a channel; creating it again is harmless
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));

        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .build();
        notificationManager.notify(++notificationId, notification);
    }
}
