// Stand-in for the Facebook Audience Network class com.facebook.ads.AudienceNetworkAds; no ad loads.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    /** Nothing to set up: the stand-in SDK never contacts a server. */
    public static void initialize(Context context) {
    }

    /** The stand-in starts no separate ads process, so the caller's process never is one. */
    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
