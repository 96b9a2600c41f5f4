/*
 * Builds and publishes an ordinary post with a category, a title, text content and up to six
 * picked images. The publish action checks the inputs, then either sends the post directly or
 * first uploads the images and then sends the post with the returned URLs. isUp blocks a second
 * submit while either request is running. Categories load on the first tap of the category button
 * and are then picked from a bottom dialog. A tip text is fetched once at startup.
 */
package com.jalvotec.nwb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.utils.CheckImageUtils;
import com.obvotra.glib.utils.KeyboardUtils;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.CateBean;
import com.jalvotec.nwb.bean.ImgsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleasePtActivity extends BaseActivity implements View.OnClickListener {
    protected TextView btnClassify;

    protected EditText etJf;

    protected LinearLayout llJf;

    protected EditText etTitle;

    protected EditText etContent;

    protected TextView tvNum;

    protected RecyclerView fileList;

    protected TextView tvTip;

    protected TextView num;

    List<LocalMedia> mediaList = new ArrayList<>();
    RBaseAdapter<LocalMedia> adapter;
    RBaseAdapter<CateBean.DataBean> classifyAdapter;
    /**
     * Set while an upload or publish request is running, and cleared when the chain fails or the
     * publish succeeds.
     */
    boolean isUp = false;
    List<CateBean.DataBean> classifyData;
    /**
     * Index into classifyData of the chosen category. It stays -1 until one is picked, which
     * blocks publishing.
     */
    int classifyPos = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_release_pt);

        actionbar.setCenterText("普通帖");
        actionbar.setRightTextColor(R.color.main_color);
        actionbar.setRightText("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order (category, title, content) and stop at the first
                // failure. The title and content are trimmed, so text made only of spaces counts
                // as empty.
                if (classifyPos == -1) {
                    showToast("请选择分类");
                    return;
                }

                if (etTitle.getText().toString().trim().equals("")) {
                    showToast("请输入标题");
                    return;
                }

                if (etContent.getText().toString().trim().equals("")) {
                    showToast("请输入内容");
                    return;
                }

                KeyboardUtils.hideKeyboard(etTitle);

                // This check comes after the inputs are checked and the keyboard is hidden, so a
                // repeated tap during a request still hides the keyboard.
                if (isUp) {
                    showToast("请勿重复提交");
                    return;
                }

                // With no images the post is published at once with empty URLs. Otherwise upImgs
                // uploads the images first and then calls upData.
                if (mediaList == null || mediaList.size() < 1) {
                    upData("", null);
                } else {
                    upImgs();
                }
            }
        });

        initView();
        getTip();
        initData();
    }

    /**
     * Publishes the post. urls becomes the "images" field, and list adds one image tag per URL to
     * the HTML content. Success closes the screen.
     */
    private void upData(String urls, List<String> list) {
        isUp = true;
        Map<String, String> map = new HashMap<>();
        map.put("title", etTitle.getText().toString().trim());
        map.put("category_id", classifyData.get(classifyPos).getId());
        // The content is sent as HTML. For example, the text "hi" with URLs a and b becomes
        // <p>hi</p><img src="a" .../><img src="b" .../>.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<p>");
        stringBuffer.append(etContent.getText().toString().trim());
        stringBuffer.append("</p>");

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                stringBuffer.append("<img src=\"" + list.get(i) + "\" style=\"max-width:100%;margin-top:10px;\" />");
            }
        }

        map.put("content", stringBuffer.toString());
        // The "images" field is left out when there are no uploaded URLs.
        if (!urls.equals("")) {
            map.put("images", urls);
        }
        new InternetRequestUtils(this).post(map, "https://www.app-server.example//api/postbar/publish_ordinary", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errCode, String errMsg) {
                isUp = false;
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String results) {
                isUp = false;
                showToast("发布成功");
                finish();
            }
        });
    }


    /**
     * Uploads the compressed file of each picked image, then passes the returned URLs to upData.
     * isUp stays true from here through publishing, because success never clears it before upData
     * sets it again.
     */
    private void upImgs() {
        isUp = true;
        HashMap<String, String> map = new HashMap<>();
        Map<String, String> imap = new HashMap<>();

        for (int i = 0; i < mediaList.size(); i++) {
            // Keys are indexed by order, so three images are sent as img[0], img[1] and img[2].
            // getCompressPath has to point to a file for each item.
            imap.put("img[" + i + "]", mediaList.get(i).getCompressPath());
        }
        new InternetRequestUtils(this).post(map, imap, "https://www.app-server.example/api/postbar/upload_mult", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errCode, String errMsg) {
                isUp = false;
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String results) {
                List<String> urlList = new Gson().fromJson(results, ImgsBean.class).getData().getUrl();
                // join the uploaded image urls with "|"
                String urls = "";
                for (int i = 0; i < urlList.size(); i++) {
                    urls += urlList.get(i) + "|";
                }
                // Drops the trailing separator. For example, [a, b] gives "a|b|" and then "a|b".
                urls = urls.substring(0, urls.length() - 1);
                upData(urls, urlList);
            }
        });
    }

    /**
     * Builds a new adapter over the current mediaList in a 3-column grid, so it is called again
     * whenever mediaList is replaced.
     */
    private void initData() {
        fileList.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new RBaseAdapter<LocalMedia>(R.layout.item_image, mediaList) {
            @Override
            protected void convert(BaseViewHolder helper, LocalMedia item) {
                ImageView imageView = helper.getView(R.id.iv_image);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Shows the compressed file if there is one, then the cropped one, then the
                // original path.
                if (item.isCompressed()) {
                    Glide.with(ReleasePtActivity.this).load(item.getCompressPath()).apply(new RequestOptions()).into(imageView);
                } else if (item.isCut()) {
                    Glide.with(ReleasePtActivity.this).load(item.getCutPath()).apply(new RequestOptions()).into(imageView);
                } else {
                    Glide.with(ReleasePtActivity.this).load(item.getPath()).apply(new RequestOptions()).into(imageView);
                }

                helper.setGone(R.id.iv_close, false);

                helper.getView(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the image at the row's position when the tap happens and updates
                        // the count text out of six.
                        mediaList.remove(helper.getLayoutPosition());
                        adapter.notifyItemRemoved(helper.getLayoutPosition());
                        num.setText("上传图片（" + mediaList.size() + "/6）");

                        // A full grid of six has no add tile, so removing one image adds the tile
                        // back if none is there. For example, six images become five and the tile
                        // returns.
                        if (adapter.getFooterLayoutCount() < 1) {
                            adapter.addFooterView(getFoot());

                        }
                    }
                });
            }
        };
        // The add tile is only shown while there are fewer than six images.
        if (mediaList.size() < 6) {
            adapter.addFooterView(getFoot());
        }
        // Makes the add tile take a grid cell next to the images instead of a full-width row below
        // them.
        adapter.setFooterViewAsFlow(true);
        fileList.setAdapter(adapter);
    }

    /**
     * Inflates the add tile from the same image item layout. Tapping it opens image selection with
     * the current mediaList.
     */
    private View getFoot() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_image, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckImageUtils.checkImg(ReleasePtActivity.this, mediaList);
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        // Categories load on the first tap. getData then opens the dialog itself when the load
        // succeeds, and later taps open it straight away.
        switch (v.getId()) {
            case R.id.btn_classify:
                if (classifyData != null) {
                    showClassify();
                } else {
                    getData();
                }
                break;
        }
    }

    private void initView() {
        btnClassify = (TextView) findViewById(R.id.btn_classify);
        btnClassify.setOnClickListener(this);
        etJf = (EditText) findViewById(R.id.et_jf);
        llJf = (LinearLayout) findViewById(R.id.ll_jf);
        etTitle = (EditText) findViewById(R.id.et_title);
        etContent = (EditText) findViewById(R.id.et_content);
        tvNum = (TextView) findViewById(R.id.tv_num);
        fileList = (RecyclerView) findViewById(R.id.file_list);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        num = (TextView) findViewById(R.id.num);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // result of the image picker
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // The picker's result replaces the whole list rather than adding to it, and
                // initData rebuilds the adapter so it is bound to the new list and the add tile is
                // checked again.
                mediaList = PictureSelector.obtainMultipleResult(data);
                num.setText("上传图片（" + mediaList.size() + "/6）");
                initData();
            }
        }
    }

    /**
     * Fetches the category list with no parameters, stores it in classifyData and opens the picker
     * dialog.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(this).post(map, "https://www.app-server.example/api/postbar/get_postbar_category", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errCode, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String results) {
                CateBean cateBean = new Gson().fromJson(results, CateBean.class);
                classifyData = cateBean.getData();
                showClassify();
            }
        });
    }

    /**
     * Builds a new dialog and adapter each time it opens, showing the categories in four columns.
     * Picking one stores its index, puts its title on the button and closes the dialog.
     */
    private void showClassify() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.classify_layout, null);
        final Dialog dialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setView(inflate)
                .show();
        RecyclerView classifyList = inflate.findViewById(R.id.classify_list);
        classifyList.setLayoutManager(new GridLayoutManager(this, 4));

        classifyAdapter = new RBaseAdapter<CateBean.DataBean>(R.layout.item_classify, classifyData) {
            @Override
            protected void convert(BaseViewHolder helper, CateBean.DataBean item) {
                helper.setText(R.id.tv_name, item.getTitle());
                Glide.with(ReleasePtActivity.this).load(item.getImg()).apply(options).into((ImageView) helper.getView(R.id.iv_icon));
            }
        };

        classifyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                classifyPos = position;
                classifyAdapter.notifyDataSetChanged();
                btnClassify.setText(classifyData.get(position).getTitle());
                dialog.dismiss();
            }
        });
        classifyList.setAdapter(classifyAdapter);
        // Once the dialog is shown, its window is set to full width, pinned to the bottom and
        // given a transparent background.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Fetches the posting tip from data.content and shows it with a prefix.
     */
    private void getTip() {
        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(this).post(map, "https://www.app-server.example//api/postbar/get_tips", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errCode, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String results) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(results);
                    String content = jsonObject.getJSONObject("data").getString("content");
                    tvTip.setText("提示：" + content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

}
