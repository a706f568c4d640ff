/*
 * Static helpers used by the screens, each taking a context or an activity. isOnline reads the
 * active network. The consent and exit dialogs are built on the given activity and act only when a
 * button is pressed, and consent answers go to FastSave under three boolean keys. Every toast
 * passes through one private method that moves the call onto the main thread when needed.
 */
package com.dornelio.videopephoto;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Helpers the screens share: connection check, ad consent, exit dialog and toasts.
 */
public class LittlePrincessClass {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, which counts as offline;
        // a network that exists but is still connecting also gives false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Asks an EEA user whether ads may be personalised and stores the answer. The screens load
     * their ads on the next resume once ADS_CONSENT_SET is true.
     */
    public static void DoConsentProcess(Context context, final Activity activity) {
        // The dialog is not cancelable, so neither back nor an outside tap can close it without an
        // answer, and both buttons store a choice.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_message)
                .setCancelable(false)
                .setPositiveButton(R.string.consent_personalized, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(false);
                    }
                })
                .setNegativeButton(R.string.consent_non_personalized, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(true);
                    }
                })
                .show();
    }

    private static void SaveConsent(boolean nonPersonalized) {
        // Either button writes all three keys; only SHOW_NON_PERSONALIZE_ADS differs, false for
        // the personalised button and true for the other.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalized);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }

    public static void ExitDialog(Context context, final Activity activity) {
        // Yes finishes the given activity; No has no listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.exit_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    public static void ShowErrorToast(Context context, String message) {
        ShowToast(context, message);
    }

    public static void ShowSuccessToast(Context context, String message) {
        ShowToast(context, message);
    }

    // Toasts may be asked for from ffmpeg's and the trimmer's background threads.
    private static void ShowToast(final Context context, final String message) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast is shown at once; from any other thread it is posted to the
        // main looper and appears later, after this method has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
