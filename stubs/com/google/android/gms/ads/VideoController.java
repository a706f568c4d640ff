// Stand-in for the AdMob SDK class com.google.android.gms.ads.VideoController; no ad loads.
package com.google.android.gms.ads;

/** Controls a native ad's video; with no ad there is no video and no event. */
public final class VideoController {

    VideoController() {
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    /** Video events; empty, callers override and call super. */
    public abstract static class VideoLifecycleCallbacks {

        /**
         * The SDK's callbacks also cover video start, play, pause and mute; only the end event
         * exists here.
         */
        public void onVideoEnd() {
        }
    }
}
