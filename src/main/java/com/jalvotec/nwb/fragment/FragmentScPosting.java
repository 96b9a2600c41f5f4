/*
 * Shows forum posts from the postbar collection endpoint in a pull-to-refresh list. Paging works
 * as in the other lists: page 1 builds a fresh adapter, later pages append to it, and the page
 * counter is stepped back after a failed request. Each row shows author, post type, badge, counts,
 * avatar and up to three images. Tapping an image opens a previewer, tapping the row opens one of
 * three detail screens by post type, and the like button calls zan. zan posts the like toggle and,
 * on success, flips the row's like state and count locally instead of reloading. A pause followed
 * by a resume refreshes the list.
 */
package com.jalvotec.nwb.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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
import com.jalvotec.nwb.activity.PostingDetail1Activity;
import com.jalvotec.nwb.activity.PostingDetail2Activity;
import com.jalvotec.nwb.activity.PostingDetailActivity;
import com.jalvotec.nwb.activity.PreviewActivity;
import com.jalvotec.nwb.base.BasePullFragment;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.ScPostBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentScPosting extends BasePullFragment {
    /**
     * Next page to request. Load-more advances it, and onSuccess compares it with 1 to choose
     * between rebuilding and appending.
     */
    int page = 1;
    RBaseAdapter<ScPostBean.DataBean.ListBean> adapter;
    /**
     * List handed to the adapter on page 1; zan and the row click listener index into it by
     * position.
     */
    List<ScPostBean.DataBean.ListBean> dataList;
    /**
     * Set by onPause and consumed by the next onResume; it starts false, so creation itself does
     * not trigger a second load.
     */
    boolean refreshOnResume = false;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);



        getData();

        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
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

        ptrlList.setBackgroundColor(Color.WHITE);


        return view;
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        new InternetRequestUtils(getActivity()).post(map, "https://www.app-host.example/api/center/postbar_collection", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String error) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // A failed later page is asked for again by the next load-more.
                if (page > 1) page--;
                showToast(error);


            }

            @Override
            public void onSuccess(String res) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                ScPostBean postBean = new Gson().fromJson(res, ScPostBean.class);
                ScPostBean.DataBean dataBean = postBean.getData();
                // Uses the shared page as it stands when the response arrives, not the page the
                // request carried.
                if (page == 1) {
                    dataList = dataBean.getList();
                    adapter = new RBaseAdapter<ScPostBean.DataBean.ListBean>(R.layout.item_posting, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, ScPostBean.DataBean.ListBean item) {
                            helper.setText(R.id.tv_nickname, item.getNickname());
                            helper.setText(R.id.tv_type, item.getType().equals("1") ? "话题讨论" : item.getType().equals("2") ? "投票" : item.getType().equals("3") ? "资料" : "");
                            helper.setText(R.id.tv_content, item.getTitle());
                            helper.setText(R.id.tv_time, item.getCreate_at());
                            helper.setText(R.id.tv_pl_num, item.getComment_num());
                            helper.setText(R.id.tv_zan_num, item.getLike_num());

                            // Badge priority is official, then good, then hot. The last two
                            // branches pick the same image, so a row with no flag still gets one,
                            // but the next line hides it.
                            helper.setImageResource(R.id.iv_state,
                                    item.getIs_official().equals("1") ? R.mipmap.g : item.getIs_good().equals("1") ? R.mipmap.j :
                                            item.getIs_hot().equals("1") ? R.mipmap.hot : R.mipmap.hot);
                            helper.setGone(R.id.iv_state, !item.getIs_official().equals("1") && !item.getIs_good().equals("1") && !item.getIs_hot().equals("1"));
                            helper.setImageResource(R.id.iv_zan, item.getLike_status().equals("0") ? R.mipmap.xzan : R.mipmap.xyzan);

                            Glide.with(getActivity()).load(item.getHeadimg()).apply(options).into((CircleImageView) helper.getView(R.id.iv_head));

                            // Hidden when the post has no images. setList below runs only when
                            // there are images, so a recycled view keeps its previous list while
                            // hidden.
                            helper.setGone(R.id.img_list, item.getImages() == null || item.getImages().size() <= 0);
                            MultiImageView multiImageView = helper.getView(R.id.img_list);
                            if (item.getImages() != null && item.getImages().size() > 0) {
                                // keep at most three images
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
                                    // The cast requires the bean to hold an ArrayList. The
                                    // previewer receives the trimmed list and the tapped index.
                                    bundle.putStringArrayList("path", (ArrayList<String>) item.getImages());
                                    bundle.putInt("pos", position);
                                    Intent intent = new Intent(getActivity(), PreviewActivity.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });

                            helper.getView(R.id.btn_zan).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The layout position is read at tap time rather than captured
                                    // at bind time, so it follows the row after inserts or
                                    // removals.
                                    zan(helper.getLayoutPosition());
                                }
                            });

                        }
                    };

                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Types "1", "2" and "3" open different detail screens with data_id;
                            // any other type ignores the tap.
                            if (dataList.get(position).getType().equals("1")) {
                                Intent intent = new Intent(getActivity(), PostingDetailActivity.class);
                                intent.putExtra("id", dataList.get(position).getData_id());
                                startActivity(intent);
                            } else if (dataList.get(position).getType().equals("2")) {
                                Intent intent = new Intent(getActivity(), PostingDetail1Activity.class);
                                intent.putExtra("id", dataList.get(position).getData_id());
                                startActivity(intent);
                            } else if (dataList.get(position).getType().equals("3")) {
                                Intent intent = new Intent(getActivity(), PostingDetail2Activity.class);
                                intent.putExtra("id", dataList.get(position).getData_id());
                                startActivity(intent);
                            }
                        }
                    });
                    setAdapter(adapter, 1);
                } else {
                    adapter.addData(dataBean.getList());
                }

            }
        });
    }

    /**
     * Sends the like toggle for the row at pos, using the post's id rather than data_id. No page
     * reload follows; the row is updated from local state.
     */
    public void zan(int pos) {
        Map<String, String> map = new HashMap<>();
        map.put("postbar_id", dataList.get(pos).getId());
        new InternetRequestUtils(getActivity()).post(map, "https://www.app-host.example/api/postbar/like", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(String res) {
                // The toggle direction comes from the local like_status. For example, status "0"
                // with like_num "12" becomes "1" and "13". A non-numeric like_num makes parseInt
                // throw NumberFormatException.
                if (dataList.get(pos).getLike_status().equals("0")) {
                    dataList.get(pos).setLike_num(String.valueOf(Integer.parseInt(dataList.get(pos).getLike_num()) + 1));
                    dataList.get(pos).setLike_status("1");
                } else {
                    dataList.get(pos).setLike_num(String.valueOf(Integer.parseInt(dataList.get(pos).getLike_num()) - 1));
                    dataList.get(pos).setLike_status("0");
                }
                // Rebinds only this row, so the like icon and count show the new values.
                adapter.notifyItemChanged(pos);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        if (refreshOnResume) {
            // Consumed here, so a single pause leads to a single refresh.
            refreshOnResume = false;
            ptrlList.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set on every pause, including when a detail or preview screen opens from this list.
        refreshOnResume = true;
    }
}
