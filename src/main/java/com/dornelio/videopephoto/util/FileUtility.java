/*
 * Deletes one file, or the direct contents of one folder.
 */
package com.dornelio.videopephoto.util;

import java.io.File;

/**
 * File clean-up after a render.
 */
public class FileUtility {

    /**
     * Deletes the file at path; for a folder, the files in it.
     */
    public static boolean deleteFileInDir(String path) {
        File file = new File(path);
        // listFiles returns null for a path that is not a folder, so that path itself is deleted.
        File[] children = file.listFiles();
        if (children == null) {
            return file.delete();
        }
        boolean deleted = true;
        for (File child : children) {
            // &= keeps deleting after a failure. A subfolder that still has files fails to delete
            // and makes the result false.
            deleted &= child.delete();
        }
        return deleted;
    }
}
