/*
 * Shows the result screen for a practice run: a score arc, a percentage, counts, the time used, a
 * feedback line and a numbered grid that colours each question by correctness. Answers and
 * questions come either from intent extras or, when a "type" extra is present, from a history
 * request whose response builds the answer list and the total time. A separate trend request, sent
 * when year and category extras both exist, fills the line chart. Three seconds after a
 * non-history open, a counselor list request may pop a banner dialog if the score fell below 50%.
 * Clicks on the wrong-only area, the all area or a grid cell open QuestionsActivity with matching
 * lists and a start index.
 */
package com.lantania.mba.v2.activity.question;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import com.lantania.mba.v2.base.BaseActivity;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.bean.BannerItem;
import com.lantania.mba.v2.bean.Mba_test_results_trend;
import com.lantania.mba.v2.bean.QuestionItem;
import com.lantania.mba.v2.dialog.BannerDialog;
import com.lantania.mba.v2.network.HttpManager;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.network.ParserJson;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.view.ArcProgressbar;
import com.lantania.mba.v2.view.LineGraphicView;
import com.lantania.mba.v2.view.MyGridView;
import com.lantania.mba.v2.view.question.QuestionsAnswer;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * 练习成绩
 * 
 * @ClassName: AchievementActivity
 */
public class AchievementActivity extends BaseActivity implements MBACallback {
    // 答题列表
    private ArrayList<QuestionsAnswer> answerList = new ArrayList<QuestionsAnswer>();
    // 问题列表
    private ArrayList<QuestionItem> questionsList = new ArrayList<QuestionItem>();
    // 题号GridView
    private MyGridView gridView;

    // 正确数
    private int correctCount = 0;
    /**
     * True when the screen was opened with a "type" extra; it is then forwarded to
     * QuestionsActivity as "type" 0.
     */
    private boolean type = false;
    /**
     * Set by setData only when the score band is below 50% and showBanner is true; the counselor
     * response shows a banner only while it holds.
     */
    private boolean isshoq = false;

    LinearLayout graphic_layout;
    LineGraphicView tu;
    /**
     * Score and date series for the trend chart, appended to by the 1053 handling in onSuccess.
     */
    ArrayList<Double> yList = new ArrayList<Double>();
    ArrayList<String> xRawDatas = new ArrayList<String>();

    View line;
    TextView fenxi;
    TextView study_count;
    LinearLayout erro_layout;
    TextView right_count;
    TextView defen_text;
    String cid;

    ArcProgressbar progressBar;

    /**
     * Sum of per-question times in milliseconds, built only from the history response.
     */
    long answerTime = 0L;

    /**
     * 延迟发出顾问请求，离开页面时在 onDestroy 里取消
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.achievement_layout);
        setTitle("练习成绩");

        // Publishes this activity through the static instance field.
        instance = this;

        // Must run before setData and onSuccess, which write into the views it looks up; it also
        // runs before cid is read from the intent, so cid is still null inside it.
        initView();
        // History mode sends only request 1049 and returns before reading list extras or
        // scheduling the counselor request, so answerList stays the empty list it started as until
        // the response fills it.
        if (getIntent().hasExtra("type")) {
            type = true;
            HttpParameters parameters = new HttpParameters();
            parameters.add("action", "answer_history_question_list");
            parameters.add("pid", getIntent().getStringExtra("id"));
            MBAApplication
                    .getInstance()
                    .request(
                            HttpManager.HttpType.GET,
                            1049,
                            "http://app.example/mba/api/v1/?", parameters, this);
            return;
        }

        // Needs both extras; cid is kept in a field so the trend response can choose the chart
        // values and tip text.
        if (getIntent().hasExtra("nianfen")
                && getIntent().hasExtra("q_category2")) {
            String yid = getIntent().getStringExtra("nianfen");
            cid = getIntent().getStringExtra("q_category2");
            HttpParameters parameters = new HttpParameters();
            parameters.add("action", "mba_test_results_trend");
            parameters.add("nianfen", yid);
            parameters.add("q_category2", cid);
            parameters.add(
                    "uid",
                    PreferenceUtil.getInstance().getString("user_id", null));
            MBAApplication
                    .getInstance()
                    .request(
                            HttpManager.HttpType.GET,
                            1053,
                            "http://app.example/mba/api/v1/?", parameters, this);
        }

        // Either extra may be absent; only answerList is replaced by an empty list when null, so
        // counting and the adapter work on zero questions.
        answerList = (ArrayList<QuestionsAnswer>) getIntent()
                .getSerializableExtra("AnswerList");
        questionsList = (ArrayList<QuestionItem>) getIntent()
                .getSerializableExtra("QuestionsList");
        String time = getIntent().getStringExtra("time");
        if (answerList == null) {
            answerList = new ArrayList<QuestionsAnswer>();
        }
        // Posted through the handler so onDestroy can cancel it if the screen closes within the
        // 3000 ms delay.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                HttpParameters parameters = new HttpParameters();
                parameters.add("action", "mba_counselor_list");
                MBAApplication
                        .getInstance()
                        .request(
                                HttpManager.HttpType.GET,
                                1066,
                                "http://app.example/mba/api/v1/?", parameters, AchievementActivity.this);
            }
        }, 3000);
        // Only an isRight value of "1" counts, so answers "1", "-1", "1" give correctCount 2.
        for (int i = 0; i < answerList.size(); i++) {
            QuestionsAnswer answer = answerList.get(i);
            if (answer.getIsRight().equals("1")) {
                correctCount++;
            }
        }
        // This is the only call with showBanner true, so only this path can enable the counselor
        // banner.
        setData(time, true);


    }

	/**
	 * Refreshes the score views from answerList and correctCount and recomputes isshoq. The
	 * percentage uses integer division, so 2 right of 3 gives 66, and 7 of 10 gives 70, which
	 * falls in the 61–80 band.
	 */
	private void setData(String time, boolean showBanner) {
        // An all-correct run hides the wrong-only entry and its divider; an empty list also
        // matches here because both values are 0.
        if (correctCount == answerList.size()) {
            erro_layout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            erro_layout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
        // The arc runs from 0 to the question count, filled up to the number answered correctly.
        progressBar.setMaxProgress(answerList.size());
        progressBar.setProgress(correctCount);
        right_count.setText(String
                .valueOf((answerList.isEmpty() ? 0 : correctCount * 100 / answerList.size())) + "%");
        // Same value as the displayed percentage; an empty list yields 0 instead of dividing by
        // zero.
        int percent = answerList.isEmpty() ? 0 : correctCount * 100 / answerList.size();
        fenxi.setText("用时：" + time);
        study_count.setText(" 共" + answerList.size() + "题、答对" + correctCount
                + "题");
        TextView fenxi_conetnt1 = (TextView) findViewById(R.id.fenxi_conetnt1);

        // Reset first so a later call with showBanner false, as in the history path, leaves the
        // banner disabled.
        isshoq = false;
        // Bands are below 10, 10–39, 40–49, 50–60, 61–80 and 81–100; only the three lowest can
        // enable the banner.
        if (percent < 10) {
            fenxi_conetnt1.setText("小宝猜您没有好好答题，要不要再测一遍？");
            if (showBanner) {
                isshoq = true;
            }
        } else if (percent >= 10 && percent < 40) {
            if (showBanner) {
                isshoq = true;
            }
            fenxi_conetnt1.setText("还有差距，需要继续努力，小宝建议每天来学习！");
        } else if (percent >= 40 && percent < 50) {
            if (showBanner) {
                isshoq = true;
            }
            fenxi_conetnt1.setText("坚持每天训练，胜利曙光就在前方！");
        } else if (percent >= 50 && percent < 61) {
            fenxi_conetnt1.setText("正常发挥可达目标，坚持每日巩固效果更佳！");
        } else if (percent >= 61 && percent < 81) {
            fenxi_conetnt1.setText("学霸君，是否感受到周遭的仰慕？！");
        } else if (percent >= 81 && percent <= 100) {
            fenxi_conetnt1.setText("学神君，请接收小宝的膝盖！");
        }
    }

    @Override
	public void setNight(){
        super.setNight();
    }

    /**
     * @Title: initView
     * @Description: 初始化控件
     */
    private void initView() {
        study_count = (TextView) findViewById(R.id.study_count);
        right_count = (TextView) findViewById(R.id.right_count);
        defen_text = (TextView) findViewById(R.id.defen_text);
        graphic_layout = (LinearLayout) findViewById(R.id.graphic_layout);
        tu = (LineGraphicView) findViewById(R.id.line_graphic);

        // Because onCreate calls this before cid is assigned, the else pair is what gets applied
        // here; the trend response reapplies the right pair once cid is known.
        if (!TextUtils.isEmpty(cid) && cid.equals("4")) {
            tu.setData(yList, xRawDatas, 100, 20);

        } else {
            tu.setData(yList, xRawDatas, 200, 40);
        }
        line = findViewById(R.id.line);
        erro_layout = (LinearLayout) findViewById(R.id.erro_layout);
        // Builds parallel lists of the wrong answers and the questions at the same indexes, which
        // depends on answerList and questionsList sharing one order.
        erro_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<QuestionsAnswer> answer = new ArrayList<QuestionsAnswer>();
                ArrayList<QuestionItem> questions = new ArrayList<QuestionItem>();
                for (int i = 0; i < answerList.size(); i++) {
                    if (!answerList.get(i).getIsRight().equals("1")) {
                        answer.add(answerList.get(i));
                        questions.add(questionsList.get(i));
                    }
                }
                Intent intent = new Intent(AchievementActivity.this,
                        QuestionsActivity.class);
                if (type) {
                    intent.putExtra("type", 0);
                }
                // Review of wrong answers starts at index 0 of the filtered lists.
                intent.putExtra("isResolve", 0);
                intent.putExtra("AnswerList", answer);
                intent.putExtra("QuestionsList", questions);
                startActivity(intent);
            }
        });

        LinearLayout all_layout = (LinearLayout) findViewById(R.id.all_layout);
        all_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AchievementActivity.this,
                        QuestionsActivity.class);
                if (type) {
                    intent.putExtra("type", 0);
                }
                intent.putExtra("isResolve", 0);
                // The all area passes the full lists and also starts at index 0.
                intent.putExtra("AnswerList", answerList);
                intent.putExtra("QuestionsList", questionsList);
                startActivity(intent);
            }
        });
        progressBar = (ArcProgressbar) findViewById(R.id.arcProgressbar);
        fenxi = (TextView) findViewById(R.id.fenxi_conetnt);

        gridView = (MyGridView) findViewById(R.id.GridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent(AchievementActivity.this,
                        QuestionsActivity.class);
                // The tapped cell position becomes the start index, so tapping cell 5 opens the
                // fifth question of the full lists.
                intent.putExtra("isResolve", position);
                if (type) {
                    intent.putExtra("type", 0);
                }
                intent.putExtra("AnswerList", answerList);
                intent.putExtra("QuestionsList", questionsList);
                startActivity(intent);
            }
        });
        // The adapter reads the answerList field on every call, so additions from the history
        // response appear after notifyDataSetChanged.
        gridView.setAdapter(new SubmitGridViewAdapter());
    }


    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        // Builds a full-screen loading dialog; only id 1 keeps it, while any other id discards it
        // and returns the base result instead.
        Dialog dlg = new Dialog(this, R.style.dialog);
        Window window = dlg.getWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.loading_layout,
                null);
        window.setContentView(view);
        window.setLayout(MBAApplication.getScreenWidth(),
                MBAApplication.getScreenHeight());
        TextView loadingTitle = (TextView) view.findViewById(R.id.loading_title);
        switch (id) {
            case 1:
                loadingTitle.setText("正在加载");
                break;
            default:
                dlg = super.onCreateDialog(id);
                break;
        }

        return dlg;
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            case 1049:
                // Drops loading dialog 1 before parsing the history result.
                removeDialog(1);
                // If parsing returns null, questionsList becomes null and nothing else in this
                // branch runs.
                questionsList = ParserJson.getInstance().getQuestionList(
                        result.toString(), id);
                if (questionsList != null) {
                    QuestionsAnswer questionsAnswer;
                    for (int i = 0; i < questionsList.size(); i++) {
                        questionsAnswer = new QuestionsAnswer();
                        questionsAnswer.setId(questionsList.get(i).getID());
                        questionsAnswer.setRightAnswer(questionsList.get(i)
                                .getQ_ture_answer());
                        questionsAnswer.setAnswer(questionsList.get(i)
                                .getSelect_option());
                        // time_used is taken as seconds and stored in milliseconds; non-numeric
                        // text makes parseLong throw.
                        questionsAnswer.setTime(Long.parseLong(questionsList
                                .get(i).getTime_used()) * 1000);
                        answerTime = questionsAnswer.getTime() + answerTime;
                        // Checked only after the answer and right answer have been set on this
                        // entry.
                        if (questionsAnswer.getIsRight().equals("1")) {
                            correctCount++;
                        }
                        answerList.add(questionsAnswer);
                    }
                    // For 125000 ms this yields 125 s, 2 minutes and 5 seconds, shown as "02:05";
                    // minutes above 99 keep all their digits.
                    long totalSeconds = answerTime / 1000;
                    long minutes = totalSeconds / 60;
                    long seconds = totalSeconds % 60;
                    String strMinutes = String.valueOf(minutes);
                    if (strMinutes.length() == 1) {
                        strMinutes = "0" + strMinutes;
                    }
                    String strSeconds = String.valueOf(seconds);
                    if (strSeconds.length() == 1) {
                        strSeconds = "0" + strSeconds;
                    }
                    String time = strMinutes + ":" + strSeconds;
                    ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
                    // Passing false keeps the counselor banner off for history results.
                    setData(time, false);
                }
                break;

            case 1066:
                ArrayList<BannerItem> banners = ParserJson.getInstance().getmba_contact_teacher(result.toString());
                // Shows one banner chosen at random from the list, and only when the list is
                // non-empty and the score allowed a banner.
                if (banners != null && banners.size() > 0 && isshoq) {
                    Random random = new Random();
                    int index = random.nextInt(banners.size());
                    new BannerDialog(this, banners.get(index), new BannerDialog.SubmitListener() {
                        @Override
                        public void submit(String phone, String tid) {
                            HttpParameters parameters = new HttpParameters();
                            parameters.add("action", "mba_contact_teacher");
                            parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
                            parameters.add("tid", tid);
                            parameters.add("phone", phone);
                            MBAApplication
                                    .getInstance()
                                    .request(
                                            HttpManager.HttpType.GET,
                                            1066,
                                            "http://app.example/mba/api/v1/?", parameters, AchievementActivity.this);
                        }
                    }).show();
                }
                // no break: continues into the trend handling below

            case 1053:
                // Each trend entry adds its score, parsed as a double, to yList and its datetime
                // to xRawDatas; non-numeric scores make parseDouble throw.
                ArrayList<Mba_test_results_trend> list = ParserJson.getInstance().getmba_test_results_trend(result.toString());
                if (list != null) {
                    Mba_test_results_trend data;
                    for (int i = 0; i < list.size(); i++) {
                        data = list.get(i);
                        yList.add(Double.parseDouble(data.getQ_sum_fraction()));
                        xRawDatas.add(data.getDatetime());
                    }
                    // The chart area becomes visible only once at least one point exists.
                    if (yList.size() > 0) {
                        graphic_layout.setVisibility(View.VISIBLE);
                        // Category "4" uses the 100/20 pair and a tip about translation and essay
                        // scores; any other category uses 200/40 and a tip about writing scores.
                        if (!TextUtils.isEmpty(cid) && cid.equals("4")) {
                            tu.setData(yList, xRawDatas, 100, 20);
                            defen_text.setText("得分趋势 （tips:曲线中所示分数不包含翻译及作文分）");

                        } else {
                            defen_text.setText("得分趋势 （tips:曲线中所示分数不包含写作分）");
                            tu.setData(yList, xRawDatas, 200, 40);
                        }
                    }
                }
                break;
        }
    }


    @Override
    public void onException(int id, Throwable throwable) {
        switch (id) {
            case 1049:
                removeDialog(1);
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, including the delayed counselor
        // request.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean isValidate() {
        return true;
    }


    /**
     * One grid cell per answerList entry, numbered from 1 and coloured by the entry's isRight
     * value.
     */
    class SubmitGridViewAdapter extends BaseAdapter {

        public int getCount() {
            return answerList.size();
        }

        public Object getItem(int position) {
            return answerList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Inflates and tags a holder only for new cells; recycled cells reuse the holder
            // stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AchievementActivity.this)
                        .inflate(R.layout.submit_answers_grid_item, null);
                holder.textView = (TextView) convertView
                        .findViewById(R.id.gridTextView);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.gridImageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            QuestionsAnswer answer = answerList.get(position);

            // "1" gets a solid green oval, "-1" a solid red one, and any other value a grey
            // outline with grey text.
            if (answer.getIsRight().equals("1")) {
                holder.textView.setTextColor(getResources().getColor(
                        R.color.white));
                holder.imageView.setBackgroundResource(R.drawable.solid_oval_green);
            } else if (answer.getIsRight().equals("-1")) {
                holder.textView.setTextColor(getResources().getColor(
                        R.color.white));
                holder.imageView.setBackgroundResource(R.drawable.solid_oval_red);
            } else {
                holder.textView.setTextColor(getResources().getColor(
                        R.color.grey));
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

	/**
	 * Holds the activity most recently created through onCreate.
	 */
	public static AchievementActivity instance = null;
}
