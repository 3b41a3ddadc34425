/*
 * Shows the user's saved articles in a paged list and opens one on tap. onCreate, onResume,
 * onRefresh and onLoadMore all send the "myfav_posts" request with id 1015 for the user id kept in
 * preferences. onSuccess passes the reply to setData, which replaces or appends to the shared list
 * read by CollectAdapter and shows or hides the empty-state layout. The page and isEnd fields tie
 * the calls together: refreshes reset to page 1 in replace mode, load-more advances the page in
 * append mode, and a failed load-more rolls the page back.
 */
package com.lantania.mba.activity.individual;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.activity.DetialActivity;
import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.CollectItem;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.BoundImageView;
import com.lantania.mba.view.XListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseActivity implements MBACallback,
		XListView.IXListViewListener {
	private XListView listView;
	private CollectAdapter adapter;
	private List<CollectItem> list = new ArrayList<CollectItem>();
	private int page = 1;
	/**
	 * True only while the pending request is a load-more, so setData appends instead of replacing.
	 */
	private boolean isEnd = false;
	LinearLayout null_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_fragment_layout);
		setTitle("文章收藏");
		initView();
		loading();
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "myfav_posts");
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		parameters.add("p", page);
		MBAApplication
		.getInstance()
		.request(HttpManager.HttpType.GET, 1015,
				"http://api.studyapp.example/v1.4/?", parameters, this);
	}
	/**
	 * Every return to the foreground reloads from the first page, so changes made on the
	 * detail screen show up. On first start this follows the request from onCreate, so two
	 * identical requests are sent.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isEnd = false;
		page = 1;
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "myfav_posts");
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		parameters.add("p", page);
		MBAApplication
		.getInstance()
		.request(HttpManager.HttpType.GET, 1015,
				"http://api.studyapp.example/v1.4/?", parameters, this);
	}
	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setBackGround(findViewById(R.id.listView));
	}
	private void initView() {
		null_layout = (LinearLayout) findViewById(R.id.null_layout);
		listView = (XListView) findViewById(R.id.listView);
		adapter = new CollectAdapter();
		listView.setAdapter(adapter);
		// Load-more stays off until setData sees a full page of 20 items.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
	}

	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1015:
			listView.stopLoadMore();
			listView.stopRefresh();
			removeLoading();
			setData(result.toString());
			break;

		default:
			break;
		}
	}

	private void setData(String json) {
		List<CollectItem> problemItems = ParserJson.getInstance()
				.getCollectList(json);
		// For a non-empty page, 20 or more items enables load-more and fewer marks the end. For
		// example, a first page of 12 favourites shows all 12 with the no-more footer.
		if (problemItems != null && problemItems.size()> 0) {
			if (problemItems.size()>= 20) {
				// 显示加载更多
				listView.setPullLoadEnable(true);
			} else {
				// 隐藏加载更多
				listView.setPullLoadEnable(false);
				listView.setNoMore(true);
			}
			// A load-more page is appended. A first page or refresh caches the raw JSON under
			// "getCollectList" and replaces the list, which the adapter reads directly.
			if (isEnd) {
				list.addAll(problemItems);
				adapter.notifyDataSetChanged();
			} else {
				PreferenceUtil.getInstance().saveString("getCollectList", json);
				list = problemItems;
				adapter.notifyDataSetChanged();
			}
		}else{
			// An empty reply on a refresh clears the list, so favourites removed elsewhere
			// disappear and the empty-state layout appears. On a load-more it means the previous
			// page was the last, so loading is turned off.
			if (!isEnd) {
				list.clear();
			} else {
				listView.setPullLoadEnable(false);
				listView.setNoMore(true);
			}
			adapter.notifyDataSetChanged();
		}
		// The empty-state layout follows the list size after every reply, whether it replaced,
		// appended or cleared the list.
		if(list!=null && list.size()>0){
			null_layout.setVisibility(View.GONE);
		}else{
			null_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onException(int id, Throwable throwable) {
		switch (id) {
		case 1015:
			listView.stopLoadMore();
			listView.stopRefresh();
			// Undoes onLoadMore's increment so the same page is asked for again. The retry view
			// starts over from page 1 through onRefresh.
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
	public boolean isValidate() {
		return true;
	}

	@Override
	public void onRefresh() {
		isEnd = false;
		page = 1;
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "myfav_posts");
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		parameters.add("p", page);
		MBAApplication
		.getInstance()
		.request(HttpManager.HttpType.GET, 1015,
				"http://api.studyapp.example/v1.4/?", parameters, this);

	}

	@Override
	public void onLoadMore() {
		isEnd = true;
		page++;
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "myfav_posts");
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		parameters.add("p", page);
		MBAApplication
		.getInstance()
		.request(HttpManager.HttpType.GET, 1015,
				"http://api.studyapp.example/v1.4/?", parameters, this);
	}

	class CollectAdapter extends BaseAdapter {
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CollectActivity.this).inflate(R.layout.information_item, null);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.tv_manager1);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.tv_manager3);
				holder.image_icon = (BoundImageView) convertView
						.findViewById(R.id.image_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Skin and placeholder are set on every bind because a recycled row may still carry
			// the other mode's styling or the previous item's picture. The same drawable is used
			// as the loading image for the thumbnail.
			SkinBuilder.setListBackGround(convertView);
			int bg;
			if (SkinBuilder.isNight()) {
				holder.image_icon.setImageResource(R.drawable.defalult_news_bg_night);
				bg = R.drawable.defalult_news_bg_night;
			}else{
				holder.image_icon.setImageResource(R.drawable.defalult_news_bg);
				bg =R.drawable.defalult_news_bg;
			}
			MBAApplication
			.getInstance()
			.getFinalBitmap()
			.configLoadingImage(bg)
			.display(holder.image_icon, list.get(position).getPost_thumbnail(),
					new ImageCallback() {
						@Override
						public void setImage(Bitmap bitmap, ImageView view) {
							if (bitmap != null) {
								view.setImageBitmap(bitmap);
							}
						}
					});
			// Articles whose ID is marked true in the "have_Read" preferences get the read color;
			// others get the skin's title color. Titles are parsed as HTML, so markup in them is
			// rendered.
			SharedPreferences preferences=getSharedPreferences("have_Read", MODE_PRIVATE); 
			boolean isRead=preferences.getBoolean(list.get(position).getID(),false);
			if(isRead){
				holder.titleText.setTextColor(getResources().getColor(R.color.read));
			}else{
				SkinBuilder.setTitle(holder.titleText);
			}
			SkinBuilder.setTitleSize(holder.titleText);     
			holder.titleText.setText(Html.fromHtml(list.get(position).getPost_title()));
			holder.timeText.setText(list.get(position).getFav_time());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the detail screen with the article ID, and items of type "words" also
					// pass their title as "wiki". Any exception while building or starting the
					// intent is caught, and the tap then does nothing.
					try {
						Intent intent = new Intent(CollectActivity.this,
								DetialActivity.class);
						intent.putExtra("id", list.get(position).getID());
						if (list.get(position).getType().equals("words")) {
							intent.putExtra("wiki", list.get(position)
									.getPost_title());
						}
						startActivity(intent);
					} catch (Exception e) {
					}
				}
			});

			return convertView;
		}
		public class ViewHolder {
			public TextView titleText;
			public TextView timeText;
			public BoundImageView image_icon;
		}
	}

}
