package com.jalvotec.nwb.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.constant.MyApp;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Every screen's frame: status bar spacer, title bar and the page below them, plus shared helpers.
 * The frame exists as soon as onCreate returns, so a screen may set its title before its page.
 */
public class BaseActivity extends FragmentActivity {

    public TitleBar actionbar;
    public View state;
    public LinearLayout llBasetitleRoot;
    public RequestOptions options = new RequestOptions()
            .placeholder(new ColorDrawable(Color.LTGRAY))
            .error(new ColorDrawable(Color.LTGRAY));
    private View titleBar;
    private FrameLayout content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getActivityManage().add(this);
        super.setContentView(R.layout.activity_base);
        llBasetitleRoot = findViewById(R.id.ll_basetitle_root);
        state = findViewById(R.id.v_base_state);
        titleBar = findViewById(R.id.rl_base_title);
        content = findViewById(R.id.fl_base_content);
        actionbar = new TitleBar(findViewById(R.id.tv_base_title), findViewById(R.id.tv_base_right));
        state.getLayoutParams().height = getStatusBarHeight(this);
        // The back button goes the way of the back key, so a screen that asks before leaving asks here too.
        findViewById(R.id.tv_base_back).setOnClickListener(v -> {
            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .navigationBarColor(R.color.black_eb)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void onDestroy() {
        MyApp.getActivityManage().remove(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        content.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, content, true);
    }

    public void setNoTitle() {
        titleBar.setVisibility(View.GONE);
    }

    public void setNoState() {
        state.setVisibility(View.GONE);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public Transformation<Bitmap> getTransformation() {
        return new GlideRoundTransform();
    }

    /**
     * Opens the dialler with the number filled in; the user places the call.
     */
    public void callPhone(String phone) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * Shares a web link to WeChat; thumb is an image URL, or null for the app icon.
     */
    public void shareWeb(String title, String thumb, String url, String description, UMShareListener listener) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        web.setThumb(thumb == null ? new UMImage(this, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)) : new UMImage(this, thumb));
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(listener).share();
    }

    public void shareImage(Bitmap bitmap, UMShareListener listener) {
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(new UMImage(this, bitmap))
                .setCallback(listener).share();
    }

    /**
     * Draws a laid-out view into a bitmap of its size.
     */
    public Bitmap convertViewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap as a JPEG file in the folder; 0 when saved, 1 when not.
     */
    public int saveBitmap(Bitmap bitmap, String dirPath) {
        File dir = new File(dirPath);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out) ? 0 : 1;
        } catch (Exception e) {
            return 1;
        }
    }

    public View getEmpeyViews(String tips) {
        View view = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        ((TextView) view.findViewById(R.id.tv_tips)).setText(tips);
        return view;
    }

    /**
     * The local file name of an attachment URL: its last path segment, without query, never a path.
     */
    public String getFileName(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return name.isEmpty() || name.equals("..") || name.equals(".") ? String.valueOf(url.hashCode()) : name;
    }
}
