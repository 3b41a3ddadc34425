/*
 * Lists exam years for the category in the "cid" extra and opens WriteQuestionActivity for the
 * tapped year. setYearData first shows a list parsed from the "YEAR_LIST" preference when one is
 * stored, and otherwise shows the loading view. Either way, it then requests the year list as id
 * 1027, and onSuccess replaces the data. A "type" extra makes the adapter drop the 2006 to 2009
 * entries and use separate read markers in the "have_Read" preferences; years already opened are
 * drawn grey.
 */
package com.lantania.mba.activity.question;

import android.content.Context;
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

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.YearListItem;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.LogUtil;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class WriteQuestionYearActivity extends BaseActivity implements MBACallback {
	ListView yearlist;
	ClassAdapter yearAdapter;
	List<YearListItem> yearList = new ArrayList<>();
	String cid;
	/**
	 * True whenever the intent carries a "type" extra; the extra's value is never read.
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
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1027:
			List<YearListItem> list = ParserJson.getInstance().getYearData(result.toString());
			LogUtil.getInstance().e("onSuccess");
			// If parsing returns null, the list already shown from the cache stays in place.
			removeLoading();
			if (list != null) {
				yearList = list;
				// The adapter is created here only when no cached list was shown before.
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

	private void setYearData() {
		String data = PreferenceUtil.getInstance().getString("YEAR_LIST", "");
		if (!TextUtils.isEmpty(data)) {
			List<YearListItem> list = ParserJson.getInstance().getYearData(data);
			if (list != null) {
				yearList = list;
				yearAdapter = new ClassAdapter(yearList);
				yearlist.setAdapter(yearAdapter);
			}
		} else {
			loading();
		}
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "year_list");
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1027, "http://api.quizapp.example/v1.4/?", parameters, this);
	}

	@Override
	public void onException(int id, Throwable exception) {
		switch (id) {
		case 1027:
			// The retry sends the same 1027 request again.
			nullLoading(new RefreshLoadingListener() {
				@Override
				public void refreshLoading() {
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "year_list");
					MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1027, "http://api.quizapp.example/v1.4/?", parameters, WriteQuestionYearActivity.this);
				}
			});
			break;
		default:
			break;
		}
	}

	class ClassAdapter extends BaseAdapter {
		List<YearListItem> list;

		/**
		 * Entries are removed from the list object passed in, which is yearList, so the activity's
		 * list shrinks too. The j-- re-checks the index the next item moved into. For example,
		 * removing "2006年" at index 2 shifts "2007年" to index 2, which is checked next.
		 */
		public ClassAdapter(List<YearListItem> list) {
			// With "type" set, the 2006-2009 papers are left out
			if (type) {
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).getYname().equals("2006年") || list.get(j).getYname().equals("2007年") || list.get(j).getYname().equals("2008年") || list.get(j).getYname().equals("2009年")) {
						list.remove(j);
						j--;
					}
				}
			}
			this.list = list;
		}

		public void setData(List<YearListItem> dataList) {
			// A null list becomes empty so getCount never meets null.
			if (dataList == null) {
				dataList = new ArrayList<>();
			}
			if (type) {
				for (int j = 0; j < dataList.size(); j++) {
					if (dataList.get(j).getYname().equals("2006年") || dataList.get(j).getYname().equals("2007年") || dataList.get(j).getYname().equals("2008年") || dataList.get(j).getYname().equals("2009年")) {
						dataList.remove(j);
						j--;
					}
				}
			}
			list = dataList;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(WriteQuestionYearActivity.this).inflate(R.layout.error_questions_class_item, null);
				holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
				holder.numText = (TextView) convertView.findViewById(R.id.numText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// item comes from yearList, the same list object the adapter holds, and supplies the
			// yid for the read-marker key.
			final YearListItem item = yearList.get(position);
			holder.titleText.setText(list.get(position).getYname());
			boolean has_read;
			SharedPreferences sharedPreferences = getSharedPreferences("have_Read", Context.MODE_PRIVATE);
			if (!type) {
				// The key is cid plus "year_en_" or "year_zn_" plus the year id, so each category
				// and mode keeps its own read flags.
				has_read = sharedPreferences.getBoolean(cid + "year_en_" + item.getYid(), false);
			} else {
				has_read = sharedPreferences.getBoolean(cid + "year_zn_" + item.getYid(), false);
			}
			if (has_read) {
				holder.titleText.setTextColor(Color.parseColor("#999999"));
			} else {
				if (SkinBuilder.isNight()) {
					holder.titleText.setTextColor(Color.parseColor("#bfbfbf"));
				} else {
					holder.titleText.setTextColor(Color.parseColor("#404040"));
				}
			}

			// Marks the year read, passes its yid as "nid" with the same cid, and redraws so the
			// row shows as read.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences.Editor editor = getSharedPreferences("have_Read", Context.MODE_PRIVATE).edit();
					if (type) {
						editor.putBoolean(cid + "year_zn_" + item.getYid(), true);
					} else {
						editor.putBoolean(cid + "year_en_" + item.getYid(), true);
					}
					// commit writes the flag synchronously before the next activity starts.
					editor.commit();
					Intent intent = new Intent(WriteQuestionYearActivity.this, WriteQuestionActivity.class);
					intent.putExtra("cid", cid);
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

	@Override
	public boolean isValidate() {
		return true;
	}
}
