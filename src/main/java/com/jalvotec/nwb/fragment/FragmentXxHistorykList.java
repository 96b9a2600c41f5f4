/*
 * Loads the user's study record for one type and splits it into two stacked lists. Items whose
 * status is "1" go to the second RecyclerView and all others stay in the first. Each successful
 * response rebuilds both lists and both adapters from that response alone, and both adapters bind
 * rows the same way. Tapping a row opens one of three detail screens chosen by the item's type,
 * and tapping a row's code icon opens a dialog showing that item's code as an image.
 * Pull-to-refresh reloads page 1, and a pause arms a refresh for the next resume.
 */
package com.jalvotec.nwb.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.activity.SpkDetail1Activity;
import com.jalvotec.nwb.activity.XxkDetail1Activity;
import com.jalvotec.nwb.activity.ZbkDetail1Activity;
import com.jalvotec.nwb.base.BaseFragment;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.XxHistoryBean;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentXxHistorykList extends BaseFragment {
    protected RecyclerView recycleView;
    protected PullToRefreshLayout ptrlList;
    protected RecyclerView recycleView1;
    protected RoundTextView tvWxx;
    protected RoundTextView tvYxx;
    View rootView;
    /**
     * Page number sent with each request; refresh resets it to 1.
     */
    int page = 1;
    /**
     * False at creation, so the first resume does not repeat the load started in onCreateView;
     * onPause sets it so any later return reloads.
     */
    boolean refreshOnResume = false;
    RBaseAdapter<XxHistoryBean.DataBean.ListBean> adapter;
    /**
     * Items whose status is not "1", shown in recycleView; replaced on every successful response.
     */
    List<XxHistoryBean.DataBean.ListBean> dataList;
    private String type;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the LayoutParams of the layout's root element are not applied.
        rootView = inflater.inflate(R.layout.fragment_historys, null);
        initView(rootView);
        // The first request starts before the pull listener is set; its callbacks use ptrlList,
        // which initView has already assigned.
        getData();
        // Load-more is switched off, so each visible result is the single page that getData
        // requested.
        ptrlList.setCanLoadMore(false);
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                page++;
                // onSuccess rebuilds both lists from this page's response only.
                getData();
            }
        });

        return rootView;
    }

    public String getType() {
        return type;
    }

    /**
     * getData reads type, so it must be set before the view is created for the first request to
     * include it.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Items whose status is "1", shown in recycleView1; created fresh on every successful
     * response.
     */
    List<XxHistoryBean.DataBean.ListBean> dataList1;
    RBaseAdapter<XxHistoryBean.DataBean.ListBean> adapter1;

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("type", type);
        // Both callbacks end the refresh and the load-more indicators, so whichever one started
        // the request is stopped.
        new InternetRequestUtils(getActivity()).post(map, "https://www.learning-app.example/api/user/myStudyRecord", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String error) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                showToast(error);
            }

            @Override
            public void onSuccess(String result) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // If the response has no data object, getData() returns null and the next line
                // throws.
                XxHistoryBean bean = new Gson().fromJson(result, XxHistoryBean.class);
                XxHistoryBean.DataBean dataBean = bean.getData();
                dataList = dataBean.getList();
                dataList1 = new ArrayList<>();
                // Move items with status "1" into the second list
                for (int i = 0; i < dataList.size(); i++) {
                    // Removing shifts later items left, so i-- makes the same index be checked
                    // again. With statuses ["1","1","0"], index 0 is removed twice, leaving
                    // dataList ["0"] and dataList1 ["1","1"], both in their original order.
                    if (dataList.get(i).getStatus().equals("1")) {
                        dataList1.add(dataList.get(i));
                        dataList.remove(i);
                        i--;
                    }
                }
                // Binds one history row. Which views show depends on the item's type string: "1",
                // "2" or "3".
                adapter = new RBaseAdapter<XxHistoryBean.DataBean.ListBean>(R.layout.item_history, dataList) {
                    @Override
                    protected void convert(BaseViewHolder holder, XxHistoryBean.DataBean.ListBean bean) {
                        holder.setText(R.id.tv_name, bean.getTitle());
                        holder.setText(R.id.tv_content, bean.getDesc());
                        holder.setText(R.id.tv_address, bean.getAddress());
                        holder.setText(R.id.tv_time, bean.getStart_at());
                        // Wraps time_num in a fixed label before and after the number.
                        holder.setText(R.id.tv_num, "共" + bean.getTime_num() + "节");
                        // The count row is shown only for type "1", and the time only for types
                        // "2" and "3".
                        holder.setGone(R.id.ll_num, !bean.getType().equals("1"));
                        holder.setGone(R.id.tv_time, !(bean.getType().equals("2") | bean.getType().equals("3")));
                        // For types other than "3", the address is hidden but its view keeps its
                        // space (setVisible false), unlike the setGone calls around it.
                        holder.setVisible(R.id.tv_address, bean.getType().equals("3"));
                        holder.setGone(R.id.iv_code, !bean.getType().equals("3"));
                        // Both status badges are hidden in every row.
                        holder.setGone(R.id.tv_yxx, true);
                        holder.setGone(R.id.tv_wxx, true);
                        // The code icon differs by status: one image for status "1", another for
                        // the rest.
                        holder.setImageResource(R.id.iv_code, bean.getStatus().equals("1") ? R.mipmap.code1 : R.mipmap.code10);
                        Glide.with(getActivity()).load(bean.getCover()).apply(options.transform(new GlideRoundTransform())).into((ImageView) holder.getView(R.id.iv_img));
                        // The listener is set again on each bind, so the captured bean always
                        // matches the row currently shown.
                        holder.getView(R.id.iv_code).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showCode(bean.getCode());
                            }
                        });
                    }
                };
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The type picks the detail screen, which receives data_id as "id"; for
                        // any other type, a tap does nothing.
                        if (dataList.get(position).getType().equals("1")) {
                            Intent intent = new Intent(getActivity(), SpkDetail1Activity.class);
                            intent.putExtra("id", dataList.get(position).getData_id());
                            startActivity(intent);
                        } else if (dataList.get(position).getType().equals("2")) {
                            Intent intent = new Intent(getActivity(), ZbkDetail1Activity.class);
                            intent.putExtra("id", dataList.get(position).getData_id());
                            startActivity(intent);
                        } else if (dataList.get(position).getType().equals("3")) {
                            Intent intent = new Intent(getActivity(), XxkDetail1Activity.class);
                            intent.putExtra("id", dataList.get(position).getData_id());
                            startActivity(intent);
                        }
                    }
                });
                // Shown in place of rows when dataList is empty.
                View empty = LayoutInflater.from(getActivity()).inflate(R.layout.emptys, null);
                adapter.setEmptyView(empty);
                recycleView.setAdapter(adapter);
                // Same row binding as the first adapter; only the list it reads differs.
                adapter1 = new RBaseAdapter<XxHistoryBean.DataBean.ListBean>(R.layout.item_history, dataList1) {
                    @Override
                    protected void convert(BaseViewHolder holder, XxHistoryBean.DataBean.ListBean bean) {
                        holder.setText(R.id.tv_name, bean.getTitle());
                        holder.setText(R.id.tv_content, bean.getDesc());
                        holder.setText(R.id.tv_address, bean.getAddress());
                        holder.setText(R.id.tv_time, bean.getStart_at());
                        holder.setText(R.id.tv_num, "共" + bean.getTime_num() + "节");
                        holder.setGone(R.id.ll_num, !bean.getType().equals("1"));
                        holder.setGone(R.id.tv_time, !(bean.getType().equals("2") | bean.getType().equals("3")));
                        holder.setVisible(R.id.tv_address, bean.getType().equals("3"));
                        holder.setGone(R.id.iv_code, !bean.getType().equals("3"));
                        holder.setGone(R.id.tv_yxx, true);
                        holder.setGone(R.id.tv_wxx, true);
                        holder.setImageResource(R.id.iv_code, bean.getStatus().equals("1") ? R.mipmap.code1 : R.mipmap.code10);
                        Glide.with(getActivity()).load(bean.getCover()).apply(options.transform(new GlideRoundTransform())).into((ImageView) holder.getView(R.id.iv_img));
                        holder.getView(R.id.iv_code).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showCode(bean.getCode());
                            }
                        });
                    }
                };
                adapter1.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Reads dataList1, the list this adapter was built with, so positions
                        // match.
                        if (dataList1.get(position).getType().equals("1")) {
                            Intent intent = new Intent(getActivity(), SpkDetail1Activity.class);
                            intent.putExtra("id", dataList1.get(position).getData_id());
                            startActivity(intent);
                        } else if (dataList1.get(position).getType().equals("2")) {
                            Intent intent = new Intent(getActivity(), ZbkDetail1Activity.class);
                            intent.putExtra("id", dataList1.get(position).getData_id());
                            startActivity(intent);
                        } else if (dataList1.get(position).getType().equals("3")) {
                            Intent intent = new Intent(getActivity(), XxkDetail1Activity.class);
                            intent.putExtra("id", dataList1.get(position).getData_id());
                            startActivity(intent);
                        }
                    }
                });
                adapter1.setEmptyView(getEmpeyViews("暂无数据"));
                recycleView1.setAdapter(adapter1);
            }
        });
    }

    private void initView(View rootView) {
        recycleView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
        ptrlList = (PullToRefreshLayout) rootView.findViewById(R.id.ptrl_list);
        recycleView1 = (RecyclerView) rootView.findViewById(R.id.recycle_view1);
        // A span count of 1 gives a single-column vertical list.
        recycleView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recycleView1.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // Disabling nested scrolling hands scroll gestures to a scrolling parent, when the layout
        // has one.
        recycleView.setNestedScrollingEnabled(false);
        recycleView1.setNestedScrollingEnabled(false);
        tvWxx = (RoundTextView) rootView.findViewById(R.id.tv_wxx);
        tvYxx = (RoundTextView) rootView.findViewById(R.id.tv_yxx);
    }

    /**
     * Shows text both as a generated code image and as plain text in a cancelable dialog.
     */
    private void showCode(String text) {
        View codeView = LayoutInflater.from(getActivity()).inflate(R.layout.code_layout, null);
        // The dialog is shown before its views are filled; they belong to codeView, so setting
        // them afterwards still updates the visible dialog.
        Dialog dialog = new AlertDialog.Builder(getActivity()).setCancelable(true).setView(codeView).show();
        ImageView imageView = codeView.findViewById(R.id.iv_code);
        // Encodes text into a 400×400 bitmap with no logo (null).
        imageView.setImageBitmap(CodeUtils.createImage(text, 400, 400, null));
        RoundTextView tv_content = codeView.findViewById(R.id.tv_content);
        tv_content.setText(text);
        codeView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(params);
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the refresh starts, so one pause triggers at most one reload.
        if (refreshOnResume) {
            refreshOnResume = false;
            ptrlList.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshOnResume = true;
    }
}
