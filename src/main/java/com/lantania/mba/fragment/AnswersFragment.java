/*
 * Shows the signed-in user's own answers or own questions, picked by a boolean argument, as a
 * paged list loaded over HTTP. initView asks for page 1, onLoadMore asks for the next page and
 * onRefresh asks for page 1 again. Every reply comes back through onSuccess or onException, which
 * stop the list's loading indicators; onSuccess then passes the JSON to setData. setData reads the
 * shared isEnd flag to either append a page or replace the whole list, and it turns load-more on
 * when a page holds 20 or more items. Each row shows optional text plus one image or a grid of
 * images, and taps open detail or picture screens.
 */
package com.lantania.mba.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.activity.answers.AnswersDetialActivity;
import com.lantania.mba.activity.question.QuestionShowPicActivity;
import com.lantania.mba.dao.Mba_questions;
import com.lantania.mba.dao.QuestionsContent;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBAApplication;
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

public class AnswersFragment extends Fragment implements MBACallback,XListView.IXListViewListener {
	private Context mContext;
	private Adapter adapter;
	private XListView listView;
	/**
	 * Backing data for Adapter, which reads this field on every call. A first-page reply replaces
	 * the reference, and a load-more reply appends to it.
	 */
	private List<Mba_questions> list=new ArrayList<Mba_questions>();
	/**
	 * One-based page number sent as "p". onLoadMore raises it before the request, and onException
	 * lowers it again when a load-more fails.
	 */
	private int page=1;
	/**
	 * Set true by onLoadMore and false by onRefresh; setData and onException read it to tell which
	 * kind of request a reply answers.
	 */
	private boolean isEnd = false;//是否是加载更多
	
	/**
	 * Empty-state views; setData shows null_layout when a first page comes back with no items.
	 */
	LinearLayout null_layout;
	ImageView null_image;
	TextView null_text;
	
	/**
	 * Comes from the "content" argument. True selects the answer action, task id 1040, the answer
	 * parser and the answer cache key; false selects the question counterparts and task id 1041.
	 */
	boolean isAnswer=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=getActivity();
		
		// Needs arguments set, as newInstance does; getArguments() returns null otherwise. A
		// missing key makes getBoolean return false, which means questions mode.
		isAnswer= getArguments().getBoolean("content");
	}
	
	/**
	 * Stores the mode in the arguments bundle so that onCreate can read it back under the same
	 * "content" key.
	 */
	public static AnswersFragment newInstance(Boolean content) {  
		AnswersFragment cFragment = new AnswersFragment();  
        Bundle args = new Bundle();  
        args.putBoolean("content", content);  
        cFragment.setArguments(args);  
        return cFragment;  
    }  
	
	@Override
	public View onCreateView( LayoutInflater inflater,
			 ViewGroup container,  Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_answers_list_layout, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		
		null_layout = (LinearLayout)view.findViewById(R.id.null_layout);
		null_image = (ImageView)view.findViewById(R.id.null_image);
		null_text = (TextView)view.findViewById(R.id.null_text);

		listView = (XListView) view.findViewById(R.id.listView);
		if(SkinBuilder.isNight()){
			listView.setBackgroundColor(Color.parseColor("#333333"));
			listView.setDivider(new ColorDrawable(Color.parseColor("#333333")));
		}else{
			listView.setDivider(new ColorDrawable(Color.parseColor("#f0f0f0")));
			listView.setBackgroundColor(Color.parseColor("#f0f0f0"));
		}
		// With a height of zero no divider is drawn, whatever colour was set above.
		listView.setDividerHeight(0);
		// Both pull gestures start off; setData turns load-more on once a page of 20 or more items
		// arrives.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new Adapter();
		listView.setAdapter(adapter);
		
		// First request: page is 1 and isEnd is false here, so its reply takes the replace branch
		// in setData. The uid comes from preferences and is null if none is saved.
		if(isAnswer){
			HttpParameters parameters = new HttpParameters();
			parameters.add("action","my_mba_answer");
			parameters.add("uid", PreferenceUtil.getInstance().getString("user_id",null));
			parameters.add("p", page);
			MBAApplication.getInstance().request(HttpManager.HttpType.GET,1040,
					"http://api.mba-app.example/mba/api/v1/?", parameters, this);
		}else{
			HttpParameters parameters = new HttpParameters();
			parameters.add("action","my_mba_question");
			parameters.add("uid", PreferenceUtil.getInstance().getString("user_id",null));
			parameters.add("p", page);
			MBAApplication.getInstance().request(HttpManager.HttpType.GET,1041,
					"http://api.mba-app.example/mba/api/v1/?", parameters, this);
		}
	}
	/**
	 * Parses the reply with the parser for the current mode and merges it into the list. Trace: a
	 * first page of 20 turns load-more on, caches the JSON and replaces the list; a load-more page
	 * of 7 then grows the list to 27 and turns load-more off; an empty load-more page only turns
	 * load-more off.
	 */
	private void setData(String json){
		List<Mba_questions> questionslist =null;
		if(isAnswer){
			questionslist = ParserJson.getInstance().getMy_mba_AnswerList(json);
		}else{
			questionslist = ParserJson.getInstance().getMy_mba_questionsList(json);
		}
		
		// The empty view is shown when a first or refreshed page parses to null or zero items,
		// and hidden otherwise.
		null_layout.setVisibility(View.GONE);
		
		if(questionslist!=null&&questionslist.size()>0){
			if(isEnd){
				// While appending, a page shorter than 20 items is taken as the last one, so the
				// load-more footer is switched off.
				if(questionslist.size()>=20){
					listView.setPullLoadEnable(true);
				}else{
					listView.setPullLoadEnable(false);
				}
				list.addAll(questionslist);
				adapter.notifyDataSetChanged();
			}else{
				if(questionslist.size()>=20){
					listView.setPullLoadEnable(true);
				}
				if(isAnswer){
					// Raw JSON of the first page is saved under a separate key for each mode.
					PreferenceUtil.getInstance().saveString("MyAnswersActivity_answer", json);
				}else{
					PreferenceUtil.getInstance().saveString("MyAnswersActivity_questions", json);
				}
				// The list is swapped by reference; notifyDataSetChanged works because Adapter
				// reads the field again through getCount and getItem.
				list = questionslist;
				adapter.notifyDataSetChanged();
			}
		}else if(isEnd){
			listView.setPullLoadEnable(false);
		}else{
			null_layout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onSuccess(int taskId, Object result) {
		// Only the two task ids of this fragment are handled; any other id is ignored.
		switch (taskId) {
		case 1040:
		case 1041:
			// Both indicators are stopped because the reply may answer either a refresh or a
			// load-more.
			listView.stopLoadMore();
			listView.stopRefresh();
			setData(result.toString());
			break;
		}
	}

	@Override
	public void onException(int taskId, Throwable e) {
		switch (taskId) {
		case 1040:
		case 1041:
			// Undoes the increment from onLoadMore so the next attempt asks for the same page.
			// Example: page goes from 2 to 3, the request fails, page returns to 2, and the next
			// load-more asks for 3 again.
			if(isEnd){
				page--;
			}
			listView.stopLoadMore();
			listView.stopRefresh();
			break;
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	@Override
	public void onRefresh() {
		// Back to page 1 in replace mode, so the reply overwrites the list instead of appending to
		// it.
		isEnd = false;
		page=1;
		if(isAnswer){
			HttpParameters parameters = new HttpParameters();
			parameters.add("action","my_mba_answer");
			parameters.add("uid", PreferenceUtil.getInstance().getString("user_id",null));
			parameters.add("p", page);
			MBAApplication.getInstance().request(HttpManager.HttpType.GET,1040,
					"http://api.mba-app.example/mba/api/v1/?", parameters, this);
		}else{
			HttpParameters parameters = new HttpParameters();
			parameters.add("action","my_mba_question");
			parameters.add("p", page);
			parameters.add("uid", PreferenceUtil.getInstance().getString("user_id",null));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET,1041,
					"http://api.mba-app.example/mba/api/v1/?", parameters, this);
		}
	}

	@Override
	public void onLoadMore() {
		// Set before the request so that setData appends the reply and onException knows to roll
		// page back.
		isEnd = true;
		page++;
		if(isAnswer){
			HttpParameters parameters = new HttpParameters();
			parameters.add("action","my_mba_answer");
			parameters.add("p", page);
			parameters.add("uid", PreferenceUtil.getInstance().getString("user_id",null));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET,1040,
					"http://api.mba-app.example/mba/api/v1/?", parameters, this);
		}else{
			HttpParameters parameters = new HttpParameters();
			parameters.add("action","my_mba_question");
			parameters.add("p", page);
			parameters.add("uid", PreferenceUtil.getInstance().getString("user_id",null));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET,1041,
					"http://api.mba-app.example/mba/api/v1/?", parameters, this);
		}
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
			// Rows are recycled through ViewHolder tags. Theme colours and backgrounds are applied
			// only when a row is first inflated, while data and click listeners are bound again on
			// every call.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.answers_item, null);
				holder.nameText = (TextView)convertView.findViewById(R.id.nameText);
				holder.numText = (TextView)convertView.findViewById(R.id.numText);
				holder.class_text = (TextView)convertView.findViewById(R.id.class_text);
				holder.timeText = (TextView)convertView.findViewById(R.id.timeText);
				holder.conentText = (TextView)convertView.findViewById(R.id.conentText);
				
				holder.gridView = (MyGridView)convertView.findViewById(R.id.gridView);
				
				holder.imagelayout = (LinearLayout)convertView.findViewById(R.id.imagelayout);
				holder.image = (ImageView)convertView.findViewById(R.id.image);
				holder.user_icon = (RoundImageView)convertView.findViewById(R.id.user_icon);
				SkinBuilder.setContentBackGround(convertView);
				if(SkinBuilder.isNight()) {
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
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Placeholder drawable that matches the theme, shown while the single image loads.
			int bg;
			if(SkinBuilder.isNight()){
				bg=R.drawable.defalult_news_bg_night;
			}else{
				bg=R.drawable.defalult_news_bg;
			}
			
			final Mba_questions item = list.get(position);
			
			SkinBuilder.setTitle(holder.nameText);
			SkinBuilder.setTitle(holder.conentText);
			
			holder.nameText.setText(item.getDisplay_name());
			
			holder.timeText.setText(item.getCreate_time());
			holder.class_text.setText(item.getCate_name());
			holder.numText.setText(item.getAnswer_count()+" 条回答");
			
			// Only the first content entry is checked for type "txt", and it becomes the text.
			// Every other entry is used as an image URL. Examples: [txt, img] gives text plus one
			// image, [txt, img, img] gives text plus a two-cell grid, [img] gives one image, and
			// [txt] gives text only.
			List<QuestionsContent> contents = item.getContent_arr();
			// All three areas are hidden first, since a recycled row may still show the previous
			// item's layout.
			holder.imagelayout.setVisibility(View.GONE);
			holder.conentText.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.GONE);
			if(contents!=null&&contents.size()>0){
				// Local copy that shadows the fragment's list field. remove(0) changes only this
				// copy, and the click listener and grid adapter below keep using it.
				final ArrayList<QuestionsContent> list = new ArrayList<QuestionsContent>();
				list.addAll(contents);
				if(contents.get(0).getType().equals("txt")){
					holder.conentText.setVisibility(View.VISIBLE);
					holder.conentText.setText(contents.get(0).getP_con());
					list.remove(0);
				}
				 if(list.size()==1){
					holder.imagelayout.setVisibility(View.VISIBLE);
					// The callback sets the bitmap only when one was decoded, so a failed load
					// leaves the placeholder in place.
					MBAApplication.getInstance().getFinalBitmap().configLoadingImage(bg)
					.display(holder.image, list.get(0).getP_con(), new ImageCallback() {
						@Override
						public void setImage(Bitmap bitmap,ImageView iv) {
							if (bitmap != null)
								iv.setImageBitmap(bitmap);
						}
					});
					// Opens the full-picture screen with the same URL passed as the "url" extra.
					holder.image.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getActivity(),
									QuestionShowPicActivity.class);
							intent.putExtra("url", list.get(0).getP_con());
							startActivity(intent);
						}
					});
				}else if(list.size()>1){
					holder.gridView.setVisibility(View.VISIBLE);
					
					// A new grid adapter is built on every bind, holding only the image entries of
					// this item.
					GridViewAdapter adapter=new GridViewAdapter(list);
					holder.gridView.setAdapter(adapter);
				}
			}
			
			// The avatar loads with the default head drawable as its placeholder.
			MBAApplication.getInstance().getFinalBitmap().configLoadingImage(R.drawable.mba_head)
			.display(holder.user_icon, item.getUser_avatar(), new ImageCallback() {
				@Override
				public void setImage(Bitmap bitmap,ImageView iv) {
					if (bitmap != null)
						iv.setImageBitmap(bitmap);
				}
			});
			
			// The listener is set again on every bind, so a recycled row opens the detail screen
			// for its current item, passed as "qid".
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),AnswersDetialActivity.class);
					intent.putExtra("qid", item.getId());
					startActivity(intent);
				}
			});
			return convertView;
		}

		// 用ViewHolder加快渲染
		public class ViewHolder {
			public LinearLayout imagelayout;
			public TextView nameText,numText,class_text,timeText,conentText;
			public RoundImageView user_icon;
			public MyGridView gridView;
			public ImageView image;
		}
	}
	
	/**
	 * Grid adapter for a question's images; the constructor keeps the list it is given, which
	 * replaces the empty initial list.
	 */
	class GridViewAdapter extends BaseAdapter{

		ArrayList<QuestionsContent> list=new ArrayList<QuestionsContent>();
		public GridViewAdapter(ArrayList<QuestionsContent> list){
			this.list=list;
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.image_item, null);
				holder.imageLayout = (LinearLayout)convertView.findViewById(R.id.imagelayout1);
				holder.image = (ImageView)convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			QuestionsContent item = list.get(position);
			
			int bg;
			// The placeholder is set as the image and as the loading image, so a recycled cell
			// drops its old bitmap before the new one loads.
			if(SkinBuilder.isNight()){
				holder.imageLayout.setBackgroundResource(R.drawable.night_stroke_rectangle_grey1);
				holder.image.setImageResource(R.drawable.defalult_news_bg_night);
				bg=R.drawable.defalult_news_bg_night;
			}else{
				holder.imageLayout.setBackgroundResource(R.drawable.stroke_rectangle_grey);
				holder.image.setImageResource(R.drawable.defalult_news_bg);
				bg=R.drawable.defalult_news_bg;
			}
			
			MBAApplication.getInstance().getFinalBitmap().configLoadingImage(bg)
			.display(holder.image, item.getP_con(), new ImageCallback() {
				@Override
				public void setImage(Bitmap bitmap,ImageView iv) {
					if (bitmap != null)
						iv.setImageBitmap(bitmap);
				}
			});
			return convertView;
		}
		
		public class ViewHolder{
			public ImageView image;
			public LinearLayout imageLayout;
		}
	}
}
