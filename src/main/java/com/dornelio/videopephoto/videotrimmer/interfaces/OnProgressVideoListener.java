package com.dornelio.videopephoto.videotrimmer.interfaces;

/** Listener for the playback position of a video; the app only keeps a list of them. */
public interface OnProgressVideoListener {
}
