/*
 * Each setList call clears the row and adds one square image for each of the first three URLs.
 * Every image gets weight 1 out of a weight sum of 3, so a single image still takes only a third
 * of the row. Glide loads each URL center-cropped with a light gray placeholder and error color.
 * Clicks read the listener field at tap time, so setting the listener after setList still works.
 */
package com.obvotra.glib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * A row of up to three square thumbnails loaded from URLs. Each slot is a third of the width, so
 * fewer images leave the rest of the row empty. A tap reports the view and the image's index.
 */
public class MultiImageView extends LinearLayout {

    /**
     * This is both the slot limit and the weight sum, so the two stay in step.
     */
    private static final int MAX_COUNT = 3;

    private final int gap;
    private final RequestOptions options = new RequestOptions()
            .centerCrop()
            .placeholder(new ColorDrawable(Color.parseColor("#EBEBEB")))
            .error(new ColorDrawable(Color.parseColor("#EBEBEB")));
    private OnItemClickListener onItemClickListener;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWeightSum(MAX_COUNT);
        // The gap is 5dp in px, e.g. 15 at density 3.
        gap = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setList(List<String> list) {
        // Clears the old images so repeated binds, as in a reused list row, do not stack extra
        // views.
        removeAllViews();
        // URLs past the third are ignored, and an empty list leaves the row empty.
        int count = Math.min(list.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            // A final copy of the loop index, so each click listener reports its own slot.
            final int position = i;
            ImageView imageView = new SquareImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            // Only the first two slots get a right margin. LinearLayout subtracts margins before
            // splitting the weighted space: a 300px row with a 10px gap and three images leaves
            // 280px, about 93px per slot.
            params.rightMargin = i < MAX_COUNT - 1 ? gap : 0;
            imageView.setLayoutParams(params);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
            addView(imageView);
            Glide.with(getContext()).load(list.get(i)).apply(options).into(imageView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * An image view whose height follows its width.
     */
    private static class SquareImageView extends ImageView {

        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measures with the width spec for both dimensions, then forces height to equal width,
            // so the weighted slot width sets the height.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        }
    }
}
