/*
 * Holds the chosen range in mStart and mEnd, in milliseconds within mDuration. The first
 * preparation sets the duration and the initial range; after that, each seek-bar drag moves one
 * end and pushes the other to keep the length rules. togglePlay and mProgressRunnable keep
 * playback inside the range through a main-looper handler. onSaveClicked copies the range and runs
 * trim on a new thread, which checks the file's box layout, picks a shared key-frame cut, crops
 * every track and writes a new MP4. It then posts the outcome back, which is dropped once destroy
 * has run.
 */
package com.dornelio.videopephoto.videotrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.dornelio.videopephoto.R;
import com.dornelio.videopephoto.videotrimmer.interfaces.OnK4LVideoListener;
import com.dornelio.videopephoto.videotrimmer.interfaces.OnTrimVideoListener;
import com.dornelio.videopephoto.videotrimmer.view.MyVideoView;
import com.dornelio.videopephoto.videotrimmer.view.TimeLineView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Plays a clip (tap toggles play and pause, playback stops at the end of the range) over its
 * frame strip, and lets the user choose a range with a start and an end seek bar. Saving cuts that
 * range out of the MP4 into a new file in the app's cache dir, off the main thread.
 */
public class K4LVideoTrimmer extends FrameLayout {

    /** Shortest selectable range in ms (or the whole clip if it is shorter). */
    private static final int MIN_LENGTH = 1000;

    private final MyVideoView mVideoView;
    private final TimeLineView mTimeLineView;
    private final SeekBar mSeekStart, mSeekEnd;
    private final TextView mTextStart, mTextEnd, mTextLength;
    private final View mInfoLayout;
    /**
     * Work posted here runs on the main thread, so it may touch the views and listeners directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Uri mSrc;
    private int mMaxDuration;
    /**
     * mDuration stays 0 until the first preparation; onPrepared uses this to set the range only
     * once.
     */
    private int mDuration, mStart, mEnd;
    /**
     * Set by destroy and read when a trim's result reaches the main thread.
     */
    private volatile boolean mDestroyed;
    private OnTrimVideoListener mOnTrimVideoListener;
    private OnK4LVideoListener mOnK4LVideoListener;

    /** While playing, stops at the end of the range and goes back to its start. */
    private final Runnable mProgressRunnable = new Runnable() {
        // Polls every 100 ms, so playback can run up to about that far past mEnd. Once playback is
        // paused the runnable stops reposting, which ends the loop.
        @Override
        public void run() {
            if (!mVideoView.isPlaying()) return;
            if (mVideoView.getCurrentPosition() >= mEnd) {
                mVideoView.pause();
                mVideoView.seekTo(mStart);
            } else {
                mHandler.postDelayed(this, 100);
            }
        }
    };

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching the layout to this view makes its children reachable through findViewById
        // below.
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);
        mVideoView = (MyVideoView) findViewById(R.id.trim_video_view);
        mTimeLineView = (TimeLineView) findViewById(R.id.trim_time_line);
        mSeekStart = (SeekBar) findViewById(R.id.trim_seek_start);
        mSeekEnd = (SeekBar) findViewById(R.id.trim_seek_end);
        mTextStart = (TextView) findViewById(R.id.trim_text_start);
        mTextEnd = (TextView) findViewById(R.id.trim_text_end);
        mTextLength = (TextView) findViewById(R.id.trim_text_length);
        mInfoLayout = findViewById(R.id.trim_info);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Also called again when the surface comes back; the range is kept then.
                if (mDuration == 0) {
                    mDuration = mp.getDuration();
                    mSeekStart.setMax(mDuration);
                    mSeekEnd.setMax(mDuration);
                    mStart = 0;
                    // Example: a 30000 ms clip with a 10000 ms maximum starts as 0 to 10000; with
                    // no maximum set, the range is the whole clip.
                    mEnd = mMaxDuration > 0 ? Math.min(mDuration, mMaxDuration) : mDuration;
                    updateRange();
                }
                mVideoView.seekTo(mStart);
                // setOnK4LVideoListener must have been called before the video prepares.
                mOnK4LVideoListener.onVideoPrepared();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mVideoView.seekTo(mStart);
            }
        });
        mVideoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press toggles playback. Returning true claims the rest of the gesture,
                // so the move and the release do nothing more.
                if (event.getAction() == MotionEvent.ACTION_DOWN) togglePlay();
                return true;
            }
        });

        SeekBar.OnSeekBarChangeListener rangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateRange sets the progress itself, which calls back here with fromUser false;
                // ignoring those calls keeps the listener from reacting to its own corrections.
                if (!fromUser) return;
                // For a clip shorter than a second the gap is the whole clip, so the range always
                // covers all of it.
                int gap = Math.min(MIN_LENGTH, mDuration);
                // The other end follows so that the range stays between gap and mMaxDuration long.
                if (seekBar == mSeekStart) {
                    mStart = Math.min(progress, mDuration - gap);
                    // Example: a 30000 ms clip, a 10000 ms maximum and a range of 5000 to 12000.
                    // Dragging the start to 20000 gives mEnd = max(12000, 21000) = 21000, which is
                    // within 20000 + 10000.
                    mEnd = Math.max(mEnd, mStart + gap);
                    if (mMaxDuration > 0) mEnd = Math.min(mEnd, mStart + mMaxDuration);
                } else {
                    mEnd = Math.max(progress, gap);
                    mStart = Math.min(mStart, mEnd - gap);
                    // Same clip and range: dragging the end to 25000 pulls mStart up to 25000 -
                    // 10000 = 15000.
                    if (mMaxDuration > 0) mStart = Math.max(mStart, mEnd - mMaxDuration);
                }
                mVideoView.pause();
                // Pausing and seeking to the moved end shows that frame as a preview.
                mVideoView.seekTo(seekBar == mSeekStart ? mStart : mEnd);
                // Writes the corrected values back, so a bar dragged past its limit snaps back to
                // it.
                updateRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        mSeekStart.setOnSeekBarChangeListener(rangeListener);
        mSeekEnd.setOnSeekBarChangeListener(rangeListener);
        // Before preparation every value is 0, so both bars sit at the start and every text reads
        // 00:00.
        updateRange();
    }

    /** Longest selectable length, in milliseconds. */
    public void setMaxDuration(int maxDuration) {
        // Read at the first preparation and on every drag. 0 or less means no limit, so it must be
        // set before the video prepares to shape the initial range.
        mMaxDuration = maxDuration;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        mOnTrimVideoListener = onTrimVideoListener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener onK4LVideoListener) {
        mOnK4LVideoListener = onK4LVideoListener;
    }

    /** Sets the clip; its path (uri.getPath()) is the file that gets trimmed. */
    public void setVideoURI(Uri videoURI) {
        mSrc = videoURI;
        mVideoView.setVideoURI(videoURI);
        mTimeLineView.setVideo(videoURI);
    }

    /** Shows or hides the start, length and end texts. */
    public void setVideoInformationVisibility(boolean visible) {
        mInfoLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Trims the selected range into a new file: onTrimStarted now, then getResult with the new
     * file or onError, on the main thread.
     */
    public void onSaveClicked() {
        mVideoView.pause();
        // setOnTrimVideoListener and setVideoURI must have been called before this.
        mOnTrimVideoListener.onTrimStarted();
        final String src = mSrc.getPath();
        // The range is copied so that drags made while the thread runs do not change what gets
        // cut.
        final long start = mStart, end = mEnd;
        // Falls back to the internal cache dir when no external cache dir is available.
        File dir = getContext().getExternalCacheDir() != null
                ? getContext().getExternalCacheDir() : getContext().getCacheDir();
        final File dst = new File(dir, "trimmed_" + System.currentTimeMillis() + ".mp4");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    trim(src, dst, start, end);
                } catch (Exception e) {
                    // Any failure, including the box check, becomes one message; exceptions with
                    // no message fall back to toString.
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                final String message = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed or abandoned trim leaves no file behind, since trim may already
                        // have written part of it.
                        if (message != null || mDestroyed) dst.delete();
                        if (mDestroyed) return;
                        if (message == null) {
                            mOnTrimVideoListener.getResult(Uri.fromFile(dst));
                        } else {
                            mOnTrimVideoListener.onError(message);
                        }
                    }
                });
            }
        }).start();
    }

    /** Leaves without trimming. */
    public void onCancelClicked() {
        mOnTrimVideoListener.cancelAction();
    }

    /** Stops playback; a trim still running then delivers nothing and its file is deleted. */
    public void destroy() {
        // Set before stopping, so a trim that finishes later is discarded.
        mDestroyed = true;
        mHandler.removeCallbacks(mProgressRunnable);
        mVideoView.stopPlayback();
    }

    private void togglePlay() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            return;
        }
        int position = mVideoView.getCurrentPosition();
        // If playback is outside the range or at its end, it restarts from mStart.
        if (position < mStart || position >= mEnd) mVideoView.seekTo(mStart);
        mVideoView.start();
        // Removing any pending runnable first keeps a single polling loop, even after fast taps.
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.postDelayed(mProgressRunnable, 100);
    }

    private void updateRange() {
        mSeekStart.setProgress(mStart);
        mSeekEnd.setProgress(mEnd);
        mTextStart.setText(formatTime(mStart));
        mTextEnd.setText(formatTime(mEnd));
        mTextLength.setText(formatTime(mEnd - mStart));
    }

    private static String formatTime(int ms) {
        // Truncates to whole seconds and does not wrap minutes: 75500 ms gives 01:15 and 3725000
        // ms gives 62:05.
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Writes the samples of [startMs, endMs) of the MP4 src to dst. Every track starts at the last
     * sync sample at or before startMs, so the video begins on a key frame.
     */
    private static void trim(String src, File dst, long startMs, long endMs) throws IOException {
        // Runs first, so a file that is not an MP4 fails with an IOException before it reaches
        // MovieCreator.
        checkBoxes(src);
        Movie movie = MovieCreator.build(src);
        List<Track> tracks = movie.getTracks();
        double start = startMs / 1000.0, end = endMs / 1000.0;
        // cut can only go down. It ends as the earliest, across tracks, of each track's last sync
        // time at or before start.
        double cut = start;
        for (Track track : tracks) {
            long[] sync = track.getSyncSamples();
            // A track with no sync-sample table is skipped and does not move the cut.
            if (sync == null || sync.length == 0) continue;
            double[] times = sampleTimes(track);
            double syncTime = 0;
            for (long sample : sync) {
                // Sync sample numbers count from 1, hence the -1. If no sync sample starts by
                // start, syncTime stays 0.
                if (times[(int) sample - 1] <= start) syncTime = times[(int) sample - 1];
            }
            // Example: key frames at 0, 2 and 4 s with a start of 3.1 s give a cut at 2 s, so the
            // output begins 1.1 s before the chosen start.
            cut = Math.min(cut, syncTime);
        }
        movie.setTracks(new ArrayList<Track>());
        for (Track track : tracks) {
            double[] times = sampleTimes(track);
            // Each track is cropped on its own timeline, from its first sample at or after cut up
            // to, but not including, its first sample at or after end.
            movie.addTrack(new CroppedTrack(track, firstSampleFrom(times, cut), firstSampleFrom(times, end)));
        }
        Container container = new DefaultMp4Builder().build(movie);
        FileOutputStream out = new FileOutputStream(dst);
        try {
            container.writeContainer(out.getChannel());
        } finally {
            out.close();
            for (Track track : tracks) track.close();
        }
    }

    /**
     * Throws unless the file is a row of boxes that fit in it, as an MP4 is: isoparser would read
     * past the end of any other file (MKV, WebM, AVI...) for ever.
     */
    private static void checkBoxes(String path) throws IOException {
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            long length = file.length(), offset = 0;
            while (offset < length) {
                file.seek(offset);
                // A header cut short by the end of the file makes these reads throw EOFException,
                // which is also an IOException. The mask reads the 32-bit size as unsigned.
                long size = file.readInt() & 0xFFFFFFFFL;
                file.readInt(); // box type
                // A size of 1 means a 64-bit size follows; a size of 0 means the box runs to the
                // end of the file.
                if (size == 1) size = file.readLong();
                else if (size == 0) size = length - offset;
                // Example: a 100-byte file holding boxes of 24 and 76 bytes passes at offsets 0,
                // 24 and 100. If the second box claimed 80 bytes, 24 + 80 > 100 would throw.
                if (size < 8 || offset + size > length) throw new IOException("Not an MP4 video: " + path);
                offset += size;
            }
        } finally {
            file.close();
        }
    }

    /** Start time in seconds of every sample of the track. */
    private static double[] sampleTimes(Track track) {
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        double[] times = new double[durations.length];
        long ticks = 0;
        for (int i = 0; i < durations.length; i++) {
            // Example: a timescale of 1000 with durations of 40 gives start times of 0, 0.04 and
            // 0.08 s.
            times[i] = ticks / timescale;
            ticks += durations[i];
        }
        return times;
    }

    /** Index of the first sample starting at or after time, or the sample count. */
    private static int firstSampleFrom(double[] times, double time) {
        // A linear scan that works because times rise with the index. If every sample starts
        // before time, the count is returned, which crops to the track's end.
        int i = 0;
        while (i < times.length && times[i] < time) i++;
        return i;
    }
}
