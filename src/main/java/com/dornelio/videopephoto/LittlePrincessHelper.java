/*
 * Holds process-wide static state that one screen writes before starting another, which then reads
 * it. It also holds ad unit ids, a time formatter and a recursive folder delete. Nothing here
 * resets the fields, so a value stays until some screen overwrites it or the process ends.
 */
package com.dornelio.videopephoto;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Ad unit ids and the values the screens hand to each other through static fields.
 */
public class LittlePrincessHelper {

    // Ad units (the ad SDKs are stand-ins here, so no ad loads whatever the id)
    public static String ad_mob_native_ad_id = "ca-app-pub-3940256099942544/2247696110";
    public static String ad_mob_interstitial_id = "ca-app-pub-3940256099942544/1033173712";
    public static String fb_native_id = "VID_HD_16_9_46S_APP_INSTALL#YOUR_PLACEMENT_ID";
    public static String fb_native_banner_id = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";
    public static String fb_interstitial_id = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";

    // True when the creations list was opened from the start screen.
    public static boolean folder_from_first = false;

    // Absolute path of the trimmed clip; deleted after a render.
    public static String CROPPED_VIDEO_PATH;

    // Image handed to the free crop screen, and its cut-out.
    public static Bitmap selected_bitmap;
    public static Bitmap free_cropped_bitmap;

    // 0 = new text sticker, 1 = edit the current one; the text being edited.
    public static int sticker_value = 0;
    public static String sticker_text = "";

    // Overlay PNG paths of the multi photo render, in sticker order.
    public static ArrayList<String> stickerBitmapArray = new ArrayList<>();

    /**
     * Milliseconds as mm:ss, minutes not wrapped at the hour (e.g. 75000 gives "01:15").
     */
    public static String formatTimeUnit(long millis) {
        // Seconds wrap at 60 but minutes do not, and %02d pads without cutting, so 6,000,000 ms
        // prints "100:00".
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) % 60);
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static boolean deleteDirectory(File path) {
        // listFiles is null when the path is not a folder or cannot be read; the loop is then
        // skipped and path.delete removes a plain file or fails.
        File[] files = path.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
        // The results of the inner deletes are ignored, so a folder that still holds an
        // undeletable file makes this final delete fail and return false.
        return path.delete();
    }
}
