/*
 * Launch screen that opens HomeActivity or CreationActivity only after TedPermission grants
 * storage access, and opens InfoActivity from the info icon. Every onResume runs AdMobConsent,
 * which reads the REMOVE_ADS, EEA_USER and ADS_CONSENT_SET flags and checks the connection. It
 * then either loads a native AdMob ad into native_ad_layout, starts
 * LittlePrincessClass.DoConsentProcess, or hides both ad containers. While ads are on, setview
 * also schedules daily alarms at 10:00 and 18:00 for MorningReceiver and EveningReceiver. The
 * loaded ad is kept in unified_native_ad so that onPause and onDestroy can release it.
 */
package com.dornelio.videopephoto;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.dornelio.videopephoto.firebase.EveningReceiver;
import com.dornelio.videopephoto.firebase.MorningReceiver;

import java.util.ArrayList;
import java.util.Calendar;

import rb.exit.nativelibrary.MyExitView;

/**
 * Back press shows MyExitView's exit screen only when ads are on and the device is online;
 * otherwise it shows LittlePrincessClass.ExitDialog.
 */
public class StartActivity extends AppCompatActivity {

    /**
     * Assigned in setview, so it points to the most recently created instance. It is handed to the
     * consent and exit helpers alongside the activity itself.
     */
    public static Activity start_activity;
    CardView cv_start, cv_my_files;
    ImageView iv_info;

    // Native ad
    AdRequest native_ad_request;
    /**
     * Null until the first native ad arrives; after that it holds the last ad passed to
     * PopulateUnifiedNativeAdView, for onPause and onDestroy.
     */
    UnifiedNativeAd unified_native_ad;
    /**
     * Looked up only in the AdMobConsent branches that hide ads; nothing in this class makes these
     * containers visible again.
     */
    RelativeLayout rel_native_ad, rel_static_ad;

    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so the no-title and fullscreen
        // settings come ahead of setview's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setview();
    }
    
    private void setview()
    {
        setContentView(R.layout.activity_start);

        // Set before any listener can run, so the consent and exit helpers that receive it never
        // see an unset value from this screen.
        start_activity = this;

        // Runs during creation, before any back press can reach MyExitView.OpenExitScreen.
        MyExitView.init(this);

        cv_start = (CardView)findViewById(R.id.card_start);
        cv_my_files = (CardView)findViewById(R.id.cv_my_files);

        cv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start card asks for both write and read storage access. Only the grant
                // callback acts, so a denial leaves the user here with no message.
                TedPermission.with(StartActivity.this)
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // HomeActivity is reached only through this grant callback.
                                HomeScreen();
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                            }

                        }).check();
            }
        });

        cv_my_files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The files card requests only read access, unlike the start card.
                TedPermission.with(StartActivity.this)
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // CreationActivity is reached only after read access is granted.
                                MyCreationScreen();
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                            }

                        }).check();
            }
        });

        iv_info = (ImageView)findViewById(R.id.img_info);

        iv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info screen needs no permission and opens directly.
                startActivity(new Intent(StartActivity.this,InfoActivity.class));
            }
        });

        // Morning and Evening Notification
        if (FastSave.getInstance().getBoolean("REMOVE_ADS") == false) {

            // Alarms are scheduled only while REMOVE_ADS is false, and they are scheduled again on
            // each setview. Re-scheduling does not stack alarms, because AlarmManager replaces an
            // alarm that has the same PendingIntent.
            MorningTask();
            EveningTask();
        }
    }

    // Jump Home Screen
    private void HomeScreen()
    {
        Intent intent = new Intent(this,HomeActivity.class);
        startActivity(intent);
    }

    private void MyCreationScreen(){
        // Sets the shared folder_from_first flag to true before CreationActivity starts, so the
        // flag is already in place when that screen opens.
        LittlePrincessHelper.folder_from_first = true;
        Intent creationintent = new Intent(this, CreationActivity.class);
        startActivity(creationintent);
    }

    @Override
    protected void onResume() {
        // The ad gate runs on every resume, so coming back from another screen requests a new
        // native ad.
        super.onResume();

        // AdMob Consent
        AdMobConsent();
    }

    // AdMob Consent
    private void AdMobConsent() {

        // Remove Ad
        if (FastSave.getInstance().getBoolean("REMOVE_ADS") == false) {

            // Check Internet Connection
            if (LittlePrincessClass.isOnline(StartActivity.this)) {

                // EEA User
                if (FastSave.getInstance().getBoolean("EEA_USER") == true) {

                    // Set Ad Consent or not
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET") == true) {

                        // An EEA user whose consent is already recorded gets the ad request right
                        // away.
                        LoadUnifiedNativeAd();

                    } else {

                        // Consent is not yet set, so no ad is requested on this resume;
                        // DoConsentProcess takes over.
                        LittlePrincessClass.DoConsentProcess(StartActivity.this, start_activity);
                    }

                    // Other User
                } else {

                    // Users outside the EEA skip the consent check.
                    LoadUnifiedNativeAd();

                }

                // No Internet
            } else {

                // Offline: the native and static containers are both collapsed, so no empty ad
                // space is left.
                rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.GONE);

                rel_static_ad = (RelativeLayout) findViewById(R.id.static_layout);
                rel_static_ad.setVisibility(View.GONE);
            }

            // Remove Ad
        } else {

            // With ads removed, the same two containers are collapsed.
            rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);

            rel_static_ad = (RelativeLayout) findViewById(R.id.static_layout);
            rel_static_ad.setVisibility(View.GONE);
        }
    }

    // Load Native ad
    private void LoadUnifiedNativeAd() {

        // The loader is bound to the native unit id from LittlePrincessHelper.
        AdLoader.Builder builder = new AdLoader.Builder(this, LittlePrincessHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                // The frame is looked up inside the callback each time an ad arrives.
                FrameLayout frame = findViewById(R.id.native_ad_layout);

                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified,null);

                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);

                // Clearing the frame first makes a reload on a later resume replace the previous
                // ad view instead of stacking a second one.
                frame.removeAllViews();
                frame.addView(adView);
            }
        });

        // Video ads start with sound, because setStartMuted is false.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {

                // A failed load is only logged; the frame keeps whatever it held before.
                Log.e("Unified Native:","Failed to load native ad!");
            }

        }).build();

        Bundle extras = new Bundle();
        // The "npa" = "1" extra is attached only when SHOW_NON_PERSONALIZE_ADS is true; otherwise
        // a default request is sent.
        extras.putString("npa", "1");

        // Personalize Ad Request or not
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS") == true) {

            // Non Personalized Ads
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

        } else {

            // Request for Ads
            native_ad_request = new AdRequest.Builder().build();
        }

        adLoader.loadAd(native_ad_request);
    }

    // Populate Native Ad View
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {

        // Kept so that the lifecycle methods can call destroy on this ad.
        unified_native_ad = unifiedNativeAd;

        VideoController vc = unifiedNativeAd.getVideoController();
        // This callback only calls super, so the end of a video has no visible effect.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // These ids come from native_ad_unified. Registering them through the adView.set*View
        // calls lets the SDK tie the assets, clicks and impressions to these views.
        View adIcon = adView.findViewById(R.id.ad_app_icon);
        View adHeadline = adView.findViewById(R.id.ad_headline);
        View adBody = adView.findViewById(R.id.ad_body);
        View adStars = adView.findViewById(R.id.ad_stars);
        View adPrice = adView.findViewById(R.id.ad_price);
        View adStore = adView.findViewById(R.id.ad_store);
        View adAdvertiser = adView.findViewById(R.id.ad_advertiser);
        View adButton = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(adIcon);
        adView.setHeadlineView(adHeadline);
        adView.setBodyView(adBody);
        adView.setStarRatingView(adStars);
        adView.setPriceView(adPrice);
        adView.setStoreView(adStore);
        adView.setAdvertiserView(adAdvertiser);
        adView.setCallToActionView(adButton);

        // Set the media view.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        ImageView adImageView = adView.findViewById(R.id.ad_image);
        // The static image view is always hidden; the MediaView shows the main image or video.
        adImageView.setVisibility(View.GONE);

        ((TextView) adHeadline).setText(unifiedNativeAd.getHeadline());
        ((TextView) adBody).setText(unifiedNativeAd.getBody());
        ((Button) adButton).setText(unifiedNativeAd.getCallToAction());

        // A missing icon collapses its view (GONE). A missing price, store, rating or advertiser
        // only hides its view (INVISIBLE), so it keeps its space.
        if (unifiedNativeAd.getIcon() == null) {
            adIcon.setVisibility(View.GONE);
        } else {
            ((ImageView) adIcon).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adIcon.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getPrice() == null) {
            adPrice.setVisibility(View.INVISIBLE);
        } else {
            adPrice.setVisibility(View.VISIBLE);
            ((TextView) adPrice).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            adStore.setVisibility(View.INVISIBLE);
        } else {
            adStore.setVisibility(View.VISIBLE);
            ((TextView) adStore).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            adStars.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adStars).setRating(unifiedNativeAd.getStarRating().floatValue());
            adStars.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            adAdvertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adAdvertiser).setText(unifiedNativeAd.getAdvertiser());
            adAdvertiser.setVisibility(View.VISIBLE);
        }

        // These lines override the checks above: body, store and price always end up GONE, while
        // stars and advertiser always end up VISIBLE, even when their value is null. For example,
        // an ad with a price still shows no price.
        adBody.setVisibility(View.GONE);
        adStars.setVisibility(View.VISIBLE);
        adAdvertiser.setVisibility(View.VISIBLE);
        adStore.setVisibility(View.GONE);
        adPrice.setVisibility(View.GONE);
        // Called last, after every asset view has been registered and filled.
        adView.setNativeAd(unifiedNativeAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Skipped when no native ad has loaded yet.
        if (unified_native_ad != null) {

            Log.e("Destroy :","Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen releases the ad; the next onResume requests a new one.
        if (unified_native_ad != null) {

            Log.e("Pause :","Native Ad paused...");
            unified_native_ad.destroy();
        }
    }

    @Override
    public void onBackPressed() {

        if (FastSave.getInstance().getBoolean("REMOVE_ADS") == false) {

            // Check Internet Connection
            if (LittlePrincessClass.isOnline(StartActivity.this)) {

                // Passes the stored ad flags and the native unit id, so the exit screen applies
                // the same ad settings as this screen.
                MyExitView.OpenExitScreen(FastSave.getInstance().getBoolean("REMOVE_ADS"),
                        FastSave.getInstance().getBoolean("EEA_USER"),
                        FastSave.getInstance().getBoolean("ADS_CONSENT_SET"),
                        FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"),
                        LittlePrincessHelper.ad_mob_native_ad_id);

            } else {

                // Offline: the plain exit dialog is shown instead of the ad exit screen.
                LittlePrincessClass.ExitDialog(StartActivity.this,start_activity);
            }
        } else {

            // With ads removed, the plain exit dialog is always used.
            LittlePrincessClass.ExitDialog(StartActivity.this,start_activity);
        }
    }

    // For Setting Morning and Evening Notification
    public void MorningTask() {

        // Builds today at 10:00:00.000 local time. If that moment has already passed, the first
        // fire moves to tomorrow. For example, at 11:30 the first fire is tomorrow at 10:00; at
        // 09:15 it is today at 10:00.
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if (Calendar.getInstance().after(calendar)) {

            calendar.add(Calendar.DATE, 1);

        }

        // Declare Intent
        Intent myIntent = new Intent(StartActivity.this, MorningReceiver.class);
        // EveningTask uses the same request code 10000, but the two PendingIntents stay distinct
        // because their intents target different receiver classes, so both alarms exist at once.
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent for the same receiver.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(StartActivity.this, 10000, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Declare Alarm Manager
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP fires against wall-clock time and can wake the device. INTERVAL_DAY repeats
        // every 24 hours, and on newer platform levels the firing time of setRepeating is inexact.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

    }// End

    /**
     * Works the same way as MorningTask, but for 18:00. For example, at 20:00 the first fire is
     * tomorrow at 18:00; at 17:00 it is today at 18:00.
     */
    public void EveningTask() {

        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if (Calendar.getInstance().after(calendar)) {

            calendar.add(Calendar.DATE, 1);

        }

        // Declare Intent
        Intent myIntent = new Intent(StartActivity.this, EveningReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(StartActivity.this, 10000, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Declare Alarm Manager
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

    }// End
}
