/*
 * Drives the editor's photo button end to end under Robolectric. setUp makes a two-second clip
 * with ffmpeg and a 300x200 four-colour PNG in external storage, then opens VideoEditorActivity on
 * that clip. Each source hands the photo on by result intents until the editor starts
 * FreeCropActivity. The gallery pick passes through a uCrop activity, and the camera writes into a
 * file-provider Uri. The helpers build that screen, lay it out, trace on its last FreeCropView,
 * tap done and read the single sticker back from the editor's static stickerView. Because the
 * sticker list and the selected bitmap live in statics, setUp resets them before each test.
 */
package com.dornelio.videopephoto;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dornelio.videopephoto.sticker.DrawableSticker;
import com.dornelio.videopephoto.sticker.StickerView;
import com.dornelio.videopephoto.views.FreeCropView;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's photo button: a photo from the gallery or the camera, cut out free-hand and put on
 * the video as a sticker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = PhotoCutOutTest.PlatformGetBitmap.class)
public class PhotoCutOutTest {

    /**
     * Robolectric's own MediaStore.Images.Media.getBitmap answers a blank 100x100 bitmap whatever
     * the Uri: run the platform's code instead (open the Uri, decode the stream).
     */
    @Implements(MediaStore.Images.Media.class)
    public static class PlatformGetBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            // Shadow.directlyOn calls the real MediaStore method and skips this shadow, so the PNG
            // from setUp is decoded at its true 300x200 size and colours. The size and quarter
            // checks in the tests depend on that.
            return Shadow.directlyOn(MediaStore.Images.Media.class, "getBitmap",
                    ClassParameter.from(ContentResolver.class, resolver), ClassParameter.from(Uri.class, uri));
        }
    }

    /**
     * Rebuilt in every setUp; the helpers read what it started through its shadow and send results
     * back to it.
     */
    private VideoEditorActivity editor;
    /**
     * The four-quarter PNG under DCIM, handed back as the gallery's pick and copied by the camera
     * test.
     */
    private File photo;

    @Before
    public void setUp() throws Exception {
        // Must run before the activity is built, or the camera Uri would resolve against a root
        // cached for an earlier test's storage folder.
        Ui.forgetFileProviderRoots();
        File app = new File(Environment.getExternalStorageDirectory(), "Video Pe Photo");
        // The editor and crop screens take their folders from these HomeActivity statics. The
        // camera test counts files in destination_camera, so both folders must exist before any
        // screen opens.
        HomeActivity.destination = app;
        HomeActivity.destination_crop = new File(app, ".Crop Folder");
        HomeActivity.destination_camera = new File(app, ".Camera Folder");
        HomeActivity.destination_crop.mkdirs();
        HomeActivity.destination_camera.mkdirs();
        File video = new File(app, "input.mp4");
        // A real, decodable clip: two seconds of a test pattern at 320x240 and 10 frames per
        // second.
        Ui.ffmpeg("-f", "lavfi", "-i", "testsrc=duration=2:size=320x240:rate=10", "-pix_fmt", "yuv420p", video.getAbsolutePath());
        // Robolectric's player plays nothing: it is told the video's length
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        photo.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(photo)) {
            writePhoto(out);
        }
        // The list is static, so stickers left by an earlier test would break the count of exactly
        // one that done() expects.
        StickerView.stickers.clear();
        // FreeCropActivity takes its bitmap from this static, as the width test shows; clearing it
        // makes each test load the photo through its own path.
        LittlePrincessHelper.selected_bitmap = null;
        // The background half of every AsyncTask now runs at once on the calling thread. Results
        // posted to the main looper still wait for Ui.idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), VideoEditorActivity.class)
                .putExtra("EXTRA_VIDEO_PATH", video.getAbsolutePath());
        // setup() takes the activity through create, start and resume, so its buttons answer
        // performClick.
        editor = Robolectric.buildActivity(VideoEditorActivity.class, start).setup().get();
    }

    /** A 300x200 PNG in four coloured quarters: red, green above; blue, yellow below. */
    private static void writePhoto(OutputStream out) {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colours[i]);
            // i % 2 picks the column and i / 2 the row. For example, i = 3 gives the rectangle
            // (150, 100) to (300, 200) in yellow.
            canvas.drawRect(i % 2 * 150, i / 2 * 100, i % 2 * 150 + 150, i / 2 * 100 + 100, paint);
        }
        // PNG is lossless, so the quarters decode to exactly these colours; the quality argument
        // does not apply to PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    /** The colours at the middle of each quarter, clockwise from the top left. */
    private static int[] quarters(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // For a 300x200 bitmap these points are (75, 50), (225, 50), (225, 150) and (75, 150).
        // Read clockwise, the unrotated photo gives red, green, yellow, blue, which is not its
        // drawing order.
        return new int[]{bitmap.getPixel(w / 4, h / 4), bitmap.getPixel(3 * w / 4, h / 4),
                bitmap.getPixel(3 * w / 4, 3 * h / 4), bitmap.getPixel(w / 4, 3 * h / 4)};
    }

    private void tapPhotoButtonAndChoose(int choice) {
        editor.findViewById(R.id.btn_img).performClick();
        // The photo button shows a dialog of sources, and choice is the id of the row to click in
        // it. It works only if that dialog is the latest one shown.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    /** Starts the FreeCropActivity the editor asked for, shown and laid out. */
    private FreeCropActivity freeCrop() {
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(FreeCropActivity.class, shadowOf(next).getIntentClass());
        // visible() attaches the window so the crop view gets a measured width and height, which
        // cropView's callers and trace rely on.
        return Robolectric.buildActivity(FreeCropActivity.class, next).setup().visible().get();
    }

    private FreeCropActivity pickFromGallery() {
        tapPhotoButtonAndChoose(R.id.rel_gallery);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // The gallery answers with a file Uri of the PNG. The editor then launches a cropper for a
        // result.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        // The cropper is only created; whatever result code and intent it holds then go back to
        // the editor unchanged, and the editor must respond by starting FreeCropActivity.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return freeCrop();
    }

    /** The view the user traces on: the last one the screen put in its crop area. */
    private static FreeCropView cropView(FreeCropActivity screen) {
        ViewGroup area = screen.findViewById(R.id.crop_it);
        // The last child is taken because the screen puts a new FreeCropView into the area on
        // rotate and reset; the width test checks that only one stays.
        return (FreeCropView) area.getChildAt(area.getChildCount() - 1);
    }

    /**
     * A finger round the outline through the corners, in steps, lifted a little before it is back
     * where it started, as a hand does.
     */
    private static void trace(FreeCropView view, float[][] corners) {
        long down = SystemClock.uptimeMillis();
        Ui.touch(view, down, MotionEvent.ACTION_DOWN, corners[0][0], corners[0][1]);
        float x = 0, y = 0;
        for (int i = 0; i < corners.length; i++) {
            float[] from = corners[i], to = corners[(i + 1) % corners.length];
            // Every side is walked in 10 steps except the closing one, which stops at step 8. The
            // finger therefore lifts 20% of that side short of the start, as in the method's
            // comment.
            for (int step = 1; step <= (i < corners.length - 1 ? 10 : 8); step++) {
                // The division is in float because the corners are floats. For example, step 5 on
                // the side (0, 0) to (100, 0) gives x = 50.
                x = from[0] + (to[0] - from[0]) * step / 10;
                y = from[1] + (to[1] - from[1]) * step / 10;
                Ui.touch(view, down, MotionEvent.ACTION_MOVE, x, y);
            }
        }
        // UP comes at the last move point, so the view sees no jump back to the start.
        Ui.touch(view, down, MotionEvent.ACTION_UP, x, y);
    }

    /** Taps done and waits for the cut-out to reach the editor; returns the new sticker's bitmap. */
    private Bitmap done(FreeCropActivity screen) {
        screen.findViewById(R.id.done).performClick();
        // Ui.idle runs the posted work, then 100 ms of main-looper time lets delayed steps finish
        // before the screen and the sticker count are checked.
        Ui.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(screen.isFinishing());
        // Exactly one sticker is expected, which relies on setUp clearing StickerView.stickers.
        assertEquals(1, VideoEditorActivity.stickerView.getStickerCount());
        DrawableSticker sticker = (DrawableSticker) VideoEditorActivity.stickerView.getCurrentSticker();
        return ((BitmapDrawable) sticker.getDrawable()).getBitmap();
    }

    @Test
    public void galleryPhotoTracedIsAddedCutOutAndTrimmed() {
        FreeCropActivity screen = pickFromGallery();
        FreeCropView view = cropView(screen);
        // A diamond centred on the view with half-diagonal d = height / 3, so its box is 2d
        // square. For example, a 300 px tall view gives d = 100 and a 200 px box.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f, d = view.getHeight() / 3f;
        trace(view, new float[][]{{cx, cy - d}, {cx + d, cy}, {cx, cy + d}, {cx - d, cy}});

        Bitmap cut = done(screen);
        // the diamond's box plus the mask's soft edge, far from the whole photo and its corner
        assertTrue(cut.getWidth() + " wide", cut.getWidth() > 2 * d && cut.getWidth() < 2 * d + 160);
        assertTrue(cut.getHeight() + " high", cut.getHeight() > 2 * d && cut.getHeight() < 2 * d + 160);
        // Each probe lies in = d / 4 from the middle on both axes, so |dx| + |dy| = d / 2 < d
        // keeps it inside the diamond. Each probe also falls in a different quarter of the photo.
        int mx = cut.getWidth() / 2, my = cut.getHeight() / 2, in = (int) (d / 4);
        // inside, the photo itself, opaque but for the mask's feather (a few levels of alpha)
        int[] inside = {cut.getPixel(mx - in, my - in), cut.getPixel(mx + in, my - in),
                cut.getPixel(mx + in, my + in), cut.getPixel(mx - in, my + in)};
        // Clockwise from top left, as probed. These colours match only if the diamond's centre
        // fell on the photo's centre.
        int[] colours = {Color.RED, Color.GREEN, Color.YELLOW, Color.BLUE};
        for (int i = 0; i < 4; i++) {
            assertTrue(Color.alpha(inside[i]) > 240);
            // Only RGB is compared, under the 0xffffff mask, because the feather may lower alpha.
            assertEquals(colours[i] & 0xffffff, inside[i] & 0xffffff);
        }
        int w = cut.getWidth() - 1, h = cut.getHeight() - 1;
        // The bitmap's corners lie outside the diamond, so the cut-out must leave them fully
        // transparent.
        for (int[] corner : new int[][]{{0, 0}, {w, 0}, {0, h}, {w, h}}) {
            assertEquals(0, Color.alpha(cut.getPixel(corner[0], corner[1])));
        }
    }

    @Test
    public void aTapInsteadOfATraceAddsNothingAndCloses() {
        FreeCropActivity screen = pickFromGallery();
        // A single tap leaves no outline. Done must still close the screen, and it must add no
        // sticker.
        Ui.tap(cropView(screen), 50, 50);
        screen.findViewById(R.id.done).performClick();
        Ui.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(screen.isFinishing());
        assertEquals(0, VideoEditorActivity.stickerView.getStickerCount());
    }

    @Test
    public void aPhotoNearTheScreenWidthStaysWithinItAndResetKeepsOneTraceView() {
        // 720 px wide at density 2: the crop area may take 718 px; a 10% step from 670 would not fit
        LittlePrincessHelper.selected_bitmap = Bitmap.createBitmap(670, 400, Bitmap.Config.ARGB_8888);
        FreeCropActivity screen = Robolectric.buildActivity(FreeCropActivity.class).setup().visible().get();
        ViewGroup area = screen.findViewById(R.id.crop_it);
        // The layout width is in px. The bound is the 718 px that the comment above derives from
        // the 720 px screen.
        assertTrue(area.getLayoutParams().width + " wide", area.getLayoutParams().width <= 718);
        // Reset and rotate each replace the trace view, so the area must end with one child rather
        // than one per action.
        screen.findViewById(R.id.reset).performClick();
        screen.findViewById(R.id.rotate).performClick();
        assertEquals(1, area.getChildCount());
    }

    @Test
    public void cameraPhotoReachesTheCutOutScreen() throws IOException {
        tapPhotoButtonAndChoose(R.id.rel_camera);
        ShadowActivity.IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // the camera writes the photo where the provider's Uri points: its "external" root is the
        // external storage folder
        assertEquals("external", output.getPathSegments().get(0));
        // The path after /external/ is taken relative to the external storage folder. Writing
        // there puts the photo where the app's Uri resolves, as a camera would.
        File shot = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        try (OutputStream out = new FileOutputStream(shot)) {
            writePhoto(out);
        }
        // setUp left this folder empty, so exactly one file proves the Uri points into
        // destination_camera.
        assertEquals(1, HomeActivity.destination_camera.list().length);
        // The result comes with no data intent, as from a camera given EXTRA_OUTPUT, so the editor
        // has to read the file it named.
        shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);

        FreeCropView view = cropView(freeCrop());
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // The 300x200 photo keeps its 3:2 shape on screen.
        assertEquals(3 / 2f, view.getWidth() / (float) view.getHeight(), 0.01f);
        int[] colours = {Color.RED, Color.GREEN, Color.YELLOW, Color.BLUE};
        // Comparing Arrays.toString strings prints all four colours when the check fails.
        assertEquals(Arrays.toString(colours), Arrays.toString(quarters(shown)));
    }

    @Test
    public void rotateTurnsAQuarterResetClearsAndDoneWithoutTraceAddsTheWholePhoto() {
        FreeCropActivity screen = pickFromGallery();
        // Size before the turn; the rotated view and the final bitmap must swap these.
        int width = cropView(screen).getWidth(), height = cropView(screen).getHeight();
        screen.findViewById(R.id.rotate).performClick();
        Ui.idle();
        FreeCropView view = cropView(screen);
        assertEquals(height, view.getWidth());
        assertEquals(width, view.getHeight());

        // A three-corner trace is drawn only so that reset has something to clear.
        trace(view, new float[][]{{10, 10}, {100, 10}, {100, 100}});
        screen.findViewById(R.id.reset).performClick();
        Ui.idle();
        // After reset the static FreeCropView.mPoint must be empty, so the done below takes the
        // whole photo.
        assertTrue(FreeCropView.mPoint.isEmpty());

        Bitmap whole = done(screen);
        // The whole rotated photo comes back as the sticker, so its size swaps just like the
        // view's.
        assertEquals(height, whole.getWidth());
        assertEquals(width, whole.getHeight());
        // a quarter turn clockwise: blue comes to the top left, red to the top right
        int[] colours = {Color.BLUE, Color.RED, Color.GREEN, Color.YELLOW};
        assertEquals(Arrays.toString(colours), Arrays.toString(quarters(whole)));
    }
}
