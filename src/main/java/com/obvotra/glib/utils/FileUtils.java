package com.obvotra.glib.utils;

import android.content.Context;

import java.io.File;

/**
 * The download folder for attachments: the "download" folder in the app's external files dir, or
 * a "download" folder in the cache dir when external storage is not available. The application
 * must call init(Context) once, before getFilePath() is used.
 */
public class FileUtils {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The download folder's path without a trailing "/". The folder is created if missing.
     */
    public static String getFilePath() {
        File dir = appContext.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(appContext.getCacheDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
