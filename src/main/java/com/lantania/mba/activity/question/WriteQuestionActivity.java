/*
 * Fetches the questions for the category and year given by the "cid" and "nid" extras and pages
 * through them in a ViewPager, one WriteQuestionItemView per question. Requests go through
 * MBAApplication with an integer id, and onSuccess and onException switch on that id: 1030 loads
 * the list and 1067 is an error report sent from the share dialog. Ids 1014 and 1017 add or cancel
 * a favourite. pagerPosition, set in onPageSelected, is the index every button uses into
 * questionList, and isCollect mirrors the current question's collect flag. The collect and share
 * buttons stay hidden and disabled until a non-empty list arrives.
 */
package com.lantania.mba.activity.question;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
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
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.LoadingView;
import com.lantania.mba.view.question.WriteQuestionItemView;
import com.lantania.mbabao.R;

import java.util.ArrayList;

public class WriteQuestionActivity extends BaseActivity implements ViewPager.OnPageChangeListener, MBACallback {
	String id;
	String nid;
	private ViewPager viewPager;
	private ArrayList<QuestionItem> questionList = new ArrayList<QuestionItem>();
	private ImageView questions_collect;
	private ImageView questions_back;
	private TextView questionAllNum;
	private TextView questionNum;
	LoadingView loadingView;
	private QuestionAdapter adapter;
	/**
	 * Share title and message passed to MSDialog for every question; only the picture and link
	 * change per question.
	 */
	private String title = "MBA宝学霸挑战赛";
	private String content = "我在MBA宝找了题目考学霸，来挑战一下吧！";
	private boolean isCollect = false;
	/**
	 * preState holds the previous scroll state and curPage the last position from onPageScrolled;
	 * together they detect a drag past either end.
	 */
	int preState;
	int curPage;
	private LinearLayout nightMode_layout;
	private RelativeLayout header_view;
	/**
	 * Only onPageSelected updates this, so it stays 0 for the first page until the user swipes.
	 */
	private int pagerPosition = 0;

	@Override
	public void setClickEnabled(boolean b) {
		questions_collect.setEnabled(b);
		questionsSetting.setEnabled(b);
	}

	private ImageView questionsSetting;
	AnimationDrawable animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questions_layout, false);
		initView();
		// Hidden and disabled before the request, because a tap on an empty list would fail on
		// questionList.get.
		questions_collect.setVisibility(View.GONE);
		questionsSetting.setVisibility(View.GONE);
		setClickEnabled(false);
		questions_back.setImageResource(R.drawable.back_icon);
		questions_collect.setImageResource(R.drawable.shoucang);
		questionsSetting.setImageResource(R.drawable.share);
		loadingView.loading();
		loadingView.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		id = intent.getStringExtra("cid");
		nid = intent.getStringExtra("nid");
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "answer_category_list");
		parameters.add("id", id);
		parameters.add("nid", nid);
		// The answer comes back to onSuccess or onException with id 1030.
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1030, "http://api.quizapp.example/v1.4/?", parameters, this);

	}

	@Override
	public void setNight() {
		// Re-skins the header and pager and shows the overlay only at night. notifyDataSetChanged
		// rebuilds every page because getItemPosition returns POSITION_NONE.
		SkinBuilder.setContentBackGround(header_view);
		SkinBuilder.setBackGround(viewPager);
		if (SkinBuilder.isNight()) {
			nightMode_layout.setVisibility(View.VISIBLE);
		} else {
			nightMode_layout.setVisibility(View.GONE);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		questionAllNum = (TextView) findViewById(R.id.questionAllNum);
		questionNum = (TextView) findViewById(R.id.questionNum);
		nightMode_layout = (LinearLayout) findViewById(R.id.nightMode_layout);
		header_view = (RelativeLayout) findViewById(R.id.questions_header_view);
		questions_back = (ImageView) findViewById(R.id.questions_back);
		questions_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		findViewById(R.id.questions_draft).setVisibility(View.GONE);
		findViewById(R.id.datika).setVisibility(View.GONE);
		questionsSetting = (ImageView) findViewById(R.id.questions_setting);
		questionsSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final MSDialog dialog = new MSDialog(WriteQuestionActivity.this, true);
				// Picture and link come from the question on the current page.
				dialog.setShare(title, content, questionList.get(pagerPosition).getShare_pic(), questionList.get(pagerPosition).getShare_link());
				dialog.setOnShareDataChangedListener(new MSDialog.OnShareDataChanged() {
					@Override
					public void onTextChanged(int changeType) {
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
						// Reports the current question with type "1" and the stored user id. The
						// reply arrives as 1067, and its parsed message is shown as a toast.
						HttpParameters parameters = new HttpParameters();
						parameters.add("action", "mba_error_correction");
						parameters.add("qid", questionList.get(pagerPosition).getID());
						parameters.add("type", "1");
						parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
						MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1067, "http://api.quizapp.example/v1.4/?", parameters, WriteQuestionActivity.this);
					}
				});
				dialog.show();

			}
		});
		questions_collect = (ImageView) findViewById(R.id.questions_collect);
		questions_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setCollect();
			}
		});
		findViewById(R.id.questionTitlelayout).setVisibility(View.GONE);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		adapter = new QuestionAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);

	}

	private void setCollect() {
		// When not logged in, this only opens the login page. Otherwise it flips isCollect and the
		// question's own flag at once, before any reply, then sends 1017 to cancel or 1014 to add.
		if (PreferenceUtil.getInstance().isLogin()) {
			if (isCollect) {
				questions_collect.setImageResource(R.anim.quxiao_shoucang_animation);
			} else {
				questions_collect.setImageResource(R.anim.shoucang_animation);
			}
			// The resource set just above is an animation, so the drawable can be cast and
			// started.
			animation = (AnimationDrawable) questions_collect.getDrawable();
			animation.start();
			if (isCollect) {
				isCollect = false;
				questionList.get(pagerPosition).setCollect(false);
				HttpParameters parameters = new HttpParameters();
				parameters.add("action", "mba_test_fav_cancel");
				parameters.add("q_id", questionList.get(pagerPosition).getID());
				parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
				MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1017, "http://api.quizapp.example/v1.4/?", parameters, this);
			} else {
				isCollect = true;
				questionList.get(pagerPosition).setCollect(true);
				HttpParameters parameters = new HttpParameters();
				parameters.add("action", "mba_test_fav");
				parameters.add("q_id", questionList.get(pagerPosition).getID());
				parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
				MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1014, "http://api.quizapp.example/v1.4/?", parameters, this);
			}
			// Show the final icon once the collect animation has played
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				// The toast and final icon follow isCollect as it is when this runs, not the
				// server's answer.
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
			Intent intent = new Intent(WriteQuestionActivity.this, Login_Page.class);
			startActivity(intent);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 1 is SCROLL_STATE_DRAGGING and 0 is SCROLL_STATE_IDLE. A drag that settles while still
		// on page 0 means the user pulled before the first question. With a single question, both
		// toasts fire.
		if (preState == 1 && state == 0 && curPage == 0) {
			Utils.toast("已经到第一题");
		}
		if (preState == 1 && state == 0 && curPage == questionList.size() - 1) {
			Utils.toast("已经到最后一题");
		}
		preState = state;
	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
		// While settling back after a blocked drag, this stays the page still shown, which the end
		// checks rely on.
		curPage = position;
	}

	@Override
	public void onPageSelected(int position) {
		pagerPosition = position;
		questionNum.setText(String.valueOf(position + 1));
		// Reads the stored flag so the collect icon matches each page as the user swipes.
		isCollect = questionList.get(position).isCollect();
		questions_collect.setImageResource(isCollect ? R.drawable.shoucang_selected : R.drawable.shoucang);
	}

	/**
	 * Reads the questionList field on each call, so when onSuccess swaps in a new list, the pager
	 * sees it after notifyDataSetChanged.
	 */
	private class QuestionAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return questionList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			WriteQuestionItemView zhenTiItemView = new WriteQuestionItemView(WriteQuestionActivity.this);
			// Each page gets its question, its 1-based number and the total count.
			zhenTiItemView.setContentView(questionList.get(position), position + 1, questionList.size());
			container.addView(zhenTiItemView);
			return zhenTiItemView;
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
			// Makes every notifyDataSetChanged destroy and recreate all live pages, which is how
			// night mode and text changes reach them.
			return PagerAdapter.POSITION_NONE;

		}

	}

	@Override
	public void onSuccess(int id, Object result) {
		String baocuoString = "";
		switch (id) {
		case 1030:
			loadingView.removeLoading();
			// The buttons are enabled only when at least one question arrives. When parsing
			// returns null, the list and counters keep their previous values.
			ArrayList<QuestionItem> questionItems = ParserJson.getInstance().getQuestionList(result.toString(), id);
			if (questionItems != null && !questionItems.isEmpty()) {
				setClickEnabled(true);
				questions_collect.setVisibility(View.VISIBLE);
				questionsSetting.setVisibility(View.VISIBLE);
			}
			if (questionItems != null) {
				// The parsed list replaces the field itself rather than being copied into it.
				questionList = questionItems;
				questionAllNum.setText("/" + String.valueOf(questionList.size()));
				questionNum.setText("1");
				adapter.notifyDataSetChanged();
			}
			break;
		case 1067:
			baocuoString = ParserJson.getInstance().getBaocuo(result.toString());
			Utils.toast(baocuoString);
			break;
		default:
			break;
		}
	}

	@Override
	public void onException(int id, Throwable exception) {
		switch (id) {
		case 1030:
			// On a failed load, the loading view shows a retry, and the retry sends the same 1030
			// request. WriteQuestionActivity.this.id is needed because this method's parameter id
			// hides the field.
			loadingView.nullLoading(new RefreshLoadingListener() {

				@Override
				public void refreshLoading() {
					loadingView.loading();
					loadingView.setVisibility(View.VISIBLE);
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "answer_category_list");
					parameters.add("id", WriteQuestionActivity.this.id);
					parameters.add("nid", nid);
					MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1030, "http://api.quizapp.example/v1.4/?", parameters, WriteQuestionActivity.this);

				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}
}
