/*
 * Shows a paged list of posts for the school id passed as the school_id extra, in an XListView
 * with pull-to-refresh and pull-to-load-more. onCreate, onRefresh and onLoadMore all send tag 1009
 * with page number p. onSuccess stops the list's loading indicators and passes the raw reply to
 * setData, which replaces list or adds to it depending on isEnd. Any 1009 failure closes the
 * screen.
 */
package com.lantania.mba.v2.activity.school;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.v2.activity.DetialActivity;
import com.lantania.mba.v2.base.BaseActivity;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.bean.CommonProblemItem;
import com.lantania.mba.v2.network.HttpManager;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.network.ParserJson;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.view.XListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class SchoolInformationActivity extends BaseActivity implements MBACallback, XListView.IXListViewListener {

	private XListView listView;
	private FragmentAdapter adapter;
	private List<CommonProblemItem> list = new ArrayList<CommonProblemItem>();
	private String id;
	/**
	 * Page number sent as p; onRefresh resets it to 1, and onLoadMore raises it before each
	 * request.
	 */
	private int page = 1;
	/**
	 * True while the pending reply answers a load-more request, so setData appends the items
	 * instead of replacing the list.
	 */
	private boolean isEnd = false;

	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setBackGround(findViewById(R.id.container));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_fragment_layout);
		setTitle("最新资讯");
		loading();
		id = getIntent().getStringExtra("school_id");
		listView = (XListView) findViewById(R.id.listView);
		adapter = new FragmentAdapter();
		listView.setAdapter(adapter);

		// Load-more stays off until a page arrives with at least 20 items.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		HttpParameters httpParameters = new HttpParameters();
		httpParameters.add("action", "postlist");
		httpParameters.add("school_id", id);
		httpParameters.add("p", page);
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1009, "http://app.example/mba/api/v1/?", httpParameters, this);
	}

	private void setData(String content) {
		List<CommonProblemItem> items = ParserJson.getInstance().getNewsList(content);
		if (items != null) {
			// A page of 20 or more items turns load-more on; e.g. a page of 12 turns it off and
			// marks the list as having no more.
			if (items.size() >= 20) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
				listView.setNoMore(true);
			}
			if (isEnd) {
				list.addAll(items);
				adapter.notifyDataSetChanged();
			} else {
				// Only a first page, from the initial load or a refresh, is saved: the raw reply
				// under "Information" plus the school id.
				PreferenceUtil.getInstance().saveString("Information" + id, content);
				// Replacing the reference is enough because the adapter reads the list field on
				// every call.
				list = items;
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onSuccess(int tag, Object object) {
		switch (tag) {
		case 1009:
			listView.stopLoadMore();
			listView.stopRefresh();
			removeLoading();
			setData(object.toString());
			break;
		}
	}

	@Override
	public void onException(int tag, Throwable throwable) {
		switch (tag) {
		case 1009:
			listView.stopLoadMore();
			listView.stopRefresh();
			// Any failure, including one on a load-more page, ends the activity instead of
			// retrying.
			finish();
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
		HttpParameters httpParameters = new HttpParameters();
		httpParameters.add("action", "postlist");
		httpParameters.add("school_id", id);
		httpParameters.add("p", page);
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1009, "http://app.example/mba/api/v1/?", httpParameters, this);
	}

	@Override
	public void onLoadMore() {
		isEnd = true;
		page++;
		HttpParameters httpParameters = new HttpParameters();
		httpParameters.add("action", "postlist");
		httpParameters.add("school_id", id);
		httpParameters.add("p", page);
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1009, "http://app.example/mba/api/v1/?", httpParameters, this);
	}

	class FragmentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(SchoolInformationActivity.this).inflate(R.layout.information_item, null);
				holder.titleText = (TextView) view.findViewById(R.id.tv_manager1);
				holder.contentText = (TextView) view.findViewById(R.id.tv_manager2);
				holder.timeText = (TextView) view.findViewById(R.id.tv_manager3);
				holder.image_icon = (ImageView) view.findViewById(R.id.image_icon);
				SkinBuilder.setContentBackGround(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			SkinBuilder.setListBackGround(view);
			final int resId;
			// The placeholder follows night mode and is shown at once, before the thumbnail loads.
			if (SkinBuilder.isNight()) {
				resId = R.drawable.defalult_news_bg_night;
				holder.image_icon.setImageResource(resId);
			} else {
				resId = R.drawable.defalult_news_bg;
				holder.image_icon.setImageResource(resId);
			}
			holder.titleText.setText(list.get(position).getPost_title());
			SkinBuilder.setTitle(holder.titleText);
			holder.timeText.setText(list.get(position).getPost_date());
			// configLoadingImage keeps the same placeholder while loading, and the callback only
			// replaces it with a non-null bitmap, so a failed load leaves the placeholder in
			// place.
			MBAApplication.getInstance().getFinalBitmap().configLoadingImage(resId)
					.display(holder.image_icon, list.get(position).getPost_thumbnail(), new ImageCallback() {
						@Override
						public void setImage(Bitmap bitmap, ImageView iv) {
							if (bitmap != null) {
								iv.setImageBitmap(bitmap);
							} 
						}

					});
			// The final position is captured per bind, so a recycled row opens DetialActivity with
			// the id of the post it currently shows.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(SchoolInformationActivity.this, DetialActivity.class);
					intent.putExtra("id", list.get(position).getID());
					startActivity(intent);
				}
			});
			return view;
		}

		public class ViewHolder {
			public TextView titleText;
			public TextView contentText;
			public TextView timeText;
			public ImageView image_icon;
		}

	}
}
