package com.dornelio.videopephoto;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;



import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My files: the saved videos, one opened, played, shared, deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    private MediaStoreProvider media;
    private File saved;

    @Before
    public void setUp() throws Exception {
        Ui.forgetFileProviderRoots();
        media = MediaStoreProvider.register();
        File folder = new File(Environment.getExternalStorageDirectory(), "Video Pe Photo");
        folder.mkdirs();
        saved = new File(folder, "video_pe_photo_1.mp4");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            out.write(new byte[]{1, 2, 3});
        }
        media.addVideo(saved.getAbsolutePath(), 65000);
        media.addVideo(new File(Environment.getExternalStorageDirectory(), "DCIM/other.mp4").getAbsolutePath(), 1000);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void myFilesListsSavedVideosAndOpensOne() {
        CreationActivity creations = Robolectric.buildActivity(CreationActivity.class).setup().visible().get();
        Ui.idle();
        RecyclerView list = creations.findViewById(R.id.rv_video_list);
        assertEquals(1, list.getAdapter().getItemCount());

        Ui.tapRow(list, 0);
        TextView name = list.getChildAt(0).findViewById(R.id.tv_videoName);
        assertEquals("video_pe_photo_1.mp4", name.getText().toString());
        TextView duration = list.getChildAt(0).findViewById(R.id.fileduration);
        assertEquals("Duration - 01:05", duration.getText().toString());
        Intent next = shadowOf(creations).getNextStartedActivity();
        assertEquals(CreationViewActivity.class, shadowOf(next).getIntentClass());
        assertEquals(saved.getAbsolutePath(), next.getStringExtra("videourl"));
    }

    @Test
    public void listEmptiesWhenTheSavedVideosWereDeletedWhileAway() {
        org.robolectric.android.controller.ActivityController<CreationActivity> screen =
                Robolectric.buildActivity(CreationActivity.class).setup().visible();
        Ui.idle();
        RecyclerView list = screen.get().findViewById(R.id.rv_video_list);
        assertEquals(1, rowsShown(list));

        RuntimeEnvironment.getApplication().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null);
        screen.pause().resume();
        Ui.idle();
        assertEquals(0, rowsShown(list));
    }

    private static int rowsShown(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildCount();
    }

    @Test
    public void openedWithoutAVideoTheScreenStillStartsAndGoesBack() {
        CreationViewActivity view = Robolectric.buildActivity(CreationViewActivity.class).setup().get();
        view.onBackPressed();
        assertTrue(view.isFinishing());
    }

    private Intent withVideo(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("videourl", saved.getAbsolutePath());
    }

    @Test
    public void deleteAfterConfirmationRemovesFileAndRow() {
        CreationViewActivity view = Robolectric.buildActivity(CreationViewActivity.class, withVideo(CreationViewActivity.class)).setup().get();
        view.findViewById(R.id.cv_delete).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.dialog_clear_btn_no).performClick();
        assertTrue(saved.exists());
        assertEquals(2, media.count("video"));

        view.findViewById(R.id.cv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_yes).performClick();
        assertFalse(saved.exists());
        assertEquals(1, media.count("video"));
        assertTrue(view.isFinishing());
    }

    private void assertSharedThroughProvider(android.app.Activity screen) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.dornelio.videopephoto.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Video Pe Photo/video_pe_photo_1.mp4"));
    }

    @Test
    public void savedVideoIsSharedThroughTheFileProvider() {
        CreationViewActivity view = Robolectric.buildActivity(CreationViewActivity.class, withVideo(CreationViewActivity.class)).setup().get();
        view.findViewById(R.id.cv_share).performClick();
        assertSharedThroughProvider(view);
    }

    @Test
    public void newVideoPlaysSharesAndGoesHome() {
        HomeActivity.home_activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        VideoViewActivity view = Robolectric.buildActivity(VideoViewActivity.class, withVideo(VideoViewActivity.class)).setup().get();
        ShadowVideoView video = shadowOf((android.widget.VideoView) view.findViewById(R.id.vvScreen));
        assertEquals(saved.getAbsolutePath(), video.getVideoURIString());

        view.findViewById(R.id.btnPlayVideo).performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        view.findViewById(R.id.btnPlayVideo).performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());

        view.findViewById(R.id.cv_share).performClick();
        assertSharedThroughProvider(view);

        view.findViewById(R.id.cv_home).performClick();
        assertTrue(HomeActivity.home_activity.isFinishing());
        assertTrue(view.isFinishing());
        assertHomeStarted(view);
        HomeActivity.home_activity = null;
    }

    private static void assertHomeStarted(VideoViewActivity view) {
        Intent next = shadowOf(view).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(HomeActivity.class, shadowOf(next).getIntentClass());
    }

    @Test
    public void backOnTheNewVideoReturnsHome() {
        VideoViewActivity view = Robolectric.buildActivity(VideoViewActivity.class, withVideo(VideoViewActivity.class)).setup().get();
        view.onBackPressed();
        assertTrue(view.isFinishing());
        assertHomeStarted(view);
    }
}
