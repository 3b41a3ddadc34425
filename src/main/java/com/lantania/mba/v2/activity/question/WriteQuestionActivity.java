/*
 * Loads the questions of one category and year (the "cid" and "nid" extras) from the quiz API and
 * shows one question per page in a ViewPager. onCreate sends the request tagged 1030. onSuccess
 * then replaces questionList, reveals the collect and share buttons and refreshes the adapter,
 * which builds a WriteQuestionItemView for each question. pagerPosition is set in onPageSelected
 * and is the shared index that the collect, share and error-report actions read from questionList.
 * Collecting flips the flags, plays an animation, sends a favourite or cancel request, and settles
 * the icon after a delay.
 */
package com.lantania.mba.v2.activity.question;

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

import com.lantania.mba.v2.base.BaseActivity;
import com.lantania.mba.v2.base.Login_Page;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.bean.QuestionItem;
import com.lantania.mba.v2.dialog.MSDialog;
import com.lantania.mba.v2.network.HttpManager;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.network.ParserJson;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.utils.Utils;
import com.lantania.mba.v2.view.LoadingView;
import com.lantania.mba.v2.view.question.WriteQuestionItemView;
import com.lantania.mbabao.R;

import java.util.ArrayList;

public class WriteQuestionActivity extends BaseActivity implements ViewPager.OnPageChangeListener,MBACallback{
	private RelativeLayout header_view;
	private ViewPager viewPager;
	private ImageView questions_back,questions_collect,questionsSetting;
	private QuestionAdapter adapter;
	private ArrayList<QuestionItem> questionList = new ArrayList<QuestionItem>();
	private TextView questionNum;
	private TextView questionAllNum;
	private String title = "MBA宝学霸挑战赛";
	private String content = "我在MBA宝找了题目考学霸，来挑战一下吧！";
	private boolean isCollect = false;
	private int pagerPosition = 0;
	AnimationDrawable animation;
	LoadingView loadingView;
	private LinearLayout nightMode_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questions_layout, false);
		initView();
		
		// Hidden until questions arrive, because their handlers index questionList at
		// pagerPosition and would fail on an empty list.
		questions_collect.setVisibility(View.GONE);
		questionsSetting.setVisibility(View.GONE);
		
		questions_back.setImageResource(R.drawable.back_icon);
		questions_collect.setImageResource(R.drawable.shoucang);
		questionsSetting.setImageResource(R.drawable.share);
		loadingView.loading();
		loadingView.setVisibility(View.VISIBLE);

		Intent intent = getIntent();
		String id = intent.getStringExtra("cid");
		String nid = intent.getStringExtra("nid");

		HttpParameters parames = new HttpParameters();
		parames.add("action", "answer_category_list");
		parames.add("id", id);
		parames.add("nid", nid);
		// The reply comes back to onSuccess or onException with id 1030, since this activity is
		// passed as the callback.
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1030, "http://api.quizhost.example/mba/api/v1/?",parames, this);

	}
	/**
	 * Reapplies the skin to the header and pager and shows the overlay layout only at night. It
	 * then rebuilds the pages so each item view picks up the new mode.
	 */
	@Override
	public void setNight() {
		SkinBuilder.setContentBackGround(header_view);
		SkinBuilder.setBackGround(viewPager);
		if (SkinBuilder.isNight()) {
			nightMode_layout.setVisibility(View.VISIBLE);
		}else {
			nightMode_layout.setVisibility(View.GONE);
		}
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}
	private void initView(){
		loadingView = (LoadingView)findViewById(R.id.loadingView);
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
				MSDialog dialog = new MSDialog(WriteQuestionActivity.this, true);
				// The share picture and link come from the question on the current page, while the
				// title and content are the fixed fields.
				dialog.setShare(title, content, questionList.get(pagerPosition).getShare_pic(), questionList.get(pagerPosition).getShare_link());
				dialog.setOnShareDataChangedListener(new MSDialog.OnShareDataChanged(){
					// Called with a new text size. Refreshing the adapter recreates every page,
					// because getItemPosition returns POSITION_NONE.
					@Override
					public void onTextChanged(int size) {
						if (adapter!=null) {
							adapter.notifyDataSetChanged();
						}
					}
					@Override
					public void onNightModeChanged(boolean isNight) {
						setNight();
					}
					// Sends an error report for the current question as request 1067, using the
					// stored user id or an empty string if none is stored.
					@Override
					public void onBaocuo() {
						HttpParameters parames = new HttpParameters();
						parames.add("action", "mba_error_correction");
						parames.add("qid", questionList.get(pagerPosition).getID());
						parames.add("type", "1");
						parames.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
						MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1067,
								  "http://api.quizhost.example/mba/api/v1/?", parames, WriteQuestionActivity.this);
						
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
	/**
	 * Needs a logged-in user; otherwise it opens Login_Page and changes nothing. The animation it
	 * picks reflects the state before the toggle, so the cancel animation plays when the question
	 * is already collected.
	 */
	private void setCollect(){
		if (PreferenceUtil.getInstance().isLogin()) {
			if (isCollect) {
				questions_collect.setImageResource(R.anim.quxiao_shoucang_animation);
			}else {
				questions_collect.setImageResource(R.anim.shoucang_animation);
			}
			animation = (AnimationDrawable) questions_collect.getDrawable();
			animation.start();
			
			// The local flag and the item's own flag flip at once, before any reply arrives, so
			// onPageSelected shows the new state when the user comes back to this page.
			if (isCollect) {
				isCollect = false;
				questionList.get(pagerPosition).setCollect(false);
				HttpParameters parames = new HttpParameters();
				parames.add("action", "mba_test_fav_cancel");
				parames.add("q_id", questionList.get(pagerPosition).getID());
				parames.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
				MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1017, "http://api.quizhost.example/mba/api/v1/?", parames, this);
			}else {
				isCollect = true;
				questionList.get(pagerPosition).setCollect(true);
				HttpParameters parames = new HttpParameters();
				parames.add("action", "mba_test_fav");
				parames.add("q_id", questionList.get(pagerPosition).getID());
				parames.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
				MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1014, "http://api.quizhost.example/mba/api/v1/?", parames, this);
			}
			// Show the final icon once the collect animation has played
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Runs 440 ms after the tap and replaces the running animation with the static
					// icon that matches the new isCollect, plus a toast. A second tap within that
					// time starts another toggle with its own delayed runnable.
					if (animation!=null) {
						animation.stop();
						animation = null;
					}
					
					if (isCollect) {
						questions_collect.setImageResource(R.drawable.shoucang_selected);
						Utils.toast("收藏成功");
						
					}else {
						Utils.toast("取消收藏");
						questions_collect.setImageResource(R.drawable.shoucang);
					}
				}
			}, 440);
		}else{
			startActivity(new Intent(this,Login_Page.class));
		}
	}
	/**
	 * preState holds the previous scroll state, and curPage holds the last position reported by
	 * onPageScrolled.
	 */
	int preState;
	int curPage;
	@Override
	public void onPageScrollStateChanged(int state) {
		// State 1 is SCROLL_STATE_DRAGGING and 0 is SCROLL_STATE_IDLE. A drag that settles while
		// the last reported position is 0 means the user pulled back past the first question.
		if (preState==1 && state==0 && curPage==0) {
			Utils.toast("已经到第一题");
		}
		
		// The same test at the last index, so with a single question both toasts show. With an
		// empty list, size()-1 is -1 and never matches.
		if (preState==1 && state==0 && curPage==questionList.size()-1) {
			Utils.toast("已经到最后一题");
		}
		preState = state;
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		curPage = position;
	}
	@Override
	public void onPageSelected(int position) {
		// Updates the shared index and the 1-based counter, so position 2 shows 3. It also reloads
		// the collect icon from the new question's flag.
		pagerPosition = position;
		questionNum.setText(String.valueOf(position+1));
		isCollect = questionList.get(position).isCollect();
		questions_collect.setImageResource(isCollect ? R.drawable.shoucang_selected : R.drawable.shoucang);
		
	}
	/**
	 * Pages are created new for every position and never reused. Each WriteQuestionItemView gets
	 * its question, its 1-based number and the total count.
	 */
	private class QuestionAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return questionList.size();
		}
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			
			WriteQuestionItemView view = new WriteQuestionItemView(WriteQuestionActivity.this);
			view.setContentView(questionList.get(position), (position+1), questionList.size());
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		/**
		 * POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, which is how
		 * new data, text size and night mode reach pages already shown.
		 */
		@Override  
		public int getItemPosition(Object object) {  
		    return POSITION_NONE;  
		}  

	}
	@Override
	public boolean isValidate() {
		return true;
	}
	/**
	 * Only a failed question load closes the activity; all other failures are ignored.
	 */
	@Override
	public void onException(int id, Throwable info) {
		switch (id) {
		case 1030:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onSuccess(int id, Object response) {
		switch (id) {
		case 1030:
			// The spinner goes away even when parsing yields nothing. In that case the buttons
			// stay hidden and the pager stays empty.
			loadingView.removeLoading();
			ArrayList<QuestionItem> items = ParserJson.getInstance().getQuestionList(response.toString(), id);
			if (items!=null && !items.isEmpty()) {
				questions_collect.setVisibility(View.VISIBLE);
				questionsSetting.setVisibility(View.VISIBLE);
				// The list is replaced rather than filled in place, and the adapter sees it
				// because it reads questionList on every call.
				questionList = items;
				questionAllNum.setText("/"+String.valueOf(questionList.size()));
				questionNum.setText("1");
				adapter.notifyDataSetChanged();
			}
			break;
		// The error-report reply is parsed into a message and shown as a toast.
		case 1067:
			String baocuoString = ParserJson.getInstance().getBaocuo(response.toString());
			Utils.toast(baocuoString);
			break;
		default:
			break;
		}
	}
}
