/*
 * Plays back a saved video whose path arrives in the "videourl" intent extra, with a play/pause
 * button, a seek bar and elapsed and total time labels, and offers share, delete and home actions.
 * Playback state is kept in isPlay and duration, and a Runnable posted through handler every 500
 * ms moves the seek bar while the video plays. Pause, completion, share and delete remove that
 * Runnable. Ads are set up on each resume according to FastSave flags. The home action shows an
 * interstitial if one is loaded; either directly or once the ad closes, StartScreen finishes the
 * other activities held in static fields and then this one.
 */
package com.dornelio.videopephoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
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
public class CreationViewActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Set to this instance in onCreate and passed as the second argument to
     * LittlePrincessClass.DoConsentProcess.
     */
    public static Activity activity_creation_view;

    ImageView btnPlayVideo;
    VideoView videoview;
    SeekBar seekVideo;
    TextView tvStartVideo, tvEndVideo;
    String outputformat;
    Handler handler = new Handler();
    /**
     * True once the user has started playback; the play button toggles it, and completion, delete
     * and onResume set it back to false.
     */
    boolean isPlay = false;
    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is absent.
     */
    String videoPath = "";
    /**
     * Total length in milliseconds, read once the player is prepared; it is also the seek bar
     * maximum, so progress values and VideoView positions share one unit.
     */
    int duration;
    FrameLayout flVideoView;
    TextView tvVideoName;
    ImageView iv_back;
    CardView cv_share, cv_home, cv_delete;
    Dialog deletedialog;
    //AdView
    RelativeLayout rel_ad_layout;
    /**
     * Built in LoadAd, non-personalized or not depending on the SHOW_NON_PERSONALIZE_ADS flag.
     */
    AdRequest banner_adRequest, interstitial_adRequest;
    AdView ad_mob_banner_view;
    InterstitialAd ad_mob_interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation_view);
        activity_creation_view = this;

        // Every view lookup and listener below depends on this being non-null; without it the
        // screen stays unbound.
        videoPath = getIntent().getStringExtra("videourl");
        if (videoPath != null) {
            videoview = findViewById(R.id.vvScreen);
            seekVideo = findViewById(R.id.sbVideo);
            seekVideo.setOnSeekBarChangeListener(this);
            tvStartVideo = findViewById(R.id.tvStartVideo);
            tvEndVideo = findViewById(R.id.tvEndVideo);
            btnPlayVideo = findViewById(R.id.btnPlayVideo);
            flVideoView = findViewById(R.id.flVideoView);
            tvVideoName = findViewById(R.id.tvVideoName);
            cv_share = findViewById(R.id.cv_share);
            cv_home = findViewById(R.id.cv_home);
            cv_delete = findViewById(R.id.cv_delete);
            iv_back = findViewById(R.id.iv_back);
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BackScreen();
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

                    // With REMOVE_ADS set the home action goes straight to StartScreen; otherwise
                    // ShowInterstitialAd decides, and it still falls back to StartScreen when no
                    // ad is ready.
                    if (FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                        StartScreen();
                    } else {
                        ShowInterstitialAd();
                    }
                }
            });

            cv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delete();
                }
            });
            // Takes the text after the last dot, for example "/videos/clip.mp4" gives "mp4"; with
            // no dot, lastIndexOf returns -1 and the whole path is kept.
            outputformat = videoPath.substring(videoPath.lastIndexOf(".") + 1);
            File f = new File(videoPath);

            videoview.setVideoURI(Uri.parse(videoPath));
            // Requests the 100 ms position before preparation; onPrepared requests it again once
            // the player is ready.
            videoview.seekTo(100);
            videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    LittlePrincessClass.ShowErrorToast(CreationViewActivity.this, "can't play video!");
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    return true;
                }
            });

            videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    videoview.seekTo(100);
                    // getDuration only gives a real length after preparation, which is why the
                    // seek bar maximum and end label are set here; a 65000 ms clip gives max
                    // 65000.
                    duration = videoview.getDuration();
                    seekVideo.setMax(duration);
                    tvStartVideo.setText("00:00");
                    tvEndVideo.setText(LittlePrincessHelper.formatTimeUnit(duration));
                }
            });

            videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    btnPlayVideo.setBackgroundResource(R.drawable.ic_start);
                    // Rewinds and stops the ticker so the next press of play, which seeks to the
                    // seek bar progress, starts again from 0.
                    videoview.seekTo(0);
                    seekVideo.setProgress(0);
                    tvStartVideo.setText("00:00");
                    handler.removeCallbacks(seekrunnable);
                    isPlay = false;
                }
            });

            File file = new File(videoPath);
            if (file.exists()) {
                // The name label is set only when the path names an existing file; otherwise it
                // keeps its layout text.
                tvVideoName.setText(file.getName());
            }
            btnPlayVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isPlay) {
                        videoview.pause();
                        handler.removeCallbacks(seekrunnable);
                        btnPlayVideo.setBackgroundResource(R.drawable.ic_start);
                    } else {
                        // Resumes from the seek bar position, so a drag made while paused takes
                        // effect; for example progress 12000 starts playback at 12 s. The first
                        // tick follows 500 ms later.
                        videoview.seekTo(seekVideo.getProgress());
                        videoview.start();
                        handler.postDelayed(seekrunnable, 500);
                        videoview.setVisibility(View.VISIBLE);
                        btnPlayVideo.setBackgroundResource(R.drawable.ic_paue);
                    }
                    // Flipped after either branch, so the flag always matches the icon just set.
                    isPlay = !isPlay;
                }
            });
        }
    }

    /**
     * While the video plays, each run copies the current position to the seek bar and start label
     * and reposts itself 500 ms later. If the video has stopped playing by the time it runs, it
     * pins the bar and label to the full duration and stops reposting.
     */
    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {
            if (videoview.isPlaying()) {
                int currenttime = videoview.getCurrentPosition();
                seekVideo.setProgress(currenttime);
                tvStartVideo.setText(LittlePrincessHelper.formatTimeUnit(currenttime));
                // Only an exact match with duration stops the loop here; any other position keeps
                // polling.
                if (currenttime == duration) {
                    seekVideo.setProgress(0);
                    tvStartVideo.setText("00:00");
                    handler.removeCallbacks(seekrunnable);
                } else {
                    handler.postDelayed(seekrunnable, 500);
                }
            } else {
                seekVideo.setProgress(duration);
                tvStartVideo.setText(LittlePrincessHelper.formatTimeUnit(duration));
                handler.removeCallbacks(seekrunnable);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
        // Each return to the foreground resets playback to paused at position 0. Without a video
        // path the views were never looked up, so there is nothing to reset.
        if (videoPath != null) {
            isPlay = false;
            btnPlayVideo.setBackgroundResource(R.drawable.ic_start);
            btnPlayVideo.bringToFront();
            videoview.seekTo(0);
            seekVideo.setProgress(0);
            tvStartVideo.setText("00:00");
        }
    }

    /**
     * Builds a new dialog on each call and keeps it in deletedialog so the button handlers can
     * dismiss it.
     */
    private void deleteDialog() {
        deletedialog = new Dialog(this, R.style.DialogAnimation);
        deletedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deletedialog.setContentView(R.layout.dialog_delete);

        TextView txt_header = deletedialog.findViewById(R.id.dialog_clear_txt_header);
        TextView txt_message = deletedialog.findViewById(R.id.dialog_clear_txt_message);
        TextView btn_yes = deletedialog.findViewById(R.id.dialog_clear_btn_yes);
        TextView btn_no = deletedialog.findViewById(R.id.dialog_clear_btn_no);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity finishes whether or not the deletion succeeded; deleteTmpFile
                // reports the outcome itself.
                deleteTmpFile(videoPath);
                finish();
                deletedialog.dismiss();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletedialog.dismiss();
            }
        });
        deletedialog.show();
    }

    /**
     * Shows the error toast when the file does not exist or File.delete returns false, and in that
     * case leaves MediaStore untouched.
     */
    public void deleteTmpFile(String path) {
        File file = new File(path);
        if (file.exists() && file.delete()) {
            // Also removes the MediaStore row whose DATA column equals this path. This only
            // happens when the file existed and was deleted.
            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String selection = MediaStore.Video.Media.DATA + " =?";
            int rowsDeleted = getContentResolver().delete(videoUri, selection, new String[]{path});
            LittlePrincessClass.ShowSuccessToast(this, "Video Deleted Successfully!");
        } else {
            LittlePrincessClass.ShowErrorToast(this, "can't delete video!");
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seek bar progress is already in milliseconds because its maximum was set to the video
        // duration.
        int playpostion = seekBar.getProgress();
        videoview.seekTo(playpostion);
        tvStartVideo.setText(LittlePrincessHelper.formatTimeUnit(playpostion));
    }

    /**
     * Pauses playback and the ticker before the chooser opens; onResume resets the player to
     * paused at 0 when the user returns.
     */
    private void share() {
        if (videoview != null) {
            if (videoview.isPlaying()) {
                videoview.pause();
                handler.removeCallbacks(seekrunnable);
            }
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Video Pe Photo");
        shareIntent.setType("video/*");
        // FileProvider builds a content URI under the authority package name plus ".provider", for
        // example "com.dornelio.videopephoto.provider", which must match a provider declared for
        // the app or getUriForFile throws.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(CreationViewActivity.this, getApplicationContext().getPackageName() + ".provider", new File(videoPath)));
        shareIntent.putExtra(Intent.EXTRA_TEXT, "video");
        startActivity(Intent.createChooser(shareIntent, "Where to Share?"));
    }

    /**
     * Pauses and resets the play state and icon before showing the confirmation, so playback does
     * not continue behind the dialog.
     */
    private void delete() {
        if (videoview != null) {
            videoview.pause();
            handler.removeCallbacks(seekrunnable);
            isPlay = false;
            btnPlayVideo.setBackgroundResource(R.drawable.ic_start);
        }
        deleteDialog();
    }

    //Ad Start
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (LittlePrincessClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        LittlePrincessClass.DoConsentProcess(this, activity_creation_view);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        Bundle extras = new Bundle();
        // The "npa" = "1" network extra asks AdMob for non-personalized ads; it is attached only
        // when SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
            interstitial_adRequest = new AdRequest.Builder().build();
        }
        ad_mob_banner_view = findViewById(R.id.banner_ad);
        ad_mob_banner_view.loadAd(banner_adRequest);
        ad_mob_interstitial = new InterstitialAd(this);
        ad_mob_interstitial.setAdUnitId(LittlePrincessHelper.ad_mob_interstitial_id);
        ad_mob_interstitial.loadAd(interstitial_adRequest);
        // Closing the interstitial is what completes the home action, through StartScreen in
        // onAdClosed.
        ad_mob_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                //..Called when an ad fails to load.
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                //Called when an ad is closed.
                StartScreen();
            }
        });
    }

    //..Press Back Device Button
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; BackScreen then pauses the video and calls
        // finish as well.
        super.onBackPressed();
        BackScreen();
    }

    /**
     * ad_mob_interstitial is null when LoadAd never ran, for example when ads are removed or the
     * device is offline; then, and when no ad has loaded yet, StartScreen runs at once.
     */
    private void ShowInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            } else {
                StartScreen();
            }
        } else {
            StartScreen();
        }
    }

    /**
     * Finishes each listed activity whose static reference is non-null, then this one.
     */
    private void StartScreen() {
        if (VideoListActivity.video_list_activity != null) {
            VideoListActivity.video_list_activity.finish();
        }
        if (VideoTrimmerActivity.activity_video_trimmer != null) {
            VideoTrimmerActivity.activity_video_trimmer.finish();
        }
        if (VideoEditorActivity.video_editor_activity != null) {
            VideoEditorActivity.video_editor_activity.finish();
        }
        if (FreeCropActivity.activity_free_crop != null) {
            FreeCropActivity.activity_free_crop.finish();
        }
        if (StickerTextActivity.sticker_text_activity != null) {
            StickerTextActivity.sticker_text_activity.finish();
        }
        if (CreationActivity.creation_activity != null) {
            CreationActivity.creation_activity.finish();
        }
        if (ImageEditActivity.image_edit_activity != null) {
            ImageEditActivity.image_edit_activity.finish();
        }
        if (ImageSelectActivity.image_select_activity != null) {
            ImageSelectActivity.image_select_activity.finish();
        }
        if (PhotoTimeSelectionActivity.photo_time_selection_activity != null) {
            PhotoTimeSelectionActivity.photo_time_selection_activity.finish();
        }
        if (HomeActivity.home_activity != null) {
            HomeActivity.home_activity.finish();
        }
        finish();
    }

    /**
     * Pauses the video before finishing so it stops as the screen closes.
     */
    private void BackScreen() {
        if (videoview != null) {
            videoview.pause();
        }
        finish();
    }
}
