package com.obvotra.glib.chaui.util;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class BitmapUtil {

    /** The largest side of a chat image, in dp. */
    private static final int MAX_SIZE_DP = 150;

    /**
     * Display size for a chat image: a bitmap larger than 150dp x 150dp is scaled down to fit
     * that box, keeping its aspect ratio; a smaller one keeps its own size.
     */
    public static ImageSize getImageSize(Bitmap bitmap) {
        int max = (int) (Resources.getSystem().getDisplayMetrics().density * MAX_SIZE_DP + 0.5f);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > max || height > max) {
            float scale = Math.min((float) max / width, (float) max / height);
            width = Math.max(1, Math.round(width * scale));
            height = Math.max(1, Math.round(height * scale));
        }
        return new ImageSize(width, height);
    }
}
