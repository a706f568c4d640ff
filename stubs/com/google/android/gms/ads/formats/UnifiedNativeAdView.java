// Stand-in for the AdMob SDK class com.google.android.gms.ads.formats.UnifiedNativeAdView; no ad loads.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Root of a native ad layout. The asset views would be registered for clicks and impressions;
 * with no ad to report on, the registrations do nothing.
 */
public class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setPriceView(View view) {
    }

    public void setStarRatingView(View view) {
    }

    public void setStoreView(View view) {
    }

    public void setAdvertiserView(View view) {
    }

    public void setMediaView(MediaView mediaView) {
    }

    /**
     * The ad is accepted and nothing is kept, while the SDK binds the registered asset views to
     * it.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
