// Stand-in for the Facebook Audience Network class com.facebook.ads.NativeBannerAd; no ad loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** A native banner ad (icon and texts, no media); see NativeAdBase. */
public class NativeBannerAd extends NativeAdBase {

    /**
     * Context and placement id are ignored; Audience Network uses them to request ads.
     */
    public NativeBannerAd(Context context, String placementId) {
    }

    /** No ad is ever loaded, so there is nothing to bind the views to. */
    public void registerViewForInteraction(View view, AdIconView adIconView, List<View> clickableViews) {
    }
}
