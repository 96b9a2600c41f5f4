/*
 * Builds a ViewPager whose adapter makes one ImageView per URL on demand, loads it with Glide and
 * uses the view itself as the page key. A page listener keeps the title at position+1 over the
 * list size, and the title is also set once after the start page is chosen.
 */
package com.jalvotec.nwb.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;

import java.util.ArrayList;

/**
 * Full-screen images: the image URLs of the "path" extra, paged sideways, starting at "pos". The
 * title tells which image of how many is shown.
 */
public class PreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        final ArrayList<String> paths = getIntent().getStringArrayListExtra("path");
        ViewPager pager = findViewById(R.id.vp_img);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page matches
                // only its own view.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(PreviewActivity.this);
                Glide.with(PreviewActivity.this).load(paths.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages the pager drops are removed from the container, so only the pages it keeps
                // are held.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionbar.setCenterText((position + 1) + "/" + paths.size());
            }
        });
        int pos = getIntent().getIntExtra("pos", 0);
        // false jumps to the start page without scrolling; for example, pos 2 of 5 images opens on
        // the third.
        pager.setCurrentItem(pos, false);
        // The listener does not fire when the start page is already current, as for pos 0, so the
        // title is set here too, e.g. "3/5" for pos 2.
        actionbar.setCenterText((pos + 1) + "/" + paths.size());
    }
}
