package com.dornelio.videopephoto;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.dornelio.videopephoto.classes.Images;
import com.dornelio.videopephoto.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Several photos on a video: picked in albums, ordered, then timed over the trimmed clip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MultiPhotoTest {

    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.GRAY, Color.WHITE};

    private MediaStoreProvider media;
    private final List<String> trip = new ArrayList<>();
    private final List<String> camera = new ArrayList<>();
    private final Map<String, Integer> colors = new HashMap<>();
    private int added;
    private ActivityController<ImageSelectActivity> pickerScreen;

    @Before
    public void setUp() throws Exception {
        media = MediaStoreProvider.register();
        // The app keeps its lists in statics; a new process would start them empty.
        ImageSelectActivity.selectedImages.clear();
        PhotoTimeSelectionActivity.arrayImage.clear();
        StickerView.stickers.clear();
        for (int i = 1; i <= 3; i++) {
            camera.add(0, addPhoto("Camera", "cam" + i));
        }
        addRow("Gone", new File(Environment.getExternalStorageDirectory(), "gone.png").getAbsolutePath());
        for (int i = 1; i <= 4; i++) {
            trip.add(0, addPhoto("Trip", "trip" + i));
        }
    }

    /** A small PNG of its own colour, with a media row added after the ones before it. */
    private String addPhoto(String album, String name) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album);
        folder.mkdirs();
        File png = new File(folder, name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(COLORS[added]);
        colors.put(png.getAbsolutePath(), COLORS[added]);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        addRow(album, png.getAbsolutePath());
        return png.getAbsolutePath();
    }

    private void addRow(String album, String path) {
        long id = media.addImage(path, album);
        ContentValues date = new ContentValues();
        date.put(MediaStore.Images.Media.DATE_ADDED, 1000 + added++);
        RuntimeEnvironment.getApplication().getContentResolver().update(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), date, "_id=?", new String[]{"" + id});
    }

    private ImageSelectActivity openPicker() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.cv_multiimage_edit_video).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class, shadowOf(next).getIntentClass());
        pickerScreen = Robolectric.buildActivity(ImageSelectActivity.class, next);
        return pickerScreen.setup().visible().get();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapRow(RecyclerView list, int position) {
        Ui.tapRow(list, position);
        Ui.idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String count(ImageSelectActivity picker) {
        return ((TextView) picker.findViewById(R.id.tvImageCount)).getText().toString();
    }

    @Test
    public void pickerListsAlbumsAndSelectsUpToFivePhotos() {
        ImageSelectActivity picker = openPicker();
        RecyclerView albums = picker.findViewById(R.id.recycler_view_album);
        RecyclerView photos = picker.findViewById(R.id.recycler_view_albumdeatil);
        RecyclerView strip = picker.findViewById(R.id.RVSelected_img_list);
        // Newest album first; an album whose files are gone is not listed.
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals("Trip", text(row(albums, 0), R.id.title));
        assertEquals("Camera", text(row(albums, 1), R.id.title));
        assertEquals(4, photos.getAdapter().getItemCount());

        for (int i = 0; i < 4; i++) {
            tapRow(photos, i);
        }
        tapRow(albums, 1);
        assertEquals(3, photos.getAdapter().getItemCount());
        tapRow(photos, 2);
        assertEquals("5", count(picker));
        assertEquals(5, strip.getAdapter().getItemCount());
        List<String> five = new ArrayList<>(trip);
        five.add(camera.get(2));
        assertEquals(five, ImageSelectActivity.imagesSelected);

        tapRow(photos, 0);
        assertEquals("Can't add more than 5 Images", ShadowToast.getTextOfLatestToast());
        assertEquals("5", count(picker));

        row(strip, 1).findViewById(R.id.ivRemove).performClick();
        five.remove(1);
        assertEquals(five, ImageSelectActivity.imagesSelected);
        assertEquals("4", count(picker));
        assertEquals(4, strip.getAdapter().getItemCount());

        picker.findViewById(R.id.btnClear).performClick();
        assertEquals("0", count(picker));
        assertEquals(0, strip.getAdapter().getItemCount());
        tapRow(photos, 1);
        picker.findViewById(R.id.fab_done).performClick();
        assertEquals("Please Select multiple images to video!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        tapRow(photos, 0);
        picker.findViewById(R.id.fab_done).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(ImageEditActivity.class, shadowOf(next).getIntentClass());
        assertEquals(2, ImageSelectActivity.selectedImages.size());
        assertEquals(camera.get(1), ImageSelectActivity.selectedImages.get(0).ImagePath);
        assertEquals(camera.get(0), ImageSelectActivity.selectedImages.get(1).ImagePath);
    }

    @Test
    public void pickerOpensWithoutPhotos() {
        for (String path : colors.keySet()) {
            new File(path).delete();
        }
        ImageSelectActivity picker = openPicker();
        assertEquals(0, ((RecyclerView) picker.findViewById(R.id.recycler_view_album)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) picker.findViewById(R.id.recycler_view_albumdeatil)).getAdapter().getItemCount());
    }

    @Test
    public void clearedPicksStayClearedWhenThePickerComesBack() {
        ImageSelectActivity picker = openPicker();
        RecyclerView photos = picker.findViewById(R.id.recycler_view_albumdeatil);
        tapRow(photos, 0);
        tapRow(photos, 1);
        picker.findViewById(R.id.fab_done).performClick();
        // Cleared after the editor was opened, then the user leaves and comes back.
        picker.findViewById(R.id.btnClear).performClick();
        pickerScreen.pause().stop().restart().start().resume().postResume();
        assertEquals("0", count(picker));
        assertEquals(0, ImageSelectActivity.imagesSelected.size());
    }

    /** Picks the first n photos of the newest album and taps done. */
    private ImageEditActivity editPhotos(int n) {
        ImageSelectActivity picker = openPicker();
        RecyclerView photos = picker.findViewById(R.id.recycler_view_albumdeatil);
        for (int i = 0; i < n; i++) {
            tapRow(photos, i);
        }
        picker.findViewById(R.id.fab_done).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        return Robolectric.buildActivity(ImageEditActivity.class, next).setup().visible().get();
    }

    private static List<String> selected() {
        List<String> paths = new ArrayList<>();
        for (Images image : ImageSelectActivity.selectedImages) {
            paths.add(image.ImagePath);
        }
        return paths;
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void editorReordersByDragAndRemovesPhotos() {
        ImageEditActivity editor = editPhotos(3);
        Ui.idle();
        RecyclerView grid = editor.findViewById(R.id.crvVideoAlbum);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Two columns, 20 px apart besides the cards' own margins.
        int margins = 2 * ((ViewGroup.MarginLayoutParams) grid.getChildAt(0).getLayoutParams()).leftMargin;
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        View third = grid.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(first.getTop(), second.getTop());
        assertEquals(first.getLeft(), third.getLeft());
        assertEquals(20 + margins, second.getLeft() - first.getRight());
        assertEquals(20 + margins, third.getTop() - first.getBottom());

        // Long-press the first photo and drag it onto the second.
        long down = SystemClock.uptimeMillis();
        float x = first.getLeft() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        float step = second.getLeft() - first.getLeft();
        Ui.touch(grid, down, MotionEvent.ACTION_DOWN, x, y);
        idleFor(1000);
        Ui.touch(grid, down, MotionEvent.ACTION_MOVE, x + 10, y);
        Ui.touch(grid, down, MotionEvent.ACTION_MOVE, x + step + 10, y);
        Ui.touch(grid, down, MotionEvent.ACTION_UP, x + step + 10, y);
        idleFor(1000);
        assertEquals(Arrays.asList(trip.get(1), trip.get(0), trip.get(2)), selected());

        // The moved photo now first is the one removed; the picks keep the same order.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivRemove).performClick();
        Ui.idle();
        assertEquals(Arrays.asList(trip.get(0), trip.get(2)), selected());
        assertEquals(selected(), ImageSelectActivity.imagesSelected);
        assertEquals(2, grid.getChildCount());

        editor.findViewById(R.id.iv_done).performClick();
        assertEquals(VideoListActivity.class, shadowOf(shadowOf(editor).getNextStartedActivity()).getIntentClass());
    }

    /** The trimmed 10 s clip with the photos chosen, as the trimmer opens the timing screen. */
    private PhotoTimeSelectionActivity timePhotos(String... paths) throws Exception {
        File clip = new File(Environment.getExternalStorageDirectory(), "cropped.mp4");
        Ui.ffmpeg("-f", "lavfi", "-i", "testsrc=duration=10:size=320x240:rate=10", "-pix_fmt", "yuv420p", clip.getAbsolutePath());
        String path = clip.getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
                METADATA_KEY_DURATION, "10000");
        for (int i = 0; i < paths.length; i++) {
            Images image = new Images();
            image.id = i;
            image.ImagePath = paths[i];
            ImageSelectActivity.selectedImages.add(image);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoTimeSelectionActivity.class)
                .putExtra("EXTRA_VIDEO_PATH", path);
        PhotoTimeSelectionActivity screen = Robolectric.buildActivity(PhotoTimeSelectionActivity.class, intent).setup().visible().get();
        Ui.idle();
        return screen;
    }

    private static long[] slot(int i) {
        Images image = PhotoTimeSelectionActivity.arrayImage.get(i);
        return new long[]{image.start_time, image.end_time};
    }

    private static String labels(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return text(row, R.id.seek_textMin) + "-" + text(row, R.id.seek_textMax);
    }

    /** Presses the range seekbar at one x and lets go at another. */
    private static void drag(View seekbar, float fromX, float toX) {
        float y = seekbar.getHeight() / 2f;
        drag(seekbar, fromX, y, toX, y);
    }

    /** Presses the view at one point and lets go at another. */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        Ui.touch(view, down, MotionEvent.ACTION_DOWN, fromX, fromY);
        Ui.touch(view, down, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        Ui.touch(view, down, MotionEvent.ACTION_MOVE, toX, toY);
        Ui.touch(view, down, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void eachPhotoGetsAnEqualSlotThatItsRangeSeekbarChanges() throws Exception {
        PhotoTimeSelectionActivity screen = timePhotos(trip.get(0), trip.get(1));
        StickerView stickers = screen.findViewById(R.id.stickerView);
        assertEquals(2, stickers.getStickerCount());
        Bitmap shown = Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888);
        stickers.draw(new Canvas(shown));
        assertEquals((int) colors.get(trip.get(0)), shown.getPixel(130, 130));
        assertEquals((int) colors.get(trip.get(1)), shown.getPixel(stickers.getWidth() - 130, 130));

        RecyclerView list = screen.findViewById(R.id.rv_img_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(Arrays.equals(new long[]{0, 5000}, slot(0)));
        assertTrue(Arrays.equals(new long[]{5000, 10000}, slot(1)));
        assertEquals("00:00-00:05", labels(list, 0));
        assertEquals("00:05-00:10", labels(list, 1));

        // The first photo's end thumb to the end of the bar, the second's start thumb to its start.
        View bar = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rangeSeekbar);
        drag(bar, bar.getWidth() / 2f, bar.getWidth());
        bar = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rangeSeekbar);
        drag(bar, bar.getWidth() / 2f, 0);
        assertTrue(Arrays.equals(new long[]{0, 10000}, slot(0)));
        assertTrue(Arrays.equals(new long[]{0, 10000}, slot(1)));
        assertEquals("00:00-00:10", labels(list, 0));
        assertEquals("00:00-00:10", labels(list, 1));
        assertEquals(trip.get(1), PhotoTimeSelectionActivity.arrayImage.get(1).ImagePath);
    }

    @Test
    public void movedPhotosKeepTheirPlaceWhenTheListFolds() throws Exception {
        PhotoTimeSelectionActivity screen = timePhotos(trip.get(0), trip.get(1));
        StickerView stickers = screen.findViewById(R.id.stickerView);
        drag(stickers, 130, 130, 130, 330);
        screen.findViewById(R.id.fab_delete).performClick();
        idleFor(1000);
        Bitmap shown = Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888);
        stickers.draw(new Canvas(shown));
        assertEquals((int) colors.get(trip.get(0)), shown.getPixel(130, 330));
    }

    @Test
    public void deletingAPhotoPickedTwiceDropsOneSlot() throws Exception {
        PhotoTimeSelectionActivity screen = timePhotos(trip.get(0), trip.get(1), trip.get(0));
        StickerView stickers = screen.findViewById(R.id.stickerView);
        Ui.tap(stickers, 130, 130);
        Ui.tap(stickers, 30, 30);
        Ui.idle();
        assertEquals(trip.get(1), PhotoTimeSelectionActivity.arrayImage.get(0).ImagePath);
        assertEquals(trip.get(0), PhotoTimeSelectionActivity.arrayImage.get(1).ImagePath);
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv_img_list)).getAdapter().getItemCount());
    }

    private static List<Integer> alphas() {
        List<Integer> alphas = new ArrayList<>();
        for (com.dornelio.videopephoto.sticker.Sticker sticker : StickerView.stickers) {
            alphas.add(sticker.getAlpha());
        }
        return alphas;
    }

    @Test
    public void playingShowsEachPhotoOnlyInsideItsSlot() throws Exception {
        PhotoTimeSelectionActivity screen = timePhotos(trip.get(0), trip.get(1));
        View video = screen.findViewById(R.id.layout_surface_view);
        VideoView clip = screen.findViewById(R.id.video_loader);
        ShadowVideoView player = shadowOf(clip);
        player.setDuration(10000);

        // A tap beside the photos plays the clip.
        Ui.tap(video, video.getWidth() / 2f, video.getHeight() / 2f);
        idleFor(400);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        idleFor(500);
        assertEquals(Arrays.asList(255, 0), alphas());
        // The clip has played on to 6 s.
        clip.seekTo(6000);
        idleFor(500);
        assertEquals(Arrays.asList(0, 255), alphas());

        // Paused, every photo shows again for editing.
        Ui.tap(video, video.getWidth() / 2f, video.getHeight() / 2f);
        idleFor(400);
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        assertEquals(Arrays.asList(255, 255), alphas());
    }

    @Test
    public void photoListFoldsAndDeletingAStickerDropsItsSlot() throws Exception {
        PhotoTimeSelectionActivity screen = timePhotos(trip.get(0), trip.get(1), trip.get(2));
        View panel = screen.findViewById(R.id.timerview);
        View hide = screen.findViewById(R.id.fab_delete);
        View show = screen.findViewById(R.id.fab_up);
        int height = panel.getHeight();
        hide.performClick();
        idleFor(1000);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, show.getVisibility());
        show.performClick();
        idleFor(1000);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(height, panel.getHeight());
        assertEquals(View.GONE, show.getVisibility());
        assertEquals(View.VISIBLE, hide.getVisibility());

        // Select a photo, then press its delete icon at its top left corner.
        StickerView stickers = screen.findViewById(R.id.stickerView);
        int right = stickers.getWidth() - 230;
        Ui.tap(stickers, right + 100, 130);
        Ui.tap(stickers, right, 30);
        Ui.idle();
        RecyclerView list = screen.findViewById(R.id.rv_img_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, stickers.getStickerCount());
        assertEquals(trip.get(2), PhotoTimeSelectionActivity.arrayImage.get(1).ImagePath);

        // The third photo stays where it was placed, at the bottom left.
        int bottom = stickers.getHeight() - 230;
        Ui.tap(stickers, 130, bottom + 100);
        Ui.tap(stickers, 30, bottom);
        Ui.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(trip.get(0), PhotoTimeSelectionActivity.arrayImage.get(0).ImagePath);
        assertTrue(Arrays.equals(new long[]{0, 3333}, slot(0)));
    }
}
