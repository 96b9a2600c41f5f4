/*
 * Lists the user's own posts page by page. Each row shows the author, a type label, a status icon,
 * counts, up to three images and a marker driven by has_new. Refresh and load-more share the page
 * field and getData; the page 1 response builds the adapter over its list and later pages are
 * appended. Tapping an image opens a preview, tapping a row opens the detail screen matching the
 * post type, and returning to the screen reloads the list.
 */
package com.jalvotec.nwb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.MultiImageView;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BasePullActivity;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.MyPostBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPostingActivity extends BasePullActivity {
    /**
     * Rows of the list, replaced by each page 1 response; the item click handler indexes into it
     * by position.
     */
    List<MyPostBean.DataBean.ListBean> dataList;
    RBaseAdapter<MyPostBean.DataBean.ListBean> adapter;
    /**
     * Next page to request; refresh, load-more and failed requests all change it.
     */
    int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("我的帖子");
        getData();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request, and onSuccess reads the field when the
                // response arrives. Without a first page yet, load-more asks for page 1.
                page = adapter == null ? 1 : page + 1;
                getData();
            }
        });
        ptrlList.setBackgroundColor(Color.WHITE);
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        // The page is the only parameter sent.
        map.put("page", String.valueOf(page));
        new InternetRequestUtils(this).post(map, "https://www.service.example/api/center/my_postbar", new InternetRequestUtils.ApiResule() {

            @Override
            public void onErrors(int err, String msg) {
                // Both spinners stop because one callback serves refresh and load-more.
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // A failed later page is asked for again by the next load-more.
                if (page > 1) page--;
                showToast(msg);
            }

            @Override
            public void onSuccess(String s) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                MyPostBean myPostBean = new Gson().fromJson(s, MyPostBean.class);
                MyPostBean.DataBean dataBean = myPostBean.getData();
                // The branch is chosen by page as it stands when the response arrives, not by a
                // per-request copy.
                if (page == 1) {
                    // Every page 1 response, including each refresh, builds a fresh adapter over
                    // the new list.
                    dataList = dataBean.getList();
                    adapter = new RBaseAdapter<MyPostBean.DataBean.ListBean>(R.layout.item_posting, dataList) {

                        @Override
                        protected void convert(BaseViewHolder holder, MyPostBean.DataBean.ListBean item) {
                            // The marker shows for any has_new value other than "0".
                            holder.setGone(R.id.tv_new, item.getHas_new().equals("0"));
                            holder.setText(R.id.tv_nickname, item.getNickname());
                            // Types "1", "2" and "3" get a label and any other type shows empty
                            // text; the same three values choose the detail screen in the item
                            // click handler.
                            holder.setText(R.id.tv_type, item.getType().equals("1") ? "话题讨论" : (item.getType().equals("2") ? "投票" : (item.getType().equals("3") ? "资料" : "")));
                            holder.setText(R.id.tv_content, item.getTitle());
                            holder.setText(R.id.tv_time, item.getCreate_at());
                            holder.setText(R.id.tv_pl_num, item.getComment_num());
                            holder.setText(R.id.tv_zan_num, item.getLike_num());
                            // Icon precedence is official, then good, then hot. With official "0"
                            // and good "1" the icon is j; with official "1" it is g whatever the
                            // other flags are.
                            holder.setImageResource(R.id.iv_state,
                                    item.getIs_official().equals("1") ? R.mipmap.g : (
                                            item.getIs_good().equals("1") ? R.mipmap.j : R.mipmap.hot));
                            // Hidden only when none of the three flags is "1"; a post flagged only
                            // hot falls through both checks above and shows the hot icon.
                            holder.setGone(R.id.iv_state, !item.getIs_official().equals("1") && !item.getIs_good().equals("1") && !item.getIs_hot().equals("1"));
                            // A like_status of "0" shows the unliked image, and any other value
                            // shows the liked one.
                            holder.setImageResource(R.id.iv_zan, item.getLike_status().equals("0") ? R.mipmap.xzan : R.mipmap.xyzan);
                            Glide.with(MyPostingActivity.this).load(item.getHeadimg()).apply(options).into(((CircleImageView) holder.getView(R.id.iv_head)));
                            // Hidden when the post has no images; setList below runs only when
                            // there are some.
                            holder.setGone(R.id.img_list, item.getImages() == null || item.getImages().size() <= 0);
                            MultiImageView multiImageView = holder.getView(R.id.img_list);
                            if (item.getImages() != null && item.getImages().size() > 0) {
                                // keep at most the first three images
                                for (int i = 0; i < item.getImages().size(); i++) {
                                    if (i >= 3) {
                                        item.getImages().remove(i);
                                        i--;
                                    }
                                }
                                multiImageView.setList(item.getImages());
                            }
                            multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    Bundle bundle = new Bundle();
                                    // Passes the trimmed list and the tapped index to the preview;
                                    // the cast requires getImages to return an ArrayList.
                                    bundle.putStringArrayList("path", ((ArrayList<String>) item.getImages()));
                                    bundle.putInt("pos", position);
                                    Intent intent = new Intent(MyPostingActivity.this, PreviewActivity.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                            holder.getView(R.id.btn_zan).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // The post type picks the detail screen, and each of the three gets
                            // the post id and its has_new value; any other type opens nothing.
                            if (dataList.get(position).getType().equals("1")) {
                                Intent intent = new Intent(MyPostingActivity.this, PostingDetailActivity.class);
                                intent.putExtra("id", dataList.get(position).getId());
                                intent.putExtra("new", dataList.get(position).getHas_new());
                                startActivity(intent);
                            } else if (dataList.get(position).getType().equals("2")) {
                                Intent intent = new Intent(MyPostingActivity.this, PostingDetail1Activity.class);
                                intent.putExtra("id", dataList.get(position).getId());
                                intent.putExtra("new", dataList.get(position).getHas_new());
                                startActivity(intent);
                            } else if (dataList.get(position).getType().equals("3")) {
                                Intent intent = new Intent(MyPostingActivity.this, PostingDetail2Activity.class);
                                intent.putExtra("id", dataList.get(position).getId());
                                intent.putExtra("new", dataList.get(position).getHas_new());
                                startActivity(intent);
                            }
                        }
                    });
                    setAdapter(adapter, 1);
                } else {
                    // Later pages are appended to the adapter built by the page 1 response.
                    adapter.addData(dataBean.getList());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped until a first page has arrived. After that, every resume, such as returning from
        // a detail or preview screen, asks the pull layout to refresh so the rows are reloaded.
        if (dataList != null) {
            ptrlList.autoRefresh();
        }
    }
}
