/*
 * Shows the parent-classroom videos in a one-column list under a video player. A page counter
 * drives pull-to-refresh and load-more: page 1 rebuilds dataList and the adapter, later pages are
 * appended, and a failed later page rolls the counter back. Tapping a row first posts a click to
 * the server and, only on success, stores the new count, redraws the row and starts that video in
 * the player. The heart posts a like request and applies the status and count the server returns.
 * The lifecycle overrides pause playback when the tab is hidden or paused and release it on
 * destroy.
 */
package com.jalvotec.nwb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseFragment;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.ClassroomBean;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "classroom" tab: the parent classroom's videos, paged. A tap counts a view and plays the video in the
 * player above the list; the heart likes or unlikes it.
 */
public class FragmentClassroom extends BaseFragment {
    /**
     * Made visible and loaded by play on the first successful click request.
     */
    protected StandardGSYVideoPlayer player;
    protected PullToRefreshLayout ptrlList;
    protected RecyclerView rvList;
    /**
     * The page last requested; onRefresh resets it to 1, onLoadMore advances it, and onErrors
     * steps it back.
     */
    int page = 1;
    /**
     * Null until the first page arrives; onLoadMore uses that to fall back to page 1.
     */
    RBaseAdapter<ClassroomBean.DataBean.ListBean> adapter;
    /**
     * The list given to the page-1 adapter; play and zan look up an item's row in it, and item
     * clicks read positions from it.
     */
    List<ClassroomBean.DataBean.ListBean> dataList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_classroom, container, false);
        player = rootView.findViewById(R.id.video_player);
        ptrlList = rootView.findViewById(R.id.ptrl_list);
        rvList = rootView.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // The player's own fullscreen button is replaced so that it opens the window fullscreen
        // for this activity.
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.startWindowFullscreen(getActivity(), true, true);
            }
        });
        // The first load starts before the refresh listener is attached.
        getData();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes onSuccess rebuild the adapter rather than append.
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Without a first page yet, load-more asks for page 1.
                page = adapter == null ? 1 : page + 1;
                getData();
            }
        });
        return rootView;
    }

    /**
     * Posts the current page. Both callbacks end the refresh and load-more indicators, since
     * either gesture may have started the request.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        new InternetRequestUtils(getActivity()).post(map, "https://www.app-host.example//api/parent_class/gets", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // A failed later page is asked for again by the next load-more.
                if (page > 1) page--;
                showToast(message);
            }

            @Override
            public void onSuccess(String result) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                ClassroomBean bean = new Gson().fromJson(result, ClassroomBean.class);
                // Page 1 replaces the whole list and adapter; any other page is appended to the
                // existing adapter.
                if (page == 1) {
                    dataList = bean.getData().getList();
                    adapter = new RBaseAdapter<ClassroomBean.DataBean.ListBean>(R.layout.item_classroom, dataList) {
                        @Override
                        protected void convert(BaseViewHolder holder, ClassroomBean.DataBean.ListBean item) {
                            holder.setText(R.id.tv_title, item.getTitle());
                            // The play count is shown with the "次播放" suffix.
                            holder.setText(R.id.tv_num, item.getClicks() + "次播放");
                            holder.setText(R.id.tv_zan_num, item.getLikes());
                            // like_status "1" shows the filled heart xyzan; any other value shows
                            // xzan.
                            holder.setImageResource(R.id.iv_zan, item.getLike_status().equals("1") ? R.mipmap.xyzan : R.mipmap.xzan);
                            Glide.with(getActivity()).load(item.getCover()).apply(options.transform(getTransformation())).into((ImageView) holder.getView(R.id.iv_img));
                            // The listener is set again on every bind, so a recycled row always
                            // likes the item it currently shows.
                            holder.getView(R.id.btn_zan).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zan(item);
                                }
                            });
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            play(dataList.get(position));
                        }
                    });
                    adapter.setEmptyView(getEmpeyViews("暂无视频"));
                    rvList.setAdapter(adapter);
                } else {
                    adapter.addData(bean.getData().getList());
                }
                // For example, with 3 pages, load-more stays on after page 2 (2 < 3) and is turned
                // off after page 3.
                ptrlList.setCanLoadMore(page < bean.getData().getPages());
            }
        });
    }

    /** Counts a view of the video, then plays it. */
    private void play(ClassroomBean.DataBean.ListBean item) {
        // Playback waits for the click request: on error only a toast is shown and the video does
        // not start.
        Map<String, String> map = new HashMap<>();
        map.put("id", item.getId());
        new InternetRequestUtils(getActivity()).post(map, "https://www.app-host.example//api/parent_class/addClick", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // If the answer cannot be parsed, the old count is kept but the video still
                    // plays.
                    item.setClicks(new JSONObject(result).getJSONObject("data").getString("clicks"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Redraws only the row of this item, found by its position in dataList.
                adapter.notifyItemChanged(dataList.indexOf(item));
                player.setVisibility(View.VISIBLE);
                // Builds the player's options for this URL, caching while it plays, and applies
                // them to the player.
                new GSYVideoOptionBuilder().setUrl(item.getUrl()).setCacheWithPlay(true).build(player);
                player.getTitleTextView().setText(item.getTitle());
                player.startPlayLogic();
            }
        });
    }

    /**
     * Posts the item id to setLike; the server decides the new state, and the client only applies
     * the status and like count it gets back, then redraws the row.
     */
    private void zan(ClassroomBean.DataBean.ListBean item) {
        Map<String, String> map = new HashMap<>();
        map.put("id", item.getId());
        new InternetRequestUtils(getActivity()).post(map, "https://www.app-host.example/api/parent_class/setLike", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    item.setLike_status(data.getString("status"));
                    item.setLikes(data.getString("likes"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyItemChanged(dataList.indexOf(item));
            }
        });
    }

    /** Leaves the player's full screen (MainActivity calls this on back in landscape). */
    public void reset() {
        // Returns the player from its window fullscreen to its place in this activity.
        GSYVideoManager.backFromWindowFull(getActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched by show and hide do not get onPause, so playback is paused here when
        // the tab is hidden.
        if (hidden) {
            GSYVideoManager.onPause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the video manager's players when the fragment is destroyed.
        GSYVideoManager.releaseAllVideos();
    }
}
