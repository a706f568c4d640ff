// Stand-in for the AdMob SDK class com.google.android.gms.ads.AdView; no ad loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** An empty banner container: with wrap_content it takes no space. */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No banner is ever served, so the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
