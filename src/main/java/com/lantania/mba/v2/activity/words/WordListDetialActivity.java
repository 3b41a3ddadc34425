/*
 * Runs a word-study session: it loads a word list from the server or from a cache saved on an
 * earlier visit, shows one word at a time in a WordView, and after every seven words shows a
 * summary list of that group. A 1-based index marks the current word and is shared by the next
 * buttons, the known-state callback, the error report and the save-on-leave logic. Network replies
 * come back through onSuccess and onException, told apart by request id: 1059 for the word list,
 * 1060 for study days and 1067 for error reports. Passing the last word opens a calendar dialog,
 * and its continue callback reloads a fresh list.
 */
package com.lantania.mba.v2.activity.words;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantania.mba.v2.activity.words.dao.WordItem;
import com.lantania.mba.v2.base.BaseActivity;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.dialog.CalendarDialog;
import com.lantania.mba.v2.dialog.CalendarDialog.CalendarDialogListener;
import com.lantania.mba.v2.dialog.MSDialog;
import com.lantania.mba.v2.dialog.MSDialog.OnShareDataChanged;
import com.lantania.mba.v2.network.HttpManager;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.network.ParserJson;
import com.lantania.mba.v2.utils.HtmlConverter;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.utils.SpeechUtils;
import com.lantania.mba.v2.utils.Utils;
import com.lantania.mba.v2.view.words.WordView;
import com.lantania.mba.v2.view.words.WordView.IsRenshiListenter;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class WordListDetialActivity extends BaseActivity implements MBACallback, CalendarDialogListener, IsRenshiListenter{

	/**
	 * Replaced as a whole by setdata when a list parses to non-null, so subList views taken from
	 * it are only valid until the next load.
	 */
	private List<WordItem> arrayList = new ArrayList<WordItem>();
	/**
	 * Study days handed to the calendar dialog at the end. It starts empty and stays empty if
	 * request 1060 fails or parses to null.
	 */
	private ArrayList<String> daylist = new ArrayList<String>();
	private WordView wordView;
	private RelativeLayout layout;
	private ListView listView;
	/**
	 * 1-based position of the word on screen. The word itself is arrayList.get(index - 1), and the
	 * title shows index/size.
	 */
	private int index = 1;
	private TextView next_text;
	private TextView next_text2;
	private String title;
	private String content;
	private String Share_link;
	private String Share_pic;

	@Override
	public void onPause() {
		super.onPause();
		SpeechUtils.destroy();
		// Saving here as well as on the back button means leaving the screen any other way still
		// keeps the unread words. After the back button, finish leads to onPause, so the same list
		// is written a second time.
		onBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.word_detial_layout);
		initView();
		showDialog(1);
		//用户点击返回按钮时，在back事件中进行数据存储
		this.findViewById(R.id.user_icon).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBack();
				finish();
			}
		});
		// A stored timestamp of 0 means no cache has been written, so the list must come from the
		// server.
		long WordToJson_time = PreferenceUtil.getInstance().getLong("WordToJson_time", 0l);//判断上次的时间戳。
		if(WordToJson_time == 0l){//如果没有时间戳，请求服务器获取数据
			HttpParameters prams = new HttpParameters();
			prams.add("action", "word_list");
			prams.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET,1059,
					"http://app.service.example/mba/api/v1/?",prams,this);
		}else{//否则根据存储时间判断是否超过24小时。
			// Inside 24 hours the cached words are reused. An empty cache still falls back to the
			// network.
			if(!Utils.is24Deprecated(WordToJson_time)){
				String notebook = ParserJson.getInstance().getWordToJson();
				if(TextUtils.isEmpty(notebook)){//本地存储数据为空，那么从服务器获取数据
					HttpParameters prams = new HttpParameters();
					prams.add("action", "word_list");
					prams.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
					MBAApplication.getInstance().request(HttpManager.HttpType.GET,1059,
							"http://app.service.example/mba/api/v1/?",prams,this);
				}else{//本地存储数据不为空，那么先删除本地存储的单词数据，再用读取到的数据显示界面
					// The stored entry is removed before the cached words are shown, so they are
					// read only once. onBack writes a new entry when the screen is left.
					PreferenceUtil.getInstance().remove("WordToJson"+PreferenceUtil.getInstance().getString("user_id",null));
					setdata(notebook);
				}
			}else{//超过24小时，那么先删除本地化存储的数据，再重新从网络获取然后显示。
				PreferenceUtil.getInstance().remove("WordToJson"+PreferenceUtil.getInstance().getString("user_id",null));//删除本地化存储的数据。
				HttpParameters prams = new HttpParameters();
				prams.add("action", "word_list");
				prams.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
				MBAApplication.getInstance().request(HttpManager.HttpType.GET,1059,
						"http://app.service.example/mba/api/v1/?",prams,this);
			}
		}
		// Study days are requested whichever way the word list was obtained.
		HttpParameters prams = new HttpParameters();
		prams.add("action", "word_study_days");
		prams.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		MBAApplication.getInstance().request(HttpManager.HttpType.GET,1060,
				"http://app.service.example/mba/api/v1/?",prams,this);
	}

	@Override
	public void setNight() {
		super.setNight();
		setRightImage(R.drawable.share);
	}

	private void initView() {
		this.layout = (RelativeLayout) this.findViewById(R.id.word_list_layout);
		this.listView = (ListView) this.findViewById(R.id.listView_word);
		this.wordView = (WordView) this.findViewById(R.id.wordView);
		this.next_text2 = (TextView) this.findViewById(R.id.next_text2);
		this.next_text = (TextView) this.findViewById(R.id.next_text);
		this.layout.setVisibility(View.GONE);
		this.wordView.setVisibility(View.INVISIBLE);
		wordView.setListenter(this);
		next_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setd();
			}
		});
		next_text2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Same steps as the replacement listener set in setd: leave the summary, move to
				// the next word and update the title.
				next_text.setText("下一个");
				SpeechUtils.destroy();
				layout.setVisibility(View.GONE);
				wordView.setVisibility(View.VISIBLE);
				index++;
				setTitle(index+"/"+arrayList.size());
				wordView.setData(arrayList.get(index-1), false);
			}
		});
	}
	
	/**
	 * Moves to the next word, or to a summary. With 14 words and index 7, index % 7 is 0, so words
	 * 1 to 7 are listed and index stays at 7 until the next-group button moves it to 8. With index
	 * 8 it only moves to 9.
	 */
	private void setd() {
		SpeechUtils.destroy();
		next_text.setText("下一个");
		if (index<arrayList.size()) {
			//已经学习完前一组单词，并且还没完成学习。
			if (index % 7 == 0) {
				// The group just finished is the seven words ending at index, which are positions
				// index-7 to index-1.
				List<WordItem> list = arrayList.subList(index-7, index);
				next_text2.setText("下一组");
				layout.setVisibility(View.VISIBLE);
				listView.setAdapter(new ListAdapter(list));
				wordView.setVisibility(View.GONE);
				//此时点击下一组按钮重新设置相关事件。
				next_text2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						next_text.setText("下一个");
						SpeechUtils.destroy();
						layout.setVisibility(View.GONE);
						wordView.setVisibility(View.VISIBLE);
						index++;
						setTitle(index+"/"+arrayList.size());
						wordView.setData(arrayList.get(index-1), false);
					}
				});
			}else{
				//没有完成前面一组学习，一直在同一个界面处理
				layout.setVisibility(View.GONE);
				wordView.setVisibility(View.VISIBLE);
				index++;
				setTitle(index+"/"+arrayList.size());
				wordView.setData(arrayList.get(index-1), false);
			}
			// Checked after the increment, so the button reads as a summary when the word now
			// shown ends a group of seven or is the last word.
			if (index % 7 == 0) {
				next_text.setText("小结");
			}else if(index == arrayList.size()){
				next_text.setText("小结");
			}
		}else if (index==arrayList.size()) {
			//学习完最后一组，完成整个学习
			CalendarDialog calendarDialog = new CalendarDialog();
			// Index equals the list size, so every word has been shown and the session ends with
			// the study-days calendar.
			calendarDialog.create(this, daylist, this);
			//最后一组刚好满7个时，显示完整的一组
			int start = index % 7 == 0 ? index - 7 : index - index % 7;
			// With 17 words, 17 % 7 is 3, so start is 14 and the last three words are listed. With
			// 14 words the remainder is 0, and start = 7 lists the full last group instead of
			// nothing.
			List<WordItem> list = arrayList.subList(start, index);
			layout.setVisibility(View.VISIBLE);
			listView.setAdapter(new ListAdapter(list));
			wordView.setVisibility(View.GONE);
			next_text2.setText("完成");
			next_text2.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					finish();
				}
			});
		}
	}
	
	@Override
	public void headerRightImageClick(View v) {
		// The report action sends the id of the word on screen, so it depends on index still being
		// in range for the loaded list.
		MSDialog msDialog = new MSDialog(WordListDetialActivity.this,true);
		msDialog.setShare(title, content, Share_pic, Share_link);
		msDialog.setFontSizeGone();
		msDialog.setShareGone();
		msDialog.setOnShareDataChangedListener(new OnShareDataChanged() {
			
			@Override
			public void onTextChanged(int progress) {
			}
			
			@Override
			public void onNightModeChanged(boolean isNight) {
				setNight();
				wordView.isNight();
			}
			
			@Override
			public void onBaocuo() {
				HttpParameters prams = new HttpParameters();
				prams.add("action", "mba_error_correction");
				prams.add("qid", arrayList.get(index-1).getId());
				prams.add("type","0");
				prams.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
				MBAApplication.getInstance().request(HttpManager.HttpType.GET,1067,
						"http://app.service.example/mba/api/v1/?",prams,WordListDetialActivity.this);
			}
		});
		msDialog.show();
	}
	
	/**
	 * Lists the words of one group for the summary. It reads the list it is given, which is a
	 * subList view of arrayList.
	 */
	class ListAdapter extends BaseAdapter{
		List<WordItem> wordItems = new ArrayList<WordItem>();
		
		public ListAdapter(List<WordItem> wordItems){
			this.wordItems = wordItems;
		}
		
		@Override
		public int getCount() {
			return wordItems.size();
		}

		@Override
		public Object getItem(int position) {
			return wordItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when no recycled view is offered. Otherwise the cached holder
			// skips the findViewById calls.
			if (convertView==null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(WordListDetialActivity.this).inflate(R.layout.word_list_item, null);
				holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.imagelayout1);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.titleText = (TextView)convertView.findViewById(R.id.titleText);
				holder.meaning = (TextView) convertView.findViewById(R.id.meaning);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleText.setText(wordItems.get(position).getWord());
			holder.meaning.setText(HtmlConverter.htmlToText(wordItems.get(position).getMeaning()));
			// The colour reflects the known flag that IsRenshi sets while each word was on screen.
			if (wordItems.get(position).isRenshi()) {
				holder.titleText.setTextColor(Color.parseColor("#2EDE9C"));
			}else{
				holder.titleText.setTextColor(Color.parseColor("#7CADFF"));
			}
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(WordListDetialActivity.this,WordDetialActivity.class);
					// The clicked word is passed as an extra, so the detail screen gets the item
					// itself rather than an id.
					intent.putExtra("WordItem", wordItems.get(position));
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		
		public class ViewHolder{
			public LinearLayout imageLayout;
			public ImageView image;
			public TextView titleText;
			public TextView meaning;
		}
	}
	
	private void setdata(String result){
		// Dismisses the dialog opened in onCreate or goOn, whether the data came from the network
		// or the cache.
		removeDialog(1);
		List<WordItem> list = ParserJson.getInstance().getWordList(result);
		if (list!=null) {
			this.arrayList = list;
			setTitle("1/"+arrayList.size());
			if (!arrayList.isEmpty()) {
				wordView.setVisibility(View.VISIBLE);
				// Index is not reset here. goOn sets it to 1 before reloading, and on first load
				// it is already 1.
				wordView.setData(arrayList.get(index-1), false);
			}
		}
	}

	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1059:
			setdata(result.toString());
			break;
			
		case 1060:
			// A null parse result is swapped for an empty list so the calendar dialog never gets
			// null.
			daylist = ParserJson.getInstance().getword_study_days(result.toString());
			if (daylist==null) {
				daylist = new ArrayList<String>();
			}
			break;
			
		case 1067:
			String string = ParserJson.getInstance().getBaocuo(result.toString());
			Utils.toast(string);
			break;

		default:
			break;
		}
	}


	@Override
	public void onException(int reqId, Throwable err) {
		switch (reqId) {
		case 1031:
			removeDialog(2);
			Utils.toast("提交失败");
			break;

		// Without a word list the screen has nothing to show, so it closes. Failures of other
		// requests are ignored.
		case 1059:
			Utils.toast("获取数据失败");
			finish();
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
	 * 当前界面如果有显示数据，那么用户点击返回按钮后就把还没显示过的单词数据存储在本地。
	 */
	public void onBack() {
		// Saves the words still to be studied. With 10 words and index 3, an open detail view
		// saves positions 3 to 9 (7 words) because the current word counts as seen. Otherwise it
		// saves 2 to 9 (8 words), including the current word.
		List<WordItem> list = null;
		if (arrayList!=null) {
			if (arrayList.size()>0) {
				int length = index;
				if (wordView.isShowDetial()) {
					list = arrayList.subList(length, arrayList.size());//如果显示详细单词信息，那么只存储还没显示过的单词
				}else{
					list = arrayList.subList(length-1, arrayList.size());//如果没有显示详细单词信息，那么此时存储的数据中包含本界面显示的数据
				}
				if (list!=null) {
					if (list.size()>0) {
						ParserJson.getInstance().setWordToJson(list);
					}
				}
			}
		}
	}
	
	@Override
	public void goOn() {
		// Puts the screen back in its loading state before asking for a new list, so setdata shows
		// the first word of it.
		index = 1;
		showDialog(1);
		layout.setVisibility(View.GONE);
		wordView.setVisibility(View.INVISIBLE);
		HttpParameters prams = new HttpParameters();
		prams.add("action", "word_list");
		prams.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		MBAApplication.getInstance().request(HttpManager.HttpType.GET,1059,
				"http://app.service.example/mba/api/v1/?",prams,this);
	}

	//wordView 中认识状态改变的回调。
	@Override
	public void IsRenshi(boolean isRenshi) {
		// Stores the choice on the current word so the summary list can colour it.
		arrayList.get(index-1).setRenshi(isRenshi);
	}
	
}
