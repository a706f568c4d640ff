// Stand-in for the AdMob SDK class com.google.android.gms.ads.MobileAds; no ad loads.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    /** Nothing to set up: the stand-in SDK never contacts a server. */
    public static void initialize(Context context, String applicationId) {
    }
}
