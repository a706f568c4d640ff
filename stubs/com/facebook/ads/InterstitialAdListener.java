// Stand-in for the Facebook Audience Network class com.facebook.ads.InterstitialAdListener; no ad loads.
package com.facebook.ads;

/** Interstitial events; only onError is ever called. */
public interface InterstitialAdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
