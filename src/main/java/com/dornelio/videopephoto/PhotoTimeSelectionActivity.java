/*
 * The activity plays a chosen video, lays each image picked in ImageSelectActivity over it as a
 * movable sticker, gives each image an equal time slot of the video, and on save burns the
 * stickers into a new MP4 with ffmpeg. onCreate reads the video's path, duration and frame size,
 * and fills the static arrayImage through setArray; the first layout pass then turns arrayImage
 * into stickers. During playback, seekrunnable polls the position every 500 ms and shows only the
 * stickers whose slot covers it. Saving goes SaveVideo, then showProgressDialog (one PNG per
 * sticker plus the command from ffmpegcommand), then execFFmpegBinary, which opens
 * VideoViewActivity on success. Entry i of arrayImage, StickerView.stickers and
 * LittlePrincessHelper.stickerBitmapArray are matched by position, so the three lists must stay in
 * the same order.
 */
package com.dornelio.videopephoto;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.dornelio.videopephoto.adapter.VideoTimeSelectionAdapter;
import com.dornelio.videopephoto.classes.Images;
import com.dornelio.videopephoto.sticker.BitmapStickerIcon;
import com.dornelio.videopephoto.sticker.DeleteIconEvent;
import com.dornelio.videopephoto.sticker.DrawableSticker;
import com.dornelio.videopephoto.sticker.FlipHorizontallyEvent;
import com.dornelio.videopephoto.sticker.Sticker;
import com.dornelio.videopephoto.sticker.StickerView;
import com.dornelio.videopephoto.sticker.ZoomIconEvent;
import com.dornelio.videopephoto.util.BitmapUtil;
import com.dornelio.videopephoto.util.FileUtility;
import com.dornelio.videopephoto.videotrimmer.interfaces.OnProgressVideoListener;
import com.dornelio.videopephoto.videotrimmer.view.MyVideoView;
import com.dornelio.videopephoto.videotrimmer.view.TimeLineView;
import com.dornelio.videopephoto.views.BatteryProgressView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen where each selected image gets a time slot over the video. Most of its state is in fields
 * and static lists shared with the other activities of the flow.
 */
public class PhotoTimeSelectionActivity extends AppCompatActivity {
    /**
     * Path taken from the EXTRA_VIDEO_PATH intent extra. It is parsed into a URI for the video
     * view and the metadata retriever, and passed as a plain string to MediaPlayer and to the
     * ffmpeg command.
     */
    public String video_input;
    /**
     * Static, so seekrunnable and the other handlers reach the current screen's player through
     * this field.
     */
    public static MyVideoView videoView;
    /**
     * Set by SaveVideo to a millisecond-timestamped .mp4 path. It is the last ffmpeg argument and
     * the file that success looks for.
     */
    public String video_output;
    RelativeLayout main_layout, timerview, video_main_layout, fab_delete, fab_up;
    ImageView iv_back, iv_done;
    /**
     * Frame size of the source video read through MediaPlayer. Both stay 0 if reading fails.
     * Sticker snapshots are scaled to this size before ffmpeg overlays them.
     */
    private int video_width, video_height;
    RecyclerView rv_img_list;
    private VideoTimeSelectionAdapter time_selection_adapter;
    private static final int SHOW_PROGRESS = 2;
    private FFmpeg ffmpeg;
    /**
     * Static handle to the live instance, set in onCreate.
     */
    public static Activity photo_time_selection_activity;
    /**
     * Static list shared with the adapter and the playback poll. Each entry holds an image and its
     * slot, with start_time and end_time in milliseconds. ClearArrayActivity and BackScreen empty
     * it.
     */
    public static ArrayList<Images> arrayImage = new ArrayList<>();
    private TimeLineView mTimeLineView;
    /**
     * Video duration in whole seconds, written in durationToprogtess and read by updateInMili.
     */
    private float toatalSecond;
    private List<OnProgressVideoListener> mListeners;
    private BatteryProgressView video_render_progress_bar;
    private boolean mResetSeekBar = true;
    private int mStartPosition = 0;
    private Dialog localDialog;
    private double percen;
    /**
     * Source duration in milliseconds from the video metadata. setArray divides it among the
     * images.
     */
    public static int mDuration;
    /**
     * Scratch folder for the per-sticker PNGs. It is deleted after a successful render.
     */
    File destination_multiimage;
    private int save_video;
    private ImageView iv_play;
    String time_format = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    /**
     * Last percentage parsed from ffmpeg output. It is returned for lines that carry no time.
     */
    int last = 0;
    private StickerView stickerView;
    List<Sticker> stickerlist;
    /**
     * Playback position in ms saved on pause and sought to when play resumes. It starts at 0.
     */
    int stop_position;

    static {
        // Loads the native library behind stringFromCommand2 and stringFromCommand3 when the class
        // is first used.
        System.loadLibrary("native-lib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs inside one try. Any exception is printed and the remaining steps are
        // skipped, so the screen can end up only partly wired.
        try {
            setContentView(R.layout.activity_photo_time_selection);
            photo_time_selection_activity = this;
            // The ffmpeg binary is loaded first. If it cannot be loaded, a dialog appears whose
            // only button closes the screen.
            loadFFMpegBinary();
            iv_done = (ImageView) findViewById(R.id.iv_done);
            iv_back = (ImageView) findViewById(R.id.iv_back);
            video_input = getIntent().getStringExtra("EXTRA_VIDEO_PATH");
            main_layout = (RelativeLayout) findViewById(R.id.main_layout);
            videoView = (MyVideoView) findViewById(R.id.video_loader);
            mTimeLineView = (TimeLineView) findViewById(R.id.timeLineView);
            iv_play = (ImageView) findViewById(R.id.icon_video_play);
            stickerView = (StickerView) findViewById(R.id.stickerView);
            timerview = (RelativeLayout) findViewById(R.id.timerview);
            fab_delete = (RelativeLayout) findViewById(R.id.fab_delete);
            fab_up = (RelativeLayout) findViewById(R.id.fab_up);


            video_main_layout = (RelativeLayout) findViewById(R.id.layout_surface_view);
            // The sticker icons are registered before any sticker exists, so stickers added later
            // show them.
            StickerButton();
            videoView.setVideoURI(Uri.parse(video_input));
            // Places the video at 1 ms before any playback.
            videoView.seekTo(1);
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    iv_play.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(seekrunnable);
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int arg1, int arg2) {
                    // After asking the view to resume, the listener returns false, so it does not
                    // claim the error as handled.
                    videoView.resume();
                    return false;
                }
            });
            // A throwaway MediaPlayer is used only to read the frame size and is released right
            // away. An IOException leaves the size at 0.
            try {
                if (video_input != null) {
                    MediaPlayer mp = new MediaPlayer();
                    mp.setDataSource(video_input);
                    mp.prepare();
                    video_width = mp.getVideoWidth();
                    video_height = mp.getVideoHeight();
                    mp.release();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // On the first layout pass, once the sticker view has its size, the stickers are built
            // from arrayImage and onStickerAdded places them; later passes keep where the user put
            // them.
            main_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    main_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (stickerView != null) {
                        stickerView.removeAllStickers();
                        stickerView.invalidate();
                        AddSticker();
                    }
                }
            });
            // Taps go to the player only when no sticker is selected. While a sticker is current,
            // onTouch returns false and the event is not consumed here.
            final GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new SimpleGesture());
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, @NonNull MotionEvent event) {
                    if (stickerView.getCurrentSticker() != null) {
                        stickerView.invalidate();
                        return false;
                    } else {
                        gestureDetector.onTouchEvent(event);
                        return true;
                    }
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    iv_play.setVisibility(View.VISIBLE);
                }
            });
            // The metadata duration string is parsed as milliseconds. A missing value makes
            // parseInt throw, which the outer catch swallows, and the rest of setup is skipped.
            if (video_input != null) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(this, Uri.parse(video_input));
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                retriever.release();
                mDuration = Integer.parseInt(time);
            }

            // Must run after mDuration is known, because the slots are cut from it.
            setArray();
            rv_img_list = (RecyclerView) findViewById(R.id.rv_img_list);
            rv_img_list.hasFixedSize();
            rv_img_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            time_selection_adapter = new VideoTimeSelectionAdapter(this);
            rv_img_list.setAdapter(time_selection_adapter);
            iv_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SaveVideo();
                }
            });
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BackScreen();
                }
            });

            stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
                @Override
                public void onStickerAdded(@NonNull Sticker sticker) {
                    // The count already includes the new sticker, so stickers one to four go to
                    // the corners and the rest to the centre, each fitted into a 200x200 box.
                    // Example: width 1080 and count 2 place the box at x 850, so it ends at 1050,
                    // 30 px from the right edge.
                    int count = stickerView.getStickerCount();
                    int height = stickerView.getHeight();
                    int width = stickerView.getWidth();

                    Log.e("Count/height/Width:", count + " " + height + " " + width);

                    switch (count) {
                        case 1: {
                            sticker.setMatrix(freshInsetMatrix(sticker, 200, 200, 30, 30));
                            break;
                        }
                        case 2: {
                            sticker.setMatrix(freshInsetMatrix(sticker, 200, 200, width - 230, 30));
                            break;
                        }
                        case 3: {
                            sticker.setMatrix(freshInsetMatrix(sticker, 200, 200, 30, height - 230));
                            break;
                        }
                        case 4: {
                            sticker.setMatrix(freshInsetMatrix(sticker, 200, 200, width - 230, height - 230));
                            break;
                        }
                        default: {
                            sticker.setMatrix(freshInsetMatrix(sticker, 200, 200, (width / 2) - 100, (height / 2) - 100));
                            break;
                        }
                    }
                }

                @Override
                public void onStickerClicked(@NonNull Sticker sticker) {
                }

                @Override
                public void onStickerDeleted(@NonNull Sticker sticker) {
                    // A sticker carries no index, so the deleted one is matched against the
                    // selected images by bitmap content, and only the first match is removed.
                    Drawable myDrawable = sticker.getDrawable();
                    if (arrayImage.size() > 0) {
                        for (int i = 0; i < arrayImage.size(); i++) {
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), arrayImage.get(i).ImagePath);
                            if (areDrawablesIdentical(myDrawable, drawable)) {
                                arrayImage.remove(i);
                                // The adapter is refreshed so the deleted image's row disappears
                                // from the time list.
                                time_selection_adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onStickerDragFinished(@NonNull Sticker sticker) {

                }

                @Override
                public void onStickerTouchedDown(@NonNull Sticker sticker) {

                }

                @Override
                public void onStickerZoomFinished(@NonNull Sticker sticker) {

                }

                @Override
                public void onStickerFlipped(@NonNull Sticker sticker) {

                }

                @Override
                public void onStickerDoubleTapped(@NonNull Sticker sticker) {

                }
            });

            // Collapsing the timer panel hides this button and shows fab_up. fab_up expands the
            // panel again and hides itself.
            fab_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapse(timerview);
                    fab_up.setVisibility(View.VISIBLE);
                }
            });

            fab_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expand(timerview);
                    fab_up.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one sticker per arrayImage entry in list order. Each addition fires onStickerAdded,
     * which places it by the running count, and keeps sticker i paired with arrayImage entry i.
     */
    private void AddSticker() {
        try {
            if (arrayImage.size() > 0) {
                for (int i = 0; i < arrayImage.size(); i++) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), arrayImage.get(i).ImagePath);
                    DrawableSticker sticker = new DrawableSticker(drawable);
                    stickerView.addSticker(sticker);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load FFMpeg binary
     */
    private void loadFFMpegBinary() {
        // An FFmpeg instance already held is reused, and only the binary load is repeated.
        // FFmpegNotSupportedException shows the same dialog as a failed load.
        try {
            if (ffmpeg == null) {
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
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        } catch (Exception e) {
            Log.d("VideoActivity", "EXception no controlada : " + e);
        }
    }

    /**
     * Showing not supported dialog
     */
    private void showUnsupportedExceptionDialog() {
        // The dialog cannot be cancelled, so its single button, which finishes the activity, is
        // the only way out.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Not Supported")
                .setMessage("Device Not Supported")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();

    }

    /**
     * Returns true when both drawables share an equal constant state. Otherwise it compares the
     * drawables' pixels with Bitmap.sameAs, which also needs equal size and config.
     * onStickerDeleted uses it to find the image behind a deleted sticker.
     */
    public static boolean areDrawablesIdentical(Drawable drawableA, Drawable drawableB) {
        Drawable.ConstantState stateA = drawableA.getConstantState();
        Drawable.ConstantState stateB = drawableB.getConstantState();
        // If the constant state is identical, they are using the same drawable resource.
        // However, the opposite is not necessarily true.
        return (stateA != null && stateB != null && stateA.equals(stateB))
                || getBitmap(drawableA).sameAs(getBitmap(drawableB));
    }

    /**
     * A BitmapDrawable gives back its own bitmap. Any other drawable is drawn into a new ARGB_8888
     * bitmap at its intrinsic size.
     */
    public static Bitmap getBitmap(Drawable drawable) {
        Bitmap result;
        if (drawable instanceof BitmapDrawable) {
            result = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // Some drawables have no intrinsic width - e.g. solid colours.
            if (width <= 0) {
                // A non-positive size is raised to 1, so a drawable with no intrinsic size gives a
                // 1x1 bitmap instead of a failed createBitmap.
                width = 1;
            }
            if (height <= 0) {
                height = 1;
            }

            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return result;
    }

    /**
     * Builds a matrix that fits the sticker into a destW x destH box whose top-left corner is
     * (transX, transY). The translation is divided by the scale because the scale applied
     * afterwards multiplies it back. Example: a 400 px sticker in a 200 box has scale 0.5,
     * translates 60, and corner 0 lands at 30.
     */
    private Matrix freshInsetMatrix(Sticker sticker, int destW, int destH, int transX, int transY) {
        float stickWidth = sticker.getWidth();
        float stickHeight = sticker.getHeight();
        float scaleX = destW / stickWidth;
        float scaleY = destH / stickHeight;
        Matrix matrix = new Matrix();
        matrix.postTranslate(transX / scaleX, transY / scaleY);
        matrix.postScale(scaleX, scaleY);
        return matrix;
    }

    /**
     * Sets the handles shown on the selected sticker: delete, resize and horizontal flip, each
     * tied to its event class. The second constructor argument is passed as given.
     */
    private void StickerButton() {
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(
                ContextCompat.getDrawable(this, R.drawable.icon_delete),
                0);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(
                ContextCompat.getDrawable(this, R.drawable.icon_resize),
                1);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(
                ContextCompat.getDrawable(this, R.drawable.icon_flip),
                3);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
    }

    /**
     * Splits the duration into equal integer slots, one per selected image, in selection order.
     * Example: 10000 ms and 3 images give 0-3333, 3333-6666 and 6666-9999, so a shared boundary
     * millisecond lies in two slots. An empty selection divides by zero. Entries are appended to
     * whatever arrayImage already holds.
     */
    private void setArray() {
        if (ImageSelectActivity.selectedImages != null) {
            int image_arrange = mDuration / ImageSelectActivity.selectedImages.size();
            int list_start_time = 0;
            for (int i = 0; i < ImageSelectActivity.selectedImages.size(); i++) {
                Images images = new Images();
                images.id = ImageSelectActivity.selectedImages.get(i).id;
                images.ImagePath = ImageSelectActivity.selectedImages.get(i).ImagePath;
                images.start_time = list_start_time;
                list_start_time = list_start_time + image_arrange;
                images.end_time = list_start_time;
                arrayImage.add(images);
            }
        }
    }

    private void SaveVideo() {
        try {
            save_video = 1;
            // Reads the frame size again just before rendering, because the snapshots are scaled
            // to it.
            try {
                MediaPlayer mp = new MediaPlayer();
                if (video_input != null) {
                    mp.setDataSource(video_input);
                    mp.prepare();
                    video_width = mp.getVideoWidth();
                    video_height = mp.getVideoHeight();
                }
                mp.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Output goes to MultiPhoto_video under HomeActivity.destination. The folder is
            // created on first use, and the file is named by the current millisecond.
            File dest = new File(HomeActivity.destination + "/MultiPhoto_video");
            if (!dest.exists()) {
                dest.mkdirs();
            }
            long timeStamp = System.currentTimeMillis();
            video_output = dest.getAbsolutePath() + "/" + timeStamp + ".mp4";
            // The actual rendering starts from the progress dialog setup.
            showProgressDialog();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the flow after a successful save: pauses playback, closes the earlier activities
     * through their static references, and empties both shared image lists, so the next session
     * starts empty.
     */
    private void ClearArrayActivity() {
        if (videoView.isPlaying()) {
            videoView.pause();
            iv_play.setVisibility(View.VISIBLE);
        }
        if (VideoListActivity.video_list_activity != null) {
            VideoListActivity.video_list_activity.finish();
        }
        if (ImageEditActivity.image_edit_activity != null) {
            ImageEditActivity.image_edit_activity.finish();
        }
        if (ImageSelectActivity.image_select_activity != null) {
            ImageSelectActivity.image_select_activity.finish();
        }
        if (ImageSelectActivity.selectedImages.size() > 0) {
            ImageSelectActivity.selectedImages.clear();
        }
        if (arrayImage.size() > 0) {
            arrayImage.clear();
        }
    }

    /**
     * Each native method returns text that ffmpegcommand splits on commas into pieces of the
     * command.
     */
    public native String stringFromCommand2();

    public native String stringFromCommand3();

    /**
     * Besides building the progress dialog, this snapshots every sticker to its own PNG, builds
     * the ffmpeg command and starts it.
     */
    public void showProgressDialog() {
        localDialog = new Dialog(PhotoTimeSelectionActivity.this, R.style.DialogAnimation);
        localDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        localDialog.setContentView(R.layout.dialog_progress);
        localDialog.setCancelable(false);
        localDialog.setCanceledOnTouchOutside(false);
        video_render_progress_bar = (BatteryProgressView) localDialog.findViewById(R.id.video_render_progress_bar);
        VideoEditorActivity.getLocationOnScreen(stickerView);

        destination_multiimage = new File((Environment.getExternalStorageDirectory()) + "/" + getString(R.string.app_name) + "/.multiImage");
        if (!destination_multiimage.exists()) {
            destination_multiimage.mkdirs();
        }

        stickerlist = StickerView.stickers;
        iv_play.setVisibility(View.GONE);
        // Each sticker is rendered alone, so every PNG is a full view-sized transparent frame
        // holding one sticker at its on-screen position, and ffmpeg can time each one separately.
        // After the loop only the last sticker is still visible.
        for (int i = 0; i < stickerlist.size(); i++) {
            for (int j = 0; j < stickerlist.size(); j++) {
                //sticker invisible
                stickerlist.get(j).setAlpha(0);
            }
            stickerlist.get(i).setAlpha(255);
            stickerView.setLocked(true);
            //create sticker with blank on background
            String sticker_path = destination_multiimage + "/sticker" + i + ".png";
            {
                StickerView view = this.stickerView;
                // The view is measured and laid out at its current size before drawing, so the
                // bitmap matches what is on screen.
                view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
                stickerView.setLocked(false);
                // The snapshot is scaled to the video's frame size before saving, and its path is
                // appended to the shared stickerBitmapArray that ffmpegcommand reads by index.
                bitmap = BitmapUtil.scaleBitmap(bitmap, video_width, video_height);
                BitmapUtil.saveBitmapNoCompression(bitmap, sticker_path);
                LittlePrincessHelper.stickerBitmapArray.add(sticker_path);
            }
        }
        String[] stickerCommand = ffmpegcommand(stringFromCommand2().split(","),stringFromCommand3().split(","));
        Log.e("Command:", stickerCommand.toString());
        // The dialog is shown before the command is handed to ffmpeg, so a command that cannot
        // start can close it again. The command itself runs asynchronously.
        localDialog.show();
        execFFmpegBinary(stickerCommand, SHOW_PROGRESS);
    }

    /**
     * Builds the argument array. inputcommand piece 0 goes before the source video and before each
     * sticker PNG, so the video is input 0 and sticker i is input i+1. Pieces 1 to 7 go around the
     * filter text, and video_output comes last. Double quotes are stripped from every piece. The
     * loop runs over stickerlist but reads arrayImage and stickerBitmapArray by the same index, so
     * those lists need at least as many entries.
     */
    private String[] ffmpegcommand(String[] inputcommand, String[] filtercommand) {
        List<String> list = new ArrayList<>();
        list.add(inputcommand[0].replace("\"", ""));
        list.add(video_input);
        String dynamic_filtercommand = null;

        for (int i = 0; i < stickerlist.size(); i++) {
            // Milliseconds are reduced to whole seconds. Example: 75000 ms gives 75 s.
            long start_second = arrayImage.get(i).start_time / 1000L;
            long end_second = arrayImage.get(i).end_time / 1000L;
            //input command add
            list.add(inputcommand[0].replace("\"", ""));
            list.add(LittlePrincessHelper.stickerBitmapArray.get(i));

            //final command add; a single sticker is also the first, so it overlays the source video
            if (i == stickerlist.size() - 1) {
                // The last step closes the chain with ")'" instead of piece 4, the next index and
                // "];". Example: with two stickers timed 0-5000 and 5000-10000 ms, step 0 ends
                // with ",0,5" followed by piece 4 and "1];", and step 1 appends text ending
                // ",5,10)'".
                dynamic_filtercommand = (i == 0 ? filtercommand[2].replace("\"", "") : dynamic_filtercommand + filtercommand[0].replace("\"", "")) + i + filtercommand[1].replace("\"", "") + filtercommand[2].replace("\"", "") + (i + 1) + filtercommand[1].replace("\"", "") + filtercommand[3].replace("\"", "") + "," + start_second + "," + end_second + ")'";
                break;
            }
            if (i == 0) {
                // Only the first step starts with piece 2. Later steps start with piece 0, and
                // each step carries its own index i and i+1 together with its slot in whole
                // seconds.
                dynamic_filtercommand = filtercommand[2].replace("\"", "") + i + filtercommand[1].replace("\"", "") + filtercommand[2].replace("\"", "") + (i + 1) + filtercommand[1].replace("\"", "") + filtercommand[3].replace("\"", "") + "," + start_second + "," + end_second + filtercommand[4].replace("\"", "") + (i + 1) + "];";
            } else {
                dynamic_filtercommand = dynamic_filtercommand + filtercommand[0].replace("\"", "") + i + filtercommand[1].replace("\"", "") + filtercommand[2].replace("\"", "") + (i + 1) + filtercommand[1].replace("\"", "") + filtercommand[3].replace("\"", "") + "," + start_second + "," + end_second + filtercommand[4].replace("\"", "") + (i + 1) + "];";
            }
        }
        // With no stickers the loop never runs, and the filter argument added next stays null.
        list.add(inputcommand[1].replace("\"", ""));
        list.add(dynamic_filtercommand);
        list.add(inputcommand[2].replace("\"", ""));
        list.add(inputcommand[3].replace("\"", ""));
        list.add(inputcommand[4].replace("\"", ""));
        list.add(inputcommand[5].replace("\"", ""));
        list.add(inputcommand[6].replace("\"", ""));
        list.add(inputcommand[7].replace("\"", ""));
        list.add(video_output);

        String[] stockArr = new String[list.size()];
        stockArr = list.toArray(stockArr);
        return stockArr;
    }

    /**
     * The handler disables the main layout when the run starts and re-enables it on finish and on
     * success. Failure dismisses the dialog and shows an error toast.
     */
    private void execFFmpegBinary(final String[] command, final int showProgress) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e("Failure value:", s);
                    if (localDialog != null)
                        localDialog.dismiss();
                    LittlePrincessClass.ShowErrorToast(PhotoTimeSelectionActivity.this, "Error While saving video!");
                }

                @Override
                public void onSuccess(String s) {
                    // callMethod runs before the dialog is dismissed. When the output file exists,
                    // it opens the result, clears the shared state and finishes the activity, and
                    // only after that is the scratch PNG folder deleted.
                    callMethod();
                    video_render_progress_bar.setVisibility(View.GONE);
                    if (localDialog != null)
                        localDialog.dismiss();
                    enableLL(main_layout);
                    if (destination_multiimage.exists()) {
                        LittlePrincessHelper.deleteDirectory(destination_multiimage);
                    }
                }

                private void callMethod() {
                    File fileFront = new File(video_output);
                    if (fileFront.exists()) {
                        // The media scan makes the new video visible to other apps. The
                        // cropped-video folder is emptied before the result is shown.
                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{video_output}, null, null);
                        FileUtility.deleteFileInDir(LittlePrincessHelper.CROPPED_VIDEO_PATH);
                        Intent intent = new Intent(getApplicationContext(), VideoViewActivity.class);
                        intent.putExtra("videourl", video_output);
                        startActivity(intent);
                        ClearArrayActivity();
                        finish();
                    }
                }

                @Override
                public void onProgress(String s) {
                    Log.e("Progress value:", s);
                    // The returned percentage is not used here. The progress bar is updated
                    // inside, through updateInMili.
                    durationToprogtess(s);
                }

                @Override
                public void onStart() {
                    disableLL(main_layout);
                    video_render_progress_bar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {

                    video_render_progress_bar.setVisibility(View.GONE);
                    enableLL(main_layout);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            // A command already in progress means this one never starts, so the dialog shown just
            // before is closed here.
            localDialog.dismiss();
            LittlePrincessClass.ShowErrorToast(PhotoTimeSelectionActivity.this, "Error While saving video!");
        }
    }


    /**
     * Turns one ffmpeg output line into a percentage of the source duration. Example:
     * "time=00:01:15.50" gives 75.5 s, and against a 151000 ms video (151 s) that is 50 percent.
     * Only the last match on a line counts.
     */
    private int durationToprogtess(String outputLine) {
        Pattern pattern = Pattern.compile(time_format);
        Matcher matcher = pattern.matcher(outputLine);
        // Find time and convert to second
        if (!TextUtils.isEmpty(outputLine) && outputLine.contains("time=")) {
            float totalSecond = 0;
            int percentage = 0;

            while (matcher.find()) {
                String timeStr = matcher.group();
                int lastPartIndex = timeStr.lastIndexOf('=') + 1;
                timeStr = timeStr.substring(lastPartIndex);
                String[] arr;
                arr = timeStr.split(":");
                totalSecond = (Float.valueOf(arr[0]) * 3600) + (Float.valueOf(arr[1]) * 60) + Float.valueOf(arr[2]);
                Log.e("time", "totalSecond:" + totalSecond);
                // The duration is divided as an int, so milliseconds are cut to whole seconds
                // before the float division.
                toatalSecond = videoView.getDuration() / 1000;
                percentage = (int) ((totalSecond * 100) / toatalSecond);
                updateInMili(totalSecond);
            }
            last = percentage;
            return percentage;
        }

        Log.e("time", "not contain time " + outputLine);
        return last;
    }

    /**
     * The update is posted to the main looper so the progress view is changed on the UI thread.
     * Fifteen points are added and capped at 100. Example: 50 shows 65, and 90 shows 100.
     */
    private void updateInMili(final float totalSecond) {
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                percen = (totalSecond * 100) / toatalSecond;
                if ((percen + 15) > 100) {
                    percen = 100;
                } else {
                    percen += 15;
                }
                video_render_progress_bar.setProgress((int) percen);
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Walks every descendant and installs a touch listener that consumes all events, which blocks
     * input during rendering.
     */
    private void disableLL(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setClickable(false);
            child.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            if (child instanceof ViewGroup) {
                disableLL((ViewGroup) child);
            }
        }
    }

    /**
     * Undoes disableLL by installing listeners that consume nothing. Any touch listener a
     * descendant had before is replaced, not restored.
     */
    private void enableLL(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setClickable(true);
            child.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            if (child instanceof ViewGroup) {
                enableLL((ViewGroup) child);
            }
        }
    }

    /**
     * Uses the confirmed single tap, so a double tap does not toggle playback twice.
     */
    class SimpleGesture extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onClickVideoPlayPause();
            return true;
        }
    }

    /**
     * Created with the activity on the main thread, so seekrunnable runs there and can touch the
     * views.
     */
    Handler handler = new Handler();
    /**
     * While playing, shows each sticker only when the position lies within its slot, inclusive at
     * both ends, then runs again after 500 ms. It stops when playback stops or the position equals
     * the duration exactly. StickerView.stickers must hold at least as many entries as arrayImage.
     */
    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying()) {
                int curPos = videoView.getCurrentPosition();
                Log.e("curPosofVideo:", "" + curPos);
                if (arrayImage.size() > 0) {
                    for (int i = 0; i < arrayImage.size(); i++) {
                        if (curPos >= arrayImage.get(i).start_time && curPos <= arrayImage.get(i).end_time) {
                            if (StickerView.stickers.size() > 0) {
                                StickerView.stickers.get(i).setAlpha(255);
                                stickerView.invalidate();
                            }
                        } else {
                            if (StickerView.stickers.size() > 0) {
                                StickerView.stickers.get(i).setAlpha(0);
                                stickerView.invalidate();
                            }
                        }
                    }
                }
                if (curPos == videoView.getDuration()) {
                    handler.removeCallbacks(seekrunnable);
                } else {
                    handler.postDelayed(seekrunnable, 500);
                }
            } else {
                handler.removeCallbacks(seekrunnable);
            }
        }
    };

    /**
     * Both branches make every sticker fully visible. After play resumes, the poll hides the
     * out-of-slot stickers within 500 ms. Playback restarts from stop_position, which pause and
     * onPause keep current.
     */
    private void onClickVideoPlayPause() {
        if (videoView.isPlaying()) {
            iv_play.setVisibility(View.VISIBLE);
            handler.removeCallbacks(seekrunnable);
            stop_position = videoView.getCurrentPosition();
            videoView.pause();

            for (int i = 0; i < arrayImage.size(); i++) {
                StickerView.stickers.get(i).setAlpha(255);
                stickerView.invalidate();
            }
        } else {
            iv_play.setVisibility(View.GONE);
            videoView.seekTo(stop_position);
            videoView.start();
            handler.postDelayed(seekrunnable, 500);
            for (int i = 0; i < arrayImage.size(); i++) {
                StickerView.stickers.get(i).setAlpha(255);
                stickerView.invalidate();
            }

        }
    }

    /**
     * Measures the natural height, then grows the view from 1 px to it over 500 ms. At the end the
     * height is set to WRAP_CONTENT so later content changes still resize it. Example: target 400
     * at time 0.25 gives 100. fab_delete runs the same animation.
     */
    public void expand(final View v) {
        v.measure(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? RelativeLayout.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(500);
        v.startAnimation(a);
        fab_delete.setVisibility(View.VISIBLE);
        fab_delete.startAnimation(a);
    }

    /**
     * Shrinks from the current measured height to zero over 500 ms and sets GONE at the end.
     * Example: 400 at time 0.75 gives 100. The small height stays in the layout params until
     * expand resets it.
     */
    public void collapse(final View v) {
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
        fab_delete.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        // The position is saved even when paused, so the next play starts where the user left off.
        stop_position = videoView.getCurrentPosition();
        if (videoView.isPlaying()) {
            videoView.pause();
            handler.removeCallbacks(seekrunnable);
        }
        iv_play.setVisibility(View.VISIBLE);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Empties the shared image list so a later visit to this screen does not inherit this
     * session's slots. selectedImages is left intact.
     */
    private void BackScreen() {
        if (arrayImage.size() > 0) {
            arrayImage.clear();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. BackScreen then clears arrayImage.
        super.onBackPressed();
        BackScreen();
    }
}
