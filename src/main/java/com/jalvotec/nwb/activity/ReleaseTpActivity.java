/*
 * Lets the user compose and publish a vote post with a title, a category, single or multiple
 * choice with a maximum count, a show-percentage flag and a growing list of option texts. Each
 * choice is made in a bottom-anchored dialog that writes into the activity's fields (classifyPos,
 * pos, optionNum, is_show_percent), while option texts are edited in place and stored in tabData.
 * The publish action in the action bar runs upData, which checks those fields in a fixed order and
 * posts them as a form. Categories are fetched on the first category tap, and a tip text is
 * fetched once when the screen is created.
 */
package com.jalvotec.nwb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundLinearLayout;
import com.obvotra.glib.utils.KeyboardUtils;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.CateBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseTpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Guards against double submission: it is set just before the publish request and cleared in
     * both callbacks, so a tap while the request is pending is refused with a toast.
     */
    boolean isUp = false;
    /**
     * Sent as is_show_percent; it starts at "0" and changes only when one of the two radio buttons
     * is clicked.
     */
    String is_show_percent = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_release_tp);
        actionbar.setCenterText("投票帖");
        actionbar.setRightTextColor(R.color.main_color);
        actionbar.setRightText("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUp) {
                    showToast("请勿重复提交");
                    return;
                }
                KeyboardUtils.hideKeyboard(btnAdd);
                upData();
            }
        });
        // initView must run first, because initData attaches the adapter to checkList, which
        // initView looks up.
        initView();
        initData();
        getTip();
    }

    @Override
    public void onClick(View view) {
        KeyboardUtils.hideKeyboard(btnAdd);
        // On the first tap classifyData is null, so getData fetches it and opens the dialog on
        // success; later taps reuse the cached list. If the fetch fails the list stays null, and
        // the next tap fetches again.
        if (view.getId() == R.id.btn_classify) {
            if (classifyData != null) {
                showClassify();
            } else getData();
        } else if (view.getId() == R.id.btn_type) {
            showTip();
        } else if (view.getId() == R.id.btn_xs) {
            is_show_percent = "1";
        } else if (view.getId() == R.id.btn_bsx) {
            is_show_percent = "0";
        } else if (view.getId() == R.id.btn_add) {
            // Appends an empty row at the end, which must be filled before publishing because
            // upData rejects any empty option.
            tabData.add("");
            tabAdapter.notifyItemInserted(tabData.size() - 1);
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast, so only one problem is
     * reported per tap; the request is sent only after every check passes.
     */
    private void upData() {
        if (classifyPos == -1) {
            showToast("请选择分类");
            return;
        }
        if (pos == -1) {
            showToast("请选择投票类型");
            return;
        }
        if (pos == 1 && optionNum.equals("")) {
            showToast("请选择投票类型");
            return;
        }
        if (etTitle.getText().toString().trim().equals("")) {
            showToast("请输入标题");
            return;
        }
        if (tabData.size() < 2) {
            showToast("至少两个选项");
            return;
        }

        // Example: with 多选 limited to "5" items and only 3 options, 3 < 5 and the post is refused.
        // With 单选, optionNum is "1", so any list that passed the two-option check also passes this
        // one.
        if (tabData.size() < Integer.parseInt(optionNum)) {
            showToast("选项总数小于可选数量");
            return;
        }
        // The text watcher stores trimmed text, so a row holding only spaces counts as empty here.
        for (int a = 0; a < tabData.size(); a++) {
            if (tabData.get(a).equals("")) {
                showToast("请输入选项");
                return;
            }
        }
        isUp = true;
        Map<String, String> map = new HashMap<>();
        map.put("title", etTitle.getText().toString().trim());
        // classifyData is non-null here, because classifyPos leaves -1 only inside the dialog that
        // is built from that list.
        map.put("category_id", classifyData.get(classifyPos).getId());
        // pos 0 (单选) is sent as vote_type "1" and pos 1 (多选) as "2".
        map.put("vote_type", pos == 0 ? "1" : "2");
        map.put("option_num", optionNum);
        map.put("is_show_percent", is_show_percent);//是否显示百分比
        // All option texts go in one field as a JSON array string, for example ["a","b"].
        map.put("option_arr", new Gson().toJson(tabData));
        new InternetRequestUtils(this).post(map, "https://www.forum.example//api/postbar/publish_vote", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                isUp = false;
            }

            @Override
            public void onSuccess(String result) {
                showToast("发布成功");
                finish();
                isUp = false;
            }
        });
    }


    protected RecyclerView checkList;
    protected RoundLinearLayout btnAdd;

    protected TextView btnClassify;

    protected TextView btnType;

    protected RadioButton btnXs;

    protected RadioButton btnBsx;

    protected EditText etTitle;

    RBaseAdapter<String> tabAdapter;
    /**
     * Backing list of tabAdapter: rows are added, edited and removed directly in it, and the
     * adapter is then notified.
     */
    List<String> tabData = new ArrayList<>();

    List<String> typeData = new ArrayList<>();
    RBaseAdapter<String> typeAdapter;
    /**
     * Index into typeData: -1 before a choice, 0 for 单选, 1 for 多选.
     */
    int pos = -1;

    List<String> numData = new ArrayList<>();
    List<CateBean.DataBean> classifyData;
    RBaseAdapter<String> numAdapter;
    /**
     * Kept as a digit string because it is sent as-is and compared with numData item text; upData
     * is the only place it is parsed to a number.
     */
    String optionNum = "1";
    private void initView() {
        btnClassify = (TextView) findViewById(R.id.btn_classify);
        btnClassify.setOnClickListener(this);
        btnType = (TextView) findViewById(R.id.btn_type);
        btnType.setOnClickListener(this);
        btnXs = (RadioButton) findViewById(R.id.btn_xs);
        btnXs.setOnClickListener(this);
        btnBsx = (RadioButton) findViewById(R.id.btn_bsx);
        btnBsx.setOnClickListener(this);
        etTitle = (EditText) findViewById(R.id.et_title);
        checkList = (RecyclerView) findViewById(R.id.check_list);
        btnAdd = (RoundLinearLayout) findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);
        // A one-column grid, so each option takes a full row.
        checkList.setLayoutManager(new GridLayoutManager(this, 1));
        tvTip = (TextView) findViewById(R.id.tv_tip);
    }

    /**
     * Index into classifyData; it is -1 until a category is picked, and upData refuses to publish
     * while it stays -1.
     */
    int classifyPos = -1;
    private void getData(){
        HashMap<String, String> params = new HashMap<>();
        new InternetRequestUtils(this).post(params, "https://www.forum.example/api/postbar/get_postbar_category", new InternetRequestUtils.ApiResule() {

            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                // The parsed data list becomes the cache that later category taps reuse without
                // another request.
                CateBean bean = new Gson().fromJson(result, CateBean.class);
                classifyData = bean.getData();
                showClassify();

            }
        });

    }
    RBaseAdapter<CateBean.DataBean> classifyAdapter;
    private void initData() {
        // Starts with one empty row, so the option list is never shown empty.
        tabData.add("");
        tabAdapter = new RBaseAdapter<String>(R.layout.item_tabs, tabData) {
            @Override
            protected void convert(final BaseViewHolder helper, String item) {
                // Rows are numbered from 1: layout position 0 shows 选择项1.
                helper.setText(R.id.tv_num, "选择项" + (helper.getLayoutPosition() + 1));
                // The stored text is put into the field before the watcher is attached.
                helper.setText(R.id.et_content, item);
                final EditText contents = helper.getView(R.id.et_content);
                contents.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Writes the trimmed text into tabData at the row's current position,
                        // keeping the list in step with what the fields show.
                        tabData.set(helper.getLayoutPosition(), contents.getText().toString().trim());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                helper.getView(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeyboardUtils.hideKeyboard(btnAdd);
                        // Deletion is refused when only one row is left, so at least one row
                        // always remains.
                        if (tabData.size() < 2) return;
                        tabData.remove(helper.getLayoutPosition());
                        // Rebinds every row, so the numbered labels below a removed row move down
                        // by one.
                        tabAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        checkList.setAdapter(tabAdapter);
    }

    private void showTip() {
        // Rebuilt on each open; index 0 is 单选 and index 1 is 多选, matching the values pos takes.
        typeData = new ArrayList<>();
        typeData.add("单选");
        typeData.add("多选");
        View cityView = LayoutInflater.from(this).inflate(R.layout.city_layout, null);
        final Dialog cityDialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setView(cityView)
                .show();
        RecyclerView cityList = (RecyclerView) cityView.findViewById(R.id.city_list);
        cityList.setLayoutManager(new GridLayoutManager(this, 1));
        typeAdapter = new RBaseAdapter<String>(R.layout.item_city, typeData) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_city_name, item);
                // The entry at the current pos is shown in blue and the others in black.
                helper.setTextColor(R.id.tv_city_name, helper.getLayoutPosition() == pos ? 0xff43b3e1 : 0xff000000);
            }
        };
        typeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                pos = position;
                typeAdapter.notifyDataSetChanged();
                cityDialog.dismiss();
                // 多选 opens a second dialog for the maximum count, and that dialog sets the label.
                // 单选 sets the label here and puts the maximum back to 1.
                if (position == 1) {
                    showNumTip();
                } else {
                    // Choosing 单选 puts optionNum back to "1", so a maximum picked earlier for 多选
                    // is not sent.
                    optionNum = "1";
                    btnType.setText(typeData.get(pos));
                }
            }
        });
        cityList.setAdapter(typeAdapter);

        // All three dialogs share this window setup: full screen width, anchored to the bottom,
        // with a transparent window background.
        WindowManager.LayoutParams dialogWindowAttributes = cityDialog.getWindow().getAttributes();
        dialogWindowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        cityDialog.getWindow().setAttributes(dialogWindowAttributes);
        cityDialog.getWindow().setGravity(Gravity.BOTTOM);
        cityDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void showNumTip() {
        // If this dialog is closed without a pick, pos stays 1, optionNum keeps its earlier value
        // and the label on btnType is not changed.
        numData = new ArrayList<>();
        // Eight choices built as a+2 for a = 0 to 7, giving the strings "2" to "9".
        for (int a = 0; a < 8; a++) {
            numData.add((a + 2) + "");
        }
        View cityView = LayoutInflater.from(this).inflate(R.layout.city_layout, null);
        final Dialog cityDialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setView(cityView)
                .show();
        TextView tvTitle = (TextView) cityView.findViewById(R.id.tv_title);
        tvTitle.setText("最多可选择多少项");
        RecyclerView cityList = (RecyclerView) cityView.findViewById(R.id.city_list);
        // Two columns, so the eight counts appear as four rows of two.
        cityList.setLayoutManager(new GridLayoutManager(this, 2));
        numAdapter = new RBaseAdapter<String>(R.layout.item_city, numData) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_city_name, item + "项");
                // optionNum is compared with the item text, so the highlight works because both are
                // the same digit strings.
                helper.setTextColor(R.id.tv_city_name, item.equals(optionNum) ? 0xff43b3e1 : 0xff000000);

            }
        };
        numAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                optionNum = numData.get(position);
                numAdapter.notifyDataSetChanged();
                cityDialog.dismiss();
                // Example: picking "3" sets the label to 多选（最多3项）.
                btnType.setText(typeData.get(pos) + "（最多" + optionNum + "项）");
            }
        });
        cityList.setAdapter(numAdapter);

        WindowManager.LayoutParams dialogWindowAttributes = cityDialog.getWindow().getAttributes();
        dialogWindowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        cityDialog.getWindow().setAttributes(dialogWindowAttributes);
        cityDialog.getWindow().setGravity(Gravity.BOTTOM);
        cityDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void showClassify() {
        View classifyView = LayoutInflater.from(this).inflate(R.layout.classify_layout, null);
        final Dialog classifyDialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setView(classifyView)
                .show();
        RecyclerView classifyList = (RecyclerView) classifyView.findViewById(R.id.classify_list);
        // Four categories per row, each with an icon and a title.
        classifyList.setLayoutManager(new GridLayoutManager(this, 4));
        classifyAdapter = new RBaseAdapter<CateBean.DataBean>(R.layout.item_classify, classifyData) {
            @Override
            protected void convert(BaseViewHolder helper, CateBean.DataBean item) {
                helper.setText(R.id.tv_name, item.getTitle());
                Glide.with(ReleaseTpActivity.this).load(item.getImg()).apply(options)
                        .into((ImageView) helper.getView(R.id.iv_icon));
            }
        };

        classifyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This index is what upData later uses to look up the category id.
                classifyPos = position;
                classifyAdapter.notifyDataSetChanged();
                btnClassify.setText(classifyData.get(position).getTitle());
                classifyDialog.dismiss();
            }
        });
        classifyList.setAdapter(classifyAdapter);

        WindowManager.LayoutParams dialogWindowAttributes = classifyDialog.getWindow().getAttributes();
        dialogWindowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        classifyDialog.getWindow().setAttributes(dialogWindowAttributes);
        classifyDialog.getWindow().setGravity(Gravity.BOTTOM);
        classifyDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void getTip() {
        HashMap<String, String> params = new HashMap<>();
        // Runs once from onCreate; the result only fills tvTip.
        new InternetRequestUtils(this).post(params, "https://www.forum.example//api/postbar/get_tips", new InternetRequestUtils.ApiResule() {

            @Override
            public void onErrors(int code, String msg) {

                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {


                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject data = obj.getJSONObject("data");
                    String content = data.getString("content");
                    // The content is shown after the 提示： prefix.
                    tvTip.setText("提示：" + content);
                } catch (JSONException e) {
                    // If the response lacks data.content or is not valid JSON, the exception is
                    // printed and tvTip is left as it was.
                    e.printStackTrace();
                }
            }
        });

    }

    protected TextView tvTip;
}
