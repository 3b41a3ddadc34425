/*
 * Shows the signed-in user's followed schools in a pull-to-refresh list, where each row can be
 * opened or unfollowed. onCreate, onRefresh and onLoadMore each send the same GET request with id
 * 1020. They differ only in the page number and the isEnd flag. The reply comes back through
 * onSuccess or onException, which stop both list spinners. setData then either replaces or appends
 * to the shared list that FollowAdapter reads. The user id is read from PreferenceUtil on every
 * request, so an empty string is sent when none is stored.
 */
package com.lantania.mba.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.activity.base.BaseActivity;
import com.lantania.mba.activity.school.SchoolDetailActivity;
import com.lantania.mba.dao.FollowItem;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBAApplication;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.view.XListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class FollowActivity extends BaseActivity implements MBACallback,
		XListView.IXListViewListener {
	private XListView listView;

	private FollowAdapter adapter;
	/**
	 * Rows read by FollowAdapter. setData may swap in a new list object, and the adapter still
	 * sees it because it reads this field on every call instead of keeping its own reference.
	 */
	private List<FollowItem> list = new ArrayList<FollowItem>();

	/**
	 * Page number sent as "p". onRefresh resets it to 1 and each load-more increments it before
	 * sending, so two load-mores after a refresh make the second one ask for page 3.
	 */
	private int page = 1;
	/**
	 * True when the latest request was a load-more, so setData appends. False after create or
	 * refresh, so setData replaces the rows.
	 */
	private boolean isEnd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_fragment_layout);
		setTitle("关注");
		initView();
		// First-page request. isEnd is still false here, so the response replaces the empty list.
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "myfollow_school");
		parameters
				.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		parameters.add("p", page);
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1020,
				"http://api.service.example/mba/api/v1/?", parameters, this);
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.listView);
		adapter = new FollowAdapter();
		listView.setAdapter(adapter);
		// Load-more stays off until a response returns a full page of 20 or more items (see
		// setData).
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}

	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1020:
			// Both stop calls run whichever gesture started the request, because refresh and
			// load-more share id 1020.
			listView.stopLoadMore();
			listView.stopRefresh();
			setData(result.toString());
			break;
		default:
			break;
		}

	}

	/**
	 * A null parse result leaves the list and adapter untouched. A page of 20 or more items turns
	 * load-more on, since more may follow. For example, 20 items enables it and 19 leaves it as it
	 * was.
	 */
	private void setData(String json) {
		List<FollowItem> problemItems = ParserJson.getInstance().getFollowList(json);
		if (problemItems != null) {

			if (isEnd) {
				if (problemItems.size() >= 20) {
					listView.setPullLoadEnable(true);
				}
				list.addAll(problemItems);
				adapter.notifyDataSetChanged();
			} else {
				if (problemItems.size() >= 20) {
					listView.setPullLoadEnable(true);
				}
				// Only a first-page response is written to preferences, under key
				// "getCollectList", overwriting any earlier value.
				PreferenceUtil.getInstance().saveString("getCollectList", json);
				list = problemItems;
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * A failed request only stops the spinners; the rows already shown stay as they are.
	 */
	@Override
	public void onException(int id, Throwable throwable) {
		switch (id) {
		case 1020:
			listView.stopLoadMore();
			listView.stopRefresh();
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
		parameters.add("action", "myfollow_school");
		parameters
				.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		parameters.add("p", page);
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1020,
				"http://api.service.example/mba/api/v1/?", parameters, this);
	}

	@Override
	public void onLoadMore() {
		isEnd = true;
		page += 1;
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "myfollow_school");
		parameters
				.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		parameters.add("p", page);
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1020,
				"http://api.service.example/mba/api/v1/?", parameters, this);
	}

	/**
	 * Adapter over the activity's list field that reuses row views through a ViewHolder stored as
	 * each row's tag.
	 */
	class FollowAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Views are inflated and looked up only for a new row; a recycled row reuses the
			// holder from its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(FollowActivity.this).inflate(
						R.layout.follow_item, null);
				holder = new ViewHolder();
				holder.titleText = (TextView) convertView
						.findViewById(R.id.follow_title);
				holder.contentText = (TextView) convertView
						.findViewById(R.id.content_text);
				holder.quxiao = (TextView) convertView.findViewById(R.id.quxiao);
				holder.image = (ImageView) convertView
						.findViewById(R.id.follow_image);
				holder.layout_right = (LinearLayout) convertView
						.findViewById(R.id.layout_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final FollowItem item = list.get(position);
			holder.titleText.setText(item.getXuexiaoname());

			// Listeners are set again on every bind, so a recycled row always acts on the item it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FollowActivity.this,
							SchoolDetailActivity.class);
					// SchoolDetailActivity receives the school's id and name as the extras
					// schoolId and title.
					intent.putExtra("schoolId", item.getId());
					intent.putExtra("title", item.getXuexiaoname());
					startActivity(intent);

				}
			});
			// 学校
			MBAApplication.getInstance().getFinalBitmap()
					.display(holder.image, item.getXiaohui(), new ImageCallback() {
						@Override
						public void setImage(Bitmap bitmap, ImageView imageView) {
							if (bitmap != null) {

								imageView.setImageBitmap(bitmap);

							}
						}
					});
			holder.layout_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			// Unfollowing sends a request with id 1019 and removes the row at once, without
			// waiting for the reply. onSuccess and onException act only on 1020, so the reply to
			// 1019 changes nothing on screen.
			holder.quxiao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "follow_school_cancel");
					parameters.add("uid", PreferenceUtil.getInstance()
							.getString("user_id", ""));
					parameters.add("school_id", item.getId());
					MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1019,
							"http://api.service.example/mba/api/v1/?", parameters,
							FollowActivity.this);
					list.remove(position);
					adapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		public class ViewHolder {
			public TextView titleText;
			public TextView contentText;
			public TextView quxiao;
			public LinearLayout layout_right;
			public ImageView image;
		}

	}

}
