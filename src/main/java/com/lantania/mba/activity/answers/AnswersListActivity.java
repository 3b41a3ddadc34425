/*
 * Shows a paged, pull-to-refresh list of questions from a remote service, optionally filtered by a
 * category picked in a popup. Category lists are built from cached JSON in preferences, each with
 * a local 全部 entry placed first; when that cache is empty they are fetched (request 1039) and
 * appended. onRefresh, onLoadMore and the popup rows all send request 1044, whose result goes to
 * setData; isEnd decides whether that result is appended or replaces the list. The popup adapters
 * and the request builders share the same state: id, isbaike, page, isEnd and select.
 */
package com.lantania.mba.activity.answers;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.Login_Page;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.AskCate;
import com.lantania.mba.bean.AskCateItem;
import com.lantania.mba.bean.Mba_questions;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.LoadingView;
import com.lantania.mba.view.XListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own network callback, dispatching on the request code (1044 for question pages, 1039
 * for categories), and as the XListView pull listener.
 */
public class AnswersListActivity extends BaseActivity implements MBACallback,XListView.IXListViewListener {
	private AnswersListAdapter adapter ;
	private LinearLayout null_layout;
	/**
	 * The first page replaces this reference in setData, so the adapter must always be handed the
	 * current list again.
	 */
	private List<Mba_questions> list = new ArrayList<Mba_questions>();
	/**
	 * One-based page number sent as the "p" parameter; refresh resets it to 1 and load-more
	 * increments it.
	 */
	private int page = 1;
	/**
	 * Stays true after onLoadMore until a refresh or a new filter sets it back to false, and
	 * setData reads it to choose append or replace.
	 */
	private boolean isEnd = false;
	private TextView titleText;
	/**
	 * Empty means no category filter, and no "cateid" or "type" is sent. It is also the suffix of
	 * the preferences key for the cached first page.
	 */
	private String id="";
	/**
	 * Index 0, 1 or 2 of the popup's left column, choosing en, zh or or respectively for the right
	 * column.
	 */
	private int select = 0;
	private XListView listView;
	private List<AskCateItem> en = new ArrayList<AskCateItem>();
	private List<AskCateItem> zh = new ArrayList<AskCateItem>();
	private List<AskCateItem> or = new ArrayList<AskCateItem>();
	PopupWindow mPopupWindow;
	SchoolAdapter schoolAdapter ;
	private View line;
	LoadingView loadingView;
	
	/**
	 * Selects the "type" parameter, "baike" when true and "problem" otherwise.
	 */
	boolean isbaike =false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_layout,false);
		line = findViewById(R.id.line);
		titleText = (TextView)findViewById(R.id.header_title_text);
		loadingView = (LoadingView)findViewById(R.id.loadingView);
		findViewById(R.id.header_title_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setPop();
			}
		});
		// Categories cached by an earlier fetch. An empty string falls through to the network
		// request below.
		String json = PreferenceUtil.getInstance().getString("MBA_ASK_CATE", "");
		AskCate cate = ParserJson.getInstance().getAskCateList(json.toString());
		if(cate != null){
			en = cate.getMba_ask_catesen();
			zh = cate.getMba_ask_cateszh();
			or = cate.getMba_ask_catesbaike();
		}
		AskCateItem item = new AskCateItem();
		item.setId("4");
		item.setNAME("全部");
		// The 全部 entries are inserted at index 0 before any fetched categories, so 1039 results
		// appended later always come after them.
		en.add(0, item);
		
		item = new AskCateItem();
		item.setId("13");
		item.setNAME("全部");
		zh.add(0,item);
		
		item = new AskCateItem();
		item.setId("1235");
		item.setNAME("全部");
		or.add(0,item);
		
		Intent intent = getIntent();
		if(intent.hasExtra("cateid")){
			id = intent.getStringExtra("cateid");
		}
		if(intent.hasExtra("selectName")){
			String selectName = intent.getStringExtra("selectName");
			titleText.setText(selectName);
		}
		isbaike=false;
		// Only the exact extra value "baike" turns on the baike type; any other value, or no
		// extra, leaves it false.
		if(intent.hasExtra("cate_type")){
			if(intent.getStringExtra("cate_type").equals("baike")){
				isbaike = true;
			}else{
				isbaike = false;
			}
		}
		// Categories are fetched only when nothing is cached; onSuccess appends them to the three
		// lists.
		if(TextUtils.isEmpty(json)){
			HttpParameters parameters = new HttpParameters();
			parameters.add("action", "mba_ask_cate");
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1039, "http://api.qa-service.example/v1.4/?", parameters, this);
		}
		// Must run after id and isbaike are read from the intent, because initView uses id for the
		// cache key and then calls onRefresh.
		initView();
	}

	@Override
	public void setNight() {
		SkinBuilder.setTitle(titleText);
		SkinBuilder.setBackGround(findViewById(R.id.root_layout));
		SkinBuilder.setContentBackGround(findViewById(R.id.header_view));
		((ImageView)findViewById(R.id.header_back_image)).setImageResource(R.drawable.back_icon);
		if(SkinBuilder.isNight()){
			findViewById(R.id.nightMode_layout).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.nightMode_layout).setVisibility(View.GONE);
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	private void initView(){
		
		null_layout = (LinearLayout)findViewById(R.id.null_layout);
		findViewById(R.id.header_button_right).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Replying requires a login; otherwise the login page opens instead.
				if(PreferenceUtil.getInstance().isLogin()){
					Intent intent = new Intent(AnswersListActivity.this, ReplyActivity.class);
					intent.putExtra("type", "true");
					startActivity(intent);
				}else{
					Intent intent = new Intent(AnswersListActivity.this,Login_Page.class);
					startActivity(intent);
				}
			}
		});
		
	    findViewById(R.id.header_back_image).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnswersListActivity.this.finish();
			}
		});
	    listView = (XListView)findViewById(R.id.listView);
		listView.setDividerHeight(0);
		listView.setPullRefreshEnable(true);
		// Load-more starts disabled, and setData enables it once a page returns at least 20 items.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new AnswersListAdapter(this, list);
		listView.setAdapter(adapter);
		// The cached first page for this category is shown at once; if there is none, the loading
		// view is shown instead. Either way onRefresh then requests fresh data.
		String json = PreferenceUtil.getInstance().getString("AnswersFragment"+id, "");
		if(!TextUtils.isEmpty(json)){
			setData(json);
		}else{
			loadingView.setVisibility(View.VISIBLE);
			loadingView.loading();
		}
		onRefresh();
	}

	// isEnd marks a load-more page, which is appended; a first page replaces the list and is cached
	private void setData(String json) {
		List<Mba_questions> items = ParserJson.getInstance().getMba_questionsList(json);
		if(items != null && items.size()>0){
			// A page of 20 or more items is treated as full, so more may follow. For example, 20
			// items enable load-more, while 7 items disable it and mark the list as finished.
			if(items.size()>=20){
				listView.setPullLoadEnable(true);
			}else{
				listView.setPullLoadEnable(false);
				listView.setNoMore(true);
			}
			if(isEnd){
				list.addAll(items);
				adapter.setData(list);
			}else{
				// Only first pages are cached, keyed per category, which is what initView later
				// reads.
				PreferenceUtil.getInstance().saveString("AnswersFragment"+id, json);
				list = items;
				adapter.setData(list);
			}
		}else if(!isEnd){
			listView.setPullLoadEnable(false);
			list.clear();
			adapter.setData(list);
		}else{
			listView.setPullLoadEnable(false);
			listView.setNoMore(true);
		}
	}

	@Override
	public void onSuccess(int type, Object result) {
		switch (type) {
		// Both indicators are stopped because a 1044 result can answer either a refresh or a
		// load-more.
		case 1044:
			new Handler().postAtTime(new Runnable() {
				
				@Override
				public void run() {
					removeDialog(1);
				}
			}, 1000);
			listView.stopLoadMore();
			listView.stopRefresh();
			loadingView.setVisibility(View.GONE);
			loadingView.removeLoading();
			setData(result.toString());
			// The empty-state layout follows the list after setData has replaced or extended it.
			if(list != null && list.size()>0){
				null_layout.setVisibility(View.GONE);
			}else{
				null_layout.setVisibility(View.VISIBLE);
			}
			break;
		case 1039: {
			// Fetched categories are appended after the 全部 entries. SchoolAdapter holds these same
			// list objects, so a notify is enough for an open popup to show them.
			AskCate cate = ParserJson.getInstance().getAskCateList(result.toString());
			if(cate != null){
				en.addAll(cate.getMba_ask_catesen());
				zh.addAll(cate.getMba_ask_cateszh());
				or.addAll(cate.getMba_ask_catesbaike());
				if(schoolAdapter != null){
					schoolAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onException(int type, Throwable e) {
		switch (type) {
		case 1044:
			new Handler().postAtTime(new Runnable() {
				
				@Override
				public void run() {
					removeDialog(1);
				}
			}, 1000);
			listView.stopLoadMore();
			listView.stopRefresh();
			// After a failure paging stops, and the loading view offers a retry that restarts from
			// page 1.
			listView.setPullLoadEnable(false);
			loadingView.nullLoading(new RefreshLoadingListener() {
				
				@Override
				public void refreshLoading() {
					onRefresh();
				}
			});
			Utils.toast("获取数据失败");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	@Override
	public void onRefresh() {
		// Resetting isEnd and page makes setData replace the list and re-cache the first page.
		isEnd = false;
		page = 1;
		// With no category, only action, page and uid are sent.
		if(TextUtils.isEmpty(id)){
			HttpParameters parameters = new HttpParameters();
			parameters.add("action", "mba_question_list");
			parameters.add("p", page);
			parameters.add("uid",
					PreferenceUtil.getInstance().getString("user_id",
							null));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1044, "http://api.qa-service.example/v1.4/?",
					parameters, this);
		}else{
			HttpParameters parameters = new HttpParameters();
			parameters.add("action", "mba_question_list");
			if(isbaike)
				parameters.add("type", "baike");
			else
				parameters.add("type", "problem");
			parameters.add("cateid", id);
			parameters.add("p", page);
			parameters.add("uid",
					PreferenceUtil.getInstance().getString("user_id",
							null));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1044, "http://api.qa-service.example/v1.4/?",
					parameters, this);
		}
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request, so loading more from page 1 asks for page 2.
		isEnd = true;
		page++;
		
		if(TextUtils.isEmpty(id)){
			HttpParameters parameters = new HttpParameters();
			parameters.add("action", "mba_question_list");
			parameters.add("p", page);
			parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1044, "http://api.qa-service.example/v1.4/?",
					parameters, this);
		}else{
			HttpParameters parameters = new HttpParameters();
			parameters.add("action", "mba_question_list");
			parameters.add("cateid", id);
			parameters.add("p", page);
			parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
			if(isbaike)
				parameters.add("type", "baike");
			else
				parameters.add("type", "problem");
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1044, "http://api.qa-service.example/v1.4/?",
					parameters, this);
		}
	}
	private void setPop(){
		// A new popup and new adapters are built on every open, anchored under the line view.
		LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
		View Pop = inflater.inflate(R.layout.answer_list_pop2, null);
		mPopupWindow = new PopupWindow(Pop, ViewGroup.LayoutParams.FILL_PARENT,  
				ViewGroup.LayoutParams.FILL_PARENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);  
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());  
		mPopupWindow.showAsDropDown(line, 0, 0);
		Pop.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears every filter and requests the unfiltered first page. The title goes back
				// to its default text.
				id = "";
				isbaike = false;
				page = 1;
				isEnd = false;
				HttpParameters parameters = new HttpParameters();
				parameters.add("action", "mba_question_list");
				parameters.add("p", page);
				MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1044, "http://api.qa-service.example/v1.4/?",
						parameters, AnswersListActivity.this);
				titleText.setText("筛选");
				mPopupWindow.dismiss();
			}
		});
		Pop.findViewById(R.id.dele).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		LinearLayout layouet2 = (LinearLayout)Pop.findViewById(R.id.layouet2);
		TextView quxiao = (TextView)Pop.findViewById(R.id.quxiao);
		ListView city_listView = (ListView)Pop.findViewById(R.id.city_listView);
		CityAdapter cityAdapter = new CityAdapter();
		city_listView.setAdapter(cityAdapter);
		ListView school_listView = (ListView)Pop.findViewById(R.id.school_listView);
		if(SkinBuilder.isNight()){
			city_listView.setBackgroundColor(Color.parseColor("#404040"));
			layouet2.setBackgroundColor(Color.parseColor("#333333"));
			quxiao.setBackgroundResource(R.drawable.night_stroke_rectangle_blue_corners);
		}else{
			city_listView.setBackgroundColor(Color.parseColor("#F5F5F5"));
			layouet2.setBackgroundColor(Color.parseColor("#ffffff"));
			quxiao.setBackgroundResource(R.drawable.stroke_rectangle_blue_corners);
		}
		// The right column opens on the tab chosen last time, because select outlives the popup.
		if(select == 0){
			schoolAdapter = new SchoolAdapter(en);
		}else if(select == 1){
			schoolAdapter = new SchoolAdapter(zh);
		}else if(select == 2){
			schoolAdapter = new SchoolAdapter(or);
		}
		school_listView.setAdapter(schoolAdapter);
	}
	/**
	 * Left column of the popup, with three fixed tab labels whose positions match select.
	 */
	class CityAdapter extends BaseAdapter {
		String[] strings = {"英语","综合","其他"};
		
		public CityAdapter() {
		}
		@Override
		public int getCount() {
			return strings.length;
		}

		@Override
		public Object getItem(int position) {
			return strings[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			if(convertView == null){
				convertView = LayoutInflater.from(AnswersListActivity.this).inflate(R.layout.select_city_item2, null);
				holder = new ViewHolder();
				holder.city_name = (TextView)convertView.findViewById(R.id.city_name);
				convertView.setTag(holder);
			} else{
				holder = (ViewHolder)convertView.getTag();
			}
			SkinBuilder.setTitle(holder.city_name);
			holder.city_name.setText(strings[position]);
			// The row whose position equals select is drawn highlighted in blue. The other rows
			// use the plain column background for the current skin.
			if(select == position){
				if(SkinBuilder.isNight()){
					holder.city_name.setBackgroundColor(Color.parseColor("#333333"));
				}else{
					holder.city_name.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				holder.city_name.setTextColor(getResources().getColor(R.color.blue));
			}else{
				if(SkinBuilder.isNight()){
					holder.city_name.setBackgroundColor(Color.parseColor("#404040"));
				}else{
					holder.city_name.setBackgroundColor(Color.parseColor("#F5F5F5"));
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Switching tabs only changes the right column's data and does not send a
					// request. schoolAdapter always exists here because setPop creates it before
					// the list is shown.
					select = position;
					
					if(select == 2){
						schoolAdapter.setData(or);
					}else if(select == 1){
						schoolAdapter.setData(zh);
					}else if(select == 0){
						schoolAdapter.setData(en);
					}
					CityAdapter.this.notifyDataSetChanged();
				}
			});
			return convertView;
		}
		public class ViewHolder{
			public TextView city_name;
		}
	}
	/**
	 * Right column of the popup. It keeps a reference to en, zh or or rather than a copy.
	 */
	class SchoolAdapter extends BaseAdapter{
		private List<AskCateItem> schoolList = new ArrayList<AskCateItem>();
		
		public SchoolAdapter(List<AskCateItem> list) {
			schoolList = list;
		}

		@Override
		public int getCount() {
			return schoolList.size();
		}

		@Override
		public Object getItem(int position) {
			return schoolList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void setData(List<AskCateItem> mList){
			// A null list becomes an empty one, so getCount never fails.
			if(mList == null){
				schoolList = new ArrayList<AskCateItem>();
			}else{
				schoolList = mList;
			}
			notifyDataSetChanged();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(AnswersListActivity.this).inflate(R.layout.select_school_item, null);
				holder = new ViewHolder();
				holder.city_name = (TextView) convertView.findViewById(R.id.city_name);
				holder.checked_image = (ImageView) convertView.findViewById(R.id.checked_image);
				holder.checked_image.setVisibility(View.GONE);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final AskCateItem item = schoolList.get(position);
			SkinBuilder.setTitle(holder.city_name);
			// The entry whose id matches the active filter is shown in blue, so the current
			// category stands out.
			if(id.equals(item.getId())){
				holder.city_name.setTextColor(getResources().getColor(R.color.blue));
			}else{
				SkinBuilder.setTitle(holder.city_name);
			}
			holder.city_name.setText(item.getNAME());
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "mba_question_list");
					// Picking a row starts a fresh first page for that category. The global id,
					// page and isEnd are updated before the request is built.
					id = item.getId();
					page = 1;
					isEnd = false;
					if(select == 0){
						isbaike = false;
						// The 全部 row shows the tab name as the title instead of its own label.
						if(item.getNAME().equals("全部")){
							titleText.setText("英语");
						}else{
							titleText.setText(item.getNAME());
						}
					}else if(select == 1){
						isbaike = false;
						if(item.getNAME().equals("全部")){
							titleText.setText("综合");
						}else{
							titleText.setText(item.getNAME());
						}
					}else if(select == 2){
						if(item.getNAME().equals("全部")){
							titleText.setText("其他");
						}else{
							titleText.setText(item.getNAME());
						}
						// Only the third tab switches to the baike type; the first two set
						// problem.
						isbaike = true;
					}
					if(isbaike)
						parameters.add("type", "baike");
					else
						parameters.add("type", "problem");
					parameters.add("cateid", id);
					parameters.add("p", page);
					MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1044, "http://api.qa-service.example/v1.4/?",
							parameters, AnswersListActivity.this);
					// Re-renders the rows so the blue highlight moves to the newly chosen id, then
					// the popup closes.
					notifyDataSetChanged();
					mPopupWindow.dismiss();
				}
			});
			return convertView;
		}

		
		public class ViewHolder{
			public TextView city_name;
			public ImageView checked_image;
		}
	}
}
