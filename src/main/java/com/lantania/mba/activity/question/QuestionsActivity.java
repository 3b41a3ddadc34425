/*
 * Runs a paged quiz session: it loads a question list from the server for the kind of practice
 * named by the launching intent, shows one question per ViewPager page plus one final page, and
 * times each question with a single chronometer. Each answer is a QuestionsAnswer object held both
 * in questionsAnswerList, by position, and in map, grouped by question name, so the answer-sheet
 * dialogs and the final page work on the same objects the question views update. Submitting posts
 * the answers as JSON and, on success, starts the results screen with both lists. When started
 * with an isResolve extra, it shows lists passed in the intent read-only, with no per-question
 * timing and no exit prompt.
 */
package com.lantania.mba.activity.question;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.Login_Page;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.QuestionItem;
import com.lantania.mba.dialog.MSDialog;
import com.lantania.mba.dialog.SubmitAnswersDialog;
import com.lantania.mba.dialog.SubmitAnswersDialog2;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.DateUtil;
import com.lantania.mba.utils.LogUtil;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.LoadingView;
import com.lantania.mba.view.question.LastView;
import com.lantania.mba.view.question.PanelQuestionItemView;
import com.lantania.mba.view.question.QuestionItemView;
import com.lantania.mba.view.question.QuestionsAnswer;
import com.lantania.mba.view.question.SubmitAnswersItemView;
import com.lantania.mba.view.question.SubmitAnswersItemViewListener;
import com.lantania.mba.view.question.WriteQuestionItemView;
import com.lantania.mba.view.tuya.DraftDialog;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the listener for its own pages, the answer-sheet dialogs and every network call.
 * The integer id passed to each request comes back in onSuccess or onException and picks the
 * branch that handles the reply.
 */
public class QuestionsActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        SubmitAnswersItemViewListener, QuestionItemView.QuestionItemViewListener,
        PanelQuestionItemView.PanelQuestionListener, MBACallback {
    /**
     * Every request in this class goes to this one endpoint and differs only in its action
     * parameter and request id.
     */
    private static final String API_URL = "http://api.quiz.example/v1.4/?";

    public static String url;
    private String cid;
    private String yid;
    private String type = "";
    private ViewPager viewPager;
    private TextView questionNum;
    private TextView questionAllNum;
    private TextView tihao_text;
    private TextView tishi_text1;
    private Chronometer chronometer;
    private ImageView questions_collect;
    private ImageView questions_draft;
    private ImageView datika;
    private ImageView questionsSetting;
    private ImageView questions_back;
    private LoadingView loadingView;
    /**
     * questionList and questionsAnswerList are parallel: the answer at index i belongs to question
     * i. setItemChronometer, saveChronometer and selectAnswer depend on this because they index
     * the answer list with the page position.
     */
    private ArrayList<QuestionItem> questionList = new ArrayList<QuestionItem>();
    private ArrayList<QuestionsAnswer> questionsAnswerList = new ArrayList<QuestionsAnswer>();
    private QuestionAdapter adapter;
    /**
     * 当前的索引
     */
    private int pagerPosition = 0;
    /**
     * The submit page built by the adapter. It is kept so onPageSelected can refill it from map
     * when the user swipes onto it; it stays null in resolve mode.
     */
    private SubmitAnswersItemView view;
    /**
     * Elapsed time stored when the chronometer stops. setChronometer subtracts it from the current
     * clock so the display continues from that point instead of restarting at zero.
     */
    private long base = 0;
    /**
     * True while the chronometer is running. setChronometer uses it to avoid resetting the base of
     * a timer that is already running.
     */
    private boolean isChronometer = false;
    /**
     * Read-only mode. The exit prompt is skipped, answer timing is skipped, the answer-sheet
     * button opens the variant dialog built from the answer list, and the adapter's final page is
     * a LastView instead of the submit page.
     */
    private boolean isResolve = false;
    /**
     * Cleared for the three writing-type favourite lists, so onPageSelected keeps the answer-sheet
     * button hidden on every page.
     */
    private boolean isShow = true;
    private LinearLayout questionTitlelayout;
    private LinearLayout nightMode_layout;
    private RelativeLayout header_view;
    private String title = "MBA宝学霸挑战赛";
    private String content = "我在MBA宝找了题目考学霸，来挑战一下吧！";
    private LinearLayout tishi_lay;
    private ImageView close_image;

    /**
     * 抽屉页面的高度
     */
    public static int panelHeight = (MBAApplication.getScreenHeight() / 2);
    /**
     * 滚动条滚动的高度
     */
    public static int onScroll = 0;
    /**
     * Like panelHeight and onScroll just above, this field is static, so it outlives the activity.
     * The exit confirmation in isDetele resets all three to their starting values.
     */
    public static int scrollHeight = 0;
    /***
     * 展示收藏动画
     */
    AnimationDrawable animation;
    /**
     * Answers grouped by question name in first-seen order, for the answer-sheet dialog and the
     * submit page. The lists hold the same QuestionsAnswer objects as questionsAnswerList, so
     * answering a question updates both views.
     */
    private Map<String, ArrayList<QuestionsAnswer>> map = new LinkedHashMap<String, ArrayList<QuestionsAnswer>>();

    /**
     * Page positions whose question has a non-empty P_title. Closing the hint bar sets the entry
     * to false, so the hint stays hidden when the user comes back to that page.
     */
    private Map<Integer, Boolean> mapShow = new HashMap<Integer, Boolean>();
    /**
     * Set only for the wrong-question review type. It pre-fills answers and times from the server,
     * picks the LastView variant with mode 0, and hides the draft button on every page.
     */
    boolean isError = false;
    /**
     * Set when a resolve-mode intent also carries a type extra; the adapter then builds the final
     * LastView with mode 1.
     */
    boolean isResolve2 = false;

    /**
     * Kept so the retry callback in onException can call getdata again with the same extras.
     */
    Intent intent;

    /**
     * Collect state of the current page only. It is reloaded from the question each time a page is
     * selected and flipped by setCollect.
     */
    private boolean isCollect = false;
    /**
     * Category code chosen in getdata. submit adds extra JSON fields for codes 1, 2 and 5 and
     * remaps is_right for code 4; onSuccess adds extras for codes 2 and 3.
     */
    private String submitType;
    /**
     * Position of the one page that getItemPosition should keep during the next
     * notifyDataSetChanged; -1 means rebuild every page.
     */
    int pager = -1;
    /**
     * Becomes true once a question list has loaded. onResume uses it so the chronometer does not
     * start while the loading screen is still showing.
     */
    boolean isc = false;
    /**
     * Guards against a second submission while one is in flight. It is cleared when the submit
     * request succeeds or fails, or when building the JSON fails.
     */
    boolean subResults = false;

    @Override
    public void setClickEnabled(boolean b) {
        questions_collect.setEnabled(b);
        questions_draft.setEnabled(b);
        datika.setEnabled(b);
        questionsSetting.setEnabled(b);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.questions_layout, false);
        // initView must run first because the resolve branch below uses viewPager, adapter and the
        // header views it looks up.
        initView();

        intent = getIntent();
        // Resolve branch: the previous type, cid and yid come back under the same Last* keys that
        // onSuccess puts when it opens the results screen, so a later LastView can relaunch the
        // same set.
        if (intent.hasExtra("isResolve")) { // 从答案解析跳转过来的

            type = "";
            if (getIntent().hasExtra("Lasttype")) {
                type = getIntent().getStringExtra("Lasttype");
            }
            if (getIntent().hasExtra("Lastcid")) {
                cid = getIntent().getStringExtra("Lastcid");
            }
            if (getIntent().hasExtra("Lasttyid")) {
                yid = getIntent().getStringExtra("Lasttyid");
            }

            isResolve = true;
            if (intent.hasExtra("type")) {
                isResolve2 = true;

            }
            // This local pager shadows the field, so the field's "keep this page" marker is left
            // untouched.
            int pager = intent.getIntExtra("isResolve", 0);
            // AnswerList and QuestionsList are the same extra keys that onSuccess writes for the
            // results screen. The adapter reads these fields when notified just below.
            questionsAnswerList = (ArrayList<QuestionsAnswer>) getIntent().getSerializableExtra(
                    "AnswerList");
            questionList = (ArrayList<QuestionItem>) getIntent()
                    .getSerializableExtra("QuestionsList");
            viewPager.setCurrentItem(pager);
            adapter.notifyDataSetChanged();
            chronometer.setVisibility(View.GONE);
            questionTitlelayout.setVisibility(View.GONE);
            questionAllNum.setText("/" + String.valueOf(questionList.size()));
            questionNum.setText(String.valueOf(pager + 1));
        } else {
            // The non-resolve path loads from the network. Toolbar clicks stay disabled until
            // onSuccess turns them back on.
            this.intent = intent;
            getdata(intent);
            setClickEnabled(false);
        }
    }

    /**
     * Hides the toolbar buttons and shows the spinner, then sends exactly one list request chosen
     * by type. Each branch sets submitType and uses a request id that onSuccess and onException
     * group into the list-loading case. Missing extras are passed through as they are read.
     */
    private void getdata(Intent intent) {
        questions_collect.setVisibility(View.GONE);
        questions_draft.setVisibility(View.GONE);
        datika.setVisibility(View.GONE);
        questionsSetting.setVisibility(View.GONE);
        loadingView.loading();
        loadingView.setVisibility(View.VISIBLE);

        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type");
        }

        // A null type, or any type not matched below, falls back to the general test list with
        // submitType 3.
        if (type != null) {
            if (type.equals("year")) { // 历年真题
                submitType = "2";
                yid = intent.getStringExtra("yid");
                cid = intent.getStringExtra("cid");
                HttpParameters hp2 = new HttpParameters();
                hp2.add("action", "year_category_list");
                hp2.add("yid", yid);
                hp2.add("cid", cid);
                hp2.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
                MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                        1029, API_URL, hp2, this);
            } else if (type.equals("category")) { // 练习专区
                submitType = "1";
                cid = intent.getStringExtra("cid");
                HttpParameters hp = new HttpParameters();
                hp.add("action", "answer_question_list");
                hp.add("id", cid);
                hp.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
                MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                        1028, API_URL, hp, this);
            } else if (type.equals("category_item")) { // 练习专区子项
                submitType = "1";
                cid = intent.getStringExtra("cid");
                HttpParameters hp3 = new HttpParameters();
                hp3.add("action", "answer_category_list");
                hp3.add("id", cid);
                hp3.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
                MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                        1030, API_URL, hp3, this);
            } else if (type.equals("fav_question_list")) { // 我的收藏的部分
                submitType = "4";
                // Favourites open read-only, so back finishes at once and the answer sheet uses
                // the resolve-mode dialog.
                isResolve = true;
                findViewById(R.id.questionTitlelayout).setVisibility(View.GONE);
                if (intent.hasExtra("title")) { // 作文、写作、翻译题不显示答题卡
                    String subTitle = intent.getStringExtra("title");
                    // These three names are the same writing-type names for which the adapter
                    // builds WriteQuestionItemView pages. For them the answer-sheet button is
                    // hidden here and kept hidden by isShow.
                    if (subTitle.equals("作文") || subTitle.equals("写作") || subTitle.equals("翻译")) {
                        findViewById(R.id.datika).setVisibility(View.GONE);
                        isShow = false;
                    }
                }
                findViewById(R.id.questions_draft).setVisibility(View.GONE);
                yid = intent.getStringExtra("yid");
                cid = intent.getStringExtra("cid");
                HttpParameters hp2 = new HttpParameters();
                hp2.add("action", "fav_question_list");

                hp2.add("yid", yid); // 年份
                hp2.add("cid", cid); // 种类
                hp2.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
                MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                        1051, API_URL, hp2, this);

            } else if (type.equals("Error_Questions")) { // 错误章节练习的部分
                submitType = "4";
                isResolve = true;
                // Besides read-only mode, isError makes onSuccess copy each question's stored
                // option and time into its answer, and makes the final page a LastView with mode
                // 0.
                isError = true;
                findViewById(R.id.questionTitlelayout).setVisibility(View.GONE);
                findViewById(R.id.questions_draft).setVisibility(View.GONE);
                yid = intent.getStringExtra("yid");
                cid = intent.getStringExtra("cid");
                HttpParameters hp2 = new HttpParameters();
                hp2.add("action", "answer_error_question_list");
                hp2.add("yid", yid); // 年份
                hp2.add("cid", cid); // 种类
                hp2.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
                MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                        1048, API_URL, hp2, this);
            } else if (type.equals("knowledge_tests")) { // 知识点测试
                submitType = "3";
                // This type sends only kid, so cid and yid keep whatever they held. Neither is
                // read by submit for submitType 3.
                String kid = intent.getStringExtra("kid");
                HttpParameters hp2 = new HttpParameters();
                hp2.add("action", "mba_knowledge_tests");
                hp2.add("kid", kid);
                hp2.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
                MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                        1079, API_URL, hp2, this);
            } else if (type.equals("test_paper_questions")) { // 全真试题
                submitType = "5";
                // yid carries the paper id here. submit later sends it back as test_paper_id.
                yid = intent.getStringExtra("yid");
                HttpParameters hp2 = new HttpParameters();
                hp2.add("action", "test_paper_questions");
                hp2.add("id", yid);
                hp2.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
                MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                        1090, API_URL, hp2, this);
            } else if (type.equals("Error_Questions_da")) { // 错误章节解析
                // Same request and id as the wrong-question review above, but without isResolve or
                // isError, so the questions are answered as a normal timed session.
                submitType = "4";
                yid = intent.getStringExtra("yid");
                cid = intent.getStringExtra("cid");
                HttpParameters hp2 = new HttpParameters();
                hp2.add("action", "answer_error_question_list");
                hp2.add("yid", yid); // 年份
                hp2.add("cid", cid); // 种类
                hp2.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
                MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                        1048, API_URL, hp2, this);

            } else { // 测试
                submitType = "3";
                HttpParameters hp = new HttpParameters();
                hp.add("action", "questionslist");
                hp.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
                MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                        1016, API_URL, hp, this);
            }

        } else {
            submitType = "3";
            HttpParameters hp = new HttpParameters();
            hp.add("action", "questionslist");
            hp.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
            MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                    1016, API_URL, hp, this);

        }

    }

    @Override
    public void setNight() {
        if (SkinBuilder.isNight()) {
            tihao_text.setBackgroundResource(R.drawable.v2_solid_oval_b);
            questionTitlelayout.setBackgroundResource(R.drawable.v2_solid_rectangle_question_night);
        } else {
            tihao_text.setBackgroundResource(R.drawable.v2_solid_oval_w);
            questionTitlelayout.setBackgroundResource(R.drawable.v2_solid_rectangle_question);
        }
        SkinBuilder.setBackGround(viewPager);
        SkinBuilder.setContentBackGround(header_view);
        SkinBuilder.setContentBackGround(tishi_lay);
        SkinBuilder.setTitle(tishi_text1);
        if (SkinBuilder.isNight()) {
            nightMode_layout.setVisibility(View.VISIBLE);
        } else {
            nightMode_layout.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the parent-passage hint (P_title) for the given page, but only for the year and
     * full-paper types. Any exception, such as an index past the end on the submit page, is
     * swallowed and leaves the bar as it was.
     */
    void setTishi(final int integer) {
        try {
            if (type.equals("year") || type.equals("test_paper_questions")) {

                // Pages without an entry in mapShow have no hint, so the bar is hidden for them.
                Boolean b = mapShow.get(integer);
                if (b != null && b) {
                    tishi_lay.setVisibility(View.VISIBLE);
                    tishi_text1.setText(Html.fromHtml(questionList.get(integer).getP_title()));
                    // The listener is replaced on every call and captures this page's index.
                    // Closing the bar therefore marks only the page currently shown.
                    close_image.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            tishi_lay.setVisibility(View.GONE);
                            mapShow.put(integer, false);
                        }
                    });
                } else {
                    tishi_lay.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Looks up every view and wires the toolbar. The adapter is attached here while questionList
     * is still empty, so the pager starts with only the final slot, and instantiateItem returns
     * null for it until a list arrives.
     */
    private void initView() {
        tishi_lay = (LinearLayout) findViewById(R.id.tishi_lay);
        tishi_text1 = (TextView) findViewById(R.id.tishi_text1);
        close_image = (ImageView) findViewById(R.id.close_image);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        tihao_text = (TextView) findViewById(R.id.tihao_text);
        questionTitlelayout = (LinearLayout) findViewById(R.id.questionTitlelayout);
        questionAllNum = (TextView) findViewById(R.id.questionAllNum);
        questionNum = (TextView) findViewById(R.id.questionNum);
        nightMode_layout = (LinearLayout) findViewById(R.id.nightMode_layout);
        header_view = (RelativeLayout) findViewById(R.id.questions_header_view);

        questions_back = (ImageView) findViewById(R.id.questions_back);
        questions_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In read-only mode the back arrow just closes. Otherwise it asks for confirmation
                // with the same prompt as onBackPressed.
                if (isResolve) {
                    finish();
                } else {
                    isDetele(1, "确认要退出练习?");
                }
            }
        });
        questionsSetting = (ImageView) findViewById(R.id.questions_setting);
        questionsSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The share dialog uses the picture and link of the question on the current page.
                // It also forwards text-size and night-mode changes, and can file an error report
                // for that question.
                if (questionList != null && questionList.size() > 0) {
                    MSDialog dialog = new MSDialog(QuestionsActivity.this, true);
                    dialog.setShare(title, content, questionList.get(pagerPosition).getShare_pic(),

                    questionList.get(pagerPosition).getShare_link());

                    dialog.setOnShareDataChangedListener(new MSDialog.OnShareDataChanged() {
                        @Override
                        public void onTextChanged(int size) {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onNightModeChanged(boolean isNight) {
                            setNight();
                        }

                        @Override
                        public void onBaocuo() {

                            // The error report uses request id 1067; onSuccess shows the parsed
                            // reply as a toast and onException ignores it.
                            HttpParameters hp = new HttpParameters();
                            hp.add("action", "mba_error_correction");
                            hp.add("qid", questionList.get(pagerPosition).getID());
                            hp.add("type", "1");
                            hp.add("uid",
                                    PreferenceUtil.getInstance().getString("user_id",
                                            ""));
                            MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                                    1067, API_URL, hp, QuestionsActivity.this);

                        }
                    });
                    dialog.show();
                }
            }
        });
        questions_collect = (ImageView) findViewById(R.id.questions_collect);
        questions_collect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setCollect();

            }
        });
        datika = (ImageView) findViewById(R.id.datika);
        datika.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read-only mode opens the dialog built from the flat answer list. Otherwise the
                // dialog gets the grouped map, and the activity is the listener for its
                // selectPager and submitAnswer calls.
                if (isResolve) { // 如果是解析 ，按钮都为已做
                    SubmitAnswersDialog2 dialog = new SubmitAnswersDialog2();
                    dialog.create(QuestionsActivity.this, questionsAnswerList, QuestionsActivity.this, isResolve);
                } else {
                    SubmitAnswersDialog dialog = new SubmitAnswersDialog();
                    dialog.create(QuestionsActivity.this, map, QuestionsActivity.this, isResolve);
                }

            }
        });
        questions_draft = (ImageView) findViewById(R.id.questions_draft);
        questions_draft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DraftDialog dialog = new DraftDialog();
                dialog.create(QuestionsActivity.this);
            }
        });
        chronometer = (Chronometer) findViewById(R.id.questions_chronometer);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new QuestionAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);

        // Sets the default toolbar icons. The collect icon is switched per page later in
        // onPageSelected and onSuccess.
        questionsSetting.setImageResource(R.drawable.share);
        questions_collect.setImageResource(R.drawable.shoucang);
        questions_draft.setImageResource(R.drawable.caogao);
        datika.setImageResource(R.drawable.cktm);

    }

    /**
     * 收藏或取消收藏当前题目
     */
    private void setCollect() {
        // Without a login the collect button only opens the login page; no state changes.
        if (PreferenceUtil.getInstance().isLogin()) {
            // The animation is chosen from the state before the toggle: the un-collect animation
            // when the question is already collected.
            if (isCollect) {
                questions_collect.setImageResource(R.anim.quxiao_shoucang_animation);
            } else {
                questions_collect.setImageResource(R.anim.shoucang_animation);
            }
            // The image set just above must be an animation-list drawable, or this cast fails.
            animation = (AnimationDrawable) questions_collect.getDrawable();
            animation.start();

            // The flag on both the activity and the question is flipped before the server answers,
            // and no handler for 1014 or 1017 exists in the callbacks below. The icon therefore
            // reflects the request sent, not a confirmed result.
            if (isCollect) {
                // 取消收藏
                isCollect = false;
                questionList.get(pagerPosition).setCollect(false);
                HttpParameters hp = new HttpParameters();
                hp.add("action", "mba_test_fav_cancel");
                hp.add("q_id", questionList.get(pagerPosition).getID());
                hp.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                        1017, API_URL, hp, this);
            } else {
                // 收藏
                isCollect = true;
                questionList.get(pagerPosition).setCollect(true);
                HttpParameters hp = new HttpParameters();
                hp.add("action", "mba_test_fav");
                hp.add("q_id", questionList.get(pagerPosition).getID());
                hp.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                        1014, API_URL, hp, this);
            }
            // After 440 ms the animation is stopped and replaced with the static icon for the new
            // state, together with a toast.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (animation != null) {
                        animation.stop();
                        animation = null;
                    }
                    if (isCollect) {
                        questions_collect.setImageResource(R.drawable.shoucang_selected);
                        Utils.toast("收藏成功");
                    } else {
                        Utils.toast("取消收藏");
                        questions_collect.setImageResource(R.drawable.shoucang);
                    }
                }
            }, 440);
        } else {
            startActivity(new Intent(QuestionsActivity.this, Login_Page.class));
        }
    }

    /**
     * 开始计时器
     */
    private void setChronometer() {
        // Starts the chronometer only if it is not already running. Example: stopped with base
        // holding the value read from the display at 02:30, the new base is now minus that, so the
        // display resumes from 02:30.
        if (!isChronometer) {
            isChronometer = true;
            chronometer.setBase(SystemClock.elapsedRealtime() - base);
            chronometer.start();
        }
    }

    /**
     * Used only in read-only mode: preState is the previous scroll state and curPage the page
     * reported by the last scroll callback.
     */
    int preState;
    int curPage;

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (isResolve) {
            // Using the ViewPager states, 1 means dragging and 0 means idle. A drag that settles
            // back to idle on index 0 or on index size-1 shows the first-question or last-question
            // toast.
            if (preState == 1) {
                if (arg0 == 0 && curPage == 0) {
                    Utils.toast("已经到第一题");
                }
                if (arg0 == 0 && curPage == questionList.size() - 1) {
                    Utils.toast("已经到最后一题");
                }
            }
            preState = arg0;
        }

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (isResolve) {
            curPage = arg0;
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        if (arg0 == questionList.size()) {
            questionNum.setVisibility(View.GONE);
            questionAllNum.setVisibility(View.GONE);
        } else {
            questionNum.setVisibility(View.VISIBLE);
            questionAllNum.setVisibility(View.VISIBLE);
        }

        // pagerPosition still holds the page being left, so its end time is written before the
        // index moves. The submit page has no answer entry and is skipped.
        if (pagerPosition != questionList.size()) {
            // 保存当前的时间
            saveChronometer(pagerPosition);
        }
        setTishi(arg0);
        questionNum.setText(String.valueOf(arg0 + 1));
        pagerPosition = arg0;
        // On the submit page the timer stops and its value is stored in base, so swiping back
        // resumes it. The submit view is refilled so it shows the current answers in map.
        if (pagerPosition == questionList.size()) {
            if (view != null) view.setContentView(map);
            chronometer.stop();
            isChronometer = false;
            base = DateUtil.getChronometerBaseTime(chronometer.getText().toString());
            questions_collect.setVisibility(View.GONE);
            chronometer.setVisibility(View.GONE);
            questionTitlelayout.setVisibility(View.GONE);
            questions_draft.setVisibility(View.GONE);
            datika.setVisibility(View.GONE);
            questionsSetting.setVisibility(View.GONE);
        } else {
            // Each page restores the collect icon from its own question, because isCollect holds
            // only the current page's state.
            isCollect = questionList.get(arg0).isCollect();
            if (isCollect) {
                questions_collect.setImageResource(R.drawable.shoucang_selected);
            } else {
                questions_collect.setImageResource(R.drawable.shoucang);
            }

            if (isShow) {
                datika.setVisibility(View.VISIBLE);
            } else {
                datika.setVisibility(View.GONE);
            }
            if (isChronometer) {

            }
            questions_draft.setVisibility(View.VISIBLE);
            questions_collect.setVisibility(View.VISIBLE);
            // In read-only mode the timer and title bar stay hidden, although setChronometer below
            // still runs the hidden timer.
            if (!isResolve) {
                chronometer.setVisibility(View.VISIBLE);
                questionTitlelayout.setVisibility(View.VISIBLE);
            }
            questionsSetting.setVisibility(View.VISIBLE);
            // The timer is started or resumed first, so the start time recorded for the new page
            // comes from a running chronometer.
            setChronometer();
            setItemChronometer(pagerPosition);
        }

        if (isError) {
            questions_draft.setVisibility(View.GONE);

        }
    }

    /**
     * 记录当前页面的开始时间
     */
    private void setItemChronometer(int arg0) {
        // Stores the chronometer's current reading as this page's start time. Example: opening
        // page 3 at 00:40 and leaving at 01:05 gives a start from 00:40 here and an end from 01:05
        // in saveChronometer.
        if (!isResolve) {
            QuestionsAnswer qa = questionsAnswerList.get(arg0);
            qa.setStartTime(DateUtil.getChronometerBaseTime(chronometer.getText().toString()));
        }
    }

    /**
     * 保存当前页面的结束时间
     */
    private void saveChronometer(int arg0) {
        // Counterpart of setItemChronometer: stores the reading at the moment the page is left.
        // Both are skipped in read-only mode, where no timing is recorded.
        if (!isResolve) {
            QuestionsAnswer qa = questionsAnswerList.get(arg0);
            qa.setEndTime(DateUtil.getChronometerBaseTime(chronometer.getText().toString()));
        }
    }

    @Override
    public void submitAnswer() {
        for (int i = 0; i < questionsAnswerList.size(); i++) {
            QuestionsAnswer qa = questionsAnswerList.get(i);
            if (qa.getSelect() == -1) {
                isDetele(2, "你还有题目未做完,确定要交卷吗");
                return;
            }
        }
        submit();
    }

    @Override
    public void selectPager(int position) {
        viewPager.setCurrentItem(position);
        tihao_text.setVisibility(View.VISIBLE);
        questionNum.setText(String.valueOf(position + 1));
        tihao_text.setText(String.valueOf(position + 1));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tihao_text.setVisibility(View.GONE);
            }
        }, 1500);

    }

    @Override
    public void selectAnswer(int answer) {
        questionsAnswerList.get(pagerPosition).setSelect(answer);
        viewPager.setCurrentItem(pagerPosition + 1);
    }

    @Override
    public void onScrollView(int y) {
        onScroll = y;
        pager = pagerPosition;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void panelHeight(int height) {
        panelHeight = height;
        pager = pagerPosition;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        if (isResolve) {
            super.onBackPressed();
        } else {
            isDetele(1, "确认要退出练习?");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (chronometer != null) {
            chronometer.stop();
            isChronometer = false;
            base = DateUtil.getChronometerBaseTime(chronometer.getText().toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isc) {
            setChronometer();
        }
    }

    /**
     * The list-loading ids share one branch. They show the toolbar, parse the list, and rebuild
     * both answer collections before the pager is refreshed.
     */
    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            case 1016:
            case 1028:
            case 1029:
            case 1030:
            case 1051:
            case 1048:
            case 1079: // 知识点测试
            case 1090: // 全真试题
                loadingView.removeLoading();
                setClickEnabled(true);
                questions_collect.setVisibility(View.VISIBLE);
                questions_draft.setVisibility(View.VISIBLE);
                datika.setVisibility(View.VISIBLE);
                questionsSetting.setVisibility(View.VISIBLE);
                ArrayList<QuestionItem> questionItems = ParserJson.getInstance().getQuestionList(
                        result.toString(), id);
                // A null parse result leaves the previous (empty) lists, so only the final slot
                // stays in the pager.
                if (questionItems != null) {
                    // 保存问题信息
                    questionList = questionItems;
                    questionAllNum.setText("/" + String.valueOf(questionList.size()));
                    questionNum.setText("1");
                    // 初始化答案信息
                    questionsAnswerList.clear();
                    for (int i = 0; i < questionList.size(); i++) {
                        QuestionsAnswer qa = new QuestionsAnswer();
                        qa.setId(questionList.get(i).getID());
                        qa.setPosition(i);
                        qa.setRightAnswer(questionList.get(i).getQ_ture_answer());
                        // Wrong-question review pre-fills the stored option and time. time_used
                        // arrives in seconds and is kept in milliseconds, so "35" becomes 35000.
                        if (isError) {
                            qa.setAnswer(questionList.get(i).getSelect_option());
                            qa.setTime(Long.parseLong(questionList.get(i).getTime_used()) * 1000);
                        }
                        QuestionItem questionItem = questionList.get(i);
                        // Groups answers by question name in first-seen order. Names A, A, B at
                        // positions 0 to 2 give A to [qa0, qa1] and B to [qa2].
                        ArrayList<QuestionsAnswer> list = map.get(questionItem.getName());
                        if (list == null) {
                            list = new ArrayList<QuestionsAnswer>();
                        }
                        list.add(qa);
                        map.put(questionItem.getName(), list);
                        if (!TextUtils.isEmpty(questionItem.getP_title())) {
                            mapShow.put(i, true);
                        }
                        questionsAnswerList.add(qa);
                    }

                    // The first page's collect state is shown directly here, because
                    // onPageSelected does not fire for the initial page.
                    isCollect = !questionList.isEmpty() && questionList.get(0).isCollect();
                    pagerPosition = 0;
                    if (isCollect) {
                        questions_collect.setImageResource(R.drawable.shoucang_selected);
                    } else {
                        questions_collect.setImageResource(R.drawable.shoucang);
                    }
                    // From here on onResume may restart the timer. The first page's start time is
                    // taken only when the list is non-empty, since setItemChronometer indexes the
                    // answer list.
                    isc = true;
                    adapter.notifyDataSetChanged();
                    setTishi(0);
                    setChronometer();
                    if (!questionList.isEmpty()) {
                        setItemChronometer(0);
                    }
                }
                break;
            // The submit succeeded: the progress dialog is closed, the guard is released, and the
            // results screen gets both lists, the elapsed time text, and the Last* keys that a
            // resolve-mode launch of this activity reads back.
            case 1031:
                removeDialog(2);
                subResults = false;
                Intent intent = new Intent(QuestionsActivity.this, AchievementActivity.class);
                intent.putExtra("AnswerList", questionsAnswerList);
                intent.putExtra("QuestionsList", questionList);
                if (submitType.equals("2")) {
                    intent.putExtra("nianfen", yid);
                    intent.putExtra("q_category2", cid);
                }
                if (submitType.equals("3")) {
                    intent.putExtra("submitType", "3");
                }
                intent.putExtra("Lasttype", type);
                intent.putExtra("Lastcid", cid);
                intent.putExtra("Lasttyid", yid);
                intent.putExtra("QuestionsList", questionList);
                intent.putExtra("time", chronometer.getText().toString());
                startActivity(intent);
                // This session is finished, so returning from the results screen does not land on
                // an already-submitted quiz.
                finish();
                break;
            case 1067:

                String string = ParserJson.getInstance().getBaocuo(result.toString());
                Utils.toast(string);
                break;
        }
    }

    @Override
    public void onException(int id, Throwable throwable) {
        switch (id) {
            case 1016:
            case 1028:
            case 1029:
            case 1030:
            case 1051:
            case 1048:
            case 1079: // 知识点测试
            case 1090: // 全真试题
                Utils.toast("获取数据失败");
                // A failed list load shows a toast and turns the loading view into a retry state
                // that sends the same request again through getdata.
                loadingView.nullLoading(new RefreshLoadingListener() {
                    @Override
                    public void refreshLoading() {
                        getdata(intent);
                    }
                });
                break;
            case 1031:
                // A failed submit closes the progress dialog and clears subResults so the user can
                // try again.
                removeDialog(2);
                subResults = false;
                Utils.toast("提交失败");
                break;
        }
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    /**
     * Shared confirm dialog. Mode 1 is exit: it resets the static panel and scroll values and
     * finishes. Any other mode is submit and calls submit on confirm. Cancel only dismisses.
     */
    void isDetele(final int type, String s2) {
        String t = "";
        if (type == 1) {
            t = "确定";
        } else {
            t = "交卷";
        }
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this).setMessage(s2);
        builder1.setPositiveButton(t, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                if (type == 1) {
                    onScroll = 0;
                    panelHeight = MBAApplication.getScreenHeight() / 2;
                    scrollHeight = 0;
                    // The answer list is cleared 500 ms after finish is called, not at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            questionsAnswerList.clear();
                        }
                    }, 500);
                    finish();
                } else {
                    submit();
                }
            }
        });
        builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder1.create();
        alertDialog.show();
    }

    /**
     * 交卷业务
     */
    private void submit() {
        // Builds one JSON object per answer with qID, select_option, is_right and time_used, plus
        // category fields chosen by submitType. It sends the result as a header on a POST with id
        // 1031, then updates the practice-day counter.
        if (!subResults) {
            subResults = true;
            try {
                showDialog(2);
                JSONObject json = new JSONObject();
                JSONArray tests = new JSONArray();

                for (int i = 0; i < questionsAnswerList.size(); i++) {
                    QuestionsAnswer qa = questionsAnswerList.get(i);
                    JSONObject test = new JSONObject();
                    test.put("qID", qa.getId());
                    // Unanswered questions send an empty select_option rather than omitting the
                    // key.
                    if (TextUtils.isEmpty(qa.getAnswer())) {
                        test.put("select_option", "");
                    } else {
                        test.put("select_option", qa.getAnswer());
                    }

                    // For submitType 4 an is_right of "0" is sent as "-1"; every other value
                    // passes through unchanged.
                    if (submitType.equals("4")) {
                        String isRight = qa.getIsRight();
                        if (isRight.equals("0")) {
                            isRight = "-1";
                        }
                        test.put("is_right", isRight);
                    } else {
                        test.put("is_right", qa.getIsRight());
                    }

                    // time_used is in whole seconds with a floor of 1. A time of 800 ms gives 0
                    // and is sent as 1; 4500 ms is sent as 4.
                    if ((qa.getTime() / 1000) < 1) {
                        test.put("time_used", 1);
                        LogUtil.getInstance().e("time_used = " + 1);
                    } else {
                        test.put("time_used", qa.getTime() / 1000);
                        LogUtil.getInstance().e("time_used = " + qa.getTime() / 1000);
                    }

                    tests.put(test);
                }
                json.put("test_results", tests);
                json.put("type", submitType);
                // Practice lists send the first question's q_category1, year lists send the year
                // and category ids, and full papers send the paper id; other types send only type.
                if (submitType.equals("1")) {
                    // 练习专区
                    if (questionList != null && questionList.size() > 0) {
                        json.put("q_category1", questionList.get(0).getQ_category1());
                    }
                } else if (submitType.equals("2")) {
                    // 历年真题
                    json.put("nianfen", yid); // 年份
                    json.put("q_category2", cid);
                } else if (submitType.equals("5")) {
                    json.put("test_paper_id", yid);// 全真试题
                }
                HttpParameters hp = new HttpParameters();
                hp.add("action", "sub_test_results");
                hp.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
                LogUtil.getInstance().e("json = " + json.toString());
                hp.addHeader("test_results", json.toString());
                MBAApplication.getInstance().request(HttpManager.HttpType.POST,
                        1031, API_URL, hp, this);

                // 记录练习天数，格式为 "上次练习时间&天数"
                String time = PreferenceUtil.getInstance().getString("PRACTICE_TIME", "0&0");

                long oldtime = Long.parseLong(time.split("&")[0]);
                int day = Integer.parseInt(time.split("&")[1]);
                long newTime = System.currentTimeMillis();
                if (!isToday(oldtime)) {
                    oldtime = newTime;
                    day++;
                    PreferenceUtil.getInstance().saveString("PRACTICE_TIME", oldtime + "&" + day);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                subResults = false;
            }
        }
    }

    /**
     * Compares year, month and day of the given time with now in the default time zone; the hour
     * does not matter.
     */
    public boolean isToday(long date) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(date);
        int year1 = c1.get(Calendar.YEAR);
        int month1 = c1.get(Calendar.MONTH) + 1;
        int day1 = c1.get(Calendar.DAY_OF_MONTH);

        Calendar c2 = Calendar.getInstance();// 当前日期
        int year2 = c2.get(Calendar.YEAR);
        int month2 = c2.get(Calendar.MONTH) + 1;
        int day2 = c2.get(Calendar.DAY_OF_MONTH);

        if ((year1 == year2) && (month1 == month2) && (day1 == day2)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * One page per question plus a final page at index questionList.size(). That page is the
     * submit page in answering mode, or a LastView variant in read-only mode.
     */
    private class QuestionAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return questionList.size() + 1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are removed whenever the pager discards them, including on every POSITION_NONE
            // refresh, so they are rebuilt from the current lists.
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // While questionList is empty no view is created and null is returned, even for the
            // final slot.
            View layout = null;
            if (questionList.size() > 0) {

                if (position == questionList.size()) {
                    // Read-only final page variants are checked in order: wrong-question review
                    // (mode 0), a resolve launch that carried a type extra (mode 1), favourites
                    // (mode 2), and otherwise a LastView given type, yid and cid.
                    if (isResolve) { // 解析的过来的，添加我的宝典
                        if (isError) {
                            layout = new LastView(QuestionsActivity.this, 0);
                            // 打上标签,getItemPosition方法里面会用到
                            layout.setTag(Integer.valueOf(position));
                            container.addView(layout);
                        } else if (isResolve2) {
                            layout = new LastView(QuestionsActivity.this, 1);
                            layout.setTag(Integer.valueOf(position));
                            container.addView(layout);
                        } else if (type.equals("fav_question_list")) {
                            layout = new LastView(QuestionsActivity.this, 2);
                            // 打上标签,getItemPosition方法里面会用到
                            layout.setTag(Integer.valueOf(position));
                            container.addView(layout);
                        } else {
                            layout = new LastView(QuestionsActivity.this, type, yid, cid);
                            // 打上标签,getItemPosition方法里面会用到
                            layout.setTag(Integer.valueOf(position));
                            container.addView(layout);
                        }
                    } else {
                        // The submit page is filled from map and reports submitAnswer and
                        // selectPager back to the activity. It is also stored in the view field so
                        // onPageSelected can refresh it.
                        view = new SubmitAnswersItemView(QuestionsActivity.this);

                        container.addView(view);
                        view.setContentView(map);
                        // 打上标签,getItemPosition方法里面会用到
                        view.setTag(Integer.valueOf(position));
                        view.setListener(QuestionsActivity.this);
                        layout = view;
                    }
                } else {
                    QuestionItem questionItem = questionList.get(position);
                    // Passage-style names get a panel view that also reports scroll and panel
                    // height, which drive the keep-current-page refresh.
                    if (questionItem.getName().equals("阅读理解")
                            || questionItem.getName().equals("完形填空")
                            || questionItem.getName().equals("判断对错")) {
                        LogUtil.getInstance().e("getName = " + questionItem.getName());
                        PanelQuestionItemView q = new PanelQuestionItemView(QuestionsActivity.this);
                        layout = q;
                        // 打上标签,getItemPosition方法里面会用到
                        layout.setTag(Integer.valueOf(position));

                        q.setPanelQuestionListener(QuestionsActivity.this);
                        q.setContentView(questionList.get(position), position + 1, questionList.size(),
                                isResolve, questionsAnswerList.get(position));
                        q.setListener(QuestionsActivity.this);
                        container.addView(layout);
                    } else if (questionItem.getName().equals("作文")
                            || questionItem.getName().equals("翻译")
                            || questionItem.getName().equals("写作")) {
                        // Writing-type pages get no answer object, no listener and no tag.
                        WriteQuestionItemView q = new WriteQuestionItemView(QuestionsActivity.this);
                           q.setContentView(questionList.get(position),
                                    position + 1, questionList.size());
                        layout = q;
                        container.addView(layout);
                    } else {
                        // Every other name gets the standard choice view bound to its answer
                        // object. Picking an option calls selectAnswer.
                        QuestionItemView q = new QuestionItemView(QuestionsActivity.this);
                        layout = q;
                        container.addView(layout);
                        // 打上标签,getItemPosition方法里面会用到
                        q.setTag(Integer.valueOf(position));
                        q.setContentView(questionList.get(position), position + 1, questionList.size(),
                                isResolve, questionsAnswerList.get(position));
                        q.setListener(QuestionsActivity.this);
                    }
                }
            }
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            try {
                if (object != null) {
                    View _View = (View)object;
                    if (pager == (Integer)_View.getTag()) {
                        pager = -1;
                        return POSITION_UNCHANGED;
                    }
                }
            } catch (Exception e) {
            }
            return POSITION_NONE;
        }
    }
}
