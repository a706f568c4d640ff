/*
 * Reuses the morning posting logic; a separate notification id and request code let both reminders
 * be shown side by side.
 */
package com.dornelio.videopephoto.firebase;

import com.dornelio.videopephoto.R;

/**
 * Daily 18:00 alarm set by StartActivity: the morning reminder with its own text.
 */
public class EveningReceiver extends MorningReceiver {

    @Override
    protected int getNotificationId() {
        return 10001;
    }

    @Override
    protected int getMessage() {
        return R.string.evening_reminder;
    }
}
