package com.cytarix.framework.sync.xml;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * The folder dir under the app's data root (external files "Cytarix", else internal
     * files/Cytarix), created when missing.
     */
    public static String pathDir(Context context, String dir) {
        // The external folder is null when shared storage is unavailable; internal storage is used
        // then.
        File root = context.getExternalFilesDir("Cytarix");
        if (root == null) {
            root = new File(context.getFilesDir(), "Cytarix");
        }
        File path = new File(root, dir);
        createDir(path.getAbsolutePath());
        return path.getAbsolutePath();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(File file) {
        // A plain file has no children and is deleted directly; a folder's contents go first,
        // since only an empty folder can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
