/*
 * Runs a timed quiz for the evaluation whose id arrives in the intent. The question list is loaded
 * and turned into QuestionBean entries, shown one at a time at index pos, and the countdown starts
 * once the first question is on screen. Choice answers are stored when tapped, and free-text
 * answers when Next is pressed or time runs out. Next on the last question, or expiry of the
 * timer, posts the whole list as JSON and hands the response to the result screen. isUp keeps
 * those two paths from submitting twice, and the back key opens a confirmation instead of leaving
 * at once.
 */
package com.jalvotec.nwb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.KeyboardUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.QuestionsListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerActivity extends BaseActivity implements View.OnClickListener {

    protected TextView tvCount;
    protected TextView title;
    protected EditText etAnswer;
    protected RecyclerView checkList;
    protected RoundTextView btnLast;
    protected RoundTextView btnNext;
    protected RoundTextView tvTime;
    protected LinearLayout llEtAnswers;
    protected RelativeLayout rlCheck;
    protected ImageView ivImg;
    /**
     * show is the back-key confirmation dialog, kept so that a second back press does not stack
     * another one on top.
     */
    Dialog show;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_answer);
        // The heading is the title extra followed by a fixed suffix.
        actionbar.setCenterText(getIntent().getStringExtra("title") + "测评");
        initView();
        getData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_last) {
            // Does nothing on the first question, so pos never drops below 0.
            if (pos <= 0) {
                return;
            }
            pos--;
            showQuestion();
        } else if (view.getId() == R.id.btn_next) {

            // Free-text answers ("0") are stored when Next is pressed (or when time runs out).
            // Choice answers are stored on tap, so here only a selection is required; answerPos
            // -1 means none.
            if (dataList.get(pos).getType().equals("0")) {
                // Blank or whitespace-only text is rejected, and the trimmed text is what gets
                // stored.
                if (etAnswer.getText().toString().trim().equals("")) {
                    showToast("请输入答案");
                    return;
                }
                dataList.get(pos).setMy_answer(etAnswer.getText().toString().trim());
            } else {
                if (dataList.get(pos).getAnswerPos() == -1) {
                    showToast("请选择答案");
                    return;
                }
            }

            // On the last question, Next submits instead of advancing, and pos stays put; while
            // a submission is running or done, it does nothing.
            if (pos >= dataList.size() - 1) {
                if (!isUp) {
                    upAnswer();
                }
                return;
            }
            pos++;
            showQuestion();
        } else if (view.getId() == R.id.iv_img) {

        }
    }

    /**
     * Binds the views and gives the option list a single-column layout.
     */
    private void initView() {
        tvCount = (TextView) findViewById(R.id.tv_count);


        title = (TextView) findViewById(R.id.title);
        checkList = (RecyclerView) findViewById(R.id.check_list);
        rlCheck = (RelativeLayout) findViewById(R.id.rl_check);
        llEtAnswers = (LinearLayout) findViewById(R.id.ll_et_answers);
        btnLast = (RoundTextView) findViewById(R.id.btn_last);
        btnLast.setOnClickListener(this);
        btnNext = (RoundTextView) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        tvTime = (RoundTextView) findViewById(R.id.tv_time);
        ivImg = (ImageView) findViewById(R.id.iv_img);
        ivImg.setOnClickListener(this);
        checkList.setLayoutManager(new GridLayoutManager(this, 1));
        etAnswer = (EditText) findViewById(R.id.et_answer);
    }

    /**
     * One question with the user's answer, serialised by Gson into answer_arr, so its field names
     * become the JSON keys. type is "1" for a choice question with four options in answerList and
     * "0" for free text with answerList null. answerPos is -1 until a choice is made, then 0 to 3.
     */
    public static class QuestionBean {
        private String image;
        private int answerPos;
        private String id;//题目ID
        private String my_answer;//我的答案
        private String titles;//题目描述
        private String type;//题目答案类型 1选择题 0问答题
        private List<String> answerList;

        public QuestionBean() {
        }

        public QuestionBean(int answerPos, String id, String my_answer, String titles,String image, String type, List<String> answerList) {
            this.answerPos = answerPos;
            this.id = id;
            this.my_answer = my_answer;
            this.titles = titles;
            this.image = image;
            this.type = type;
            this.answerList = answerList;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getAnswerPos() {
            return answerPos;
        }

        public void setAnswerPos(int answerPos) {
            this.answerPos = answerPos;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMy_answer() {
            return my_answer;
        }

        public void setMy_answer(String my_answer) {
            this.my_answer = my_answer;
        }

        public String getTitles() {
            return titles;
        }

        public void setTitles(String titles) {
            this.titles = titles;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public List<String> getAnswerList() {
            return answerList;
        }

        public void setAnswerList(List<String> answerList) {
            this.answerList = answerList;
        }
    }

    List<QuestionBean> dataList = new ArrayList<>();

    public void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));

        new InternetRequestUtils(AnswerActivity.this).post(map, "https://api.example/api/postbar/evaluation_topic_list", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                QuestionsListBean bean = new Gson().fromJson(response, QuestionsListBean.class);
                QuestionsListBean.DataBean datas = bean.getData();
                List<QuestionsListBean.DataBean.TopicListBean> dataBeanList = datas.getTopic_list();
                // Replaces the list without resetting pos, which is still 0 because navigation
                // only becomes possible once questions are shown.
                dataList = new ArrayList<>();
                for (int i = 0; i < dataBeanList.size(); i++) {
                    List<String> arr=new ArrayList<>();
                    // An empty first option marks a free-text question. Otherwise all four options
                    // are kept in order, even if later ones are empty. The title gets a 1-based
                    // number, so the first question reads "1." plus its title, and vice_title is
                    // stored as the image.
                    if(!dataBeanList.get(i).getOption1().equals("")) {
                         arr = new ArrayList<>();
                        arr.add(dataBeanList.get(i).getOption1());
                        arr.add(dataBeanList.get(i).getOption2());
                        arr.add(dataBeanList.get(i).getOption3());
                        arr.add(dataBeanList.get(i).getOption4());
                    }
                    dataList.add(new QuestionBean(-1, dataBeanList.get(i).getId(), "", (i + 1) + "." + dataBeanList.get(i).getTitle(),dataBeanList.get(i).getVice_title(), dataBeanList.get(i).getOption1().equals("") ? "0" : "1", dataBeanList.get(i).getOption1().equals("") ? null : arr));
                }

                // With no questions the screen closes before the timer is created.
                if (dataList.size() < 1) {
                    showToast("当前题库数据为空");
                    finish();
                    return;
                }

                showQuestion();

                // Turns the answer time from minutes into milliseconds, so 10 becomes 600000.
                allTime = datas.getEvaluation_detail().getAnswer_time() * 60 * 1000;


                // Runs one second past the allowance, 601000 ms for 10 minutes, and ticks once per
                // second.
                timer = new CountDownTimer(allTime + 1000, 1000) {
                    @Override
                    public void onTick(long l) {
                        // Whole seconds left, truncated, so 59999 ms shows as 59 seconds.
                        String time = TimeUtil.formateM((int) (l / 1000));
                        tvTime.setText(time);
                    }

                    @Override
                    public void onFinish() {
                        // Skips auto-submission while a submission is running or done. A failed
                        // submission clears isUp, so expiry retries it. Text typed into a
                        // free-text question is taken as its answer, as Next would.
                        if (!isUp) {
                            // pos is the question on screen when time runs out.
                            if (dataList.get(pos).getType().equals("0")) {
                                dataList.get(pos).setMy_answer(etAnswer.getText().toString().trim());
                            }
                            upAnswer();
                        }

                    }
                }.start();
            }
        });
    }

    RBaseAdapter<String> adapter;

    private void showQuestion() {
        // Hides the keyboard on every change of question. The method expects pos to be within 0
        // and size-1, which the Last and Next guards keep.
        KeyboardUtils.hideKeyboard(llBasetitleRoot);
        // The counter is 1-based: pos 2 of 10 questions shows "3/10".
        tvCount.setText((pos + 1)+"/"+dataList.size());
        title.setText(dataList.get(pos).getTitles());
        // The image view is hidden when the image is null or empty; Glide is called either way.
        ivImg.setVisibility(dataList.get(pos).getImage()==null||dataList.get(pos).getImage().equals("")?View.GONE:View.VISIBLE);
        Glide.with(this).load(dataList.get(pos).getImage()).apply(options.centerInside()).into(ivImg);
        if (dataList.get(pos).getType().equals("0")) {
            llEtAnswers.setVisibility(View.VISIBLE);
            rlCheck.setVisibility(View.GONE);
            // Puts back text stored earlier for this question, or "" on a first visit.
            etAnswer.setText(dataList.get(pos).getMy_answer());
        } else {
            llEtAnswers.setVisibility(View.GONE);
            rlCheck.setVisibility(View.VISIBLE);
            // The options are copied into a fresh list, and a new adapter is built for each choice
            // question shown.
            answerList = new ArrayList<>();
            answerList.addAll(dataList.get(pos).getAnswerList());

            adapter = new RBaseAdapter<String>(R.layout.item_answer, answerList) {
                @Override
                protected void convert(BaseViewHolder holder, String answerBean) {
                    // Only the row whose index equals the stored answerPos shows the check mark
                    // and the blue text and border. Rows 0 to 3 get the prefixes A to D, and any
                    // later row gets none.
                    holder.setGone(R.id.iv_check, holder.getLayoutPosition() == dataList.get(pos).getAnswerPos() ? false : true);
                    holder.setText(R.id.tv_name, (holder.getLayoutPosition() == 0 ? "A：" : (holder.getLayoutPosition() == 1 ? "B：" : (holder.getLayoutPosition() == 2 ? "C：" : (holder.getLayoutPosition() == 3 ? "D：" : "")))) + answerBean);
                    RoundTextView tvName = holder.getView(R.id.tv_name);
                    tvName.setTextColor(holder.getLayoutPosition() == dataList.get(pos).getAnswerPos() ? 0xff43b3e1 : 0xff000000);
                    tvName.getDelegate().setStrokeColor(holder.getLayoutPosition() == dataList.get(pos).getAnswerPos() ? 0xff43b3e1 : 0xffdcdcdc);
                }
            };
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Stores the index for highlighting and the letter for the server, so tapping
                    // the third row gives answerPos 2 and my_answer "C".
                    dataList.get(pos).setAnswerPos(position);
                    dataList.get(pos).setMy_answer(position == 0 ? "A" : (position == 1 ? "B" : (position == 2 ? "C" : (position == 3 ? "D" : ""))));
                    adapter.notifyDataSetChanged();
                }
            });
            checkList.setAdapter(adapter);
        }
        // The label switches to the submit text on the last question, matching the submit branch
        // in onClick.
        btnNext.setText(pos == dataList.size() - 1 ? "提交" : "下一题");
    }

    /**
     * pos is the index in dataList of the question on screen; timer is kept so the back dialog can
     * cancel it.
     */
    List<String> answerList = new ArrayList<>();
    int pos = 0;
    CountDownTimer timer;
    long allTime;

    boolean isUp = false;

    private void upAnswer() {
        // Set before the request so neither the timer's onFinish nor Next submits a second time.
        isUp = true;
        Map<String, String> map = new HashMap<>();
        map.put("evaluation_id", getIntent().getStringExtra("id"));
        // The whole list is sent, including each question's titles, image and options along with
        // its answer.
        map.put("answer_arr", new Gson().toJson(dataList));

        new InternetRequestUtils(AnswerActivity.this).post(map, "https://api.example/api/postbar/evaluation_insert", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // Clearing the flag lets Next or the timer's expiry try the submission again.
                isUp = false;
                showToast(msg);

            }

            @Override
            public void onSuccess(String response) {
                // The result screen gets the raw response plus the id and title, and this screen
                // finishes so back does not return to the quiz.
                Intent intent = new Intent(AnswerActivity.this, AnswerResultActivity.class);
                intent.putExtra("res", response);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                intent.putExtra("title", getIntent().getStringExtra("title"));
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed; a dialog opens only when none is already showing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //是否触发按键为back键或者返回键

            if (show == null || !show.isShowing()) {
                showTips();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showTips() {
        View view = LayoutInflater.from(this).inflate(R.layout.confirm_layout, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog, and the countdown keeps running.
                show.dismiss();

            }
        });
        view.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
                // The timer is cancelled before finishing, so its onFinish cannot submit after the
                // user has left.
                if (timer != null) timer.cancel();
                finish();
            }
        });
        show = DialogUIUtils.showCustomAlert(this, view, Gravity.CENTER).show();

    }
}
