/*
 * Text-entry screen for adding or editing a text sticker on VideoEditorActivity.
 * LittlePrincessHelper.sticker_value selects the mode: 0 starts with an empty field and clears
 * sticker_text, 1 pre-fills the saved text for editing. The done action copies the field into
 * sticker_text, sets VideoEditorActivity.isAddText and calls AddSticker or UpdateTextSticker. Each
 * onResume applies the same REMOVE_ADS, connection and EEA-consent gate to load a native ad and an
 * interstitial. Back press shows the interstitial if it has loaded, and finish runs once it is
 * closed or when there is none.
 */
package com.dornelio.videopephoto;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class StickerTextActivity extends AppCompatActivity {

    /**
     * Set in onCreate and handed to LittlePrincessClass.DoConsentProcess.
     */
    public static Activity sticker_text_activity;
    TextView txt_actionTitle;
    ActionBar actionBar;
    EditText edittext_quate;

    // Native ad
    RelativeLayout rel_native_ad;
    AdRequest native_ad_request;
    /**
     * Set when a native ad loads and reset to null in onPause after it is destroyed.
     */
    UnifiedNativeAd unified_native_ad;

    // Interstitial Ad
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_text);

        sticker_text_activity = this;

        // The action bar is set up before findID, so the toolbar exists before the menu is
        // inflated.
        setUpActionBar();
        findID();
    }

    public void findID() {
        edittext_quate = (EditText) findViewById(R.id.edittext_quate);

        // Mode 0 means a new sticker: sticker_text is reset so that no text from an earlier
        // sticker remains. Any value other than 0 or 1 leaves both the field and sticker_text
        // untouched.
        if (LittlePrincessHelper.sticker_value == 0) {
            LittlePrincessHelper.sticker_text = "";
        } else if (LittlePrincessHelper.sticker_value == 1) {
            //Select Sticker
            edittext_quate.setText(LittlePrincessHelper.sticker_text);
            // Puts the cursor after the last character of the pre-filled text. For "Hello", the
            // cursor goes to position 5.
            edittext_quate.setSelection(LittlePrincessHelper.sticker_text.length());
        }
    }

    public void AddTextSticker() {
        // The text goes through the shared sticker_text field, and the flag is raised before
        // VideoEditorActivity.AddSticker is called with this activity.
        LittlePrincessHelper.sticker_text = edittext_quate.getText().toString();
        VideoEditorActivity.isAddText = true;
        VideoEditorActivity.AddSticker(LittlePrincessHelper.sticker_text, StickerTextActivity.this);
    }

    public void UpdateTextSticker() {
        // Same flow as AddTextSticker, but it calls VideoEditorActivity.UpdateTextSticker so the
        // existing sticker changes instead of a new one being added.
        LittlePrincessHelper.sticker_text = edittext_quate.getText().toString();
        VideoEditorActivity.isAddText = true;
        VideoEditorActivity.UpdateTextSticker(LittlePrincessHelper.sticker_text, StickerTextActivity.this);
    }

    private void setUpActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        // The title is fixed to "Add Text" in both modes.
        txt_actionTitle.setText("Add Text");
        txt_actionTitle.setTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The default title is turned off because the toolbar's own TextView shows the title. The
        // up arrow is handled as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // main_menu supplies the action_done item handled below.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_done:

                // Empty text (length 0) goes to the error toast, whatever the mode. A
                // sticker_value other than 0 or 1 also reaches the toast, even when text is
                // present. For example, mode 1 with "Hi" calls UpdateTextSticker.
                if (LittlePrincessHelper.sticker_value == 0 && edittext_quate.getText().length() != 0) {
                    AddTextSticker();
                } else if (LittlePrincessHelper.sticker_value == 1 && edittext_quate.getText().length() != 0) {
                    UpdateTextSticker();
                } else {
                    LittlePrincessClass.ShowErrorToast(StickerTextActivity.this, "Please add text first!");
                }
                // Runs after every done case, including the error toast, so the screen always
                // closes, possibly after showing an interstitial first.
                onBackPressed();
                break;
            case android.R.id.home:
                // The up arrow takes the same path as the back key, so it can also show the
                // interstitial.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // The ad gate runs on every resume, so each return to this screen requests new ads.
        super.onResume();

        // AdMob Consent
        AdMobConsent();
    }

    // AdMob Consent
    private void AdMobConsent() {

        // Remove Ad
        if (FastSave.getInstance().getBoolean("REMOVE_ADS") == false) {

            // Check Internet Connection
            if (LittlePrincessClass.isOnline(StickerTextActivity.this)) {

                // EEA User
                if (FastSave.getInstance().getBoolean("EEA_USER") == true) {

                    // Set Ad Consent or not
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET") == true) {

                        // With consent recorded, both the native ad and the interstitial are
                        // requested.
                        LoadUnifiedNativeAd();
                        LoadAd();

                    } else {

                        // Consent is not yet set, so neither ad is requested on this resume.
                        LittlePrincessClass.DoConsentProcess(StickerTextActivity.this, sticker_text_activity);
                    }

                    // Other User
                } else {

                    LoadUnifiedNativeAd();
                    LoadAd();
                }

                // No Internet
            } else {

                // Offline: only the native container is hidden, and no interstitial is requested
                // on this path.
                rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.GONE);
            }

            // Remove Ad
        } else {

            // With ads removed, the container is hidden; onBackPressed then skips the interstitial
            // entirely.
            rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);
        }
    }

    // Load Native ad
    private void LoadUnifiedNativeAd() {

        // Builds a native ad request the same way as the launch screen; a loaded ad replaces
        // whatever the frame held before.
        AdLoader.Builder builder = new AdLoader.Builder(this, LittlePrincessHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                FrameLayout frame = findViewById(R.id.native_ad_layout);

                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified,null);

                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);

                frame.removeAllViews();
                frame.addView(adView);
            }
        });

        // Video ads start unmuted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {

                Log.e("Unified Native:","Failed to load native ad!");
            }

        }).build();

        Bundle extras = new Bundle();
        // The non-personalized extra is attached only when SHOW_NON_PERSONALIZE_ADS is true.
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

        // Kept for onPause and onDestroy.
        unified_native_ad = unifiedNativeAd;

        VideoController vc = unifiedNativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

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
        // The static image is hidden; the MediaView shows the ad media.
        adImageView.setVisibility(View.GONE);

        ((TextView) adHeadline).setText(unifiedNativeAd.getHeadline());
        ((TextView) adBody).setText(unifiedNativeAd.getBody());
        ((Button) adButton).setText(unifiedNativeAd.getCallToAction());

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

        // These lines override the null checks above: body, store and price always end up GONE,
        // while stars and advertiser always end up VISIBLE.
        adBody.setVisibility(View.GONE);
        adStars.setVisibility(View.VISIBLE);
        adAdvertiser.setVisibility(View.VISIBLE);
        adStore.setVisibility(View.GONE);
        adPrice.setVisibility(View.GONE);
        // Binds the ad last, once every asset view has been registered.
        adView.setNativeAd(unifiedNativeAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Usually null here, because onPause already destroyed the ad and cleared the field.
        if (unified_native_ad != null) {

            Log.e("Destroy :","Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (unified_native_ad != null) {

            Log.e("Pause :","Native Ad paused...");
            unified_native_ad.destroy();
            // Clearing the field keeps onDestroy from acting on the same ad again, and lets the
            // next load start fresh.
            unified_native_ad = null;
        }
    }

    // Ad Request
    private void LoadAd() {

        // Any exception thrown while building or loading the interstitial is printed and
        // swallowed. The field then keeps its earlier value, or stays null.
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            // Personalize Ad Request or not
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS") == true) {

                // Non Personalized Ads
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

            } else {

                // Request for Ads
                interstitial_adRequest = new AdRequest.Builder().build();

            }

            // A new InterstitialAd object is created on every call, replacing the previous one.
            ad_mob_interstitial = new InterstitialAd(StickerTextActivity.this);
            ad_mob_interstitial.setAdUnitId(LittlePrincessHelper.ad_mob_interstitial_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            // The listener is attached right after loadAd. Its only action is in onAdClosed, which
            // finishes the screen after the user dismisses the ad.
            ad_mob_interstitial.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    BackScreen();
                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                }
            });

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    // On Back Pressed
    @Override
    public void onBackPressed() {

        // Remove Ad
        if (FastSave.getInstance().getBoolean("REMOVE_ADS") == false) {

            // Only when ads are on does back press try to show the interstitial.
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    // Show Ad
    private void ShowInterstitialAd() {

        if (ad_mob_interstitial != null) {

            // An ad that has not finished loading is skipped rather than waited for, and the
            // screen closes at once.
            if (ad_mob_interstitial.isLoaded()) {

                // finish is not called here; it runs from onAdClosed once the ad is dismissed.
                ad_mob_interstitial.show();

            } else {

                BackScreen();
            }
        } else {

            // No interstitial exists, because LoadAd did not run or did not get to create one, so
            // the screen closes directly.
            BackScreen();
        }
    }

    public void BackScreen(){
        // The single exit point used by the back press, the ad-closed callback and the fallbacks.
        finish();
    }
}
