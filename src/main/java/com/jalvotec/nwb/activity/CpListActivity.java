/*
 * Lists the schools available for assessment and lets the user pick one, then starts
 * AnswerActivity for it. getData loads the list into dataList and builds a three-column grid
 * adapter. The selected index pos is shared between the adapter's colouring, the item-click
 * handler and the start button. Tapping an item moves pos, recolours every cell and swaps the
 * header logo to that school.
 */
package com.jalvotec.nwb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.CpListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 测评列表
 */
public class CpListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created inside the success callback, so it stays null until the list has loaded.
     */
    RBaseAdapter<CpListBean.DataBean> adapter;
    /**
     * Index of the selected school in dataList; it starts at 0, so the first school is selected
     * once the list loads.
     */
    int pos = 0;
    /**
     * Starts empty and is replaced wholesale by the server list, which lets onClick treat empty as
     * "nothing to start".
     */
    List<CpListBean.DataBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_cp_list);
        setNoTitle();
        setNoState();
        ImmersionBar.with(this).navigationBarColor(R.color.black_eb)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(false)
                .init();
        initView();
        getData();
    }

    protected CircleImageView ivSchoolLogo;
    protected RecyclerView schoolList;
    protected RoundTextView btnStart;

    private void initView() {
        ivSchoolLogo = (CircleImageView) findViewById(R.id.iv_school_logo);
        schoolList = (RecyclerView) findViewById(R.id.school_list);
        btnStart = (RoundTextView) findViewById(R.id.btn_start);
        btnStart.setOnClickListener(this);
        // The grid has three columns, so position 4 is the middle cell of the second row.
        schoolList.setLayoutManager(new GridLayoutManager(this, 3));
        btnBacks = (ImageView) findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
    }

    public void getData() {
        HashMap<String, String> params = new HashMap<>();
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(params, "https://www.app.example/api/postbar/evaluation_list", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                CpListBean bean = new Gson().fromJson(data, CpListBean.class);
                // The list is replaced rather than appended to, so pos still indexes the same list
                // that the adapter shows.
                dataList = bean.getData();
                // The header logo shows the first school; an empty list leaves it as it is.
                if (!dataList.isEmpty()) {
                    Glide.with(CpListActivity.this).load(dataList.get(0).getSchool_logo()).apply(options).into(ivSchoolLogo);
                }
                adapter = new RBaseAdapter<CpListBean.DataBean>(R.layout.item_school,
                        dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, CpListBean.DataBean item) {
                        helper.setText(R.id.tv_name, item.getSchool_name());
                        RoundTextView tv_name = helper.getView(R.id.tv_name);
                        // Each of the three colours is chosen by comparing the cell's position
                        // with pos. With pos 2, the third cell gets the first colour of each pair
                        // and every other cell gets the second.
                        tv_name.setTextColor(helper.getLayoutPosition() == pos ? 0xFF43B3E1 : 0xFF000000);
                        tv_name.getDelegate().setBackgroundColor(helper.getLayoutPosition() == pos ? 0xFFF3FBFF : 0xFFF7F7F7);
                        tv_name.getDelegate().setStrokeColor(helper.getLayoutPosition() == pos ? 0xFF43B3E1 : 0xFFF7F7F7);
                    }
                };

                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // notifyDataSetChanged rebinds every cell, so both the old and the new
                        // selection are recoloured. Tapping position 4 while pos is 0
                        // un-highlights cell 0 and highlights cell 4.
                        pos = position;
                        adapter.notifyDataSetChanged();
                        Glide.with(CpListActivity.this).load(dataList.get(position).getSchool_logo()).apply(options).into(ivSchoolLogo);
                    }
                });
                schoolList.setAdapter(adapter);
            }
        });
    }

    protected ImageView btnBacks;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_backs) {
            finish();
        } else if (v.getId() == R.id.btn_start) {
            // With no school listed (not loaded, failed or empty) there is nothing to start.
            if (dataList.isEmpty()) {
                return;
            }
            Intent intent = new Intent(this, AnswerActivity.class);
            // The id and name come from the selected school at pos, which the empty check above
            // keeps in range.
            intent.putExtra("id", dataList.get(pos).getId());
            intent.putExtra("title", dataList.get(pos).getSchool_name());
            startActivity(intent);
        }
    }
}
