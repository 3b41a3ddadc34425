/*
 * Shows one category's years (the category named by the "title" extra) as rows with question
 * counts, in favourites mode or wrong-answer mode, and opens QuestionsActivity for a chosen year.
 * onCreate reads the mode flags, title, cid and a serializable year list from the intent, keeps
 * only years whose count is not "0", and binds them to ClassAdapter. onResume asks the server
 * again: in favourites mode on every resume, and in wrong-answer mode only once after the second
 * practice button set isR. onSuccess routes each response by request id to setData or setData2,
 * and these filter the matching category's years and replace the adapter rows.
 */
package com.lantania.mba.activity.individual;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.mba.activity.question.QuestionsActivity;
import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.bean.ErrorQuestionsItem;
import com.lantania.mba.bean.ErrorQuestionsListItem;
import com.lantania.mba.bean.ErrorQuestionsYearItem;
import com.lantania.mba.bean.FavQuestionsItem;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class ErrorQuestionsYearActivity extends BaseActivity implements MBACallback {
	/**
	 * Assigned this in onCreate. Being public and static, it is reachable from outside the class
	 * without a reference to the activity.
	 */
	public static ErrorQuestionsYearActivity instance = null;
	private ClassAdapter yearAdapter;
	private String cid;
	/**
	 * Holds the rows first bound to the adapter. Later refreshes give the adapter a new list
	 * through ClassAdapter.setData and leave this field as it was.
	 */
	private List<ErrorQuestionsYearItem> englishList = new ArrayList<ErrorQuestionsYearItem>();
	boolean isEn = true;
	boolean type; //true为收藏试题的年份，false为错题的年份
	String title;
	/**
	 * Set by the second practice button in wrong-answer mode so that the next onResume refetches
	 * once; onResume then clears it.
	 */
	boolean isR=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_questions_year_layout);
		
		Intent intent = getIntent();
		instance = this;
		// The presence of a "type" extra switches the screen to favourites mode (type = true). Its
		// value "0" sets isEn and any other value clears it. Without the extra, type stays false
		// and the screen shows wrong-answer years, of the English list when "isEn" says so.
		isEn = intent.getBooleanExtra("isEn", true);
		if(intent.hasExtra("type")){
			if(intent.getStringExtra("type").equals("0")){
				isEn = true;
			}else{
				isEn = false;
			}
			type = true;
		}
		title = intent.getStringExtra("title");
		setTitle(title);
		cid = intent.getStringExtra("cid");

		// The extra must be an ArrayList of ErrorQuestionsYearItem. A missing extra becomes an
		// empty list, so the loop and the adapter never see null.
		List<ErrorQuestionsYearItem>yearList = (ArrayList<ErrorQuestionsYearItem>)intent.getSerializableExtra("list");
		if(yearList == null){
			yearList = new ArrayList<ErrorQuestionsYearItem>();
		}
		for(int i=0;i<yearList.size();i++){
			// Only the exact string "0" is dropped. For example, counts "3", "0", "5" leave two
			// rows.
			if(!yearList.get(i).getNum().equals("0")){
				englishList.add(yearList.get(i));	
			}
		}
		
		initView();
	}
	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setContentBackGround(findViewById(R.id.yearlist));
	}
	@Override
	protected void onResume() {
		super.onResume();		
		// Favourites mode refetches on every resume, including the first one right after onCreate,
		// so the rows from the intent can be replaced at once. Wrong-answer mode refetches only
		// when isR is set.
		if(type){
			HttpParameters params = new HttpParameters();
			params.add("action", "mba_test_fav_lists");
			params.add("uid",PreferenceUtil.getInstance().getString("user_id", ""));
			// Request id 1050 is what onSuccess matches to send the response to setData.
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1050, "http://api.studyapp.example/v1.4/?",params, this);
		}else if(isR){
			HttpParameters params = new HttpParameters();
			params.add("action", "mba_error_questions");
			params.add("uid",PreferenceUtil.getInstance().getString("user_id", ""));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1047, "http://api.studyapp.example/v1.4/?",params, this);
			// Clearing the flag after sending means later resumes do not refetch until the second
			// button is pressed again.
			isR = false;
		}
	}
	private void initView(){
		ListView yearlist = (ListView) findViewById(R.id.yearlist);
		yearAdapter = new ClassAdapter(englishList);
		yearlist.setAdapter(yearAdapter);
	}
	/**
	 * Binds year rows in one of two layouts chosen by type. In favourites mode the whole row opens
	 * the year; in wrong-answer mode the text1 and text2 views act as two separate buttons.
	 */
	class ClassAdapter extends BaseAdapter{
		List<ErrorQuestionsYearItem>list;
		public class ViewHolder {
			public TextView titleText;
			public TextView numText;
			public TextView text1;
			public TextView text2;
		}
		public ClassAdapter(List<ErrorQuestionsYearItem>l){
			this.list = l;
		}
		/**
		 * A null list becomes empty, so getCount never dereferences null.
		 */
		public void setData(List<ErrorQuestionsYearItem>l) {
			this.list = l == null ? new ArrayList<ErrorQuestionsYearItem>() : l;
			notifyDataSetChanged();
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// type is only set in onCreate, so every recycled view already has the layout, and the
			// holder fields, that the current mode needs.
			if (convertView == null) {
				holder = new ViewHolder();
				if(type){
					convertView = LayoutInflater.from(ErrorQuestionsYearActivity.this).inflate(R.layout.error_questions_class_item, null);
					holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
					holder.numText = (TextView) convertView.findViewById(R.id.numText);
					convertView.setTag(holder);
				}else{
					convertView = LayoutInflater.from(ErrorQuestionsYearActivity.this).inflate(R.layout.error_questions_class_item2, null);
					holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
					holder.numText = (TextView) convertView.findViewById(R.id.numText);
					holder.text1 = (TextView) convertView.findViewById(R.id.text1);
					holder.text2 = (TextView) convertView.findViewById(R.id.text2);
					convertView.setTag(holder);
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Colours are reapplied on every bind, so a day/night change shows up on rows once
			// they are bound again.
			if(SkinBuilder.isNight()){
				holder.titleText.setTextColor(Color.parseColor("#bfbfbf"));
			}else{
				holder.titleText.setTextColor(Color.parseColor("#404040"));
			}
			holder.titleText.setText(list.get(position).getName());
			// For example, a count of "12" shows as "(12题)".
			holder.numText.setText("("+list.get(position).getNum()+"题)");
			if(type){
				// Listeners are set again on each bind because a recycled view would otherwise
				// keep the click target of its earlier position.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(ErrorQuestionsYearActivity.this,QuestionsActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("type", "fav_question_list");
						// list.get(position) runs at click time against the adapter's current
						// list, so after setData swaps lists the position points into the new
						// list.
						intent.putExtra("yid", list.get(position).getId());
						intent.putExtra("cid", cid);
						startActivity(intent);
					}
				});
			}else{
				//错题两个练习 
				if(SkinBuilder.isNight()){
					holder.text1.setBackgroundResource(R.drawable.night_stroke_rectangle_green_corners);
					holder.text2.setBackgroundResource(R.drawable.night_stroke_rectangle_green_corners);
				}else{
					holder.text1.setBackgroundResource(R.drawable.stroke_rectangle_green_corners);
					holder.text2.setBackgroundResource(R.drawable.stroke_rectangle_green_corners);
				}
				holder.text1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(ErrorQuestionsYearActivity.this,QuestionsActivity.class);
						intent.putExtra("type", "Error_Questions");
						intent.putExtra("yid", list.get(position).getId());
						intent.putExtra("cid", cid);
						startActivity(intent);
					}
				});
				holder.text2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Set before launching so that coming back from QuestionsActivity makes
						// onResume fetch the wrong-answer data again.
						isR = true;
						Intent intent = new Intent(ErrorQuestionsYearActivity.this,QuestionsActivity.class);
						intent.putExtra("type", "Error_Questions_da");
						intent.putExtra("yid", list.get(position).getId());
						intent.putExtra("cid", cid);
						startActivity(intent);	
					}
				});
			}
			return convertView;
		}
	}
	
	@Override
	public void onSuccess(int id, Object result) {
		// Responses with any other id are ignored.
		switch (id) {
		case 1047://错题
			setData2(result.toString());
			break;
		case 1050:
			setData(result.toString());
			break;
		}
	}
	
	/**
	 * Finds the category whose name equals the screen title and shows its non-zero years, from the
	 * en list when isEn is true and from the zh list otherwise. If data is null or no name
	 * matches, the adapter keeps its current rows.
	 */
	private void setData(String result){
		FavQuestionsItem data = ParserJson.getInstance().getFAVQuestionsList(result);
		if(data!=null){
			// The English list is read first and is swapped for the Chinese list in the else
			// branch when isEn is false.
			List<ErrorQuestionsItem>questionsList = data.getMba_fav_en_questions();
			if(isEn){
				for(int i=0;i<questionsList.size();i++){
					// Each category whose name equals the title calls setData, so if several
					// match, the last one's years stay shown.
					if(questionsList.get(i).getName().equals(title)){
						ArrayList<ErrorQuestionsYearItem>yearList = questionsList.get(i).getYear();
						ArrayList<ErrorQuestionsYearItem>englishList = new ArrayList<ErrorQuestionsYearItem>();
						for(int j=0;j<yearList.size();j++){
							if(!yearList.get(j).getNum().equals("0")){
								englishList.add(yearList.get(j));	
							}
						}
						yearAdapter.setData(englishList);
					}
				}
			}else{
				questionsList = data.getMba_fav_zh_questions();
				for(int i=0;i<questionsList.size();i++){
					if(questionsList.get(i).getName().equals(title)){
						ArrayList<ErrorQuestionsYearItem>yearList = questionsList.get(i).getYear();
						ArrayList<ErrorQuestionsYearItem>englishList = new ArrayList<ErrorQuestionsYearItem>();
						for(int j=0;j<yearList.size();j++){
							if(!yearList.get(j).getNum().equals("0")){
								englishList.add(yearList.get(j));	
							}
						}
						yearAdapter.setData(englishList);
					}
				}
			}
		}
	}
	/**
	 * Same matching and "0" filtering as setData, applied to the wrong-answer response (request
	 * 1047) and its mba_error_en/zh lists.
	 */
	private void setData2(String result){
		ErrorQuestionsListItem data = ParserJson.getInstance().getErrorQuestionsList(result);
		if(data!=null){
			List<ErrorQuestionsItem>questionsList = data.getMba_error_en_questions();
			if(isEn){
				for(int i=0;i<questionsList.size();i++){
					if(questionsList.get(i).getName().equals(title)){
						ArrayList<ErrorQuestionsYearItem>yearList = questionsList.get(i).getYear();
						ArrayList<ErrorQuestionsYearItem>englishList = new ArrayList<ErrorQuestionsYearItem>();
						for(int j=0;j<yearList.size();j++){
							if(!yearList.get(j).getNum().equals("0")){
								englishList.add(yearList.get(j));	
							}
						}
						yearAdapter.setData(englishList);
					}
				}
			}else{
				questionsList = data.getMba_error_zh_questions();
				for(int i=0;i<questionsList.size();i++){
					if(questionsList.get(i).getName().equals(title)){
						ArrayList<ErrorQuestionsYearItem>yearList = questionsList.get(i).getYear();
						ArrayList<ErrorQuestionsYearItem>englishList = new ArrayList<ErrorQuestionsYearItem>();
						for(int j=0;j<yearList.size();j++){
							if(!yearList.get(j).getNum().equals("0")){
								englishList.add(yearList.get(j));	
							}
						}
						yearAdapter.setData(englishList);
					}
				}
			}
		}
	}
	@Override
	public void onException(int id, Throwable throwable) {
		switch (id) {
		default:
			break;
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}
}
