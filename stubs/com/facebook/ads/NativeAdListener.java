// Stand-in for the Facebook Audience Network class com.facebook.ads.NativeAdListener; no ad loads.
package com.facebook.ads;

/** Native ad events; only onError is ever called. */
public interface NativeAdListener {

    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
