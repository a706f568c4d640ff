/*
 * Plays one saved video file, named by the "videourl" intent extra, through a VideoView with a
 * custom play/pause button, a seek bar and elapsed/total time labels, and offers share, home and
 * creations navigation. onCreate wires the views and media listeners. Play toggles isPlay and
 * starts seekrunnable, which polls the position every 500 ms on handler and copies it into the
 * seek bar. Completion, pause and seek-bar release keep the player, bar and labels in step, and
 * onResume resets everything to a paused start and runs the ad consent check. Back press shows a
 * loaded interstitial, and closing it goes home, as do the navigation methods, which first finish
 * other activities through their static handles.
 */
package com.dornelio.videopephoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

@SuppressLint("NewApi")
public class VideoViewActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener
{
    VideoView videoview;
    SeekBar seekVideo;
    TextView tvStartVideo,tvEndVideo,tvVideoName;
    ImageView btnPlayVideo;
    /**
     * Video length in milliseconds, taken once the player is prepared and also used as the seek
     * bar maximum; it stays 0 until then.
     */
    int duration;
    FrameLayout flVideoView;
    CardView cv_home,cv_folder,cv_share;
    ImageView iv_back;

    /**
     * File extension after the last dot, e.g. "/x/clip.mp4" gives "mp4"; with no dot lastIndexOf
     * returns -1, so the whole path is kept.
     */
    String outputformat;

    /**
     * Static handle to the live instance, set in onCreate and handed to the consent process in
     * AdMobConsent.
     */
    public static Activity activity_video_view;

    RelativeLayout rel_ad_layout;

    AdRequest banner_adRequest,interstitial_adRequest;
    AdView ad_mob_banner_view;
    InterstitialAd ad_mob_interstitial;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        activity_video_view = this;

        // When the extra is absent, nothing else in onCreate runs and every view field stays null.
        videoPath =getIntent().getStringExtra("videourl");
        if(videoPath!=null){
            videoview = (VideoView)findViewById(R.id.vvScreen);

            seekVideo = (SeekBar)findViewById(R.id.sbVideo);
            seekVideo.setOnSeekBarChangeListener(this);

            tvStartVideo = (TextView)findViewById(R.id.tvStartVideo);
            tvEndVideo = (TextView)findViewById(R.id.tvEndVideo);
            btnPlayVideo = (ImageView)findViewById(R.id.btnPlayVideo);

            flVideoView = (FrameLayout)findViewById(R.id.flVideoView);
            tvVideoName = (TextView)findViewById(R.id.tvVideoName);

            cv_share = (CardView)findViewById(R.id.cv_share);
            cv_home = (CardView)findViewById(R.id.cv_home);
            cv_folder = (CardView)findViewById(R.id.cv_folder);
            iv_back = (ImageView)findViewById(R.id.iv_back);

            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeScreen();
                }
            });

            cv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share();
                }
            });

            cv_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeScreen();
                }
            });

            cv_folder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FolderScreen();
                }
            });



            // Both File objects below are built from the same path string that the player loads.
            outputformat =  videoPath.substring(videoPath.lastIndexOf(".")+1);

                File f = new File(videoPath);
                videoview.setVideoURI(Uri.parse(videoPath));
                // Seek slightly in so a preview frame is shown
                videoview.seekTo(100);

                // Asks the media scanner to index the file so other apps listing media can find
                // it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));


                // Returning true marks the error as handled, so VideoView shows no default dialog
                // and does not go on to call the completion listener.
                videoview.setOnErrorListener(new MediaPlayer.OnErrorListener()
                {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra)
                    {
                        LittlePrincessClass.ShowErrorToast(VideoViewActivity.this,"Can't play video!");
                        return true;
                    }
                });

                // Preparation finishes asynchronously after setVideoURI, so the duration is only
                // known here. Because the seek bar range is in the same milliseconds as player
                // positions, progress values can be passed straight to seekTo.
                videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        videoview.seekTo(100);
                        duration = videoview.getDuration();
                        seekVideo.setMax(duration);

                        tvStartVideo.setText("00:00");
                        tvEndVideo.setText(LittlePrincessHelper.formatTimeUnit(duration));
                    }
                });



                // Resets button, position, bar, label and flag so the next tap plays from the
                // start, and removes the pending poll so seekrunnable stops rescheduling itself.
                videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        btnPlayVideo.setBackgroundResource(R.drawable.ic_start);
                        videoview.seekTo(0);

                        seekVideo.setProgress(0);
                        tvStartVideo.setText("00:00");
                        handler.removeCallbacks(seekrunnable);
                        isPlay = false;
                    }
                });

                // The name label is filled only when the file exists on disk; otherwise it keeps
                // the layout's text.
                File file = new File(videoPath);
                if(file.exists())
                {
                    tvVideoName.setText(file.getName());
                }


                // Resuming seeks to the seek bar's progress first, so a position chosen by
                // dragging while paused is honoured. The first poll runs 500 ms after start.
                btnPlayVideo.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (isPlay)
                        {
                            videoview.pause();
                            handler.removeCallbacks(seekrunnable);
                            btnPlayVideo.setBackgroundResource(R.drawable.ic_start);
                        }
                        else
                        {
                            videoview.seekTo(seekVideo.getProgress());
                            videoview.start();
                            handler.postDelayed(seekrunnable, 500);
                            videoview.setVisibility(View.VISIBLE);
                            btnPlayVideo.setBackgroundResource(R.drawable.ic_paue);
                        }

                        // The flag is flipped after the branch, so it describes the state the tap
                        // just produced.
                        isPlay =!isPlay;
                    }
                });

        }
    }



    String videoPath="";

    /**
     * Mirrors the button's play/pause state as set by this class, not a value read back from the
     * player.
     */
    boolean isPlay = false;
    /**
     * Created when the activity is constructed on the main thread, so posted runnables run on the
     * UI thread and may touch views.
     */
    Handler handler = new Handler();

    // Updates the seek bar and elapsed time every 500 ms while the video plays
    Runnable seekrunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Each tick either reposts itself or stops, so the loop lives only while playback
            // continues.
            if(videoview.isPlaying())
            {
                int time = videoview.getCurrentPosition();

                seekVideo.setProgress(time);
                tvStartVideo.setText(LittlePrincessHelper.formatTimeUnit(time));

                // Only an exact match with duration takes this branch. Any other position reposts
                // the runnable for another tick 500 ms later.
                if(time==duration)
                {
                    seekVideo.setProgress(0);
                    tvStartVideo.setText("00:00");
                    handler.removeCallbacks(seekrunnable);
                }
                else {
                    handler.postDelayed(this, 500);
                }
            }
            else {
                // Once the player reports it is not playing, the bar and label jump to the full
                // length. For a 65000 ms clip they show 65000 and the formatted total, and polling
                // ends.
                seekVideo.setProgress(duration);
                tvStartVideo.setText(LittlePrincessHelper.formatTimeUnit(duration));

                handler.removeCallbacks(seekrunnable);
            }

        }
    };





    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    /**
     * Seeking happens only when the thumb is released, not on every progress change, so a drag
     * issues one seek. The elapsed label then shows the released position.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        int progress = seekBar.getProgress();
        videoview.seekTo(progress);
        tvStartVideo.setText(LittlePrincessHelper.formatTimeUnit(progress));
    }




    /**
     * Runs after onCreate and on every return to the screen. It forces a paused state at position
     * 0 and brings the button in front of the video surface so it stays visible and tappable.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        AdMobConsent();

        isPlay = false;
        btnPlayVideo.setBackgroundResource(R.drawable.ic_start);
        btnPlayVideo.bringToFront();
        videoview.seekTo(0);

        seekVideo.setProgress(0);
        tvStartVideo.setText("00:00");
    }

    /**
     * Pauses playback and stops polling before handing off to the chooser.
     */
    private  void share()
    {
        if(videoview!=null)
        {
            if(videoview.isPlaying())
            {
                videoview.pause();
                handler.removeCallbacks(seekrunnable);
            }
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, "Video Pe Photo");
        share.setType("video/*");
        // FileProvider only issues a content URI if a provider with this authority (package name
        // plus ".provider") is declared for the app and its paths cover the file.
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(videoPath));
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, "video");
        startActivity(Intent.createChooser(share, "Where to Share?"));

    }

    /**
     * Finishes each tracked activity whose static handle is non-null, including any existing
     * creations screen, then starts a fresh CreationActivity and closes this one.
     */
    private void FolderScreen() {
        if(VideoListActivity.video_list_activity!=null)
        {
            VideoListActivity.video_list_activity.finish();
        }
        if(VideoTrimmerActivity.activity_video_trimmer!=null)
        {
            VideoTrimmerActivity.activity_video_trimmer.finish();
        }
        if(VideoEditorActivity.video_editor_activity!=null)
        {
            VideoEditorActivity.video_editor_activity.finish();
        }
        if(FreeCropActivity.activity_free_crop!=null)
        {
            FreeCropActivity.activity_free_crop.finish();
        }

        if(StickerTextActivity.sticker_text_activity!=null)
        {
            StickerTextActivity.sticker_text_activity.finish();
        }
        if(CreationActivity.creation_activity!=null)
        {
            CreationActivity.creation_activity.finish();
        }
        if(ImageEditActivity.image_edit_activity!=null)
        {
            ImageEditActivity.image_edit_activity.finish();
        }
        if(ImageSelectActivity.image_select_activity!=null)
        {
            ImageSelectActivity.image_select_activity.finish();
        }
        if(PhotoTimeSelectionActivity.photo_time_selection_activity!=null)
        {
            PhotoTimeSelectionActivity.photo_time_selection_activity.finish();
        }

        if(HomeActivity.home_activity!=null)
        {
            HomeActivity.home_activity.finish();
        }
        Intent n = new Intent(VideoViewActivity.this, CreationActivity.class);
        startActivity(n);
        this.finish();
    }

    /**
     * With REMOVE_ADS set, or when offline, the ad area is hidden. EEA users without stored
     * consent go through the consent process instead of loading ads, and everyone else loads ads
     * directly.
     */
    private void AdMobConsent()
    {
        if(FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            rel_ad_layout = (RelativeLayout)findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
        else
        {
            if(LittlePrincessClass.isOnline(VideoViewActivity.this))
            {
                if(FastSave.getInstance().getBoolean("EEA_USER"))
                {
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
                    {
                        LoadAd();
                    }
                    else
                    {
                        LittlePrincessClass.DoConsentProcess(this, activity_video_view);
                    }
                }
                else
                {
                    LoadAd();
                }
            }
            else
            {
                rel_ad_layout = (RelativeLayout)findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        }
    }
    /**
     * The "npa"="1" extras bundle asks the AdMob adapter for non-personalized ads. It is built
     * every time but attached to both requests only when SHOW_NON_PERSONALIZE_ADS is stored as
     * true.
     */
    private void LoadAd() {

        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"))
        {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            interstitial_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        else
        {
            banner_adRequest = new AdRequest.Builder().build();
            interstitial_adRequest = new AdRequest.Builder().build();
        }
        ad_mob_banner_view = (AdView) findViewById(R.id.banner_ad);
        ad_mob_banner_view.loadAd(banner_adRequest);

        // A new interstitial is created and loaded on each call, and this method can run on every
        // onResume through AdMobConsent.
        ad_mob_interstitial = new InterstitialAd(VideoViewActivity.this);
        ad_mob_interstitial.setAdUnitId(LittlePrincessHelper.ad_mob_interstitial_id);
        ad_mob_interstitial.loadAd(interstitial_adRequest);

        ad_mob_interstitial.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            // Closing the interstitial sends the user home, completing the back-press path that
            // showed it.
            @Override
            public void onAdClosed()
            {
                super.onAdClosed();
                HomeScreen();
            }
        });
    }

    /**
     * Pauses a playing video, then goes home directly when ads are removed, or through the
     * interstitial path otherwise.
     */
    @Override
    public void onBackPressed() {
        if(videoview!=null)
        {
            if(videoview.isPlaying())
            {
                videoview.pause();
            }
        }
        if(FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            HomeScreen();
        }
        else {
            ShowInterstitialAd();
        }
    }

    /**
     * Falls back to HomeScreen when no interstitial exists or it has not finished loading, so back
     * always leads somewhere.
     */
    private void ShowInterstitialAd()
    {
        if(ad_mob_interstitial!=null)
        {
            if(ad_mob_interstitial.isLoaded())
            {
                ad_mob_interstitial.show();
            }
            else
            {
                HomeScreen();
            }
        }
        else
        {
            HomeScreen();
        }
    }

    /**
     * Same chain of finishes as FolderScreen, but a new home screen is started.
     */
    private void HomeScreen() {
        if(VideoListActivity.video_list_activity!=null)
        {
            VideoListActivity.video_list_activity.finish();
        }
        if(VideoTrimmerActivity.activity_video_trimmer!=null)
        {
            VideoTrimmerActivity.activity_video_trimmer.finish();
        }
        if(VideoEditorActivity.video_editor_activity!=null)
        {
            VideoEditorActivity.video_editor_activity.finish();
        }
        if(FreeCropActivity.activity_free_crop!=null)
        {
            FreeCropActivity.activity_free_crop.finish();
        }

        if(StickerTextActivity.sticker_text_activity!=null)
        {
            StickerTextActivity.sticker_text_activity.finish();
        }
        if(CreationActivity.creation_activity!=null)
        {
            CreationActivity.creation_activity.finish();
        }
        if(ImageEditActivity.image_edit_activity!=null)
        {
            ImageEditActivity.image_edit_activity.finish();
        }
        if(ImageSelectActivity.image_select_activity!=null)
        {
            ImageSelectActivity.image_select_activity.finish();
        }
        if(PhotoTimeSelectionActivity.photo_time_selection_activity!=null)
        {
            PhotoTimeSelectionActivity.photo_time_selection_activity.finish();
        }

        if(HomeActivity.home_activity!=null)
        {
            HomeActivity.home_activity.finish();
        }
        // The destination is the home screen, whose earlier instance was finished just above if it
        // was tracked.
        Intent n = new Intent(VideoViewActivity.this, HomeActivity.class);
        startActivity(n);
        this.finish();
    }



    /**
     * Finishes only this activity and leaves the other tracked screens open.
     */
    private void BackScreen() {

        this.finish();
    }
}
