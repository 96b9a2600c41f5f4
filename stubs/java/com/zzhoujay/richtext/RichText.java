// Working replacement for RichText (the library is not served by the registries this build reaches).
// Own code, written from the callers: renders HTML into a TextView with Html.fromHtml. Each <img> first
// shows a grey placeholder as wide as the text, then Glide loads it and the text is laid out again;
// tapping an image reports all srcs in order and the tapped index. Links work through LinkMovementMethod.
package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zzhoujay.richtext.callback.OnImageClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class RichText {
    private final String html;
    private OnImageClickListener imageClickListener;

    private RichText(String html) {
        this.html = html;
    }

    /** Images are cached by Glide's own disk cache, so there is nothing to set up here. */
    public static void initCacheDir(Context context) {
    }

    public static RichText from(String html) {
        return new RichText(html);
    }

    public RichText imageClick(OnImageClickListener listener) {
        this.imageClickListener = listener;
        return this;
    }

    public RichText into(final TextView textView) {
        if (html == null) {
            textView.setText("");
            return this;
        }
        final SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return load(textView, source);
            }
        }, null));
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        Arrays.sort(images, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan a, ImageSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        final ArrayList<String> sources = new ArrayList<>();
        for (ImageSpan image : images) {
            sources.add(image.getSource());
        }
        for (int i = 0; i < images.length; i++) {
            final int position = i;
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (imageClickListener != null) {
                        imageClickListener.imageClicked(sources, position);
                    }
                }
            }, text.getSpanStart(images[i]), text.getSpanEnd(images[i]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(text);
        return this;
    }

    private static int textWidth(TextView textView) {
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        return width > 0 ? width : textView.getResources().getDisplayMetrics().widthPixels;
    }

    private static Drawable load(final TextView textView, String source) {
        final ImageHolder holder = new ImageHolder();
        int width = textWidth(textView);
        holder.show(new ColorDrawable(0xFFEEEEEE), width, width / 2);
        Glide.with(textView.getContext().getApplicationContext()).load(source).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                int iw = Math.max(resource.getIntrinsicWidth(), 1);
                int ih = Math.max(resource.getIntrinsicHeight(), 1);
                // large images fit the text width, small ones keep their size
                int w = Math.min(iw, textWidth(textView));
                holder.show(resource, w, w * ih / iw);
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return holder;
    }

    /** The drawable an ImageSpan keeps; its content is swapped when the image has loaded. */
    private static final class ImageHolder extends Drawable {
        private Drawable content;

        void show(Drawable drawable, int width, int height) {
            content = drawable;
            content.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            content.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
