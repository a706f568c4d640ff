// Stand-in for the AdMob SDK class com.google.android.gms.ads.VideoOptions; no ad loads.
package com.google.android.gms.ads;

/** Native ad video settings; no video ever plays, so nothing is kept. */
public final class VideoOptions {

    private VideoOptions() {
    }

    public static final class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
