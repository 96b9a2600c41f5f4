/*
 * Builds the study tab: three buttons open the video, live and offline course list screens, and a
 * two-column grid shows recommended courses. The view is built in onCreateView, which then calls
 * getData once; no paging or refresh is wired here. When the request answers, onSuccess parses the
 * response, keeps the items in dataList and builds a new adapter over them. A tap on a grid item
 * reads that item's type from dataList to choose the detail screen and passes its id.
 */
package com.jalvotec.nwb.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.jalvotec.nwb.activity.LiveListActivity;
import com.jalvotec.nwb.activity.SpListActivity;
import com.jalvotec.nwb.activity.SpkDetail1Activity;
import com.jalvotec.nwb.activity.XxkDetail1Activity;
import com.jalvotec.nwb.activity.XxkListActivity;
import com.jalvotec.nwb.activity.ZbkDetail1Activity;
import com.jalvotec.nwb.base.BaseFragment;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.StudyRecBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "study" tab: entries to the video, live and offline course lists, and the recommended courses.
 */
public class FragmenStudy extends BaseFragment implements View.OnClickListener {
    /**
     * Gets its layout manager in onCreateView and its adapter only when the recommendation request
     * succeeds.
     */
    protected RecyclerView rvList;
    /**
     * Items from the last successful response; the item-click handler reads positions from this
     * list, which is also the list handed to the adapter.
     */
    List<StudyRecBean.DataBean.ListBean> dataList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_study, container, false);
        rootView.findViewById(R.id.btn_sp).setOnClickListener(this);
        rootView.findViewById(R.id.btn_zb).setOnClickListener(this);
        rootView.findViewById(R.id.btn_xxk).setOnClickListener(this);
        rvList = rootView.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Called after rvList is set up, because onSuccess sets rvList's adapter.
        getData();
        return rootView;
    }

    /**
     * Posts a fixed request for page 1, with an empty keyword and is_rec "1"; the answer arrives
     * asynchronously through the ApiResule callbacks.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("keyword", "");
        map.put("is_rec", "1");
        new InternetRequestUtils(getActivity()).post(map, "https://www.app-host.example//api/course/gets", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                // On failure the grid keeps whatever adapter it had, none on the first load.
                showToast(message);
            }

            @Override
            public void onSuccess(String result) {
                // Replaces dataList with the parsed list before the adapter is built over it, so
                // clicks and bindings see the same items.
                dataList = new Gson().fromJson(result, StudyRecBean.class).getData().getList();
                RBaseAdapter<StudyRecBean.DataBean.ListBean> adapter = new RBaseAdapter<StudyRecBean.DataBean.ListBean>(R.layout.item_spk, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, StudyRecBean.DataBean.ListBean item) {
                        helper.setText(R.id.tv_name, item.getTitle());
                        helper.setText(R.id.tv_content, item.getDesc());
                        // The current price and the struck-through old price both get the "￥"
                        // prefix.
                        helper.setText(R.id.tv_price, "￥" + item.getPrice());
                        ((TextView) helper.getView(R.id.tv_price1)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        helper.setText(R.id.tv_price1, "￥" + item.getOld_price());
                        // The cover is loaded with the fragment's shared request options and
                        // transformation.
                        Glide.with(getActivity()).load(item.getCover()).apply(options.transform(getTransformation())).into((ImageView) helper.getView(R.id.iv_img));
                    }
                };
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Course type "1" is video, "2" live, any other offline.
                        String type = dataList.get(position).getType();
                        // For example, type "1" opens SpkDetail1Activity and type "3" opens
                        // XxkDetail1Activity.
                        Intent intent = new Intent(getActivity(), type.equals("1") ? SpkDetail1Activity.class
                                : type.equals("2") ? ZbkDetail1Activity.class : XxkDetail1Activity.class);
                        // The detail screen receives the course id under the "id" extra.
                        intent.putExtra("id", dataList.get(position).getId());
                        startActivity(intent);
                    }
                });
                // The empty view appears when the response holds no courses.
                adapter.setEmptyView(getEmpeyViews("暂无推荐课程"));
                // Each successful getData installs a fresh adapter.
                rvList.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each button opens its list screen, and other ids do nothing.
        if (v.getId() == R.id.btn_sp) {
            startActivity(SpListActivity.class);
        } else if (v.getId() == R.id.btn_zb) {
            startActivity(LiveListActivity.class);
        } else if (v.getId() == R.id.btn_xxk) {
            startActivity(XxkListActivity.class);
        }
    }
}
