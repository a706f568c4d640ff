/*
 * Drives VideoEditorActivity on a real 320x240 ffmpeg clip. setUp resets the statics the app keeps
 * and gives Robolectric's media player the clip's length and size. It then opens the editor laid
 * out and visible. Tests tap buttons and list rows through Ui, then check the sticker count, the
 * current sticker's matrix through onSticker, and bitmaps drawn by rendering stickers onto a fresh
 * canvas and counting or averaging pixels. Text stickers come from StickerTextActivity, which
 * textScreen builds from the intent the editor last started.
 */
package com.dornelio.videopephoto;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.dornelio.videopephoto.sticker.DrawableSticker;
import com.dornelio.videopephoto.sticker.Sticker;
import com.dornelio.videopephoto.sticker.StickerView;
import com.dornelio.videopephoto.sticker.TextSticker;
import com.dornelio.videopephoto.views.BatteryProgressView;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video editor: sticker strips, the sticker icons, text stickers and their controls, frames,
 * and play/pause by a tap on the video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoEditorTest {

    private Application app;
    private File video;
    private VideoEditorActivity editor;
    /**
     * The editor's sticker layer, used for counts, touches and size. renderStickers instead reads
     * the static StickerView.stickers.
     */
    private StickerView stickerView;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        HomeActivity.destination = new File(root, "Video Pe Photo");
        HomeActivity.destination_crop = new File(root, "Video Pe Photo/.Crop Folder");
        HomeActivity.destination_camera = new File(root, "Video Pe Photo/.Camera Folder");
        HomeActivity.destination_crop.mkdirs();
        HomeActivity.destination_camera.mkdirs();

        video = new File(root, "cropped.mp4");
        // A two-second test pattern at 320x240 and 10 frames per second.
        Ui.ffmpeg("-f", "lavfi", "-i", "testsrc=duration=2:size=320x240:rate=10", "-pix_fmt", "yuv420p", video.getAbsolutePath());
        // The decoder's stand-in: the clip's length, and the size the real decoder would report.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Every player created gets these values set in its shadow's private fields. The frame
        // test expects bitmapBorder at this 320x240 size.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            setField(shadow, "videoWidth", 320);
            setField(shadow, "videoHeight", 240);
        });

        // State the app keeps in statics, as a fresh process has it.
        StickerView.stickers.clear();
        VideoEditorActivity.isAddText = false;
        VideoEditorActivity.textStickerEdit = null;
        VideoEditorActivity.txtSticker_sticker = null;
        LittlePrincessHelper.sticker_value = 0;
        LittlePrincessHelper.sticker_text = "";

        Intent start = new Intent(app, VideoEditorActivity.class).putExtra("EXTRA_VIDEO_PATH", video.getAbsolutePath());
        // visible() lays the sticker layer out, so render and onSticker have a width and height.
        // Ui.idle then runs the work posted during start-up.
        editor = Robolectric.buildActivity(VideoEditorActivity.class, start).setup().visible().get();
        Ui.idle();
        stickerView = editor.findViewById(R.id.stickerView);
    }

    private static void setField(Object target, String name, int value) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses. A
            // missing field fails the test as an AssertionError.
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.setInt(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets animations, delayed taps and layout run. */
    private static void wait(int ms) {
        // Advances the paused main looper's clock by ms and runs everything that falls due. The
        // tests give a newly opened panel 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Bitmap assetBitmap(String path) throws Exception {
        try (InputStream in = app.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private Sticker current() {
        return stickerView.getCurrentSticker();
    }

    /** View point of the current sticker's own box point (x, y). */
    private float[] onSticker(float x, float y) {
        float[] p = {x, y};
        // mapPoints applies the sticker's translation, scale and rotation in place. For example,
        // (0, 0) gives the view point of the sticker's top-left corner, where the delete icon
        // sits.
        current().getMatrix().mapPoints(p);
        return p;
    }

    private void drag(View view, float[] from, float[] to) {
        long down = SystemClock.uptimeMillis();
        Ui.touch(view, down, MotionEvent.ACTION_DOWN, from[0], from[1]);
        // A move at the midpoint, then one at the end, gives the icon handler a gradual gesture
        // under one down time.
        Ui.touch(view, down, MotionEvent.ACTION_MOVE, (from[0] + to[0]) / 2, (from[1] + to[1]) / 2);
        Ui.touch(view, down, MotionEvent.ACTION_MOVE, to[0], to[1]);
        Ui.touch(view, down, MotionEvent.ACTION_UP, to[0], to[1]);
    }

    /** The text screen, started as the editor last asked for it. */
    private StickerTextActivity textScreen() {
        Intent next = shadowOf(editor).getNextStartedActivity();
        // Fails with a message when the editor started nothing.
        assertNotNull("no text screen started", next);
        assertEquals(StickerTextActivity.class, shadowOf(next).getIntentClass());
        return Robolectric.buildActivity(StickerTextActivity.class, next).setup().get();
    }

    private void done(StickerTextActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.edittext_quate)).setText(text);
        // Fires the screen's done menu item. The screen must finish even for empty text.
        shadowOf(screen).clickMenuItem(R.id.action_done);
        assertTrue(screen.isFinishing());
    }

    private TextSticker addText(String text) {
        // The text button opens the text panel and rl_add_text starts the text screen; the sticker
        // that is current after done is returned.
        editor.findViewById(R.id.btn_text).performClick();
        editor.findViewById(R.id.rl_add_text).performClick();
        done(textScreen(), text);
        return (TextSticker) current();
    }

    /** The stickers as the sticker layer draws them, without border and icons. */
    private Bitmap render(List<Sticker> stickers) {
        // Each sticker is drawn alone, in list order, onto a transparent bitmap the size of the
        // sticker layer. The border and icons that the view draws are left out.
        Bitmap bitmap = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        return bitmap;
    }

    private Bitmap renderStickers() {
        return render(StickerView.stickers);
    }

    /** Pixels drawn in exactly this colour, or, with tolerance, near it at any opacity. */
    private static int count(Bitmap bitmap, int color, int tolerance) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                // Tolerance 0 demands the exact RGB and full opacity. A tolerance accepts any
                // nonzero alpha with each channel within it. For example, tolerance 8 counts (250,
                // 4, 0) as red.
                if (Color.alpha(p) > 0 && Math.abs(Color.red(p) - Color.red(color)) <= tolerance
                        && Math.abs(Color.green(p) - Color.green(color)) <= tolerance
                        && Math.abs(Color.blue(p) - Color.blue(color)) <= tolerance
                        && (tolerance > 0 || Color.alpha(p) == 255)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Mean x of the drawn pixels. */
    private static double centreX(Bitmap bitmap) {
        double sum = 0;
        long n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int alpha = Color.alpha(bitmap.getPixel(x, y));
                // The mean is weighted by alpha. A pixel at x = 10 with alpha 255 and one at x =
                // 20 with alpha 85 give (2550 + 1700) / 340 = 12.5. With nothing drawn the result
                // is 0 / 0, which is NaN.
                sum += (double) x * alpha;
                n += alpha;
            }
        }
        return sum / n;
    }

    @Test
    public void eachStickerStripAddsTheTappedAsset() throws Exception {
        // Each row holds the strip's button, the panel it shows and the list of its stickers.
        // folders names each row's asset folder in the same order.
        int[][] strips = {
                {R.id.rltv_sticker_emogi, R.id.rltv_stickerlist_emogi, R.id.rv_stickeremogi_list},
                {R.id.rltv_sticker_birthday, R.id.rltv_stickerlist_bday, R.id.rv_stickerbday_list},
                {R.id.rltv_sticker_text, R.id.rltv_stickerlist_text, R.id.rv_stickertext_list},
                {R.id.rltv_sticker_love, R.id.rltv_stickerlist_love, R.id.rv_stickerlove_list},
                {R.id.rltv_sticker_baby, R.id.rltv_stickerlist_baby, R.id.rv_stickerbaby_list},
                {R.id.rltv_sticker_independance, R.id.rltv_stickerlist_indep, R.id.rv_sticker_indep_list},
                {R.id.rltv_sticker_ganesha, R.id.rltv_stickerlist_ganesha, R.id.rv_sticker_ganesha_list},
                {R.id.rltv_sticker_holi, R.id.rltv_stickerlist_holi, R.id.rv_sticker_holi_list},
                {R.id.rltv_sticker_diwali, R.id.rltv_stickerlist_diwali, R.id.rv_sticker_diwali_list},
                {R.id.rltv_sticker_rakhi, R.id.rltv_stickerlist_rakhi, R.id.rv_sticker_rakhi_list},
                {R.id.rltv_sticker_janmastami, R.id.rltv_stickerlist_janmastami, R.id.rv_sticker_janmastami_list},
                {R.id.rltv_sticker_navratri, R.id.rltv_stickerlist_navratri, R.id.rv_sticker_navratri_list},
        };
        String[] folders = {"Emoji", "Birthday", "Text", "Love", "Baby", "Independance", "Ganesha", "Holi",
                "Diwali", "Rakhii", "Janmashtami", "Navratri"};
        for (int i = 0; i < strips.length; i++) {
            editor.findViewById(R.id.btn_stickers).performClick();
            editor.findViewById(strips[i][0]).performClick();
            assertEquals(folders[i], View.VISIBLE, editor.findViewById(strips[i][1]).getVisibility());
            wait(600);

            Ui.tapRow(editor.findViewById(strips[i][2]), 1);
            // Stickers pile up across the loop, so after row i the count is i + 1.
            assertEquals(folders[i], i + 1, stickerView.getStickerCount());
            DrawableSticker added = (DrawableSticker) current();
            Bitmap shown = ((BitmapDrawable) added.getDrawable()).getBitmap();
            // Row 1 must show the second file that AssetManager lists in that folder.
            String asset = folders[i] + "/" + app.getAssets().list(folders[i])[1];
            assertTrue(asset, shown.sameAs(assetBitmap(asset)));
            // placed in a 400 x 400 box in the middle of the video
            float[] topLeft = onSticker(0, 0);
            float[] bottomRight = onSticker(added.getWidth(), added.getHeight());
            assertEquals(stickerView.getWidth() / 2f - 200, topLeft[0], 0.5f);
            assertEquals(400f, bottomRight[1] - topLeft[1], 0.5f);
        }
    }

    @Test
    public void iconsZoomRotateFlipAndDeleteTheCurrentSticker() {
        editor.findViewById(R.id.btn_stickers).performClick();
        editor.findViewById(R.id.rltv_sticker_emogi).performClick();
        // The emoji comes first, so the text sticker is the second one and current.
        Ui.tapRow(editor.findViewById(R.id.rv_stickeremogi_list), 0);
        // "L" is not mirror-symmetric, so a flip shows
        TextSticker text = addText("L");
        assertEquals(2, stickerView.getStickerCount());
        int w = text.getWidth();
        int h = text.getHeight();
        float[] centre = onSticker(w / 2f, h / 2f);

        // flip: a tap on the bottom-right icon mirrors the text about the sticker's centre
        double before = centreX(render(Collections.singletonList(text)));
        float[] flip = onSticker(w, h);
        Ui.tap(stickerView, flip[0], flip[1]);
        double after = centreX(render(Collections.singletonList(text)));
        // Before any flip, the ink's mean x must sit off the centre; otherwise a flip could not be
        // seen.
        assertTrue(Math.abs(before - centre[0]) > 3);
        // A mirror about the centre moves the mean to the other side by the same distance, within
        // 2 px.
        assertEquals(centre[0] - before, after - centre[0], 2.0);
        assertSame(text, current());

        // zoom: drag the top-right icon to 1.5 times its distance from the centre, turned by 90 degrees
        float[] corner = onSticker(w, 0);
        float dx = corner[0] - centre[0];
        float dy = corner[1] - centre[1];
        // In y-down view coordinates, (-dy, dx) is (dx, dy) turned 90 degrees clockwise. Scaled by
        // 1.5 it is the drop point, so the sticker must grow 1.5 times and turn a quarter.
        drag(stickerView, corner, new float[]{centre[0] - 1.5f * dy, centre[1] + 1.5f * dx});
        float[] left = onSticker(0, 0);
        float[] right = onSticker(w, 0);
        // The top edge's on-screen length after the drag.
        assertEquals(600f, Math.hypot(right[0] - left[0], right[1] - left[1]), 1f);
        // the top edge now points down, about the same centre
        assertEquals(0f, right[0] - left[0], 1f);
        assertTrue(right[1] > left[1]);
        assertEquals(centre[0], onSticker(w / 2f, h / 2f)[0], 0.5f);
        assertEquals(centre[1], onSticker(w / 2f, h / 2f)[1], 0.5f);

        // delete: the top-left icon removes the current sticker only
        float[] delete = onSticker(0, 0);
        Ui.tap(stickerView, delete[0], delete[1]);
        assertEquals(1, stickerView.getStickerCount());
        assertFalse(StickerView.stickers.contains(text));
        // With the current sticker deleted, no sticker is current.
        assertNull(current());
    }

    @Test
    public void textScreenAddsATextStickerAndADoubleTapEditsIt() {
        editor.findViewById(R.id.btn_text).performClick();
        editor.findViewById(R.id.rl_add_text).performClick();
        // Empty text is refused: a toast, and no sticker.
        done(textScreen(), "");
        assertEquals("Please add text first!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stickerView.getStickerCount());

        TextSticker text = addText("Hello");
        assertEquals(1, stickerView.getStickerCount());
        assertEquals("Hello", text.getText());
        // White is the text colour before any is picked, so more than 100 fully white pixels must
        // be drawn.
        assertTrue(count(renderStickers(), Color.WHITE, 0) > 100);

        // a double tap on it opens the text screen with its text; done changes that same sticker
        float[] middle = onSticker(text.getWidth() / 2f, text.getHeight() / 2f);
        Ui.tap(stickerView, middle[0], middle[1]);
        // The first tap only selects the sticker. The second, within the double-tap timeout, opens
        // the text screen.
        assertNull(shadowOf(editor).getNextStartedActivity());
        Ui.tap(stickerView, middle[0], middle[1]);
        StickerTextActivity screen = textScreen();
        assertEquals("Hello", ((EditText) screen.findViewById(R.id.edittext_quate)).getText().toString());
        done(screen, "Bye");
        assertEquals(1, stickerView.getStickerCount());
        // Done edits the same sticker in place rather than adding a new one.
        assertSame(text, current());
        assertEquals("Bye", text.getText());
    }

    @Test
    public void colourFontAndShadowControlsChangeTheTextSticker() {
        editor.findViewById(R.id.btn_text).performClick();
        int[] panels = {R.id.rl_txtcolor, R.id.rl_txttype, R.id.rl_txtshadow};
        int[] buttons = {R.id.rl_text_color, R.id.rl_text_font, R.id.rl_text_shadow};
        for (int i = 0; i < buttons.length; i++) {
            // Cleared for each button, so each check sees that button's own toast.
            ShadowToast.reset();
            editor.findViewById(buttons[i]).performClick();
            assertEquals("Please add text first!", ShadowToast.getTextOfLatestToast());
            // Without a text sticker, each control only toasts and its panel stays hidden.
            assertEquals(View.GONE, editor.findViewById(panels[i]).getVisibility());
        }

        addText("Hi");
        editor.findViewById(R.id.rl_text_color).performClick();
        wait(600);
        ColorSeekBar colour = editor.findViewById(R.id.seekbar_txtcolor);
        // A tap 30% along the bar picks a colour. The bar's getColor afterwards is what the text
        // must use, and no white may remain.
        Ui.tap(colour, colour.getWidth() * 0.3f, colour.getHeight() / 2f);
        Bitmap coloured = renderStickers();
        assertTrue(count(coloured, colour.getColor(), 0) > 100);
        assertEquals(0, count(coloured, Color.WHITE, 0));

        editor.findViewById(R.id.rl_text_font).performClick();
        wait(600);
        Ui.tapRow(editor.findViewById(R.id.rv_font_list), 1);
        Bitmap font = renderStickers();
        // A new font changes the drawing but keeps the chosen colour.
        assertFalse(font.sameAs(coloured));
        assertTrue(count(font, colour.getColor(), 0) > 100);

        // the shadow starts in the bar colour, until one is picked on its own bar
        editor.findViewById(R.id.rl_text_shadow).performClick();
        wait(600);
        ((SeekBar) editor.findViewById(R.id.seekbar_txtshadow_radius)).setProgress(10);
        int barColour = ContextCompat.getColor(app, R.color.actionbar_color);
        Bitmap shadowed = renderStickers();
        assertTrue(count(shadowed, barColour, 8) > 100);
        ((SeekBar) editor.findViewById(R.id.seekbar_txtshadow_x)).setProgress(20);
        // Changing the x offset must change the drawing.
        assertFalse(renderStickers().sameAs(shadowed));
        ColorSeekBar shadow = editor.findViewById(R.id.colorSeekbar_txtshadow);
        Ui.tap(shadow, shadow.getWidth() * 0.6f, shadow.getHeight() / 2f);
        Bitmap recoloured = renderStickers();
        assertTrue(count(recoloured, shadow.getColor(), 8) > 100);
        // The picked shadow colour replaces the bar colour entirely.
        assertEquals(0, count(recoloured, barColour, 8));
    }

    private Bitmap frameShown() {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_frame)).getDrawable();
        // Gives null when the frame view has no drawable, as after the first row removes the
        // frame.
        return drawable == null ? null : drawable.getBitmap();
    }

    @Test
    public void frameItemShowsThatFrameAndTheFirstItemRemovesIt() throws Exception {
        editor.findViewById(R.id.btn_frame).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rltv_framelist_text).getVisibility());
        wait(600);
        RecyclerView frames = editor.findViewById(R.id.rv_framelist_list);
        Ui.tapRow(frames, 1);
        // Row 1 shows the second file listed in Frame, unscaled.
        assertTrue(frameShown().sameAs(assetBitmap("Frame/" + app.getAssets().list("Frame")[1])));
        // and kept at the video's size for the render
        assertEquals(320, VideoEditorActivity.bitmapBorder.getWidth());
        assertEquals(240, VideoEditorActivity.bitmapBorder.getHeight());

        // Row 0 removes the frame from the view and clears the static border.
        Ui.tapRow(frames, 0);
        assertNull(frameShown());
        assertNull(VideoEditorActivity.bitmapBorder);
    }

    @Test
    public void aFailedRenderClosesItsDialogAndSaysSo() throws Exception {
        File corrupt = new File(video.getParentFile(), "corrupt.mp4");
        try (FileOutputStream out = new FileOutputStream(corrupt)) {
            // Three bytes that no decoder can read as a video.
            out.write(new byte[]{1, 2, 3});
        }
        // The render works with the editor's dialog and progress view. Both are set here, the
        // dialog already showing, so its closing on failure can be seen.
        editor.localDialog = new Dialog(editor);
        editor.localDialog.show();
        editor.video_render_progress_bar = new BatteryProgressView(editor);
        // The method is private, so it is called by reflection.
        Method render = VideoEditorActivity.class.getDeclaredMethod("execFFmpegBinary", String[].class, int.class);
        render.setAccessible(true);
        render.invoke(editor, new String[]{"-i", corrupt.getAbsolutePath(), new File(video.getParentFile(), "out.mp4").getAbsolutePath()}, 2);
        // The render fails asynchronously, so the loop polls up to 100 times at 100 ms, about 10
        // s, and runs the main looper each time so the failure handling reaches the dialog.
        for (int i = 0; i < 100 && editor.localDialog.isShowing(); i++) {
            Thread.sleep(100);
            Ui.idle();
        }
        assertFalse(editor.localDialog.isShowing());
        assertEquals("Error While saving video!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void singleTapOnTheVideoPausesAndResumesIt() {
        ShadowVideoView player = shadowOf((VideoView) editor.findViewById(R.id.videoView));
        assertEquals(video.getAbsolutePath(), player.getVideoURIString());
        // The player is given the clip's path and starts at once.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        View play = editor.findViewById(R.id.iv_play);
        View area = editor.findViewById(R.id.main_layout);
        editor.findViewById(R.id.btn_stickers).performClick();
        editor.findViewById(R.id.rltv_sticker_emogi).performClick();
        // The emoji is placed in the middle of the video, so the centre tap lands on it.
        Ui.tapRow(editor.findViewById(R.id.rv_stickeremogi_list), 0);

        // a tap on the sticker is the sticker's
        Ui.tap(area, area.getWidth() / 2f, area.getHeight() / 2f);
        // Waiting past the double-tap timeout settles the tap as a single tap before the state is
        // read.
        wait(ViewConfiguration.getDoubleTapTimeout() + 50);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // beside it, the tap reaches the video
        Ui.tap(area, area.getWidth() / 2f, 50);
        wait(ViewConfiguration.getDoubleTapTimeout() + 50);
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        // The play icon shows while the video is paused.
        assertEquals(View.VISIBLE, play.getVisibility());

        // A second single tap resumes playback and hides the icon.
        Ui.tap(area, area.getWidth() / 2f, 50);
        wait(ViewConfiguration.getDoubleTapTimeout() + 50);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(View.GONE, play.getVisibility());
    }
}
