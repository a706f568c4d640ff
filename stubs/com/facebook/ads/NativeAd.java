// Stand-in for the Facebook Audience Network class com.facebook.ads.NativeAd; no ad loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** A native ad with media; see NativeAdBase. */
public class NativeAd extends NativeAdBase {

    /**
     * Context and placement id are ignored; Audience Network uses them to request ads.
     */
    public NativeAd(Context context, String placementId) {
    }

    /** No ad is ever loaded, so there is nothing to bind the views to. */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
                                           List<View> clickableViews) {
    }
}
