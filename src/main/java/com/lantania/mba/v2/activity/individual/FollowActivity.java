/*
 * Shows the current user's followed schools in a paged list loaded from the server, and lets the
 * user open a school's details or stop following it. onCreate, onRefresh and onLoadMore each send
 * the same GET with request id 1020 and a page number. The reply reaches onSuccess, which hands it
 * to setData; setData either replaces or appends to the shared list, depending on isEnd.
 * FollowAdapter renders that same list, so each change to it is followed by notifyDataSetChanged.
 * Pull-up loading is switched on only after a page arrives with at least 20 items.
 */
package com.lantania.mba.v2.activity.individual;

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
import com.lantania.mba.v2.activity.school.SchoolDetailActivity;
import com.lantania.mba.v2.base.BaseActivity;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.bean.FollowItem;
import com.lantania.mba.v2.network.HttpManager;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.network.ParserJson;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.view.RoundImageView;
import com.lantania.mba.v2.view.XListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class FollowActivity extends BaseActivity implements MBACallback,XListView.IXListViewListener{
	
	/**
	 * Shared by setData and FollowAdapter; setData swaps in a new list on a first-page load, so
	 * the adapter must always read this field rather than keep its own reference.
	 */
	private List<FollowItem> list=new ArrayList<FollowItem>();
	private XListView listView;
	private FollowAdapter adapter;
	/**
	 * Server pages start at 1; onLoadMore increments this before requesting, and onException
	 * decrements it again when that request fails.
	 */
	private int page=1;
	// true while appending a further page, false when loading the first page
	private boolean isEnd=false;
	
	LinearLayout null_layout;
	ImageView null_image;
	TextView null_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_fragment_layout);
		
		setTitle("关注");
		
		initView();
		
		// First-page load, sent with the same parameters as onRefresh; isEnd is still false, so
		// setData will replace the list.
		loading();
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "myfollow_school");
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		parameters.add("p", page);
		
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1020, "http://app.example/mba/api/v1/?", parameters,
				this);
	}
	
	private void initView() {
		null_layout=(LinearLayout)findViewById(R.id.null_layout);
		null_image=(ImageView)findViewById(R.id.null_image);
		null_text=(TextView)findViewById(R.id.null_text);
		null_text.setText("去关注你心仪的院校吧");
		null_image.setImageResource(R.drawable.mba_pro_fou);
		
		listView=(XListView)findViewById(R.id.listView);
		adapter=new FollowAdapter();
		listView.setAdapter(adapter);
		// Both pull gestures start disabled; setData enables pull-up only once a full page has
		// arrived.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
	}

	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1020:
			// The request may have come from the first load, a refresh or a load-more, so both
			// footer and header indicators are stopped.
			listView.stopLoadMore();
			listView.stopRefresh();
			removeLoading();
			setData(result.toString());
			break;
		}
	}

	private void setData(String result) {
		List<FollowItem> problemItems=ParserJson.getInstance().getFollowList(result);
		if(problemItems!=null&&problemItems.size()>0){
			// A full page of 20 suggests more may follow; for example, 7 items disables pull-up
			// and marks the list as having no more.
			if(problemItems.size()>=20){
				listView.setPullLoadEnable(true);
			}else{
				listView.setPullLoadEnable(false);
				listView.setNoMore(true);
			}
			if(isEnd){
				list.addAll(problemItems);
				adapter.notifyDataSetChanged();
			}else{
				// Only first-page replies are stored in preferences, so the stored string never
				// includes appended pages.
				PreferenceUtil.getInstance().saveString("getCollectList", result);
				list=problemItems;
				adapter.notifyDataSetChanged();
			}
		}
		// If the reply parsed to null or to no items, the list is left as it was, and the empty
		// hint appears only when the list itself is empty.
		if(list!=null&&list.size()>0){
			null_layout.setVisibility(View.GONE);
		}else{
			null_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onException(int id, Throwable throwable) {
		switch (id) {
		case 1020:
			// Undoes the increment from onLoadMore, so the next pull-up asks for the same page
			// again.
			if(isEnd){
				page--;
			}
			listView.stopLoadMore();
			listView.stopRefresh();
			removeLoading();
			break;
		}
	}

	
	
	@Override
	public boolean isValidate() {
		return true;
	}

	@Override
	public void onRefresh() {
		// Resets to page 1 so that setData replaces the list instead of appending to it.
		isEnd=false;
		page=1;
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "myfollow_school");
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		parameters.add("p", page);
		
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1020, "http://app.example/mba/api/v1/?", parameters,
				this);
	}

	@Override
	public void onLoadMore() {
		isEnd=true;
		page++;
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "myfollow_school");
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		parameters.add("p", page);
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1020, "http://app.example/mba/api/v1/?", parameters,
				this);
	}
	
	/**
	 * Reads the activity's list field on every call, so it follows whichever list setData last
	 * assigned.
	 */
	class FollowAdapter extends BaseAdapter{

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
			// Child views are looked up once per inflated row and cached in the tag; contentText
			// is hidden only at inflation, because nothing else in this file makes it visible.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(FollowActivity.this).inflate(
						R.layout.follow_item, null);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.follow_title);
				holder.contentText = (TextView) convertView
						.findViewById(R.id.content_text);
				holder.quxiao=(TextView)convertView
						.findViewById(R.id.quxiao);
				holder.image=(RoundImageView)convertView.findViewById(R.id.follow_image);
				holder.layout_right=(LinearLayout)convertView.findViewById(R.id.layout_right);
				holder.contentText.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SkinBuilder.setListBackGround(convertView);
			// The item is captured as final, so the click listeners below act on the school shown
			// when the row was bound.
			final FollowItem item=list.get(position);
			holder.titleText.setText(item.getXuexiaoname());
			SkinBuilder.setTitle(holder.titleText);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(FollowActivity.this, SchoolDetailActivity.class);
					intent.putExtra("schoolId", item.getId());
					intent.putExtra("title", item.getXuexiaoname());
					startActivity(intent);
				}
			});
			// The callback sets only non-null bitmaps, so a failed load leaves whatever image the
			// recycled view already shows.
			MBAApplication.getInstance().getFinalBitmap().display(holder.image,item.getXiaohui(),
					new ImageCallback() {
				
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
			
			// Sends request 1019 to cancel following this school and removes the row at once,
			// without waiting for the reply; onSuccess and onException have no case for 1019.
			holder.quxiao.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "follow_school_cancel");
					parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
					parameters.add("school_id", item.getId());
					MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1019, "http://app.example/mba/api/v1/?", parameters,
							FollowActivity.this);
					list.remove(position);
					FollowAdapter.this.notifyDataSetChanged();
				}
			});
			
			
			return convertView;
		}
		
		public class ViewHolder {
			public TextView titleText;
			public TextView contentText;
			public TextView quxiao;
			public RoundImageView image;
			public LinearLayout layout_right;
		}
		
	}
	
	
}
