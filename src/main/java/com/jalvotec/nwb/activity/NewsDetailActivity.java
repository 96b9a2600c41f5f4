/*
 * Shows one news article, chosen by the "id" string passed in the launching intent. onCreate finds
 * the views and then calls getData. getData posts the id, fills the title, author and time fields,
 * and renders the article body as rich text into tvContent. Tapping an image in the body opens a
 * preview screen with every image URL and the tapped index. A share action is added to the action
 * bar only once the article has loaded.
 */
package com.jalvotec.nwb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.bean.NewDetailBean;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnImageClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsDetailActivity extends BaseActivity {

    protected TextView tvTitle;
    protected RoundTextView tvNum;
    protected TextView tvTime;
    protected TextView tvContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_news_detail);
        actionbar.setCenterText("新闻详情");
        initView();
        getData();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvNum = (RoundTextView) findViewById(R.id.tv_num);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvContent = (TextView) findViewById(R.id.tv_content);
    }

    public void getData() {
        Map<String, String> params = new HashMap<>();
        // The id comes straight from the intent extra "id". The same extra is read again later to
        // build the share link.
        params.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(params,
                "https://www.app.example//api/news/details"
                , new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int errorNumber, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // Every view is filled from this single parsed data object. The share
                        // listener below keeps a reference to the same object.
                        NewDetailBean.DataBean data = new Gson().fromJson(response, NewDetailBean.class).getData();
                        tvTitle.setText(data.getTitle());
                        tvNum.setText(data.getAuthor());
                        tvTime.setText(data.getCreate_at());
                        // The content string is rendered into tvContent. The image-click callback
                        // receives the list of all image URLs in the body and the position of the
                        // tapped image.
                        RichText.from(data.getContent())
                                .imageClick(new OnImageClickListener() {
                                    @Override
                                    public void imageClicked(List<String> imageUrls, int position) {
                                        Bundle bundle = new Bundle();
                                        // The URL list is sent under "path" and the tapped index
                                        // under "pos", the two extras read by the preview screen.
                                        bundle.putStringArrayList("path", (ArrayList<String>) imageUrls);//传输的数据
                                        bundle.putInt("pos", position);
                                        Intent intent = new Intent(NewsDetailActivity.this, PreviewActivity.class);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }).into(tvContent);
                        // The share button is added only after a successful load, so share cannot
                        // be tapped before title and content exist. Each successful load sets it
                        // again.
                        actionbar.setRightText("分享", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Calls shareWeb with the article title, null, a page link built
                                // by appending the intent's id to the news path, and the raw
                                // content.
                                shareWeb(data.getTitle(), null, "https://wap.app.example/news/show/" + getIntent().getStringExtra("id"), data.getContent(), new UMShareListener() {
                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        showToast("分享成功");
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        showToast("分享失败");
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {
                                        showToast("分享取消");
                                    }

                                    // onStart does nothing, so no message appears when sharing
                                    // begins.
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {

                                    }
                                });
                            }
                        });
                    }
                });
    }
}
