/*
 * Shows the score screen after a practice round: it gets a list of answers, counts the correct
 * ones, and fills a progress arc, a grid of answer numbers, a percentage and a feedback line. From
 * there the user can reopen all questions, only the wrong ones, or a single one for review.
 * onCreate picks a mode from the intent extras. History mode asks the server for past answers
 * (request 1049) and rebuilds them in onSuccess before calling setData. Study and test modes read
 * serialized lists from the intent and call setData at once, then request a counselor list (1066);
 * test mode may also request a score trend (1053). initView must run before setData, because
 * setData writes into the views that initView looks up.
 */
package com.lantania.mba.activity.question;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.mba.activity.study.StudyQuestionsActivity;
import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.bean.BannerItem;
import com.lantania.mba.bean.Mba_test_results_trend;
import com.lantania.mba.bean.QuestionItem;
import com.lantania.mba.dialog.BannerDialog;
import com.lantania.mba.dialog.PingGuDialog;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.view.ArcProgressbar;
import com.lantania.mba.view.LineGraphicView;
import com.lantania.mba.view.MyGridView;
import com.lantania.mba.view.question.QuestionsAnswer;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * Implements MBACallback so that replies to request calls come back to onSuccess or onException,
 * keyed by the integer id passed with each request.
 */
public class AchievementActivity extends BaseActivity implements MBACallback {
    /**
     * Kept aligned by index with questionsList: grid position n and the review intents pair
     * answerList.get(n) with questionsList.get(n).
     */
    private ArrayList<QuestionsAnswer> answerList = new ArrayList<QuestionsAnswer>();
    private ArrayList<QuestionItem> questionsList = new ArrayList<QuestionItem>();
    private MyGridView gridView;
    SubmitGridViewAdapter adapter;
    TextView study_count, right_count, fenxi, defen_text;
    ArcProgressbar progressBar;
    /**
     * Both setData(true) and the 1049 handler add to this count and nothing resets it, so each of
     * those paths is expected to run once per activity.
     */
    private int correctCount = 0;
    /**
     * True only in history mode; review intents then carry a "type" extra of 0.
     */
    private boolean type = false;
    public static AchievementActivity instance = null;
    /**
     * True in study mode; review clicks then open StudyQuestionsActivity instead of
     * QuestionsActivity.
     */
    private boolean Lasttype = false;
    LinearLayout erro_layout;
    /**
     * setData sets this when the score is below 50 on the intent-data path; case 1066 shows a
     * counselor banner only while it is true.
     */
    private boolean isshoq = false;
    /**
     * Chart points and their labels, filled in onSuccess; the same list objects are handed to
     * tu.setData.
     */
    ArrayList<Double> yList = new ArrayList<Double>();
    ArrayList<String> xRawDatas = new ArrayList<String>();
    LineGraphicView tu;
    View line;
    LinearLayout graphic_layout;
    /**
     * Set only in test mode, from the "q_category2" extra. The value "4" selects the 100/20 chart
     * scale and the tip text that mentions translation and essay.
     */
    private String cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.achievement_layout);
        setTitle("练习成绩");
        // The static instance gives other code a handle to the most recently created screen; this
        // class never clears it.
        instance = this;
        initView();
        // Any "type" extra selects history mode, where the answers come from the server instead of
        // the intent.
        if (getIntent().hasExtra("type")) {
            type = true;
            HttpParameters param = new HttpParameters();
            param.add("action", "answer_history_question_list");
            param.add("pid", getIntent().getStringExtra("id"));
            // The pid comes from the "id" extra; the reply is rebuilt into answers in onSuccess
            // case 1049.
            MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                    1049,
                    "http://api.quizapp.example/v1.4/?", param, AchievementActivity.this);
        } else {
            String time = getIntent().getStringExtra("time");
            if (getIntent().hasExtra("Study")) {
                Lasttype = true;
                setData(time, true);
            } else {
                // The trend request needs both extras; if either is missing, the chart layout
                // stays hidden.
                if (getIntent().hasExtra("nianfen") && getIntent().hasExtra("q_category2")) {
                    String yid = getIntent().getStringExtra("nianfen");
                    cid = getIntent().getStringExtra("q_category2");
                    HttpParameters param = new HttpParameters();
                    param.add("action", "mba_test_results_trend");
                    param.add("nianfen", yid);
                    param.add("q_category2", cid);
                    // The user id is read from preferences and is null when none is stored.
                    param.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
                    MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                            1053,
                            "http://api.quizapp.example/v1.4/?", param, AchievementActivity.this);
                }
                // setData runs right away without waiting for the trend reply, which fills the
                // chart later.
                setData(time, true);
            }
            // 成绩不理想时推荐学习顾问，见 1066
            HttpParameters p = new HttpParameters();
            // This request is sent after setData has run in both study and test mode, so isshoq is
            // already decided when the reply is handled.
            p.add("action", "mba_counselor_list");
            MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1066,
                    "http://api.quizapp.example/v1.4/?", p, AchievementActivity.this);
        }
    }

    /**
     * With b true, loads both lists from the intent extras and counts the correct answers. With b
     * false, it relies on the 1049 handler having filled answerList and correctCount, and only
     * refreshes the grid. Both paths then update the arc, percentage, time, summary and feedback
     * text.
     */
    private void setData(String time, boolean b) {
        if (b) {
            answerList = (ArrayList<QuestionsAnswer>) getIntent()
                    .getSerializableExtra("AnswerList");
            // Unlike answerList, this is not replaced with an empty list when the extra is
            // missing, so later size() or get() calls on it would throw.
            questionsList = (ArrayList<QuestionItem>) getIntent()
                    .getSerializableExtra("QuestionsList");
            if (answerList == null) {
                answerList = new ArrayList<QuestionsAnswer>();
            }
            for (int i = 0; i < answerList.size(); i++) {
                QuestionsAnswer answer = answerList.get(i);
                // Only the value "1" counts as correct; "-1" and any other value do not.
                if (answer.getIsRight().equals("1")) {
                    correctCount++;
                }
            }
        } else {
            adapter.notifyDataSetChanged();
        }
        // When every answer is right, including when there are no answers (0 == 0), the
        // wrong-answer entry and its divider are hidden.
        if (correctCount == answerList.size()) {
            erro_layout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            erro_layout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
        progressBar.setMaxProgress(answerList.size());
        progressBar.setProgress(correctCount);
        if (answerList.size()>0){
            // The percentage is rounded down by integer division: 7 correct of 9 gives 700/9 = 77,
            // shown as "77%". An empty list shows 0% so that nothing is divided by zero.
            right_count.setText(((correctCount * 100) / answerList.size()) + "%");
        }else{

            right_count.setText(0 + "%");
        }
        // The same floored percentage is reused for the dialog and the feedback band, and is 0
        // when there are no answers.
        int i = answerList.size() > 0 ? ((correctCount * 100) / answerList.size()) : 0;
        fenxi.setText("用时：" + time);
        study_count.setText(" 共" + answerList.size() + "题、答对" + correctCount + "题");
        // The PingGuDialog appears only when the "Lasttype" extra equals "test_paper_questions".
        // Its last argument is false only when questionsList has exactly 48 items.
        if (getIntent().hasExtra("Lasttype")
                && getIntent().getStringExtra("Lasttype").equals("test_paper_questions")) {
            if (questionsList.size() == 48) {
                PingGuDialog dialog = new PingGuDialog(AchievementActivity.this, i, time, false);
                dialog.show();
            } else {
                PingGuDialog dialog = new PingGuDialog(AchievementActivity.this, i, time, true);
                dialog.show();
            }
        }
        final TextView fenxi_conetnt1 = (TextView) findViewById(R.id.fenxi_conetnt1);
        // Reset before the bands are checked so an earlier call cannot leave it true. It becomes
        // true only for scores below 50 and only when b is true, so the history path never
        // triggers the counselor banner.
        isshoq = false;
        // The bands are 0–9, 10–39, 40–49, 50–60, 61–80 and 81–100. For example, 77 gets the 61–80
        // text. A value above 100 matches no band and leaves the text unchanged.
        if (i < 10) {
            fenxi_conetnt1.setText("小宝猜您没有好好答题，要不要再测一遍？");
            if (b) {
                isshoq = true;
            }
        } else if (i >= 10 && i < 40) {
            if (b) {
                isshoq = true;
            }
            fenxi_conetnt1.setText("还有差距，需要继续努力，小宝建议每天来学习！");
        } else if (i >= 40 && i < 50) {
            if (b) {
                isshoq = true;
            }
            fenxi_conetnt1.setText("坚持每天训练，胜利曙光就在前方！");
        } else if (i >= 50 && i < 61) {
            fenxi_conetnt1.setText("正常发挥可达目标，坚持每日巩固效果更佳！");
        } else if (i >= 61 && i < 81) {
            fenxi_conetnt1.setText("学霸君，是否感受到周遭的仰慕？！");
        } else if (i >= 81 && i <= 100) {
            fenxi_conetnt1.setText("学神君，请接收小宝的膝盖！");
        }

    }

    @Override
    public void setNight() {
        super.setNight();
    }

    /**
     * Looks up the views, wires the three review entry points and attaches the grid adapter;
     * onCreate calls it before reading any intent data.
     */
    private void initView() {
        study_count = (TextView) findViewById(R.id.study_count);
        right_count = (TextView) findViewById(R.id.right_count);
        defen_text = (TextView) findViewById(R.id.defen_text);
        graphic_layout = (LinearLayout) findViewById(R.id.graphic_layout);
        tu = (LineGraphicView) findViewById(R.id.line_graphic);
        // onCreate assigns cid only after initView has returned, so during onCreate this call
        // takes the 200/40 branch. onSuccess repeats the choice once cid is known.
        if(!TextUtils.isEmpty(cid)&&cid.equals("4")){
            tu.setData(yList, xRawDatas, 100,20);
        }else{
            tu.setData(yList, xRawDatas, 200,40);
        }
        line = findViewById(R.id.line);
        erro_layout = (LinearLayout) findViewById(R.id.erro_layout);
        erro_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the answers not marked "1" (wrong or unanswered) together with the
                // questions at the same index, so the review screen receives aligned lists.
                ArrayList<QuestionsAnswer> answer = new ArrayList<QuestionsAnswer>();
                ArrayList<QuestionItem> questions = new ArrayList<QuestionItem>();
                for (int i = 0; i < answerList.size(); i++) {
                    if (!answerList.get(i).getIsRight().equals("1")) {
                        answer.add(answerList.get(i));
                        questions.add(questionsList.get(i));
                    }
                }
                if (Lasttype) {
                    Intent intent = new Intent(AchievementActivity.this, StudyQuestionsActivity.class);
                    // An isResolve of 0 starts the review at the first item of the lists passed.
                    intent.putExtra("isResolve", 0);
                    intent.putExtra("AnswerList", answer);
                    intent.putExtra("QuestionsList", questions);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AchievementActivity.this, QuestionsActivity.class);
                    if (type) {
                        intent.putExtra("type", 0);
                    }

                    intent.putExtra("isResolve", 0);
                    intent.putExtra("AnswerList", answer);
                    intent.putExtra("QuestionsList", questions);
                    startActivity(intent);
                }
            }
        });
        LinearLayout all_layout = (LinearLayout) findViewById(R.id.all_layout);
        all_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the review with every answer, starting at the first one.
                if (Lasttype) {
                    Intent intent = new Intent(AchievementActivity.this, StudyQuestionsActivity.class);
                    intent.putExtra("isResolve", 0);
                    intent.putExtra("AnswerList", answerList);
                    intent.putExtra("QuestionsList", questionsList);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AchievementActivity.this, QuestionsActivity.class);
                    if (type) {
                        intent.putExtra("type", 0);
                    }
                    intent.putExtra("isResolve", 0);
                    intent.putExtra("AnswerList", answerList);
                    intent.putExtra("QuestionsList", questionsList);
                    startActivity(intent);
                }
            }
        });
        progressBar = (ArcProgressbar) findViewById(R.id.arcProgressbar);
        fenxi = (TextView) findViewById(R.id.fenxi_conetnt);

        gridView = (MyGridView) findViewById(R.id.GridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (Lasttype) {
                    Intent intent = new Intent(AchievementActivity.this, StudyQuestionsActivity.class);
                    // Grid position arg2 becomes the starting index; it matches the cell's label,
                    // which shows position + 1.
                    intent.putExtra("isResolve", arg2);
                    intent.putExtra("AnswerList", answerList);
                    intent.putExtra("QuestionsList", questionsList);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(AchievementActivity.this, QuestionsActivity.class);
                    intent.putExtra("isResolve", arg2);
                    if (type) {
                        intent.putExtra("type", 0);
                    }
                    intent.putExtra("AnswerList", answerList);
                    intent.putExtra("QuestionsList", questionsList);
                    startActivity(intent);
                }
            }
        });
        adapter = new SubmitGridViewAdapter();
        gridView.setAdapter(adapter);
    }

    /**
     * The adapter reads answerList on every call, so appending to it and then calling
     * notifyDataSetChanged, as setData(false) does, updates the cells.
     */
    class SubmitGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return answerList.size();
        }

        @Override
        public Object getItem(int position) {
            return answerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Recycled cells keep their ViewHolder in the tag, so a reused cell skips inflation
            // and the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AchievementActivity.this).inflate(
                        R.layout.submit_answers_grid_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.gridTextView);
                holder.imageView = (ImageView) convertView.findViewById(R.id.gridImageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            QuestionsAnswer answer = answerList.get(position);
            // "1" gives a green filled circle, "-1" a red one, and any other value a grey outline
            // with grey text.
            if (answer.getIsRight().equals("1")) {
                holder.textView.setTextColor(getResources().getColor(R.color.white));
                holder.imageView.setBackgroundResource(R.drawable.solid_oval_green);
            } else if (answer.getIsRight().equals("-1")) {
                holder.textView.setTextColor(getResources().getColor(R.color.white));
                holder.imageView.setBackgroundResource(R.drawable.solid_oval_red);
            } else {
                holder.textView.setTextColor(getResources().getColor(R.color.grey));
                holder.imageView.setBackgroundResource(R.drawable.stroke_oval_grey);
            }
            holder.textView.setText(String.valueOf(position + 1));
            return convertView;
        }

        class ViewHolder {
            TextView textView;
            ImageView imageView;
        }
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        Dialog dlg = new Dialog(this, R.style.dialog);
        Window window = dlg.getWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.loading_layout, null);
        window.setContentView(view);
        // The loading dialog is sized to the full screen.
        window.setLayout(MBAApplication.getScreenWidth(), MBAApplication.getScreenHeight());
        TextView loadingTitle = (TextView) view.findViewById(R.id.loading_title);
        switch (id) {
            case 1:
                loadingTitle.setText("正在加载");
                break;
            // For any id other than 1, the loading dialog built above is discarded and the
            // superclass result is returned instead.
            default:
                dlg = super.onCreateDialog(id);
        }
        return dlg;
    }

    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            case 1049:
                // removeDialog(1) takes down the loading dialog before the reply is parsed.
                removeDialog(1);
                // Replaces questionsList with the parsed list; the rebuilt answers are appended to
                // answerList, which starts out empty in history mode.
                questionsList = ParserJson.getInstance().getQuestionList(result.toString(), id);
                if (questionsList != null) {
                    for (int i = 0; i < questionsList.size(); i++) {
                        QuestionsAnswer questionsAnswer = new QuestionsAnswer();
                        questionsAnswer.setId(questionsList.get(i).getID());
                        questionsAnswer.setRightAnswer(questionsList.get(i).getQ_ture_answer());
                        questionsAnswer.setAnswer(questionsList.get(i).getSelect_option());
                        // time_used is text in seconds and is stored in milliseconds. Non-numeric
                        // text makes Long.parseLong throw NumberFormatException.
                        questionsAnswer.setTime(Long.parseLong(questionsList.get(i).getTime_used()) * 1000);
                        answerTime = questionsAnswer.getTime() + answerTime;
                        if (questionsAnswer.getIsRight().equals("1")) {
                            correctCount++;
                        }
                        answerList.add(questionsAnswer);
                    }
                    // Turns the total milliseconds into mm:ss. For example, 754000 ms is 754 s,
                    // giving "12:34", and 65000 ms gives "01:05". Minutes above 99 keep all their
                    // digits.
                    long l = answerTime / 1000;
                    long m = l / 60;
                    long n = l % 60;
                    String mS = String.valueOf(m);
                    if (mS.length() == 1) {
                        mS = "0" + mS;
                    }
                    String nS = String.valueOf(n);
                    if (nS.length() == 1) {
                        nS = "0" + nS;
                    }
                    String string = mS + ":" + nS;
                    // The lists are already filled here, so false makes setData only refresh the
                    // grid and labels, without reading intent extras.
                    setData(string, false);

                }
                break;
            case 1066:
                ArrayList<BannerItem> list1 = ParserJson.getInstance().getmba_contact_teacher(
                        result.toString());

                if (list1 != null && list1.size()>0) {
                    // The banner shows a randomly chosen counselor, and only when setData flagged
                    // a low score.
                    if(isshoq){
                        Random rand = new Random();

                        int s = rand.nextInt(list1.size());
                        BannerDialog banner = new BannerDialog(this, list1.get(s),
                                new BannerDialog.SubmitListener() {
                                    @Override
                                    public void submit(String phone, String tid) {
                                        // The contact submission reuses id 1066, so its reply
                                        // comes back into this same case and may show another
                                        // banner while isshoq is still true.
                                        HttpParameters param = new HttpParameters();
                                        param.add("action", "mba_contact_teacher");
                                        param.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
                                        param.add("tid", tid);
                                        param.add("phone", phone);
                                        MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                                                1066,
                                                "http://api.quizapp.example/v1.4/?", param,
                                                AchievementActivity.this);
                                    }
                                });
                        banner.show();
                    }
                }
                // falls through to the trend handling
            case 1053:
                // Parses the reply as trend data. Each item adds a score point and a date label to
                // the lists the chart already holds, so repeated replies keep appending.
                ArrayList<Mba_test_results_trend> listTen = ParserJson.getInstance().getmba_test_results_trend(
                        result.toString());
                if(listTen != null){
                    for(int i = 0; i < listTen.size(); i++){
                        Mba_test_results_trend item = listTen.get(i);
                        // Double.parseDouble throws NumberFormatException on score text that is
                        // not numeric.
                        yList.add(Double.parseDouble(item.getQ_sum_fraction()));
                        xRawDatas.add(item.getDatetime());
                    }
                    // The chart layout is shown only when at least one point exists. tu.setData is
                    // called again so the chart picks up the new points and the scale that matches
                    // cid.
                    if(yList.size()>0){
                        graphic_layout.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(cid)&&cid.equals("4")){
                            tu.setData(yList, xRawDatas, 100,20);
                            defen_text.setText("得分趋势 （tips:曲线中所示分数不包含翻译及作文分）");
                        }else{
                            defen_text.setText("得分趋势 （tips:曲线中所示分数不包含写作分）");
                            tu.setData(yList, xRawDatas, 200,40);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Total answer time in milliseconds, summed by the 1049 handler; it starts at 0 and is never
     * reset.
     */
    long answerTime = 0;

    @Override
    public void onException(int id, Throwable throwable) {
        // Only a failed history request is handled: the loading dialog is removed and the screen
        // closes, since there are no answers to show. Failures for other ids are ignored.
        switch (id) {
            case 1049:
                removeDialog(1);
                finish();
                break;
        }

    }

    @Override
    public boolean isValidate() {
        return true;
    }

}
