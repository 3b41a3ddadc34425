/*
 * Runs a word-quiz screen that shows words one at a time in a FunWordView and, after every seven
 * words and after the last one, shows a summary list of that group. getData loads the list either
 * from a cached JSON string held by ParserJson or by a request with type 1063, and setdata parses
 * it into arrayList. The 1-based index field is shared by setd, the next_text2 handlers, onBack,
 * IsRenshi and the report action, and always points one past the list position of the shown word.
 * When the screen pauses, onBack saves the words not yet finished back to ParserJson so a later
 * visit can resume from them.
 */
package com.lantania.mba.activity.words;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantania.mba.activity.words.dao.WordItem;
import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.dialog.CalendarDialog;
import com.lantania.mba.dialog.MSDialog;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.HtmlConverter;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.SpeechUtils;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.words.FunWordView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class FunListActivity extends BaseActivity implements MBACallback,CalendarDialog.CalendarDialogListener,FunWordView.IsRenshiListenter{

	private FunWordView wordView;
	private RelativeLayout layout;
	/**
	 * Words of the current run; set to null by the final "完成" handler just before finish, which is
	 * why onBack checks for null.
	 */
	private List<WordItem>arrayList=new ArrayList<WordItem>();
	private ArrayList<String>daylist=new ArrayList<String>();
	private ListView listView;
	private TextView next_text,next_text2;
 	/**
 	 * 1-based position of the shown word, so the word on screen is arrayList.get(index-1) and the
 	 * title reads index/size.
 	 */
 	private int index=1;
	@Override
	public void onPause() {
		super.onPause();
		SpeechUtils.destroy();
		onBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fun_word_layout);
		initView();
		findViewById(R.id.user_icon).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBack();
				finish();
			}
		});
		loading();
		getData();
	}
	private void getData() {
		// Clicks stay disabled until setdata receives a non-empty list and turns them back on.
		setClickEnabled(false);
		long oldtime=PreferenceUtil.getInstance().getLong("word_interest_list_time",0);
		// A stored time of 0 means no cached list was ever recorded, so the list is always fetched
		// from the network.
		if (oldtime==0) {
			HttpParameters parameters = new HttpParameters();
			parameters.add("action", "word_interest_list");
			parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET,1063,
					"http://api.app.example/v1.4/?", parameters, this);
			return;
		}
		// Utils.is24Deprecated decides whether the stored time is too old; a fresh time with a
		// non-empty cached string skips the request, and any other outcome fetches the list again.
		boolean is24=Utils.is24Deprecated(oldtime);
		if (!is24) {
			String str = ParserJson.getInstance().getword_interest_list();
			if (TextUtils.isEmpty(str)) {
				HttpParameters parameters = new HttpParameters();
				parameters.add("action", "word_interest_list");
				parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
				MBAApplication.getInstance().request(HttpManager.HttpType.GET,1063,
						"http://api.app.example/v1.4/?", parameters, this);
			}else{
				// The per-user preference key is removed before the cached string is parsed and
				// shown.
				PreferenceUtil.getInstance().remove("word_interest_list"+PreferenceUtil.getInstance().getString("user_id", null));
				setdata(str);
			}
		}else {
			PreferenceUtil.getInstance().remove("word_interest_list"+PreferenceUtil.getInstance().getString("user_id", null));
			HttpParameters parameters = new HttpParameters();
			parameters.add("action", "word_interest_list");
			parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET,1063,
					"http://api.app.example/v1.4/?", parameters, this);
		}
	}
	@Override
	public void setNight() {
		super.setNight();
		setRightImage(R.drawable.share);
		SkinBuilder.setContentBackGround(findViewById(R.id.container));
	}
	private void initView() {
		layout=(RelativeLayout) findViewById(R.id.word_list_layout);
		listView=(ListView) findViewById(R.id.listView_word);
		next_text2=(TextView) findViewById(R.id.next_text2);
		wordView=(FunWordView) findViewById(R.id.funWordView);
		next_text=(TextView) findViewById(R.id.next_text);
		layout.setVisibility(View.GONE);
		wordView.setVisibility(View.INVISIBLE);
		wordView.setListenter(this);
		next_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setd();
			}
		});
		// Handles "next group" on the summary panel by moving past the seventh word of the group
		// and showing the next word; setd rebinds this button to this handler, or to a finishing
		// handler after the last word.
		next_text2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next_text.setText("下一个");
				SpeechUtils.destroy();
				layout.setVisibility(View.GONE);
				wordView.setVisibility(View.VISIBLE);
				index=index+1;
				setTitle(index+"/"+arrayList.size()+"");
				wordView.setData(arrayList.get(index-1), false);
			}
		});
		
	}
	/**
	 * Advances the quiz one step. With 20 words and index 7 it shows a summary of sublist(0,7)
	 * without moving index, and the button then moves on to word 8. With index 6 it moves to word
	 * 7 and relabels next_text "小结", so the next press opens that summary. At index 20 it shows
	 * sublist(14,20), because 20%7 is 6, and "完成" ends the run.
	 */
	private void setd() {
		SpeechUtils.destroy();
		next_text.setText("下一个");
		if (index< arrayList.size()) {
			if(index%7==0){
				next_text2.setText("下一组");
				List<WordItem> list = arrayList.subList(index-7, index);
				layout.setVisibility(View.VISIBLE);
				listView.setAdapter(new ListAdapter(list));
				wordView.setVisibility(View.GONE);
				next_text2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						next_text.setText("下一个");
						SpeechUtils.destroy();
						layout.setVisibility(View.GONE);
						wordView.setVisibility(View.VISIBLE);
						index=index+1;
						setTitle(index+"/"+arrayList.size()+"");
						wordView.setData(arrayList.get(index-1), false);
					}
				});
			}else{
				layout.setVisibility(View.GONE);
				wordView.setVisibility(View.VISIBLE);
				index=index+1;
				setTitle(index+"/"+arrayList.size()+"");
				wordView.setData(arrayList.get(index-1), false);
			}
			// The label is "小结" when the next press will show a summary: at a multiple of seven or
			// on the last word.
			if(index%7==0){
				next_text.setText("小结");
			}else if(index == arrayList.size()){
				next_text.setText("小结");
			}
		} else {
			// Reached only when index equals the list size; the summary covers just the final
			// partial group, or a full seven words when the size is a multiple of seven.
			if (index == arrayList.size()) {
				List<WordItem> list=null;
				if(index%7==0){
					list = arrayList.subList(index-7,index);
				}else{
					list = arrayList.subList(index-index%7,index);
				}
				
				layout.setVisibility(View.VISIBLE);
				listView.setAdapter(new ListAdapter(list));
				wordView.setVisibility(View.GONE);
				next_text2.setText("完成");
				next_text2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						arrayList=null;
						PreferenceUtil.getInstance().remove("word_interest_list"+PreferenceUtil.getInstance().getString("user_id", null));
						finish();
					}
				});
			}
		}
	}
	
	
	
	@Override
	public void headerRightImageClick(View v) {
		MSDialog dialog = new MSDialog(FunListActivity.this, true);
		dialog.setShare(title, content, Share_pic, Share_link);
		dialog.setFontSizeGone();
		dialog.setShareGone();
		dialog.setOnShareDataChangedListener(new MSDialog.OnShareDataChanged() {
			@Override
			public void onTextChanged(int size) {
			}
			@Override
			public void onNightModeChanged(boolean isNight) {
				setNight();
				wordView.isNight();				
			}
			@Override
			public void onBaocuo() {
				HttpParameters parameters = new HttpParameters();
				parameters.add("action", "mba_error_correction");
				parameters.add("qid", arrayList.get(index-1).getId());
				parameters.add("type", "0");
				parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
				MBAApplication.getInstance().request(HttpManager.HttpType.GET,1067,
						"http://api.app.example/v1.4/?", parameters, FunListActivity.this);
			}
		});
		dialog.show();
	}

	private String Share_link, content,Share_pic,title;
	@Override
	public void onSuccess(int type, Object object) {
		switch (type) {
		case 1063:
			setdata(object.toString());
			break;
		case 1067:
			String mess = ParserJson.getInstance().getBaocuo(object.toString());
			Utils.toast(mess);
			break;
		case 1060:
			daylist = ParserJson.getInstance().getword_study_days(object.toString());
			// daylist is kept non-null by falling back to an empty list when parsing gives null.
			if (null == daylist) {
				daylist=new ArrayList<String>();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shows the first word of a parsed list, using the current index (1 after creation or goOn); a
	 * null or empty result shows the danciLoading state instead of the word view.
	 */
	private void setdata(String str){
		List<WordItem> list = ParserJson.getInstance().getFunWordList(str);
		if (null != list && list.size() > 0) {
			removeLoading();
			setClickEnabled(true);
			arrayList = list;
			setTitle("1"+"/"+arrayList.size()+"");
			wordView.setVisibility(View.VISIBLE);
			wordView.setData(arrayList.get(index-1), false);
		}else {
			danciLoading("词义测试");
		}
	}

	
	@Override
	public void onException(int type, Throwable e) {
		switch (type) {
		// On failure of the list request, a retry view is shown whose refresh sends the same
		// word_interest_list request again.
		case 1063:
			Utils.toast("获取数据失败");
			nullLoading(new RefreshLoadingListener() {
				@Override
				public void refreshLoading() {
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "word_interest_list");
					parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
					MBAApplication.getInstance().request(HttpManager.HttpType.GET,1063,
							"http://api.app.example/v1.4/?", parameters, FunListActivity.this);
				}
			});
			break;
		case 1031:
			removeDialog(2);
			Utils.toast("提交失败");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	/**
	 * Backs the summary list with a fixed group of words, coloured by whether each was marked as
	 * known. Tapping a row opens WordDetialActivity with that WordItem.
	 */
	class ListAdapter extends BaseAdapter {
		List<WordItem> list = new ArrayList<WordItem>();

		public ListAdapter(List<WordItem> list) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(FunListActivity.this).inflate(R.layout.word_list_item, null);
				holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.imagelayout1);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
				holder.meaning = (TextView) convertView.findViewById(R.id.meaning);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleText.setText(list.get(position).getWord());
			holder.meaning.setText(HtmlConverter.htmlToText(list.get(position).getMeaning()));
			if(list.get(position).isRenshi()){
				holder.titleText.setTextColor(Color.parseColor("#2EDE9C"));
			}else {
				holder.titleText.setTextColor(Color.parseColor("#7CADFF"));
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FunListActivity.this, WordDetialActivity.class);
					intent.putExtra("WordItem", list.get(position));
					startActivity(intent);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public TextView titleText;
			public TextView meaning;
			public LinearLayout imageLayout;
		}
	}
	/**
	 * Saves the unfinished words for resuming. If the detail of the current word is shown, that
	 * word counts as done: with index 3 and 10 words it saves sublist(3,10), the seven words from
	 * the fourth on; otherwise it saves sublist(2,10), which still includes the current word.
	 * Nothing is saved when the remaining slice is empty.
	 */
	public void onBack(){
		if(null!=arrayList&&arrayList.size()>0){
			List<WordItem> list=null;
			int i =index;
			if (wordView.isShowDetial()==true) {
				list = arrayList.subList( i, arrayList.size());
			} else {
				list = arrayList.subList( i-1, arrayList.size());
			}
			if(null!=list&&list.size()>0){
				ParserJson.getInstance().setword_interest_list(list);
			}
		}
	}
	@Override
	public void goOn() {
		index=1;
		loading();
		wordView.setVisibility(View.INVISIBLE);
		layout.setVisibility(View.GONE);
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "word_interest_list");
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		MBAApplication.getInstance().request(HttpManager.HttpType.GET,1063,
				"http://api.app.example/v1.4/?", parameters, this);
	}
	@Override
	public void IsRenshi(boolean isRenshi) {
		// setd() may move on to the next word, so keep the one being answered
		WordItem item = arrayList.get(index-1);
		item.setRenshi(isRenshi);
		// A "known" answer advances at once through setd, then records the result with know=1. An
		// "unknown" answer keeps the same word on screen and records know=0, so reading arrayList
		// at index-1 still gives the answered word.
		if(isRenshi==true){
			setd();
			HttpParameters parameters = new HttpParameters();
			parameters.add("action", "word_study_add");
			parameters.add("wid", item.getId());
			parameters.add("know", "1");
			parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET,1059,
					"http://api.app.example/v1.4/?", parameters, FunListActivity.this);
		}else{
			HttpParameters parameters = new HttpParameters();
			parameters.add("action", "word_study_add");
			parameters.add("wid", arrayList.get(index-1).getId());
			parameters.add("know", "0");
			parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET,1059,
					"http://api.app.example/v1.4/?", parameters, FunListActivity.this);
		}
	}
	
}
