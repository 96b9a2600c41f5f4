/*
 * Shows the user's shopping cart as a paged, pull-to-refresh list in which items can be selected,
 * totalled, deleted or sent to checkout. getData loads one page at a time: page 1 replaces
 * dataList and builds a new adapter, and later pages are appended to that adapter. checkId holds
 * the selected ids and is shared by the row icons, select-all, the total, deletion and checkout.
 * upCheck is called after every selection change to recompute the select-all icon and total and to
 * redraw the rows. The action-bar button switches between a checkout bar and a delete button, and
 * onResume triggers a refresh each time the screen comes back.
 */
package com.jalvotec.nwb.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.obvotra.glib.utils.MoneyUtils;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.CartListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {

    protected RecyclerView goodsList;
    protected TextView tvAllMoney;
    protected RoundTextView btnJs;
    protected PullToRefreshLayout ptrlList;
    protected RoundTextView btnDel;
    protected LinearLayout llJs;
    protected ImageView ivQx;
    protected LinearLayout btnQx;
    /**
     * True while the delete mode is on, in which the delete button replaces the checkout bar.
     */
    boolean isManager = false;
    /**
     * Ids of the selected items. A page-1 reload does not clear it, so selections carry over if
     * the same ids come back. del sends every id in it.
     */
    List<String> checkId = new ArrayList<>();
    /** Empty until page 1 loads, and the adapter stays null until then. */
    List<CartListBean.DataBean.ListBean> dataList = new ArrayList<>();
    RBaseAdapter<CartListBean.DataBean.ListBean> adapter;
    /**
     * One-based page number: refresh resets it to 1, load-more advances it, and a failed request
     * steps it back.
     */
    int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_shopping_cart);
        initView();
        actionbar.setCenterText("购物车");
        // The right action-bar text flips between "Manage" and "Done", and the bottom bar swaps to
        // match.
        actionbar.setRightText("管理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isManager = !isManager;
                actionbar.setRightText(isManager ? "完成" : "管理");
                llJs.setVisibility(isManager ? View.GONE : View.VISIBLE);
                btnDel.setVisibility(isManager ? View.VISIBLE : View.GONE);
                upCheck();
            }
        });
        getData();
    }

    private void initView() {
        goodsList = (RecyclerView) findViewById(R.id.goods_list);
        // A grid with a span count of 1, which lays the items out as a single column.
        goodsList.setLayoutManager(new GridLayoutManager(this, 1));
        ivQx = (ImageView) findViewById(R.id.iv_qx);
        btnQx = (LinearLayout) findViewById(R.id.btn_qx);
        btnQx.setOnClickListener(this);
        llJs = (LinearLayout) findViewById(R.id.ll_js);
        btnDel = (RoundTextView) findViewById(R.id.btn_del);
        btnDel.setOnClickListener(this);
        tvAllMoney = (TextView) findViewById(R.id.tv_all_money);
        btnJs = (RoundTextView) findViewById(R.id.btn_js);
        btnJs.setOnClickListener(this);
        ptrlList = (PullToRefreshLayout) findViewById(R.id.ptrl_list);
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
                // Load-more may have been switched off when the last page was reached, so a
                // refresh turns it back on.
                ptrlList.setCanLoadMore(true);
            }

            @Override
            public void onLoadMore() {
                // Until page 1 has loaded there is no list to append to, so load-more asks for
                // page 1.
                page = adapter == null ? 1 : page + 1;
                getData();
            }
        });
    }

    /**
     * Posts the current page. Both callbacks stop the refresh and load-more indicators, since
     * either may have started the request.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        new InternetRequestUtils(this).post(params, "https://www.school-app.example/api/order/getCarts", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                ptrlList.finishRefresh();
                ptrlList.finishLoadMore();
                // A failed load-more leaves the page to be asked for again by the next one.
                if (page > 1) {
                    page--;
                }
                showToast(message);
            }

            @Override
            public void onSuccess(String result) {
                ptrlList.finishRefresh();
                ptrlList.finishLoadMore();
                CartListBean.DataBean cart = new Gson().fromJson(result, CartListBean.class).getData();
                // Page 1 replaces the list and builds a new adapter around it, so a refresh drops
                // rows from earlier pages.
                if (page == 1) {
                    dataList = cart.getList();
                    adapter = new RBaseAdapter<CartListBean.DataBean.ListBean>(R.layout.item_shopping_cart, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, CartListBean.DataBean.ListBean item) {
                            helper.setText(R.id.tv_name, item.getTitle());
                            helper.setText(R.id.tv_time, item.getStart_at());
                            helper.setText(R.id.tv_price, "￥" + item.getPrice());
                            TextView tv = helper.getView(R.id.tv_price1);
                            // The OR keeps the paint's existing flags and adds strike-through for
                            // the old price.
                            tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            helper.setText(R.id.tv_price1, "￥" + item.getOld_price());
                            // Type "2" is shown as a live class and "1" as a video class. Any
                            // other value is shown as an offline class.
                            helper.setText(R.id.tv_type, item.getType().equals("2") ? "直播课" : (item.getType().equals("1") ? "视频课" : "线下课"));
                            Glide.with(ShoppingCartActivity.this).load(item.getCover()).apply(options.transform(new GlideRoundTransform())).into((ImageView) helper.getView(R.id.iv_img));
                            // The icon is R.mipmap.xz when the item's id is in checkId and
                            // R.mipmap.wxz otherwise.
                            helper.setImageResource(R.id.iv_state, checkId.contains(item.getId()) ? R.mipmap.xz : R.mipmap.wxz);
                            // Each bind replaces the row's listener. A tap toggles the id in
                            // checkId, then upCheck updates the total and redraws every row.
                            helper.getView(R.id.iv_state).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (checkId.contains(item.getId())) {
                                        checkId.remove(item.getId());
                                    } else {
                                        checkId.add(item.getId());
                                    }
                                    upCheck();
                                }
                            });
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                            // Opens the detail screen that matches the type: "1", "2" or "3". Any
                            // other type does nothing on tap.
                            if (dataList.get(position).getType().equals("1")) {
                                Intent intent = new Intent(ShoppingCartActivity.this, SpkDetail1Activity.class);
                                intent.putExtra("id", dataList.get(position).getId());
                                startActivity(intent);
                            } else if (dataList.get(position).getType().equals("2")) {
                                Intent intent = new Intent(ShoppingCartActivity.this, ZbkDetail1Activity.class);
                                intent.putExtra("id", dataList.get(position).getId());
                                startActivity(intent);
                            } else if (dataList.get(position).getType().equals("3")) {
                                Intent intent = new Intent(ShoppingCartActivity.this, XxkDetail1Activity.class);
                                intent.putExtra("id", dataList.get(position).getId());
                                startActivity(intent);
                            }
                        }
                    });
                    // Shown in place of the rows when the loaded list is empty, with a hint to go
                    // and choose courses.
                    adapter.setEmptyView(ShoppingCartActivity.this.getEmpeyViews("购物车还空着呢，快去选择需要的课程吧"));
                    goodsList.setAdapter(adapter);
                } else {
                    adapter.addData(cart.getList());
                }
                // Load-more is switched off once the current page reaches the page count. For
                // example, current 3 of 3 pages turns it off, and so does current 1 with 0 pages.
                if (cart.getCurrent() >= cart.getPages()) {
                    ptrlList.setCanLoadMore(false);
                }
            }
        });
    }

    @Override
    public View getEmpeyViews(final String tips) {
        View empty = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        TextView tvTips = empty.findViewById(R.id.tv_tips);
        tvTips.setText(tips);
        return empty;
    }

    private void all() {
        // Select-all toggles. When every loaded item is selected, it clears the selection.
        // Otherwise it selects every loaded item. Ids of items no longer loaded do not count.
        if (allChecked()) {
            checkId = new ArrayList<>();
        } else {
            checkId = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                checkId.add(dataList.get(i).getId());
            }
        }
        upCheck();
    }

    /**
     * Returns true for an empty list, so calling all() on an empty cart just resets checkId to
     * empty.
     */
    private boolean allChecked() {
        for (int i = 0; i < dataList.size(); i++) {
            if (!checkId.contains(dataList.get(i).getId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds the prices of the selected loaded items with MoneyUtils.Algorithm.add, which works on
     * strings and starts from "0". Selected ids that are no longer loaded add nothing.
     */
    private void upCheck() {
        String price = "0";
        // The size check is needed because allChecked is true for an empty list, and an empty cart
        // should not show select-all as ticked.
        ivQx.setImageResource(allChecked() && dataList.size() > 0 ? R.mipmap.xz : R.mipmap.wxz);
        for (int i = 0; i < dataList.size(); i++) {
            if (checkId.contains(dataList.get(i).getId())) {
                price = MoneyUtils.Algorithm.add(price, dataList.get(i).getPrice());
            }
        }
        tvAllMoney.setText("￥" + price);
        // Redraws every row so the selection icons match checkId; there are none before page 1.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_qx) {
            all();
        } else if (v.getId() == R.id.btn_del) {
            del();
        } else if (v.getId() == R.id.btn_js) {
            // Collects the selected loaded items in list order. With none selected, it shows a
            // "nothing selected" toast and stays on this screen.
            List<CartListBean.DataBean.ListBean> list = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                if (checkId.contains(dataList.get(i).getId())) {
                    list.add(dataList.get(i));
                }
            }
            if (list.size() < 1) {
                showToast("未选中商品");
                return;
            }
            Intent intent = new Intent(this, UpOrderActivity.class);
            // The items go over as JSON under "datas". The price is the displayed total with its
            // currency sign removed, so checkout receives the same figure upCheck computed.
            intent.putExtra("datas", new Gson().toJson(list));
            intent.putExtra("price", tvAllMoney.getText().toString().trim().replaceAll("￥", ""));
            startActivity(intent);
        }
    }

    /**
     * Sends the selected ids as ids[0], ids[1] and so on, in checkId order. The items are removed
     * locally only after the server reports success.
     */
    private void del() {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < checkId.size(); i++) {
            params.put("ids[" + i + "]", checkId.get(i));
        }
        new InternetRequestUtils(this).post(params, "https://www.school-app.example/api/order/delCart", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String result) {
                showToast("删除成功");
                for (int i = 0; i < dataList.size(); i++) {
                    if (checkId.contains(dataList.get(i).getId())) {
                        checkId.remove(dataList.get(i).getId());
                        // Removing shifts the next item into index i, so i is stepped back to
                        // check that position again. For example, with A and B selected at 0 and
                        // 1, removing A moves B to 0, and it is checked next.
                        dataList.remove(i);
                        i--;
                    }
                }
                // Recomputes the total and icon, and redraws the list without the deleted rows.
                upCheck();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the cart every time the screen comes back to the front, for example after
        // visiting a detail screen or checkout.
        ptrlList.autoRefresh();
    }
}
