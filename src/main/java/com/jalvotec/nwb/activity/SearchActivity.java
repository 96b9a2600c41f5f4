/*
 * Post search screen: on create it loads the hot words, and every search path (button, keyboard
 * action, hot word tap) goes through search(), which stores the keyword, resets paging and calls
 * getData(). Pull-to-refresh and load-more reuse the stored keyword and page, and getData() fills
 * dataList, the same list the results adapter draws from. After the first successful results page,
 * the hot word panel is hidden and the result list is shown.
 */
package com.jalvotec.nwb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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
import com.jalvotec.nwb.bean.PostListBean;
import com.obvotra.glib.constant.Api;
import com.obvotra.glib.utils.KeyboardUtils;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.MultiImageView;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Post search, from the home search button. It shows the hot words (postbar/search_hot) until a
 * search; the posts matching the keyword (postbar/search_list) are paged like a category list, and
 * a result opens its detail screen by type.
 */
public class SearchActivity extends BaseActivity {
    EditText etSearch;
    PullToRefreshLayout ptrlList;
    /**
     * Shared with the adapter, so clearing or appending here and then calling notifyDataSetChanged
     * redraws the rows; item clicks also index into it.
     */
    List<PostListBean.DataBean.ListBean> dataList = new ArrayList<>();
    RBaseAdapter<PostListBean.DataBean.ListBean> adapter;
    /**
     * The last accepted search word, sent again by refresh and load-more.
     */
    String keyword = "";
    /**
     * The 1-based page of the latest request; onLoadMore raises it before the request, and a
     * failed later page lowers it again.
     */
    int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        actionbar.setCenterText("搜索");
        etSearch = findViewById(R.id.et_search);
        ptrlList = findViewById(R.id.ptrl_list);
        // The button and the keyboard action both trim the text before searching; the editor
        // listener returns true for every action, so the action is consumed.
        findViewById(R.id.btn_search).setOnClickListener(v -> search(etSearch.getText().toString().trim()));
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            search(etSearch.getText().toString().trim());
            return true;
        });
        adapter = new RBaseAdapter<PostListBean.DataBean.ListBean>(R.layout.item_posting, dataList) {
            @Override
            protected void convert(BaseViewHolder helper, PostListBean.DataBean.ListBean item) {
                helper.setText(R.id.tv_nickname, item.getNickname());
                // Type "1" is labelled a topic discussion and "2" a vote; any other value, for
                // example "3", falls through to the materials label.
                helper.setText(R.id.tv_type, item.getType().equals("1") ? "话题讨论" : item.getType().equals("2") ? "投票" : "资料");
                helper.setText(R.id.tv_content, item.getTitle());
                helper.setText(R.id.tv_time, item.getCreate_at());
                helper.setText(R.id.tv_pl_num, item.getComment_num());
                helper.setText(R.id.tv_zan_num, item.getLike_num());
                // The badge icon is chosen in priority order: official, then good (j), else hot.
                helper.setImageResource(R.id.iv_state, item.getIs_official().equals("1") ? R.mipmap.g
                        : item.getIs_good().equals("1") ? R.mipmap.j : R.mipmap.hot);
                // Hides the badge unless at least one of the three flags is "1". For example,
                // official "0", good "0" and hot "1" shows the hot icon, while all three "0" hides
                // it.
                helper.setGone(R.id.iv_state, !item.getIs_official().equals("1") && !item.getIs_good().equals("1") && !item.getIs_hot().equals("1"));
                // Only like_status "0" shows the unliked icon; any other value shows the liked
                // one.
                helper.setImageResource(R.id.iv_zan, item.getLike_status().equals("0") ? R.mipmap.xzan : R.mipmap.xyzan);
                Glide.with(SearchActivity.this).load(item.getHeadimg()).apply(options).into((CircleImageView) helper.getView(R.id.iv_head));
                MultiImageView images = helper.getView(R.id.img_list);
                helper.setGone(R.id.img_list, item.getImages().isEmpty());
                images.setList(item.getImages());
                images.setOnItemClickListener((v, position) -> {
                    Bundle bundle = new Bundle();
                    // The preview screen receives the post's whole image list under "path" and the
                    // tapped index under "pos".
                    bundle.putStringArrayList("path", (ArrayList<String>) item.getImages());
                    bundle.putInt("pos", position);
                    startActivity(new Intent(SearchActivity.this, PreviewActivity.class).putExtras(bundle));
                });
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            String type = dataList.get(position).getType();
            // Uses the same type mapping as the label: "1" opens PostingDetailActivity, "2" opens
            // PostingDetail1Activity, and anything else opens PostingDetail2Activity, with the
            // post id as "id".
            Class<?> screen = type.equals("1") ? PostingDetailActivity.class
                    : type.equals("2") ? PostingDetail1Activity.class : PostingDetail2Activity.class;
            startActivity(new Intent(this, screen).putExtra("id", dataList.get(position).getId()));
        });
        adapter.setEmptyView(getEmpeyViews("没有找到相关帖子"));
        RecyclerView rvList = findViewById(R.id.rv_list);
        // A one-column grid works as a plain vertical list.
        rvList.setLayoutManager(new GridLayoutManager(this, 1));
        rvList.setAdapter(adapter);
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh turns load-more back on, since reaching the last page may have switched
                // it off.
                ptrlList.setCanLoadMore(true);
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                page++;
                getData();
            }
        });
        // Hot words are requested once, when the screen is created.
        getHot();
    }

    private void search(String word) {
        // If the trimmed text is empty, only a toast is shown; the keyword and the current results
        // stay unchanged.
        if (word.isEmpty()) {
            showToast("请输入搜索内容");
            return;
        }
        KeyboardUtils.hideKeyboard(etSearch);
        keyword = word;
        // Resetting to page 1 makes getData() replace the old results instead of appending to
        // them.
        page = 1;
        ptrlList.setCanLoadMore(true);
        getData();
    }

    /**
     * The hot words fill a grid; tapping one searches for it.
     */
    private void getHot() {
        new InternetRequestUtils(this).post(new HashMap<>(), Api.HOT_SEARCH, new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String response) {
                List<String> words = new ArrayList<>();
                // If "data" is missing or malformed, the words list stays empty, or keeps the
                // entries read before the failure, and the grid still shows it.
                try {
                    JSONArray array = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        words.add(array.getString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RBaseAdapter<String> hotAdapter = new RBaseAdapter<String>(R.layout.item_city, words) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                        helper.setText(R.id.tv_city_name, item);
                    }
                };
                hotAdapter.setOnItemClickListener((a, view, position) -> {
                    // Copies the tapped word into the search box so the box matches the results
                    // shown.
                    etSearch.setText(words.get(position));
                    search(words.get(position));
                });
                RecyclerView hotList = findViewById(R.id.hot_list);
                hotList.setLayoutManager(new GridLayoutManager(SearchActivity.this, 4));
                hotList.setAdapter(hotAdapter);
            }

            @Override
            public void onErrors(int code, String message) {
                showToast(message);
            }
        });
    }

    /**
     * Page 1 replaces the results and later pages add to them; load-more stops at the last page.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        map.put("page", String.valueOf(page));
        new InternetRequestUtils(this).post(map, Api.SEARCH_RESULT, new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String response) {
                // One callback serves both refresh and load-more, so both indicators are stopped.
                ptrlList.finishRefresh();
                ptrlList.finishLoadMore();
                PostListBean.DataBean data = new Gson().fromJson(response, PostListBean.class).getData();
                // Page 1 replaces the list; later pages append to it.
                if (page == 1) {
                    dataList.clear();
                }
                dataList.addAll(data.getList());
                adapter.notifyDataSetChanged();
                // For example, current 3 of pages 3 turns load-more off; so does current 1 when
                // pages is 0.
                if (data.getCurrent() >= data.getPages()) {
                    ptrlList.setCanLoadMore(false);
                }
                // Runs on every success, including an empty result, which then shows the adapter's
                // "no posts found" empty view in place of the hot words.
                findViewById(R.id.ll_hot).setVisibility(View.GONE);
                ptrlList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onErrors(int code, String message) {
                // Both indicators are stopped on failure, the same as on success.
                ptrlList.finishRefresh();
                ptrlList.finishLoadMore();
                // A failed later page is asked for again by the next load-more.
                if (page > 1) page--;
                showToast(message);
            }
        });
    }
}
