/*
 * Drives the study home screen: a swipeable pager of course cards, a grid of shortcut tiles that
 * open other activities, and a tip banner that can expand into a full-screen popup. Cached JSON
 * from PreferenceUtil is shown first, then GET requests refresh it, and their replies come back
 * through onSuccess, which routes them by request id. For course lists, onSuccess stores the raw
 * JSON for the next launch and pushes the list into the pager only when it belongs to the tab held
 * in select. MyAdapter.setData recomputes ci, the shared count that decides which cards are
 * unlocked and where the pager lands.
 */
package com.lantania.mba.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantania.mba.activity.ApplyCanonActivity;
import com.lantania.mba.activity.CommonProblemsActivity;
import com.lantania.mba.activity.FuFeiActivity;
import com.lantania.mba.activity.InformationActivity;
import com.lantania.mba.activity.JieduanActivity;
import com.lantania.mba.activity.answers.AnswersListActivity;
import com.lantania.mba.activity.question.ExaminationActivity;
import com.lantania.mba.activity.question.QuestionBankActivity;
import com.lantania.mba.activity.school.SelectSchoolActivity;
import com.lantania.mba.activity.study.StudyDetialActivity;
import com.lantania.mba.activity.words.Main_WordActivity;
import com.lantania.mba.base.BaseFragment;
import com.lantania.mba.base.Login_Page;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.bean.IndexTips;
import com.lantania.mba.bean.Mba_study_course;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.LogUtil;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.MyGridView;
import com.lantania.mba.view.ZoomOutPageTransformer;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class StudyFragment extends BaseFragment implements MBACallback {
	
	/**
	 * Root view inflated in onCreateView; initView must run after it is assigned because every
	 * lookup goes through it.
	 */
	private View view;
	private MyAdapter adapter;
	private ViewPager gallery;
	private Context mContext;
	private TextView left_text,right_text;
	private TextView left_text2,right_text2;
	private TextView left_text3,right_text3;
	private TextView flag_text;
	/**
	 * Course lists for the two tabs, replaced wholesale by getData and onSuccess; getData can set
	 * them to null when cached JSON fails to parse, which MyAdapter.setData tolerates by using an
	 * empty list.
	 */
	private List<Mba_study_course> courseList1 = new ArrayList<Mba_study_course>();
	private List<Mba_study_course> courseList2 = new ArrayList<Mba_study_course>();
	/**
	 * Selected tab: 0 shows courseList1, 1 shows courseList2; network callbacks read it so a late
	 * reply redraws the pager only when its list is the visible one.
	 */
	private int select = 0;
	private MyGridView Horizontal_list;
	// number of completed courses; -1 when not logged in
	private int ci = 0;
	/**
	 * Holds the open popup; every dismiss handler in setPop clears it again.
	 */
	private PopupWindow mPopupWindow;
	private RelativeLayout layout1;
	RelativeLayout container;
	/**
	 * Tip body and title from the latest parsed IndexTips, kept for setPop; both stay empty until
	 * a tip has been parsed.
	 */
	private String tips = "",jieduan = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = getActivity();
	}
	  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params are not resolved against the
		// container argument.
		view = inflater.inflate(R.layout.study_fragment, null);
		initView();
		// Cached tips are rendered straight away so the banner has text before the request below
		// returns.
		String indexTipsStr = PreferenceUtil.getInstance().getString("index_tips", "");
		if(!TextUtils.isEmpty(indexTipsStr)){
			setData(indexTipsStr, false);
		}
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "index_tips");
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id",""));
		// Id 1032 is how onSuccess recognises this reply; uid is sent empty when no user id is
		// stored.
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1032, "http://api.app.example/v1.4/?", parameters, this);
		return view;
	}

	/**
	 * Because getItemPosition returns POSITION_NONE, notifying the adapter rebuilds every card and
	 * re-applies SkinBuilder to each title.
	 */
	@Override
	public void setNight() {
		super.setNight();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	private void initView() {
		container = (RelativeLayout) view.findViewById(R.id.containerR);
		gallery = (ViewPager) view.findViewById(R.id.Gallery);
		// The transformer is applied with reverse drawing order, and a 60 pixel margin separates
		// neighbouring cards.
		gallery.setPageTransformer(true, new ZoomOutPageTransformer());
		gallery.setPageMargin(60);
		// Touches on the surrounding container are forwarded to the pager, so swiping beside the
		// visible card still scrolls it; the pager's return value decides whether the container
		// consumes the gesture.
		container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gallery.dispatchTouchEvent(event);
            }
        });
        Horizontal_list = (MyGridView) view.findViewById(R.id.Horizontal_list);
        HorizontalAdapter adapter2 = new HorizontalAdapter();
        Horizontal_list.setAdapter(adapter2);
        TextView view1 = (TextView) view.findViewById(R.id.daytext);
        left_text = (TextView) view.findViewById(R.id.left_text);
        layout1 = (RelativeLayout) view.findViewById(R.id.layout1);
        flag_text = (TextView) view.findViewById(R.id.flag_text);
        TextView dayText = (TextView) view.findViewById(R.id.daytext);
		// The value from Utils.getData is shown with a day suffix.
		String data =Utils.getData();
        dayText.setText(data + "天");
		Horizontal_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the order of HorizontalAdapter's titles and rd arrays, so
				// reordering those arrays requires reordering these cases; only tile 0 checks
				// login before opening.
				switch (position) {
				case 0:
					if (PreferenceUtil.getInstance().isLogin()) {
						Intent intent = new Intent(mContext,ExaminationActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, Login_Page.class);
						startActivity(intent);
					}
					break;
				case 1:
					startActivity(new Intent(mContext,QuestionBankActivity.class));
					break;
				case 2:
					startActivity(new Intent(mContext,Main_WordActivity.class));
					break;
				case 3:
					startActivity(new Intent(mContext,FuFeiActivity.class));
					break;
				case 4:
					startActivity(new Intent(mContext,AnswersListActivity.class));
					break;
				case 5:
					startActivity(new Intent(mContext,SelectSchoolActivity.class));
					break;
				case 6:
					startActivity(new Intent(mContext,InformationActivity.class));
					break;
				case 7:
					startActivity(new Intent(mContext,CommonProblemsActivity.class));
					break;
				case 8:
					startActivity(new Intent(mContext,ApplyCanonActivity.class));
					break;
				default:
					break;
				}
			}
		});
    
		right_text = (TextView) view.findViewById(R.id.right_text);
		right_text2 = (TextView) view.findViewById(R.id.right_text2);
		right_text3 = (TextView) view.findViewById(R.id.right_text3);
		left_text2 = (TextView) view.findViewById(R.id.left_text2);
		left_text3 = (TextView) view.findViewById(R.id.left_text3);
	 
		view.findViewById(R.id.daytext_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, JieduanActivity.class);
				startActivity(intent);
			}
		});
		view.findViewById(R.id.left_text_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switching tabs swaps the pager's list and restyles the headers through
				// setSelectView.
				select  = 0;
				setSelectView();
			}
		});
		
		view.findViewById(R.id.right_text_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				select  = 1;
				setSelectView();
			}
		});
		
		// The banner opens the popup, while its icon hides the banner only for this view; nothing
		// is stored, so it returns when the view is recreated.
		view.findViewById(R.id.flag_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setPop();
			}
		});
		
		view.findViewById(R.id.flag_iamge).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				view.findViewById(R.id.flag_layout).setVisibility(View.GONE);
			}
		});

		// The adapter must exist before getData runs, because getData calls adapter.setData for
		// cached lists.
		adapter = new MyAdapter();
	    gallery.setAdapter(adapter);
	    getData();
	}

	/**
	 * Shows cached lists first, each only if it belongs to the current tab, then requests both
	 * lists with the current uid; replies arrive in onSuccess under ids 1073 and 1074.
	 */
	public void getData() {
		String s = PreferenceUtil.getInstance().getString("mba_study_course1", "");
		if(!TextUtils.isEmpty(s)){
			courseList1 = ParserJson.getInstance().getmba_study(s);
			if(select == 0 && courseList1 != null){
				adapter.setData(courseList1);
			}
		}
		
		String s2 = PreferenceUtil.getInstance().getString("mba_study_course2", "");
		if(!TextUtils.isEmpty(s2)){
			courseList2 = ParserJson.getInstance().getmba_study(s2);
			if(select == 1 && courseList2 != null){
				adapter.setData(courseList2);
			}
		}
		
		HttpParameters parameters2 = new HttpParameters();
		parameters2.add("action", "mba_study");
		parameters2.add("course", "2");
		parameters2.add("version", "1.1");
		parameters2.add("uid", PreferenceUtil.getInstance().getString("user_id",""));
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1073, "http://api.app.example/v1.4/?", parameters2, this);
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "mba_study");
		parameters.add("course", "1");
		parameters.add("version", "1.1");
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id",""));
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1074, "http://api.app.example/v1.4/?", parameters, this);
	}

	/**
	 * Resets all four header labels to the inactive colour and hides both markers, then highlights
	 * the chosen side; adapter.setData also recomputes ci for the newly shown list.
	 */
	void setSelectView(){
		
		left_text.setTextColor(Color.parseColor("#68A097"));
		left_text2.setTextColor(Color.parseColor("#68A097"));
	    right_text.setTextColor(Color.parseColor("#68A097"));
	    right_text2.setTextColor(Color.parseColor("#68A097"));
	    left_text3.setVisibility(View.GONE);
	    right_text3.setVisibility(View.GONE);
	    if(select == 0){
	    	adapter.setData(courseList1);
	    	left_text.setTextColor(Color.parseColor("#060606"));
	    	left_text2.setTextColor(Color.parseColor("#060606"));
	    	left_text3.setVisibility(View.VISIBLE);
	    }else if(select == 1){
	    	adapter.setData(courseList2);
	    	right_text3.setVisibility(View.VISIBLE);
	    	right_text2.setTextColor(Color.parseColor("#060606"));
	    	right_text.setTextColor(Color.parseColor("#060606"));
	    }
	}
	
	/**
	 * Pages of course cards; since getItemPosition returns POSITION_NONE, every card is rebuilt on
	 * each notifyDataSetChanged, which keeps lock state in step with ci.
	 */
	class MyAdapter extends PagerAdapter {

		List<Mba_study_course> list = new ArrayList<Mba_study_course>();
		
		/**
		 * Counts courses whose study_rate is the string "100": rates "100","100","40","0" give ci
		 * 2, unlocking cards 0 to 2 and moving the pager to card 2, the first unfinished one.
		 * Logged out, ci is -1 and every card is locked. Notifying before setCurrentItem lets the
		 * pager see the new count, and the offscreen limit equal to the list size keeps all cards
		 * instantiated.
		 */
		void setData(List<Mba_study_course> list){
			
			if(list == null){
				list = new ArrayList<Mba_study_course>();
			}
			if(PreferenceUtil.getInstance().isLogin()){
				ci = 0;
				for(int i = 0;i < list.size();i++){
					// Each course is expected to carry a non-null study_rate, since equals is
					// called on it directly.
					if(list.get(i).getStudy_rate().equals("100")){
						ci += 1;
					}
				}
			}else{
				ci = -1;
			}
			this.list = list;
			notifyDataSetChanged();
			gallery.setCurrentItem(ci);
			gallery.setOffscreenPageLimit(this.list.size());
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			View itemView;
			itemView = View.inflate(mContext, R.layout.study_fragment_item, null);
			TextView title = (TextView) itemView.findViewById(R.id.title);
			ProgressBar pb_progressbar = (ProgressBar) itemView.findViewById(R.id.pb_progressbar);
			LinearLayout layout1 = (LinearLayout) itemView.findViewById(R.id.layout1);
			TextView layout2 = (TextView) itemView.findViewById(R.id.layout2);
			
			SkinBuilder.setContent(title);
			pb_progressbar.setProgress(0);
			 
			// Cards up to and including index ci are open: with ci 2, card 2 shows its progress
			// bar and dark title, and card 3 shows the layout2 overlay and a grey title.
			if(position <= ci){
				layout2.setVisibility(View.INVISIBLE);
				pb_progressbar.setVisibility(View.VISIBLE);
				title.setTextColor(Color.parseColor("#444444"));
			}else{
				layout2.setVisibility(View.VISIBLE);
				pb_progressbar.setVisibility(View.GONE);
				title.setTextColor(Color.parseColor("#999999"));
			}
				
				title.setText(list.get(position).getTitle());
				// study_rate must parse as an integer or Integer.parseInt throws while the card is
				// being built.
				pb_progressbar.setProgress(Integer.parseInt(list.get(position).getStudy_rate()));
		
			container.addView(itemView);
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					if(PreferenceUtil.getInstance().isLogin()){
						// The same ci rule is checked again at tap time; locked cards show a toast
						// instead of opening the detail screen, which receives the course title
						// and id.
						if(ci >= position){
							Mba_study_course mba_study_course = list.get(position);
							Intent intent = new Intent(mContext, StudyDetialActivity.class);
							intent.putExtra("name", mba_study_course.getTitle());
							intent.putExtra("id", mba_study_course.getId());
							startActivity(intent);
						}else{
							Utils.toast("请先解锁前一个知识点");
						}
					}else{
						Intent intent = new Intent(mContext, Login_Page.class);
						startActivity(intent);
					}
				}
			});
			return itemView; 
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			container.removeView((View) obj);
		}

		/**
		 * Returning POSITION_NONE makes the pager destroy and re-instantiate every page on
		 * notifyDataSetChanged instead of reusing old views.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
		
		public final class ViewHolder {
			public TextView title,layout2;
			public ProgressBar pb_progressbar;
			public LinearLayout layout1;
		}
	}
	
	/**
	 * Nine shortcut tiles built from parallel arrays: index i gives tile i's label in titles and
	 * its icon in rd, and the click switch in initView relies on the same order.
	 */
	private class HorizontalAdapter extends BaseAdapter {
		String[] titles = new String[] { "水平自测", "真题集训", "背单词", "模拟试题", "问·答", "院校指南",
				"每日资讯", "MBA百科", "报考宝典" };
		int[] rd = new int[] { R.drawable.main_test_icon,
				R.drawable.main_question_icon, R.drawable.main_icon_words,
				R.drawable.fufei, R.drawable.mba_hand,
				R.drawable.main_info_icon, R.drawable.main_news_icon,
				R.drawable.main_asked_icon, R.drawable.main_apply_icon };

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int i) {
			return titles[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Reuses convertView with the ViewHolder stored in its tag; only the icon and title are
		 * rebound for each position.
		 */
		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.study_title_fragment_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.item_layout = (LinearLayout) convertView
						.findViewById(R.id.item_layout);
				holder.icon = (ImageView) convertView.findViewById(R.id.image1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.icon.setImageResource(rd[i]);
			holder.title.setText(titles[i]);
			return convertView;
		}

		public class ViewHolder {
			public ImageView icon;
			public TextView title;
			public LinearLayout item_layout;
		}
	}

	/**
	 * Each course reply is parsed first; a null result leaves both the list and its cache
	 * untouched, so a bad reply never replaces data already shown.
	 */
	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1073:
			// Id 1073 fills courseList1 and the mba_study_course1 cache and redraws the pager only
			// while tab 0 is selected.
			List<Mba_study_course> list = ParserJson.getInstance().getmba_study(result.toString());
			if(list != null){
				courseList1 = list;
				PreferenceUtil.getInstance().saveString("mba_study_course1", result.toString());
				if(select == 0){
					adapter.setData(courseList1);
				}
			}
			break;
			
		// Id 1074 fills courseList2 and the mba_study_course2 cache and redraws the pager only
		// while tab 1 is selected.
		case 1074:
			List<Mba_study_course> list2 = ParserJson.getInstance().getmba_study(result.toString());
			if(list2 != null){
				LogUtil.getInstance().e("mba_study_course2 = " + result.toString());
				courseList2 = list2;
				PreferenceUtil.getInstance().saveString("mba_study_course2", result.toString());
				if(select == 1){
					adapter.setData(courseList2);
				}
			}
			break;
			case 1032:
				setData(result.toString(), true);
				break;
		}
		
	}
	
	/**
	 * The raw JSON is cached only when parsing succeeds. Title and content are joined before HTML
	 * parsing and shown after a fixed label, and both parts are kept for the popup.
	 */
	private void setData(String result, boolean save){
		IndexTips tips2 = ParserJson.getInstance().getIndexTipsList(result);
		if(tips2 != null){
			PreferenceUtil.getInstance().saveString("index_tips", result);
			tips = tips2.getStage_tips().getTip_content();
			jieduan = tips2.getStage_tips().getTip_title();
			flag_text.setText("小贴士： " + Html.fromHtml(tips2.getStage_tips().getTip_title() + tips2.getStage_tips().getTip_content()));
		}
	}

	/**
	 * Failures are ignored, so whatever cached data was rendered earlier stays on screen.
	 */
	@Override
	public void onException(int id, Throwable t) {
		
	}

	@Override
	public boolean isValidate() {
		return true;
	}
	
	/**
	 * Builds a new full-screen popup on every tap, anchored to the top of layout1; the background
	 * drawable together with outside touch lets taps outside close it. The texts come from tips
	 * and jieduan, so they are empty until a tip has been parsed.
	 */
	private void setPop(){
		
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view1 = mLayoutInflater.inflate(R.layout.flag_detial_layout, null);
		mPopupWindow = new PopupWindow(view1, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setWidth(LayoutParams.FILL_PARENT);
		mPopupWindow.setHeight(LayoutParams.FILL_PARENT);
		mPopupWindow.showAtLocation(layout1, Gravity.TOP, 0, 0);
		
		TextView title_text = (TextView) view1.findViewById(R.id.title_text);
		TextView content_text = (TextView) view1.findViewById(R.id.content_text);
		TextView jieduan_text = (TextView) view1.findViewById(R.id.jieduan_text);
		
    	SkinBuilder.setContentBackGround(view1);
		SkinBuilder.setTitle(title_text);
		SkinBuilder.setContent_answers(content_text);
		jieduan_text.setText(Html.fromHtml(jieduan));
		content_text.setText(Html.fromHtml(tips));
		
		// Tapping the backdrop, the title or the content each dismisses the popup and clears
		// mPopupWindow.
		view1.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
		});
		jieduan_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
		});
		
		content_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
		});
	}
}
