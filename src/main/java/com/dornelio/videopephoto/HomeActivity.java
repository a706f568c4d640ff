/*
 * Runs the app's home screen: it prepares the storage folders, shows an optional native ad, and
 * sends each of three menu cards, and the back key, to its next screen. Every route first records
 * its target in action_name, then either navigates at once or, while the REMOVE_ADS flag is false,
 * shows an interstitial. NextScreen reads action_name to pick the screen, either right away or
 * when the shown interstitial closes. onResume loads the ads, subject to the saved network and
 * consent flags, so the interstitial used by a click is normally the one loaded on the last resume
 * or the last click.
 */
package com.dornelio.videopephoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity {

    /**
     * Shared folder handles, rebuilt by MakeDirectory on every onCreate; the two extra folders sit
     * inside the main external folder.
     */
    public static File destination, destination_crop, destination_camera;

    /**
     * True when external storage reported MEDIA_MOUNTED at the last MakeDirectory call.
     */
    boolean isPresent;

    LayoutInflater fb_inflater;
    LinearLayout fb_ad_layout, fb_adView;
    NativeAd nativeAd;
    @Nullable
    private AdChoicesView adChoicesView;
    LinearLayout adChoicesContainer;
    /**
     * Intent extra key kept as a class constant.
     */
    static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";

    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;
    /**
     * Target of the pending navigation, read by NextScreen; it defaults to the back route, so an
     * interstitial closing before any click finishes the activity.
     */
    String action_name = "back";

    /**
     * Route keys compared case-insensitively in NextScreen; each click handler stores one of these
     * in action_name before any ad is shown.
     */
    String BACK = "back";
    String EDIT_VIDEOS = "edit_video";
    String MULTI_PHOTO_VIDEOS = "multi_photo_video";
    String MY_VIDEOS = "my_videos";

    CardView cv_edit_video, cv_multi_image_edit_video, cv_my_files;

    /**
     * Set to 0, 1 or 2 by the three card handlers, in layout order.
     */
    int click;

    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this instance; passed to
     * the consent flow as the activity to work with.
     */
    public static Activity home_activity;
    /**
     * Tells later screens which flow started them: false for the single-video list, true for the
     * multi-image gallery.
     */
    public static boolean op_multiImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this and the fullscreen
        // flag come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        home_activity = HomeActivity.this;
        // Folders are made before the views are wired, so a card tapped straight away already
        // finds them in place.
        MakeDirectory();
        setview();
    }

    private void MakeDirectory() {
        // The main folder is named after the app_name string: on mounted external storage it sits
        // at the storage root, otherwise it falls back to a private directory from getDir.
        isPresent = android.os.Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED);
        if (isPresent) {
            destination = new File(android.os.Environment.getExternalStorageDirectory()
                    + "/" + getString(R.string.app_name));
            // mkdirs is only called when the path is missing, and its boolean result is not
            // checked.
            if (!destination.exists()) {
                destination.mkdirs();
            }
        } else {
            destination = getDir(getString(R.string.app_name), Activity.MODE_PRIVATE);
        }

        // Unlike destination, both sub-folders are always built under the external storage root,
        // whatever isPresent says; the leading dot makes them hidden entries by Unix convention.
        destination_crop = new File(android.os.Environment.getExternalStorageDirectory()
                + "/" + getString(R.string.app_name) + "/.Crop Folder");
        if (!destination_crop.exists()) {
            destination_crop.mkdirs();
        }

        destination_camera = new File(android.os.Environment.getExternalStorageDirectory()
                + "/" + getString(R.string.app_name) + "/.Camera Folder");
        if (!destination_camera.exists()) {
            destination_camera.mkdirs();
        }
    }

    private void setview() {
        cv_edit_video = (CardView) this.findViewById(R.id.cv_edit_video);
        cv_multi_image_edit_video = (CardView) this.findViewById(R.id.cv_multiimage_edit_video);
        cv_my_files = (CardView) this.findViewById(R.id.cv_my_files);

        // Each card shows the pending interstitial (or navigates if none is ready), then starts
        // loading a fresh one for the next tap; with ads removed it opens its screen directly.
        cv_edit_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click = 0;
                action_name = EDIT_VIDEOS;
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                    ShowInterstitialAd();
                    LoadAd();
                } else {
                    VideoListScreen();
                }
            }
        });

        cv_multi_image_edit_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click = 1;
                action_name = MULTI_PHOTO_VIDEOS;
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                    ShowInterstitialAd();
                    LoadAd();
                } else {
                    GalleryScreen();
                }
            }
        });

        cv_my_files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click = 2;
                action_name = MY_VIDEOS;
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                    ShowInterstitialAd();
                    LoadAd();
                } else {
                    MyCreationScreen();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from a child screen reloads both the native ad and
        // the interstitial.
        AdMobConsent();
    }

    /**
     * Example: ads not removed, online, EEA_USER true and ADS_CONSENT_SET false starts the consent
     * process and loads neither ad; a non-EEA user loads both at once; offline or ads removed only
     * hides the ad area.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (LittlePrincessClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadFBNativeAd();
                        LoadAd();
                    } else {
                        LittlePrincessClass.DoConsentProcess(HomeActivity.this, home_activity);
                    }
                } else {
                    LoadFBNativeAd();
                    LoadAd();
                }
            } else {
                fb_ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }
        } else {
            fb_ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }
    }

    /**
     * The layout stays hidden until onAdLoaded shows it. removeAllViews keeps repeated onResume
     * calls from stacking ad units, since each resume builds a new NativeAd; the one it replaces is
     * destroyed.
     */
    private void LoadFBNativeAd() {
        fb_ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);

        fb_ad_layout.removeAllViews();
        fb_inflater = getLayoutInflater();
        // Inflated with attachToRoot false and then added by hand, so the unit gets the
        // container's layout params without being attached twice.
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);

        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(HomeActivity.this, LittlePrincessHelper.fb_native_id);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Comparing against the current field ignores callbacks from a NativeAd that a
                // later resume has already replaced.
                if (nativeAd == ad) {
                    Log.e("Home:", "Facebook Native Ad Media Download!");
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Home:", "Facebook Native Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Loaded!");
                // A late load from a replaced or destroyed ad is dropped, so only the newest ad
                // can make the layout visible.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                if (fb_adView == null) {
                    return;
                }
                fb_ad_layout.setVisibility(View.VISIBLE);

                // Any earlier registration is cleared before FBInflateAd registers the views again
                // for this ad.
                nativeAd.unregisterView();

                adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);

                // adChoicesView survives across resumes, so the AdChoices view is created and
                // added at index 0 only the first time a load succeeds.
                if (adChoicesView == null && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(HomeActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }
                adChoicesContainer.setVisibility(View.GONE);

                FBInflateAd(nativeAd, fb_adView, HomeActivity.this);

                // The listener returns false, so touches still reach the ad views and their click
                // handling.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            view.getId();
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Click!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Logging Impression!");
            }
        });

        // MediaCacheFlag.NONE asks the SDK to load without pre-caching the ad's media.
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
    }

    /**
     * Fills the given native-ad unit view from a loaded ad; static, so it only touches the passed
     * views and ad, and it expects the unit to contain every view id looked up here.
     */
    public static void FBInflateAd(NativeAd nativeAd, View adView, Context context) {
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);

        // Every media event is only logged; the listener does not change playback or layout.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.e(toString(), "MediaViewEvent: Volume " + volume);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Completed");
            }
        });
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is filled but hidden, so only the title, social context, media and
        // sponsored label show.
        nativeAdBody.setVisibility(View.GONE);
        nativeAdSponsoredLabel.setVisibility(View.VISIBLE);

        // Only the call-to-action button is passed as clickable, so taps elsewhere on the unit are
        // not registered as clicks here.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

        // Each view is tagged with its component role so the SDK can tell which part of the ad it
        // shows.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * The native ad is unregistered and destroyed, and the static reference let go, before the
     * activity's own teardown.
     */
    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        // The check keeps a newer HomeActivity's static reference from being wiped when an older
        // instance is destroyed.
        if (home_activity == this) {
            home_activity = null;
        }
        super.onDestroy();
    }

    /**
     * Builds a new interstitial each call and replaces the field, so ShowInterstitialAd always
     * looks at the most recently requested ad; any exception while building is caught and only
     * printed.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The "npa" = "1" extra asks AdMob for non-personalized ads; it is attached only when
            // SHOW_NON_PERSONALIZE_ADS is true, otherwise a plain request is sent.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            ad_mob_interstitial = new InterstitialAd(HomeActivity.this);
            ad_mob_interstitial.setAdUnitId(LittlePrincessHelper.ad_mob_interstitial_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);

            ad_mob_interstitial.setAdListener(new AdListener() {

                public void onAdLoaded() {
                }

                public void onAdFailedToLoad(int i) {
                }

                // Closing the ad is what drives navigation: NextScreen then follows whatever
                // action_name was set before the ad was shown.
                public void onAdClosed() {
                    super.onAdClosed();
                    NextScreen();
                }

                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back takes the same ad-gated path as the cards, so with ads on the activity finishes
        // only after the interstitial closes, or at once if none is loaded.
        action_name = BACK;
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
            LoadAd();
        } else {
            BackScreen();
        }
    }

    /**
     * Example: on a tap before the first load completes, isLoaded is false, so NextScreen runs
     * immediately; once loaded, navigation waits for onAdClosed instead.
     */
    private void ShowInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    /**
     * An action_name that matches none of the four keys leaves the user on this screen.
     */
    private void NextScreen() {
        if (action_name.equalsIgnoreCase(BACK)) {
            BackScreen();
        } else if (action_name.equalsIgnoreCase(EDIT_VIDEOS)) {
            VideoListScreen();
        } else if (action_name.equalsIgnoreCase(MY_VIDEOS)) {
            MyCreationScreen();
        } else if (action_name.equalsIgnoreCase(MULTI_PHOTO_VIDEOS)) {
            GalleryScreen();
        }
    }

    private void BackScreen() {
        finish();
    }

    private void VideoListScreen() {
        HomeActivity.op_multiImages = false;

        Intent intent = new Intent(HomeActivity.this, VideoListActivity.class);
        startActivity(intent);
    }

    private void GalleryScreen() {
        // The previous selection is cleared so a new multi-image session starts empty; this is
        // skipped if the list has never been created.
        if (ImageSelectActivity.selectedImages != null) {
            ImageSelectActivity.selectedImages.clear();
        }

        HomeActivity.op_multiImages = true;

        Intent intentMultiImage = new Intent(HomeActivity.this, ImageSelectActivity.class);
        // The gallery is opened with a title, a mode value of 1 and a cap of 5 selected items.
        intentMultiImage.putExtra("title", "Select media");
        intentMultiImage.putExtra("mode", 1);
        intentMultiImage.putExtra("maxSelection", 5);
        startActivity(intentMultiImage);
    }

    private void MyCreationScreen() {
        // Resets the shared flag before the creations screen opens, so it does not start in the
        // state a previous flow left behind.
        LittlePrincessHelper.folder_from_first = false;

        Intent intent = new Intent(HomeActivity.this, CreationActivity.class);
        startActivity(intent);
    }
}
