/*
 * Static helpers shared by the tests: they run ffmpeg to make media, drain the main looper, clear
 * FileProvider's root cache and send touch events. tap and tapRow build on touch, which dispatches
 * one MotionEvent through the view's own dispatchTouchEvent, so its listeners and gesture
 * detectors run.
 */
package com.dornelio.videopephoto;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gestures as a user makes them, for the tests.
 */
public class Ui {

    /** Runs Debian's ffmpeg with the arguments (e.g. to make a test clip) and waits for it. */
    public static void ffmpeg(String... args) throws Exception {
        // -y overwrites an existing output, and -loglevel error limits the log to errors.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
        command.addAll(Arrays.asList(args));
        // ffmpeg's output goes to the test console, and a nonzero exit fails the test.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    /** Runs what the main thread has queued. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * FileProvider keeps the roots it read in a static cache, while each test gets a new external
     * storage folder: forget them, as a new process would.
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // sCache is FileProvider's private static map. Once it is cleared, the next Uri request
        // reads the roots again.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Lays the list out and taps the row at the position, through the list's touch handling. */
    public static void tapRow(RecyclerView list, int position) {
        // 720x1280 px is the w360dp-h640dp screen at xhdpi. The list must be laid out before
        // findViewByPosition can return the row.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View row = list.getLayoutManager().findViewByPosition(position);
        tap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    /** A finger down and up at (x, y) of the view. */
    public static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        touch(view, down, MotionEvent.ACTION_UP, x, y);
    }

    public static boolean touch(View view, long downTime, int action, float x, float y) {
        // All events of one gesture share downTime, and the event time is now. The event is
        // recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }
}
