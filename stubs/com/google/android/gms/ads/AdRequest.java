// Stand-in for the AdMob SDK class com.google.android.gms.ads.AdRequest; no ad loads.
package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * ERROR_CODE_NO_FILL is package-private here, while the SDK's constant of the same value is
 * public.
 */
public final class AdRequest {

    /** Error code the loaders report: no ad available ("no fill"). */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        /** Extras are accepted and dropped: a request is never sent. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
