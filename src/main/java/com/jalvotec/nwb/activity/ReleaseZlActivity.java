/*
 * Collects a material post and publishes it in one request, after the attachments have been
 * uploaded one by one. onCreate wires the views and asks for the tip text; the category list is
 * fetched on the first tap of the category button and kept for later taps. Each picked document is
 * copied into the cache and sent as multipart, and its returned name and url are appended to
 * files, which the file list shows and the delete buttons edit. upData checks the form and then
 * posts it with files as JSON, while isUp blocks a second post until the answer comes.
 */
package com.jalvotec.nwb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.CateBean;
import com.obvotra.glib.constant.Api;
import com.obvotra.glib.utils.KeyboardUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form for publishing a material post: category, title, content, attachments and the points a
 * download costs (0 = free), on the ordinary post's form with its points row shown. Each chosen
 * file is uploaded at once (postbar/upload_file); publishing sends the attachments' titles and
 * URLs to postbar/publish_data.
 */
public class ReleaseZlActivity extends BaseActivity {
    /**
     * Request code that ties the chooser's result in onActivityResult to this screen's pick.
     */
    static final int CHOOSE_FILE = 1;
    TextView btnClassify;
    TextView tvTip;
    TextView num;
    EditText etJf;
    EditText etTitle;
    EditText etContent;
    /**
     * null until the first category request succeeds; a tap on the button before then fetches the
     * list instead of opening the picker.
     */
    List<CateBean.DataBean> classifyData;
    /**
     * Index into classifyData of the chosen category; -1 until one is picked.
     */
    int classifyPos = -1;
    /**
     * The uploaded attachments, each {title, url}, sent as a JSON array.
     */
    List<Map<String, String>> files = new ArrayList<>();
    RBaseAdapter<Map<String, String>> adapter;
    /**
     * true while a publish request is in flight; both callbacks clear it.
     */
    boolean isUp = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_release_pt);
        actionbar.setCenterText("资料帖");
        actionbar.setRightTextColor(R.color.main_color);
        actionbar.setRightText("发布", v -> upData());
        btnClassify = findViewById(R.id.btn_classify);
        tvTip = findViewById(R.id.tv_tip);
        num = findViewById(R.id.num);
        etJf = findViewById(R.id.et_jf);
        etTitle = findViewById(R.id.et_title);
        etContent = findViewById(R.id.et_content);
        findViewById(R.id.ll_jf).setVisibility(View.VISIBLE);
        btnClassify.setOnClickListener(v -> {
            if (classifyData != null) {
                showClassify();
            } else {
                getData();
            }
        });
        num.setTextColor(0xff43B3E1);
        num.setText("+ 上传资料（0）");
        // Any file type may be picked; CATEGORY_OPENABLE limits the chooser to documents that can
        // be opened as a stream, which upFile needs.
        num.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                .setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), CHOOSE_FILE));
        adapter = new RBaseAdapter<Map<String, String>>(R.layout.item_file, files) {
            @Override
            protected void convert(BaseViewHolder helper, Map<String, String> item) {
                helper.setText(R.id.tv_name, item.get("title"));
                helper.setText(R.id.btn_download, "删除");
                // Delete drops the row from files, so it is left out of the attachment list the
                // next publish sends, and the count label follows.
                helper.getView(R.id.btn_download).setOnClickListener(v -> {
                    files.remove(item);
                    notifyDataSetChanged();
                    num.setText("+ 上传资料（" + files.size() + "）");
                });
            }
        };
        RecyclerView fileList = findViewById(R.id.file_list);
        // A one-column grid lays the attachments out as a plain list.
        fileList.setLayoutManager(new GridLayoutManager(this, 1));
        fileList.setAdapter(adapter);
        getTip();
    }

    /**
     * Checks in order category, title, content and attachments, then publishes once at a time.
     */
    private void upData() {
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
        if (files.isEmpty()) {
            showToast("请上传资料");
            return;
        }
        KeyboardUtils.hideKeyboard(etTitle);
        // The duplicate check comes after validation, so a tap with an invalid form during a
        // publish still shows the validation message.
        if (isUp) {
            showToast("请勿重复提交");
            return;
        }
        isUp = true;
        String jf = etJf.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("title", etTitle.getText().toString().trim());
        // classifyPos indexes classifyData, which is always set once a category has been chosen.
        map.put("category_id", classifyData.get(classifyPos).getId());
        // The plain text is wrapped in one paragraph tag; for example, "hello" is sent as
        // <p>hello</p>.
        map.put("content", "<p>" + etContent.getText().toString().trim() + "</p>");
        // A price of 0 (or none) makes the download free.
        map.put("is_need", jf.matches("0*") ? "0" : "1");
        // For example, an empty field sends is_need 0 and integral 0, "000" sends is_need 0 and
        // integral "000", and "10" sends is_need 1 and integral 10.
        map.put("integral", jf.isEmpty() ? "0" : jf);
        // Gson writes the list as a JSON array of objects with title and url keys.
        map.put("attachment", new Gson().toJson(files));
        new InternetRequestUtils(this).post(map, Api.RELRASE_ZL, new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String response) {
                isUp = false;
                showToast("发布成功");
                finish();
            }

            @Override
            public void onErrors(int code, String message) {
                isUp = false;
                showToast(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or a result without a URI is ignored.
        if (resultCode == RESULT_OK && requestCode == CHOOSE_FILE && data != null && data.getData() != null) {
            upFile(data.getData());
        }
    }

    /**
     * Copies the chosen document into the cache under its own name and uploads it; the answer's
     * url and name become an attachment row.
     */
    private void upFile(Uri uri) {
        // The URI's last path segment is the fallback name when the provider gives no display
        // name.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        // The copy keeps the document's name, so the upload carries it as the filename; a second
        // document with the same name replaces the earlier copy.
        File file = new File(getCacheDir(), name);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A read failure stops here, before any upload is made.
            showToast("读取文件失败");
            return;
        }
        Map<String, String> part = new HashMap<>();
        part.put("file", file.getPath());
        // Posts multipart with no text fields and the copy under the part name file.
        new InternetRequestUtils(this).post(new HashMap<>(), part, Api.UP_FILE, new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    Map<String, String> attachment = new HashMap<>();
                    attachment.put("title", data.getString("name"));
                    attachment.put("url", data.getString("url"));
                    // Runs on the main thread, so files and the adapter change on the same thread
                    // as the delete buttons.
                    files.add(attachment);
                    adapter.notifyDataSetChanged();
                    num.setText("+ 上传资料（" + files.size() + "）");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrors(int code, String message) {
                showToast(message);
            }
        });
    }

    private void getData() {
        new InternetRequestUtils(this).post(new HashMap<>(), Api.POST_CATA, new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String response) {
                classifyData = new Gson().fromJson(response, CateBean.class).getData();
                // The picker opens as soon as the first load succeeds, so the first tap needs no
                // second press.
                showClassify();
            }

            @Override
            public void onErrors(int code, String message) {
                showToast(message);
            }
        });
    }

    /**
     * The categories in a 4-column grid at the bottom, as on the other release screens.
     */
    private void showClassify() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.classify_layout, null);
        // show() returns the dialog, so the item click below can dismiss it.
        Dialog dialog = new AlertDialog.Builder(this).setCancelable(true).setView(inflate).show();
        RecyclerView classifyList = inflate.findViewById(R.id.classify_list);
        classifyList.setLayoutManager(new GridLayoutManager(this, 4));
        RBaseAdapter<CateBean.DataBean> classifyAdapter = new RBaseAdapter<CateBean.DataBean>(R.layout.item_classify, classifyData) {
            @Override
            protected void convert(BaseViewHolder helper, CateBean.DataBean item) {
                helper.setText(R.id.tv_name, item.getTitle());
                Glide.with(ReleaseZlActivity.this).load(item.getImg()).apply(options).into((ImageView) helper.getView(R.id.iv_icon));
            }
        };
        // Only the position is kept; upData reads the category id from classifyData at publish
        // time.
        classifyAdapter.setOnItemClickListener((a, view, position) -> {
            classifyPos = position;
            btnClassify.setText(classifyData.get(position).getTitle());
            dialog.dismiss();
        });
        classifyList.setAdapter(classifyAdapter);
        // The window is widened to the screen width, placed at the bottom and given a transparent
        // background so the layout's own shape shows.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void getTip() {
        new InternetRequestUtils(this).post(new HashMap<>(), Api.GET_TIP, new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The tip is the answer's data.content behind the label prefix; a body without
                    // it leaves the tip unchanged.
                    tvTip.setText("提示：" + new JSONObject(response).getJSONObject("data").getString("content"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrors(int code, String message) {
                showToast(message);
            }
        });
    }
}
