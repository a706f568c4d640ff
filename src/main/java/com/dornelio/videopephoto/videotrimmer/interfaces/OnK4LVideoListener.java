/*
 * Fired by K4LVideoTrimmer after every preparation, not only the first.
 */
package com.dornelio.videopephoto.videotrimmer.interfaces;

/** Told when the trimmer's video is prepared for playback. */
public interface OnK4LVideoListener {
    void onVideoPrepared();
}
