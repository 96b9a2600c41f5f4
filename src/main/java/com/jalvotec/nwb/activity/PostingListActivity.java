/*
 * Shows one category's posts as a pull-to-refresh list that loads more pages, and lets the user
 * like posts and open a post's images or details. getData fetches the page held in page; page 1
 * builds a new adapter over dataList, and later pages are appended to it. Refresh and load-more
 * set page before they call getData, and the last page turns load-more off until the next refresh.
 * zan sends a like toggle and, once the server accepts it, changes the liked row in dataList and
 * redraws it.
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
import com.jalvotec.nwb.bean.PostListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostingListActivity extends BasePullActivity {
    /**
     * Page that the next getData call asks for. When it is 1 the response replaces the whole list,
     * and when it is higher the response is appended.
     */
    int page = 1;
    RBaseAdapter<PostListBean.DataBean.ListBean> adapter;
    /**
     * This is the list the page-1 adapter is built from. The item click handler and zan look posts
     * up in it by adapter position, so its indexes have to match the rows on screen.
     */
    List<PostListBean.DataBean.ListBean> dataList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionbar.setCenterText(getIntent().getStringExtra("title"));
        getData();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // An earlier response may have reached the last page and turned load-more off at
                // the end of onSuccess, so a refresh turns it back on.
                ptrlList.setCanLoadMore(true);
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // getData reads page when it builds the request, so page has to be incremented
                // before the call. Without a first page yet, load-more asks for page 1.
                page = adapter == null ? 1 : page + 1;
                getData();
            }
        });
        ptrlList.setBackgroundColor(Color.WHITE);
    }

    /**
     * Sends the current page and the launching intent's "id" extra as category_id. Both callbacks
     * finish refresh and load-more alike, because either one may have started the request.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("category_id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://www.app-server.example/api/postbar/postbar_list", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errCode, String errMsg) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // A failed later page is asked for again by the next load-more.
                if (page > 1) page--;
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String results) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                PostListBean.DataBean dataBean = new Gson().fromJson(results, PostListBean.class).getData();
                // Building a new adapter on page 1 is what lets a refresh drop the pages loaded
                // before it.
                if (page == 1) {
                    dataList = dataBean.getList();
                    adapter = new RBaseAdapter<PostListBean.DataBean.ListBean>(R.layout.item_posting, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, final PostListBean.DataBean.ListBean item) {
                            helper.setText(R.id.tv_nickname, item.getNickname());
                            // Type code "1" gets the topic-discussion label, "2" the vote label
                            // and "3" the material label. Any other code shows empty text.
                            helper.setText(R.id.tv_type, item.getType().equals("1") ? "话题讨论" : item.getType().equals("2") ? "投票" : item.getType().equals("3") ? "资料" : "");
                            helper.setText(R.id.tv_content, item.getTitle());
                            helper.setText(R.id.tv_time, item.getCreate_at());
                            helper.setText(R.id.tv_pl_num, item.getComment_num());
                            helper.setText(R.id.tv_zan_num, item.getLike_num());

                            // Official status wins over good, and good wins over hot. For example,
                            // official "0" and good "1" shows the j icon. The last fallback to hot
                            // never shows, because the next line hides the view when none of the
                            // three flags is "1".
                            helper.setImageResource(R.id.iv_state, item.getIs_official().equals("1") ? R.mipmap.g : item.getIs_good().equals("1") ? R.mipmap.j : item.getIs_hot().equals("1") ? R.mipmap.hot : R.mipmap.hot);
                            helper.setGone(R.id.iv_state, !item.getIs_official().equals("1") && !item.getIs_good().equals("1") && !item.getIs_hot().equals("1"));
                            // Like status "0" shows the not-liked icon, and any other value shows
                            // the liked one.
                            helper.setImageResource(R.id.iv_zan, item.getLike_status().equals("0") ? R.mipmap.xzan : R.mipmap.xyzan);

                            Glide.with(PostingListActivity.this).load(item.getHeadimg()).apply(options).into((CircleImageView) helper.getView(R.id.iv_head));
                            // The grid is hidden when there are no images. setList is only called
                            // for a non-empty list, so a reused row with no images keeps its old
                            // images, but they stay hidden.
                            helper.setGone(R.id.img_list, item.getImages() == null || item.getImages().size() < 1);
                            MultiImageView multiImageView = helper.getView(R.id.img_list);
                            if (item.getImages() != null && item.getImages().size() > 0) {
                                multiImageView.setList(item.getImages());
                            }

                            multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                                @Override
                                public void onItemClick(View v, int position) {
                                    Bundle bundle = new Bundle();
                                    // The cast needs getImages to return an ArrayList.
                                    // PreviewActivity receives the whole list plus the index of
                                    // the tapped image.
                                    bundle.putStringArrayList("path", (ArrayList<String>) item.getImages());
                                    bundle.putInt("pos", position);
                                    Intent intent = new Intent(PostingListActivity.this, PreviewActivity.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });

                            helper.getView(R.id.btn_zan).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The position is read when the click happens, not when the
                                    // row is bound, so it matches the row's place in the list at
                                    // that moment.
                                    zan(helper.getLayoutPosition());
                                }
                            });
                        }
                    };

                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Picks the detail screen from the type code: "1" opens
                            // PostingDetailActivity, "2" opens PostingDetail1Activity and "3"
                            // opens PostingDetail2Activity. Any other type does nothing.
                            if (dataList.get(position).getType().equals("1")) {
                                Intent intent = new Intent(PostingListActivity.this, PostingDetailActivity.class);
                                intent.putExtra("id", dataList.get(position).getId());
                                startActivity(intent);
                            } else if (dataList.get(position).getType().equals("2")) {
                                Intent intent = new Intent(PostingListActivity.this, PostingDetail1Activity.class);
                                intent.putExtra("id", dataList.get(position).getId());
                                startActivity(intent);
                            } else if (dataList.get(position).getType().equals("3")) {
                                Intent intent = new Intent(PostingListActivity.this, PostingDetail2Activity.class);
                                intent.putExtra("id", dataList.get(position).getId());
                                startActivity(intent);
                            }
                        }
                    });
                    setAdapter(adapter, 1);
                } else {
                    adapter.addData(dataBean.getList());
                }
                // For example, current 3 with pages 3 stops load-more. onRefresh turns it back on.
                if (dataBean.getCurrent() >= dataBean.getPages()) {
                    ptrlList.setCanLoadMore(false);
                }
            }
        });
    }


    /**
     * Toggles the like on the post at pos in dataList through postbar/like, as the other post
     * lists do. The local count and status change only after the server reports success.
     */
    public void zan(final int pos) {
        final Map<String, String> map = new HashMap<>();
        map.put("postbar_id", dataList.get(pos).getId());

        new InternetRequestUtils(this).post(map, "https://www.app-server.example/api/postbar/like", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errCode, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String results) {
                // Flips the status the client holds and moves the count with it. For example,
                // status "0" with like_num "5" becomes "1" with "6". like_num has to parse as an
                // integer, or parseInt throws.
                if (dataList.get(pos).getLike_status().equals("0")) {
                    dataList.get(pos).setLike_num(String.valueOf(Integer.parseInt(dataList.get(pos).getLike_num()) + 1));
                    dataList.get(pos).setLike_status("1");
                } else {
                    dataList.get(pos).setLike_num(String.valueOf(Integer.parseInt(dataList.get(pos).getLike_num()) - 1));
                    dataList.get(pos).setLike_status("0");
                }

                // Rebinding the row redraws both the count and the like icon from the updated
                // item.
                adapter.notifyItemChanged(pos);
            }
        });
    }
}
