/*
 * Lists the videos this app has saved, found by querying the device media store, and opens a
 * chosen one in CreationViewActivity while showing ads around the list. Each onResume clears the
 * list and runs loadCursordata, which shows a spinner, fills vid_dataArrayList on a worker thread
 * through getVideoList, then binds or refreshes VideoCreationAdapter and cancels the spinner. The
 * same onResume calls AdMobConsent, which checks saved FastSave flags and network state before
 * loading a native banner into the ad_layout container and an interstitial. A back press finishes
 * the activity either at once or after that interstitial is dismissed.
 */
package com.dornelio.videopephoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.dornelio.videopephoto.adapter.VideoCreationAdapter;
import com.dornelio.videopephoto.classes.RecyclerItemClickListener;
import com.dornelio.videopephoto.classes.VideoData;

import java.util.ArrayList;
import java.util.List;

public class CreationActivity extends AppCompatActivity {
    /**
     * Static reference to the most recently created instance, set in setview; it is handed to
     * LittlePrincessClass.DoConsentProcess alongside this activity.
     */
    public static Activity creation_activity;
    RecyclerView rv_video_list;
    /**
     * Holds VideoData items typed as Object; getVideoList fills it and it is the list passed to
     * the adapter, so a clicked row position is read back from this same list.
     */
    ArrayList<Object> vid_dataArrayList = new ArrayList<>();
    ImageView iv_back;
    private VideoCreationAdapter mVideoListAdapter;
    ProgressDialog progressDialog;
    //---------------Facebook Ad---------------------------//
    InterstitialAd fb_interstitialAd;
    private RelativeLayout fb_ad_layout;
    private LinearLayout mAdView;
    /**
     * Set once mAdView has been put into fb_ad_layout, so later onAdLoaded callbacks in this
     * activity instance do not add a view a second time.
     */
    private boolean isAdViewAdded;
    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    private RelativeLayout mAdChoicesContainer;
    @Nullable
    private AdChoicesView mAdChoicesView;
    LayoutInflater fb_inflater;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        setview();
    }

    private void setview() {
        creation_activity = this;
        rv_video_list = (RecyclerView)findViewById(R.id.rv_video_list);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Video Pe Photo");
        progressDialog.setMessage("Getting video list...");
        rv_video_list.hasFixedSize();
        rv_video_list.setLayoutManager(new LinearLayoutManager(this));
        // RecyclerItemClickListener turns touches on rows into item clicks carrying the row
        // position; long clicks are ignored.
        rv_video_list.addOnItemTouchListener(new RecyclerItemClickListener(this, rv_video_list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Skips clicks that arrive while the list is empty, such as between the clear in
                // onResume and the end of the reload.
                if (vid_dataArrayList.size() > 0) {
                    VideoData vid_value = (VideoData) vid_dataArrayList.get(pos);
                    Intent intent = new Intent(CreationActivity.this, CreationViewActivity.class);
                    // Passes the file path from the DATA column, not a content URI, under the
                    // extra key videourl.
                    intent.putExtra("videourl", vid_value.videoPath);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int pos) {

            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
        // Cleared before each reload so that returning from another screen rebuilds the list from
        // the media store instead of appending duplicate entries.
        vid_dataArrayList.clear();
        // A new task object is needed on every resume because an AsyncTask instance can be
        // executed only once.
        new loadCursordata().execute();
    }

    /**
     * The spinner shown in onPreExecute was made non-cancelable in setview, so it stays on screen
     * until onPostExecute cancels it after the query.
     */
    class loadCursordata extends AsyncTask<Void,Void,Boolean> {

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return getVideoList();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The adapter is only built when at least one video was found; otherwise an adapter
            // from an earlier resume is told its list is now empty. The dialog is cancelled
            // either way.
            if (result) {
                // Each non-empty load creates a new adapter over the refilled list and replaces
                // the one on the RecyclerView.
                mVideoListAdapter = new VideoCreationAdapter(CreationActivity.this, vid_dataArrayList);
                rv_video_list.setAdapter(mVideoListAdapter);
            } else if (mVideoListAdapter != null) {
                mVideoListAdapter.notifyDataSetChanged();
            }
            progressDialog.cancel();
        }
    }
    /**
     * Runs on the AsyncTask worker thread. Returns false when no row matches, which leaves the
     * adapter unset or shows it empty.
     */
    private boolean getVideoList() {
        // SQL LIKE with % wildcards on both sides matches any file path containing the app's
        // folder name anywhere, for example a path ending in /Video Pe Photo/clip1.mp4.
        String selection = MediaStore.Video.Media.DATA + " like ? ";
        if (vid_dataArrayList.size() > 0)
            vid_dataArrayList.clear();
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Both DATA constants name the same _data column, so videoPath and thvideoPath get the
        // same path. Sorting by _id descending puts the newest rows first: rows with ids 4, 9 and
        // 12 are listed as 12, 9, 4.
        Cursor cursor = getContentResolver().query(videos, new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATA},
                selection, new String[]{"%" + "Video Pe Photo" + "%"}, " _id DESC");
        // The row total is read up front, so the loop runs exactly count times and advances with
        // moveToNext without testing its result.
        int count = cursor.getCount();
        if (count > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                VideoData vid = new VideoData();
                // Column indexes are looked up by name on each row, so the order of the projection
                // array does not matter.
                vid.videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                vid.videoName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                vid.videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                vid.thvideoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                vid.duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                vid_dataArrayList.add(vid);
                cursor.moveToNext();
            }
            // The cursor is closed on both branches before returning.
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }
    //******************************* Load AdMob Consent *****************************//
    private void AdMobConsent(){
        // Checks run in this order. The REMOVE_ADS flag hides the ad area outright, and being
        // offline also hides it. Otherwise, users not flagged EEA get both ads at once. EEA users
        // get them only once ADS_CONSENT_SET has been saved; until then the consent flow starts
        // and no ad loads here.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (LittlePrincessClass.isOnline(this)) {
                if (!FastSave.getInstance().getBoolean("EEA_USER")) {
                    LoadFBNativeBannerAd();
                    LoadFBInterstitialAd();
                } else {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadFBNativeBannerAd();
                        LoadFBInterstitialAd();
                    }else
                        LittlePrincessClass.DoConsentProcess(CreationActivity.this,creation_activity);
                }
            } else{
                fb_ad_layout = findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }
        }else{
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }
    }
    //------------------------Facebook Native Banner Ad----------------------------------------//
    private void LoadFBNativeBannerAd() {
        // The container is made visible before the ad arrives. The unit is inflated with
        // attachToRoot false and is added to the container only in onAdLoaded.
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.VISIBLE);
        fb_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);
        fb_banner_ad_view = new NativeBannerAd(this, LittlePrincessHelper.fb_native_banner_id);
        // Set a listener to get notified on changes or when the native ad is clicked
        fb_banner_ad_view.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                // Ignore callbacks for an ad that is no longer the current one
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad)
                    return;
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    // Add the Ad view into the ad container.
                    fb_ad_layout.addView(mAdView);
                }
                // Unregister last ad
                fb_banner_ad_view.unregisterView();
                // Add the AdChoices icon
                if (mAdChoicesView == null) {
                    mAdChoicesView = new AdChoicesView(CreationActivity.this, fb_banner_ad_view, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }
                // The AdChoices view is created only once per activity, but its container is
                // hidden again on every load.
                mAdChoicesContainer.setVisibility(View.GONE);
                // Create native UI using the ad metadata.
                NativeBannerInflateAd(fb_banner_ad_view, mAdView,CreationActivity.this);
                // Reads the view id on ACTION_DOWN and returns false, so the touch still goes on
                // to the ad's own handling.
                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                int id = view.getId();
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        // Initiate a request to load an ad.
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }
    /**
     * Looks up its views inside adView, so adView must be the inflated fb_native_banner_ad_unit
     * layout; mContext is not read.
     */
    private void NativeBannerInflateAd(
            NativeBannerAd nativeBannerAd, View adView, Context mContext) {
        // Create native UI using the ad metadata.
        TextView nativeAdTitle =  adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction =  adView.findViewById(R.id.native_ad_call_to_action);
        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row does not shift when the
        // ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        // register all views for ad
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // Only the call-to-action button is listed as clickable, and the icon view is passed
        // separately to receive the ad icon.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }
    //------------------------Facebook Load Intstitial----------------------------------------//
    private void LoadFBInterstitialAd() {
        // A fresh interstitial is created and loaded each time AdMobConsent reaches this call,
        // which is on every qualifying resume, replacing the previous reference.
        fb_interstitialAd = new InterstitialAd(this, LittlePrincessHelper.fb_interstitial_id);
        InterstitialAdListener fbinterstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("FB Interstitial:", "Interstitial Display...");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("FB Interstitial:", "Interstitial Dismiss...");
                // Finishing here is what completes a back press after the interstitial has been
                // shown and closed.
                BackScreen();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("FB Interstitial:", "Interstitial Error...");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.e("FB Interstitial:", "Interstitial Loaded...");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.e("FB Interstitial:", "Interstitial Click...");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.e("FB Interstitial:", "Interstitial Logging...");
            }
        };
        fb_interstitialAd.setAdListener(fbinterstitialAdListener);
        fb_interstitialAd.loadAd();
    }
    @Override
    public void onBackPressed() {
        // When LittlePrincessHelper.folder_from_first is set, back skips the ad and finishes at
        // once.
        if (LittlePrincessHelper.folder_from_first)
            BackScreen();
        else{
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                ShowFBInterstitialAd();
            } else {
                BackScreen();
            }
        }
    }
    private void ShowFBInterstitialAd(){
       // If no interstitial was created (ads removed, offline or still awaiting consent), or it
       // has not finished loading, back finishes immediately rather than waiting for the ad.
       if (fb_interstitialAd != null) {
            if (fb_interstitialAd.isAdLoaded()) {
                fb_interstitialAd.show();
            }
            else
                BackScreen();
        }else{
            BackScreen();
        }
    }
    private void BackScreen() {
        // Closes this screen so the previous activity in the task comes back.
        finish();
    }
}
