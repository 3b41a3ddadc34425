/*
 * Custom LinearLayout that lists the signed-in user's own answers or questions, chosen by
 * isAnswer, in an XListView. On construction it first shows the last cached first-page JSON from
 * preferences. It then requests page 1 through MBAApplication.request, with callback id 1040 for
 * answers or 1041 for questions. Results come back on the main thread through onSuccess or
 * onException, and setData parses them and either replaces the list or, when isEnd marks a
 * load-more, appends to it. Adapter binds each row and hands rows with several images to a
 * GridViewAdapter.
 */
package com.lantania.mba.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.activity.answers.AnswersDetialActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.bean.Mba_questions;
import com.lantania.mba.bean.QuestionsContent;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class MyAnswers extends LinearLayout implements MBACallback, XListView.IXListViewListener {
	private Context mContext;
	private XListView listView;
	private List<Mba_questions> list = new ArrayList<Mba_questions>();
	/**
	 * This is the page number sent as p; onLoadMore increments it, and onException undoes that
	 * increment when the load fails.
	 */
	private int page = 1;
	/**
	 * True while the pending request is a load-more, so setData appends instead of replacing and
	 * skips caching.
	 */
	private boolean isEnd = false;
	LinearLayout null_layout;
	ImageView null_image;
	TextView null_text;
	/**
	 * Only the two-argument constructor sets this, before initView reads it; the XML constructor
	 * always gives questions mode.
	 */
	private boolean isAnswer=false;
	private Adapter adapter;

	public MyAnswers(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public MyAnswers(Context context,boolean b) {
		super(context);
		mContext = context;
		isAnswer=b;
		initView();
	}

	private void initView() {

		LayoutInflater.from(mContext).inflate(R.layout.my_answers_list_layout, this);
		null_layout = (LinearLayout) findViewById(R.id.null_layout);
		null_image = (ImageView) findViewById(R.id.null_image);
		null_text = (TextView) findViewById(R.id.null_text);
		listView = (XListView) findViewById(R.id.listView);
		SkinBuilder.setBackGround(listView);
		if (SkinBuilder.isNight()) {
			listView.setDivider(new ColorDrawable(Color.parseColor("#333333")));
		} else {	
			listView.setDivider(new ColorDrawable(Color.parseColor("#f0f0f0")));
		}
		listView.setDividerHeight(30);
		// Load-more starts disabled and is turned on by setData once a page of at least 20 items
		// arrives.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new Adapter();
		listView.setAdapter(adapter);
		if(isAnswer){
			
			// The cached JSON is shown first so the list is filled before the network replies; the
			// response to the request that follows replaces it.
			String str = PreferenceUtil.getInstance().getString("MyAnswersActivity_answer", "");
			if (!TextUtils.isEmpty(str)) {
				setData(str);
			}
			HttpParameters p5 = new HttpParameters();
			p5.add("action", "my_mba_answer");
			// uid comes from preferences and is null if no user_id was saved.
			p5.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
			p5.add("p", page);
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1040, "http://app.qa-service.example/mba/api/v1/?", p5, this);
		}else{
			
			String str = PreferenceUtil.getInstance().getString("MyAnswersActivity_questions", "");
			if (!TextUtils.isEmpty(str)) {
				setData(str);
			}
			HttpParameters p5 = new HttpParameters();
			p5.add("action", "my_mba_question");
			p5.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
			p5.add("p", page);
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1041, "http://app.qa-service.example/mba/api/v1/?", p5, this);
		}
	}
	
	
	/**
	 * Parses with the answer or the question parser, and treats 20 items as a full page. Example:
	 * the first page returns 20 items, so load-more is enabled; a load-more then returns 7, which
	 * are appended, and load-more is disabled.
	 */
	private void setData(String result) {
		List<Mba_questions> list1;
		
		if(isAnswer){
			list1= ParserJson.getInstance().getMy_mba_AnswerList(result);
		}else{
			list1= ParserJson.getInstance().getMy_mba_questionsList(result);
		}
		// Hidden first, so only the empty first-page case below shows it again.
		null_layout.setVisibility(View.GONE);
		if (list1 != null && list1.size() > 0) {
			if (isEnd) {
				if (list1.size() >= 20) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
				list.addAll(list1);
				adapter.notifyDataSetChanged();
			} else {
				// On the first page, a short page leaves load-more as it was instead of disabling
				// it.
				if (list1.size() >= 20) {
					listView.setPullLoadEnable(true);
				} 
				// Only first-page JSON is cached, under the key initView reads back.
				if(isAnswer){
					
					PreferenceUtil.getInstance().saveString("MyAnswersActivity_answer", result);
				}else{
					
					PreferenceUtil.getInstance().saveString("MyAnswersActivity_questions", result);
				}
				// Replacing the field is enough for the adapter, which reads list on every call.
				list = list1;
				adapter.notifyDataSetChanged();
			}

		} else if (isEnd) {
			// A null or empty load-more page just stops further loading, while a null or empty
			// first page shows null_layout.
			listView.setPullLoadEnable(false);
		} else {
			null_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1040:
		case 1041:
			// Both loading indicators are stopped whichever kind of request finished.
			listView.stopLoadMore();
			listView.stopRefresh();
			setData(result.toString());
			break;
		}

	}

	@Override
	public void onException(int id, Throwable result) {
		switch (id) {
		case 1040:
		case 1041:
			// Example: load-more raised page from 1 to 2 and failed; page returns to 1, so the
			// next load-more asks for page 2 again.
			if (isEnd) {
				page--;
			}
			listView.stopLoadMore();
			listView.stopRefresh();
			break;
		}

	}

	@Override
	public boolean isValidate() {

		// Always valid, so doCallback drops results for this view only once the weak reference has
		// been cleared.
		return true;
	}

	@Override
	public void onRefresh() {
		// Resets to replace mode at page 1, so setData caches this response again.
		isEnd = false;
		page=1;
		if(isAnswer){
			HttpParameters p5 = new HttpParameters();
			p5.add("action", "my_mba_answer");
			p5.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
			p5.add("p", page);
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1040, "http://app.qa-service.example/mba/api/v1/?", p5, this);
		}else{
			HttpParameters p5 = new HttpParameters();
			p5.add("action", "my_mba_question");
			p5.add("p", page);
			p5.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1041, "http://app.qa-service.example/mba/api/v1/?", p5, this);
		}
	}

	@Override
	public void onLoadMore() {
		// Marks the next response as an append before the page is advanced and requested.
		isEnd = true;
		page++;
		if(isAnswer){
			HttpParameters p5 = new HttpParameters();
			p5.add("action", "my_mba_answer");
			p5.add("p", page);
			p5.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1040, "http://app.qa-service.example/mba/api/v1/?", p5, this);
		}else{
			HttpParameters p5 = new HttpParameters();
			p5.add("action", "my_mba_question");
			p5.add("p", page);
			p5.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1041, "http://app.qa-service.example/mba/api/v1/?", p5, this);
		}
	}

	/**
	 * Reads the outer list field on each call, so the reassignment in setData is picked up after
	 * notifyDataSetChanged.
	 */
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
		public View getView(int position, View convertView, ViewGroup parent){
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.answers_item, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
				holder.numText = (TextView) convertView.findViewById(R.id.numText);
				holder.class_text = (TextView) convertView.findViewById(R.id.class_text);
				holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
				holder.conentText = (TextView) convertView.findViewById(R.id.conentText);
				holder.gridView = (MyGridView) convertView.findViewById(R.id.gridView);
				holder.imagelayout = (LinearLayout) convertView.findViewById(R.id.imagelayout);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.user_icon = (RoundImageView) convertView.findViewById(R.id.user_icon);
				// Time and count colors are set only when a row is first inflated; a recycled row
				// keeps the colors it was created with.
				if (SkinBuilder.isNight()) {
					holder.timeText.setTextColor(Color.parseColor("#666666"));
					holder.numText.setTextColor(Color.parseColor("#666666"));
				} else {
					holder.timeText.setTextColor(Color.parseColor("#999999"));
					holder.numText.setTextColor(Color.parseColor("#999999"));
				}

				SkinBuilder.setContentBackGround(convertView);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			SkinBuilder.setTitle(holder.nameText);
			SkinBuilder.setTitle(holder.conentText);


			final Mba_questions items = list.get(position);

			// Name and avatar come from preferences rather than from the item, so every row shows
			// the same user.
			holder.nameText.setText(PreferenceUtil.getInstance().getString("user_name", ""));
			int defaultImg = 0;
			if (SkinBuilder.isNight()) {
				defaultImg = R.drawable.defalult_news_bg_night;
			} else {
				defaultImg = R.drawable.defalult_news_bg;
			}
			holder.class_text.setText(items.getCate_name());
			holder.numText.setText(items.getAnswer_count() + " 条回答");
			MBAApplication.getInstance().getFinalBitmap().display(holder.user_icon,
					PreferenceUtil.getInstance().getString("user_avatar", ""), new ImageCallback() {
						@Override
						public void setImage(Bitmap bitmap, ImageView imageView) {
							if (bitmap != null)
								imageView.setImageBitmap(bitmap);
						}
					});
			if(isAnswer){
				holder.timeText.setText(items.getAnswer_time());
			}else{
				
				holder.timeText.setText(items.getCreate_time());
			}
			final List<QuestionsContent> contents=items.getContent_arr();
			// All three content views are hidden first, so a recycled row never keeps the previous
			// item's content.
			holder.imagelayout.setVisibility(View.GONE);
			holder.conentText.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.GONE);
			if(contents!=null&&contents.size()>0){
				ArrayList<QuestionsContent> imglist = new ArrayList<QuestionsContent>();
				imglist.addAll(contents);
				// A leading txt entry becomes the text line and is removed from the copy, and the
				// remaining entries decide the image area. Example: a txt entry followed by two
				// others gives text plus a two-cell grid, one non-txt entry gives the single
				// image, and a txt entry alone gives text only.
				if(contents.get(0).getType().equals("txt")){
					holder.conentText.setVisibility(View.VISIBLE);
					holder.conentText.setText(contents.get(0).getP_con());
					imglist.remove(0);
				}
				if(imglist.size()==1){
					holder.imagelayout.setVisibility(View.VISIBLE);
					MBAApplication.getInstance().getFinalBitmap().configLoadingImage(defaultImg).display(holder.image, imglist.get(0).getP_con(), new ImageCallback() {
						@Override
						public void setImage(Bitmap bitmap, ImageView imageView) {
							if (bitmap != null)
								imageView.setImageBitmap(bitmap);
						}
					});
				}else if(imglist.size()>1){
					holder.gridView.setVisibility(View.VISIBLE);
					// A new GridViewAdapter is built on every bind, holding that row's remaining
					// entries.
					GridViewAdapter adapter = new GridViewAdapter(imglist);
					holder.gridView.setAdapter(adapter);
				}
			}
			// The listener is set again on each bind, so a recycled row opens its current item.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Answer items pass getQid and question items pass getId, both under the qid
					// extra.
					if(isAnswer){

						Intent intent = new Intent(mContext, AnswersDetialActivity.class);
						intent.putExtra("qid", items.getQid());
						mContext.startActivity(intent);
					}else{
						
						Intent intent = new Intent(mContext, AnswersDetialActivity.class);
						intent.putExtra("qid", items.getId());
						mContext.startActivity(intent);
					}
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public RoundImageView user_icon;// 提问者头像
			public TextView nameText;// 提问者名称
			public TextView class_text, numText;// 专业历史、、、
			public TextView timeText, conentText;// 时间，、提问内容
			public MyGridView gridView;
			public LinearLayout imagelayout;

		}
	}

	class GridViewAdapter extends BaseAdapter {
		/**
		 * This list holds only one row's image entries and hides the outer list inside this class.
		 */
		ArrayList<QuestionsContent> list = new ArrayList<QuestionsContent>();
		public GridViewAdapter(ArrayList<QuestionsContent> list) {
			this.list = list;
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
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.image_item, null);
				holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.imagelayout1);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			QuestionsContent imgs = list.get(position);
			int defaultImg = 0;
			// The placeholder is set before loading, so a recycled cell does not show its previous
			// image while the new one loads; the same drawable is also the FinalBitmap loading
			// image.
			if (SkinBuilder.isNight()) {
				holder.imageLayout.setBackgroundResource(R.drawable.night_stroke_rectangle_grey1);
				holder.image.setImageResource(R.drawable.defalult_news_bg_night);
				defaultImg = R.drawable.defalult_news_bg_night;
			} else {
				holder.imageLayout.setBackgroundResource(R.drawable.stroke_rectangle_grey);
				holder.image.setImageResource(R.drawable.defalult_news_bg);
				defaultImg = R.drawable.defalult_news_bg;
			}

			MBAApplication.getInstance().getFinalBitmap().configLoadingImage(defaultImg).display(holder.image, imgs.getP_con(), new ImageCallback() {
				@Override
				public void setImage(Bitmap bitmap, ImageView imageView) {
					if (bitmap != null)
						imageView.setImageBitmap(bitmap);
				}
			});

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public LinearLayout imageLayout;

		}
	}
}
