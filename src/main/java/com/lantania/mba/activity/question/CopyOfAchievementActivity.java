/*
 * Shows the result of a question set: accuracy, answer counts, time used, a feedback message
 * chosen by score band, and a grid of numbered cells coloured by each answer's correctness.
 * Answers come from the intent extras of a just-finished session, or, when a "type" extra is
 * present, from history request 1049, whose reply builds answerList from the parsed questions.
 * Both paths count right answers into correctCount and then call setData. setData also sets
 * isshoq, which decides whether the counselor reply 1066, requested 3 s after a fresh session,
 * opens a BannerDialog. Clicking the whole-set row, the wrong-only row or a grid cell opens
 * QuestionsActivity with the lists and the three Last* extras.
 */
package com.lantania.mba.activity.question;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.bean.BannerItem;
import com.lantania.mba.bean.Mba_test_results_trend;
import com.lantania.mba.bean.QuestionItem;
import com.lantania.mba.dialog.BannerDialog;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.LogUtil;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.LineGraphicView;
import com.lantania.mba.view.MyGridView;
import com.lantania.mba.view.question.QuestionsAnswer;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * Network replies arrive through MBACallback, and onSuccess and onException dispatch on the
 * request id given to request (1049, 1053 or 1066).
 */
public class CopyOfAchievementActivity extends BaseActivity implements
        MBACallback {
    /**
     * Set to this in onCreate, so it holds the most recently created instance.
     */
    public static CopyOfAchievementActivity instance = null;
    /**
     * Parallel to questionsList: index i of both lists refers to the same question, which the
     * wrong-only click relies on. It is replaced by an intent extra or filled by the 1049 reply.
     */
    private ArrayList<QuestionsAnswer> answerList = new ArrayList<QuestionsAnswer>();
    private ArrayList<QuestionItem> questionsList = new ArrayList<QuestionItem>();

    private MyGridView gridView;
    TextView defen_text;
    /**
     * Number of answers whose getIsRight() is "1". It is only incremented, in onCreate or in the
     * 1049 reply, so each answer is counted once per screen.
     */
    private int correctCount = 0;
    /**
     * True when the screen was opened with a "type" extra (history mode). Each QuestionsActivity
     * launch then adds the int extra type=0.
     */
    private boolean type = false;
    /**
     * Set by setData for results below 50% of a fresh session; the 1066 reply shows the counselor
     * dialog only while it is true.
     */
    private boolean isshoq = false;
    /**
     * Holds the delayed counselor request, so that onDestroy can drop it.
     */
    private Handler handler = new Handler();
    TextView study_count, right_count, fenxi;

    /**
     * The three Last* values are forwarded unchanged to every QuestionsActivity launch; cid is
     * compared with "4" to pick the graph scale.
     */
    private String Lasttype, Lastcid, Lasttyid, cid;
    LinearLayout graphic_layout;
    LineGraphicView tu;
    /**
     * Score trend points and their date labels, filled in the same order from the 1053 reply and
     * always passed to tu together.
     */
    ArrayList<Double> yList = new ArrayList<>();
    ArrayList<String> xRawDatas = new ArrayList<String>();
    LinearLayout erro_layout;
    View line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.achievement_layout);
        setTitle("练习成绩");
        instance = this;
        // Views must be looked up before setData runs further down, because setData writes into
        // them.
        initView();
        if (getIntent().hasExtra("Lasttype")) {
            Lasttype = getIntent().getStringExtra("Lasttype");
        }
        if (getIntent().hasExtra("Lastcid")) {
            Lastcid = getIntent().getStringExtra("Lastcid");
        }
        if (getIntent().hasExtra("Lasttyid")) {
            Lasttyid = getIntent().getStringExtra("Lasttyid");
        }
        // A "type" extra switches to history mode: answers are fetched by pid instead of being
        // passed in, and the result is handled in onSuccess case 1049.
        if (getIntent().hasExtra("type")) {
            type = true;
            HttpParameters p = new HttpParameters();
            p.add("action", "answer_history_question_list");
            p.add("pid", getIntent().getStringExtra("id"));
            MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1049,
                    "http://api.quizapp.example/v1.4/?", p, this);
        } else {
            // These casts are unchecked. The adapter was already set in initView, but it reads the
            // answerList field on every call, so the grid sees the list assigned here.
            answerList = (ArrayList<QuestionsAnswer>) getIntent()
                    .getSerializableExtra("AnswerList");
            questionsList = (ArrayList<QuestionItem>) getIntent()
                    .getSerializableExtra("QuestionsList");
            String times = getIntent().getStringExtra("time");
            // A missing extra becomes an empty list, so the counting loop does nothing and setData
            // shows 0 of 0 and 0%.
            if (answerList == null) {
                answerList = new ArrayList<>();
            }
            // This counselor request is made only in the fresh-session branch; its reply is
            // handled in case 1066.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HttpParameters p = new HttpParameters();
                    p.add("action", "mba_counselor_list");
                    MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1066,
                            "http://api.quizapp.example/v1.4/?", p, CopyOfAchievementActivity.this);
                }
            }, 3000);

            for (int i = 0; i < answerList.size(); i++) {
                QuestionsAnswer questionsAnswer = answerList.get(i);
                if (questionsAnswer.getIsRight().equals("1")) {
                    correctCount++;
                }
            }
            // Passing time=true lets setData set isshoq for low scores.
            setData(times, true);
        }
    }

    /**
     * Fills the summary views from answerList and correctCount. Percentages use integer division:
     * 7 right of 20 gives 700 / 20 = 35, which lands in the 10–39 band and sets isshoq when time
     * is true.
     */
    private void setData(String times, boolean time) {
        // The wrong-only row and its divider are hidden when every answer counts as right, which
        // includes the empty list (0 == 0).
        if (correctCount == answerList.size()) {
            erro_layout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            erro_layout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
        // The empty check avoids a division by zero.
        right_count.setText((answerList.isEmpty() ? 0 : correctCount * 100 / answerList.size()) + "%正确率");
        LogUtil.getInstance().e("answerList.size() = " + answerList.size());
        LogUtil.getInstance().e("correctCount = " + correctCount);
        int per = answerList.isEmpty() ? 0 : correctCount * 100 / answerList.size();

        fenxi.setText("用时：" + times);
        study_count.setText(" 总" + answerList.size() + "题，对" + correctCount + "题");

        TextView fenxi_conetnt1 = (TextView) findViewById(R.id.fenxi_conetnt1);
        // Reset first, so that a call with time=false cannot keep an earlier true value.
        isshoq = false;
        // The bands are checked on integer percents: under 10, 10–39, 40–49, 50–60, 61–80 and
        // 81–100. Only the first three set isshoq.
        if (per < 10) {  //小宝猜你没有好好答题呢，要不要再测一遍？
            fenxi_conetnt1.setText("小宝猜你没有好好答题呢，要不要再测一遍？");
            if (time)
                isshoq = true;
        } else if (per >= 10 && per < 40) {
            if (time)
                isshoq = true;
            //离目标还有不小距离！快去真题集训做系统训练吧！记得每天来小宝打卡哦！
            fenxi_conetnt1.setText("离目标还有不小距离！快去真题集训做系统训练吧！记得每天来小宝打卡哦！");
        } else if (per >= 40 && per < 50) {
            if (time)
                isshoq = true;
            //坚持每天和小宝一起提高，很快就能达成目标的！
            fenxi_conetnt1.setText("坚持每天和小宝一起提高，很快就能达成目标的！");
        } else if (per >= 50 && per < 61) {
            //国家A线的feel，请继续用真题集训来巩固一下！
            fenxi_conetnt1.setText("国家A线的feel，请继续用真题集训来巩固一下！");
        } else if (per >= 61 && per < 81) {
            //学霸君，小宝觉得您很厉害！推荐您关注清华北大……
            fenxi_conetnt1.setText("学霸君，小宝觉得您很厉害！推荐您关注清华北大……");
        } else if (per >= 81 && per <= 100) {
            //学神君，请接受小宝的膜拜！选择清华还是北大，真是一个让人纠结的事情。
            fenxi_conetnt1.setText("学神君，请接受小宝的膜拜！选择清华还是北大，真是一个让人纠结的事情。");
        }

    }

    @Override
    public void setNight() {
        super.setNight();
        SkinBuilder.setContentBackGround(findViewById(R.id.root));
        SkinBuilder.setBackGround(findViewById(R.id.foot_layout));
        SkinBuilder.setTitle((TextView) findViewById(R.id.achievement_text2));
        SkinBuilder.setTitle((TextView) findViewById(R.id.fenxi_conetnt1));
    }

    private void initView() {
        study_count = (TextView) findViewById(R.id.study_count);
        right_count = (TextView) findViewById(R.id.right_count);
        defen_text = (TextView) findViewById(R.id.defen_text);
        graphic_layout = (LinearLayout) findViewById(R.id.graphic_layout);
        tu = (LineGraphicView) findViewById(R.id.line_graphic);
        // Uses the scale pair 100, 20 when cid is "4", otherwise 200, 40; the 1053 reply repeats
        // the same choice.
        if (!TextUtils.isEmpty(cid) && cid.equals("4")) {
            tu.setData(yList, xRawDatas, 100, 20);
        } else {
            tu.setData(yList, xRawDatas, 200, 40);
        }
        line = findViewById(R.id.line);
        erro_layout = (LinearLayout) findViewById(R.id.erro_layout);
        // Copies only the wrong answers together with the question at the same index, so
        // questionsList must be at least as long as answerList. Example: for answers 0–4 with 1
        // and 3 wrong, two-item lists holding entries 1 and 3 are sent.
        erro_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<QuestionsAnswer> questionsAnswerList = new ArrayList<>();
                ArrayList<QuestionItem> qes = new ArrayList<>();
                for (int i = 0; i < answerList.size(); i++) {
                    if (!answerList.get(i).getIsRight().equals("1")) {
                        questionsAnswerList.add(answerList.get(i));
                        qes.add(questionsList.get(i));
                    }
                }

                Intent intent = new Intent(CopyOfAchievementActivity.this,
                        QuestionsActivity.class);
                if (type) {
                    intent.putExtra("type", 0);
                }
                // isResolve is 0 for both rows; the grid click sends the tapped cell's position in
                // the same extra.
                intent.putExtra("isResolve", 0);
                intent.putExtra("AnswerList", questionsAnswerList);
                intent.putExtra("QuestionsList", qes);
                intent.putExtra("Lasttype", Lasttype);
                intent.putExtra("Lastcid", Lastcid);
                intent.putExtra("Lasttyid", Lasttyid);
                startActivity(intent);
            }
        });
        LinearLayout all_layout = (LinearLayout) findViewById(R.id.all_layout);
        all_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CopyOfAchievementActivity.this,
                        QuestionsActivity.class);
                if (type) {
                    intent.putExtra("type", 0);
                }
                intent.putExtra("isResolve", 0);
                // Unlike the wrong-only row, this row sends the full lists.
                intent.putExtra("AnswerList", answerList);
                intent.putExtra("QuestionsList", questionsList);
                intent.putExtra("Lasttype", Lasttype);
                intent.putExtra("Lastcid", Lastcid);
                intent.putExtra("Lasttyid", Lasttyid);
                startActivity(intent);
            }
        });
        fenxi = (TextView) findViewById(R.id.fenxi_conetnt);
        gridView = (MyGridView) findViewById(R.id.GridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent(CopyOfAchievementActivity.this,
                        QuestionsActivity.class);
                // position is the cell's index in answerList, which is one less than the number
                // shown in the cell.
                intent.putExtra("isResolve", position);
                if (type) {
                    intent.putExtra("type", 0);
                }
                intent.putExtra("AnswerList", answerList);
                intent.putExtra("QuestionsList", questionsList);
                intent.putExtra("Lasttype", Lasttype);
                intent.putExtra("Lastcid", Lastcid);
                intent.putExtra("Lasttyid", Lasttyid);
                startActivity(intent);
            }

        });
        // The adapter has no copy of the data; it reads the answerList field on each call.
        gridView.setAdapter(new SubmitGridViewAdapter());
    }

    /**
     * Sum of the per-answer times in milliseconds from the 1049 reply; that case converts it to
     * mm:ss.
     */
    long answerTime = 0l;

    @Override
    public void onSuccess(final int id, Object result) {
        switch (id) {
            case 1049:
                removeDialog(1);
                // Replaces questionsList. If parsing returns null, nothing below runs and setData
                // is not called.
                questionsList = ParserJson.getInstance().getQuestionList(
                        result.toString(), id);
                if (questionsList != null) {
                    // 获取对比选项
                    for (int i = 0; i < questionsList.size(); i++) {
                        // Each question becomes an answer with its id, right option, selected
                        // option and time; getTime_used is in seconds, hence the factor of 1000.
                        QuestionsAnswer questionsAnswer = new QuestionsAnswer();
                        questionsAnswer.setId(questionsList.get(i).getID());
                        questionsAnswer.setRightAnswer(questionsList.get(i)
                                .getQ_ture_answer());
                        questionsAnswer.setAnswer(questionsList.get(i)
                                .getSelect_option());
                        questionsAnswer.setTime(Long.parseLong(questionsList
                                .get(i).getTime_used())*1000);
                        answerTime +=questionsAnswer.getTime();
                        if (questionsAnswer.getIsRight().equals("1")) {
                            correctCount++;
                        }
                        answerList.add(questionsAnswer);
                    }
                    // Example: answerTime 125000 ms gives 125 s, minute 2 and second 5, padded to
                    // "02:05". Only single digits get padded, so 100 minutes shows as "100:…".
                    long time = answerTime / 1000;
                    long minute = time / 60;
                    long second = time % 60;
                    String strMinute = String.valueOf(minute);
                    if (strMinute.length() == 1) {
                        strMinute = "0" + strMinute;
                    }
                    String strSecond = String.valueOf(second);
                    if (strSecond.length() == 1) {
                        strSecond = "0" + strSecond;
                    }
                    String times = strMinute + ":" + strSecond;
                    // The grid was set on the empty list in initView.
                    ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
                    // time=false keeps isshoq false, so history mode shows no counselor dialog.
                    setData(times, false);

                }
                break;
            case 1053:
                // Each trend entry adds its parsed score to yList and its date to xRawDatas;
                // Double.parseDouble throws on a score that is not a number.
                ArrayList<Mba_test_results_trend> trend = ParserJson
                        .getInstance().getmba_test_results_trend(
                                result.toString());
                if (trend != null) {
                    for (int i = 0; i < trend.size(); i++) {
                        Mba_test_results_trend item = trend.get(i);
                        yList.add(Double.parseDouble(item.getQ_sum_fraction()));
                        xRawDatas.add(item.getDatetime());
                    }
                    // The graph layout is shown only once at least one point exists. The tips text
                    // and the scale depend on cid, as in initView.
                    if (yList.size() > 0) {
                        graphic_layout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(cid) && cid.equals("4")) {
                            tu.setData(yList, xRawDatas, 100, 20);
                            defen_text
                                    .setText("得分趋势 （tips:曲线中所示分数不包含翻译及作文分）");
                        } else {
                            defen_text.setText("得分趋势 （tips:曲线中所示分数不包含写作分）");
                            tu.setData(yList, xRawDatas, 200, 40);
                        }
                    }
                }
                break;
            case 1066:
                // A random counselor from the list is shown only when isshoq is set. On submit,
                // the user id, the chosen tid and the entered phone are sent under action
                // mba_contact_teacher with the same id 1066.
                ArrayList<BannerItem> aArrayList = ParserJson.getInstance().getmba_contact_teacher(result.toString());
                if (aArrayList != null && aArrayList.size() > 0 && isshoq == true) {
                    Random random = new Random();
                    int r = random.nextInt(aArrayList.size());
                    new BannerDialog(CopyOfAchievementActivity.this, aArrayList.get(r), new BannerDialog.SubmitListener() {

                        @Override
                        public void submit(String phone, String tid) {
                            HttpParameters p = new HttpParameters();
                            p.add("action", "mba_contact_teacher");
                            p.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
                            p.add("tid", tid);
                            p.add("phone", phone);
                            MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1066,
                                    "http://api.quizapp.example/v1.4/?", p, CopyOfAchievementActivity.this);
                        }
                    }).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onException(int id, Throwable tr) {
        switch (id) {
            // If the history request fails there are no answers to show, so dialog 1 is removed
            // and the screen closes; other ids are ignored.
            case 1049:
                removeDialog(1);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // A screen left within the 3 s sends no counselor request.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean isValidate() {

        return true;
    }

    /**
     * Backs the grid with one cell per entry of answerList, numbered from 1.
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
            ViewHolder holder = null;
            // A recycled view keeps its ViewHolder in the tag, so findViewById runs only when a
            // cell is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(
                        CopyOfAchievementActivity.this).inflate(
                        R.layout.submit_answers_grid_item, null);
                holder.textView = (TextView) convertView
                        .findViewById(R.id.gridTextView);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.gridImageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            QuestionsAnswer item = answerList.get(position);
            // A getIsRight of "1" shows green and "-1" shows red; any other value shows grey.
            if (item.getIsRight().equals("1")) {
                holder.textView.setTextColor(Color.parseColor("#00E290"));
                holder.imageView.setBackgroundResource(R.drawable.v2_stroke_oval_green);
            } else if (item.getIsRight().equals("-1")) {
                holder.textView.setTextColor(Color.parseColor("#FF284A"));
                holder.imageView
                        .setBackgroundResource(R.drawable.v2_stroke_oval_red);
            } else {
                holder.textView.setTextColor(getResources().getColor(
                        R.color.grey));
                holder.imageView
                        .setBackgroundResource(R.drawable.stroke_oval_grey);
            }
            holder.textView.setText(String.valueOf(position + 1));
            return convertView;
        }

        class ViewHolder {
            TextView textView;
            ImageView imageView;
        }
    }
}
