/*
 * Loads a school's frequently asked questions page by page from a remote list action and shows
 * their titles, greying the ones the user has already opened. onCreate, onRefresh and onLoadMore
 * send the same GET request under id 1026 and differ only in page and isEnd. onSuccess and
 * onException both match that id to stop the list's refresh and load animations and remove the
 * loading overlay; onSuccess also passes the response body to setData. Read state lives in the
 * "have_Read_Schoo" SharedPreferences, keyed by item id: a click writes it and each bind reads it.
 */
package com.lantania.mba.v2.activity.school;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantania.mba.v2.base.BaseActivity;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.bean.SchooProblemItem;
import com.lantania.mba.v2.network.HttpManager;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.network.ParserJson;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.view.XListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class SchooProblemActivity extends BaseActivity implements MBACallback,
		XListView.IXListViewListener {

	private XListView listView;
	private Adapter adapter;
	private List<SchooProblemItem> list = new ArrayList<SchooProblemItem>();
	/**
	 * This is the page number sent as "p". It starts at 1, onRefresh resets it, and onLoadMore
	 * raises it before sending.
	 */
	private int page = 1;
	/**
	 * When true, the next successful response is appended to list; when false, it replaces list.
	 */
	private boolean isEnd = false;
	/**
	 * The school id is read once in onCreate and reused by every refresh and load-more request.
	 */
	private String schoolId;

	@Override
	public void setNight() {
		super.setNight();
		// In night mode the list background is restyled as well as whatever the base class
		// changes.
		SkinBuilder.setListBackGround(listView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_fragment_layout);
		setTitle("常见问题");
		initView();
		// The loading overlay is removed in onSuccess and onException.
		loading();
		// schoolId must be set before the first request is built, because the parameters copy it
		// in.
		schoolId = getIntent().getStringExtra("school_id");
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "school_problem_list");
		parameters.add("school_id", schoolId);
		parameters.add("p", page);
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1026,
				"http://app.school-service.example/mba/api/v1/?", parameters, this);
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.listView);
		// Pull-to-refresh is available from the start, but load-more stays off until setData sees
		// a full page.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new Adapter();
		listView.setAdapter(adapter);
	}

	private void setData(String result) {
		List<SchooProblemItem> returnList = ParserJson.getInstance()
				.getSchooProblemList(result);
		// A null parse result leaves the list and the paging state untouched. A page of 20 or more
		// items, say 20, enables load-more; a page of 7 disables it and marks the list as having
		// no more.
		if(returnList != null) {
			if (returnList.size() >= 20) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
				listView.setNoMore(true);
			}
			if(isEnd) {
				list.addAll(returnList);
				adapter.notifyDataSetChanged();
			} else {
				// The field is replaced by the parser's list itself. The adapter reads the field
				// on each call, so notifyDataSetChanged picks up the new contents.
				list = returnList;
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onSuccess(int id, Object obj) {
		switch (id) {
		case 1026:
			// Both indicators are stopped whichever gesture started the request, so a refresh and
			// a load-more both end correctly.
			listView.stopLoadMore();
			listView.stopRefresh();
			removeLoading();
			setData(obj.toString());
			break;

		default:
			break;
		}
	}

	@Override
	public void onException(int id, Throwable ex) {
		switch (id) {
		case 1026:
			listView.stopLoadMore();
			listView.stopRefresh();
			removeLoading();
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
		isEnd = false;
		page = 1;
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "school_problem_list");
		parameters.add("school_id", schoolId);
		parameters.add("p", page);
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1026,
				"http://app.school-service.example/mba/api/v1/?", parameters, this);
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request is built, so the first load-more asks for page 2.
		isEnd = true;
		page++;
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "school_problem_list");
		parameters.add("school_id", schoolId);
		parameters.add("p", page);
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1026,
				"http://app.school-service.example/mba/api/v1/?", parameters, this);
	}

	class Adapter extends BaseAdapter {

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
				convertView = LayoutInflater.from(SchooProblemActivity.this)
						.inflate(R.layout.common_problems_item, null);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.titleText);
				// The content background is set only when a row is inflated, not on each rebind.
				SkinBuilder.setContentBackGround(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SchooProblemItem item = list.get(position);
			/*** 加载未读取标记 ***/
			SharedPreferences isRead = getSharedPreferences(
					"have_Read_Schoo", 0);

			// A missing key defaults to false, so an item never clicked gets the skin's title
			// colour.
			boolean b = isRead.getBoolean(item.getId(), false);
			if (b) {
				// Read items use a fixed grey that overrides the skin colour.
				holder.titleText.setTextColor(Color.parseColor("#999999"));
			} else {
				SkinBuilder.setTitle(holder.titleText);
			}
			
			holder.titleText.setText(item.getTitle());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Mark this problem as read
					SharedPreferences isRead = getSharedPreferences(
							"have_Read_Schoo", 0);
					SharedPreferences.Editor edit = isRead.edit();
					edit.putBoolean(item.getId(), true);
					// commit writes the flag synchronously, so the rebind below already sees the
					// item as read.
					edit.commit();
					// The detail screen receives the title, date and content as extras and does
					// not fetch anything itself.
					Intent intent = new Intent(SchooProblemActivity.this,
							SchoolitemActivity.class);
					intent.putExtra("title", item.getTitle());
					intent.putExtra("time", item.getDate());
					intent.putExtra("content", item.getContent());
					startActivity(intent);
					// Rebinding the visible rows turns the clicked row grey.
					adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		/**
		 * The holder caches the title view so recycled rows skip findViewById.
		 */
		public class ViewHolder {
			public TextView titleText;
		}
	}

}
