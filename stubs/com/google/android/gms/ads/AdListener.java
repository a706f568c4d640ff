// Stand-in for the AdMob SDK class com.google.android.gms.ads.AdListener; no ad loads.
package com.google.android.gms.ads;

/** Ad event callbacks; all empty, callers override what they need. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
