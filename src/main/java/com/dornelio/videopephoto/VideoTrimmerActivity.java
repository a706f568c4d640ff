/*
 * Trims the video whose path arrives as "EXTRA_VIDEO_PATH" using K4LVideoTrimmer, then hands the
 * trimmed file to the next screen. The back and done icons call the trimmer's cancel and save
 * actions. The trimmer reports back through onTrimStarted, getResult, cancelAction and onError. On
 * success the trimmed path is stored in the static LittlePrincessHelper.CROPPED_VIDEO_PATH.
 * NextScreen then opens PhotoTimeSelectionActivity or VideoEditorActivity, depending on
 * HomeActivity.op_multiImages. When ads are enabled, an interstitial loaded during onResume is
 * shown first, and navigation waits for its dismissal.
 */
package com.dornelio.videopephoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dornelio.videopephoto.videotrimmer.K4LVideoTrimmer;
import com.dornelio.videopephoto.videotrimmer.interfaces.OnK4LVideoListener;
import com.dornelio.videopephoto.videotrimmer.interfaces.OnTrimVideoListener;

public class VideoTrimmerActivity extends AppCompatActivity implements OnTrimVideoListener, OnK4LVideoListener {

    /**
     * Set in onCreate; passed to the consent process and finished again in BackScreen.
     */
    public static Activity activity_video_trimmer;

    private K4LVideoTrimmer mVideoTrimmer;
    private ProgressDialog mProgressDialog;
    /**
     * Clip length in milliseconds, read once in onCreate; it stays 0 if no player could be
     * created.
     */
    private int duration;
    ImageView iv_back, iv_done;

    AdRequest banner_adRequest;
    AdView ad_mob_banner_view;
    com.facebook.ads.InterstitialAd fb_interstitialAd;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trimmer);

        // A builder with no detections enabled installs an empty VM policy, replacing whatever VM
        // policy was active for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        activity_video_trimmer = this;

        Intent extraIntent = getIntent();
        String path = "";

        if (extraIntent != null) path = extraIntent.getStringExtra("EXTRA_VIDEO_PATH");

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_done = (ImageView) findViewById(R.id.iv_done);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoTrimmer.onCancelClicked();
            }
        });
        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoTrimmer.onSaveClicked();
            }
        });

        mProgressDialog = new ProgressDialog(this);
        // The dialog can't be dismissed by the user; only getResult, cancelAction or onError close
        // it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.trimming_progress));

        // getDuration is in milliseconds and becomes the trimmer's maximum, so the whole clip can
        // be selected; the player is released once it has been read. If the player can't be
        // created, an error toast is shown, back is triggered, and duration stays 0.
        MediaPlayer mp = MediaPlayer.create(this, Uri.parse(path) );
        if (mp != null ) {
            duration = mp.getDuration();
            mp.release();
        }else {
            LittlePrincessClass.ShowErrorToast(this,"Error While getting duration!");
            onBackPressed();
        }

        mVideoTrimmer = (K4LVideoTrimmer) findViewById(R.id.timeLine);
        // If the layout has no timeLine view, nothing is configured and the icons' handlers would
        // have no trimmer to call.
        if (mVideoTrimmer != null) {
            mVideoTrimmer.setMaxDuration(duration);
            // This activity receives both callback sets, so trim results, errors and the prepared
            // event all arrive at the methods below.
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setOnK4LVideoListener(this);
            mVideoTrimmer.setVideoURI(Uri.parse(path));
            mVideoTrimmer.setVideoInformationVisibility(true);
        }
    }

    @Override
    public void onTrimStarted() {
        mProgressDialog.show();
    }

    @Override
    public void getResult(final Uri uri) {
        // The dialog is cancelled before checking the result, so a null uri still closes it and
        // leaves the user on this screen.
        mProgressDialog.cancel();
        if (uri != null) {
            // Stored statically, so NextScreen's intents, and anything else reading the helper,
            // see the trimmed file path.
            LittlePrincessHelper.CROPPED_VIDEO_PATH = uri.getPath();

            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                // With ads enabled, navigation is deferred to ShowFBInterstitialAd, which either
                // shows the ad or goes straight on.
                ShowFBInterstitialAd();
            }else {
                NextScreen();
            }
        }
    }

    @Override
    public void cancelAction() {
        mProgressDialog.cancel();
        // The trimmer is destroyed before the activity finishes.
        mVideoTrimmer.destroy();
        finish();
    }

    @Override
    public void onError(final String message) {
        mProgressDialog.cancel();
        // The toast is posted to the UI thread, so it shows there whichever thread reported the
        // error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LittlePrincessClass.ShowErrorToast(VideoTrimmerActivity.this, message);
            }
        });
    }

    @Override
    public void onVideoPrepared() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Follows the same decision tree as the video list, but also loads the interstitial wherever
     * the banner loads. When ads are removed, the device is offline or consent is pending, no new
     * interstitial is created this resume.
     */
    private void AdMobConsent(){
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (LittlePrincessClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                        LoadFBInterstitialAd();
                    } else {
                        LittlePrincessClass.DoConsentProcess(this,activity_video_trimmer);
                    }
                } else {
                    LoadAd();
                    LoadFBInterstitialAd();
                }
            } else {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        }else {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadFBInterstitialAd(){
        // A new interstitial replaces any earlier one on each qualifying resume. If loading fails,
        // the error is only logged, and ShowFBInterstitialAd later sees it as not loaded.
        fb_interstitialAd = new com.facebook.ads.InterstitialAd(this, LittlePrincessHelper.fb_interstitial_id);
        fb_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("FB Interstitial:","Interstitial Display...");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("FB Interstitial:","Interstitial Dismiss...");
                // Dismissing the ad is the only ad event that moves on to the next screen.
                NextScreen();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FB Interstitial:","Interstitial Error...");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FB Interstitial:","Interstitial Loaded...");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("FB Interstitial:","Interstitial Click...");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("FB Interstitial:","Interstitial Logging...");
            }
        });
        fb_interstitialAd.loadAd();
    }

    private void LoadAd() {
        Bundle extras = new Bundle();
        // Same non-personalized request flag as in the video list, applied only when
        // SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        ad_mob_banner_view = (com.google.android.gms.ads.AdView) findViewById(R.id.banner_ad);
        ad_mob_banner_view.loadAd(banner_adRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Shows the interstitial only when one exists and has finished loading. Otherwise, as when it
     * was never created or failed to load, it proceeds immediately, so the user is never stuck
     * after a successful trim.
     */
    private void ShowFBInterstitialAd(){
        if (fb_interstitialAd != null) {
            if (fb_interstitialAd.isAdLoaded()) {
                fb_interstitialAd.show();
            }else{
                NextScreen();
            }
        }else{
            NextScreen();
        }
    }

    private void BackScreen(){
        // Also finishes whichever trimmer instance last set the static handle, before finishing
        // this one.
        if(activity_video_trimmer != null) activity_video_trimmer.finish();
        finish();
    }

    private void NextScreen(){
        // The flag set on HomeActivity decides the next screen: photo timing when true, the video
        // editor when false.
        if(HomeActivity.op_multiImages){
            PhotosTimerSelectionScreen();
        }else {
            VideoEditorScreen();
        }
    }

    private void PhotosTimerSelectionScreen(){
        // startActivity is posted to the UI thread because NextScreen can be reached from an ad
        // callback. The trimmer then finishes itself, so back from the next screen does not return
        // here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(VideoTrimmerActivity.this, PhotoTimeSelectionActivity.class);
                intent.putExtra("EXTRA_VIDEO_PATH", LittlePrincessHelper.CROPPED_VIDEO_PATH);
                startActivity(intent);
            }
        });
        finish();
    }

    private void VideoEditorScreen(){
        // Same pattern as the photo timing route, passing the trimmed path to the video editor
        // instead.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(VideoTrimmerActivity.this, VideoEditorActivity.class);
                intent.putExtra("EXTRA_VIDEO_PATH", LittlePrincessHelper.CROPPED_VIDEO_PATH);
                startActivity(intent);
            }
        });
        finish();
    }
}
