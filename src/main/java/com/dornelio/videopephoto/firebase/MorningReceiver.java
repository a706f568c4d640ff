/*
 * On each alarm broadcast, builds and posts one auto-cancelling notification whose tap starts
 * StartActivity. The id and the message come from two overridable methods, so a subclass changes
 * only those. The id serves both as the notification id and as the PendingIntent request code.
 */
package com.dornelio.videopephoto.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dornelio.videopephoto.R;
import com.dornelio.videopephoto.StartActivity;

/**
 * Daily 10:00 alarm set by StartActivity: posts a reminder that opens the app.
 */
public class MorningReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "id_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O, and on those versions a notification posted to
            // an unregistered channel is not shown, so the channel is created before notifying.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminder", NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent startIntent = new Intent(context, StartActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP drops
        // any screens above an existing StartActivity.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Different request codes keep the morning and evening PendingIntents apart, and
        // FLAG_UPDATE_CURRENT reuses the one for each code.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, getNotificationId(), startIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setSmallIcon(R.drawable.ic_state_notify)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(getMessage()))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(getNotificationId(), builder.build());
    }

    protected int getNotificationId() {
        return 10000;
    }

    protected int getMessage() {
        return R.string.morning_reminder;
    }
}
