/*
 * Runs a paged question session, either as timed practice or as a review of earlier answers. In
 * practice mode onCreate picks a request from the "type" extra, and onSuccess turns the reply into
 * questionList plus a matching questionsAnswerList, where entry i holds the answer to question i.
 * Review mode reads both lists from intent extras instead. QuestionAdapter shows one page per
 * question plus one extra final page. onPageSelected stamps each answer's start and end times from
 * the shared chronometer, and submit() posts the answers as JSON under task id 1031, whose success
 * opens AchievementActivity with the same lists.
 */
package com.lantania.mba.v2.activity.question;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantania.mba.v2.base.BaseActivity;
import com.lantania.mba.v2.base.Login_Page;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.bean.QuestionItem;
import com.lantania.mba.v2.dialog.MSDialog;
import com.lantania.mba.v2.dialog.SubmitAnswersDialog;
import com.lantania.mba.v2.network.HttpManager;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.network.ParserJson;
import com.lantania.mba.v2.utils.DateUtil;
import com.lantania.mba.v2.utils.LogUtil;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.utils.Utils;
import com.lantania.mba.v2.view.LoadingView;
import com.lantania.mba.v2.view.question.LastView;
import com.lantania.mba.v2.view.question.PanelQuestionItemView;
import com.lantania.mba.v2.view.question.QuestionItemView;
import com.lantania.mba.v2.view.question.QuestionsAnswer;
import com.lantania.mba.v2.view.question.SubmitAnswersItemView;
import com.lantania.mba.v2.view.question.SubmitAnswersItemViewListener;
import com.lantania.mba.v2.view.question.WriteQuestionItemView;
import com.lantania.mba.v2.view.tuya.DraftDialog;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts every listener the pages and dialogs call back into, and acts as the MBACallback for all
 * requests, so onSuccess and onException tell replies apart only by the integer task id given at
 * each request.
 */
@SuppressWarnings("deprecation")
public class QuestionsActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, SubmitAnswersItemViewListener,
		QuestionItemView.QuestionItemViewListener, PanelQuestionItemView.PanelQuestionListener,
		MBACallback {

	private ViewPager viewPager;
	/**
	 * Indexed in step with questionsAnswerList; pages 0 to size-1 show these questions and page
	 * size is the extra final page.
	 */
	private ArrayList<QuestionItem> questionList = new ArrayList<QuestionItem>();
	private LoadingView loadingView;
	private LinearLayout questionTitlelayout;
	private QuestionAdapter adapter;
	private ArrayList<QuestionsAnswer> questionsAnswerList = new ArrayList<QuestionsAnswer>();
	/**
	 * Selects which list request onCreate sends; a null or unrecognised value falls through to the
	 * full "questionslist" request.
	 */
	private String type;
	private String yid;
	private String cid;
	private ImageView questions_back;
	private ImageView datika;
	private ImageView questionsSetting;
	private ImageView questions_draft;
	/**
	 * Current page index; it equals questionList.size() while the extra final page is showing, and
	 * that page has no answer entry.
	 */
	private int pagerPosition = 0;
	private SubmitAnswersItemView view;
	private TextView questionNum;
	private Chronometer chronometer;
	/**
	 * Elapsed time already counted, stored when the timer stops so that setChronometer resumes
	 * from it. Chronometer shows elapsedRealtime minus its base, so base 65000 makes the display
	 * restart at 01:05.
	 */
	private long base = 0;
	/**
	 * True while the chronometer runs, so repeated setChronometer calls do not move its base.
	 */
	private boolean isChronometer = false;
	private ImageView questions_collect;
	/**
	 * Review mode: no timing, back leaves without a confirm dialog, and the final page is a
	 * LastView instead of the submit page.
	 */
	private boolean isResolve = false;
	/**
	 * Cleared only for favourite lists of writing or translation questions, so that onPageSelected
	 * keeps the answer-card button hidden.
	 */
	private boolean isShow = true;
	private TextView tihao_text;
	private TextView questionAllNum;
	private String title = "MBA宝学霸挑战赛";
	private String content = "我在MBA宝找了题目考学霸，来挑战一下吧！";
	private LinearLayout nightMode_layout;
	private RelativeLayout header_view;
	/**
	 * These statics are written by the scroll and panel callbacks and are reset to their defaults
	 * only when the user confirms exit.
	 */
	public static int onScroll = 0;
	public static String url;
	public static int scrollHeight = 0;
	public static int panelHeight = MBAApplication.getScreenHeight() / 2;
	/**
	 * Error-question review: answers are pre-filled with the saved option and time, the draft
	 * button stays hidden, and the final page uses LastView mode 0.
	 */
	boolean isError = false;
	boolean isResolve2 = false;
	/**
	 * Sent as "type" in the submission JSON; "1" adds q_category1, "2" adds year and subject, and
	 * "4" changes how is_right is encoded.
	 */
	private String submitType;
	private boolean isCollect = false; // 收藏flag

	/**
	 * Position of the one page that getItemPosition keeps on the next refresh; -1 means rebuild
	 * every page.
	 */
	int pager = -1;
	/**
	 * Set once the list has loaded, so onResume does not start the timer before there are
	 * questions.
	 */
	boolean isc = false;
	/**
	 * Blocks a second submission while request 1031 is in flight; both result handlers clear it.
	 */
	boolean subResults = false;

	AnimationDrawable animation; // 收藏动画

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before the intent is read, because both branches below use the views
		// and the adapter it creates.
		setContentView(R.layout.questions_layout, false);

		initView();

		Intent intent = getIntent();
		// Review branch: the extra names match those the 1031 success handler puts on its intent
		// to AchievementActivity, so both lists arrive ready-built and no request is sent.
		if (intent.hasExtra("isResolve")) {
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
			int pager = intent.getIntExtra("isResolve", 0);
			questionsAnswerList = (ArrayList<QuestionsAnswer>) getIntent()
					.getSerializableExtra("AnswerList");
			questionList = (ArrayList<QuestionItem>) getIntent()
					.getSerializableExtra("QuestionsList");
			viewPager.setCurrentItem(pager);
			adapter.notifyDataSetChanged();
			chronometer.setVisibility(View.GONE);
			questionTitlelayout.setVisibility(View.GONE);
			questionAllNum.setText("/" + String.valueOf(questionList.size()));
			questionNum.setText("1");
		} else {
			// The toolbar buttons stay hidden while loading; onSuccess makes them visible again
			// once a list request returns.
			questions_collect.setVisibility(View.GONE);
			questions_draft.setVisibility(View.GONE);
			datika.setVisibility(View.GONE);
			questionsSetting.setVisibility(View.GONE);
			loadingView.loading();
			loadingView.setVisibility(View.VISIBLE);

			if (intent.hasExtra("type")) {
				type = intent.getStringExtra("type");
			}

			// Each branch sets submitType and sends a request with its own task id, and onSuccess
			// and onException handle all six list ids the same way.
			if (type != null) {
				if (type.equals("year")) { // 真题入口
					submitType = "2";
					yid = intent.getStringExtra("yid");
					cid = intent.getStringExtra("cid");
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "year_category_list");
					parameters.add("yid", yid);
					parameters.add("cid", cid);
					parameters.add("uid", PreferenceUtil.getInstance()
							.getString("user_id", null));
					MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1029,
							"http://app.example/mba/api/v1/?", parameters, this);
				} else if (type.equals("category")) { // 全部题目
					submitType = "1";
					cid = intent.getStringExtra("cid");
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "answer_question_list");
					parameters.add("id", cid);
					parameters.add("uid", PreferenceUtil.getInstance()
							.getString("user_id", null));
					MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1028,
							"http://app.example/mba/api/v1/?", parameters, this);
				} else if (type.equals("category_item")) {
					submitType = "1";
					cid = intent.getStringExtra("cid");
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "answer_category_list");
					parameters.add("id", cid);
					parameters.add("uid", PreferenceUtil.getInstance()
							.getString("user_id", null));
					MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1030,
							"http://app.example/mba/api/v1/?", parameters, this);
				} else if (type.equals("fav_question_list")) {// 单一收藏
					submitType = "4";
					isResolve = true;
					findViewById(R.id.questionTitlelayout).setVisibility(
							View.GONE);
					if (intent.hasExtra("title")) {
						String t = intent.getStringExtra("title");
						if (t.equals("作文") || t.equals("写作") || t.equals("翻译")) {
							findViewById(R.id.datika).setVisibility(View.GONE);
							isShow = false;
						}
					}
					findViewById(R.id.questions_draft).setVisibility(View.GONE);
					yid = intent.getStringExtra("yid");
					cid = intent.getStringExtra("cid");
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "fav_question_list");
					parameters.add("yid", yid);
					parameters.add("cid", cid);
					parameters.add("uid", PreferenceUtil.getInstance()
							.getString("user_id", null));
					MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1051,
							"http://app.example/mba/api/v1/?", parameters, this);
				} else if (type.equals("Error_Questions")) {// 错题提交
					submitType = "4";
					isResolve = true;
					isError = true;
					findViewById(R.id.questionTitlelayout).setVisibility(
							View.GONE);
					findViewById(R.id.questions_draft).setVisibility(View.GONE);
					yid = intent.getStringExtra("yid");
					cid = intent.getStringExtra("cid");
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "answer_error_question_list");
					parameters.add("yid", yid);
					parameters.add("cid", cid);
					parameters.add("uid", PreferenceUtil.getInstance()
							.getString("user_id", null));
					MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1048,
							"http://app.example/mba/api/v1/?", parameters, this);
				} else if (type.equals("Error_Questions_da")) {// 错题本阅读答题
					submitType = "4";
					yid = intent.getStringExtra("yid");
					cid = intent.getStringExtra("cid");
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "answer_error_question_list");
					parameters.add("yid", yid);
					parameters.add("cid", cid);
					parameters.add("uid", PreferenceUtil.getInstance()
							.getString("user_id", null));
					MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1048,
							"http://app.example/mba/api/v1/?", parameters, this);
				} else {// 全部真题
					submitType = "3";
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "questionslist");
					parameters.add("uid", PreferenceUtil.getInstance()
							.getString("user_id", null));
					MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1016,
							"http://app.example/mba/api/v1/?", parameters, this);
				}
			} else {
				submitType = "3";
				HttpParameters parameters = new HttpParameters();
				parameters.add("action", "questionslist");
				parameters.add("uid", PreferenceUtil.getInstance().getString(
						"user_id", null));
				MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1016,
						"http://app.example/mba/api/v1/?", parameters, this);
			}
		}

	}

	@Override
	public void setNight() {
		if (SkinBuilder.isNight()) {
			tihao_text.setBackgroundResource(R.drawable.v2_solid_oval_b);
			questionTitlelayout
					.setBackgroundResource(R.drawable.v2_solid_rectangle_question_night);
		} else {
			tihao_text.setBackgroundResource(R.drawable.v2_solid_oval_w);
			questionTitlelayout
					.setBackgroundResource(R.drawable.v2_solid_rectangle_question);
		}
		SkinBuilder.setBackGround(viewPager);
		SkinBuilder.setContentBackGround(header_view);
		if (SkinBuilder.isNight()) {
			nightMode_layout.setVisibility(View.VISIBLE);
		} else {
			nightMode_layout.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Creates the adapter while questionList may still be empty; getCount is then 1 and
	 * instantiateItem adds no view for that page.
	 */
	private void initView() {
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		tihao_text = (TextView) findViewById(R.id.tihao_text);
		questionTitlelayout = (LinearLayout) findViewById(R.id.questionTitlelayout);
		questionAllNum = (TextView) findViewById(R.id.questionAllNum);
		questionNum = (TextView) findViewById(R.id.questionNum);
		nightMode_layout = (LinearLayout) findViewById(R.id.nightMode_layout);
		header_view = (RelativeLayout) findViewById(R.id.questions_header_view);
		questions_back = (ImageView) findViewById(R.id.questions_back);
		questions_back.setOnClickListener(new View.OnClickListener() { // 返回按钮

					@Override
					public void onClick(View v) {
						if (isResolve) {
							finish();
						} else {
							isDetele(1, "确认要退出练习?");
						}

					}
				});
		questionsSetting = (ImageView) findViewById(R.id.questions_setting);
		questionsSetting.setOnClickListener(new View.OnClickListener() { // 分享设置

					@Override
					public void onClick(View v) {
						// Reads the item at pagerPosition; onPageSelected hides this button on the
						// final page, where that index would be out of range.
						if (questionList != null && questionList.size() > 0) {
							MSDialog dialog = new MSDialog(
									QuestionsActivity.this, true);
							dialog.setShare(
									title,
									content,
									questionList.get(pagerPosition)
											.getShare_pic(),
									questionList.get(pagerPosition)
											.getShare_link());
							dialog.setOnShareDataChangedListener(new MSDialog.OnShareDataChanged() {

										@Override
										public void onTextChanged(int size) {
											if (adapter != null) {
												adapter.notifyDataSetChanged();
											}
										}

										@Override
										public void onNightModeChanged(
												boolean isOpen) {
											setNight();
										}

										@Override
										public void onBaocuo() {
											// Reports the current question as an error; the reply
											// comes back as task 1067 and its parsed text is shown
											// as a toast.
											HttpParameters parameters = new HttpParameters();
											parameters.add("action",
													"mba_error_correction");
											parameters
													.add("qid",
															questionList
																	.get(pagerPosition)
																	.getID());
											parameters.add("type", "1");
											parameters.add(
													"uid",
													PreferenceUtil
															.getInstance()
															.getString(
																	"user_id",
																	""));
											MBAApplication
													.getInstance()
													.request(HttpManager.HttpType.GET,
															1067,
															"http://app.example/mba/api/v1/?",
															parameters,
															QuestionsActivity.this);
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
		datika.setOnClickListener(new View.OnClickListener() { // 答题卡

					@Override
					public void onClick(View v) {
						SubmitAnswersDialog dialog = new SubmitAnswersDialog();
						dialog.create(QuestionsActivity.this,
								questionsAnswerList, QuestionsActivity.this,
								isResolve);
					}
				});
		questions_draft = (ImageView) findViewById(R.id.questions_draft);
		questions_draft.setOnClickListener(new View.OnClickListener() { // 草稿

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
		questionsSetting.setImageResource(R.drawable.share);
		questions_collect.setImageResource(R.drawable.shoucang);
		questions_draft.setImageResource(R.drawable.caogao);
		datika.setImageResource(R.drawable.cktm);
	}

	/**
	 * Flips isCollect and the question's flag before any reply arrives. onSuccess has no case for
	 * 1014 or 1017, so the local state is never reverted from the server's answer.
	 */
	private void setCollect() {
		if (PreferenceUtil.getInstance().isLogin()) {
			if (isCollect) {
				questions_collect.setImageResource(R.anim.quxiao_shoucang_animation);
			} else {
				questions_collect.setImageResource(R.anim.shoucang_animation);
			}
			// The animation resources set just above are read back as an AnimationDrawable and
			// played once.
			animation = (AnimationDrawable)  questions_collect.getDrawable();
			animation.start();
			if (isCollect) {
				isCollect = false;
				questionList.get(pagerPosition).setCollect(false);
				HttpParameters parameters = new HttpParameters();
				parameters.add("action", "mba_test_fav_cancel");
				parameters.add("q_id", questionList.get(pagerPosition).getID());
				parameters.add("uid", PreferenceUtil.getInstance().getString(
						"user_id", ""));
				MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1017,
						"http://app.example/mba/api/v1/?", parameters, this);
			} else {
				isCollect = true;
				questionList.get(pagerPosition).setCollect(true);
				HttpParameters parameters = new HttpParameters();
				parameters.add("action", "mba_test_fav");
				parameters.add("q_id", questionList.get(pagerPosition).getID());
				parameters.add("uid", PreferenceUtil.getInstance().getString(
						"user_id", ""));
				MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1014,
						"http://app.example/mba/api/v1/?", parameters, this);
			}
			// After 440 ms the animation is replaced by the static icon for the new state, along
			// with the matching toast.
			new Handler().postDelayed(new Runnable() {
				
				@Override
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
			startActivity(new Intent(this, Login_Page.class));
		}
	}

	private void setChronometer() {
		// Skips starting again while already running, which would otherwise move the base and lose
		// the stored elapsed time.
		if (!isChronometer) {
			isChronometer = true;
			chronometer.setBase(SystemClock.elapsedRealtime()
					- base);
			chronometer.start();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Only in review mode: a drag (state 1) that settles (state 0) while on the first or the
		// last question shows a boundary toast; curPage comes from onPageScrolled.
		if (isResolve) {
			if (preState == 1 && state == 0 && curPage == 0) {
				Utils.toast("已经到第一题");
			}
			if (preState == 1 && state == 0 && curPage == questionList.size() - 1) {
				Utils.toast("已经到最后一题");
			}
			preState = state;
		}
	}

	int preState;
	int curPage;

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

		// The old page's end time must be saved before pagerPosition is overwritten. Moving from
		// page 2 to 3 closes answer 2 and then opens answer 3; leaving the final page saves
		// nothing because it has no answer entry.
		if (pagerPosition != questionList.size()) {
			saveChronometer(pagerPosition);
		}
		questionNum.setText(String.valueOf(arg0 + 1));
		pagerPosition = arg0;

		// On the final page the timer stops and its reading is kept in base. The summary view is
		// refreshed with the current answers and all toolbar buttons are hidden.
		if (pagerPosition == questionList.size()) {
			if (view != null) {
				view.setContentView(questionsAnswerList);
			}
			chronometer.stop();
			isChronometer = false;
			base = DateUtil.getChronometerBaseTime(chronometer.getText()
					.toString());
			questions_collect.setVisibility(View.GONE);
			chronometer.setVisibility(View.GONE);
			questionTitlelayout.setVisibility(View.GONE);
			questions_draft.setVisibility(View.GONE);
			datika.setVisibility(View.GONE);
			questionsSetting.setVisibility(View.GONE);
		} else {
			// The collect icon follows the flag stored on each question, because isCollect
			// describes only the current page.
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
			questions_draft.setVisibility(View.VISIBLE);
			questions_collect.setVisibility(View.VISIBLE);
			// The chronometer and title bar appear only while practicing; review pages keep them
			// hidden.
			if (!isResolve) {
				chronometer.setVisibility(View.VISIBLE);
				questionTitlelayout.setVisibility(View.VISIBLE);
			}
			questionsSetting.setVisibility(View.VISIBLE);
			setChronometer(); // 计时
			setItemChronometer(pagerPosition);
		}
		if (isError) {
			questions_draft.setVisibility(View.GONE);
		}
	}

	/**
	 * Records the chronometer reading when a page is entered; the index must be a question page,
	 * below questionList.size().
	 */
	private void setItemChronometer(int arg0) { // 做答时记录每一个题目的开始
		if (!isResolve) {
			QuestionsAnswer questionsAnswer = questionsAnswerList.get(arg0);
			questionsAnswer.setStartTime(DateUtil
					.getChronometerBaseTime(chronometer.getText().toString()));
		}
	}

	/**
	 * Records the chronometer reading when a page is left; together with the start time this gives
	 * the time spent on each visit.
	 */
	private void saveChronometer(int position) { // 做答时记录每一个题目结束
		if (!isResolve) {
			QuestionsAnswer questionsAnswer = questionsAnswerList
					.get(position);
			questionsAnswer.setEndTime(DateUtil
					.getChronometerBaseTime(chronometer.getText().toString()));
		}
	}

	@Override
	public void submitAnswer() { // 交卷
		for (int i = 0; i < questionsAnswerList.size(); i++) {
			QuestionsAnswer item = questionsAnswerList.get(i);
			if (item.getSelect() == -1) {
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
	public void panelHeight(int y) {
		panelHeight = y;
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

	/**
	 * Builds each page on demand from questionList and questionsAnswerList; every view except the
	 * writing view is tagged with its position for getItemPosition.
	 */
	private class QuestionAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The extra page after the last question is the submit page in practice mode or a
			// LastView in review mode.
			return questionList.size() + 1;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View v = null;
			if (questionList.size() > 0) {
				// Final page variants, checked in order: error review uses LastView mode 0,
				// resolve-from-result mode 1, favourites mode 2, and anything else passes type,
				// yid and cid on.
				if (position == questionList.size()) { // 最后一页
					if (isResolve) {
						if (isError) {
							LastView view = new LastView(
									QuestionsActivity.this, 0);
							v = view;
							v.setTag(Integer.valueOf(position));
							container.addView(v);
						} else if (isResolve2) {
							LastView view = new LastView(
									QuestionsActivity.this, 1);
							v = view;
							v.setTag(Integer.valueOf(position));
							container.addView(v);
						} else if (type.equals("fav_question_list")) {
							LastView view = new LastView(
									QuestionsActivity.this, 2);
							v = view;
							v.setTag(Integer.valueOf(position));
							container.addView(v);
						} else {
							LastView view = new LastView(
									QuestionsActivity.this, type, yid, cid);
							v = view;
							v.setTag(Integer.valueOf(position));
							container.addView(v);
						}
					} else {
						// Kept in the field view so that onPageSelected can refresh its summary
						// each time the final page is reached.
						view = new SubmitAnswersItemView(
								QuestionsActivity.this);
						container.addView(view);
						view.setContentView(questionsAnswerList);
						view.setTag(Integer.valueOf(position));
						view.setListener(QuestionsActivity.this);
						v = view;
					}
				} else {
					QuestionItem item = questionList.get(position);
					// The reading, cloze and true/false category names get the panel view, which
					// also reports scroll and panel height changes.
					if (item.getName().equals("阅读理解")
							|| item.getName().equals("完形填空")
							|| item.getName().equals("判断对错")) {
						LogUtil.getInstance().e("getName = " + item.getName());
						PanelQuestionItemView panelQuestionItemView = new PanelQuestionItemView(
								QuestionsActivity.this);
						v = panelQuestionItemView;
						v.setTag(Integer.valueOf(position));
						panelQuestionItemView
								.setPanelQuestionListener(QuestionsActivity.this);
						panelQuestionItemView.setContentView(
								questionList.get(position), position + 1,
								questionList.size(), isResolve,
								questionsAnswerList.get(position));
						panelQuestionItemView
								.setListener(QuestionsActivity.this);
						container.addView(v);
					} else {
						if (item.getName().equals("作文")
								|| item.getName().equals("翻译")
								|| item.getName().equals("写作")) {
							// The writing view gets no position tag and no answer entry, so
							// getItemPosition cannot unbox a tag for it and always returns
							// POSITION_NONE.
							WriteQuestionItemView questionItemView = new WriteQuestionItemView(
									QuestionsActivity.this);
							v = questionItemView;
							questionItemView.setContentView(questionList
									.get(position), position + 1,
									questionList.size());
							container.addView(v);
						} else {
							QuestionItemView questionItemView = new QuestionItemView(
									QuestionsActivity.this);
							v = questionItemView;
							container.addView(v);
							questionItemView.setTag(Integer.valueOf(position));
							questionItemView.setContentView(questionList
									.get(position), position + 1,
									questionList.size(), isResolve,
									(QuestionsAnswer) questionsAnswerList
											.get(position));
							questionItemView.setListener(QuestionsActivity.this);
						}
					}
				}
			}
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// keep the page that triggered the refresh, rebuild all others
			if (object != null) {
				try {
					View view = (View) object;
					// A null tag makes the Integer unboxing throw, and the catch then falls
					// through to POSITION_NONE.
					int position = (Integer) view.getTag();
					if (pager == position) {
						// Clearing pager makes the keep-page request apply to a single refresh
						// only.
						pager = -1;
						return POSITION_UNCHANGED;
					}
				} catch (Exception e) {
				}
			}
			return POSITION_NONE;
		}
	}

	@Override
	public void onSuccess(int taskId, Object result) {
		switch (taskId) {
		case 1016:
		case 1028:
		case 1029:
		case 1030:
		case 1048:
		case 1051:
			// All six list requests share this handler. The reply is parsed by task id, so the
			// parser can tell the reply formats apart.
			loadingView.removeLoading();
			questions_collect.setVisibility(View.VISIBLE);
			questions_draft.setVisibility(View.VISIBLE);
			datika.setVisibility(View.VISIBLE);
			questionsSetting.setVisibility(View.VISIBLE);
			ArrayList<QuestionItem> list = ParserJson.getInstance()
					.getQuestionList(result.toString(), taskId);
			if (list != null) {
				questionList = list;
				questionAllNum
						.setText("/" + String.valueOf(questionList.size()));
				questionNum.setText("1");
				// Rebuilds the answers to match the new list one-to-one, copying the id and
				// correct answer of each question.
				questionsAnswerList.clear();
				for (int i = 0; i < questionList.size(); i++) {
					QuestionsAnswer answer = new QuestionsAnswer();
					answer.setId(questionList.get(i).getID());
					answer.setRightAnswer(questionList.get(i).getQ_ture_answer());
					if (isError) {
						answer.setAnswer(questionList.get(i).getSelect_option());
						// The saved time is in seconds and is stored in milliseconds; "45" becomes
						// 45000, which submit() turns back into 45.
						answer.setTime(Long.parseLong(questionList.get(i).getTime_used())*1000);
					}
					questionsAnswerList.add(answer);
				}
				// onPageSelected is not called for the first page shown, so the collect icon and
				// the first start time are set up here instead.
				isCollect = !questionList.isEmpty() && questionList.get(0).isCollect();
				pagerPosition = 0;
				if (isCollect) {
					questions_collect.setImageResource(R.drawable.shoucang_selected);
				} else {
					questions_collect.setImageResource(R.drawable.shoucang);
				}
				isc = true;
				adapter.notifyDataSetChanged();
				setChronometer();
				if (!questionList.isEmpty()) {
					setItemChronometer(0);
				}
			}
			break;
		case 1031:
			// Dismisses the progress dialog that submit() showed with id 2.
			removeDialog(2);
			subResults = false;
			// The result screen receives both lists plus the type, cid and yid that a later review
			// needs, and this activity then finishes.
			Intent intent = new Intent(this, AchievementActivity.class);
			intent.putExtra("AnswerList", questionsAnswerList);
			intent.putExtra("QuestionsList", questionList);
			if (submitType.equals("2")) {
				intent.putExtra("nianfen", yid);
				intent.putExtra("q_category2", cid);
			}
			intent.putExtra("Lasttype", type);
			intent.putExtra("Lastcid", cid);
			intent.putExtra("Lasttyid", yid);
			intent.putExtra("QuestionsList", questionList);
			intent.putExtra("time", chronometer.getText().toString());
			startActivity(intent);
			finish();
			break;
		case 1067:
			String string = ParserJson.getInstance().getBaocuo(
					result.toString());
			Utils.toast(string);
			break;
		default:
			break;
		}

	}

	@Override
	public void onException(int taskId, Throwable error) {
		switch (taskId) {
		case 1016:
		case 1028:
		case 1029:
		case 1030:
		case 1048:
		case 1051:
			// A failed list load leaves nothing to show, so the activity closes. A failed submit
			// only clears the guard so that the user can try again.
			Utils.toast("获取数据失败");
			finish();
			break;
		case 1031:
			removeDialog(2);
			subResults = false;
			Utils.toast("提交失败");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	/**
	 * Mode 1 confirms exit and mode 2 confirms submitting with unanswered questions; the mode also
	 * sets the positive button label.
	 */
	void isDetele(final int type, String message) { // 退出==1/交卷==2
		String t;
		if (type == 1) {
			t = "确定";
		} else {
			t = "交卷";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message);
		builder.setPositiveButton(t, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (type == 1) {
					// Confirmed exit resets the shared statics to their defaults. The answer list
					// is cleared 500 ms later, after finish() has been called.
					QuestionsActivity.onScroll = 0;
					QuestionsActivity.panelHeight = MBAApplication
							.getScreenHeight() / 2;
					QuestionsActivity.scrollHeight = 0;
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
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	private void submit() {
		// The subResults guard turns repeated taps into no-ops until the request reports back.
		if (!subResults) {
			subResults = true;
			try {
				showDialog(2);

				JSONObject json = new JSONObject();
				JSONArray array = new JSONArray();
				for (int i = 0; i < questionsAnswerList.size(); i++) {
					QuestionsAnswer question = questionsAnswerList.get(i);
					JSONObject obj = new JSONObject();
					obj.put("qID", question.getId());
					if (TextUtils.isEmpty(question.getAnswer())) {
						obj.put("select_option", "");
					} else {
						obj.put("select_option", question.getAnswer());
					}
					if (submitType.equals("4")) {
						String isRight = question.getIsRight();
						// For submitType "4", an is_right of "0" is sent as "-1" and other values
						// pass through unchanged. getIsRight must not return null here.
						if (isRight.equals("0")) {
							isRight = "-1";
						}
						obj.put("is_right", isRight);
					} else {
						obj.put("is_right", question.getIsRight());
					}
					// Time is sent in whole seconds with a floor of 1: 800 ms gives 0 and is sent
					// as 1, while 12500 ms is sent as 12.
					if ((question.getTime() / 1000) < 1) {
						obj.put("time_used", 1);
						LogUtil.getInstance().e("time_used = 1");
					} else {
						obj.put("time_used", question.getTime() / 1000);
						LogUtil.getInstance().e(
								"time_used = " + question.getTime() / 1000);
					}
					array.put(obj);
				}
				json.put("test_results", array); // 数组
				json.put("type", submitType);
				if (submitType.equals("1")) {
					if (questionList != null && questionList.size() > 0) {
						json.put("q_category1", questionList.get(0)
								.getQ_category1());
					}
				} else if (submitType.equals("2")) {
					json.put("nianfen", yid); // 年份
					json.put("q_category2", cid); // 科目id
				}

				HttpParameters parameters = new HttpParameters();
				parameters.add("action", "sub_test_results");
				parameters.add("uid", PreferenceUtil.getInstance().getString(
						"user_id", null));
				LogUtil.getInstance().e("json = " + json.toString());
				// The whole results JSON travels as a request header named test_results, not as a
				// form field.
				parameters.addHeader("test_results", json.toString());
				MBAApplication.getInstance().request(HttpManager.HttpType.POST, 1031,
						"http://app.example/mba/api/v1/?", parameters, this);

				// PRACTICE_TIME holds "lastMillis&dayCount", "0&0" by default. The first submit on
				// a new calendar day stores now and adds one to the count, so "0&0" becomes
				// "now&1", and later submits that day leave it unchanged.
				String dateString = PreferenceUtil.getInstance().getString(
						"PRACTICE_TIME", "0&0");
				long yestoday = Long.parseLong(dateString.split("&")[0]);
				int practice_day = Integer.parseInt(dateString.split("&")[1]);
				long current = System.currentTimeMillis();
				if (!isToday(yestoday)) {
					yestoday = current;
					practice_day++;
					PreferenceUtil.getInstance().saveString(
							"PRACTICE_TIME",
							yestoday + "&" + practice_day);
				}
			} catch (JSONException e) {
				// On a JSON error the guard is cleared so that submitting can be tried again.
				e.printStackTrace();
				subResults = false;
			}
		}
	}

	/**
	 * Compares year, month and day in the default time zone. The +1 on both months does not change
	 * the result because both sides get it.
	 */
	public boolean isToday(long l) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(l);
		int year1 = c1.get(Calendar.YEAR);
		int month1 = c1.get(Calendar.MONTH) + 1;
		int day1 = c1.get(Calendar.DAY_OF_MONTH);

		Calendar c2 = Calendar.getInstance();
		int year2 = c2.get(Calendar.YEAR);
		int month2 = c2.get(Calendar.MONTH) + 1;
		int day2 = c2.get(Calendar.DAY_OF_MONTH);

		if ((year1 == year2) && (month1 == month2) && (day1 == day2)) {
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing stores the displayed elapsed time in base. onResume restarts from it, but only
		// once the list has loaded.
		if (chronometer != null) {
			chronometer.stop();
			isChronometer = false;
			base = DateUtil.getChronometerBaseTime(chronometer.getText()
					.toString());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isc) {
			setChronometer();
		}
	}
}
