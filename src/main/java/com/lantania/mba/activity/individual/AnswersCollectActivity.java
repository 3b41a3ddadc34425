/*
 * Lists the user's favourited questions, paged from the server, and opens a question's detail
 * screen when its row is tapped. onResume, onRefresh and onLoadMore send the same request with id
 * 1052 and differ only in page and the isEnd flag; onSuccess passes the reply to setData, which
 * appends it when isEnd is true and replaces the list otherwise. The outer adapter draws each
 * question, showing its content as text, one image, or a grid of images through GridViewAdapter.
 */
package com.lantania.mba.activity.individual;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.activity.answers.AnswersDetialActivity;
import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.Mba_questions;
import com.lantania.mba.bean.QuestionsContent;
import com.lantania.mba.dialog.QuestionShowPicDialog;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.MyGridView;
import com.lantania.mba.view.RoundImageView;
import com.lantania.mba.view.XListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class AnswersCollectActivity extends BaseActivity implements MBACallback,
		XListView.IXListViewListener {
	private Adapter adapter;
	/**
	 * Backing data for Adapter; setData may swap this field for the parsed list, so the adapter
	 * reads the field each time rather than keeping its own reference.
	 */
	private List<Mba_questions> list = new ArrayList<Mba_questions>();
	private XListView listView;
	LinearLayout null_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_answers_list_layout);
		setTitle("问答收藏");
		loading();
		initView();
	}

	private int page = 1;
	/**
	 * True while the pending request is a load-more, so its reply is appended and a failure rolls
	 * page back; false for a first load or refresh, whose reply replaces the list.
	 */
	private boolean isEnd = false;
	private void initView(){
		null_layout = (LinearLayout) findViewById(R.id.null_layout);
		listView = (XListView) findViewById(R.id.listView);
		SkinBuilder.setBackGround(listView);
		if(SkinBuilder.isNight()){
			listView.setDivider(new ColorDrawable(Color.parseColor("#333333")));
		}else {
			listView.setDivider(new ColorDrawable(Color.parseColor("#f0f0f0")));
		}
		// Both pull gestures start off; setData turns load-more on once a full page arrives.
		listView.setDividerHeight(0);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new Adapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume and restarts at page 1, so the reply replaces the list like a
		// refresh.
		isEnd = false;
		page = 1;
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "mba_answer_fav_lists");
		// getString returns null when no user id is stored, and that null is what goes out as uid.
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
		parameters.add("p", page);
		// Id 1052 is what onSuccess and onException match on, so all three senders must use the
		// same id.
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1052, "http://api.service.example/v1.4/?", parameters, this);
	}

	private void setData(String json){
		removeLoading();
		List<Mba_questions> questionslist = ParserJson.getInstance().getmba_answer_fav_List(json);
		// A null or empty reply ends load-more, and on a refresh it also empties the list.
		if(questionslist != null && questionslist.size() > 0){
			// A page of 20 or more is taken as full, so more may follow: with 20 items load-more
			// is enabled, with 12 it is disabled and the list is marked as having no more.
			if(questionslist.size() >= 20){
				listView.setPullLoadEnable(true);
			}else {
				listView.setPullLoadEnable(false);
				listView.setNoMore(true);
			}
		if(isEnd){
			list.addAll(questionslist);
			adapter.notifyDataSetChanged();
		}	else {
			list = questionslist;
			adapter.notifyDataSetChanged();
		}
	} else {
		listView.setPullLoadEnable(false);
		listView.setNoMore(true);
		if(!isEnd){
			list.clear();
			adapter.notifyDataSetChanged();
		}
	}
	// The empty-state layout follows the list as it stands after the reply is applied, not the
	// size of the reply itself.
	if(list != null && list.size() > 0)
		null_layout.setVisibility(View.GONE);
	else
		null_layout.setVisibility(View.VISIBLE);

		
	}

	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1052:
			// Both pull indicators are stopped on each reply, whichever kind of request it
			// answers.
			listView.stopLoadMore();
			listView.stopRefresh();
			setData(result.toString());
			break;

		default:
			break;
		}
	}

	@Override
	public void onException(int id, Throwable throwable) {
		switch (id) {
		case 1052:
			listView.stopLoadMore();
			listView.stopRefresh();
			// Undoing the increment from onLoadMore makes the next load-more ask for the same page
			// again: a failed page 2 sets page back to 1, so the retry requests 2.
			if (isEnd) {
				page--;
			}
			// The retry offered on failure reloads from page 1, even after a failed load-more.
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
		parameters.add("action", "mba_answer_fav_lists");
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
		parameters.add("p", page);
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1052, "http://api.service.example/v1.4/?", parameters, this);
	}

	@Override
	public void onLoadMore() {
		// page is advanced before sending; onException undoes this if the request fails.
		isEnd = true;
		page++;
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "mba_answer_fav_lists");
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
		parameters.add("p", page);
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1052, "http://api.service.example/v1.4/?", parameters, this);
	}

	class Adapter extends BaseAdapter{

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
			// Row ids are just positions, so they change whenever the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled through the tag holder, so each view state set below is set in
			// both branches of its condition to clear what a previous question left behind.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(AnswersCollectActivity.this).inflate(R.layout.answers_item, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
				holder.numText = (TextView) convertView.findViewById(R.id.numText);
				holder.class_text = (TextView) convertView.findViewById(R.id.class_text);
				holder.gridView = (MyGridView) convertView.findViewById(R.id.gridView);
				holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
				holder.conentText = (TextView) convertView.findViewById(R.id.conentText);
				holder.imagelayout = (LinearLayout) convertView.findViewById(R.id.imagelayout);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.user_icon = (RoundImageView) convertView.findViewById(R.id.user_icon);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			SkinBuilder.setListBackGround(convertView);
			if(SkinBuilder.isNight()){
				holder.imagelayout.setBackgroundResource(R.drawable.night_stroke_rectangle_grey1);
				holder.image.setBackgroundResource(R.drawable.defalult_news_bg_night);
				
				holder.timeText.setTextColor(Color.parseColor("#666666"));
				holder.numText.setTextColor(Color.parseColor("#666666"));
			}else {
				holder.imagelayout.setBackgroundResource(R.drawable.stroke_rectangle_grey);
				holder.image.setBackgroundResource(R.drawable.defalult_news_bg);
				
				holder.timeText.setTextColor(Color.parseColor("#999999"));
				holder.numText.setTextColor(Color.parseColor("#999999"));
			}
			// Placeholder drawable shown while the single image loads, matched to the current
			// skin.
			final int bg = SkinBuilder.isNight()?R.drawable.defalult_news_bg_night:R.drawable.defalult_news_bg;
			final Mba_questions item = list.get(position);
			SkinBuilder.setTitle(holder.nameText);
			SkinBuilder.setTitle(holder.conentText);
			holder.nameText.setText(item.getDisplay_name());
			holder.timeText.setText(item.getCreate_time());
			// The category is hidden when empty or when it holds the literal text null.
			if(!TextUtils.isEmpty(item.getCate_name()) && !item.getCate_name().equals("null")){
				holder.class_text.setText(item.getCate_name());
				holder.class_text.setVisibility(View.VISIBLE);
			}else {
				holder.class_text.setText("");
				holder.class_text.setVisibility(View.GONE);
			}
			holder.numText.setText(item.getAnswer_count()+" 条回答");
			final List<QuestionsContent> contents = item.getContent_arr();
			// All three content areas are hidden first and only the ones this question needs are
			// shown again, since a recycled row may have shown others.
			holder.imagelayout.setVisibility(View.GONE);
			holder.conentText.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.GONE);
			if(contents != null && contents.size() > 0){
				// A copy is made so that dropping the leading text part leaves the item's own
				// content list unchanged; this local list hides the outer list field for the rest
				// of the block.
				final ArrayList<QuestionsContent> list = new ArrayList<QuestionsContent>();
				list.addAll(contents);
				// a leading text part is shown as text, the rest as images
				if(contents.get(0).getType().equals("txt")){
					holder.conentText.setVisibility(View.VISIBLE);
					holder.conentText.setText(contents.get(0).getP_con());
				list.remove(0);
				}
				// Example: parts [txt, img] leave one image, shown large with a tap-to-enlarge
				// dialog; [txt, img, img] leave two, shown in the grid; [txt] leaves none, so only
				// the text shows.
				if(list.size() == 1){
					holder.imagelayout.setVisibility(View.VISIBLE);
					MBAApplication.getInstance().getFinalBitmap().configLoadingImage(bg)
					.display(holder.image, list.get(0).getP_con(), new ImageCallback() {
								
								public void setImage(final Bitmap bitmap, final ImageView imageView) {
									if (bitmap != null) {
										imageView.setImageBitmap(bitmap);
									}
								}
							});
					holder.image.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(final View arg0) {
							// The dialog gets the same p_con value that was loaded into the image.
							QuestionShowPicDialog dialog = new QuestionShowPicDialog(AnswersCollectActivity.this, list.get(0).getP_con());
							dialog.show();
						}
					});
				}else if(list.size() > 1){
					holder.gridView.setVisibility(View.VISIBLE);
					// A new grid adapter is made on each bind, holding the copied list of image
					// parts.
					GridViewAdapter adapter = new GridViewAdapter(list);
					holder.gridView.setAdapter(adapter);
				}
			}
			// The avatar shows the default head drawable while loading, and the callback sets the
			// bitmap only when one was loaded.
			MBAApplication.getInstance().getFinalBitmap().configLoadingImage(R.drawable.mba_head)
			.display(holder.user_icon, item.getUser_avatar(), new ImageCallback() {
						
						public void setImage(final Bitmap bitmap, final ImageView imageView) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			// The listener is set on each bind so a recycled row opens the question now bound to
			// it, passing that question's id as qid.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					Intent intent  = new Intent(AnswersCollectActivity.this, AnswersDetialActivity.class);
					intent.putExtra("qid", item.getId());
					startActivity(intent);
				}
			});
			return convertView;
		}
		
		/**
		 * Holds the row's child views so they are looked up once per inflated row.
		 */
		public class ViewHolder{
			public TextView nameText,numText,timeText,conentText;
			public RoundImageView user_icon;
			public TextView class_text;
			public LinearLayout imagelayout;
			public ImageView image;
			public MyGridView gridView;
		}
		
	}
	
	/**
	 * Binds the image parts of one question to grid cells.
	 */
	class GridViewAdapter extends BaseAdapter{
		ArrayList<QuestionsContent> list = new ArrayList<QuestionsContent>();
		/**
		 * Keeps the caller's list itself rather than a copy; the field initialiser is replaced at
		 * once.
		 */
		public GridViewAdapter(final ArrayList<QuestionsContent> list){
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(final int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(AnswersCollectActivity.this).inflate(R.layout.image_item, null);
				holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.imagelayout1);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			final QuestionsContent item = list.get(position);
			int bg = 0;
			if(SkinBuilder.isNight()){
				holder.imageLayout.setBackgroundResource(R.drawable.night_stroke_rectangle_grey1);
				// The placeholder is set before loading so a recycled cell starts from it instead
				// of from the previous cell's image.
				holder.image.setImageResource(R.drawable.defalult_news_bg_night);
				bg = R.drawable.defalult_news_bg_night;
			}else {
				holder.imageLayout.setBackgroundResource(R.drawable.stroke_rectangle_grey);
				holder.image.setImageResource(R.drawable.defalult_news_bg);
				bg = R.drawable.defalult_news_bg;
			}
			MBAApplication.getInstance().getFinalBitmap().configLoadingImage(bg)
			.display(holder.image, item.getP_con(), new ImageCallback() {
				
				@Override
				public void setImage(final Bitmap bitmap, final ImageView imageView) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View arg0) {
					
				}
			});
			return convertView;
		}
		  public class ViewHolder{
			  public LinearLayout imageLayout;
			  public ImageView image;
		  }
	}
}
