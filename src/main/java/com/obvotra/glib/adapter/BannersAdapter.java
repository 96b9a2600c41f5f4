/*
 * Shows a banner of URL strings, one page per URL. Each page inflates one layout that holds both
 * an image view and a video player, and onBindView picks which one is visible from the URL's file
 * extension. The holder looks up its two views once, and each bind then fills them. Images load
 * through Glide with one shared set of gray placeholder and error drawables, while video URLs go
 * to the player's setUp.
 */
package com.obvotra.glib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvotra.glib.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * A course's banner: each item is a URL; a video URL (the course's intro video) goes into the
 * item's player, any other URL is shown as an image.
 */
public class BannersAdapter extends BannerAdapter<String, BannersAdapter.BannerViewHolder> {

    /**
     * Shared by every image load, so a page whose image is still loading or failed to load shows
     * plain gray.
     */
    private final RequestOptions options = new RequestOptions()
            .placeholder(new ColorDrawable(Color.GRAY))
            .error(new ColorDrawable(Color.GRAY));
    private final Context context;

    public BannersAdapter(List<String> datas, Context context) {
        super(datas);
        this.context = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.bannerss, parent, false);
        // Replaces the params set by inflation so each page fills the banner in both directions.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerViewHolder(layout);
    }

    @Override
    public void onBindView(BannerViewHolder holder, String data, int position, int size) {
        // Lowercasing first lets "A.MP4" match. The regex must match the whole string, so the
        // extension must end the URL or be followed only by a query: "x.mp4?t=1" counts as video,
        // while "x.mp4/a.jpg" loads as an image.
        boolean video = data.toLowerCase().matches(".*\\.(mp4|m3u8|flv|mov)(\\?.*)?");
        // Both visibilities are set on every bind because holders are reused: a holder last used
        // for a video must hide its player when it now shows an image.
        holder.imageView.setVisibility(video ? View.GONE : View.VISIBLE);
        holder.videoView.setVisibility(video ? View.VISIBLE : View.GONE);
        if (video) {
            holder.videoView.setUp(data, true, "");
        } else {
            Glide.with(context).load(data).apply(options).into(holder.imageView);
        }
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public StandardGSYVideoPlayer videoView;

        public BannerViewHolder(@NonNull View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_image);
            videoView = view.findViewById(R.id.videos);
        }
    }
}
