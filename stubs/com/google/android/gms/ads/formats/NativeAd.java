// Stand-in for the AdMob SDK class com.google.android.gms.ads.formats.NativeAd; no ad loads.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** Base of native ads; only its Image type is used. */
public abstract class NativeAd {

    /** An image asset of a native ad. */
    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
