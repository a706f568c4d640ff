// Stand-in for the exit-screen library class rb.exit.nativelibrary.MyExitView; no ad loads.
package rb.exit.nativelibrary;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/** Exit screen: a plain confirmation dialog instead of one carrying a native ad. */
public final class MyExitView {

    private static Activity activity;

    private MyExitView() {
    }

    /** Keeps the activity (the Context passed is one) that the exit screen belongs to. */
    public static void init(Context context) {
        activity = (Activity) context;
    }

    /** Asks whether to exit: yes finishes the activity, no closes the dialog. The ad arguments are unused. */
    public static void OpenExitScreen(boolean removeAds, boolean eeaUser, boolean consentSet,
                                      boolean nonPersonalized, String admobNativeId) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
