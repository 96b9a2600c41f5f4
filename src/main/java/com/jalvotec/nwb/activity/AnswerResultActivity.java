/*
 * Loads one evaluation result and renders it as a radar chart, a percentile bar, two text
 * summaries and a list of wrong answers. onCreate sizes the status-bar spacer and the chart and
 * wires the scroll callback that fades in the top bar. It then calls getResult(). The network
 * callback stores the parsed result in the data field before initChart() and setData() run,
 * because the x-axis formatter and the chart entries both read that field. Each wrong-answer row
 * builds its own nested adapters for its four options and its recommended courses, and a course
 * tap opens a detail screen chosen by the course type.
 */
package com.jalvotec.nwb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.widget.CustomScrollView;
import com.obvotra.glib.widget.NumberProgressBar;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.PcResultBean;
import com.jalvotec.nwb.widget.LinearView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the result of one evaluation whose id comes in as the "id" extra: a radar chart of the
 * point scores, a rank bar, and the wrong answers with recommended courses. Every view that
 * depends on that result is filled in only after the request in getResult() succeeds.
 */
public class AnswerResultActivity extends BaseActivity implements View.OnClickListener {
    protected TextView tvContent1;
    protected TextView tvContent2;
    protected RecyclerView questionList;
    protected RoundTextView btnSeeAll;
    protected LinearLayout llList;
    protected CustomScrollView scrollView;
    protected LinearLayout llTop;
    protected ImageView btnBacks;
    protected TextView tvTitles;
    protected ImageView btnShare;
    protected TextView vState;
    protected TextView tvNum;
    /**
     * Parsed result; null until the request succeeds, and read again by the x-axis formatter
     * whenever the chart draws its labels.
     */
    PcResultBean.DataBean data;
    RBaseAdapter<PcResultBean.DataBean.WrongTopicBean> adapter;
    List<PcResultBean.DataBean.WrongTopicBean> dataList;
    protected ProgressBar pbPl;
    protected LinearView pbPl1;
    protected TextView tvBl;
    protected LinearLayout llBl;
    private RadarChart chart1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_answer_result);
        setNoState();
        setNoTitle();
        ImmersionBar.with(this).navigationBarColor(R.color.black_eb).statusBarColor(com.jalvotec.nwb.R.color.transparent).statusBarDarkFont(false)
                .init();
        initView();
        ViewGroup.LayoutParams params1;
        params1 = vState.getLayoutParams();
        //获取状态栏的高
        params1.height = getStatusBarHeight(AnswerResultActivity.this);
        vState.setLayoutParams(params1);
        getResult();
    }

    private void initView() {
        vState = (TextView) findViewById(R.id.v_state);
        btnBacks = (ImageView) findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        btnShare = (ImageView) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
        tvNum = (TextView) findViewById(R.id.tv_num);
        pbPl = (ProgressBar) findViewById(R.id.pb_pl);
        tvContent1 = (TextView) findViewById(R.id.tv_content1);
        tvContent2 = (TextView) findViewById(R.id.tv_content2);
        questionList = (RecyclerView) findViewById(R.id.question_list);
        llList = (LinearLayout) findViewById(R.id.ll_list);
        btnSeeAll = (RoundTextView) findViewById(R.id.btn_see_all);
        btnSeeAll.setOnClickListener(this);
        // Nested scrolling is turned off so this list moves with the outer scroll view instead of
        // scrolling on its own.
        questionList.setLayoutManager(new GridLayoutManager(AnswerResultActivity.this, 1));
        questionList.setNestedScrollingEnabled(false);
        pbPl1 = findViewById(R.id.pb_pl1);
        tvBl = findViewById(R.id.tv_bl);
        llBl = findViewById(R.id.ll_bl);
        chart1 = (RadarChart) findViewById(R.id.chart1);
        ViewGroup.LayoutParams params = chart1.getLayoutParams();
        // The chart becomes a square of screen width minus 50dp, e.g. 1080px at density 3 gives
        // 1080 - 150 = 930px on each side.
        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        params.height = width - NumberProgressBar.dip2px(AnswerResultActivity.this, 50);
        //获取屏幕宽度
        params.width = getWindow().getWindowManager().getDefaultDisplay().getWidth() - NumberProgressBar.dip2px(AnswerResultActivity.this, 50);
        chart1.setLayoutParams(params);
        scrollView = (CustomScrollView) findViewById(R.id.scrollView);
        llTop = (LinearLayout) findViewById(R.id.ll_top);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        //s_y 为总高度
        s_y = NumberProgressBar.dip2px(AnswerResultActivity.this, 206) - getStatusBarHeight(this);
        //实现 CustomScrollView 中的CallBack 接口
        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                Logger.e("y =  " + t);
                // Alpha follows the scroll offset one to one, capped at 255, e.g. t = 100 gives a
                // white bar at alpha 100; the s_y check below changes the result only while s_y is
                // under 255.
                int alpha1 = t;
                if (alpha1 > 255) {
                    alpha1 = 255;
                }
                //如果滑动的距离 大于总高度则为 255 不透明
                if (t >= s_y) {
                    alpha1 = 255;
                }
                //设置 顶部布局的背景颜色
                llTop.setBackgroundColor(Color.argb(alpha1, 255, 255, 255));
                // From 120px of scroll on, the title, icons and status-bar text switch to dark so
                // they stay readable on the whitening bar; below that they are white.
                tvTitles.setTextColor(t >= 120 ? Color.BLACK : Color.WHITE);
                btnBacks.setImageResource(t >= 120 ? R.mipmap.backs : R.mipmap.back);
                btnShare.setImageResource(t >= 120 ? R.mipmap.share : R.mipmap.share_w);
                ImmersionBar.with(AnswerResultActivity.this).statusBarDarkFont(t >= 120).init();
            }
        });
    }


    /**
     * Scroll offset in px at which the top bar becomes fully opaque; it is set in initView before
     * the scroll callback can read it.
     */
    int s_y ;

    private void initChart() {
        chart1.setWebColorInner(Color.parseColor("#f4c215"));
        chart1.setWebColor((Color.parseColor("#f4c215")));
        chart1.setWebAlpha(80);
        XAxis xAxis = chart1.getXAxis();
        // The x axis spans 0 to 4 with a forced label count; each label value is truncated to an
        // index into the point list by the formatter below.
        xAxis.setLabelCount(4, true);
        xAxis.setAxisMaximum(4f);
        xAxis.setAxisMinimum(0f);
        xAxis.setTextSize(9f);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                List<PcResultBean.DataBean.PointBean> point = data.getPoint();
                // An index at or past the list size, e.g. 4 when there are four points, shows
                // "----" instead of reading past the list.
                if (value >= point.size())
                    return "----";
                return point.get((int) value).getName();
            }
        });

        YAxis yAxis = chart1.getYAxis();
        // The y labels are hidden, but the label count still sets how many inner web rings the
        // chart draws.
        yAxis.setLabelCount(5, true);
        yAxis.setAxisMinimum(0f);
        yAxis.setDrawTopYLabelEntry(false);
        yAxis.setTextSize(9f);
        yAxis.setDrawLabels(false);
        chart1.setDrawWeb(true);
        chart1.getDescription().setEnabled(false);
        Legend l = chart1.getLegend();
        l.setEnabled(false);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_backs) {
            finish();
        } else if (v.getId() == R.id.btn_share) {
            // Share forwards this screen's id and title extras unchanged.
            Intent intent = new Intent(AnswerResultActivity.this, ShareActivity.class);
            intent.putExtra("id", getIntent().getStringExtra("id"));
            intent.putExtra("title", getIntent().getStringExtra("title"));
            startActivity(intent);
        } else if (v.getId() == R.id.btn_see_all) {
            // Reveals the full wrong-answer list and hides the button, so this branch can run only
            // once per screen.
            llList.setVisibility(View.VISIBLE);
            btnSeeAll.setVisibility(View.GONE);
        }

    }

    private void getResult() {
        Map<String, String> params = new HashMap<>();
        // The evaluation id arrives as the "id" extra and is sent as evaluation_id.
        params.put("evaluation_id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(AnswerResultActivity.this).post(params, "https://www.edu-portal.example/api/postbar/evaluation_result", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // On failure only the server message is shown; every result view keeps its layout
                // default.
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                // The field must be assigned before initChart() and setData(), since both read it.
                AnswerResultActivity.this.data = new Gson().fromJson(data, PcResultBean.class).getData();
                initChart();
                setData();
                tvContent1.setText(AnswerResultActivity.this.data.getWords());
                tvContent2.setText(AnswerResultActivity.this.data.getPoint_words());
                tvNum.setText(AnswerResultActivity.this.data.getScore());
                tvBl.setText(AnswerResultActivity.this.data.getRand_percent() + "%");
                // Any exception from the layout-params cast or the margin update is printed and
                // skipped, so the bar animation and the list below still run.
                try {
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tvBl.getLayoutParams(); //取控件textView当前的布局参数
                    Logger.e("***" + String.valueOf(pbPl1.getWidth()));
                    // Left margin for the percentage label: the bar width minus 45dp is
                    // integer-divided by 100 before it is scaled, e.g. (900 - 135) / 100 = 7,
                    // times 60 percent gives 420px. With a zero width, as before layout, it gives
                    // (0 - 135) / 100 * 60 = -60.
                    int p = (pbPl1.getWidth() - NumberProgressBar.dip2px(AnswerResultActivity.this, 45)) / 100 * AnswerResultActivity.this.data.getRand_percent();
                    try {
                        Logger.e("***" + String.valueOf(p));
                        Logger.e("***" + String.valueOf(AnswerResultActivity.this.data.getRand_percent()));
                        linearParams.setMargins(p, 0, 0, 0);
                        tvBl.setLayoutParams(linearParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pbPl1.startAnim(AnswerResultActivity.this.data.getRand_percent());
                dataList = AnswerResultActivity.this.data.getWrong_topic();
                // A null or empty wrong-answer list hides the see-all button, so the list
                // container keeps its layout visibility.
                if (dataList == null || dataList.size() < 1) {
                    btnSeeAll.setVisibility(View.GONE);
                }
                adapter = new RBaseAdapter<PcResultBean.DataBean.WrongTopicBean>(R.layout.item_wrong, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, PcResultBean.DataBean.WrongTopicBean item) {
                        Logger.e(item.toString());
                        // The options area is hidden when the first option is empty; the image
                        // shows only for a non-empty vice_title.
                        helper.setGone(R.id.rl_check, item.getOption1().equals(""));
                        helper.getView(R.id.iv_img).setVisibility(item.getVice_title() != null && !item.getVice_title().equals("") ? View.VISIBLE : View.GONE);
                        if (!item.getOption1().equals("")) {
                            RecyclerView rvList = helper.getView(R.id.check_list);
                            List<String> list = new ArrayList<>();
                            list.add(item.getOption1());
                            list.add(item.getOption2());
                            list.add(item.getOption3());
                            list.add(item.getOption4());

                            RBaseAdapter<String> adapter;
                            adapter = new RBaseAdapter<String>(R.layout.item_answer, list) {
                                @Override
                                protected void convert(BaseViewHolder helper, String item1) {
                                    int pos = helper.getLayoutPosition();
                                    // Rows are labelled A to D by adapter position; the list built
                                    // above always holds exactly four options, so the empty
                                    // fallback label is not reached.
                                    String label = (pos == 0 ? "A：" : (pos == 1 ? "B：" : (pos == 2 ? "C：" : (pos == 3 ? "D：" : ""))));
                                    helper.setText(R.id.tv_name, label + item1);

                                }
                            };
                            rvList.setNestedScrollingEnabled(false);
                            rvList.setLayoutManager(new GridLayoutManager(AnswerResultActivity.this, 1));
                            rvList.setAdapter(adapter);

                        }
                        helper.setText(R.id.tv_you_answer, "你的回答：" + item.getAnswer());
                        helper.setText(R.id.tv_correct_answer, "正确答案：" + item.getRight_answer());
                        helper.setText(R.id.title, item.getTitle());
                        // Glide loads vice_title even when the image view was hidden above.
                        Glide.with(AnswerResultActivity.this).load(item.getVice_title()).apply(options.centerInside()).into((ImageView) helper.getView(R.id.iv_img));
                        RecyclerView rvList = helper.getView(R.id.tj_list);
                        RBaseAdapter<PcResultBean.DataBean.WrongTopicBean.CourseBean> adapter = new RBaseAdapter<PcResultBean.DataBean.WrongTopicBean.CourseBean>(R.layout.item_tjkc, item.getCourse()) {
                            @Override
                            protected void convert(BaseViewHolder helper, PcResultBean.DataBean.WrongTopicBean.CourseBean item1) {
                                // tv_time is given text and then hidden, so course rows never show
                                // it.
                                helper.setText(R.id.tv_time, "开播");
                                helper.setGone(R.id.tv_time, true);
                                helper.setText(R.id.tv_name, item1.getTitle());
                                helper.setText(R.id.tv_content, item1.getDesc());
                                helper.setText(R.id.tv_price, "￥" + item1.getPrice());
                                TextView tv = helper.getView(R.id.tv_price1);
                                // The old price is drawn with a strike-through to set it apart
                                // from the current price.
                                tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                helper.setText(R.id.tv_price1, "￥" + item1.getOld_price());
                                Glide.with(AnswerResultActivity.this).load(item1.getCover())
                                        .apply(options.transform(getTransformation())).into((ImageView) helper.getView(R.id.iv_img));

                            }
                        };
                        adapter.setOnItemClickListener((adapter1, view, position) -> {
                            // The course type picks the detail screen: "1", "2" and "3" each open
                            // a different activity with the course id, and any other type does
                            // nothing.
                            if (item.getCourse().get(position).getType().equals("1")) {
                                Intent intent = new Intent(AnswerResultActivity.this, SpkDetail1Activity.class);
                                intent.putExtra("id", item.getCourse().get(position).getId());
                                startActivity(intent);
                                return;
                            } else if (item.getCourse().get(position).getType().equals("2")) {
                                Intent intent = new Intent(AnswerResultActivity.this, ZbkDetail1Activity.class);
                                intent.putExtra("id", item.getCourse().get(position).getId());
                                startActivity(intent);
                                return;
                            } else if (item.getCourse().get(position).getType().equals("3")) {
                                Intent intent = new Intent(AnswerResultActivity.this, XxkDetail1Activity.class);
                                intent.putExtra("id", item.getCourse().get(position).getId());
                                startActivity(intent);
                                return;
                            }
                        });
                        rvList.setNestedScrollingEnabled(false);
                        rvList.setLayoutManager(new LinearLayoutManager(AnswerResultActivity.this, LinearLayoutManager.HORIZONTAL, false));
                        rvList.setAdapter(adapter);
                    }
                };
                questionList.setAdapter(adapter);

            }
        });
    }

    private void setData() {
        // One entry per point, in list order, so entry i lines up with the x-axis label for point
        // i; each percent string is parsed as a float, and a non-numeric one throws
        // NumberFormatException.
        ArrayList<RadarEntry> entries1 = new ArrayList<>();
        for (int i = 0; i < data.getPoint().size(); i++) {
            float val = Float.parseFloat(data.getPoint().get(i).getPercent());
            entries1.add(new RadarEntry(val));
        }
        RadarDataSet set1 = new RadarDataSet(entries1, "");
        set1.setColor(Color.parseColor("#FCD782"));
        set1.setFillColor(Color.parseColor("#FCD782"));
        set1.setDrawFilled(true);
        set1.setFillAlpha(180);
        set1.setLineWidth(2f);
        set1.setDrawHighlightCircleEnabled(true);
        set1.setDrawHighlightIndicators(false);
        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set1);
        // This local RadarData shadows the field for the rest of the method; the loop above read
        // the field.
        RadarData data = new RadarData(sets);
        data.setValueTextSize(8f);
        data.setDrawValues(false);
        data.setValueTextColor(Color.parseColor("#1d1d1d"));
        chart1.setData(data);
        // invalidate() redraws the chart with the new entries and the axis settings applied in
        // initChart().
        chart1.invalidate();
    }

}
