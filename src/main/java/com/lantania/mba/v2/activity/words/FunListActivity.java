/*
 * Shows a list of words one at a time in a FunWordView and, after every seven words and at the
 * end, a summary list of that group. On create it either uses a cached list from ParserJson or
 * fetches the list from the server. Utils.is24Deprecated applied to a stored time decides which.
 * The 1-based index field ties the methods together: setd advances it, IsRenshi and the error
 * report read the current word at index-1, and onBack saves the words from the current position
 * onward as the new cache. Server replies come back through onSuccess and onException, told apart
 * by request id.
 */
package com.lantania.mba.v2.activity.words;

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

import com.lantania.mba.v2.activity.words.dao.WordItem;
import com.lantania.mba.v2.base.BaseActivity;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.dialog.CalendarDialog;
import com.lantania.mba.v2.dialog.MSDialog;
import com.lantania.mba.v2.network.HttpManager;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.network.ParserJson;
import com.lantania.mba.v2.utils.HtmlConverter;
import com.lantania.mba.v2.utils.LogUtil;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.utils.SpeechUtils;
import com.lantania.mba.v2.utils.Utils;
import com.lantania.mba.v2.view.words.FunWordView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 趣味单词列表
 */
public class FunListActivity extends BaseActivity implements MBACallback,
		CalendarDialog.CalendarDialogListener,FunWordView.IsRenshiListenter{
	/**
	 * Container of the summary list; it is hidden whenever a single word is showing, and the two
	 * panels are toggled together.
	 */
	private RelativeLayout layout;
	private ListView listView;
	private TextView next_text,next_text2;
	private FunWordView wordView;
	/**
	 * Words in display order; setdata replaces the whole list, and summary groups are subList
	 * views of it.
	 */
	private List<WordItem> arrayList = new ArrayList<WordItem>();
	private ArrayList<String> daylist=new ArrayList<>();
	/**
	 * 1-based position of the word on screen, so the word shown is arrayList.get(index - 1) and
	 * the title reads index/size.
	 */
	private int index = 1;
	private String title, content, Share_pic, Share_link;
	/**
	 * Speech is stopped and the remaining words are saved on every pause, not only on exit, so
	 * reopening the screen can resume from the cache.
	 */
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
		// The back icon saves progress through onBack before finishing, the same as a pause does.
		findViewById(R.id.user_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBack();
				finish();
			}
		});
		// 读取单词学习列表
		long historyTime = PreferenceUtil.getInstance().getLong(
				"word_interest_list_time", 0L);
		// A stored time of zero means no list was ever cached, so the list is always fetched;
		// request 1063 ends in onSuccess and then setdata.
		if (historyTime == 0L) {
			HttpParameters parameters = new HttpParameters();
			parameters.add("action", "word_interest_list");
			parameters.add("uid",
					PreferenceUtil.getInstance().getString("user_id", ""));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET,
					1063,
					"http://app.wordservice.example/mba/api/v1/?", parameters, this);
		} else {
			// With a stored time, Utils.is24Deprecated decides whether the cache may be used or
			// must be refreshed.
			boolean is24Hours = Utils.is24Deprecated(historyTime);
			if (!is24Hours) {
				String data = ParserJson.getInstance().getword_interest_list();
				// An empty cache falls back to the same 1063 request.
				if (TextUtils.isEmpty(data)) {
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "word_interest_list");
					parameters
							.add("uid", PreferenceUtil.getInstance().getString(
									"user_id", ""));
					MBAApplication
							.getInstance()
							.request(HttpManager.HttpType.GET,
									1063,
									"http://app.wordservice.example/mba/api/v1/?", parameters, this);
				} else {
					// The per-user preference key is removed before the cached data is shown; the
					// data itself was already read from ParserJson.
					PreferenceUtil.getInstance().remove(
							"word_interest_list"
									+ PreferenceUtil.getInstance().getString(
											"user_id", null));
					setdata(data);
				}
			} else {
				// The stored time failed the check, so the per-user key is cleared and the list is
				// fetched again.
				PreferenceUtil.getInstance().remove(
						"word_interest_list"
								+ PreferenceUtil.getInstance().getString(
										"user_id", null));
				HttpParameters parameters = new HttpParameters();
				parameters.add("action", "word_interest_list");
				parameters.add("uid",
						PreferenceUtil.getInstance().getString("user_id", ""));
				MBAApplication.getInstance().request(HttpManager.HttpType.GET,
						1063,
						"http://app.wordservice.example/mba/api/v1/?", parameters, this);
			}
		}
	}

	/**
	 * Reapplies the share icon and the content background for the current mode; the settings
	 * dialog also calls it when night mode changes.
	 */
	@Override
	public void setNight() {
		super.setNight();
		setRightImage(R.drawable.share);
		SkinBuilder.setContentBackGround(findViewById(R.id.container));
	}

	/**
	 * Both panels start hidden until setdata has a list to show.
	 */
	private void initView() {
		layout = (RelativeLayout) findViewById(R.id.word_list_layout);
		listView = (ListView) findViewById(R.id.listView_word);
		next_text2 = (TextView) findViewById(R.id.next_text2);
		wordView = (FunWordView) findViewById(R.id.funWordView);
		next_text = (TextView) findViewById(R.id.next_text);
		layout.setVisibility(View.GONE);
		wordView.setVisibility(View.INVISIBLE);

		wordView.setListenter(this);
		next_text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setd();
			}
		});

		// Leaves the summary and shows the word after the group; setd installs the same handler
		// again whenever it shows a group summary.
		next_text2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				next_text.setText("下一个");
				SpeechUtils.destroy();
				layout.setVisibility(View.GONE);
				wordView.setVisibility(View.VISIBLE);
				index = index + 1;
				FunListActivity.this.setTitle(index + "/"
						+ arrayList.size());
				wordView.setData(arrayList.get(index - 1), false);
			}
		});
	}

	/**
	 * Advances by one word or, at a group boundary, shows the summary first. For example, with 20
	 * words and index 7, the summary shows subList(0, 7) and index stays 7 until "下一组" moves it to
	 * 8. At index 20 the end branch takes ss = 20 % 7 = 6 and shows subList(14, 20). If index is
	 * past the list size, nothing happens.
	 */
	private void setd() {
		SpeechUtils.destroy();
		next_text.setText("下一个");
		if (index < arrayList.size()) {
			// A multiple of 7 means the word just finished closes a group of seven, so the summary
			// of words index-6 to index is shown instead of advancing.
			if (index % 7 == 0) {
				next_text2.setText("下一组");
				final List<WordItem> listshow = arrayList.subList(index - 7,
						index);
				layout.setVisibility(View.VISIBLE);
				listView.setAdapter(new ListAdapter(listshow));
				wordView.setVisibility(View.GONE);
				// Reinstalled on each summary because the end branch swaps in a finish handler,
				// and goOn can restart the list afterwards.
				next_text2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						next_text.setText("下一个");
						SpeechUtils.destroy();
						layout.setVisibility(View.GONE);
						wordView.setVisibility(View.VISIBLE);
						index = index + 1;
						FunListActivity.this.setTitle(index + "/"
								+ arrayList.size());
						wordView.setData(arrayList.get(index - 1), false);
					}
				});
				
			} else {
				layout.setVisibility(View.GONE);
				wordView.setVisibility(View.VISIBLE);
				index = index + 1;
				FunListActivity.this.setTitle(index + "/"+ arrayList.size());
				wordView.setData(arrayList.get(index - 1), false);
			}
			// The label turns to "小结" when the next press will open a summary, either at a group
			// boundary or on the last word.
			if(index % 7 == 0){
				next_text.setText("小结");
			}else if(index == arrayList.size()){
				next_text.setText("小结");
			}
		}else if (index == arrayList.size()){
			// the last group is a full group of 7 when index is a multiple of 7
			int ss = index % 7 == 0 ? 7 : index % 7;
			final List<WordItem> listshow = arrayList.subList(index - ss,
					index);
			layout.setVisibility(View.VISIBLE);
			listView.setAdapter(new ListAdapter(listshow));
			wordView.setVisibility(View.GONE);
			next_text2.setText("完成");
			next_text2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					FunListActivity.this.finish();
				}
			});
		}
	}


	/**
	 * Lists one group of words; the list it gets is a subList view of arrayList, so it reflects
	 * the current isRenshi flags.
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
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(FunListActivity.this).inflate(
						R.layout.word_list_item, null);
				holder.imageLayout = (LinearLayout) view
						.findViewById(R.id.imagelayout1);
				holder.image = (ImageView) view.findViewById(R.id.image);
				holder.titleText = (TextView) view.findViewById(R.id.titleText);
				holder.meaning = (TextView) view.findViewById(R.id.meaning);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.titleText.setText(list.get(position).getWord());
			holder.meaning.setText(HtmlConverter.htmlToText(list
					.get(position).getMeaning()));
			// Words marked as known are shown green, the others blue.
			if ( list.get(position).isRenshi() ) {
				holder.titleText.setTextColor(Color.parseColor("#2EDE9C"));
			} else {
				holder.titleText.setTextColor(Color.parseColor("#7CADFF"));
			}
			// A tap opens WordDetialActivity with the WordItem as an extra, so WordItem must be a
			// type that putExtra accepts, such as Serializable or Parcelable.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FunListActivity.this,
							WordDetialActivity.class);
					intent.putExtra("WordItem", list.get(position));
					startActivity(intent);
				}
			});
			return view;
		}

		public class ViewHolder {
			public LinearLayout imageLayout;
			public ImageView image;
			public TextView titleText, meaning;
		}
	}

	/**
	 * Opens the settings and share dialog with the font-size and share parts hidden; its callbacks
	 * act on the word being shown.
	 */
	@Override
	public void headerRightImageClick(View v) {
		MSDialog mDialog = new MSDialog(this, true);
		mDialog.setShare(title, content, Share_pic, Share_link);
		mDialog.setFontSizeGone();
		mDialog.setShareGone();
		mDialog.setOnShareDataChangedListener(new MSDialog.OnShareDataChanged() {

			@Override
			public void onTextChanged(int size) {
			}

			@Override
			public void onNightModeChanged(boolean night) {
				setNight();
				wordView.isNight();
			}

			// Reports the current word (index-1) under request 1067; the reply text is shown as a
			// toast in onSuccess.
			@Override
			public void onBaocuo() {
				HttpParameters parameters = new HttpParameters();
				parameters.add("action", "mba_error_correction");
				parameters.add("qid", arrayList.get(index - 1).getId());
				parameters.add("type", "0");
				parameters.add("uid",
						PreferenceUtil.getInstance().getString("user_id", ""));
				MBAApplication.getInstance().request(HttpManager.HttpType.GET,
						1067,
						"http://app.wordservice.example/mba/api/v1/?", parameters, FunListActivity.this);
			}

		});
		mDialog.show();
	}


	/**
	 * removeDialog(1) dismisses the loading dialog. A null parse result leaves the old list and
	 * the hidden views as they were. The title is hard-coded to "1/" because every caller has
	 * index at 1 at this point.
	 */
	private void setdata(String data) {
		removeDialog(1);
		List<WordItem> list = ParserJson.getInstance().getFunWordList(data);
		if (null != list) {
			arrayList = list;
			setTitle("1/" + arrayList.size());
			wordView.setVisibility(View.VISIBLE);
			wordView.setData(arrayList.get(index - 1), false);
		}
	}

	@Override
	public void onSuccess(int id, Object data) {
		switch (id) {
		case 1063:
			setdata(data.toString());
			break;
		// The day list is never left null, so later readers need no null check.
		case 1060:
			daylist = ParserJson.getInstance().getword_study_days(
					data.toString());
			if(null==daylist){
				daylist = new ArrayList<String>();
			}
			break;

		case 1067:
			String message = ParserJson.getInstance().getBaocuo(data.toString());
			Utils.toast(message);
			break;
		}
	}

	/**
	 * A failed list load closes the screen since there is nothing to show; the other failures only
	 * show a toast.
	 */
	@Override
	public void onException(int id, Throwable e) {
		switch (id) {
		case 1063:
			Utils.toast("获取数据失败");
			finish();
			break;
		case 1031:
			removeDialog(2);
			Utils.toast("提交失败");
			break;
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	/**
	 * When the detail for the current word is shown, that word counts as done and saving starts
	 * after it. With 20 words at index 5 this stores words 6 to 20, 15 items, and otherwise words
	 * 5 to 20, 16 items. An empty remainder writes nothing, so the previous cache is kept.
	 */
	public void onBack() {
		if (arrayList != null && arrayList.size() > 0) {
			List<WordItem> lists = null;
			if(wordView.isShowDetial()){
				lists = arrayList.subList(index,arrayList.size());
			}else{
				lists = arrayList.subList(index-1,arrayList.size());
			}
			if (lists != null && lists.size() > 0) {
				LogUtil.getInstance().e("list.size() = " + lists.size());
				ParserJson.getInstance().setword_interest_list(lists);
			}
		}
	}

	/**
	 * Restarts from the first word: it resets index, shows the loading dialog, hides both panels
	 * and fetches a new list that setdata will display.
	 */
	@Override
	public void goOn() {
		index = 1;
		showDialog("正在加载");
		wordView.setVisibility(View.INVISIBLE);
		layout.setVisibility(View.GONE);
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "word_interest_list");
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		MBAApplication.getInstance().request(HttpManager.HttpType.GET,
				1063, "http://app.wordservice.example/mba/api/v1/?", parameters, this);
	}

	@Override
	public void IsRenshi(boolean isrenshi) {
		// The word still shown is kept, before setd() can move index on.
		WordItem item = arrayList.get(index - 1);
		item.setRenshi(isrenshi);
		// A known word advances the view and is reported with know=1; an unknown word stays on
		// screen and is reported with know=0. Both use request id 1059.
		if(isrenshi){
			setd();
			HttpParameters parameters = new HttpParameters();
			parameters.add("action", "word_study_add");
			parameters.add("wid", item.getId());
			parameters.add("know", "1");
			parameters.add("uid",
					PreferenceUtil.getInstance().getString("user_id", ""));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET,
					1059,
					"http://app.wordservice.example/mba/api/v1/?", parameters,
					FunListActivity.this);
		}else{
			HttpParameters parameters = new HttpParameters();
			parameters.add("action", "word_study_add");
			parameters.add("wid", arrayList.get(index - 1).getId());
			parameters.add("know", "0");
			parameters.add("uid",
					PreferenceUtil.getInstance().getString("user_id", ""));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET,
					1059,
					"http://app.wordservice.example/mba/api/v1/?", parameters,
					FunListActivity.this);
		}
	}
	
}
