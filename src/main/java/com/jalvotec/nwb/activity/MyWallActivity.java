/*
 * Shows the user's wallet screen: balance, points and earnings figures on top, with three paged
 * lists below, one per tab. getUserData loads the profile first, fills the three totals and, on
 * success, starts an auto-refresh of all three lists. Each list follows the same loop. Its pull
 * listener sets a page counter, the matching get*Data method posts that page, and the callback
 * either replaces or extends the list's adapter and turns off load-more at the last page. The
 * exchange dialog posts a code, and a successful exchange reloads the profile.
 */
package com.jalvotec.nwb.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.JfListBean;
import com.jalvotec.nwb.bean.SyListBean;
import com.jalvotec.nwb.bean.UserInfoBean;
import com.jalvotec.nwb.bean.YueListBean;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class is its own click listener, and onClick dispatches by view id. Each list owns three
 * pieces of state: a page counter, a data list and an adapter. These are shared between that
 * list's pull listener and its request callbacks.
 */
public class MyWallActivity extends BaseActivity implements View.OnClickListener {
    protected TextView vState;
    protected ImageView btnBacks;
    protected RadioButton rb1;
    protected RadioButton rb2;
    protected RadioButton rb3;
    protected TextView tvMoney;
    protected RoundTextView btnCz;
    protected RoundTextView btnDh;
    protected TextView tvJf;
    protected RoundTextView btnJfShop;
    protected TextView tvAllMoney;
    protected RoundTextView btnTx;
    protected RoundRelativeLayout llYue1;
    protected RoundRelativeLayout llJf1;
    protected RoundRelativeLayout llSy1;
    protected LinearLayout llYue2;
    protected LinearLayout llJf2;
    protected LinearLayout llSy2;
    protected RecyclerView yueList;
    protected RecyclerView jfList;
    protected RecyclerView syList;
    protected LinearLayout llTop;
    protected PullToRefreshLayout ptrlList1;
    protected PullToRefreshLayout ptrlList2;
    protected PullToRefreshLayout ptrlList3;
    /**
     * Page counters are 1-based. A refresh resets a counter to 1, a load-more advances it, and a
     * failed load-more moves it back. A value of 1 is what tells onSuccess to rebuild the adapter
     * rather than append.
     */
    int yue_page = 1;
    int jf_page = 1;
    int sy_page = 1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_wall);
        setNoState();
        setNoTitle();
        ImmersionBar.with(this)
                .navigationBarColor(R.color.black_eb)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
        initView();
        // This runs after initView, because vState must already be found. Sizing it to the status
        // bar height keeps the content below the transparent status bar set just above.
        ViewGroup.LayoutParams layoutParams = vState.getLayoutParams();
        layoutParams.height = getStatusBarHeight(this);
        vState.setLayoutParams(layoutParams);
        getUserData();
    }

    @Override
    public void onClick(View v) {
        // Each tab shows its own header card and list container and hides the other two pairs.
        // Switching tabs sends no request, because all three lists load in the background.
        if (v.getId() == R.id.btn_backs) {
            finish();
        } else if (v.getId() == R.id.rb_1) {
            llYue1.setVisibility(View.VISIBLE);
            llYue2.setVisibility(View.VISIBLE);
            llJf1.setVisibility(View.GONE);
            llJf2.setVisibility(View.GONE);
            llSy1.setVisibility(View.GONE);
            llSy2.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rb_2) {
            llYue1.setVisibility(View.GONE);
            llYue2.setVisibility(View.GONE);
            llJf1.setVisibility(View.VISIBLE);
            llJf2.setVisibility(View.VISIBLE);
            llSy1.setVisibility(View.GONE);
            llSy2.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rb_3) {
            llYue1.setVisibility(View.GONE);
            llYue2.setVisibility(View.GONE);
            llJf1.setVisibility(View.GONE);
            llJf2.setVisibility(View.GONE);
            llSy1.setVisibility(View.VISIBLE);
            llSy2.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.btn_cz) {
            // The recharge, points-shop and withdraw buttons only open other screens, while btn_dh
            // opens the exchange dialog in place.
            startActivity(CZActivity.class);
        } else if (v.getId() == R.id.btn_dh) {
            showInput();
        } else if (v.getId() == R.id.btn_jf_shop) {
            startActivity(JfShopActivity.class);
        } else if (v.getId() == R.id.btn_tx) {
            startActivity(PostalActivity.class);
        }
    }

    private void initView() {
        vState = (TextView) findViewById(R.id.v_state);
        btnBacks = (ImageView) findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        rb1 = (RadioButton) findViewById(R.id.rb_1);
        rb1.setOnClickListener(this);
        rb2 = (RadioButton) findViewById(R.id.rb_2);
        rb2.setOnClickListener(this);
        rb3 = (RadioButton) findViewById(R.id.rb_3);
        rb3.setOnClickListener(this);
        llTop = (LinearLayout) findViewById(R.id.ll_top);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        btnCz = (RoundTextView) findViewById(R.id.btn_cz);
        btnCz.setOnClickListener(this);
        btnDh = (RoundTextView) findViewById(R.id.btn_dh);
        btnDh.setOnClickListener(this);
        llYue1 = (RoundRelativeLayout) findViewById(R.id.ll_yue1);
        tvJf = (TextView) findViewById(R.id.tv_jf);
        btnJfShop = (RoundTextView) findViewById(R.id.btn_jf_shop);
        btnJfShop.setOnClickListener(this);
        llJf1 = (RoundRelativeLayout) findViewById(R.id.ll_jf1);
        tvAllMoney = (TextView) findViewById(R.id.tv_all_money);
        btnTx = (RoundTextView) findViewById(R.id.btn_tx);
        btnTx.setOnClickListener(this);
        llSy1 = (RoundRelativeLayout) findViewById(R.id.ll_sy1);
        yueList = (RecyclerView) findViewById(R.id.yue_list);
        llYue2 = (LinearLayout) findViewById(R.id.ll_yue2);
        jfList = (RecyclerView) findViewById(R.id.jf_list);
        llJf2 = (LinearLayout) findViewById(R.id.ll_jf2);
        syList = (RecyclerView) findViewById(R.id.sy_list);
        llSy2 = (LinearLayout) findViewById(R.id.ll_sy2);


        // A grid with a span count of 1 lays each list out as a single column.
        yueList.setLayoutManager(new GridLayoutManager(this, 1));
        jfList.setLayoutManager(new GridLayoutManager(this, 1));
        syList.setLayoutManager(new GridLayoutManager(this, 1));


        ptrlList1 = findViewById(R.id.ptrl_list1);
        ptrlList2 = findViewById(R.id.ptrl_list2);
        ptrlList3 = findViewById(R.id.ptrl_list3);
        //下拉刷新和上拉加载工具类

        ptrlList1.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.e("ptrlList1");
                // Load-more may have been switched off when an earlier load reached the last page,
                // so a refresh turns it back on before reloading from page 1.
                ptrlList1.setCanLoadMore(true);
                yue_page = 1;
                getYueData();
            }

            @Override
            public void onLoadMore() {
                // The counter moves forward before the request and back in onErrors. Without a
                // first page yet, load-more asks for page 1.
                yue_page = yueAdapter == null ? 1 : yue_page + 1;
                getYueData();
            }

        });
        ptrlList2.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.e("ptrlList2");
                ptrlList2.setCanLoadMore(true);
                jf_page = 1;
                getJfData();
            }

            @Override
            public void onLoadMore() {
                // This follows the same rule as the first list's load-more.
                jf_page = jfAdapter == null ? 1 : jf_page + 1;
                getJfData();
            }

        });
        ptrlList3.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.e("ptrlList3");
                ptrlList3.setCanLoadMore(true);
                sy_page = 1;
                getSyData();
            }

            @Override
            public void onLoadMore() {
                sy_page = syAdapter == null ? 1 : sy_page + 1;
                getSyData();
            }

        });
    }

    List<YueListBean.DataBean.ListBean> yueData;
    RBaseAdapter<YueListBean.DataBean.ListBean> yueAdapter;

    /**
     * Posts only the current yue_page. The callbacks always end both the refresh and the load-more
     * indicator, because either gesture may have started this request.
     */
    private void getYueData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(yue_page));
        new InternetRequestUtils(this).post(params,
                "https://www.app.example/api/user/myBalances"
                , new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int errorNumber, String msg) {
                        ptrlList1.finishLoadMore();
                        ptrlList1.finishRefresh();
                        // This undoes the increment from onLoadMore, so the next pull asks for the
                        // same page again. Page 1 is never decremented below 1.
                        if (yue_page > 1) yue_page--;
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        ptrlList1.finishLoadMore();
                        ptrlList1.finishRefresh();
                        // If current in the response is not numeric, Integer.parseInt below throws
                        // NumberFormatException inside this callback.
                        YueListBean.DataBean data = new Gson().fromJson(response, YueListBean.class).getData();
                        // Page 1 builds a fresh adapter around the new list, so a refresh drops
                        // every row loaded before. Later pages are appended to the existing
                        // adapter.
                        if (yue_page == 1) {
                            yueData = data.getList();
                            yueAdapter = new RBaseAdapter<YueListBean.DataBean.ListBean>(R.layout.item_detail, yueData) {
                                @Override
                                protected void convert(BaseViewHolder helper, YueListBean.DataBean.ListBean item) {
                                    // A row of type "1" shows a minus sign and every other type
                                    // shows a plus. For example, type "1" with money "20" displays
                                    // "-20", and type "2" displays "+20".
                                    helper.setText(R.id.tv_title, item.getRemarks())
                                            .setText(R.id.tv_time, item.getCreate_at())
                                            .setText(R.id.tv_num, (item.getType().equals("1") ? "-" : "+") + item.getMoney());
                                }
                            };
                            yueList.setAdapter(yueAdapter);
                        } else {
                            yueAdapter.addData(data.getList());
                        }
                        // Load-more is disabled once the returned page reaches the page count. For
                        // example, current "3" with 3 pages stops further loads, while current "2"
                        // leaves load-more on.
                        if (Integer.parseInt(data.getCurrent()) >= data.getPages()) {
                            ptrlList1.setCanLoadMore(false);
                        }
                    }
                });
    }

    List<JfListBean.DataBean.ListBean> jfData;
    RBaseAdapter<JfListBean.DataBean.ListBean> jfAdapter;

    /**
     * This is the same request and paging flow as getYueData, applied to the second list and its
     * counter jf_page.
     */
    private void getJfData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(jf_page));
        new InternetRequestUtils(this).post(params,
                "https://www.app.example/api/user/myIntegrals"
                , new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int errorNumber, String msg) {
                        ptrlList2.finishLoadMore();
                        ptrlList2.finishRefresh();
                        if (jf_page > 1) jf_page--;
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        ptrlList2.finishLoadMore();
                        ptrlList2.finishRefresh();
                        JfListBean.DataBean data = new Gson().fromJson(response, JfListBean.class).getData();
                        if (jf_page == 1) {
                            jfData = data.getList();
                            jfAdapter = new RBaseAdapter<JfListBean.DataBean.ListBean>(R.layout.item_detail, jfData) {
                                @Override
                                protected void convert(BaseViewHolder helper, JfListBean.DataBean.ListBean item) {
                                    // Types "1", "2", "4" and "5" get a plus sign and any other
                                    // type gets a minus. This list shows the num field rather than
                                    // a money amount. For example, type "3" with num "50" displays
                                    // "-50".
                                    helper.setText(R.id.tv_title, item.getRemarks())
                                            .setText(R.id.tv_time, item.getCreate_at())
                                            .setText(R.id.tv_num, (item.getType().equals("1") || item.getType().equals("2") || item.getType().equals("4") || item.getType().equals("5") ? "+" : "-") + item.getNum());
                                }
                            };
                            jfList.setAdapter(jfAdapter);
                        } else {
                            jfAdapter.addData(data.getList());
                        }
                        if (Integer.parseInt(data.getCurrent()) >= data.getPages()) {
                            ptrlList2.setCanLoadMore(false);
                        }
                    }
                });
    }

    List<SyListBean.DataBean.ListBean> syData;
    RBaseAdapter<SyListBean.DataBean.ListBean> syAdapter;

    /**
     * This is the same request and paging flow as getYueData, applied to the third list and its
     * counter sy_page.
     */
    private void getSyData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(sy_page));
        new InternetRequestUtils(this).post(params,
                "https://www.app.example/api/user/myProfits"
                , new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int errorNumber, String msg) {
                        ptrlList3.finishLoadMore();
                        ptrlList3.finishRefresh();
                        if (sy_page > 1) sy_page--;
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        ptrlList3.finishLoadMore();
                        ptrlList3.finishRefresh();
                        SyListBean.DataBean data = new Gson().fromJson(response, SyListBean.class).getData();
                        if (sy_page == 1) {
                            syData = data.getList();
                            syAdapter = new RBaseAdapter<SyListBean.DataBean.ListBean>(R.layout.item_detail, syData) {
                                @Override
                                protected void convert(BaseViewHolder helper, SyListBean.DataBean.ListBean item) {
                                    // Only types "1" and "3" show a plus, so for example type "2"
                                    // with money "8" displays "-8".
                                    helper.setText(R.id.tv_title, item.getRemarks())
                                            .setText(R.id.tv_time, item.getCreate_at())
                                            .setText(R.id.tv_num, (item.getType().equals("1") || item.getType().equals("3") ? "+" : "-") + item.getMoney());
                                }
                            };
                            syList.setAdapter(syAdapter);
                        } else {
                            syAdapter.addData(data.getList());
                        }
                        if (Integer.parseInt(data.getCurrent()) >= data.getPages()) {
                            ptrlList3.setCanLoadMore(false);
                        }
                    }
                });
    }

    /**
     * Holds the exchange dialog so that the button listeners created before it can dismiss it. It
     * is assigned in showInput before the dialog can receive any click.
     */
    Dialog show;

    private void showInput() {
        View view = LayoutInflater.from(this).inflate(R.layout.tip_layouts, null);
        EditText etCode = view.findViewById(R.id.et_code);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });
        view.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is blank after trimming shows a toast and leaves the dialog open.
                // Only non-blank input closes the dialog and is submitted.
                if (etCode.getText().toString().trim().equals("")) {
                    showToast("请输入原因");
                    return;
                }
                show.dismiss();
                exchange(etCode.getText().toString().trim());
            }
        });
        //自定义View
        show = DialogUIUtils.showCustomAlert(this, view, Gravity.CENTER).show();
        // Making the window background transparent lets the custom layout's own shape show
        // through, instead of the default dialog background.
        show.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Posts the trimmed code. On success it reloads the profile, which refreshes the totals and,
     * through getUserData's callback, all three lists.
     */
    private void exchange(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        new InternetRequestUtils(this).post(params,
                "https://www.app.example/api/pay/convert"
                , new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int errorNumber, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        showToast("兑换成功");
                        getUserData();
                    }
                });
    }

    /**
     * Stays null until the first profile request succeeds. onResume uses it as the sign that the
     * screen has loaded once.
     */
    UserInfoBean.DataBean data;

    private void getUserData() {
        // The profile request sends no parameters.
        HashMap<String, String> params = new HashMap<>();

        new InternetRequestUtils(this).post(params,
                "https://www.app.example//api/center/profile"
                , new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int errorNumber, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The three lists are first loaded only from here, after the profile
                        // request succeeds. If it fails, they stay empty until the user pulls a
                        // list. Exchange and onResume also come back through this path.
                        ptrlList1.autoRefresh();
                        ptrlList2.autoRefresh();
                        ptrlList3.autoRefresh();
                        UserInfoBean userInfoBean = new Gson().fromJson(response, UserInfoBean.class);
                        data = userInfoBean.getData();
                        // The three totals are shown exactly as the server's strings, with no
                        // formatting.
                        tvMoney.setText(data.getUser().getBalance());
                        tvJf.setText(data.getUser().getIntegral());
                        tvAllMoney.setText(data.getUser().getProfit());
                        // Nickname and avatar from the profile are written to shared preferences
                        // under the keys "nickname" and "headimg".
                        SharedUtils.saveData(MyWallActivity.this, "nickname", data.getUser().getNickname());
                        SharedUtils.saveData(MyWallActivity.this, "headimg", data.getUser().getHeadimg());
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after onCreate, data is still null, so this is skipped because
        // onCreate has already requested the profile. After a successful load, every later resume
        // reloads the profile and refreshes the lists at once. They are refreshed again when the
        // profile callback runs.
        if (data != null) {
            getUserData();
            ptrlList1.autoRefresh();
            ptrlList2.autoRefresh();
            ptrlList3.autoRefresh();
        }
    }
}
