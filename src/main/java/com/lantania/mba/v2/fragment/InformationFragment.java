/*
 * Shows a paged list of posts for one topic, whose id comes from the newInstance arguments.
 * onCreateView first renders any JSON cached for that topic, then requests page 1 from the server.
 * onRefresh and onLoadMore send the same request with code 1009, and onSuccess passes the body to
 * setData. setData either replaces the list and caches the JSON, or appends to it, depending on
 * isEnd. The adapter reads the shared list field, colours titles by a per-item read flag in
 * SharedPreferences, and opens DetialActivity on tap.
 */
package com.lantania.mba.v2.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.v2.activity.DetialActivity;
import com.lantania.mba.v2.base.BaseFragment;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.bean.CommonProblemItem;
import com.lantania.mba.v2.network.HttpManager;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.network.ParserJson;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.view.BoundImageView;
import com.lantania.mba.v2.view.XListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public final class InformationFragment extends BaseFragment implements
		MBACallback,XListView.IXListViewListener {
	private Context mContext;
	private String id;
	private List<CommonProblemItem> list = new ArrayList<CommonProblemItem>();
	private FragmentAdapter adapter;
	private XListView listView;
	/**
	 * Sent as "p". It is set to 1 by onCreateView and onRefresh and incremented by onLoadMore.
	 */
	private int page=1;
	/**
	 * True after onLoadMore, so that setData appends the response instead of replacing and caching
	 * it. onCreateView and onRefresh reset it to false.
	 */
	private boolean isEnd=false;
	private LinearLayout null_layout;
	/**
	 * The "content" argument carries the topic id that onCreate reads back.
	 */
	public static InformationFragment newInstance(String content) {
		InformationFragment f = new InformationFragment();
		Bundle args = new Bundle();
		args.putString("content", content);
		f.setArguments(args);
		return f;
	}
	@Override
	public void setNight() {
		super.setNight();
		// The adapter is null until onCreateView runs. Rebinding the rows makes getView reapply
		// the skin colours.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this.getActivity();
		id=getArguments().getString("content");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.information_fragment_layout,
				null);
		null_layout=(LinearLayout)view.findViewById(R.id.null_layout);
		listView=(XListView)view.findViewById(R.id.listView);
		adapter=new FragmentAdapter();
		listView.setAdapter(adapter);
		// Pull-up stays disabled until setData receives a page of at least 20 items.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		isEnd=false;
		page=1;
		// The cache key is "Information" plus the topic id. setData writes it only for
		// non-appended responses, so it always holds a first page.
		String json=PreferenceUtil.getInstance().getString("Information"+id, "");
		if(TextUtils.isEmpty(json)){
			HttpParameters p=new HttpParameters();
			p.add("action", "postlist");
			p.add("topic_id", id);
			p.add("p", page);
			MBAApplication.getInstance().request(HttpManager.HttpType.GET,
					1009, "http://app.newsportal.example/mba/api/v1/?", p, this);
		}else{
			// Cached rows appear at once; the page-1 response then replaces them and refreshes the
			// cache.
			setData(json);
			HttpParameters p=new HttpParameters();
			p.add("action", "postlist");
			p.add("topic_id", id);
			p.add("p", page);
			MBAApplication.getInstance().request(HttpManager.HttpType.GET,
					1009, "http://app.newsportal.example/mba/api/v1/?", p, this);
		}
		return view;
	}
	private void setData(String json) {
		List<CommonProblemItem> itemlist=ParserJson.getInstance().getNewsList(json);
		if(itemlist!=null&&itemlist.size()>0){
			// A page of 20 or more means more may follow. A page of 7, for example, turns pull-up
			// off and marks the list as finished.
			if(itemlist.size()>=20){
				listView.setPullLoadEnable(true);
			}else{
				listView.setPullLoadEnable(false);
				listView.setNoMore(true);
			}
			if(isEnd){
				// Appends to whatever list object the last replace installed.
				list.addAll(itemlist);
				adapter.notifyDataSetChanged();
			}else{
				PreferenceUtil.getInstance().saveString("Information"+id, json);
				// The adapter reads this field on every call, so swapping the reference followed
				// by notifyDataSetChanged is enough to show the new rows.
				list=itemlist;
				adapter.notifyDataSetChanged();
			}

		}
		// The placeholder also shows when a first response has no items and nothing was cached.
		if(list!=null&&list.size()>0){
			null_layout.setVisibility(View.GONE);
		}else{
			null_layout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onSuccess(int method, Object obj) {
		switch (method){
			case 1009:
				// Both indicators are stopped because either gesture could have started this
				// request.
				listView.stopLoadMore();
				listView.stopRefresh();
				setData(obj.toString());
				break;
			default:break;		}
	}

	@Override
	public void onException(int method, Throwable e) {
		switch (method){
			case 1009:
				// On failure only the indicators stop, and the rows already shown stay as they
				// were.
				listView.stopLoadMore();
				listView.stopRefresh();
				break;
			default:break;		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}
	@Override
	public void onRefresh() {
		// Resetting isEnd makes the response replace the list and update the cache.
		isEnd=false;
		page=1;
		HttpParameters p=new HttpParameters();
		p.add("action", "postlist");
		p.add("topic_id", id);
		p.add("p", page);
		MBAApplication.getInstance().request(HttpManager.HttpType.GET,
				1009, "http://app.newsportal.example/mba/api/v1/?", p, this);
	}
	@Override
	public void onLoadMore() {
		// The response for the next page will be appended.
		isEnd=true;
		page++;
		HttpParameters p=new HttpParameters();
		p.add("action", "postlist");
		p.add("topic_id", id);
		p.add("p", page);
		MBAApplication.getInstance().request(HttpManager.HttpType.GET,
				1009, "http://app.newsportal.example/mba/api/v1/?", p, this);
	}

	private class FragmentAdapter extends BaseAdapter {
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
			// Rows are recycled, and the holder stored as the view tag avoids repeated
			// findViewById calls.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.information_item, null);
				viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_manager1);
				viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_manager3);
				viewHolder.image_icon = (BoundImageView) convertView.findViewById(R.id.image_icon);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			SkinBuilder.setListBackGround(convertView);
			int defaultImage=R.drawable.defalult_news_bg;
			// The placeholder is reset first because a recycled row may still show the previous
			// item's image.
			if(SkinBuilder.isNight()){
				viewHolder.image_icon.setImageResource(R.drawable.defalult_news_bg_night);
				defaultImage=R.drawable.defalult_news_bg_night;
			}else{
				viewHolder.image_icon.setImageResource(R.drawable.defalult_news_bg);
				defaultImage=R.drawable.defalult_news_bg;
			}
			// configLoadingImage sets the image shown while loading. The callback only replaces it
			// when a bitmap arrives, so a failed load keeps the day or night placeholder.
			MBAApplication.getInstance().getFinalBitmap().configLoadingImage(defaultImage).display(viewHolder.image_icon,
					list.get(position).getPost_thumbnail(), new ImageCallback() {
				@Override
				public void setImage(Bitmap bitmap, ImageView imageView) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			//已经阅读的标题显示为不同的颜色
			SharedPreferences preferences_isRead=mContext.getSharedPreferences("have_Read",
					Context.MODE_PRIVATE);
			// The read flag is keyed by item ID in the "have_Read" preferences and is set by the
			// click listener below.
			boolean isRead=preferences_isRead.getBoolean(list.get(position).getID(), false);
			if(isRead){
				viewHolder.titleText.setTextColor(getResources().getColor(R.color.read));
			}else{
				SkinBuilder.setTitle(viewHolder.titleText);
			}
			SkinBuilder.setTitleSize(viewHolder.titleText);
			// Titles may contain HTML markup, which Html.fromHtml renders.
			viewHolder.titleText.setText(Html.fromHtml(list.get(position).getPost_title()));
			viewHolder.timeText.setText(list.get(position).getPost_date());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,DetialActivity.class);
					intent.putExtra("id", list.get(position).getID());
					// The item is marked read after the detail screen launches. commit writes
					// synchronously, and the new colour appears the next time this row is bound.
					startActivity(intent);
					SharedPreferences preferences = mContext.getSharedPreferences("have_Read",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean(list.get(position).getID(),true);
					editor.commit();
				}
			});
			return convertView;
		}
		public class ViewHolder {
			public BoundImageView image_icon;
			public TextView titleText,timeText;
		}
	}
}
