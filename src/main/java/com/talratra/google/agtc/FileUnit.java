package com.talratra.google.agtc;

import java.io.File;

/**
 * File helpers for the engine's local cache.
 */
public class FileUnit {

    /**
     * Deletes a file, or a directory with everything under it.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        // This is null for a plain or missing file. Children are deleted first, because a
        // non-empty directory cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
        file.delete();
    }
}
