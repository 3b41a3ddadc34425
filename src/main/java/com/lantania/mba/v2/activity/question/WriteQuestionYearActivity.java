/*
 * Lists exam years for the category in the "cid" extra and opens WriteQuestionActivity for the
 * tapped year. setYearData first shows a list parsed from the "YEAR_LIST" preference, if one is
 * stored, then requests year_list from the API as 1027. onSuccess passes the fresh list to the
 * existing ClassAdapter or creates one. When the intent carries a "type" extra, the adapter drops
 * four years and read marks use a separate key prefix. Tapped years are remembered in the
 * "have_Read" preferences and drawn grey.
 */
package com.lantania.mba.v2.activity.question;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.mba.v2.base.BaseActivity;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.bean.YearListItem;
import com.lantania.mba.v2.network.HttpManager;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.network.ParserJson;
import com.lantania.mba.v2.utils.LogUtil;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class WriteQuestionYearActivity extends BaseActivity implements MBACallback{
	ListView yearlist;
	List<YearListItem> yearList = new ArrayList<YearListItem>();
	ClassAdapter yearAdapter;
	String cid;
	/**
	 * Set only by whether the "type" extra is present; its value is never read.
	 */
	boolean type = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_questions_year_layout);
		initView();
		cid = getIntent().getStringExtra("cid");
		if (getIntent().hasExtra("type")) {
			type = true;
		}
		setYearData();
	}
	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setBackGround(findViewById(R.id.container));
		SkinBuilder.setContentBackGround(findViewById(R.id.yearlist));
	}
	private void initView() {
		yearlist = (ListView) findViewById(R.id.yearlist);
		
	}
	
	@Override
	public boolean isValidate() {
		return true;
	}

	/**
	 * Failures are ignored, so any cached list stays on screen.
	 */
	@Override
	public void onException(int id, Throwable info) {
		
	}

	@Override
	public void onSuccess(int id, Object response) {
		switch (id) {
		case 1027:
			List<YearListItem>  listYear = ParserJson.getInstance().getYearData(response.toString());
			LogUtil.getInstance().e("onSuccess");
			if (listYear!=null) {
				yearList = listYear;
				// The adapter already exists when setYearData showed the cached list, and in that
				// case it only receives the new data.
				if (yearAdapter == null) {
					yearAdapter = new ClassAdapter(yearList);
					yearlist.setAdapter(yearAdapter);
				} else {
					yearAdapter.setData(yearList);
				}
			}
			break;

		default:
			break;
		}
	}
	

	class ClassAdapter extends BaseAdapter {
		List<YearListItem> list;
		public ClassAdapter(List<YearListItem> list) {
			
			// In "type" mode the years 2006-2009 are left out
			if (type) {
				// Removes matching entries from the list passed in, not from a copy. i-- keeps the
				// element that shifts into index i from being skipped: with 2006 at 0 and 2007 at
				// 1, removing 2006 moves 2007 to 0, and i-- makes the loop test 0 again.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getYname().equals("2006年") ||
							list.get(i).getYname().equals("2007年") ||
							list.get(i).getYname().equals("2008年") ||
							list.get(i).getYname().equals("2009年")) {
						list.remove(i);
						i--;
					}
				}
			}
			
			this.list = list;
		}
		public void setData(List<YearListItem> list){
			// A null list becomes empty, so getCount returns 0 instead of failing.
			if (list==null) {
				list = new ArrayList<YearListItem>();
			}
			if (type) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getYname().equals("2006年") ||
							list.get(i).getYname().equals("2007年") ||
							list.get(i).getYname().equals("2008年") ||
							list.get(i).getYname().equals("2009年")) {
						list.remove(i);
						i--;
					}
				}
			}
			this.list = list;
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
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(WriteQuestionYearActivity.this).inflate(R.layout.error_questions_class_item, null);
				viewHolder.titleText = (TextView) convertView
						.findViewById(R.id.titleText);
				viewHolder.numText = (TextView) convertView
						.findViewById(R.id.numText);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// yearList and the adapter's list are the same object, because filtering works in
			// place on the list passed in, so both give the same entry.
			final YearListItem item = yearList.get(position);
			viewHolder.titleText.setText(list.get(position).getYname());
			SharedPreferences sharedPreferences = getSharedPreferences("have_Read", MODE_PRIVATE);
			boolean isRead;
			// Keys combine cid, a prefix chosen by type, and the year id, so each year is tracked
			// separately per category and per mode. For example, cid 5 and year id 12 without type
			// give "5year_en_12".
			if (!type) {
				isRead = sharedPreferences.getBoolean(cid + "year_en_"+ item.getYid(), false);
			}else {
				isRead = sharedPreferences.getBoolean(cid + "year_zn_"+ item.getYid(), false);
			}
			// Read years are grey in both skins. Unread ones use a light or dark colour depending
			// on the night skin.
			if (isRead) {
				viewHolder.titleText.setTextColor(Color.parseColor("#999999"));
			}else {
				if (SkinBuilder.isNight()) {
					viewHolder.titleText.setTextColor(Color.parseColor("#bfbfbf"));
				}else {
					viewHolder.titleText.setTextColor(Color.parseColor("#404040"));
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences sharedPreferences = getSharedPreferences("have_Read", MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					if (type) {
						editor.putBoolean(cid + "year_zn_" + item.getYid(), true);
					}else{
						editor.putBoolean(cid + "year_en_" + item.getYid(), true);
					}
					// commit writes synchronously, so the mark is stored before the next screen
					// opens. notifyDataSetChanged then redraws this row in grey.
					editor.commit();
					Intent intent = new Intent(WriteQuestionYearActivity.this, WriteQuestionActivity.class);
					intent.putExtra("cid", cid);
					// The year id becomes the "nid" extra that WriteQuestionActivity sends with
					// its request.
					intent.putExtra("nid", list.get(position).getYid());
					startActivity(intent);
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

		public class ViewHolder {
			public TextView titleText;
			public TextView numText;
		}

	}
	private void setYearData(){
		// An empty string means nothing is cached, and the list stays empty until the request
		// returns.
		String jsonYearString = PreferenceUtil.getInstance().getString("YEAR_LIST", "");
		if (!TextUtils.isEmpty(jsonYearString)) {
			List<YearListItem> list = ParserJson.getInstance().getYearData(jsonYearString);
			if (list!=null) {
				yearList = list;
				yearAdapter = new ClassAdapter(yearList);
				yearlist.setAdapter(yearAdapter);
				
			}
		}
		
		HttpParameters parames = new HttpParameters();
		parames.add("action", "year_list");
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1027, "http://api.quizhost.example/mba/api/v1/?", parames, this);
		
	}
}
