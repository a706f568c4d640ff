/*
 * Application subclass that installs MultiDex when the base context is attached and, on creation,
 * stores itself in a static field and initializes AdMob with the app id string resource, FastSave
 * and the Audience Network SDK.
 */
package com.dornelio.videopephoto;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

public class FireBaseInitializeApp extends MultiDexApplication {
    //Global Variables..
    private static FireBaseInitializeApp fire_base_app;

    @Override
    public void onCreate() {
        super.onCreate();
        //Initialize Classes & Variables...
        fire_base_app = this;

        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.ad_mob_app_id));
        // FastSave.init has to run before any FastSave.getInstance() read, such as the ad flags
        // checked in CreationViewActivity.
        FastSave.init(getApplicationContext());
        AudienceNetworkAds.initialize(this);
        AudienceNetworkAds.isInAdsProcess(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, which runs before onCreate.
        MultiDex.install(this);
    }

    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;
    }
}
