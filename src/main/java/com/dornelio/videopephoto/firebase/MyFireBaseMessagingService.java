/*
 * Handles incoming Firebase Cloud Messaging messages. onMessageReceived logs the sender and
 * payload, reads the message text and a target activity name from the data map, loads the launcher
 * bitmap and, unless the stored REMOVE_ADS flag is true, calls sendNotification. That method
 * registers a channel on Android O and later, builds a pending intent that opens StartActivity
 * with the activity name as an extra, and posts the notification under a random id. Any exception
 * in loading, reading the flag or posting is printed and logged rather than thrown.
 */
package com.dornelio.videopephoto.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dornelio.videopephoto.R;
import com.dornelio.videopephoto.StartActivity;

public class MyFireBaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FireBaseMessageService";
    /**
     * Assigned only inside the Android O branch of sendNotification.
     */
    String channel_id;
    /**
     * Decoded again from resources for every message.
     */
    Bitmap bitmap;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        String message, image_url, AnotherActivity;

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Missing keys give null, which is passed on as it is.
        message = remoteMessage.getData().get("message");
        image_url = remoteMessage.getData().get("image");
        AnotherActivity = remoteMessage.getData().get("AnotherActivity");

        try {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            // The preference library is initialised with the application context on every message,
            // before getInstance is used.
            FastSave.init(getApplicationContext());

            boolean isRemoveAds = FastSave.getInstance().getBoolean("REMOVE_ADS");
            if (!isRemoveAds) {
                sendNotification(message, bitmap, AnotherActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Notification:", "App Crash!");
        }
    }

    private void sendNotification(String message, Bitmap image, String AnotherActivity) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        // Notification channels exist only from API 26; creating a channel whose id already exists
        // does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationChannel mChannel;
            channel_id = "id_product";
            mChannel = new NotificationChannel(channel_id, "Product", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription("Notifications regarding our products");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(mChannel);
            notificationBuilder.setChannelId(channel_id);
        }

        Intent intent = new Intent(this, StartActivity.class);
        // If StartActivity is already in the task, the activities above it are cleared and it
        // receives the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AnotherActivity", AnotherActivity);
        // getRandomInteger(1000, 0) yields 0 to 999; a repeated id replaces the earlier
        // notification that used it.
        int notification_id = getRandomInteger(1000, 0);
        // The notification id is the request code, so each notification gets its own pending
        // intent; FLAG_UPDATE_CURRENT gives it the later extras when an id repeats, and
        // FLAG_ONE_SHOT lets it be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notification_id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        int icon = getNotificationIcon();
        //Set notification style...
        notificationBuilder.setLargeIcon(image);
        notificationBuilder.setSmallIcon(icon);
        notificationBuilder.setContentTitle(getString(R.string.app_name));
        notificationBuilder.setContentText(message);
        // BigTextStyle shows the whole message when the notification is expanded, instead of one
        // truncated line.
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        //Auto cancel always true
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notification_id /* ID of notification */, notificationBuilder.build());
    }

    //Get random number for notification id's...
    public int getRandomInteger(int maximum, int minimum) {
        // Math.random() is in [0, 1), so the result runs from minimum up to maximum minus one;
        // with (1000, 0), a value of 0.4567 gives 456.7, truncated to 456. Note that the maximum
        // comes first in the parameters.
        return ((int) (Math.random() * (maximum - minimum))) + minimum;
    }

    private int getNotificationIcon() {
        // Lollipop and later get ic_state_notify; older versions fall back to the launcher icon.
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_state_notify : R.drawable.ic_launcher;
    }
}
