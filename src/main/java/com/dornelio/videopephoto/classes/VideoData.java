/*
 * Plain holder for a video's path, name, id, thumbnail path, duration, URI and bitmap. A separate
 * name and integer-thumbnail pair is set by the two-argument constructor and read or changed
 * through its getters and setters; that constructor leaves every other field at its default.
 */
package com.dornelio.videopephoto.classes;

import android.graphics.Bitmap;
import android.net.Uri;

public class VideoData {

    public String videoPath;
    public String videoName;
    public long videoId;
    public String thvideoPath;
    public long duration;
    public Uri videouri;
    public Bitmap bmp;


    public String mName;
    public int mThumb;



    public VideoData() {
    }

    public VideoData(String mName, int mThumb) {
        this.mName = mName;
        this.mThumb = mThumb;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public int getmThumb() {
        return mThumb;
    }

    public void setmThumb(int mThumb) {
        this.mThumb = mThumb;
    }


}
