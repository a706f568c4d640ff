// Stand-in for the Facebook Audience Network class com.facebook.ads.NativeAdBase; no ad loads.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Common part of NativeAd and NativeBannerAd. A load always ends in onError; the ad texts stay
 * null since no ad data ever arrives.
 */
public abstract class NativeAdBase implements Ad {

    private NativeAdListener listener;

    NativeAdBase() {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Reports "no fill" to the listener on the main thread, unless destroyed meanwhile. */
    public void loadAd(MediaCacheFlag mediaCacheFlag) {
        // The cache flag is ignored, since nothing is fetched or cached.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(NativeAdBase.this, AdError.NO_FILL);
                }
            }
        });
    }

    /** No views are ever registered, so there is nothing to release. */
    public void unregisterView() {
    }

    /** Drops the listener: a destroyed ad reports nothing more. */
    public void destroy() {
        listener = null;
    }

    /** There is no registered ad view to watch for touches. */
    public void setOnTouchListener(View.OnTouchListener touchListener) {
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    /**
     * Always false here, where Audience Network answers from the loaded ad's data.
     */
    public boolean hasCallToAction() {
        return false;
    }

    /** Which media a load should prefetch. */
    public enum MediaCacheFlag {
        NONE, ALL
    }

    /** Role of an ad asset view, for the SDK's click and impression reporting. */
    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        /** Nothing reports clicks or impressions, so the view is left untouched. */
        public static void tagView(View view, NativeComponentTag tag) {
        }
    }
}
