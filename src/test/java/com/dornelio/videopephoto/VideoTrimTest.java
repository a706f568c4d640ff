/*
 * Drives the edit-video flow from start to finish under Robolectric. A short MP4 is generated once
 * for the class, then copied before each test into DCIM/Camera next to a three-byte fake, and both
 * files are registered with the media store provider. Helpers move from home to the video list and
 * then to the trimmer by clicks, and build each next activity from the intent the previous one
 * started, so the app's own extras reach every screen. Trims run in the background, so tests poll
 * the main looper until the next activity starts or the progress dialog closes. They then read the
 * written file's duration from its MP4 movie header.
 */
package com.dornelio.videopephoto;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Edit video: the device's videos listed, one chosen, a range of it trimmed into a new clip.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTrimTest {

    /** 4 s, 10 fps, a key frame every second. */
    private static File sample;

    /**
     * Fake media store, registered again for each test; its rows are what the list shows, and
     * lastQuery lets a test check that the list closed its cursor.
     */
    private MediaStoreProvider media;
    /**
     * The clip is a full copy of the sample, while broken holds three bytes and no video.
     */
    private File clip, broken;

    @BeforeClass
    public static void makeSample() throws Exception {
        sample = File.createTempFile("sample", ".mp4");
        sample.deleteOnExit();
        // At 10 fps, -g 10 puts a key frame every 10 frames, at 0 s, 1 s, 2 s and 3 s, so the 1 s
        // and 3 s cut points used below fall on key frames.
        Ui.ffmpeg("-f", "lavfi", "-i", "testsrc=duration=4:size=320x240:rate=10", "-g", "10", "-pix_fmt", "yuv420p",
                sample.getAbsolutePath());
    }

    @Before
    public void setUp() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        clip = new File(camera, "holiday.mp4");
        Files.copy(sample.toPath(), clip.toPath());
        broken = new File(camera, "broken.mp4");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write(new byte[]{1, 2, 3});
        }
        media = MediaStoreProvider.register();
        media.addVideo(clip.getAbsolutePath(), 4000);
        // The list shows these durations, not any read from the files, so 65000 ms appears as
        // "01:05" for a file with no real length.
        media.addVideo(broken.getAbsolutePath(), 65000);
        // Only the clip gets shadow player info (4000 ms, no preparation delay); broken.mp4 gets
        // none, so a player opened on it has no duration to report.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(clip.getAbsolutePath())), new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call returns
        // the next one, or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Home, "edit video": the video list. */
    private static VideoListActivity openList() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.cv_edit_video).performClick();
        Intent list = next(home);
        assertEquals(VideoListActivity.class, shadowOf(list).getIntentClass());
        return Robolectric.buildActivity(VideoListActivity.class, list).setup().get();
    }

    /** Taps the list's row and opens the trimmer it asks for. */
    private static VideoTrimmerActivity openTrimmer(VideoListActivity list, int row) {
        Ui.tapRow((RecyclerView) list.findViewById(R.id.rv_video_list), row);
        // Takes the oldest queued intent, so an earlier tap's intent that was never consumed would
        // come back here instead of this row's.
        Intent trimmer = next(list);
        assertEquals(VideoTrimmerActivity.class, shadowOf(trimmer).getIntentClass());
        return Robolectric.buildActivity(VideoTrimmerActivity.class, trimmer).setup().get();
    }

    /** The player reports the clip ready, as the platform's VideoView does. */
    private static void prepare(VideoTrimmerActivity trimmer) {
        VideoView player = trimmer.findViewById(R.id.trim_video_view);
        // The shadow VideoView only stores the listener and never prepares, so the test fires it
        // with a player made on the intent's path, which works only if that path got media info.
        shadowOf(player).getOnPreparedListener().onPrepared(
                MediaPlayer.create(trimmer, Uri.parse(trimmer.getIntent().getStringExtra("EXTRA_VIDEO_PATH"))));
    }

    /** Runs the main looper until the trim running in the background has reported. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 100 ms, about 20 s; the sleep gives the background thread time and
        // the idle runs whatever it posted to the main looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            Ui.idle();
        }
        assertTrue("the trim never finished", done.getAsBoolean());
    }

    /** D-pad presses on a seek bar; each moves it by its key step (1/20 of the clip). */
    private static void press(SeekBar bar, int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            // A down and up pair per press, like a real key tap.
            bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }

    /** Selects 1 s to 3 s with the trimmer's seek bars, taps done and waits for the next screen. */
    private Intent trimOneToThreeSeconds(VideoTrimmerActivity trimmer) throws InterruptedException {
        prepare(trimmer);
        // With a 4000 ms clip each key step is 200 ms, so 5 presses move the start from 0 to 1 s
        // and the end from 4 s back to 3 s, which gives the 2 s shown as "00:02".
        press((SeekBar) trimmer.findViewById(R.id.trim_seek_start), KeyEvent.KEYCODE_DPAD_RIGHT, 5);
        press((SeekBar) trimmer.findViewById(R.id.trim_seek_end), KeyEvent.KEYCODE_DPAD_LEFT, 5);
        assertEquals("00:02", ((TextView) trimmer.findViewById(R.id.trim_text_length)).getText().toString());

        trimmer.findViewById(R.id.iv_done).performClick();
        // peek leaves the intent queued, so next() below can still return it.
        waitFor(() -> shadowOf(trimmer).peekNextStartedActivity() != null);
        assertTrue(trimmer.isFinishing());
        return next(trimmer);
    }

    private static double seconds(String path) throws Exception {
        try (IsoFile iso = new IsoFile(path)) {
            MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
            // Duration in timescale units divided by units per second; for example, 20000 over
            // 10000 gives 2.0 s, whatever scale the writer chose.
            return (double) header.getDuration() / header.getTimescale();
        }
    }

    @Test
    public void listShowsDeviceVideosAndARowOpensTheTrimmer() {
        VideoListActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.rv_video_list);
        // Two rows: the clip and the broken file from setUp.
        assertEquals(2, rows.getAdapter().getItemCount());

        Ui.tapRow(rows, 1);
        // next() consumes row 1's intent here, so the trimmer opened below gets row 0's intent.
        assertEquals(broken.getAbsolutePath(), next(list).getStringExtra("EXTRA_VIDEO_PATH"));
        assertEquals("broken.mp4", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_videoName)).getText().toString());
        assertEquals("Duration - 01:05", ((TextView) rows.getChildAt(1).findViewById(R.id.fileduration)).getText().toString());
        assertEquals("Duration - 00:04", ((TextView) rows.getChildAt(0).findViewById(R.id.fileduration)).getText().toString());

        // The trimmer's header back leaves it without going on.
        VideoTrimmerActivity trimmer = openTrimmer(list, 0);
        assertEquals(clip.getAbsolutePath(), trimmer.getIntent().getStringExtra("EXTRA_VIDEO_PATH"));
        trimmer.findViewById(R.id.iv_back).performClick();
        assertTrue(trimmer.isFinishing());
        // Back finishes the trimmer without starting any activity.
        assertNull(next(trimmer));
    }

    @Test
    public void listClosesItsCursorAndTrimmerReleasesItsDurationPlayer() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every player created from here on, including any the list or trimmer makes to
        // read a duration.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        VideoListActivity list = openList();
        assertTrue(media.lastQuery.isClosed());
        openTrimmer(list, 0);
        assertFalse(players.isEmpty());
        for (ShadowMediaPlayer player : players) {
            // END is the state release() leaves a MediaPlayer in, so any player left unreleased
            // fails here.
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    @Test
    public void trimWritesTheChosenRangeAndOpensTheEditor() throws Exception {
        VideoTrimmerActivity trimmer = openTrimmer(openList(), 0);
        Intent editor = trimOneToThreeSeconds(trimmer);

        assertEquals(VideoEditorActivity.class, shadowOf(editor).getIntentClass());
        String path = editor.getStringExtra("EXTRA_VIDEO_PATH");
        // The trim writes to a fixed app path and leaves the source untouched, as the 4 s check on
        // the clip below confirms.
        assertEquals(LittlePrincessHelper.CROPPED_VIDEO_PATH, path);
        assertNotEquals(clip.getAbsolutePath(), path);
        assertEquals(2.0, seconds(path), 0.05);
        assertEquals(4.0, seconds(clip.getAbsolutePath()), 0.05);
    }

    @Test
    public void inTheMultiPhotoFlowTheTrimGoesToPhotoTiming() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.cv_multiimage_edit_video).performClick();
        assertEquals(ImageSelectActivity.class, shadowOf(next(home)).getIntentClass());
        // After the photos are picked and edited, ImageEditActivity opens the video list.
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();

        // The list is built with no intent, so only the home tap above sets this run apart from
        // the plain trim and sends it to photo timing.
        Intent timing = trimOneToThreeSeconds(openTrimmer(list, 0));
        assertEquals(PhotoTimeSelectionActivity.class, shadowOf(timing).getIntentClass());
        assertEquals(2.0, seconds(timing.getStringExtra("EXTRA_VIDEO_PATH")), 0.05);
    }

    @Test
    public void unreadableVideosShowAnError() throws Exception {
        File mkv = new File(clip.getParentFile(), "holiday.mkv");
        // Stream copy rewraps the same 4 s clip in Matroska without re-encoding.
        Ui.ffmpeg("-i", clip.getAbsolutePath(), "-c", "copy", mkv.getAbsolutePath());
        media.addVideo(mkv.getAbsolutePath(), 4000);
        // With media info for the MKV the player side accepts it, so only the cutter can reject
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(mkv.getAbsolutePath())), new ShadowMediaPlayer.MediaInfo(4000, 0));
        VideoListActivity list = openList();

        // Row 1 is the broken file, which has no player info; the trimmer reports the error and
        // finishes.
        VideoTrimmerActivity trimmer = openTrimmer(list, 1);
        assertEquals("Error While getting duration!", ShadowToast.getTextOfLatestToast());
        assertTrue(trimmer.isFinishing());

        // The player reads an MKV but the MP4 cutter can't: the trim fails and the screen stays.
        VideoTrimmerActivity mkvTrimmer = openTrimmer(list, 2);
        prepare(mkvTrimmer);
        mkvTrimmer.findViewById(R.id.iv_done).performClick();
        // The progress dialog is up as soon as done is tapped, before the background trim has
        // failed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The failure names the source path, the trimmer stays open and no activity starts.
        assertEquals("Not an MP4 video: " + mkv.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertFalse(mkvTrimmer.isFinishing());
        assertNull(next(mkvTrimmer));
    }
}
