/*
 * A Glide transformation that center-crops the bitmap to the requested size, then rounds its
 * corners by a radius fixed at construction and converted from dp with the system density. equals,
 * hashCode and updateDiskCacheKey all derive from the class id and that pixel radius. Glide can
 * therefore treat two instances with the same radius as one transformation in its memory and disk
 * caches.
 */
package com.obvotra.glib.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops the image to the target size (center crop), then rounds its corners.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.obvotra.glib.utils.GlideRoundTransform";
    private static final Charset CHARSET = Charset.forName("UTF-8");

    private final int radius;

    public GlideRoundTransform() {
        // The default radius is 5dp, e.g. 15px at density 3.
        this(5);
    }

    /**
     * @param radiusDp corner radius in dp
     */
    public GlideRoundTransform(int radiusDp) {
        // Converts dp to px with rounding: 5dp at density 2.75 gives 13.75 + 0.5 = 14.25,
        // truncated to 14.
        radius = (int) (Resources.getSystem().getDisplayMetrics().density * radiusDp + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        Bitmap rounded = TransformationUtils.roundedCorners(pool, cropped, radius);
        // Only a new intermediate bitmap goes back to the pool. When centerCrop returns the input
        // unchanged, that bitmap is Glide's and is left alone.
        if (cropped != toTransform) {
            pool.put(cropped);
        }
        return rounded;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The radius is part of the key so cached results for different radii never collide.
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }
}
