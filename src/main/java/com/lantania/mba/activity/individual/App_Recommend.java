/*
 * Lists recommended apps. It first shows the list from cached JSON, then replaces it with a fresh
 * first page from the server. onCreate, onRefresh and onLoadMore each send the same "apps" request
 * with id 1036 and differ only in the page and isEnd values they set. onSuccess passes the reply
 * to setData, which replaces or extends the shared list that RecommendAdapter reads. Tapping a row
 * opens that app's URL through a view intent.
 */
package com.lantania.mba.activity.individual;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.AppRecommenditem;
import com.lantania.mba.bean.RecommendItem;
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

public class App_Recommend extends BaseActivity implements MBACallback,
		XListView.IXListViewListener {
	private XListView listView;
	private RecommendAdapter adapter;
	private List<RecommendItem> list = new ArrayList<RecommendItem>();
	private int page = 1;
	/**
	 * True only while the pending request is a load-more, so setData appends instead of replacing.
	 */
	private boolean isEnd = false;

	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setBackGround(findViewById(R.id.container));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_fragment_layout);
		setTitle("其他精彩APP推荐");
		loading();
		listView = (XListView) findViewById(R.id.listView);
		adapter = new RecommendAdapter();
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		// The JSON cached by the last first-page load is shown at once, before the network reply
		// arrives. setData leaves the list untouched if this cannot be parsed.
		String json = PreferenceUtil.getInstance().getString("app_recommend","");
		setData(json);
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "apps");
		parameters.add("device", "Android");
		parameters.add("p", page);
		MBAApplication
				.getInstance()
				.request(HttpManager.HttpType.GET, 1036,
						"http://api.studyapp.example/v1.4/?", parameters, this);
	}

	private void setData(String json) {
		// Any exception thrown while parsing or updating is caught and ignored, leaving the list
		// as it was.
		try {
			AppRecommenditem problemItems = ParserJson.getInstance()
					.getAppRecommendList(json);
			if (problemItems != null) {
				List<RecommendItem> apps_list = problemItems.getApps_list();
				if (apps_list != null) {
					// A page of 20 or more items enables load-more. A shorter page turns it off,
					// so loading stops once a partial page arrives.
					if (apps_list.size()>= 20) {
						// 显示加载更多
						listView.setPullLoadEnable(true);
					} else {
						// 隐藏加载更多
						listView.setPullLoadEnable(false);
					}
					// A load-more page is appended. A first page replaces the list and is cached
					// under "app_recommend" for the next onCreate. Replacing the field works
					// because RecommendAdapter reads list on every call.
					if (isEnd) {
						list.addAll(apps_list);
						adapter.notifyDataSetChanged();
					} else {
						PreferenceUtil.getInstance().saveString("app_recommend", json);
						list = apps_list;
						adapter.notifyDataSetChanged();
					}
				}
			}
		} catch (Exception e) {}
		
	}

	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1036:
			listView.stopLoadMore();
			listView.stopRefresh();
			removeLoading();
			setData(result.toString());
			break;

		default:
			break;
		}

	}

	@Override
	public void onException(int id, Throwable throwable) {
		switch (id) {
		case 1036:
			listView.stopLoadMore();
			listView.stopRefresh();
			// Rolls back the increment from onLoadMore so the failed page is requested again next
			// time. The retry view restarts from page 1 through onRefresh.
			if (isEnd) {
				page--;
			}
			nullLoading(new RefreshLoadingListener() {
				@Override
				public void refreshLoading() {
					onRefresh();
				}
			});
			break;
		default:
			break;
		}
	}


	@Override
	public void onRefresh() {
		isEnd = false;
		page = 1;
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "apps");
		parameters.add("device", "Android");
		parameters.add("p", page);
		MBAApplication
				.getInstance()
				.request(HttpManager.HttpType.GET, 1036,
						"http://api.studyapp.example/v1.4/?", parameters, this);
	}

	@Override
	public void onLoadMore() {
		isEnd = true;
		page++;
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "apps");
		parameters.add("device", "Android");
		parameters.add("p", page);
		MBAApplication
				.getInstance()
				.request(HttpManager.HttpType.GET, 1036,
						"http://api.studyapp.example/v1.4/?", parameters, this);
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	/**
	 * Holds no data of its own. Every method reads the activity's list field, so it shows whatever
	 * setData last stored there.
	 */
	class RecommendAdapter extends BaseAdapter {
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(App_Recommend.this).inflate(R.layout.app_recommend_item, null);
				holder.titleText = (TextView) convertView.findViewById(R.id.app_item_tv1);
				holder.contentText = (TextView) convertView.findViewById(R.id.app_item_tv2);
				holder.iv1 = (ImageView) convertView.findViewById(R.id.app_item_iv1);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The skin is applied on every bind because a recycled row may have been styled under
			// the other mode.
			SkinBuilder.setListBackGround(convertView);	
			holder.titleText.setText(list.get(position).getAppName());
			SkinBuilder.setTitle(holder.titleText);
			holder.contentText.setText(list.get(position).getAppDesc());
			MBAApplication
			.getInstance()
			.getFinalBitmap()
			.display(holder.iv1, list.get(position).getAppIcon(),
					new ImageCallback() {
						@Override
						public void setImage(Bitmap bitmap, ImageView view) {
							// When loading yields no bitmap, the button_free drawable is shown in
							// the icon slot instead.
							if (bitmap != null
									) {
								view.setImageBitmap(bitmap);
							} else {
								view.setImageResource(R.drawable.button_free);
							}
						}
					});
			// A new listener is set on every bind, so a recycled row always opens the item at its
			// current position. The URL is parsed as-is and handed to whatever activity handles
			// ACTION_VIEW.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse(list.get(position).getAppUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView titleText;
			public TextView contentText;
			public ImageView iv1;
		}
	}

}
