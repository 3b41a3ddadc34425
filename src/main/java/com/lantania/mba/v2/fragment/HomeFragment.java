/*
 * Home screen fragment that lays out shortcut tiles, shows today's date and a preparation-stage
 * label chosen from the month, and fills a tips area from JSON. onCreateView builds the views,
 * renders any tips JSON cached in preferences, then requests fresh tips under request id 1032.
 * onSuccess passes that response to setData, which parses it, re-caches it and shows or hides the
 * school-post block. onClick opens an activity for each tile, and setNight recolours text for the
 * night or day skin.
 */
package com.lantania.mba.v2.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantania.mba.activity.answers.AnswersListActivity;
import com.lantania.mba.v2.activity.ApplyCanonActivity;
import com.lantania.mba.v2.activity.CommonProblemsActivity;
import com.lantania.mba.v2.activity.DetialActivity;
import com.lantania.mba.v2.activity.InformationActivity;
import com.lantania.mba.v2.activity.JieduanActivity;
import com.lantania.mba.v2.activity.question.ExaminationActivity;
import com.lantania.mba.v2.activity.question.QuestionBankActivity;
import com.lantania.mba.v2.activity.school.SelectSchoolActivity;
import com.lantania.mba.v2.activity.words.Main_WordActivity;
import com.lantania.mba.v2.base.BaseFragment;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.bean.IndexMyFollow;
import com.lantania.mba.v2.bean.IndexTips;
import com.lantania.mba.v2.network.HttpManager;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.network.ParserJson;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.utils.ResourcesUtils;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.utils.Utils;
import com.lantania.mbabao.R;

import java.util.Calendar;

public class HomeFragment extends BaseFragment implements OnClickListener,MBACallback{
	View view;
	private Context mContext;
	ImageView user_icon;
	private TextView[] textViews;
	private RelativeLayout tips_layout;
	private TextView tips_textView2,tips_textView3;
	private TextView post_title;
	private IndexMyFollow follow;
	/**
	 * Stage labels in calendar order; initView picks one by month range, so reordering them
	 * changes which stage each month shows.
	 */
	private String[] strings = new String[]{"准备阶段","基础阶段","提高阶段","强化阶段","冲刺阶段"};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView uses mContext for resource lookups and intents, so this must be set before
		// onCreateView runs.
		mContext = getActivity();

	}
	
	/**
	 * Stores the flag under the key "content" in the arguments bundle.
	 */
	public static HomeFragment newInstance(Boolean content) {
		Bundle args = new Bundle();
		args.putBoolean("content", content);
		HomeFragment f = new HomeFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home_fragment_layout, null);
		initView(view);
		// Cached tips are drawn before the network call so the screen has content offline;
		// initView must already have run because setData writes into its views.
		String tips = PreferenceUtil.getInstance().getString("index_tips", "");
		if(!TextUtils.isEmpty(tips))setData(tips,false);
		
		HttpParameters parm = new HttpParameters();
		parm.add("action", "index_tips");
		parm.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		// The id 1032 is the value onSuccess switches on to route this response to setData.
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1032,"http://app.studyportal.example/mba/api/v1/?", parm, this);
		return view;
	}


	private void initView(View view) {
		user_icon = (ImageView) view.findViewById(R.id.right_image);
		user_icon.setOnClickListener(this);
		// Nine slots, but only indexes 1 to 8 are filled from ids "textt1" to "textt8"; index 0
		// stays null, and setNight loops over the same range.
		textViews = new TextView[9];
		for(int i = 1;i < textViews.length;i++){
			textViews[i] = (TextView) view.findViewById(ResourcesUtils.getResourceId(mContext, "textt"+i, "id", mContext.getPackageName()));
		}
		
		tips_layout = (RelativeLayout) view.findViewById(R.id.tips_layout);
		tips_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// follow stays null until setData has parsed a school post, so taps before then do
				// nothing.
				if(follow!=null){
					Intent intent = new Intent(mContext,DetialActivity.class);
					intent.putExtra("id", follow.getSchool_post().getID());
					startActivity(intent);
				}
			}
		});
		
		view.findViewById(R.id.jieduan_2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,JieduanActivity.class);
				startActivity(intent);
			}
		});
		
		
		tips_textView2 = (TextView) view.findViewById(R.id.tips_textView2);
		tips_textView3 = (TextView) view.findViewById(R.id.tips_textView3);
		post_title = (TextView) view.findViewById(R.id.post_title);
		TextView jieduan = (TextView) view.findViewById(R.id.jieduan);
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12. For example, August gives 8,
		// which falls in the 7 to 8 range and shows strings[2]; November and December reach the
		// final else and show strings[4].
		int mouth = cal.get(Calendar.MONTH)+1;
		if(mouth<3){
			jieduan.setText(strings[0]);
		}else if(mouth>=3 && mouth<7){
			jieduan.setText(strings[1]);
		}else if(mouth>=7 && mouth<9){
			jieduan.setText(strings[2]);
		}else if(mouth>=9 && mouth<11){
			jieduan.setText(strings[3]);
		}else{
			jieduan.setText(strings[4]);
		}
		
		view.findViewById(R.id.main_question).setOnClickListener(this);
		view.findViewById(R.id.examination).setOnClickListener(this);
		view.findViewById(R.id.Exam).setOnClickListener(this);
		view.findViewById(R.id.Information).setOnClickListener(this);
		view.findViewById(R.id.schoolInformation).setOnClickListener(this);
		view.findViewById(R.id.online).setOnClickListener(this);
		view.findViewById(R.id.mba_hand).setOnClickListener(this);
		view.findViewById(R.id.mba_camre).setOnClickListener(this);
		TextView today = (TextView) view.findViewById(R.id.today);
		Calendar calendar = Calendar.getInstance();

		// Formats today as the month number, 月, the day of month and 日.
		today.setText((calendar.get(Calendar.MONTH)+1)+"月"+calendar.get(Calendar.DAY_OF_MONTH)+"日");

		TextView dayText = (TextView) view.findViewById(R.id.dayText);
		String str = Utils.getData();

		// enlarge the first character
		SpannableString ss = new SpannableString(str);
		// Sizes the character at index 0 to 28 dp, since the true flag makes the size
		// density-independent.
		ss.setSpan(new AbsoluteSizeSpan(28,true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		dayText.setText(ss);
	}

	private void setData(String json,boolean is){
		IndexTips tips = ParserJson.getInstance().getIndexTipsList(json);
		// When parsing yields null, the views and the cached JSON both keep their previous values.
		if(tips!=null){
			// The JSON is cached only after it parses, so the next onCreateView can render it
			// without the network.
			PreferenceUtil.getInstance().saveString("index_tips", json);
			// Stage tips are rendered as HTML markup rather than plain text.
			post_title.setText(Html.fromHtml(tips.getStage_tips()));
			follow = tips.getSchool_post();
			// Without a school post, the whole tips block is hidden, and the tap handler in
			// initView then finds follow null.
			if(follow == null){
				tips_layout.setVisibility(View.GONE);
			}else{
				tips_layout.setVisibility(View.VISIBLE);
				tips_textView2.setText(follow.getSchool_post().getPost_title());
				tips_textView3.setText(follow.getSchool_post().getPost_date());
			}
		}
	}

	@Override
	public void setNight() {
		super.setNight();

		// Night mode uses light text and day mode uses dark text; tips_textView2 gets a separate
		// grey in day mode.
		if(SkinBuilder.isNight()){
			for(int i = 1;i < textViews.length;i++){
				textViews[i].setTextColor(Color.parseColor("#fbfbfb"));		
			}
			tips_textView2.setTextColor(Color.parseColor("#fbfbfb"));
		}else{
			for(int i = 1;i < textViews.length;i++){
				textViews[i].setTextColor(Color.parseColor("#151515"));
			}
			tips_textView2.setTextColor(Color.parseColor("#444444"));
		}
		SkinBuilder.setBackGround(view.findViewById(R.id.container));
		SkinBuilder.setContentBackGround(view.findViewById(R.id.layout1));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.examination://考点
			startActivity(new Intent(mContext,ExaminationActivity.class));
			break;
		case R.id.Exam://真题
			startActivity(new Intent(mContext,QuestionBankActivity.class));
			break;
		case R.id.mba_hand:
			startActivity(new Intent(mContext,AnswersListActivity.class));
			break;
		case R.id.mba_camre:
			// The counter rises by one per tap only while it is 3 or less, so it goes 0, 1, 2, 3,
			// 4 and then stays at 4.
			int i = PreferenceUtil.getInstance().getInt("WordIsNew", 0);
			if(i<=3){
				PreferenceUtil.getInstance().saveInt("WordIsNew", i+1);
			}

			Intent intent = new Intent(mContext,Main_WordActivity.class);
			startActivity(intent);
			break;
		case R.id.main_question://常见问题
			startActivity(new Intent(mContext,CommonProblemsActivity.class));
			break;
		case R.id.Information://管理资讯
			startActivity(new Intent(mContext,InformationActivity.class));;
			break;
		case R.id.schoolInformation://学校分享
			startActivity(new Intent(mContext,SelectSchoolActivity.class));
			break;
		case R.id.online://在线申请

			startActivity(new Intent(mContext,ApplyCanonActivity.class));
			break;
		default:
			break;
		}
	}
	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1032:
			// The response object is handed to the parser as a string.
			setData(result.toString(),true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onException(int actionId, Throwable t) {

	}

	@Override
	public boolean isValidate() {
		return true;
	}
}
