/*
 * Lets the user decorate a video and then render it. The video whose path arrives in the intent
 * plays in a VideoView under a StickerView. The user places image stickers from asset folders,
 * text stickers and an optional frame on it, through slide-in panels that onClick opens and closes
 * with expand and collapse. On done, SaveVideo captures the sticker layer and scales it to the
 * video's pixel size. showProgressDialog then merges it with the frame into one PNG and runs
 * FFmpeg with the video and that PNG as inputs, plus arguments taken from a native string. FFmpeg
 * output lines drive a progress bar, and on success the new file is media-scanned and opened in
 * VideoViewActivity.
 */
package com.dornelio.videopephoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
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
import com.dornelio.videopephoto.adapter.FontAdapter;
import com.dornelio.videopephoto.adapter.FrameListAdapter;
import com.dornelio.videopephoto.adapter.StickerBabyListAdapter;
import com.dornelio.videopephoto.adapter.StickerBirthdayListAdapter;
import com.dornelio.videopephoto.adapter.StickerDiwaliListAdapter;
import com.dornelio.videopephoto.adapter.StickerEmogiListAdapter;
import com.dornelio.videopephoto.adapter.StickerGaneshaListAdapter;
import com.dornelio.videopephoto.adapter.StickerHoliListAdapter;
import com.dornelio.videopephoto.adapter.StickerIndepListAdapter;
import com.dornelio.videopephoto.adapter.StickerJanmastamiListAdapter;
import com.dornelio.videopephoto.adapter.StickerLoveListAdapter;
import com.dornelio.videopephoto.adapter.StickerNavratriListAdapter;
import com.dornelio.videopephoto.adapter.StickerRakhiListAdapter;
import com.dornelio.videopephoto.adapter.StickerTextListAdapter;
import com.dornelio.videopephoto.classes.RecyclerItemClickListener;
import com.dornelio.videopephoto.sticker.BitmapStickerIcon;
import com.dornelio.videopephoto.sticker.DeleteIconEvent;
import com.dornelio.videopephoto.sticker.DrawableSticker;
import com.dornelio.videopephoto.sticker.FlipHorizontallyEvent;
import com.dornelio.videopephoto.sticker.Sticker;
import com.dornelio.videopephoto.sticker.StickerView;
import com.dornelio.videopephoto.sticker.TextSticker;
import com.dornelio.videopephoto.sticker.ZoomIconEvent;
import com.dornelio.videopephoto.util.BitmapUtil;
import com.dornelio.videopephoto.util.FileUtility;
import com.dornelio.videopephoto.views.BatteryProgressView;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers itself as the click listener for the toolbar buttons and panel headers bound in
 * clickListerevents, so those taps all arrive in onClick and are told apart by view id.
 * Sticker-list items, font items and the per-list close buttons wired in the category setup
 * methods use their own anonymous listeners instead.
 */
public class VideoEditorActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The render progress dialog, built fresh by showProgressDialog on each save. The FFmpeg
     * callbacks dismiss it, and the native ad code looks up its ad containers inside it, so it
     * must exist before either of those runs.
     */
    Dialog localDialog;
    private ArrayList<View> mViews;

    /**
     * Set to the current instance in setview, so this activity can be reached through a static
     * reference; it keeps pointing at the last instance that ran setview.
     */
    public static Activity video_editor_activity;

    /**
     * Path of the source video, taken from the EXTRA_VIDEO_PATH intent extra. It feeds playback,
     * each MediaPlayer size probe and the first FFmpeg input, and it stays null if the extra was
     * not supplied.
     */
    public static String video_input;

    /**
     * Root of the editor UI. disableLL and enableLL walk its descendants to block touches while
     * FFmpeg renders and to restore them afterwards.
     */
    RelativeLayout main_app_layout;

    /**
     * Container that setview resizes to the same layout-param width and height as the sticker
     * view.
     */
    RelativeLayout main_layout;
    VideoView videoView;
    /**
     * Static so that the static AddSticker and UpdateTextSticker can add or swap stickers. Its
     * drawing cache becomes the overlay image on save, so whatever it shows at that moment is what
     * ends up in the rendered video.
     */
    static StickerView stickerView;

    ImageView iv_frame, iv_play, iv_back, iv_done;

    LinearLayout btn_img, btn_stickers, btn_text, btn_frame;
    RecyclerView rv_font_list, rv_sticker_list;
    RecyclerView rv_stickertext_list, rv_stickeremogi_list, rv_stickerbday_list;

    RelativeLayout rltv_stickertype, rltv_sticker_emogi, rltv_sticker_birthday, rltv_sticker_text;
    RelativeLayout rltv_stickerlist_emogi, rltv_stickerlist_bday, rltv_stickerlist_text;
    RelativeLayout rltv_sticker_emogi_close, rltv_sticker_bday_close, rltv_sticker_text_close;

    RelativeLayout add_text_layout, rl_add_text, rl_txtcolor, rl_txttype, rl_txtshadow, rl_text_color, rl_text_font, rl_text_shadow, rl_text_close, rltv_txttype_close, rltv_txtcolor_close, rltv_txtshadow_close, rltv_framelist_close;
    RelativeLayout rltv_stickertype_close, rltv_framelist_text, rltv_txtcolor, rltv_txtshadow;
    RelativeLayout rltv_sticker_love, rltv_stickerlist_love, rltv_sticker_love_close;

    RecyclerView rv_stickerlist_baby_list, rv_lovestickerlist_list, rv_framelist_list;
    RelativeLayout rltv_sticker_baby, rltv_sticker_baby_close, rltv_stickerlist_baby;

    /**
     * Asset-relative paths made of a folder name, a slash and a file name, filled by the setup
     * methods. Each list is shared by its adapter and its tap handler, which both index it by
     * position, so the two stay aligned only while the list is not changed after the adapter is
     * built.
     */
    ArrayList<String> sticker_list_emogi = new ArrayList<String>();
    ArrayList<String> sticker_list_bday = new ArrayList<String>();
    ArrayList<String> sticker_list_text = new ArrayList<String>();
    ArrayList<String> love_sticker_list = new ArrayList<String>();
    ArrayList<String> baby_sticker_list = new ArrayList<String>();
    ArrayList<String> independence_sticker_list = new ArrayList<String>();
    ArrayList<String> ganesha_sticker_list = new ArrayList<String>();
    ArrayList<String> holi_sticker_list = new ArrayList<String>();
    ArrayList<String> diwali_sticker_list = new ArrayList<String>();
    ArrayList<String> rakhi_sticker_list = new ArrayList<String>();
    ArrayList<String> janmastami_sticker_list = new ArrayList<String>();
    ArrayList<String> navratri_sticker_list = new ArrayList<String>();
    /**
     * Paths under the Frame asset folder. setFrameLayout treats index 0 as the no-frame choice, so
     * that entry is never drawn as a frame.
     */
    ArrayList<String> frame_list = new ArrayList<String>();

    RelativeLayout rltv_sticker_independence, rltv_stickerlist_independence, rltv_sticker_independence_close;
    RelativeLayout rltv_sticker_ganesha, rltv_stickerlist_ganesha, rltv_sticker_ganesha_close;
    RelativeLayout rltv_sticker_holi, rltv_stickerlist_holi, rltv_sticker_holi_close;
    RelativeLayout rltv_sticker_diwali, rltv_stickerlist_diwali, rltv_sticker_diwali_close;
    RelativeLayout rltv_sticker_rakhi, rltv_stickerlist_rakhi, rltv_sticker_rakhi_close;
    RelativeLayout rltv_sticker_janmastami, rltv_stickerlist_janmastami, rltv_sticker_janmastami_close;
    RelativeLayout rltv_sticker_navratri, rltv_stickerlist_navratri, rltv_sticker_navratri_close;
    RecyclerView rv_stickerlist_independence_list, rv_stickerlist_ganesha_list, rv_stickerlist_holi_list, rv_stickerlist_diwali_list;
    RecyclerView rv_stickerlist_rakhi_list, rv_stickerlist_janmastami_list, rv_stickerlist_navratri_list;

    StickerEmogiListAdapter stickerEmogiListAdapter;
    StickerBirthdayListAdapter stickerBirthdayListAdapter;
    StickerLoveListAdapter stickerLoveListAdapter;
    StickerBabyListAdapter stickerBabyListAdapter;
    StickerIndepListAdapter stickerIndepListAdapter;
    StickerGaneshaListAdapter stickerGaneshaListAdapter;
    StickerHoliListAdapter stickerHoliListAdapter;
    StickerDiwaliListAdapter stickerDiwaliListAdapter;
    StickerRakhiListAdapter stickerRakhiListAdapter;
    StickerJanmastamiListAdapter stickerJanmastamiListAdapter;
    StickerNavratriListAdapter stickerNavratriListAdapter;
    StickerTextListAdapter stickerTextListAdapter;
    FrameListAdapter frameListAdapter;

    /**
     * Font file names listed from the font asset folder and, index for index, the same names
     * prefixed with "font/", which is the form Typeface.createFromAsset needs.
     */
    String[] stringarray_fontlist, stringarray_typeface;
    SeekBar seekbar_txtshadow_radius, seekbar_txtshadow_x, seekbar_txtshadow_y;
    ColorSeekBar seekbar_txtcolor, colorSeekbar_txtshadow;
    FontAdapter fontAdapter;

    private int Sticker_x = 2;
    private int Sticker_y = 4;

    static {
        // Runs once when the class is initialized, so the native stringFromCommand4 is bound
        // before any save asks for it; if the library cannot be loaded, class initialization
        // itself fails.
        System.loadLibrary("native-lib");
    }

    /**
     * Obtained lazily by loadFFMpegBinary from FFmpeg.getInstance and reused for the render in
     * execFFmpegBinary. The render relies on the binary load that onCreate started.
     */
    FFmpeg ffmpeg;

    /**
     * Target length in pixels of the longer side for getThumbnail; images at or below this size
     * decode without downsampling.
     */
    private static int THUMBNAIL_SIZE = 80;

    AdRequest native_ad_request;

    RelativeLayout rel_native_ad;
    UnifiedNativeAd unified_native_ad;

    /**
     * Native source of the FFmpeg arguments. ffmpegcommand splits the returned text on commas and
     * reads pieces 0 to 8, so the text must hold at least nine pieces and no piece can itself
     * contain a comma.
     */
    public native String stringFromCommand4();

    /**
     * Absolute path the camera app is told to write to. showDialog sets it just before launching
     * the camera, and onActivityResult reads it back when request 102 returns.
     */
    public static String cameraPath;

    /**
     * Bitmap decoded from the transparent sticker background in StaticData and exposed as a static
     * field.
     */
    public static Bitmap bmp_selectedPhoto;
    /**
     * Fixed location of the merged overlay PNG. Each save overwrites it, and it is passed to
     * FFmpeg as the second input.
     */
    public static final String linkImage = HomeActivity.destination + "/image.png";

    /**
     * Source duration in whole seconds, recomputed from videoView.getDuration() on each progress
     * stamp. The millisecond value is divided as an int, so 125900 ms becomes 125.
     */
    private float toatalSecond;
    /**
     * Last value sent to the progress bar: a percentage that already includes the 15-point lead
     * added in updateInMili.
     */
    private double percen;

    /**
     * bitmapBorder is the chosen frame scaled to the video's pixel size, or null when there is no
     * frame. bitmapSticker is the captured sticker layer scaled to the same size. ffmpegcommand
     * reads both; being static, they outlive this instance.
     */
    public static Bitmap bitmapBorder = null, bitmapSticker = null;

    /**
     * Finds FFmpeg progress stamps of the form time=HH:MM:SS.cc, for example time=00:01:05.40. The
     * \b anchors require a word boundary before "time" and between "=" and the first digit.
     */
    String time_format = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";

    /**
     * last holds the most recent percentage, so lines without a time stamp can repeat it.
     * save_video becomes 1 once a save starts, which stops onResume from restarting playback.
     * ADD_FRAME_VIDEO is the type code passed to execFFmpegBinary. stop_position is the playback
     * position in milliseconds, restored on unpause and on resume.
     */
    int last = 0, save_video = 0, ADD_FRAME_VIDEO = 2, stop_position;

    /**
     * Output file path, built in SaveVideo from HomeActivity.destination and the current time in
     * milliseconds, so successive saves get distinct names. It is the last FFmpeg argument and the
     * file that callMethod checks for.
     */
    public static String video_output;

    /**
     * Width and height shared by several steps. The MediaPlayer probes store the video's real
     * pixel size here, while setview overwrites them with the sticker view's layout-param values.
     * For that reason, the code that needs pixels probes the file again first.
     */
    int video_width, video_height;

    /**
     * Text sticker created by AddSticker, or re-pointed at textStickerEdit by UpdateTextSticker
     * and the style listeners. The colour, font and shadow listeners do nothing while it is null.
     */
    static TextSticker txtSticker_sticker;

    /**
     * Progress bar inside localDialog. showProgressDialog assigns it before the render starts,
     * because the FFmpeg callbacks show, update and hide it.
     */
    BatteryProgressView video_render_progress_bar;
    /**
     * Gate for the text colour, font and shadow panels: while it is false, AddTextColor,
     * AddTextFontStyle and AddTextShadow show a toast instead of opening. StickerButton also
     * branches on it.
     */
    public static boolean isAddText = false;
    /**
     * Text sticker most recently added, clicked, dragged, touched, zoomed, flipped or
     * double-tapped, as recorded by the StickerView listener in setview. UpdateTextSticker and the
     * colour, font and shadow controls apply their changes to this sticker.
     */
    static TextSticker textStickerEdit;
    /**
     * Scratch image file, placed on external storage when it is mounted and otherwise in the app's
     * private files directory.
     */
    File temp_file;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_editor);

        // Starts loading the FFmpeg binary before the views are set up. setview then binds views,
        // fills the panels and starts playback, so the binary load runs during the editing
        // session, well before a save needs it.
        loadFFMpegBinary();
        setview();

    }

    public void showProgressDialog() {
        // A full-screen, title-less dialog using the progress layout. The view lookups that follow
        // need setContentView to have run first.
        localDialog = new Dialog(this, R.style.DialogAnimation);
        localDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        localDialog.setContentView(R.layout.dialog_progress);
        // The dialog cannot be dismissed by back or an outside tap, so it stays up until rendering
        // succeeds or fails.
        localDialog.setCancelable(false);
        localDialog.setCanceledOnTouchOutside(false);
        // Must be found before execFFmpegBinary is called, because the onStart, onProgress and
        // onSuccess callbacks use this field.
        video_render_progress_bar = (BatteryProgressView) localDialog.findViewById(R.id.video_render_progress_bar);
        getLocationOnScreen(stickerView);
        // Building the command writes the overlay PNG on this thread first and then hands the
        // argument array to FFmpeg. The dialog itself is shown only after the render and any ad
        // request have been started.
        execFFmpegBinary(ffmpegcommand(stringFromCommand4().split(",")), ADD_FRAME_VIDEO);

        // No ad is requested when ads were removed or the device is offline, and in those cases
        // the ad container is hidden. An EEA user without ADS_CONSENT_SET stored as true gets
        // neither an ad request nor a hidden container.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            // device is online
            if (LittlePrincessClass.isOnline(VideoEditorActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadUnifiedNativeAd();
                    }
                } else {
                    LoadUnifiedNativeAd();
                }
            } else {
                rel_native_ad = (RelativeLayout) localDialog.findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.GONE);
            }
        } else {
            rel_native_ad = (RelativeLayout) localDialog.findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);
        }
        // Shown last, once the render has been handed to FFmpeg and the ad branch has run.
        localDialog.show();
    }

    /**
     * Requests one unified native ad using the unit id from LittlePrincessHelper. When it arrives,
     * it is inflated into native_ad_unified, filled by PopulateUnifiedNativeAdView and placed in
     * the dialog's native_ad_layout. A failed load is only logged, and the container is left as it
     * was.
     */
    private void LoadUnifiedNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(VideoEditorActivity.this, LittlePrincessHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unified_ad) {
                // Show the ad.

                FrameLayout frame_layout = (FrameLayout) localDialog.findViewById(R.id.native_ad_layout);

                // Inflated without a parent; it is attached to the frame a few lines below.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.native_ad_unified, null);

                // This method sets the text, images and the native ad, etc into the ad
                // view.
                PopulateUnifiedNativeAdView(unified_ad, adView);

                // Clears the frame first, so a newly loaded ad replaces whatever view it held
                // instead of sitting beside it.
                frame_layout.removeAllViews();
                frame_layout.addView(adView);
            }
        });

        // Video creatives start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Unified Native:", "Failed to load native ad!");
            }

        }).build();

        // The npa=1 network extra asks the AdMob adapter for non-personalized ads. It is attached
        // only when SHOW_NON_PERSONALIZE_ADS is stored as true; otherwise a plain request is sent.
        Bundle npbundle = new Bundle();
        npbundle.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, npbundle).build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }

        adLoader.loadAd(native_ad_request);
    }

    /**
     * Keeps the ad in unified_native_ad so the render's success handler can destroy it. It then
     * registers each asset view with the ad view and fills the text and image assets, and
     * setNativeAd binds them at the end.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        unified_native_ad = unifiedNativeAd;

        VideoController vc = unifiedNativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View ad_app_icon = adView.findViewById(R.id.ad_app_icon);
        View ad_headline = adView.findViewById(R.id.ad_headline);
        View ad_body = adView.findViewById(R.id.ad_body);
        View ad_stars = adView.findViewById(R.id.ad_stars);
        View ad_price = adView.findViewById(R.id.ad_price);
        View ad_store = adView.findViewById(R.id.ad_store);
        View ad_advertiser = adView.findViewById(R.id.ad_advertiser);
        View ad_call_to_action = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(ad_app_icon);
        adView.setHeadlineView(ad_headline);
        adView.setBodyView(ad_body);
        adView.setStarRatingView(ad_stars);
        adView.setPriceView(ad_price);
        adView.setStoreView(ad_store);
        adView.setAdvertiserView(ad_advertiser);
        adView.setCallToActionView(ad_call_to_action);

        // Media is shown through the MediaView; the separate main image view is hidden and left
        // empty.
        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);
        mainImageView.setVisibility(View.GONE);

        ((TextView) ad_headline).setText(unifiedNativeAd.getHeadline());
        ((TextView) ad_body).setText(unifiedNativeAd.getBody());
        ((Button) ad_call_to_action).setText(unifiedNativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (unifiedNativeAd.getIcon() == null) {
            ad_app_icon.setVisibility(View.GONE);
        } else {
            ((ImageView) ad_app_icon).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            ad_app_icon.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getPrice() == null) {
            ad_price.setVisibility(View.INVISIBLE);
        } else {
            ad_price.setVisibility(View.VISIBLE);
            ((TextView) ad_price).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            ad_store.setVisibility(View.INVISIBLE);
        } else {
            ad_store.setVisibility(View.VISIBLE);
            ((TextView) ad_store).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            ad_stars.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) ad_stars).setRating(unifiedNativeAd.getStarRating().floatValue());
            ad_stars.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            ad_advertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) ad_advertiser).setText(unifiedNativeAd.getAdvertiser());
            ad_advertiser.setVisibility(View.VISIBLE);
        }


        // These fixed settings override the per-asset checks above. Body, store and price end up
        // hidden for each ad, while the rating and advertiser views are made visible even when the
        // ad supplied no value for them.
        ad_body.setVisibility(View.GONE);
        ad_stars.setVisibility(View.VISIBLE);
        ad_advertiser.setVisibility(View.VISIBLE);
        ad_store.setVisibility(View.GONE);
        ad_price.setVisibility(View.GONE);


        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(unifiedNativeAd);
    }

    /**
     * Merges the sticker layer with the frame, writes the result to linkImage and builds the
     * FFmpeg argument list around it. Without a frame, the sticker bitmap is written as it is.
     * With one, BitmapUtil.overlay combines the two bitmaps, which SaveVideo and setFrame have
     * already scaled to the video's pixel size.
     */
    private String[] ffmpegcommand(String[] ffmpegparam) {
        Bitmap finalBitmap = null;

        if (bitmapBorder == null)
        {
            finalBitmap = bitmapSticker;
        }
        else if (bitmapBorder != null)
        {
            finalBitmap = BitmapUtil.overlay(bitmapSticker, bitmapBorder);
        }
        // The PNG has to be on disk before FFmpeg starts, because it is read as the second input.
        BitmapUtil.saveBitmapNoCompression(finalBitmap, linkImage);

        // Thirteen arguments: piece 0, the video path, piece 0 again, the PNG path, pieces 1 to 8,
        // then the output path. Double quotes are stripped from each native piece, so a piece
        // written as "x" is passed as x. With fewer than nine pieces this array throws
        // ArrayIndexOutOfBoundsException.
        String[] complexCommand = {
            ffmpegparam[0].replace("\"", ""),
            video_input,

            ffmpegparam[0].replace("\"", ""),
            linkImage,

            ffmpegparam[1].replace("\"", ""),

            ffmpegparam[2].replace("\"", ""),

            ffmpegparam[3].replace("\"", ""),

            ffmpegparam[4].replace("\"", ""),

            ffmpegparam[5].replace("\"", ""),

            ffmpegparam[6].replace("\"", ""),

            ffmpegparam[7].replace("\"", ""),

            ffmpegparam[8].replace("\"", ""),
            video_output
        };

        return complexCommand;
    }

    /**
     * Returns the view's top-left corner in absolute screen pixels, as filled in by
     * View.getLocationOnScreen.
     */
    public static Point getLocationOnScreen(View view) {
        int mLocationOfViewOnScreen[] = new int[2];
        view.getLocationOnScreen(mLocationOfViewOnScreen);

        int x = mLocationOfViewOnScreen[0];
        int y = mLocationOfViewOnScreen[1];

        Point location = new Point(x, y);
        return location;
    }

    /**
     * Runs the argument array on the shared FFmpeg instance and ties its lifecycle to the UI.
     * onStart blocks touches and shows the bar, onProgress feeds each output line to
     * durationToprogtess, and onSuccess or onFailure close the dialog.
     */
    private void execFFmpegBinary(final String[] command, final int videoType) {
        try
        {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                // The dialog is closed and the failure shown, so the user is not left behind it.
                @Override
                public void onFailure(String s) {
                    localDialog.dismiss();
                    LittlePrincessClass.ShowErrorToast(VideoEditorActivity.this, "Error While saving video!");
                }

                @Override
                public void onSuccess(String s) {
                    // callMethod may open the viewer and call finish(). finish only schedules
                    // teardown, so the cleanup lines after it still run on this instance.
                    callMethod();

                    video_render_progress_bar.setVisibility(View.GONE);

                    // Releases the native ad shown in the dialog, if one loaded, before the dialog
                    // goes away.
                    if (unified_native_ad != null) {
                        Log.e("Pause :", "Native Ad paused...");
                        unified_native_ad.destroy();
                    }

                    localDialog.dismiss();

                    enableLL(main_app_layout);
                }

                // Acts only when the output file exists. It asks the media scanner to index the
                // new video, clears the cropped-video folder, opens VideoViewActivity with the
                // path under the videourl extra and finishes this screen. If the file is missing,
                // nothing happens here, and the user stays in the editor once the dialog closes.
                private void callMethod() {
                    if (new File(video_output).exists()) {
                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{video_output}, null, null);

                        FileUtility.deleteFileInDir(LittlePrincessHelper.CROPPED_VIDEO_PATH);

                        Intent intent = new Intent(VideoEditorActivity.this, VideoViewActivity.class);
                        intent.putExtra("videourl", video_output);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onProgress(String message) {
                    durationToprogtess(message);
                }

                @Override
                public void onStart() {
                    disableLL(main_app_layout);
                    video_render_progress_bar.setVisibility(View.VISIBLE);
                }

                // Runs after success and after failure. It repeats the bar hiding and the
                // re-enabling of touches, so the editor becomes usable again even after onFailure,
                // which does neither.
                @Override
                public void onFinish() {
                    video_render_progress_bar.setVisibility(View.GONE);
                    enableLL(main_app_layout);
                }
            });
        }
        catch (FFmpegCommandAlreadyRunningException e)
        {
            // Reached when the FFmpeg instance is already running a command. Only the stack trace
            // is printed and none of the callbacks above run, so nothing on this path dismisses
            // the progress dialog.
            e.printStackTrace();
        }
    }

    /**
     * Recursively walks every descendant of group. Each one becomes non-clickable and gets a touch
     * listener that returns true, so touches are consumed before the view can act on them. The
     * group passed in is itself left unchanged, and setOnTouchListener replaces whatever touch
     * listener a child had before.
     */
    private void disableLL(ViewGroup group) {
        int children = group.getChildCount();
        for (int i = 0; i < children; i++) {
            View view = group.getChildAt(i);
            view.setClickable(false);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            if (view instanceof ViewGroup) {
                disableLL((ViewGroup) view);
            }
        }
    }

    /**
     * Mirror of disableLL: each descendant becomes clickable and gets a touch listener that
     * returns false, so touches fall through to the view's normal handling. Both onSuccess and
     * onFinish call it.
     */
    private void enableLL(ViewGroup group) {
        int children = group.getChildCount();
        for (int i = 0; i < children; i++) {
            View view = group.getChildAt(i);
            view.setClickable(true);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            });
            if (view instanceof ViewGroup) {
                enableLL((ViewGroup) view);
            }
        }
    }

    /**
     * Gets the FFmpeg singleton once and starts loading its binary. A load failure reported
     * through onFailure and a FFmpegNotSupportedException both end in the unsupported-device
     * dialog, which closes the editor. Any other exception is only logged, and the screen stays
     * open.
     */
    private void loadFFMpegBinary() {

        try
        {
            if (ffmpeg == null)
            {
                Log.d("VideoActivity", "ffmpeg : era nulo");
                ffmpeg = FFmpeg.getInstance(this);
            }
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }

                @Override
                public void onSuccess() {
                    Log.d("VideoActivity", "ffmpeg : correct Loaded");
                }
            });
        }
        catch (FFmpegNotSupportedException e)
        {

            showUnsupportedExceptionDialog();
        }
        catch (Exception e)
        {
            Log.d("VideoActivity", "EXception no controlada : " + e);
        }
    }

    /**
     * Blocks the editor with a non-cancelable alert. Its one button finishes the activity, so
     * editing cannot continue on a device where FFmpeg cannot run.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Not Supported")
                .setMessage("Device Not Supported")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        VideoEditorActivity.this.finish();
                    }
                }).create().show();

    }


    /**
     * Binds the views, reads the input path, installs the sticker listener, fills the panels and
     * starts playback. The order matters: stickerView must be found before StickerButton sets its
     * icons, and the view fields must be bound before clickListerevents and the panel setup
     * methods use them.
     */
    private void setview() {

        video_editor_activity = this;

        Intent intent = getIntent();
        video_input = intent.getStringExtra("EXTRA_VIDEO_PATH");

        main_app_layout = (RelativeLayout) findViewById(R.id.main_app_layout);

        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        videoView = (VideoView) findViewById(R.id.videoView);
        stickerView = (StickerView) findViewById(R.id.stickerView);


        StickerButton();

        iv_frame = (ImageView) findViewById(R.id.iv_frame);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_done = (ImageView) findViewById(R.id.iv_done);

        btn_img = (LinearLayout) findViewById(R.id.btn_img);
        btn_stickers = (LinearLayout) findViewById(R.id.btn_stickers);
        btn_text = (LinearLayout) findViewById(R.id.btn_text);
        btn_frame = (LinearLayout) findViewById(R.id.btn_frame);
        rv_sticker_list = (RecyclerView) findViewById(R.id.rv_sticker_list);
        rv_font_list = (RecyclerView) findViewById(R.id.rv_font_list);

        rv_stickertext_list = (RecyclerView) findViewById(R.id.rv_stickertext_list);
        rv_stickeremogi_list = (RecyclerView) findViewById(R.id.rv_stickeremogi_list);
        rv_stickerbday_list = (RecyclerView) findViewById(R.id.rv_stickerbday_list);


        rltv_stickertype = (RelativeLayout) findViewById(R.id.rltv_stickertype);

        rltv_sticker_emogi = (RelativeLayout) findViewById(R.id.rltv_sticker_emogi);


        rltv_sticker_birthday = (RelativeLayout) findViewById(R.id.rltv_sticker_birthday);
        rltv_sticker_text = (RelativeLayout) findViewById(R.id.rltv_sticker_text);

        rltv_sticker_love = (RelativeLayout) findViewById(R.id.rltv_sticker_love);

        rltv_sticker_baby = (RelativeLayout) findViewById(R.id.rltv_sticker_baby);

        rltv_sticker_independence = (RelativeLayout) findViewById(R.id.rltv_sticker_independance);
        rltv_sticker_ganesha = (RelativeLayout) findViewById(R.id.rltv_sticker_ganesha);
        rltv_sticker_holi = (RelativeLayout) findViewById(R.id.rltv_sticker_holi);
        rltv_sticker_diwali = (RelativeLayout) findViewById(R.id.rltv_sticker_diwali);
        rltv_sticker_rakhi = (RelativeLayout) findViewById(R.id.rltv_sticker_rakhi);
        rltv_sticker_janmastami = (RelativeLayout) findViewById(R.id.rltv_sticker_janmastami);
        rltv_sticker_navratri = (RelativeLayout) findViewById(R.id.rltv_sticker_navratri);

        rltv_stickerlist_emogi = (RelativeLayout) findViewById(R.id.rltv_stickerlist_emogi);

        rltv_stickerlist_bday = (RelativeLayout) findViewById(R.id.rltv_stickerlist_bday);
        rltv_stickerlist_text = (RelativeLayout) findViewById(R.id.rltv_stickerlist_text);
        rltv_stickerlist_love = (RelativeLayout) findViewById(R.id.rltv_stickerlist_love);
        rltv_stickerlist_baby = (RelativeLayout) findViewById(R.id.rltv_stickerlist_baby);
        rltv_stickerlist_independence = (RelativeLayout) findViewById(R.id.rltv_stickerlist_indep);
        rltv_stickerlist_ganesha = (RelativeLayout) findViewById(R.id.rltv_stickerlist_ganesha);
        rltv_stickerlist_holi = (RelativeLayout) findViewById(R.id.rltv_stickerlist_holi);
        rltv_stickerlist_diwali = (RelativeLayout) findViewById(R.id.rltv_stickerlist_diwali);
        rltv_stickerlist_rakhi = (RelativeLayout) findViewById(R.id.rltv_stickerlist_rakhi);
        rltv_stickerlist_janmastami = (RelativeLayout) findViewById(R.id.rltv_stickerlist_janmastami);
        rltv_stickerlist_navratri = (RelativeLayout) findViewById(R.id.rltv_stickerlist_navratri);

        add_text_layout = (RelativeLayout) findViewById(R.id.add_text_layout);
        rl_add_text = (RelativeLayout) findViewById(R.id.rl_add_text);
        rl_txtcolor = (RelativeLayout) findViewById(R.id.rl_txtcolor);
        rl_txttype = (RelativeLayout) findViewById(R.id.rl_txttype);
        rl_txtshadow = (RelativeLayout) findViewById(R.id.rl_txtshadow);


        rl_text_color = (RelativeLayout) findViewById(R.id.rl_text_color);
        rl_text_font = (RelativeLayout) findViewById(R.id.rl_text_font);
        rl_text_shadow = (RelativeLayout) findViewById(R.id.rl_text_shadow);



        rltv_framelist_text = (RelativeLayout) findViewById(R.id.rltv_framelist_text);

        seekbar_txtcolor = (ColorSeekBar) findViewById(R.id.seekbar_txtcolor);
        colorSeekbar_txtshadow = (ColorSeekBar) findViewById(R.id.colorSeekbar_txtshadow);
        seekbar_txtshadow_radius = (SeekBar) findViewById(R.id.seekbar_txtshadow_radius);
        seekbar_txtshadow_x = (SeekBar) findViewById(R.id.seekbar_txtshadow_x);
        seekbar_txtshadow_y = (SeekBar) findViewById(R.id.seekbar_txtshadow_y);

        rltv_stickertype_close = (RelativeLayout) findViewById(R.id.rltv_stickertype_close);
        rl_text_close = (RelativeLayout) findViewById(R.id.rl_text_close);
        rltv_txttype_close = (RelativeLayout) findViewById(R.id.rltv_txttype_close);
        rltv_txtcolor_close = (RelativeLayout) findViewById(R.id.rltv_txtcolor_close);
        rltv_txtshadow_close = (RelativeLayout) findViewById(R.id.rltv_txtshadow_close);
        rltv_framelist_close = (RelativeLayout) findViewById(R.id.rltv_framelist_close);

        // Every callback except deletion records a text sticker as textStickerEdit and copies its
        // text into LittlePrincessHelper.sticker_text. That way, the text editor and the colour,
        // font and shadow controls act on the text sticker the user last handled. Image stickers
        // leave both values untouched.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                // center the new sticker in a 400x400 box
                final int X = (stickerView.getWidth() / 2) - 200;
                // For a 1080 by 1920 sticker view, X is 540 - 200 = 340 and Y is 960 - 200 = 760,
                // which places the 400 by 400 box in the middle.
                final int Y = (stickerView.getHeight() / 2) - 200;

                // Each sticker reported here, image or text, is stretched to exactly 400 by 400
                // pixels whatever its own aspect ratio, because freshInsetMatrix scales width and
                // height independently.
                sticker.setMatrix(freshInsetMatrix(sticker, 400, 400, X, Y));

                if (sticker instanceof TextSticker) {
                    textStickerEdit = ((TextSticker) sticker);
                    LittlePrincessHelper.sticker_text = textStickerEdit.getText();
                }
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                if (sticker instanceof TextSticker)
                {
                    textStickerEdit = ((TextSticker) sticker);
                    LittlePrincessHelper.sticker_text = textStickerEdit.getText();
                }
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    textStickerEdit = ((TextSticker) sticker);
                    LittlePrincessHelper.sticker_text = textStickerEdit.getText();
                }
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    textStickerEdit = ((TextSticker) sticker);
                    LittlePrincessHelper.sticker_text = textStickerEdit.getText();
                }
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    textStickerEdit = ((TextSticker) sticker);
                    LittlePrincessHelper.sticker_text = textStickerEdit.getText();
                }
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    textStickerEdit = ((TextSticker) sticker);
                    LittlePrincessHelper.sticker_text = textStickerEdit.getText();
                }
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                if (sticker instanceof TextSticker) {

                    // Marks edit mode: AddTextScreen then keeps the current text instead of
                    // clearing it, whereas the add-text button sets this value to 0.
                    LittlePrincessHelper.sticker_value = 1;
                    textStickerEdit = ((TextSticker) sticker);
                    LittlePrincessHelper.sticker_text = textStickerEdit.getText();

                    AddTextScreen();
                }
            }
        });


        // clickListerevents runs first so the panels respond to taps. StaticData comes last
        // because it fills the emoji, birthday and text lists, whose RecyclerViews
        // setStickerlayout has just configured.
        clickListerevents();
        setFrameLayout();
        setStickerlayout();
        setLoveStickerlayout();
        setBabyStickerLayout();
        setIndepStickerLayout();
        setGaneshaStickerLayout();
        setHoliStickerLayout();
        setDiwaliStickerLayout();
        setRakhiStickerLayout();
        setJanmastamiStickerLayout();
        setNavratriStickerLayout();
        openTextColorLayout();
        openTextShadowLayout();
        openTextStyleLayout();
        StaticData();


        // Playback starts at once, so the play icon is hidden; the completion listener shows it
        // again when the video ends.
        videoView.setVideoURI(Uri.parse(video_input));
        videoView.start();
        iv_play.setVisibility(View.GONE);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer arg0) {
                iv_play.setVisibility(View.VISIBLE);
            }
        });

        // Tries to resume after a playback error. Returning false lets VideoView go on with its
        // own default error handling.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {

                videoView.resume();

                return false;
            }
        });


        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            temp_file = new File(Environment.getExternalStorageDirectory(), "temp_image.jpg");
        }
        else
        {
            temp_file = new File(getFilesDir(), "temp_image.jpg");
        }


        try
        {
            // Probes the file's pixel size with a throwaway MediaPlayer; prepare() blocks until
            // the file is read. On an IOException, only the stack trace is printed and the fields
            // keep their old values.
            if (video_input != null)
            {
                MediaPlayer mpp = new MediaPlayer();
                mpp.setDataSource(video_input);
                mpp.prepare();
                video_width = mpp.getVideoWidth();
                video_height = mpp.getVideoHeight();
                mpp.release();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Replaces the probed size with the sticker view's layout-param width and height, which
        // can be pixel values or the MATCH_PARENT and WRAP_CONTENT constants. setFrame and
        // SaveVideo probe the file again before they need real pixels.
        ViewGroup.LayoutParams Videolp = stickerView.getLayoutParams();
        video_height = Videolp.height;
        video_width = Videolp.width;
        stickerView.setLayoutParams(Videolp);

        // main_layout is given the same width and height values as the sticker view.
        ViewGroup.LayoutParams lp = main_layout.getLayoutParams();
        lp.height = video_height;
        lp.width = video_width;
        main_layout.setLayoutParams(lp);

        // A single confirmed tap toggles play and pause. The touch listener returns true, so the
        // VideoView's own touch handling never receives these events.
        final GestureDetector gesture = new GestureDetector(getApplicationContext(), new SimpleGesture());

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, @NonNull MotionEvent event) {
                gesture.onTouchEvent(event);
                return true;
            }
        });

        // Starts with no frame. This also clears a static bitmapBorder left over from an earlier
        // editor session in the same process.
        setFrame(null);
    }

    /**
     * Builds a matrix that puts the sticker's top-left corner at (x, y) and stretches the sticker
     * to newW by newH. The translation is applied first and scaled afterwards, so it is divided by
     * the scale in advance. Example: a 200 by 100 sticker sized to 400 by 400 gives sX 2 and sY 4,
     * a translation of (x/2, y/4), and after scaling the corner lands on (x, y).
     */
    private Matrix freshInsetMatrix(Sticker sticker, int newW, int newH, int x, int y) {
        //then scale based on the size
        float w = sticker.getWidth();
        float h = sticker.getHeight();

        float sX = newW / w;
        float sY = newH / h;

        Matrix ret = new Matrix();
        ret.postTranslate(x / sX, y / sY);
        ret.postScale(sX, sY);
        return ret;
    }

    /**
     * Installs delete, resize and flip handles on the sticker view, each tied to its event class.
     * Both branches pass the same three icons, so isAddText does not change them. The int given to
     * BitmapStickerIcon differs per icon and is interpreted by that class.
     */
    private void StickerButton() {

        //currently you can config your own icons and icon event
        //the event you can custom
        final BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.icon_delete), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        final BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.icon_resize), 1);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        final BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.icon_flip), 3);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        final BitmapStickerIcon heartIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.icon_flip), 2);


        if (!isAddText)
        {
            stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        }
        else
        {
            stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        }

    }

    /**
     * Sets up the Navratri panel in the pattern the other category methods repeat. It builds a
     * horizontal list and a close button that collapses the list and reopens the category chooser.
     * It lists the asset folder into paths, sets an adapter over them, and adds a tap handler that
     * opens the tapped asset, decodes it into a Drawable and adds it as a DrawableSticker, which
     * onStickerAdded then centres and sizes.
     */
    private void setNavratriStickerLayout() {
        rv_stickerlist_navratri_list = (RecyclerView) findViewById(R.id.rv_sticker_navratri_list);
        rv_stickerlist_navratri_list.hasFixedSize();
        rv_stickerlist_navratri_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        rltv_sticker_navratri_close = (RelativeLayout) findViewById(R.id.rl_sticker_navratri_close);
        rltv_sticker_navratri_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rltv_sticker_navratri_close.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_navratri);
                    expand(rltv_stickertype);
                }
            }
        });

        // A failed listing is only logged. The list then keeps whatever it held before, which is
        // empty on first setup, and the adapter shows nothing.
        try {
            // getting title list here
            String[] titles = getAssets().list("Navratri");
            if (navratri_sticker_list != null) {
                navratri_sticker_list.clear();
                // Each entry gets its folder prefix, so the stored path can be passed straight to
                // getAssets().open.
                for (int i = 0; i < titles.length; i++) {
                    navratri_sticker_list.add("Navratri" + "/" + titles[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerNavratriListAdapter = new StickerNavratriListAdapter(VideoEditorActivity.this, navratri_sticker_list);
        rv_stickerlist_navratri_list.setAdapter(stickerNavratriListAdapter);
        rv_stickerlist_navratri_list.addOnItemTouchListener(
                new RecyclerItemClickListener(VideoEditorActivity.this, rv_stickerlist_navratri_list, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (navratri_sticker_list != null) {
                            try {
                                // The stream is closed once the Drawable is decoded. An exception
                                // while indexing, opening or decoding only prints a stack trace
                                // and adds no sticker.
                                InputStream ims = getAssets().open(navratri_sticker_list.get(position));
                                Drawable d = Drawable.createFromStream(ims, null);
                                ims.close();
                                stickerView.addSticker(new DrawableSticker(d));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                })
        );

    }

    /**
     * Same setup as the Navratri panel, reading the Janmashtami asset folder into
     * janmastami_sticker_list; its close button returns to the category chooser.
     */
    private void setJanmastamiStickerLayout() {
        rv_stickerlist_janmastami_list = (RecyclerView) findViewById(R.id.rv_sticker_janmastami_list);
        rv_stickerlist_janmastami_list.hasFixedSize();
        rv_stickerlist_janmastami_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        rltv_sticker_janmastami_close = (RelativeLayout) findViewById(R.id.rl_sticker_janmastami_close);
        rltv_sticker_janmastami_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rltv_sticker_janmastami_close.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_janmastami);
                    expand(rltv_stickertype);
                }
            }
        });

        try {
            // getting title list here
            String[] titles = getAssets().list("Janmashtami");
            if (janmastami_sticker_list != null) {
                janmastami_sticker_list.clear();
                for (int i = 0; i < titles.length; i++) {
                    janmastami_sticker_list.add("Janmashtami" + "/" + titles[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerJanmastamiListAdapter = new StickerJanmastamiListAdapter(VideoEditorActivity.this, janmastami_sticker_list);
        rv_stickerlist_janmastami_list.setAdapter(stickerJanmastamiListAdapter);
        rv_stickerlist_janmastami_list.addOnItemTouchListener(
                new RecyclerItemClickListener(VideoEditorActivity.this, rv_stickerlist_janmastami_list, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (janmastami_sticker_list != null) {
                            try {
                                InputStream ims = getAssets().open(janmastami_sticker_list.get(position));
                                Drawable d = Drawable.createFromStream(ims, null);
                                ims.close();
                                stickerView.addSticker(new DrawableSticker(d));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                })
        );

    }

    /**
     * Same setup as the Navratri panel, reading the Rakhii asset folder into rakhi_sticker_list; a
     * tap adds the chosen image as a DrawableSticker.
     */
    private void setRakhiStickerLayout() {
        rv_stickerlist_rakhi_list = (RecyclerView) findViewById(R.id.rv_sticker_rakhi_list);
        rv_stickerlist_rakhi_list.hasFixedSize();
        rv_stickerlist_rakhi_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        rltv_sticker_rakhi_close = (RelativeLayout) findViewById(R.id.rl_sticker_rakhi_close);
        rltv_sticker_rakhi_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rltv_sticker_rakhi_close.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_rakhi);
                    expand(rltv_stickertype);
                }
            }
        });

        try {
            // getting title list here
            String[] titles = getAssets().list("Rakhii");
            if (rakhi_sticker_list != null) {
                rakhi_sticker_list.clear();
                for (int i = 0; i < titles.length; i++) {
                    rakhi_sticker_list.add("Rakhii" + "/" + titles[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerRakhiListAdapter = new StickerRakhiListAdapter(VideoEditorActivity.this, rakhi_sticker_list);
        rv_stickerlist_rakhi_list.setAdapter(stickerRakhiListAdapter);
        rv_stickerlist_rakhi_list.addOnItemTouchListener(
                new RecyclerItemClickListener(VideoEditorActivity.this, rv_stickerlist_rakhi_list, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (rakhi_sticker_list != null) {
                            try {
                                InputStream ims = getAssets().open(rakhi_sticker_list.get(position));
                                Drawable d = Drawable.createFromStream(ims, null);
                                ims.close();
                                stickerView.addSticker(new DrawableSticker(d));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                })
        );

    }

    /**
     * Same setup as the Navratri panel, reading the Diwali asset folder into diwali_sticker_list;
     * a tap adds the chosen image as a DrawableSticker.
     */
    private void setDiwaliStickerLayout() {
        rv_stickerlist_diwali_list = (RecyclerView) findViewById(R.id.rv_sticker_diwali_list);
        rv_stickerlist_diwali_list.hasFixedSize();
        rv_stickerlist_diwali_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        rltv_sticker_diwali_close = (RelativeLayout) findViewById(R.id.rl_sticker_diwali_close);
        rltv_sticker_diwali_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rltv_sticker_diwali_close.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_diwali);
                    expand(rltv_stickertype);
                }
            }
        });

        try {
            // getting title list here
            String[] titles = getAssets().list("Diwali");
            if (diwali_sticker_list != null) {
                diwali_sticker_list.clear();
                for (int i = 0; i < titles.length; i++) {
                    diwali_sticker_list.add("Diwali" + "/" + titles[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerDiwaliListAdapter = new StickerDiwaliListAdapter(VideoEditorActivity.this, diwali_sticker_list);
        rv_stickerlist_diwali_list.setAdapter(stickerDiwaliListAdapter);
        rv_stickerlist_diwali_list.addOnItemTouchListener(
                new RecyclerItemClickListener(VideoEditorActivity.this, rv_stickerlist_diwali_list, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (diwali_sticker_list != null) {
                            try {
                                InputStream ims = getAssets().open(diwali_sticker_list.get(position));
                                Drawable d = Drawable.createFromStream(ims, null);
                                ims.close();
                                stickerView.addSticker(new DrawableSticker(d));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                })
        );

    }

    /**
     * Same setup as the Navratri panel, reading the Holi asset folder into holi_sticker_list; a
     * tap adds the chosen image as a DrawableSticker.
     */
    private void setHoliStickerLayout() {
        rv_stickerlist_holi_list = (RecyclerView) findViewById(R.id.rv_sticker_holi_list);
        rv_stickerlist_holi_list.hasFixedSize();
        rv_stickerlist_holi_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        rltv_sticker_holi_close = (RelativeLayout) findViewById(R.id.rl_sticker_holi_close);
        rltv_sticker_holi_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rltv_sticker_holi_close.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_holi);
                    expand(rltv_stickertype);
                }
            }
        });

        try {
            // getting title list here
            String[] titles = getAssets().list("Holi");
            if (holi_sticker_list != null) {
                holi_sticker_list.clear();
                for (int i = 0; i < titles.length; i++) {
                    holi_sticker_list.add("Holi" + "/" + titles[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerHoliListAdapter = new StickerHoliListAdapter(VideoEditorActivity.this, holi_sticker_list);
        rv_stickerlist_holi_list.setAdapter(stickerHoliListAdapter);
        rv_stickerlist_holi_list.addOnItemTouchListener(
                new RecyclerItemClickListener(VideoEditorActivity.this, rv_stickerlist_holi_list, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (holi_sticker_list != null) {
                            try {
                                InputStream ims = getAssets().open(holi_sticker_list.get(position));
                                Drawable d = Drawable.createFromStream(ims, null);
                                ims.close();

                                stickerView.addSticker(new DrawableSticker(d));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                })
        );

    }

    /**
     * Applies new text to the sticker last recorded in textStickerEdit. It resets the transparent
     * background, sets the text, lets resizeText recompute the size and hands the sticker to
     * stickerView.replace. textStickerEdit must already have been set by one of the sticker
     * listeners in setview, and afterwards txtSticker_sticker points at the same sticker.
     */
    public static void UpdateTextSticker(String sticker_text, Context context) {

        txtSticker_sticker = textStickerEdit;
        txtSticker_sticker.setDrawable(ContextCompat.getDrawable(context, R.drawable.sticker_transparent_background));
        txtSticker_sticker.setText(sticker_text);
        txtSticker_sticker.resizeText();

        stickerView.replace(textStickerEdit);
    }

    /**
     * Same setup as the Navratri panel, reading the Ganesha asset folder into
     * ganesha_sticker_list; a tap adds the chosen image as a DrawableSticker.
     */
    private void setGaneshaStickerLayout() {
        rv_stickerlist_ganesha_list = (RecyclerView) findViewById(R.id.rv_sticker_ganesha_list);
        rv_stickerlist_ganesha_list.hasFixedSize();
        rv_stickerlist_ganesha_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        rltv_sticker_ganesha_close = (RelativeLayout) findViewById(R.id.rl_sticker_ganesha_close);
        rltv_sticker_ganesha_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rltv_sticker_ganesha_close.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_ganesha);
                    expand(rltv_stickertype);
                }
            }
        });

        try {
            // getting title list here
            String[] titles = getAssets().list("Ganesha");
            if (ganesha_sticker_list != null) {
                ganesha_sticker_list.clear();
                for (int i = 0; i < titles.length; i++) {
                    ganesha_sticker_list.add("Ganesha" + "/" + titles[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerGaneshaListAdapter = new StickerGaneshaListAdapter(VideoEditorActivity.this, ganesha_sticker_list);
        rv_stickerlist_ganesha_list.setAdapter(stickerGaneshaListAdapter);
        rv_stickerlist_ganesha_list.addOnItemTouchListener(
                new RecyclerItemClickListener(VideoEditorActivity.this, rv_stickerlist_ganesha_list, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (ganesha_sticker_list != null) {
                            try {
                                InputStream ims = getAssets().open(ganesha_sticker_list.get(position));
                                Drawable d = Drawable.createFromStream(ims, null);
                                ims.close();

                                stickerView.addSticker(new DrawableSticker(d));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                })
        );

    }

    /**
     * Same setup as the Navratri panel, reading the Independance asset folder into
     * independence_sticker_list; a tap adds the chosen image as a DrawableSticker.
     */
    private void setIndepStickerLayout() {
        rv_stickerlist_independence_list = (RecyclerView) findViewById(R.id.rv_sticker_indep_list);
        rv_stickerlist_independence_list.hasFixedSize();
        rv_stickerlist_independence_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        rltv_sticker_independence_close = (RelativeLayout) findViewById(R.id.rl_sticker_indep_close);
        rltv_sticker_independence_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rltv_sticker_independence_close.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_independence);
                    expand(rltv_stickertype);
                }
            }
        });

        try {
            // getting title list here
            String[] titles = getAssets().list("Independance");
            if (independence_sticker_list != null) {
                independence_sticker_list.clear();
                for (int i = 0; i < titles.length; i++) {
                    independence_sticker_list.add("Independance" + "/" + titles[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerIndepListAdapter = new StickerIndepListAdapter(VideoEditorActivity.this, independence_sticker_list);
        rv_stickerlist_independence_list.setAdapter(stickerIndepListAdapter);
        rv_stickerlist_independence_list.addOnItemTouchListener(
                new RecyclerItemClickListener(VideoEditorActivity.this, rv_stickerlist_independence_list, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (independence_sticker_list != null) {
                            try {
                                InputStream ims = getAssets().open(independence_sticker_list.get(position));
                                Drawable d = Drawable.createFromStream(ims, null);
                                ims.close();

                                stickerView.addSticker(new DrawableSticker(d));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                })
        );

    }

    /**
     * Same setup as the Navratri panel, reading the Baby asset folder into baby_sticker_list; a
     * tap adds the chosen image as a DrawableSticker.
     */
    private void setBabyStickerLayout() {
        rv_stickerlist_baby_list = (RecyclerView) findViewById(R.id.rv_stickerbaby_list);
        rv_stickerlist_baby_list.hasFixedSize();
        rv_stickerlist_baby_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        rltv_sticker_baby_close = (RelativeLayout) findViewById(R.id.rl_sticker_baby_close);
        rltv_sticker_baby_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rltv_sticker_baby_close.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_baby);
                    expand(rltv_stickertype);
                }
            }
        });

        try {
            // getting title list here
            String[] titles = getAssets().list("Baby");
            if (baby_sticker_list != null) {
                baby_sticker_list.clear();
                for (int i = 0; i < titles.length; i++) {
                    baby_sticker_list.add("Baby" + "/" + titles[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerBabyListAdapter = new StickerBabyListAdapter(VideoEditorActivity.this, baby_sticker_list);
        rv_stickerlist_baby_list.setAdapter(stickerBabyListAdapter);
        rv_stickerlist_baby_list.addOnItemTouchListener(
                new RecyclerItemClickListener(VideoEditorActivity.this, rv_stickerlist_baby_list, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (baby_sticker_list != null) {
                            try {
                                InputStream ims = getAssets().open(baby_sticker_list.get(position));
                                Drawable d = Drawable.createFromStream(ims, null);
                                ims.close();

                                stickerView.addSticker(new DrawableSticker(d));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                })
        );

    }

    /**
     * Same setup as the Navratri panel, reading the Love asset folder into love_sticker_list; a
     * tap adds the chosen image as a DrawableSticker.
     */
    private void setLoveStickerlayout() {
        rv_lovestickerlist_list = (RecyclerView) findViewById(R.id.rv_stickerlove_list);
        rv_lovestickerlist_list.hasFixedSize();
        rv_lovestickerlist_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        rltv_sticker_love_close = (RelativeLayout) findViewById(R.id.rl_sticker_love_close);
        rltv_sticker_love_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rltv_sticker_love_close.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_love);
                    expand(rltv_stickertype);
                }
            }
        });

        try {
            // getting title list here
            String[] titles = getAssets().list("Love");
            if (love_sticker_list != null) {
                love_sticker_list.clear();
                for (int i = 0; i < titles.length; i++) {
                    love_sticker_list.add("Love" + "/" + titles[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerLoveListAdapter = new StickerLoveListAdapter(VideoEditorActivity.this, love_sticker_list);
        rv_lovestickerlist_list.setAdapter(stickerLoveListAdapter);
        rv_lovestickerlist_list.addOnItemTouchListener(
                new RecyclerItemClickListener(VideoEditorActivity.this, rv_lovestickerlist_list, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (love_sticker_list != null) {
                            try {
                                InputStream ims = getAssets().open(love_sticker_list.get(position));
                                Drawable d = Drawable.createFromStream(ims, null);
                                ims.close();

                                stickerView.addSticker(new DrawableSticker(d));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                })
        );
    }

    /**
     * Fills the frame picker from the Frame asset folder, and taps go through setFrame. Position 0
     * clears the frame, so the first file listed in the folder is never applied. Any other
     * position decodes that asset; if decoding fails, getBitmapFromAssets returns null and
     * setFrame clears the frame as well.
     */
    private void setFrameLayout() {
        rv_framelist_list = (RecyclerView) findViewById(R.id.rv_framelist_list);
        rv_framelist_list.hasFixedSize();
        rv_framelist_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        try {
            // getting title list here
            String[] titles = getAssets().list("Frame");
            if (frame_list != null) {
                frame_list.clear();
                for (int i = 0; i < titles.length; i++) {
                    frame_list.add("Frame" + "/" + titles[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        frameListAdapter = new FrameListAdapter(VideoEditorActivity.this, frame_list);
        rv_framelist_list.setAdapter(frameListAdapter);
        rv_framelist_list.addOnItemTouchListener(
                new RecyclerItemClickListener(VideoEditorActivity.this, rv_framelist_list, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // the first entry removes the frame
                        if (position == 0) {
                            setFrame(null);
                        } else {
                            try {
                                Bitmap bitmap = null;
                                bitmap = getBitmapFromAssets(frame_list.get(position));
                                setFrame(bitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                })
        );

    }

    /**
     * Turns one FFmpeg output line into a percentage of the source duration, and lines without
     * "time=" return the previous value. For time=00:01:05.40, the text after "=" splits into 00,
     * 01 and 05.40, giving 0*3600 + 1*60 + 5.40 = 65.4 seconds. With a 120000 ms video,
     * toatalSecond is 120 and the result is (int)(100 * 65.4 / 120) = 54. When a line holds
     * several stamps, the last one wins.
     */
    private int durationToprogtess(String progressValue) {
        int percentage = 0;

        Pattern patternVideoTimer = Pattern.compile(time_format);
        Matcher matcherVideoTimer = patternVideoTimer.matcher(progressValue);

        if (!TextUtils.isEmpty(progressValue) && progressValue.contains("time=")) {

            while (matcherVideoTimer.find()) {
                String video_timer = matcherVideoTimer.group();

                // Takes the text after the last "=" and splits it on ":" into hours, minutes, and
                // seconds with hundredths, for example 00, 01 and 05.40.
                String[] elements = video_timer.substring(video_timer.lastIndexOf('=') + 1).split(":");
                final float totalSecond = Float.valueOf(elements[0]) * 3600 + Float.valueOf(elements[1]) * 60 + Float.valueOf(elements[2]);

                Log.e("time", "totalSecond:" + totalSecond);
                toatalSecond = videoView.getDuration() / 1000;

                percentage = (int) (100 * totalSecond / toatalSecond);

                // Pushes each parsed stamp to the progress bar as it is found.
                updateInMili(totalSecond);
            }
            last = percentage;
            return percentage;
        } else {
            Log.e("time", "not contain time " + progressValue);
            return last;
        }
    }

    /**
     * Posts the bar update to the main looper, so the view is touched on the UI thread whichever
     * thread reports progress. The shown value is the real percentage plus 15, capped at 100. For
     * example, 65.4 s of 120 s gives 54.5, shown as 69; anything above 85 shows 100.
     */
    private void updateInMili(final float totalSecond) {

        final Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                percen = (double) totalSecond * 100 / (double) toatalSecond;

                if (percen + 15 > 100) {
                    percen = 100;
                } else {
                    percen = percen + 15;
                }

                video_render_progress_bar.setProgress((int) percen);
            }
        });
    }

    /**
     * Shows a chosen frame over the video and prepares the copy used for rendering; null clears
     * both the preview and bitmapBorder. Otherwise, the video's pixel size is probed again,
     * because setview left layout-param values in the size fields. The unscaled frame goes to
     * iv_frame as a preview. If video_input is null or the probe fails, the previous size values
     * are used.
     */
    private void setFrame(Bitmap Frame) {
        if (Frame == null)
        {
            iv_frame.setImageBitmap(null);
            bitmapBorder = null;
            return;
        }
        try
        {
            MediaPlayer mp = new MediaPlayer();
            if (video_input != null)
            {

                mp.setDataSource(video_input);
                mp.prepare();
                video_width = mp.getVideoWidth();
                video_height = mp.getVideoHeight();
            }
            mp.release();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        iv_frame.setImageBitmap(Frame);

        // Scaled to the same width and height that SaveVideo uses for the sticker capture, so
        // BitmapUtil.overlay receives bitmaps of one size.
        bitmapBorder = BitmapUtil.scaleBitmap(Frame, video_width, video_height);
    }

    /**
     * Decodes a downsampled thumbnail from a content Uri in two passes. The first pass reads only
     * the bounds, and -1 means the stream could not be decoded, so null is returned. The stream is
     * then reopened, since the first decode consumed it. For a 1000 by 600 image, 1000 / 80 is 12,
     * which becomes sample size 8, giving about 125 by 75.
     */
    public Bitmap getThumbnail(Uri uri) throws FileNotFoundException, IOException {
        InputStream input = this.getContentResolver().openInputStream(uri);

        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1))
            return null;

        int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight : onlyBoundsOptions.outWidth;

        // Both operands are int, so the division truncates before becoming a double: 100 / 80 is
        // 1, and a 100-pixel image keeps sample size 1.
        double ratio = (originalSize > THUMBNAIL_SIZE) ? (originalSize / THUMBNAIL_SIZE) : 1.0;

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
        bitmapOptions.inDither = true;//optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//
        input = this.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        return bitmap;
    }

    /**
     * Rounds the ratio down to a power of two for inSampleSize, so 12 gives 8 and 5 gives 4. A
     * ratio below 1 floors to 0, whose highest one bit is 0, so 1 is returned and decoding stays
     * at full size.
     */
    private static int getPowerOfTwoForSampleRatio(double ratio) {
        int k = Integer.highestOneBit((int) Math.floor(ratio));
        if (k == 0)
            return 1;
        else
            return k;
    }

    /**
     * Wires the close buttons of the emoji, birthday and text sticker lists to collapse their list
     * and reopen the category chooser. The emoji close acts only while its list is visible; the
     * other two act unconditionally. StaticData sets the adapters and tap handlers for these three
     * lists later.
     */
    private void setStickerlayout() {
        rv_stickeremogi_list = (RecyclerView) findViewById(R.id.rv_stickeremogi_list);
        rv_stickeremogi_list.hasFixedSize();
        rv_stickeremogi_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        rltv_sticker_emogi_close = (RelativeLayout) findViewById(R.id.rltv_sticker_emogi_close);
        rltv_sticker_emogi_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rltv_stickerlist_emogi.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_emogi);
                    expand(rltv_stickertype);
                }
            }
        });

        rltv_stickerlist_bday = (RelativeLayout) findViewById(R.id.rltv_stickerlist_bday);

        rv_stickerbday_list = (RecyclerView) findViewById(R.id.rv_stickerbday_list);
        rv_stickerbday_list.hasFixedSize();
        rv_stickerbday_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        rltv_sticker_bday_close = (RelativeLayout) findViewById(R.id.rl_sticker_bday_close);
        rltv_sticker_bday_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse(rltv_stickerlist_bday);
                expand(rltv_stickertype);
            }
        });

        rltv_stickerlist_text = (RelativeLayout) findViewById(R.id.rltv_stickerlist_text);

        rv_stickertext_list = (RecyclerView) findViewById(R.id.rv_stickertext_list);
        rv_stickertext_list.hasFixedSize();
        rv_stickertext_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        rltv_sticker_text_close = (RelativeLayout) findViewById(R.id.rltv_sticker_text_close);
        rltv_sticker_text_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse(rltv_stickerlist_text);
                expand(rltv_stickertype);
            }
        });
    }

    /**
     * Routes the toolbar buttons, the sticker-category headers, the text panel controls and
     * several panel close buttons to onClick. The close buttons of the individual sticker lists
     * keep the listeners set in their setup methods.
     */
    private void clickListerevents() {
        iv_done.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        btn_img.setOnClickListener(this);
        btn_stickers.setOnClickListener(this);
        btn_text.setOnClickListener(this);
        btn_frame.setOnClickListener(this);

        rltv_stickertype.setOnClickListener(this);

        rltv_sticker_emogi.setOnClickListener(this);
        rltv_sticker_birthday.setOnClickListener(this);
        rltv_sticker_text.setOnClickListener(this);

        rltv_sticker_love.setOnClickListener(this);

        rltv_sticker_baby.setOnClickListener(this);

        rltv_sticker_independence.setOnClickListener(this);
        rltv_sticker_ganesha.setOnClickListener(this);
        rltv_sticker_holi.setOnClickListener(this);
        rltv_sticker_diwali.setOnClickListener(this);
        rltv_sticker_rakhi.setOnClickListener(this);
        rltv_sticker_janmastami.setOnClickListener(this);
        rltv_sticker_navratri.setOnClickListener(this);


        rl_add_text.setOnClickListener(this);
        rl_txtcolor.setOnClickListener(this);
        rltv_txtshadow_close.setOnClickListener(this);

        rl_text_color.setOnClickListener(this);
        rl_text_font.setOnClickListener(this);
        rl_text_shadow.setOnClickListener(this);

        rl_text_close.setOnClickListener(this);
        rltv_stickertype_close.setOnClickListener(this);
        rltv_txttype_close.setOnClickListener(this);
        rltv_framelist_close.setOnClickListener(this);
        rltv_txtcolor_close.setOnClickListener(this);
    }

    /**
     * Stores the position before pausing and seeks back to it before starting, so playback
     * continues where it stopped. The play icon is shown while paused and hidden while playing.
     */
    private void onClickVideoPlayPause() {
        if (videoView.isPlaying())
        {
            iv_play.setVisibility(View.VISIBLE);
            stop_position = videoView.getCurrentPosition();
            videoView.pause();
        }
        else
        {
            iv_play.setVisibility(View.GONE);
            videoView.seekTo(stop_position);
            videoView.start();
        }
    }

    /**
     * onSingleTapConfirmed fires only once the detector has ruled out a double tap, so the toggle
     * comes slightly after the tap.
     */
    class SimpleGesture extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // do onSingleTap stuff
            onClickVideoPlayPause();
            return true;
        }
    }

    /**
     * Dispatches by view id. Most panel cases follow one rule: if the target panel is already
     * visible it is collapsed; otherwise it is expanded and the other panels it lists are
     * collapsed. The close buttons of the text sub-panels reopen the main text panel instead of
     * closing everything.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.iv_back:
                BackScreen();
                break;

            case R.id.iv_done:
                {
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txtshadow);
                    collapse(rltv_framelist_text);

                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_baby);
                    collapse(rltv_stickerlist_independence);
                    collapse(rltv_stickerlist_ganesha);
                    collapse(rltv_stickerlist_holi);
                    collapse(rltv_stickerlist_janmastami);
                    collapse(rltv_stickerlist_rakhi);
                    collapse(rltv_stickerlist_diwali);
                    collapse(rltv_stickerlist_navratri);
                    SaveVideo();
                }
                break;

            // Photo button: the listed panels are closed and the camera or gallery chooser opens.
            // The chosen picture comes back through onActivityResult.
            case R.id.btn_img:

                collapse(rltv_stickertype);
                collapse(add_text_layout);
                collapse(rl_txttype);
                collapse(rl_txtcolor);
                collapse(rl_txtshadow);
                collapse(rltv_framelist_text);

                collapse(rltv_stickerlist_emogi);
                collapse(rltv_stickerlist_bday);
                collapse(rltv_stickerlist_text);
                collapse(rltv_stickerlist_love);
                collapse(rltv_stickerlist_baby);
                collapse(rltv_stickerlist_independence);
                collapse(rltv_stickerlist_ganesha);
                collapse(rltv_stickerlist_holi);
                collapse(rltv_stickerlist_janmastami);
                collapse(rltv_stickerlist_rakhi);
                collapse(rltv_stickerlist_diwali);
                collapse(rltv_stickerlist_navratri);
                showDialog();
                break;

            case R.id.btn_stickers:
                if (rltv_stickertype.getVisibility() == View.VISIBLE)
                {
                    collapse(rltv_stickertype);
                }
                else
                {
                    expand(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txtshadow);
                    collapse(rltv_framelist_text);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_baby);
                    collapse(rltv_stickerlist_independence);
                    collapse(rltv_stickerlist_ganesha);
                    collapse(rltv_stickerlist_holi);
                    collapse(rltv_stickerlist_janmastami);
                    collapse(rltv_stickerlist_rakhi);
                    collapse(rltv_stickerlist_diwali);
                    collapse(rltv_stickerlist_navratri);
                }

                break;

            case R.id.btn_text:
                if (add_text_layout.getVisibility() == View.VISIBLE)
                {
                    collapse(add_text_layout);
                }
                else
                {
                    expand(add_text_layout);
                    collapse(rltv_stickertype);
                    collapse(rl_txttype);
                    collapse(rl_txtshadow);
                    collapse(rl_txtcolor);
                    collapse(rltv_framelist_text);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_baby);
                    collapse(rltv_stickerlist_independence);
                    collapse(rltv_stickerlist_ganesha);
                    collapse(rltv_stickerlist_holi);
                    collapse(rltv_stickerlist_janmastami);
                    collapse(rltv_stickerlist_rakhi);
                    collapse(rltv_stickerlist_diwali);
                    collapse(rltv_stickerlist_navratri);
                }


                break;

            case R.id.btn_frame:
                if (rltv_framelist_text.getVisibility() == View.VISIBLE)
                {
                    collapse(rltv_framelist_text);
                }
                else
                {
                    expand(rltv_framelist_text);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txtshadow);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_baby);
                    collapse(rltv_stickerlist_independence);
                    collapse(rltv_stickerlist_ganesha);
                    collapse(rltv_stickerlist_holi);
                    collapse(rltv_stickerlist_janmastami);
                    collapse(rltv_stickerlist_rakhi);
                    collapse(rltv_stickerlist_diwali);
                    collapse(rltv_stickerlist_navratri);
                }
                break;

            // Closes the category chooser together with the sticker lists and text sub-panels.
            // add_text_layout is not among them and keeps its state.
            case R.id.rltv_stickertype_close:
                if (rltv_stickertype.getVisibility() == View.VISIBLE)
                {
                    collapse(rltv_stickertype);

                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txtshadow);
                    collapse(rltv_framelist_text);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_baby);
                    collapse(rltv_stickerlist_independence);
                    collapse(rltv_stickerlist_ganesha);
                    collapse(rltv_stickerlist_holi);
                    collapse(rltv_stickerlist_janmastami);
                    collapse(rltv_stickerlist_rakhi);
                    collapse(rltv_stickerlist_diwali);
                    collapse(rltv_stickerlist_navratri);
                }
                break;

            // The close buttons of the colour, shadow and font sub-panels bring back
            // add_text_layout, the main text panel, while collapsing the sub-panel and the others
            // listed.
            case R.id.rltv_txtcolor_close:
                if (rl_txtcolor.getVisibility() == View.VISIBLE)
                {
                    expand(add_text_layout);
                    collapse(rltv_stickertype);
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txtshadow);
                    collapse(rltv_framelist_text);

                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_baby);
                    collapse(rltv_stickerlist_independence);
                    collapse(rltv_stickerlist_ganesha);
                    collapse(rltv_stickerlist_holi);
                    collapse(rltv_stickerlist_janmastami);
                    collapse(rltv_stickerlist_rakhi);
                    collapse(rltv_stickerlist_diwali);
                    collapse(rltv_stickerlist_navratri);
                }
                break;

            case R.id.rltv_txtshadow_close:
                if (rl_txtshadow.getVisibility() == View.VISIBLE)
                {
                    expand(add_text_layout);
                    collapse(rltv_stickertype);
                    collapse(rl_txttype);
                    collapse(rl_txtshadow);
                    collapse(rl_txtcolor);
                    collapse(rltv_framelist_text);

                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_baby);
                    collapse(rltv_stickerlist_independence);
                    collapse(rltv_stickerlist_ganesha);
                    collapse(rltv_stickerlist_holi);
                    collapse(rltv_stickerlist_janmastami);
                    collapse(rltv_stickerlist_rakhi);
                    collapse(rltv_stickerlist_diwali);
                    collapse(rltv_stickerlist_navratri);
                }
                break;

            case R.id.rltv_txttype_close:
                if (rl_txttype.getVisibility() == View.VISIBLE)
                {
                    collapse(rltv_stickertype);
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txtshadow);
                    expand(add_text_layout);
                    collapse(rltv_framelist_text);

                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_baby);
                    collapse(rltv_stickerlist_independence);
                    collapse(rltv_stickerlist_ganesha);
                    collapse(rltv_stickerlist_holi);
                    collapse(rltv_stickerlist_janmastami);
                    collapse(rltv_stickerlist_rakhi);
                    collapse(rltv_stickerlist_diwali);
                    collapse(rltv_stickerlist_navratri);
                }
                break;

            case R.id.rl_text_close:
                if (add_text_layout.getVisibility() == View.VISIBLE)
                {
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txttype);
                    collapse(rl_txtshadow);
                    collapse(rl_txtcolor);
                    collapse(rltv_framelist_text);

                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_baby);
                    collapse(rltv_stickerlist_independence);
                    collapse(rltv_stickerlist_ganesha);
                    collapse(rltv_stickerlist_holi);
                    collapse(rltv_stickerlist_janmastami);
                    collapse(rltv_stickerlist_rakhi);
                    collapse(rltv_stickerlist_diwali);
                    collapse(rltv_stickerlist_navratri);
                }
                break;

            case R.id.rltv_framelist_close:
                if (rltv_framelist_text.getVisibility() == View.VISIBLE)
                {
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txtshadow);
                    collapse(rltv_framelist_text);

                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_baby);
                    collapse(rltv_stickerlist_independence);
                    collapse(rltv_stickerlist_ganesha);
                    collapse(rltv_stickerlist_holi);
                    collapse(rltv_stickerlist_janmastami);
                    collapse(rltv_stickerlist_rakhi);
                    collapse(rltv_stickerlist_diwali);
                    collapse(rltv_stickerlist_navratri);
                }
                break;

            case R.id.rltv_sticker_emogi:
                if (rltv_stickerlist_emogi.getVisibility() == View.VISIBLE)
                {
                    collapse(rltv_stickerlist_emogi);
                }
                else
                {
                    expand(rltv_stickerlist_emogi);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txtshadow);
                    collapse(rltv_framelist_text);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_baby);
                    collapse(rltv_stickerlist_independence);
                    collapse(rltv_stickerlist_ganesha);
                    collapse(rltv_stickerlist_holi);
                    collapse(rltv_stickerlist_janmastami);
                    collapse(rltv_stickerlist_rakhi);
                    collapse(rltv_stickerlist_diwali);
                    collapse(rltv_stickerlist_navratri);
                }
                break;

            case R.id.rltv_sticker_birthday:
                if (rltv_stickerlist_bday.getVisibility() == View.VISIBLE)
                {
                    collapse(rltv_stickerlist_bday);
                }
                else
                {
                    expand(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_baby);
                    collapse(rltv_stickerlist_independence);
                    collapse(rltv_stickerlist_ganesha);
                    collapse(rltv_stickerlist_holi);
                    collapse(rltv_stickerlist_janmastami);
                    collapse(rltv_stickerlist_rakhi);
                    collapse(rltv_stickerlist_diwali);
                    collapse(rltv_stickerlist_navratri);

                    collapse(add_text_layout);
                    collapse(rltv_stickertype);
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txtshadow);
                    collapse(rltv_framelist_text);
                    collapse(rltv_stickerlist_emogi);
                }
                break;

            case R.id.rltv_sticker_text:
                if (rltv_stickerlist_text.getVisibility() == View.VISIBLE)
                {
                    collapse(rltv_stickerlist_text);
                }
                else {
                    expand(rltv_stickerlist_text);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txttype);
                    collapse(rl_txtshadow);
                    collapse(rl_txtcolor);
                    collapse(rltv_framelist_text);

                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_baby);
                    collapse(rltv_stickerlist_independence);
                    collapse(rltv_stickerlist_ganesha);
                    collapse(rltv_stickerlist_holi);
                    collapse(rltv_stickerlist_janmastami);
                    collapse(rltv_stickerlist_rakhi);
                    collapse(rltv_stickerlist_diwali);
                    collapse(rltv_stickerlist_navratri);
                }
                break;

            // New text: sticker_value 0 tells AddTextScreen to clear the shared text before
            // opening the editor.
            case R.id.rl_add_text:
                LittlePrincessHelper.sticker_value = 0;
                AddTextScreen();
                break;

            case R.id.rl_text_color:
                AddTextColor();
                break;

            case R.id.rl_text_font:
                AddTextFontStyle();
                break;

            case R.id.rl_text_shadow:
                AddTextShadow();
                break;

            case R.id.rltv_sticker_love:
                if (rltv_stickerlist_love.getVisibility() == View.VISIBLE)
                {
                    collapse(rltv_stickerlist_love);
                }
                else
                {
                    expand(rltv_stickerlist_love);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txttype);
                    collapse(rl_txtshadow);
                    collapse(rl_txtcolor);
                    collapse(rltv_framelist_text);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_baby);
                    collapse(rltv_stickerlist_independence);
                    collapse(rltv_stickerlist_ganesha);
                    collapse(rltv_stickerlist_holi);
                    collapse(rltv_stickerlist_janmastami);
                    collapse(rltv_stickerlist_rakhi);
                    collapse(rltv_stickerlist_diwali);
                    collapse(rltv_stickerlist_navratri);
                }
                break;

            case R.id.rltv_sticker_baby:
                if (rltv_stickerlist_baby.getVisibility() == View.VISIBLE)
                {
                    collapse(rltv_stickerlist_baby);
                }
                else
                {
                    expand(rltv_stickerlist_baby);
                    collapse(rltv_stickerlist_independence);
                    collapse(rltv_stickerlist_ganesha);
                    collapse(rltv_stickerlist_holi);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txtshadow);
                    collapse(rltv_framelist_text);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_janmastami);
                    collapse(rltv_stickerlist_rakhi);
                    collapse(rltv_stickerlist_diwali);
                    collapse(rltv_stickerlist_navratri);
                }
                break;

            case R.id.rltv_sticker_independance:
                if (rltv_stickerlist_independence.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_independence);
                } else {
                    expand(rltv_stickerlist_independence);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txtshadow);
                    collapse(rltv_framelist_text);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_baby);
                    collapse(rltv_stickerlist_ganesha);
                    collapse(rltv_stickerlist_holi);
                    collapse(rltv_stickerlist_janmastami);
                    collapse(rltv_stickerlist_rakhi);
                    collapse(rltv_stickerlist_diwali);
                    collapse(rltv_stickerlist_navratri);
                }
                break;

            case R.id.rltv_sticker_ganesha:
                if (rltv_stickerlist_ganesha.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_ganesha);
                } else {
                    expand(rltv_stickerlist_ganesha);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txtshadow);
                    collapse(rltv_framelist_text);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_baby);
                    collapse(rltv_stickerlist_independence);
                    collapse(rltv_stickerlist_holi);
                    collapse(rltv_stickerlist_janmastami);
                    collapse(rltv_stickerlist_rakhi);
                    collapse(rltv_stickerlist_diwali);
                    collapse(rltv_stickerlist_navratri);
                }
                break;

            case R.id.rltv_sticker_holi:
                if (rltv_stickerlist_holi.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_holi);
                } else {
                    expand(rltv_stickerlist_holi);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txtshadow);
                    collapse(rltv_framelist_text);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_baby);
                    collapse(rltv_stickerlist_independence);
                    collapse(rltv_stickerlist_ganesha);
                    collapse(rltv_stickerlist_janmastami);
                    collapse(rltv_stickerlist_rakhi);
                    collapse(rltv_stickerlist_diwali);
                    collapse(rltv_stickerlist_navratri);
                }
                break;

            case R.id.rltv_sticker_diwali:
                if (rltv_stickerlist_diwali.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_diwali);
                } else {
                    expand(rltv_stickerlist_diwali);
                    collapse(rltv_stickerlist_holi);
                    collapse(rltv_stickerlist_janmastami);
                    collapse(rltv_stickerlist_rakhi);
                    collapse(rltv_stickerlist_navratri);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txtshadow);
                    collapse(rltv_framelist_text);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_baby);
                    collapse(rltv_stickerlist_independence);
                    collapse(rltv_stickerlist_ganesha);
                }
                break;

            case R.id.rltv_sticker_rakhi:
                if (rltv_stickerlist_rakhi.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_rakhi);
                } else {
                    expand(rltv_stickerlist_rakhi);
                    collapse(rltv_stickerlist_diwali);
                    collapse(rltv_stickerlist_holi);
                    collapse(rltv_stickerlist_janmastami);
                    collapse(rltv_stickerlist_diwali);
                    collapse(rltv_stickerlist_navratri);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txtshadow);
                    collapse(rltv_framelist_text);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_baby);
                    collapse(rltv_stickerlist_independence);
                    collapse(rltv_stickerlist_ganesha);
                }
                break;

            case R.id.rltv_sticker_janmastami:
                if (rltv_stickerlist_janmastami.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_janmastami);
                } else {
                    expand(rltv_stickerlist_janmastami);
                    collapse(rltv_stickerlist_rakhi);
                    collapse(rltv_stickerlist_diwali);
                    collapse(rltv_stickerlist_holi);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txtshadow);
                    collapse(rltv_framelist_text);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_baby);
                    collapse(rltv_stickerlist_independence);
                    collapse(rltv_stickerlist_ganesha);
                }
                break;

            case R.id.rltv_sticker_navratri:
                if (rltv_stickerlist_navratri.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_navratri);
                } else {
                    expand(rltv_stickerlist_navratri);
                    collapse(rltv_stickertype);
                    collapse(add_text_layout);
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txtshadow);
                    collapse(rltv_framelist_text);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_love);
                    collapse(rltv_stickerlist_baby);
                    collapse(rltv_stickerlist_independence);
                    collapse(rltv_stickerlist_ganesha);
                    collapse(rltv_stickerlist_holi);
                    collapse(rltv_stickerlist_janmastami);
                    collapse(rltv_stickerlist_rakhi);
                    collapse(rltv_stickerlist_diwali);
                }

                break;
        }
    }

    /**
     * Toggles the shadow controls, but only while isAddText is true; otherwise a toast asks for
     * text first. Opening them hides add_text_layout, which the shadow close button later brings
     * back.
     */
    private void AddTextShadow() {
        if (isAddText)
        {
            if (rl_txtshadow.getVisibility() == View.VISIBLE)
            {
                collapse(rl_txtshadow);
            }
            else
            {
                expand(rl_txtshadow);
                collapse(rltv_stickertype);
                collapse(add_text_layout);
                collapse(rl_txttype);
                collapse(rl_txtcolor);
                collapse(rltv_framelist_text);

                collapse(rltv_stickerlist_emogi);
                collapse(rltv_stickerlist_bday);
                collapse(rltv_stickerlist_text);
                collapse(rltv_stickerlist_love);
                collapse(rltv_stickerlist_baby);
                collapse(rltv_stickerlist_independence);
                collapse(rltv_stickerlist_ganesha);
                collapse(rltv_stickerlist_holi);
                collapse(rltv_stickerlist_janmastami);
                collapse(rltv_stickerlist_rakhi);
                collapse(rltv_stickerlist_diwali);
                collapse(rltv_stickerlist_navratri);
            }
        }
        else
        {
            LittlePrincessClass.ShowErrorToast(VideoEditorActivity.this, "Please add text first!");
        }
    }

    /**
     * Toggles the font list under the same isAddText gate. Opening it hides add_text_layout, which
     * the font close button brings back.
     */
    private void AddTextFontStyle() {
        if (isAddText) {
            if (rl_txttype.getVisibility() == View.VISIBLE)
            {
                collapse(rl_txttype);
            }
            else
            {
                expand(rl_txttype);
                collapse(rltv_stickertype);
                collapse(add_text_layout);
                collapse(rl_txtshadow);
                collapse(rl_txtcolor);
                collapse(rltv_framelist_text);

                collapse(rltv_stickerlist_emogi);
                collapse(rltv_stickerlist_bday);
                collapse(rltv_stickerlist_text);
                collapse(rltv_stickerlist_love);
                collapse(rltv_stickerlist_baby);
                collapse(rltv_stickerlist_independence);
                collapse(rltv_stickerlist_ganesha);
                collapse(rltv_stickerlist_holi);
                collapse(rltv_stickerlist_janmastami);
                collapse(rltv_stickerlist_rakhi);
                collapse(rltv_stickerlist_diwali);
                collapse(rltv_stickerlist_navratri);
            }
        }
        else
        {
            LittlePrincessClass.ShowErrorToast(VideoEditorActivity.this, "Please add text first!");
        }
    }

    /**
     * Toggles the text colour bar under the same isAddText gate. Opening it hides add_text_layout,
     * which the colour close button brings back.
     */
    private void AddTextColor() {
        if (isAddText)
        {
            if (rl_txtcolor.getVisibility() == View.VISIBLE)
            {
                collapse(rl_txtcolor);
            }
            else
            {
                expand(rl_txtcolor);
                collapse(rltv_stickertype);
                collapse(add_text_layout);
                collapse(rl_txttype);
                collapse(rl_txtshadow);
                collapse(rltv_framelist_text);

                collapse(rltv_stickerlist_emogi);
                collapse(rltv_stickerlist_bday);
                collapse(rltv_stickerlist_text);
                collapse(rltv_stickerlist_love);
                collapse(rltv_stickerlist_baby);
                collapse(rltv_stickerlist_independence);
                collapse(rltv_stickerlist_ganesha);
                collapse(rltv_stickerlist_holi);
                collapse(rltv_stickerlist_janmastami);
                collapse(rltv_stickerlist_rakhi);
                collapse(rltv_stickerlist_diwali);
                collapse(rltv_stickerlist_navratri);
            }
        }
        else
        {
            LittlePrincessClass.ShowErrorToast(VideoEditorActivity.this, "Please add text first!");
        }

    }

    /**
     * Prepares and starts a render. save_video is set first, so onResume will not restart playback
     * afterwards. The sticker view is locked while its drawing cache is captured, then unlocked.
     * The video's real pixel size is probed and the capture is scaled to it: for a 1280 by 720
     * video the overlay becomes 1280 by 720, whatever the view's on-screen size.
     * showProgressDialog then builds the command and runs FFmpeg.
     */
    private void SaveVideo() {

        save_video = 1;
        if (videoView.isPlaying())
        {
            videoView.pause();
            iv_play.setVisibility(View.VISIBLE);
        }

        // Finishes the video list screen if its static reference is set.
        if (VideoListActivity.video_list_activity != null)
        {
            VideoListActivity.video_list_activity.finish();
        }
        iv_play.setVisibility(View.GONE);

        stickerView.setLocked(true);
        stickerView.buildDrawingCache();
        Bitmap bitmap = stickerView.getDrawingCache();
        stickerView.setDrawingCacheEnabled(false);
        stickerView.setLocked(false);

        try
        {
            if (video_input != null)
            {
                MediaPlayer mp = new MediaPlayer();
                mp.setDataSource(video_input);
                mp.prepare();
                video_width = mp.getVideoWidth();
                video_height = mp.getVideoHeight();
                mp.release();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        bitmapSticker = BitmapUtil.scaleBitmap(bitmap, video_width, video_height);

        video_output = HomeActivity.destination+"/video_pe_photo_" + System.currentTimeMillis() + ".mp4";
        showProgressDialog();
    }

    /**
     * Opens the text editor screen. With sticker_value 0, the shared text is cleared first, so the
     * editor starts empty. With 1, which a double tap on a text sticker sets, the existing text is
     * kept for editing.
     */
    public void AddTextScreen() {
        if (LittlePrincessHelper.sticker_value == 0)
        {
            LittlePrincessHelper.sticker_text = "";
        }
        startActivity(new Intent(this, StickerTextActivity.class));
    }

    /**
     * Creates a white, centre-aligned text sticker on the transparent background drawable, sizes
     * it to its text with resizeText and adds it to the static stickerView. Adding fires
     * onStickerAdded, which centres the sticker in a 400 by 400 box and records it as
     * textStickerEdit. Storing it in txtSticker_sticker enables the colour, font and shadow
     * listeners.
     */
    public static void AddSticker(String sticker_text, Context context) {
        txtSticker_sticker = new TextSticker(context);
        txtSticker_sticker.setDrawable(ContextCompat.getDrawable(context, R.drawable.sticker_transparent_background));
        txtSticker_sticker.setText(sticker_text);
        txtSticker_sticker.setTextColor(Color.WHITE);
        txtSticker_sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        txtSticker_sticker.resizeText();

        stickerView.addSticker(txtSticker_sticker);
    }

    /**
     * Fills the emoji, birthday and text sticker lists from the Emoji, Birthday and Text asset
     * folders. It attaches adapters and tap handlers the same way the per-category setup methods
     * do, and relies on setStickerlayout having configured the three RecyclerViews already.
     */
    private void StaticData() {
        bmp_selectedPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_transparent_background);
        try {
            // getting title list here
            String[] titles = getAssets().list("Emoji");
            if (sticker_list_emogi != null) {
                sticker_list_emogi.clear();
                for (int i = 0; i < titles.length; i++) {
                    sticker_list_emogi.add("Emoji" + "/" + titles[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerEmogiListAdapter = new StickerEmogiListAdapter(VideoEditorActivity.this, sticker_list_emogi);
        rv_stickeremogi_list.setAdapter(stickerEmogiListAdapter);
        rv_stickeremogi_list.addOnItemTouchListener(new RecyclerItemClickListener(VideoEditorActivity.this, rv_stickeremogi_list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {


                if (sticker_list_emogi != null) {
                    try {
                        InputStream ims = getAssets().open(sticker_list_emogi.get(position));
                        Drawable d = Drawable.createFromStream(ims, null);
                        ims.close();

                        stickerView.addSticker(new DrawableSticker(d));
                        Log.e("clicked emogi :", "clicked emogi");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        try {
            // getting title list here
            String[] titles = getAssets().list("Birthday");
            if (sticker_list_bday != null) {
                sticker_list_bday.clear();
                for (int i = 0; i < titles.length; i++) {
                    sticker_list_bday.add("Birthday" + "/" + titles[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerBirthdayListAdapter = new StickerBirthdayListAdapter(VideoEditorActivity.this, sticker_list_bday);
        rv_stickerbday_list.setAdapter(stickerBirthdayListAdapter);
        rv_stickerbday_list.addOnItemTouchListener(new RecyclerItemClickListener(VideoEditorActivity.this, rv_stickerbday_list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (sticker_list_bday != null) {
                    try {
                        InputStream ims = getAssets().open(sticker_list_bday.get(position));
                        Drawable d = Drawable.createFromStream(ims, null);
                        ims.close();

                        stickerView.addSticker(new DrawableSticker(d));
                        Log.e("clicked bday :", "clicked bday");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        try {
            // getting title list here
            String[] titles = getAssets().list("Text");
            if (sticker_list_text != null) {
                sticker_list_text.clear();
                for (int i = 0; i < titles.length; i++) {
                    sticker_list_text.add("Text" + "/" + titles[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerTextListAdapter = new StickerTextListAdapter(VideoEditorActivity.this, sticker_list_text);
        rv_stickertext_list.setAdapter(stickerTextListAdapter);
        rv_stickertext_list.addOnItemTouchListener(new RecyclerItemClickListener(VideoEditorActivity.this, rv_stickertext_list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (sticker_list_text != null) {
                    try {
                        InputStream ims = getAssets().open(sticker_list_text.get(position));
                        Drawable d = Drawable.createFromStream(ims, null);
                        ims.close();

                        stickerView.addSticker(new DrawableSticker(d));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("clicked text :", "clicked text");
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

    }

    /**
     * Returns null instead of throwing when the asset cannot be opened, and BitmapFactory also
     * yields null for data it cannot decode. The frame picker passes that null to setFrame, which
     * treats it as no frame.
     */
    public Bitmap getBitmapFromAssets(String fileName) throws IOException {
        AssetManager assetManager = getAssets();

        Bitmap bitmap = null;
        try {
            InputStream istr = assetManager.open(fileName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Offers camera or gallery in a small dialog, and either choice dismisses the dialog first.
     * The camera choice builds a time-named path under HomeActivity.destination_camera and exposes
     * it through a FileProvider whose authority is the package name plus ".provider". It then asks
     * the camera app to write there under request 102. The gallery choice picks from external
     * images under request 101.
     */
    private void showDialog() {
        try {
            //creating the dialog object
            final Dialog dialog = new Dialog(this);

            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.camera_gallery_dialog);

            RelativeLayout rel_camera = (RelativeLayout) dialog.findViewById(R.id.rel_camera);
            RelativeLayout rel_gallery = (RelativeLayout) dialog.findViewById(R.id.rel_gallery);

            rel_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraPath = HomeActivity.destination_camera + File.separator + Calendar.getInstance().getTimeInMillis() + ".jpg";

                    // The authority string must match a provider declared for this package, or
                    // getUriForFile throws and the outer catch only prints the stack trace.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(VideoEditorActivity.this, getApplicationContext().getPackageName() + ".provider", new File(cameraPath)));

                    startActivityForResult(cameraIntent, 102);
                }
            });


            rel_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(galleryIntent, 101);
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a picked text colour, but only while txtSticker_sticker is set. The colour is first
     * put on that sticker. txtSticker_sticker is then re-pointed at textStickerEdit, whose text is
     * reset from the shared sticker_text, resized and coloured before stickerView.replace swaps it
     * in. The two stickers differ when the user has touched an older text sticker since the last
     * AddSticker.
     */
    public void openTextColorLayout() {
        seekbar_txtcolor.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {

                if (txtSticker_sticker != null) {
                    txtSticker_sticker.setTextColor(color);
                    stickerView.invalidate();
                }

                if (txtSticker_sticker != null) {
                    txtSticker_sticker = textStickerEdit;
                    txtSticker_sticker.setText(LittlePrincessHelper.sticker_text);
                    txtSticker_sticker.resizeText();
                    txtSticker_sticker.setTextColor(color);
                    stickerView.replace(textStickerEdit);
                    stickerView.invalidate();
                }
            }
        });
    }

    /**
     * Lists the font asset folder into file names and matching "font/" paths, and shows them in a
     * horizontal list. A tap builds a Typeface from the tapped path. Once a text sticker exists,
     * the font is applied to textStickerEdit after its text is reset from sticker_text and
     * resized.
     */
    public void openTextStyleLayout() {
        stringarray_fontlist = new String[30];
        AssetManager assetManager = getAssets();
        try {
            stringarray_fontlist = assetManager.list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }
        stringarray_typeface = new String[stringarray_fontlist.length];
        for (int i = 0; i < stringarray_fontlist.length; i++) {
            stringarray_typeface[i] = "font" + "/" + stringarray_fontlist[i];
        }
        rv_font_list.hasFixedSize();
        rv_font_list.setLayoutManager(new LinearLayoutManager(VideoEditorActivity.this, LinearLayoutManager.HORIZONTAL, false));
        fontAdapter = new FontAdapter(VideoEditorActivity.this, stringarray_typeface);
        rv_font_list.setAdapter(fontAdapter);
        rv_font_list.addOnItemTouchListener(new RecyclerItemClickListener(this, rv_font_list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Typeface font = Typeface.createFromAsset(VideoEditorActivity.this.getAssets(), stringarray_typeface[position]);

                if (txtSticker_sticker != null) {
                    txtSticker_sticker = textStickerEdit;
                    txtSticker_sticker.setText(LittlePrincessHelper.sticker_text);
                    txtSticker_sticker.resizeText();
                    txtSticker_sticker.setTypeface(font);
                    stickerView.replace(textStickerEdit);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

    }

    /**
     * Shadow settings shared by all four controls. Each listener updates only its own value and
     * then applies all four together. Defaults: radius 6, x offset 5, y offset 4, and the colour
     * actionbar_color, read in openTextShadowLayout once resources are available.
     */
    int text_shadow_radius_progress = 6, text_shadow_x_progress = 5, text_shadow_y_progress = 4, text_shadow_color_progress;

    /**
     * Wires the four shadow controls, starting the shadow colour as actionbar_color. Each change
     * stores its own value and reapplies all four to textStickerEdit. For example, dragging the
     * radius bar to 10 with the other defaults gives a shadow of radius 10 offset by 5 and 4.
     * Nothing is applied until txtSticker_sticker is set.
     */
    public void openTextShadowLayout() {
        text_shadow_color_progress = ContextCompat.getColor(this, R.color.actionbar_color);
        seekbar_txtshadow_radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                text_shadow_radius_progress = seekbar_txtshadow_radius.getProgress();

                if (txtSticker_sticker != null) {
                    txtSticker_sticker = textStickerEdit;
                    txtSticker_sticker.setText(LittlePrincessHelper.sticker_text);
                    txtSticker_sticker.resizeText();
                    txtSticker_sticker.setTextShadowLayer(text_shadow_radius_progress, text_shadow_x_progress, text_shadow_y_progress, text_shadow_color_progress);
                    stickerView.replace(textStickerEdit);
                    stickerView.invalidate();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekbar_txtshadow_x.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                text_shadow_x_progress = seekbar_txtshadow_x.getProgress();

                if (txtSticker_sticker != null) {
                    txtSticker_sticker = textStickerEdit;
                    txtSticker_sticker.setText(LittlePrincessHelper.sticker_text);
                    txtSticker_sticker.resizeText();
                    txtSticker_sticker.setTextShadowLayer(text_shadow_radius_progress, text_shadow_x_progress, text_shadow_y_progress, text_shadow_color_progress);
                    stickerView.replace(textStickerEdit);
                    stickerView.invalidate();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekbar_txtshadow_y.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                text_shadow_y_progress = seekbar_txtshadow_y.getProgress();

                if (txtSticker_sticker != null) {
                    txtSticker_sticker = textStickerEdit;
                    txtSticker_sticker.setText(LittlePrincessHelper.sticker_text);
                    txtSticker_sticker.resizeText();
                    txtSticker_sticker.setTextShadowLayer(text_shadow_radius_progress, text_shadow_x_progress, text_shadow_y_progress, text_shadow_color_progress);
                    stickerView.replace(textStickerEdit);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        colorSeekbar_txtshadow.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                text_shadow_color_progress = colorSeekbar_txtshadow.getColor();

                if (txtSticker_sticker != null) {
                    txtSticker_sticker = textStickerEdit;
                    txtSticker_sticker.setText(LittlePrincessHelper.sticker_text);
                    txtSticker_sticker.resizeText();
                    txtSticker_sticker.setTextShadowLayer(text_shadow_radius_progress, text_shadow_x_progress, text_shadow_y_progress, text_shadow_color_progress);
                    stickerView.replace(textStickerEdit);
                }
            }
        });

    }

    /**
     * Handles the three image flows. A gallery pick (101) is sent to UCrop with free-style
     * cropping, writing a time-named file in HomeActivity.destination_crop. A camera shot (102) is
     * loaded from cameraPath straight into LittlePrincessHelper.selected_bitmap, and
     * FreeCropActivity opens. A finished UCrop (REQUEST_CROP) loads its output the same way. Any
     * exception ends the method with nothing opened, since e.toString() only builds a string.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
                Uri selectedImage = data.getData();

                String title = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";

                //Try this to crop
                UCrop.Options op = new UCrop.Options();
                op.setFreeStyleCropEnabled(true);
                op.setToolbarColor(getResources().getColor(R.color.actionbar_color_dark));
                op.setStatusBarColor(getResources().getColor(R.color.actionbar_color_dark));
                op.setActiveWidgetColor(getResources().getColor(R.color.actionbar_color_dark));


                // withMaxResultSize caps the cropped image at the screen's pixel width and height.
                // UCrop returns to this activity under UCrop.REQUEST_CROP.
                UCrop.of(selectedImage, Uri.fromFile(new File(HomeActivity.destination_crop, title))).withMaxResultSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels).withOptions(op).start(this);

            }
            if (resultCode == RESULT_OK && requestCode == 102) {
                Uri myuri = Uri.fromFile(new File(cameraPath));

                if (myuri != null) {
                    // The full-size camera image is decoded into the static
                    // LittlePrincessHelper.selected_bitmap before FreeCropActivity opens.
                    LittlePrincessHelper.selected_bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), myuri);
                    startActivity(new Intent(this, FreeCropActivity.class));
                } else {
                    String title = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";

                    //Try this to crop
                    UCrop.Options op = new UCrop.Options();
                    op.setFreeStyleCropEnabled(true);
                    op.setToolbarColor(getResources().getColor(R.color.actionbar_color_dark));
                    op.setStatusBarColor(getResources().getColor(R.color.actionbar_color_dark));
                    op.setActiveWidgetColor(getResources().getColor(R.color.actionbar_color_dark));

                    op.setFreeStyleCropEnabled(true);

                    UCrop.of(Uri.fromFile(new File(cameraPath)), Uri.fromFile(new File(HomeActivity.destination_crop, title))).withMaxResultSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels).withOptions(op).start(this);
                }
            }
            if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);

                if (resultUri != null) {
                    LittlePrincessHelper.selected_bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    startActivity(new Intent(this, FreeCropActivity.class));
                }
            }

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Animates a panel open over 500 ms. It measures the view to get its natural height, shows it
     * at one pixel and grows it linearly, so a 300 px target is 150 px at half time. At the end
     * the height becomes WRAP_CONTENT, so later content changes still resize the panel.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(500);
        v.startAnimation(a);
    }

    /**
     * Animates a panel shut over 500 ms, from its last measured height down toward zero, and then
     * sets it GONE; a 300 px panel is 150 px at half time. The small leftover layout height is
     * overwritten by the next expand. On a panel that is already GONE, the animation still runs
     * and ends by setting GONE again, so nothing visible changes.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(500);
        v.startAnimation(a);
    }

    /**
     * Remembers the playback position, pauses and shows the play icon, so onResume can continue
     * from the same spot.
     */
    @Override
    public void onPause()
    {
        stop_position = videoView.getCurrentPosition();
        //stop playback
        if (videoView.isPlaying())
        {
            videoView.pause();
        }
        iv_play.setVisibility(View.VISIBLE);
        super.onPause();
    }

    /**
     * Restarts playback from the stored position unless a save has begun. save_video stays 1 after
     * that, so the video is not resumed behind the render.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        //resume playback
        if (save_video != 1)
        {
            if (videoView != null)
            {
                videoView.seekTo(stop_position);
                iv_play.setVisibility(View.INVISIBLE);
                videoView.start();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Shared exit path for the back icon and the system back key. It only finishes this screen and
     * leaves the static stickers and bitmaps as they are.
     */
    private void BackScreen() {
        finish();
    }
}
