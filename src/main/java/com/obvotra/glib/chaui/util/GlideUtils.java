/*
 * Sizes a chat ImageView to the picture it shows, then displays that picture. loadChatImage first
 * loads the url into a SimpleTarget, which receives the decoded drawable. From the bitmap, or from
 * a GIF's first frame, it reads a width and height through BitmapUtil.getImageSize and writes them
 * into the view's RelativeLayout params. It then loads that same drawable into the view. Both
 * requests share one RequestOptions with the same placeholder and error image.
 */
package com.obvotra.glib.chaui.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obvotra.glib.R;

public class GlideUtils {
    public static void loadChatImage(final Context mContext, String url, final ImageView imageView) {
        final RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_img_failed)
                .error(R.mipmap.default_img_failed);
        // With no size given, the target asks Glide for the source's original dimensions, so the
        // measured size comes from the decoded image and not from the view's current bounds.
        SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                // An animated GIF is sized by its first frame. Any other drawable must be a
                // BitmapDrawable, or this cast throws ClassCastException.
                ImageSize imageSize = BitmapUtil.getImageSize(drawable instanceof GifDrawable ? ((GifDrawable) drawable).getFirstFrame() : ((BitmapDrawable) drawable).getBitmap());
                // The view must sit in a RelativeLayout; any other parent gives params of another
                // class, and this cast throws ClassCastException.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                params.width = imageSize.getWidth();
                params.height = imageSize.getHeight();
                imageView.setLayoutParams(params);
                // The already decoded drawable goes back through Glide with the same options, so
                // the view gets it after its new size is set.
                Glide.with(mContext)
                        .load(drawable)
                        .apply(options)
                        .into(imageView);
            }
        };
        Glide.with(mContext)
                .load(url)
                .apply(options)
                .into(target);
    }
}
