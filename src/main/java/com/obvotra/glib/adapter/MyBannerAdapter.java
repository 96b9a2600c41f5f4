/*
 * Shows each banner item as a rounded image in a youth banner page, loading it with Glide from
 * whatever object the data list holds. onCreateHolder inflates the bannerss layout, whose holder
 * exposes an image view and a GSY video player. onBindView then shows the image view, hides the
 * player and starts the Glide load. The RequestOptions field is shared by every bind and supplies
 * grey placeholder, error and fallback drawables, while the constructor's Context serves both
 * inflation and Glide requests.
 */
package com.obvotra.glib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvotra.glib.R;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.orhanobut.logger.Logger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class MyBannerAdapter extends BannerAdapter<Object, MyBannerAdapter.BannerViewHolder> {

    public RequestOptions options = new RequestOptions()
            .placeholder(new ColorDrawable(Color.GRAY)) //等待时的图片
            .error(new ColorDrawable(Color.GRAY))       //加载失败时的图片
            .fallback(new ColorDrawable(Color.GRAY))    //url为空的时候,显示的图片
            .transform(new GlideRoundTransform());
    Context context;

    public MyBannerAdapter(List<Object> datas, Context mContext) {
        super(datas);
        context = mContext;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops any layout params declared on the XML root, so
        // full-size MATCH_PARENT params have to be set by hand on the next line.
        View layout = LayoutInflater.from(context).inflate(R.layout.bannerss,null);
        layout.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return new BannerViewHolder(layout);
    }

    @Override
    public void onBindView(BannerViewHolder holder, Object data, int position, int size) {
        // Holders are recycled between positions, so both visibilities are reset on every bind
        // rather than left over from an earlier item.
        holder.imageView.setVisibility(View.VISIBLE);
        holder.videoView.setVisibility(View.GONE);
        Logger.e("image = "+data);
        // load(Object) takes the raw list item as it is, for example a URL string or a resource
        // id, and the radius-10 round transform is applied to this request through the shared
        // options.
        Glide.with(context).load(data).apply(options.transform(new GlideRoundTransform(10))).into(holder.imageView);

    }
    /**
     * Caches the two child views, looked up once per inflated page, so each bind avoids repeated
     * findViewById calls.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        StandardGSYVideoPlayer videoView;
        public BannerViewHolder(@NonNull View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_image);
            videoView = view.findViewById(R.id.videos);
        }
    }
}
