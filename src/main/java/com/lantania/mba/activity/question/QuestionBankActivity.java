/*
 * Shows a question-bank screen with two subject panels and a pull-down popup that lists years.
 * Each panel has answered and total counts, a circular progress bar and a list of categories. Each
 * onResume first renders any count and year JSON cached in PreferenceUtil, then sends two GET
 * requests whose results return through onSuccess, keyed by type codes 1024 and 1027. The header
 * filter icon and the back key share the isShowPop flag to open and close the year popup through
 * setShuaiXuan. Every practice tap checks the connection and sends users who are not logged in to
 * Login_Page.
 */
package com.lantania.mba.activity.question;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.Login_Page;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.bean.QuestionsCategory;
import com.lantania.mba.bean.QuestionsCount;
import com.lantania.mba.bean.YearListItem;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.CircleProgressBar;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionBankActivity extends BaseActivity implements MBACallback {
	/**
	 * Points to the most recently created instance; it is assigned in onCreate and not cleared
	 * here.
	 */
	public static QuestionBankActivity instance = null;
	TextView lianxi_day, lianxi_day2;
	TextView englishNum1, englishNum2;
	TextView complexNum1, complexNum2;
	TextView englist, comprehensive;
	TextView englishText, complexText;
	CircleProgressBar englishProgressBar, complexProgressBar;

	private Adapter englishAdapter, complexAdapter;
	/**
	 * Both lists start empty so the adapters built in initView can report a count before any data
	 * arrives; Adapter.setData later swaps in the parsed lists rather than filling these.
	 */
	private List<QuestionsCategory> englishList = new ArrayList<QuestionsCategory>(), complexList = new ArrayList<QuestionsCategory>();
	/**
	 * Holds only the year popup built by setSettingPop, which setShuaiXuan dismisses through this
	 * field; the hint popup in setPop uses its own local instance and is not tracked here.
	 */
	private PopupWindow mPopupWindow;

	ImageView rightImage;
	AnimationDrawable animation;
	/**
	 * True while the year popup is treated as open; it is flipped after each setShuaiXuan call, so
	 * setShuaiXuan always receives the state from before the tap.
	 */
	boolean isShowPop = false;
	private View line;
	/**
	 * Reapplies day or night colours to headers, panels, progress tracks and labels, and resets
	 * the filter icon to its closed frame. Both branches recolour the same views, so switching in
	 * either direction leaves no stale colour. It dereferences fields assigned in onCreate and
	 * initView, so those must have run first.
	 */
	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setTitle((TextView) findViewById(R.id.text1));
		SkinBuilder.setTitle((TextView) findViewById(R.id.text2));
		SkinBuilder.setBackGround(findViewById(R.id.container));
		SkinBuilder.setContentBackGround(findViewById(R.id.layout1));
		SkinBuilder.setContentBackGround(findViewById(R.id.layout2));
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setImageResource(R.drawable.shaixuan_1);
		if (SkinBuilder.isNight()) {
			englishText.setBackgroundResource(R.drawable.night_stroke_rectangle_green_corners);
			complexText.setBackgroundResource(R.drawable.night_stroke_rectangle_green_corners);
			
			englishProgressBar.setProgressBackgroundColor(Color.parseColor("#222222"));
			complexProgressBar.setProgressBackgroundColor(Color.parseColor("#222222"));
			
			englist.setTextColor(Color.parseColor("#999999"));
			comprehensive.setTextColor(Color.parseColor("#999999"));

			lianxi_day.setTextColor(Color.parseColor("#999999"));
			lianxi_day2.setTextColor(Color.parseColor("#999999"));

			englishNum2.setTextColor(Color.parseColor("#bfbfbf"));
			complexNum2.setTextColor(Color.parseColor("#bfbfbf"));

		}else{
			englishText.setBackgroundResource(R.drawable.stroke_rectangle_green_corners);
			complexText.setBackgroundResource(R.drawable.stroke_rectangle_green_corners);
			englishProgressBar.setProgressBackgroundColor(Color.parseColor("#e7e7e7"));
			complexProgressBar.setProgressBackgroundColor(Color.parseColor("#e7e7e7"));
			englishNum2.setTextColor(Color.parseColor("#404040"));
			complexNum2.setTextColor(Color.parseColor("#404040"));
			lianxi_day.setTextColor(Color.parseColor("#404040"));
			lianxi_day2.setTextColor(Color.parseColor("#404040"));
			englist.setTextColor(Color.parseColor("#404040"));
			comprehensive.setTextColor(Color.parseColor("#404040"));
		}
	}

	/**
	 * Binds the layout, wires the filter icon to toggle the year popup, then calls initView; data
	 * loading is left to onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questions_bank_layout);
		setTitle("真题集训");
		instance = this;
		line= findViewById(R.id.header_line);
		rightImage = (ImageView) findViewById(R.id.header_right_image);
		rightImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the old flag value and then flips it, so a tap while false opens the
				// popup and a tap while true closes it.
				setShuaiXuan(isShowPop);
				isShowPop=!isShowPop;
			}
		});
		initView();
	}
	/**
	 * Shows a small hint popup with the given text directly below the anchor view; it takes focus
	 * and closes on an outside touch.
	 */
	private  void setPop(View view,String content){

		View Pop = ( (LayoutInflater) getSystemService(
				LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.school_beizhu_pop_1, null);
		PopupWindow mPopupWindow = new PopupWindow(Pop, LayoutParams.WRAP_CONTENT,

				LayoutParams.WRAP_CONTENT);

		mPopupWindow.setFocusable(true);

		mPopupWindow.setOutsideTouchable(true);

		// 设置背景，否则点击外部无法收起

		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		mPopupWindow.showAsDropDown(view,0,0);

		TextView ziti1 = (TextView) Pop.findViewById(R.id.textView);

		ziti1.setText(content);
	}

	/**
	 * When the year popup is open, the back key closes it first, so a second press is needed to
	 * leave the screen.
	 */
	public void onBackPressed() {
		if (!isShowPop) {
			finish();
		} else {
			setShuaiXuan(isShowPop);
			isShowPop = !isShowPop;
		}
	}

	/**
	 * Plays the filter icon animation. When b is false it opens the year popup at once; when b is
	 * true the popup stays up until the delayed step dismisses it. After 420 ms the animation
	 * stops and the icon is set to the still frame for the new state.
	 */
	void setShuaiXuan(final boolean b) {
		if (b) {
			rightImage.setImageResource(R.anim.shaixuan_animation_open);
		} else {
			rightImage.setImageResource(R.anim.shaixuan_animation);
			setSettingPop();
		}
		// The image was just set from an animation resource, so the drawable is cast to
		// AnimationDrawable to allow start here and stop in the delayed step.
		animation = (AnimationDrawable) rightImage.getDrawable();
		animation.start();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			public void run() {
				if (animation != null) {
					animation.stop();
					animation = null;
				}
				if (b) {
					if (mPopupWindow!=null) {
						mPopupWindow.dismiss();	
					}
					rightImage.setImageResource(R.drawable.shaixuan_1);
				} else {
					rightImage.setImageResource(R.drawable.shaixuan_14);
				}
			}
		}, 420);
	}


	/**
	 * Finds all views and shows the stored practice day count in both panels. It attaches an
	 * Adapter to each subject list; the adapters start on the empty field lists and are filled
	 * later by setData or onSuccess.
	 */
	private void initView() {
		englishText = (TextView) findViewById(R.id.englishText);
		findViewById(R.id.user_icon).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		englishText.setOnClickListener(this);
		complexText = (TextView) findViewById(R.id.complexText);
		complexText.setOnClickListener(this);
		// The value is two numbers joined by '&', and only the second is shown: "3&12" gives day
		// 12, and the default "0&0" gives 0. A value without '&' throws
		// ArrayIndexOutOfBoundsException at index 1, and a non-numeric second part throws
		// NumberFormatException.
		String prac = PreferenceUtil.getInstance().getString("PRACTICE_TIME",
				"0&0");
		int day = Integer.parseInt(prac.split("&")[1]);

		lianxi_day = (TextView) findViewById(R.id.lianxi_day);
		lianxi_day2 = (TextView) findViewById(R.id.lianxi_day2);
		lianxi_day.setText("坚持练习天数：" + day + "天");
		lianxi_day2.setText("坚持练习天数：" + day + "天");

		englishNum1 = (TextView) findViewById(R.id.englishNum1);
		englishNum2 = (TextView) findViewById(R.id.englishNum2);
		complexNum1 = (TextView) findViewById(R.id.complexNum1);
		complexNum2 = (TextView) findViewById(R.id.complexNum2);

		englist = (TextView) findViewById(R.id.englist_c);
		comprehensive = (TextView) findViewById(R.id.comprehensive_c);

		englishProgressBar = (CircleProgressBar) findViewById(R.id.englishProgressBar);
		complexProgressBar = (CircleProgressBar) findViewById(R.id.complexProgressBar);

		ListView englishListView = (ListView) findViewById(R.id.englishListView);
		ListView complexListView = (ListView) findViewById(R.id.complexListView);
		

		englishAdapter = new Adapter(englishList);
		complexAdapter = new Adapter(complexList);
		englishListView.setAdapter(englishAdapter);
		complexListView.setAdapter(complexAdapter);
	}

	/**
	 * Opens whole-subject practice in QuestionsActivity with type "category" and a fixed cid per
	 * panel, or Login_Page when the user is not logged in.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.englishText:
			// Returning here skips the super.onClick call at the end, so an offline tap only shows
			// the toast.
			if (!Utils.checkConnection(this)) {
				Utils.toast("请检查网络");
				return;
			}
			if (PreferenceUtil.getInstance().isLogin()) {
				Intent it = new Intent(this, QuestionsActivity.class);
				it.putExtra("type", "category");
				it.putExtra("cid", "4");
				startActivity(it);
			} else {
				Intent it = new Intent(this, Login_Page.class);
				startActivity(it);
			}
			break;
		case R.id.complexText:
			if (!Utils.checkConnection(this)) {
				Utils.toast("请检查网络");
				return;
			}
			if (PreferenceUtil.getInstance().isLogin()) {
				Intent it = new Intent(this, QuestionsActivity.class);
				it.putExtra("type", "category");
				it.putExtra("cid", "13");
				startActivity(it);
			} else {
				Intent it = new Intent(this, Login_Page.class);
				startActivity(it);
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * Backs each subject ListView with a list of QuestionsCategory. It keeps a reference to the
	 * list it is given, so setData replaces the whole list instead of copying items.
	 */
	class Adapter extends BaseAdapter {
		List<QuestionsCategory> list;

		public Adapter(List<QuestionsCategory> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are reused through ViewHolder tags, so each branch below sets every view's colour
		 * and visibility explicitly. Without that, a recycled row would keep the state of the item
		 * it last showed.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(QuestionBankActivity.this).inflate(
						R.layout.bank_item, null);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.titleText);
				holder.numText = (TextView) convertView.findViewById(R.id.numText);
				holder.chakan = (TextView) convertView.findViewById(R.id.chakan);
				holder.collapseImage = (ImageView) convertView.findViewById(R.id.collapseImage);
				convertView.findViewById(R.id.line).setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (SkinBuilder.isNight()) {
				holder.titleText.setTextColor(Color.parseColor("#bfbfbf"));
			}else{
				holder.titleText.setTextColor(Color.parseColor("#404040"));
			}
			holder.titleText.setText(list.get(position).getName());
			// Shows progress as tested over total, for example "12/80" for 12 tested out of 80.
			holder.numText.setText(list.get(position).getTestedCount() + "/"
					+ list.get(position).getCount());
			String name = list.get(position).getName();
			// Three fixed category names show the chakan label instead of the count and arrow;
			// every other category shows the count and arrow and hides chakan.
			if (name.equals("作文") || name.equals("翻译") || name.equals("写作")) {
				holder.chakan.setVisibility(View.VISIBLE);
				holder.collapseImage.setVisibility(View.INVISIBLE);
				holder.numText.setVisibility(View.INVISIBLE);
			}else{
			    holder.chakan.setVisibility(View.INVISIBLE);
				holder.numText.setVisibility(View.VISIBLE);
				holder.collapseImage.setVisibility(View.VISIBLE);
			}
			// A new listener is set on every bind, so a recycled row opens the item it currently
			// shows; the entry is read again from list at click time.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Utils.checkConnection(QuestionBankActivity.this)) {
						Utils.toast("请检查网络");
						return;
					}
					if (PreferenceUtil.getInstance().isLogin()) {
						String name = list.get(position).getName();
						// Two of those names open WriteQuestionYearActivity with only the category
						// id, while the third also passes type "true"; all others open
						// QuestionsActivity in "category_item" mode.
						if (name.equals("作文") || name.equals("翻译")) {
							Intent intent = new Intent(QuestionBankActivity.this,
									WriteQuestionYearActivity.class);
							intent.putExtra("cid", list.get(position).getId());
							startActivity(intent);
						}else if (name.equals("写作")) {
							Intent intent = new Intent(QuestionBankActivity.this,
									WriteQuestionYearActivity.class);
							intent.putExtra("type","true");
							intent.putExtra("cid", list.get(position).getId());
							startActivity(intent);
						} else {
							Intent intent = new Intent(QuestionBankActivity.this,
									QuestionsActivity.class);
							intent.putExtra("type", "category_item");
							intent.putExtra("cid", list.get(position).getId());
							startActivity(intent);
						}
					} else {
						Intent it = new Intent(QuestionBankActivity.this,
								Login_Page.class);
						startActivity(it);
					}
				}
			});
			return convertView;
		}

		/**
		 * Replaces the backing list and asks the ListView to redraw.
		 */
		public void setData(List<QuestionsCategory> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		public class ViewHolder {
			public ImageView collapseImage;
			public TextView titleText, numText;
			public TextView chakan;
		}
	}

	/**
	 * Builds the full-size year popup below the header line and fills it with a new PopupAdapter
	 * each time. Years that arrived after an earlier opening therefore appear on the next opening.
	 * Both background colours are semi-transparent, so the screen behind shows faintly.
	 */
	private void setSettingPop() {
		View Pop = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.question_day_pop, null);
		 mPopupWindow = new PopupWindow(Pop, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			mPopupWindow.showAsDropDown(line, 0, 0);
			ListView listView=(ListView) Pop.findViewById(R.id.listView);
			listView.setAdapter(new PopupAdapter());
			if (SkinBuilder.isNight()) {
				Pop.findViewById(R.id.layout).setBackgroundColor(Color.parseColor("#f0222222"));
			}else{
				Pop.findViewById(R.id.layout).setBackgroundColor(Color.parseColor("#f0f0f0f0"));
			}
	}

	/**
	 * Handles the two requests started from onResume: type 1024 carries the subject counts and
	 * type 1027 the year list; other types are ignored.
	 */
	@Override
	public void onSuccess(int type, Object result) {
		switch (type) {
		case 1024: {
			QuestionsCount data = ParserJson.getInstance().getQuestionCount(
					result.toString());
			if (data != null) {
				// The raw JSON is saved only after it parses, so setData on the next resume
				// renders this result before its new request returns.
				PreferenceUtil.getInstance().saveString("QUESTIONS_COUNT", result.toString());
				QuestionsCategory eng = data.getEnglistCount();
				QuestionsCategory com = data.getComprehensiveCount();
				englist.setText("答题数量：" + eng.getTestedCount() + "个");
				comprehensive.setText("答题数量：" + com.getTestedCount() + "个");
				englishNum1.setText(eng.getTestedCount());
				englishNum2.setText("/" + eng.getCount());
				complexNum1.setText(com.getTestedCount());
				complexNum2.setText("/" + com.getCount());
				// Counts arrive as strings. With count "80" and tested "12", the bar gets max 80
				// and progress 12. A non-numeric value throws NumberFormatException here.
				englishProgressBar.setMaxProgress(Integer.parseInt(eng
						.getCount()));
				englishProgressBar.setProgress(Integer.parseInt(eng
						.getTestedCount()));
				complexProgressBar.setMaxProgress(Integer.parseInt(com
						.getCount()));
				complexProgressBar.setProgress(Integer.parseInt(com
						.getTestedCount()));
				englishAdapter.setData(data.getEnglistCategory());
				complexAdapter.setData(data.getComprehensiveCategory());
			}
		}
			break;
		case 1027: {
			List<YearListItem> data = ParserJson.getInstance().getYearData(result.toString());
			if (data!=null) {
				// PopupAdapter reads this field directly, but nothing notifies it here. An open
				// popup therefore shows the new years only when its list lays out again or the
				// popup is rebuilt.
				yearList=data;
			}
		}
			break;

		default:
			break;
		}

	}
	/**
	 * Schedules a one-time hint next to the filter icon and reloads both data sets each time the
	 * screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			public void run() {
				// The shared flag is cleared before the hint is shown, so it appears at most once
				// each time the flag is set; any exception from showing it is dropped.
				if (MBAApplication.isShow) {
					MBAApplication.isShow = false;
					try {
						setPop(findViewById(R.id.header_right_image), "按年份答题");
					} catch (Exception e) {
					}
				}
			}
		}, 1500);
		setData();
		setYearData();
	}

	/**
	 * Year rows for the popup, filled from the YEAR_LIST cache or from the type 1027 response.
	 */
	List<YearListItem> yearList = new ArrayList<YearListItem>();

	/**
	 * Renders the cached counts at once if any exist, then always requests fresh ones with the
	 * stored user id; onSuccess type 1024 handles the response.
	 */
	private void setData() {
		String data=PreferenceUtil.getInstance().getString("QUESTIONS_COUNT", "");
		// An empty string means nothing is cached yet, so the panels keep their layout defaults
		// until the request returns.
		if (!TextUtils.isEmpty(data)) {
			QuestionsCount questions = ParserJson.getInstance().getQuestionCount(data);
			if (questions != null) {
				QuestionsCategory eng = questions.getEnglistCount();
				QuestionsCategory com = questions.getComprehensiveCount();
				englist.setText("答题数量：" + eng.getTestedCount() + "个");
				comprehensive.setText("答题数量：" + com.getTestedCount() + "个");
				englishNum1.setText(eng.getTestedCount());
				englishNum2.setText("/" + eng.getCount());
				complexNum1.setText(com.getTestedCount());
				complexNum2.setText("/" + com.getCount());
				englishProgressBar.setMaxProgress(Integer.parseInt(eng
						.getCount()));
				englishProgressBar.setProgress(Integer.parseInt(eng
						.getTestedCount()));
				complexProgressBar.setMaxProgress(Integer.parseInt(com
						.getCount()));
				complexProgressBar.setProgress(Integer.parseInt(com
						.getTestedCount()));
				englishAdapter.setData(questions.getEnglistCategory());
				complexAdapter.setData(questions.getComprehensiveCategory());
			}
			
		}
		
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "questions_count");
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		MBAApplication.getInstance().request(HttpManager.HttpType.GET,
				1024, "http://api.questionbank.example/v1.4/?", parameters,
				this);
	}

	/**
	 * Loads the year list from the YEAR_LIST cache when present, then always requests it again as
	 * type 1027.
	 */
	private void setYearData() {
		String data=PreferenceUtil.getInstance().getString("YEAR_LIST", "");
		if (!TextUtils.isEmpty(data)) {
			List<YearListItem> years = ParserJson.getInstance().getYearData(data);
			if (years!=null) {
				yearList=years;
			}
		}
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "year_list");
		MBAApplication.getInstance().request(HttpManager.HttpType.GET,
				1027, "http://api.questionbank.example/v1.4/?", parameters,
				this);
	}

	@Override
	public void onException(int type, Throwable throwables) {

	}

	@Override
	public boolean isValidate() {
		return true;
	}

	/**
	 * Lists years in the popup from the activity's yearList field, which is read on every call
	 * rather than copied, so it sees the field's current value.
	 */
	class PopupAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return yearList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return yearList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(QuestionBankActivity.this).inflate(R.layout.question_day_pop_item, null);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.titleText);
				holder.button1 = (TextView) convertView.findViewById(R.id.button1);
				holder.button2 = (TextView) convertView.findViewById(R.id.button2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		    // Declared final so the two click listeners below capture the item bound to this row.
		    final	YearListItem item = yearList.get(position);
			holder.titleText.setText(item.getYname());
			SkinBuilder.setTitle(holder.titleText);
			SkinBuilder.setTitle(holder.button1);
			SkinBuilder.setTitle(holder.button2);
			if (SkinBuilder.isNight()) {
				holder.button1.setBackgroundResource(R.drawable.night_stroke_rectangle_grey_corners2);
				holder.button2.setBackgroundResource(R.drawable.night_stroke_rectangle_grey_corners2);
			}else{
				holder.button1.setBackgroundResource(R.drawable.stroke_rectangle_grey_corners2);
				holder.button2.setBackgroundResource(R.drawable.stroke_rectangle_grey_corners2);
			}
			// For these four year names the second button is hidden. INVISIBLE rather than GONE
			// keeps its space so rows stay aligned, and the else branch restores it on recycled
			// rows.
			if (item.getYname().equals("2006年")||item.getYname().equals("2007年")||item.getYname().equals("2008年")||item.getYname().equals("2009年")) {
				holder.button2.setVisibility(View.INVISIBLE);
			}else{
				holder.button2.setVisibility(View.VISIBLE);
			}
			holder.button1.setText(item.getEname());
			holder.button2.setText(item.getZname());
			// Both buttons open QuestionsActivity in "year" mode with the year id; the first
			// passes getEid as cid and the second passes getZid.
			holder.button1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!Utils.checkConnection(QuestionBankActivity.this)) {
						Utils.toast("请检查网络");
						return;
					}
					if (PreferenceUtil.getInstance().isLogin()) {
						Intent intent = new Intent(QuestionBankActivity.this,
								QuestionsActivity.class);
						intent.putExtra("type", "year");
						intent.putExtra("yid", item.getYid());
						intent.putExtra("cid", item.getEid());
						startActivity(intent);
					} else {
						Intent it = new Intent(QuestionBankActivity.this,
								Login_Page.class);
						startActivity(it);
					}
				}
			});
			holder.button2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!Utils.checkConnection(QuestionBankActivity.this)) {
						Utils.toast("请检查网络");
						return;
					}
					if (PreferenceUtil.getInstance().isLogin()) {
						Intent intent = new Intent(QuestionBankActivity.this,
								QuestionsActivity.class);
						intent.putExtra("type", "year");
						intent.putExtra("yid", item.getYid());
						intent.putExtra("cid", item.getZid());
						startActivity(intent);
					} else {
						Intent it = new Intent(QuestionBankActivity.this,
								Login_Page.class);
						startActivity(it);
					}
				}
			});
			return convertView;
		}
		
		public class ViewHolder {
			public TextView titleText,button1,button2;
		}
	}
}
