/*
 * K4LVideoTrimmer calls onTrimStarted from onSaveClicked, then getResult or onError once unless
 * destroyed first. cancelAction comes only from onCancelClicked.
 */
package com.dornelio.videopephoto.videotrimmer.interfaces;

import android.net.Uri;

/**
 * Told how a trim goes: started, finished with the new file, failed, or cancelled by the user.
 * All calls come on the main thread.
 */
public interface OnTrimVideoListener {
    void onTrimStarted();

    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
