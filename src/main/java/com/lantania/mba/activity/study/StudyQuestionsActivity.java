/*
 * Runs a timed practice quiz for one knowledge point, or replays a finished set in review mode. In
 * practice mode, onCreate requests the question set (1079). onSuccess builds one QuestionsAnswer
 * per question and starts the chronometer. The ViewPager shows one QuestionItemView per question
 * plus a trailing answer-sheet page. Page changes stamp each answer's start and end times from the
 * chronometer text, and submit posts every answer (1031) before handing both lists to
 * AchievementActivity. In review mode (isResolve) both lists come from the launching Intent, no
 * timer runs, and the extra page is a LastView2.
 */
package com.lantania.mba.activity.study;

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

import com.lantania.mba.activity.question.AchievementActivity;
import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.Login_Page;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.QuestionItem;
import com.lantania.mba.dialog.MSDialog;
import com.lantania.mba.dialog.SubmitAnswersDialog2;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.DateUtil;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.LoadingView;
import com.lantania.mba.view.question.LastView2;
import com.lantania.mba.view.question.PanelQuestionItemView;
import com.lantania.mba.view.question.QuestionItemView;
import com.lantania.mba.view.question.QuestionsAnswer;
import com.lantania.mba.view.question.SubmitAnswersItemView2;
import com.lantania.mba.view.question.SubmitAnswersItemViewListener;
import com.lantania.mba.view.tuya.DraftDialog;
import com.lantania.mbabao.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取试题 1079
 * 组卷答案提交 1031
 */
public class StudyQuestionsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SubmitAnswersItemViewListener,QuestionItemView.QuestionItemViewListener,PanelQuestionItemView.PanelQuestionListener,MBACallback {
	/**
	 * Written by onScrollView. It is static, so the value outlives this activity instance; the
	 * confirmed-exit path in isDetele resets it to 0 together with scrollHeight.
	 */
	public static int onScroll = 0; // Scrollview滚动的高度
	public static int scrollHeight = 0;
	/**
	 * Starts at half the screen height, evaluated once when the class loads. panelHeight()
	 * overwrites it, and a confirmed exit restores half the screen height.
	 */
	public static int panelHeight = MBAApplication.getScreenHeight() /2;// 选项栏的高度
	private LoadingView loadingView;
	private RelativeLayout header_view;
	private ImageView questions_back, questionsSetting, questions_collect,questions_draft,datika;
	private Chronometer chronometer;
	private TextView tihao_text, questionAllNum, questionNum;
	private ViewPager viewPager;
	private QuestionAdapter adapter;
	/**
	 * The practice-mode answer-sheet page, kept so onPageSelected can refresh it with the current
	 * answers when the user swipes onto it.
	 */
	private SubmitAnswersItemView2 view;
	/**
	 * questionList and questionsAnswerList are index-aligned: answer i belongs to question i. The
	 * adapter and the timing methods index both lists with the same position.
	 */
	private ArrayList<QuestionItem> questionList = new ArrayList<QuestionItem>();
	private ArrayList<QuestionsAnswer> questionsAnswerList = new ArrayList<QuestionsAnswer>();
	/**
	 * The selected page. It equals questionList.size() while the extra last page is shown.
	 */
	private int pagerPosition = 0;
	/**
	 * Chronometer reading saved on pause. setChronometer subtracts it from elapsedRealtime, so it
	 * is treated as elapsed milliseconds.
	 */
	private long base = 0;
	/**
	 * Stops setChronometer from restarting a chronometer that is already running.
	 */
	private boolean isChronometer = false;
	private String kid;
	private boolean isResolve = false;
	private boolean isShow = true;
	private String title = "MBA宝学霸挑战赛";
	private String content = "我在MBA宝找了题目考学霸，来挑战一下吧！";
	private boolean isCollect = false;
	private LinearLayout nightMode_layout, questionTitlelayout;
	public static String url;
	/**
	 * Tag of the page that getItemPosition keeps on the next notifyDataSetChanged; -1 means
	 * rebuild every page.
	 */
	int pager = -1;
	AnimationDrawable animation;
	@Override
	public void setClickEnabled(boolean bol) {
		questions_collect.setEnabled(bol);
		questions_draft.setEnabled(bol);
		datika.setEnabled(bol);
		questionsSetting.setEnabled(bol);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questions_layout, false);
		initView();
		// The collect button is always hidden on this screen, so setCollect runs only if the
		// button is made visible again.
		questions_collect.setVisibility(View.GONE);
		Intent intent = getIntent();
		// Review mode: the "isResolve" extra carries the page index to open, and both lists arrive
		// already filled.
		if (intent.hasExtra("isResolve")) {// 解答界面
			isResolve = true;
			int pager = intent.getIntExtra("isResolve", 0);
			questionsAnswerList = (ArrayList<QuestionsAnswer>) getIntent().getSerializableExtra("AnswerList");
			questionList = (ArrayList<QuestionItem>) getIntent().getSerializableExtra("QuestionsList");
			viewPager.setCurrentItem(pager);
			adapter.notifyDataSetChanged();
			chronometer.setVisibility(View.GONE);
			questionTitlelayout.setVisibility(View.GONE);
			// The total is shown as "/N" next to the current number.
			questionAllNum.setText("/" + String.valueOf(questionList.size()));
			questionNum.setText(String.valueOf(pager + 1));
		} else {// 测试界面
			// Practice mode: show the loader and lock the buttons until response 1079 reaches
			// onSuccess or onException.
			loadingView.loading();
			loadingView.setVisibility(View.VISIBLE);
			setClickEnabled(false);
			kid = intent.getStringExtra("kid");
			HttpParameters httpParameters = new HttpParameters();
			httpParameters.add("action", "mba_knowledge_tests");
			httpParameters.add("kid", kid);
			httpParameters.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1079, "http://api.quiz.example/v1.4/?", httpParameters, this);
		}
	}

	@Override
	public void setNight() {
		// Swaps the number-badge and title drawables for the skin. notifyDataSetChanged then
		// rebuilds every page, except one marked in pager, so the question views pick up the new
		// skin.
		if (SkinBuilder.isNight()) {
			tihao_text.setBackgroundResource(R.drawable.v2_solid_oval_b);
			questionTitlelayout.setBackgroundResource(R.drawable.v2_solid_rectangle_question_night);
		} else {
			tihao_text.setBackgroundResource(R.drawable.v2_solid_oval_w);
			questionTitlelayout.setBackgroundResource(R.drawable.v2_solid_rectangle_question);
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
	 * Must run before any field is used; onCreate calls it right after setContentView.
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
		questions_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In review mode the back arrow leaves at once; in practice mode it asks first
				// through isDetele(1, ...).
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
				// This button is hidden on the extra last page (see onPageSelected), so
				// pagerPosition indexes a real question here.
				if (questionList != null && questionList.size() > 0) {
					MSDialog dialog = new MSDialog(StudyQuestionsActivity.this, true);
					dialog.setShare(title, content, questionList.get(pagerPosition).getShare_pic(), questionList.get(pagerPosition).getShare_link());
					dialog.setOnShareDataChangedListener(new MSDialog.OnShareDataChanged() {
						@Override
						public void onTextChanged(int text) {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onNightModeChanged(boolean isNightMode) {
							setNight();
						}

						@Override
						public void onBaocuo() {
							// Reports the current question. The 1067 response is parsed and shown
							// as a toast in onSuccess.
							HttpParameters httpParameters1 = new HttpParameters();
							httpParameters1.add("action", "mba_error_correction");
							httpParameters1.add("qid",  questionList.get(pagerPosition).getID());
							httpParameters1.add("type", "1");
							httpParameters1.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
							MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1067, "http://api.quiz.example/v1.4/?", httpParameters1, StudyQuestionsActivity.this);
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
		datika=(ImageView)findViewById(R.id.datika);
		datika.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog gets the live answer list and this activity as its callback object,
				// plus isResolve so it can tell review from practice.
				SubmitAnswersDialog2 dialog2 = new SubmitAnswersDialog2();
				dialog2.create(StudyQuestionsActivity.this, questionsAnswerList,StudyQuestionsActivity.this,isResolve);
			}
		});
		questions_draft=(ImageView)findViewById(R.id.questions_draft);
		questions_draft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DraftDialog dialog = new DraftDialog();
				dialog.create(StudyQuestionsActivity.this);
			}
		});
		chronometer = (Chronometer) findViewById(R.id.questions_chronometer);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// getCount is questionList.size() + 1, so before loading the adapter reports one page, for
		// which instantiateItem adds nothing.
		adapter = new QuestionAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		questionsSetting.setImageResource(R.drawable.share);
		questions_collect.setImageResource(R.drawable.shoucang);
		questions_draft.setImageResource(R.drawable.caogao);
		datika.setImageResource(R.drawable.cktm);
	}

	/**
	 * When logged in, plays the toggle animation and flips isCollect and the question's flag
	 * immediately. It then sends the add request (1014) or the cancel request (1017). Otherwise it
	 * opens the login page.
	 */
	private void setCollect() {
		if (PreferenceUtil.getInstance().isLogin()) {
			if (isCollect) {
				questions_collect.setImageResource(R.anim.quxiao_shoucang_animation);
			} else {
				questions_collect.setImageResource(R.anim.shoucang_animation);
			}
			// The image set from an animation resource is cast to AnimationDrawable so it can be
			// started and stopped.
			animation = (AnimationDrawable) questions_collect.getDrawable();
			animation.start();
			if (isCollect) {
				isCollect = false;
				questionList.get(pagerPosition).setCollect(false);
				HttpParameters httpParameters = new HttpParameters();
				httpParameters.add("action", "mba_test_fav_cancel");
				httpParameters.add("q_id", questionList.get(pagerPosition).getID());
				httpParameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
				MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1017, "http://api.quiz.example/v1.4/?", httpParameters, StudyQuestionsActivity.this);
			} else {
				isCollect = true;
				questionList.get(pagerPosition).setCollect(true);
				HttpParameters httpParameters = new HttpParameters();
				httpParameters.add("action", "mba_test_fav");
				httpParameters.add("q_id", questionList.get(pagerPosition).getID());
				httpParameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
				MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1014, "http://api.quiz.example/v1.4/?", httpParameters, StudyQuestionsActivity.this);
			}
			// The 440 ms delay lets the animation play before the static icon and toast appear.
			// The value of isCollect at that moment picks which icon and toast are shown.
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
			startActivity(new Intent(StudyQuestionsActivity.this, Login_Page.class));
		}
	}



	/**
	 * Resumes the display from base: setting the base to now minus 65000 ms makes the chronometer
	 * show 01:05 and keep counting from there.
	 */
	private void setChronometer() {
		if (!isChronometer) {
			isChronometer = true;
			chronometer.setBase(SystemClock.elapsedRealtime() - base);
			chronometer.start();
		}
	}

	/**
	 * Pages 0 to size-1 show questions. Page size is the answer sheet in practice mode, or a
	 * LastView2 in review mode.
	 */
	private class QuestionAdapter extends PagerAdapter {
		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			View view = null;
			if (questionList.size() > 0) {
				// The one page beyond the last question.
				if (position == questionList.size()) {
					if (isResolve) {
						view = new LastView2(StudyQuestionsActivity.this, 1);
						view.setTag(position);
						container.addView(view);
					} else {
						// Stored in the activity field so onPageSelected can refresh this sheet
						// later.
						StudyQuestionsActivity.this.view = new SubmitAnswersItemView2(StudyQuestionsActivity.this);
						container.addView(StudyQuestionsActivity.this.view);
						StudyQuestionsActivity.this.view.setContentView(questionsAnswerList);
						StudyQuestionsActivity.this.view.setTag(position);
						StudyQuestionsActivity.this.view.setListener(StudyQuestionsActivity.this);
						view = StudyQuestionsActivity.this.view;
					}
				} else {
					view = new QuestionItemView(StudyQuestionsActivity.this);
					container.addView(view);
					// The position tag lets getItemPosition tell which page a view shows.
					view.setTag(position);
					QuestionsAnswer qa=questionsAnswerList.get(position);
					((QuestionItemView) view).setContentView(questionList.get(position), position + 1, questionList.size(), isResolve,qa);
					((QuestionItemView) view).setListener(StudyQuestionsActivity.this);
				}
			}
			return view;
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
		public int getCount() {
			// One extra page after the questions.
			return questionList.size() + 1;
		}

		// 当前页保持不变，其余页重建
		@Override
		public int getItemPosition(Object object) {
			// Returns POSITION_NONE so every page is rebuilt on notifyDataSetChanged, except the
			// page whose tag equals pager. pager is then reset to -1, so only one check keeps a
			// page. Example: onScrollView on page 3 sets pager to 3, so page 3 stays while pages 2
			// and 4 are recreated. A view without an Integer tag throws inside the try and falls
			// through to POSITION_NONE.
			if (object != null) {
				try {
					View view = (View) object;
					int position = (Integer) view.getTag();
					if (pager == position) {
						pager = -1;
						return POSITION_UNCHANGED;
					}
				} catch (Exception e) {
				}
			}
			return POSITION_NONE;
		}
	}

	/**
	 * Track swipes in review mode so edge toasts can be shown.
	 */
	int curPage, preState;

	@Override
	public void onPageScrollStateChanged(int state) {
		if (isResolve) {
			// A drag that ends idle while still on page 0 means the user tried to swipe before the
			// first question.
			if (preState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_IDLE && curPage == 0) {
				Utils.toast("已经到第一题");
			}
			// The same check at the last question index, size - 1.
			if (preState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_IDLE && curPage == questionList.size() - 1) {
				Utils.toast("已经到最后一题");
			}
			preState = state;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if (isResolve) {
			// The first argument is the position of the leftmost visible page.
			curPage = arg0;
		}
	}

	@Override
	public void onPageSelected(final int position) {
		// The counter is hidden on the extra last page.
		if (position == questionList.size()) {
			questionNum.setVisibility(View.GONE);
			questionAllNum.setVisibility(View.GONE);
		} else {
			questionNum.setVisibility(View.VISIBLE);
			questionAllNum.setVisibility(View.VISIBLE);
		}
		// Closes the timing of the page being left. The extra page has no answer entry, so it is
		// skipped.
		if (pagerPosition != questionList.size())
			saveChronometer(pagerPosition);
		questionNum.setText(String.valueOf(position + 1));
		pagerPosition = position;
		// Entering the extra page pauses the timer, saves its reading to base and hides the tools.
		if (pagerPosition == questionList.size()) {
			if (this.view != null)
				this.view.setContentView(questionsAnswerList);
			chronometer.stop();
			isChronometer = false;
			// Parsed from the displayed text, so setChronometer resumes from this same reading if
			// the user swipes back.
			base = DateUtil.getChronometerBaseTime(chronometer.getText().toString());
			chronometer.setVisibility(View.GONE);
			questionTitlelayout.setVisibility(View.GONE);
			questions_draft.setVisibility(View.GONE);
			datika.setVisibility(View.GONE);
			questionsSetting.setVisibility(View.GONE);
		} else {
			// On a question page, restore that question's collect icon and the tools, restart the
			// timer and stamp this question's start time.
			isCollect = questionList.get(position).isCollect();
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
			if(!isResolve){
				chronometer.setVisibility(View.VISIBLE);
				questionTitlelayout.setVisibility(View.VISIBLE);
			}
			questionsSetting.setVisibility(View.VISIBLE);
			// Does nothing if the timer is already running.
			setChronometer();
			setItemChronometer(pagerPosition);
		}
	}

	/**
	 * Records the current chronometer reading as the start time of answer `position`.
	 * saveChronometer records the end time the same way, and submit later reads getTime() from the
	 * same object.
	 */
	private void setItemChronometer(int position) {
		if (!isResolve) {
			QuestionsAnswer questionsAnswer = questionsAnswerList.get(position);
			questionsAnswer.setStartTime(DateUtil.getChronometerBaseTime(chronometer.getText().toString()));
		}
	}

	private void saveChronometer(int position) {
		// Skipped in review mode, where no timer runs and the answers come from the earlier
		// attempt.
		if (!isResolve) {
			QuestionsAnswer questionsAnswer = questionsAnswerList.get(position);
			questionsAnswer.setEndTime(DateUtil.getChronometerBaseTime(chronometer.getText().toString()));
		}
	}

	@Override
	public void submitAnswer() {
		for (int i = 0; i < questionsAnswerList.size(); i++) {
			QuestionsAnswer questionsAnswer = questionsAnswerList.get(i);
			if (questionsAnswer.getSelect() == -1) {
				isDetele(2, "你还有题目未做完,确定要交卷吗");
				return;
			}
		}
		submit();
	}

	@Override
	public void selectPager(int position) {
		this.viewPager.setCurrentItem(position);
		this.tihao_text.setVisibility(View.VISIBLE);
		questionNum.setText(String.valueOf(position + 1));
		this.tihao_text.setText(String.valueOf(position + 1));
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				StudyQuestionsActivity.this.tihao_text.setVisibility(View.GONE);
			}
		}, 1500);
	}

	@Override
	public void selectAnswer(int position) {
		questionsAnswerList.get(pagerPosition).setSelect(position);
		viewPager.setCurrentItem(pagerPosition + 1);
	}

	@Override
	public void onScrollView(int height) {
		onScroll = height;
		this.pager = this.pagerPosition;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void panelHeight(int height) {
		panelHeight = height;
		pager = this.pagerPosition;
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
	public void onSuccess(int action, Object result) {
		switch (action) {
		case 1067:
			String data = ParserJson.getInstance().getBaocuo(result.toString());
			Utils.toast(data);
			break;
		case 1079:// 试题组卷
			// The UI is unlocked even if the parsed list is empty; in that case nothing else
			// changes.
			loadingView.removeLoading();
			setClickEnabled(true);
			questions_draft.setVisibility(View.VISIBLE);
			datika.setVisibility(View.VISIBLE);
			questionsSetting.setVisibility(View.VISIBLE);
			ArrayList<QuestionItem> list = ParserJson.getInstance().getQuestionList(result.toString(), action);
			if (list != null && !list.isEmpty()) {
				questionList = list;
				questionAllNum.setText("/" + String.valueOf(questionList.size()));
				questionNum.setText("1");
				// Rebuilds one answer per question, in the same order, carrying the question id
				// and the right answer.
				questionsAnswerList.clear();
				for (int i = 0; i < questionList.size(); i++) {
					QuestionsAnswer questionsAnswer = new QuestionsAnswer();
					questionsAnswer.setId(questionList.get(i).getID());
					questionsAnswer.setRightAnswer(questionList.get(i).getQ_ture_answer());
					questionsAnswerList.add(questionsAnswer);
				}
				isCollect = questionList.get(0).isCollect();
				pagerPosition = 0;
				if (isCollect) {
					questions_collect.setImageResource(R.drawable.shoucang_selected);
				} else {
					questions_collect.setImageResource(R.drawable.shoucang);
				}
				// Marks the set as loaded so onResume may restart the chronometer.
				isc = true;
				adapter.notifyDataSetChanged();
				// onPageSelected does not fire for the initial page, so the timer start and
				// question 0's start stamp happen here.
				setChronometer();
				setItemChronometer(0);
			}
			break;
		case 1031:// 提交成绩
			// Dismisses progress dialog 2 shown by submit and clears the duplicate-submit guard
			// before moving on.
			removeDialog(2);
			subResults = false;
			Intent intent = new Intent(this, AchievementActivity.class);
			intent.putExtra("AnswerList", questionsAnswerList);
			intent.putExtra("QuestionsList", questionList);
			intent.putExtra("Study", "Study");
			intent.putExtra("Lastkid", kid);
			// The elapsed time is passed as the chronometer's displayed text.
			intent.putExtra("time", chronometer.getText().toString());
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	public void onException(int action, Throwable error) {
		switch (action) {
		case 1079:// 试题组卷
			Utils.toast("获取数据失败");
			loadingView.nullLoading(new RefreshLoadingListener() {
				@Override
				public void refreshLoading() {
					loadingView.loading();
					loadingView.setVisibility(View.VISIBLE);
					HttpParameters httpParameters = new HttpParameters();
					httpParameters.add("action", "mba_knowledge_tests");
					httpParameters.add("kid", kid);
					httpParameters.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
					MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1079, "http://api.quiz.example/v1.4/?", httpParameters, StudyQuestionsActivity.this);
				}
			});
			break;
		case 1031:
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
	 * Mode 1 confirms leaving with "确定"; any other mode confirms handing in with "交卷" and calls
	 * submit.
	 */
	void isDetele(final int isDetele, String hint) {
		String temp;
		if (isDetele == 1) {
			temp = "确定";
		} else {
			temp = "交卷";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(hint);

		builder.setPositiveButton(temp, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (isDetele == 1) {
					// Resets the static layout values so the next launch starts from the defaults.
					onScroll = 0;
					panelHeight = MBAApplication.getScreenHeight() / 2;
					scrollHeight = 0;
					// The answers are cleared 500 ms after finish is called, through a Handler on
					// the main thread.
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
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	/**
	 * Blocks a second submission while one is pending. It is reset by either response or by a JSON
	 * failure.
	 */
	private boolean subResults = false;// 是否提交成绩
	private void submit() {
		if (!subResults) {
			subResults = true;
			try {
				// Dialog id 2 is removed in both the success path and the failure path of 1031.
				showDialog(2);
				JSONObject jsonObject = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < questionsAnswerList.size(); i++) {
					QuestionsAnswer questionsAnswer = questionsAnswerList.get(i);
					JSONObject item = new JSONObject();
					item.put("qID", questionsAnswer.getId());
					// A blank answer is sent as an empty string.
					if (TextUtils.isEmpty(questionsAnswer.getAnswer())) {
						item.put("select_option", "");
					} else {
						item.put("select_option", questionsAnswer.getAnswer());
					}
					item.put("is_right", questionsAnswer.getIsRight());
					// Time in whole seconds with a floor of 1: 450 ms gives 0 and is sent as 1,
					// while 12800 ms is sent as 12.
					if (questionsAnswer.getTime() / 1000 < 1) {
						item.put("time_used", 1);
					} else {
						item.put("time_used", questionsAnswer.getTime() / 1000);
					}

					jsonArray.put(item);
				}
				jsonObject.put("test_results", jsonArray);
				HttpParameters httpParameters = new HttpParameters();
				httpParameters.add("action", "sub_knowledge_tests_results");
				httpParameters.add("kid", kid);
				httpParameters.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
				// The results JSON travels through addHeader, not as a normal parameter.
				httpParameters.addHeader("test_results", jsonObject.toString());
				MBAApplication.getInstance().request(HttpManager.HttpType.POST, 1031, "http://api.quiz.example/v1.4/?", httpParameters, this);
			} catch (JSONException e) {
				e.printStackTrace();
				subResults = false;
			}
		}
	}


	/**
	 * Stops the timer, saves its reading to base and reports the end of a study session (1081).
	 * kid is set only in practice mode, so review mode sends nothing.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(chronometer!=null){
			chronometer.stop();
			isChronometer = false;
			base = DateUtil.getChronometerBaseTime(chronometer.getText().toString());
		}
		
		if(!TextUtils.isEmpty(kid)){
			HttpParameters httpParameters = new HttpParameters();
			httpParameters.add("action", "duration");
			httpParameters.add("op", "knowledge");
			httpParameters.add("type","end");
			httpParameters.add("kid",kid);
			httpParameters.add("uid", PreferenceUtil.getInstance().getString("user_id",""));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1081, "http://api.quiz.example/v1.4/?", httpParameters, this);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(isc){
			setChronometer();
		}
		if(!TextUtils.isEmpty(kid)){
			HttpParameters httpParameters = new HttpParameters();
			httpParameters.add("action", "duration");
			httpParameters.add("op", "knowledge");
			httpParameters.add("type","start");
			httpParameters.add("kid",kid);
			httpParameters.add("uid", PreferenceUtil.getInstance().getString("user_id",""));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1081, "http://api.quiz.example/v1.4/?", httpParameters, this);
		}
	}
	
	
	/**
	 * Set true once the question set has loaded; read by onResume.
	 */
	boolean isc=false;
}
