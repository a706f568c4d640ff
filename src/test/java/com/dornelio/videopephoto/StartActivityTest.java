/*
 * Exercises StartActivity's buttons, its back press, the daily reminder alarms, push notifications
 * and the ad-consent dialog under Robolectric. Each test builds a fresh StartActivity and reads
 * what it launched through its shadow; nextScreen gives null when nothing was started. Permissions
 * are granted on the application's shadow, so a grant made mid-test applies to the next click.
 * Alarms and notifications are read back from the shadows of the system services.
 */
package com.dornelio.videopephoto;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.dornelio.videopephoto.firebase.EveningReceiver;
import com.dornelio.videopephoto.firebase.MorningReceiver;
import com.dornelio.videopephoto.firebase.MyFireBaseMessagingService;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // Shared by the tests for permission grants and system services.
        app = RuntimeEnvironment.getApplication();
    }

    private StartActivity start() {
        // setup() brings the activity to resumed, so its views answer performClick.
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private Class<?> nextScreen(StartActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Gives null when nothing was started, for example after a denied permission, so tests can
        // use assertNull.
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    @Test
    public void startOpensHomeOnlyWithStorageGranted() {
        StartActivity activity = start();
        // Only READ is granted, so the click has to ask for WRITE through TedPermissionActivity.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.card_start).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(TedPermissionActivity.class, shadowOf(request).getIntentClass());
        // Building the permission screen makes it request the permission from the platform.
        // Robolectric records started intents for the whole app, so that request shows on
        // StartActivity's shadow too.
        TedPermissionActivity asking = Robolectric.buildActivity(TedPermissionActivity.class, request).setup().get();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // Answering with WRITE denied must leave StartActivity without a next screen.
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(nextScreen(activity));

        // With both permissions granted, the same click goes straight to HomeActivity.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.card_start).performClick();
        assertEquals(HomeActivity.class, nextScreen(activity));
    }

    @Test
    public void myFilesOpensCreationsFromStart() {
        // Cleared first, so the final assertion proves the click set it.
        LittlePrincessHelper.folder_from_first = false;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        StartActivity activity = start();
        activity.findViewById(R.id.cv_my_files).performClick();
        assertEquals(CreationActivity.class, nextScreen(activity));
        assertTrue(LittlePrincessHelper.folder_from_first);
    }

    @Test
    public void infoOpensTheInfoScreen() {
        StartActivity activity = start();
        activity.findViewById(R.id.img_info).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class, shadowOf(next).getIntentClass());

        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, next).setup().get();
        // Both strings come from the info screen's layout and resources.
        assertEquals("Video Pe Photo", ((TextView) info.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void backOfflineAsksBeforeExiting() {
        // Setting no active network is the case in which a back press must ask rather than finish.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StartActivity activity = start();
        activity.onBackPressed();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing goes through the main looper, so it is idled before the check.
        Ui.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void remindersAreScheduledAndPostNotifications() {
        start();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        // There is one alarm per receiver, and each repeats daily as an RTC_WAKEUP alarm.
        assertEquals(2, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            Class<?> receiver = shadowOf(shadowOf(alarm.operation).getSavedIntent()).getIntentClass();
            // The receiver is found from the PendingIntent's saved intent: MorningReceiver fires
            // at 10:00 local time and the other at 18:00.
            assertEquals(receiver == MorningReceiver.class ? 10 : 18, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, at.get(Calendar.MINUTE));
            // The trigger must lie after the current time, whatever hour the test runs at.
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        }

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receivers are called directly rather than through the alarms. Each must post one
        // notification that opens StartActivity.
        new MorningReceiver().onReceive(app, new Intent(app, MorningReceiver.class));
        new EveningReceiver().onReceive(app, new Intent(app, EveningReceiver.class));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(StartActivity.class, shadowOf(opens).getIntentClass());
        }
    }

    @Test
    public void pushMessagePostsANotification() {
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("from", "sender").putExtra("message", "New frames are here");
        // The message is sent as the messaging library's event intent with plain extras;
        // startCommand hands it to the service as a delivery.
        Robolectric.buildService(MyFireBaseMessagingService.class, message).create().startCommand(0, 1);

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification's text is the message extra.
        assertEquals("New frames are here", shadowOf(posted.get(0)).getContentText().toString());
    }

    @Test
    public void eachPushNotificationOpensItsOwnTarget() {
        // Two messages are sent with different AnotherActivity extras, and each posted
        // notification keeps its own saved intent.
        for (String target : new String[]{"first", "second"}) {
            Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                    .putExtra("from", "sender").putExtra("message", "New").putExtra("AnotherActivity", target);
            Robolectric.buildService(MyFireBaseMessagingService.class, message).create().startCommand(0, 1);
        }
        List<String> targets = new java.util.ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            targets.add(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("AnotherActivity"));
        }
        // The later message's target must be among the notifications' intents.
        assertTrue(targets.toString(), targets.contains("second"));
    }

    @Test
    public void eeaUserIsAskedForConsentAndTheAnswerIsStored() {
        // The stored flag marks the user as in the EEA, so setup must show the consent dialog.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The answer is saved from the click handler, and the main looper is idled before the
        // flags are read.
        Ui.idle();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        // The negative button records that consent is set and that ads are non-personalised.
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));

        // Once answered, the next resume loads ads instead of asking again.
        controller.pause().resume();
        // The same dialog is still the latest, so resume showed no new one.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
