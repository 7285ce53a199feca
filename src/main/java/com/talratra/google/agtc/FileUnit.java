package com.talratra.google.agtc;

import java.io.File;
import java.nio.file.Files;

/**
 * File helpers for the engine's local cache.
 */
public class FileUnit {

    /**
     * Deletes a file, or a directory with everything under it. Returns false when the path is
     * null, missing or could not be removed entirely.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return false;
        }
        // A link inside the tree is removed itself; what it points at is left alone.
        File[] children = file.isDirectory() && !Files.isSymbolicLink(file.toPath()) ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
