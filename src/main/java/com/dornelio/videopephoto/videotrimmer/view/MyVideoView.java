/*
 * Adds no behaviour: each constructor only forwards to the matching VideoView one, and
 * K4LVideoTrimmer finds this view by id in its inflated layout.
 */
package com.dornelio.videopephoto.videotrimmer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** Plain VideoView, usable from XML. */
public class MyVideoView extends VideoView {

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
