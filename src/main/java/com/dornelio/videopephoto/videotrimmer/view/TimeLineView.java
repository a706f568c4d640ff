/*
 * setVideo and every size change call loadFrames. loadFrames bumps mGeneration, interrupts the
 * previous loader and, once both a uri and a size exist, starts a thread that decodes and scales
 * frames. That thread posts its array back to the UI thread, where it is kept only if no later
 * load has begun. onDraw tiles whatever array is current.
 */
package com.dornelio.videopephoto.videotrimmer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * A row of frames taken evenly over the whole clip, filling the view's width. Frames are read on
 * a background thread once the view has both a video and a size; without a video it draws nothing.
 */
public class TimeLineView extends View {

    private Uri mVideoUri;
    /**
     * Starts empty, so onDraw draws nothing before the first load lands.
     */
    private Bitmap[] mFrames = new Bitmap[0];
    private int mFrameWidth;
    private int mGeneration;
    private Thread mLoader;

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the clip whose frames are shown. */
    public void setVideo(Uri uri) {
        mVideoUri = uri;
        loadFrames();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        loadFrames();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Makes a running load stop before its next frame.
        if (mLoader != null) mLoader.interrupt();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mFrames.length; i++) {
            if (mFrames[i] != null) canvas.drawBitmap(mFrames[i], i * mFrameWidth, 0, null);
        }
    }

    /** Starts reading frames for the current video and size, dropping any earlier read. */
    private void loadFrames() {
        if (mLoader != null) mLoader.interrupt();
        // Bumped even when the method returns early below, so a load already under way can no
        // longer apply its frames.
        final int generation = ++mGeneration;
        final Uri uri = mVideoUri;
        final int width = getWidth(), height = getHeight();
        if (uri == null || width == 0 || height == 0) return;
        mLoader = new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // release() declares IOException on newer SDKs, hence the outer catch.
                try {
                    try {
                        retriever.setDataSource(getContext(), uri);
                        // The duration metadata is in ms, while getFrameAtTime takes microseconds.
                        // A missing or bad value, like any failure here, is logged below and
                        // leaves the current frames shown.
                        long durationUs = Long.parseLong(retriever.extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
                        Bitmap first = retriever.getFrameAtTime(0);
                        // Frames keep the video's aspect ratio at the view's height.
                        final int frameWidth = Math.max(1, height * first.getWidth() / first.getHeight());
                        // Rounds up so the row covers the whole width: 720 px needs 5 frames of
                        // 177 px, with the last one clipped.
                        final Bitmap[] frames = new Bitmap[(width + frameWidth - 1) / frameWidth];
                        for (int i = 0; i < frames.length && !Thread.currentThread().isInterrupted(); i++) {
                            Bitmap frame = i == 0 ? first : retriever.getFrameAtTime(
                                    durationUs * i / frames.length, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                            // A frame the retriever cannot return leaves its slot null, which
                            // onDraw skips.
                            if (frame != null) frames[i] = Bitmap.createScaledBitmap(frame, frameWidth, height, true);
                        }
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (generation != mGeneration) return;
                                mFrames = frames;
                                mFrameWidth = frameWidth;
                                invalidate();
                            }
                        });
                    } finally {
                        retriever.release();
                    }
                } catch (Exception e) {
                    Log.e("TimeLineView", "Could not read frames of " + uri, e);
                }
            }
        });
        mLoader.start();
    }
}
