/*
 * Shows the user's practice history as a paged list and opens AchievementActivity for a tapped
 * record. Each page is fetched with request id 1046 and parameter "p". onCreate asks for page 1;
 * onLoadMore sets isEnd and advances page; onRefresh clears isEnd and resets page to 1. setData
 * then either appends the parsed rows (isEnd true) or replaces them (isEnd false), enables or ends
 * paging by page size, and toggles the empty-state layout. onException rolls back a failed
 * load-more page and offers a retry.
 */
package com.lantania.mba.activity.individual;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.mba.activity.question.AchievementActivity;
import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.ExerciseListItem;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.XListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class ExerciseListActivity extends BaseActivity implements MBACallback,XListView.IXListViewListener{
	private FollowAdapter adapter;
	private XListView listView;
	LinearLayout null_layout;
	/**
	 * The adapter reads this outer field directly, so replacing the field in setData and then
	 * calling notifyDataSetChanged is enough to show the new rows.
	 */
	private List<ExerciseListItem> list = new ArrayList<ExerciseListItem>();
	/**
	 * The page number sent as "p". It starts at 1, goes up per load-more, and goes down again when
	 * that load fails.
	 */
	private int page = 1;
	/**
	 * True when the latest request was a load-more, which tells setData to append rather than
	 * replace.
	 */
	private boolean isEnd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_fragment_layout);
		setTitle("练习历史");
		initView();
		loading();
		HttpParameters params = new HttpParameters();
		params.add("action", "mba_test_results");
		params.add("uid",PreferenceUtil.getInstance().getString("user_id", ""));
		params.add("p",page);
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1046, "http://api.studyapp.example/v1.4/?",params, this);
	}
	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setBackGround(findViewById(R.id.container));
	}
	private void initView(){
		null_layout = (LinearLayout) findViewById(R.id.null_layout);
		listView = (XListView) findViewById(R.id.listView);
		adapter = new FollowAdapter();
		listView.setAdapter(adapter);
		// Both pulls start off. Load-more is turned on only after a full page arrives, and
		// pull-refresh stays off here, so onRefresh is reached through the retry callback in
		// onException.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
	}
	class FollowAdapter extends BaseAdapter {
		public FollowAdapter() {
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ExerciseListActivity.this).inflate(R.layout.exercise_list_item, null);
				holder.titleText = (TextView) convertView.findViewById(R.id.title);
				holder.time = (TextView)convertView.findViewById(R.id.time);
				holder.rightNum = (TextView)convertView.findViewById(R.id.rightNum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SkinBuilder.setListBackGround(convertView);
			final ExerciseListItem item = list.get(position);
			SkinBuilder.setTitle(holder.titleText);
			// An empty title falls back to "每日练习".
			if(TextUtils.isEmpty(item.getTitle())){
				holder.titleText.setText("每日练习");
			}else{
				holder.titleText.setText(item.getTitle());
			}
			holder.time.setText(item.getDatetime());
			// For example, answer_num 10 and right_num 7 give "共10题，答对7题".
			holder.rightNum.setText("共"+item.getAnswer_num()+"题，答对"+item.getRight_num()+"题");
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ExerciseListActivity.this,AchievementActivity.class);
					// Passes type as the boolean true together with the record id.
					intent.putExtra("type", true);
					intent.putExtra("id", item.getId());
					startActivity(intent);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView titleText;
			public TextView time;
			public TextView rightNum;
		}
	}

	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1046:
			// Both indicators are stopped because the same request id serves the first load,
			// refresh and load-more.
			listView.stopLoadMore();
			listView.stopRefresh();
			removeLoading();
			setData(result.toString());
			break;
		}
	}

	private void setData(String result){
		List<ExerciseListItem> exerciseList = ParserJson.getInstance().getExerciseList(result);
		// An empty or unparsable response leaves the current rows untouched; after a load-more it ends paging.
		if (null != exerciseList && exerciseList.size()>0) {
			// A page of 20 or more rows means more may follow. For example, 20 rows enables
			// load-more, while 13 rows disables it and marks the list as ended.
			if(exerciseList.size() >= 20){
				listView.setPullLoadEnable(true);
			}else{
				listView.setPullLoadEnable(false);
				listView.setNoMore(true);
			}
			if(isEnd){
				list.addAll(exerciseList);
				adapter.notifyDataSetChanged();
			}else{
				// The raw first-page response is saved in preferences under "getCollectList"
				// before it replaces the rows.
				PreferenceUtil.getInstance().saveString("getCollectList", result);
				list = exerciseList;
				adapter.notifyDataSetChanged();
			}
		} else if (isEnd) {
			listView.setPullLoadEnable(false);
			listView.setNoMore(true);
		}
		// The empty-state layout appears only when no rows are held, including after an empty
		// first page.
		if(list!=null && list.size()>0){
			null_layout.setVisibility(View.GONE);
		}else{
			null_layout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onException(int id, Throwable throwable) {
		switch (id) {
		case 1046:
			listView.stopLoadMore();
			listView.stopRefresh();
			// Rolling back the page lets a later load-more ask for the same page again. For
			// example, page 3 fails, page drops to 2, and the next load-more requests 3.
			if (isEnd) {
				page--;
			}
			// The retry runs onRefresh, which restarts from page 1 and replaces the rows.
			nullLoading(new RefreshLoadingListener() {
				@Override
				public void refreshLoading() {
					onRefresh();
				}
			});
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
		HttpParameters params = new HttpParameters();
		params.add("action", "mba_test_results");
		params.add("uid",PreferenceUtil.getInstance().getString("user_id", ""));
		params.add("p",page);
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1046, "http://api.studyapp.example/v1.4/?",params, this);
	}

	@Override
	public void onLoadMore() {
		// isEnd is set before the request so that setData appends the result.
		isEnd = true;
		page++;
		HttpParameters params = new HttpParameters();
		params.add("action", "mba_test_results");
		params.add("uid",PreferenceUtil.getInstance().getString("user_id", ""));
		params.add("p",page);
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1046, "http://api.studyapp.example/v1.4/?",params, this);
	}
}
