/*
 * Stateless static helpers that share no fields, so they can be called in any order.
 */
package com.dornelio.videopephoto.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap steps of the render: scale to the video size, lay the frame over the stickers, save as
 * PNG for ffmpeg.
 */
public class BitmapUtil {

    /**
     * A new bitmap of base's size with top drawn over base.
     */
    public static Bitmap overlay(Bitmap base, Bitmap top) {
        // ARGB_8888 keeps the alpha channel, so transparent areas of both layers survive.
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0, 0, null);
        // top is drawn unscaled from the corner, so it must already be base's size; any part
        // beyond base is cut off.
        canvas.drawBitmap(top, 0, 0, null);
        return result;
    }

    /**
     * Writes the bitmap as PNG (lossless, keeps transparency) before returning.
     */
    public static boolean saveBitmapNoCompression(Bitmap bitmap, String path) {
        // try-with-resources closes the stream on every path. A path that cannot be opened throws
        // FileNotFoundException, which is an IOException, and the method returns false.
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stretched to exactly width x height.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // The true flag turns on filtering, which gives smoother results when the size changes.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
