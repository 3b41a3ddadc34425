/*
 * Runs a word-by-word study session. onCreate either fetches the word list with request 1065 or
 * reuses a cached JSON string from ParserJson, and setdata parses it into arrayList and shows the
 * first word in the FunWordView. The 1-based index field marks the current word: setd and the
 * next_text2 button advance it and redraw. IsRenshi, called back by the FunWordView, records
 * whether the learner knew the word and reports it with request 1059. Each pause hands the
 * unfinished tail of the list back to ParserJson, and a header dialog offers night mode and an
 * error report (request 1067).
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
import com.lantania.mba.v2.dialog.MSDialog;
import com.lantania.mba.v2.dialog.MSDialog.OnShareDataChanged;
import com.lantania.mba.v2.network.HttpManager.HttpType;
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

public class Choice_wordsTestActivity extends BaseActivity implements
		MBACallback, FunWordView.IsRenshiListenter {
	/**
	 * Word list panel; it is hidden at start and hidden again each time a word is shown.
	 */
	private RelativeLayout layout;
	private FunWordView wordView;
	private ListView listView;
	/**
	 * Replaced wholesale in setdata; every lookup of the current word goes through
	 * arrayList.get(index - 1).
	 */
	private List<WordItem> arrayList = new ArrayList<WordItem>();
	/**
	 * Filled by response 1060 and reset to an empty list when the parser returns null, so it is
	 * not null after a 1060 response.
	 */
	private ArrayList<String> daylist = new ArrayList<String>();
	/**
	 * 1-based position of the word on screen; the title shows it as index/size, e.g. "3/20".
	 */
	private int index = 1;
	private TextView next_text;
	private TextView next_text2;
	LinearLayout word_la;
	private String title,content,Share_pic,Share_link;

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A row is inflated only when convertView is null; recycled rows reuse the child views
			// cached in the tag, so every property set below must be set on both paths.
			ViewHolder h;
			if (null == convertView) {
				h = new ViewHolder();
				convertView = LayoutInflater.from(Choice_wordsTestActivity.this)
						.inflate(R.layout.word_list_item, null);
				h.imageLayout = (LinearLayout) convertView
						.findViewById(R.id.imagelayout1);
				h.image = (ImageView) convertView.findViewById(R.id.image);
				h.titleText = (TextView) convertView
						.findViewById(R.id.titleText);
				h.meaning = (TextView) convertView.findViewById(R.id.meaning);

				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}

			h.titleText.setText(list.get(position).getWord());
			h.meaning.setText(HtmlConverter.htmlToText(list.get(position)
					.getMeaning()));
			// Both branches set a color because a recycled row would otherwise keep the color of
			// the word it showed before.
			if (list.get(position).isRenshi()) {
				h.titleText.setTextColor(Color.parseColor("#2EDE9C"));
			} else {
				h.titleText.setTextColor(Color.parseColor("#7CADFF"));
			}
			// The listener is replaced on every bind, so a recycled row opens the WordItem at its
			// current position in WordDetialActivity under the key "WordItem".
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Choice_wordsTestActivity.this,
							WordDetialActivity.class);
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fun_word_layout);
		initView();
		findViewById(R.id.user_icon).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();

					}
				});

		// There are three paths. A timestamp of 0 fetches the list. If Utils.is24Deprecated(time)
		// is true, the per-user key ("word_diction_list" plus user id) is dropped and the list is
		// fetched. Otherwise the cached string is used, with a fetch only when it is empty.
		long time = PreferenceUtil.getInstance().getLong(
				"word_diction_list_time", 0);
		if (time == 0) {
			HttpParameters p = new HttpParameters();
			p.add("action", "word_diction_list");
			p.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
			MBAApplication.getInstance().request(HttpType.GET, 1065,
					"http://app.wordstudy.example/mba/api/v1/?", p, this);
		} else if (Utils.is24Deprecated(time)) {
			PreferenceUtil.getInstance().remove("word_diction_list"+PreferenceUtil.getInstance().getString("user_id", null));
			HttpParameters p = new HttpParameters();
			p.add("action", "word_diction_list");
			p.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
			MBAApplication.getInstance().request(HttpType.GET, 1065,
					"http://app.wordstudy.example/mba/api/v1/?", p, this);
		} else {
			String s = ParserJson.getInstance().getword_diction_list();
			if (TextUtils.isEmpty(s)) {
				HttpParameters p = new HttpParameters();
				p.add("action", "word_diction_list");
				p.add("uid", PreferenceUtil.getInstance().getString("user_id",""));
				MBAApplication.getInstance().request(HttpType.GET, 1065,
						"http://app.wordstudy.example/mba/api/v1/?", p, this);
			} else {
				// The cached string is already held in s, so the stored entry can be removed
				// before parsing.
				PreferenceUtil.getInstance().remove("word_diction_list"+PreferenceUtil.getInstance().getString("user_id", null));
				setdata(s);
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Speech stops before onBack saves progress; the save runs on every pause, not only when
		// leaving.
		SpeechUtils.destroy();
		onBack();
	}

	// Caches the words not yet studied so the session can be resumed
	public void onBack() {
		if (arrayList != null && arrayList.size() > 0) {
			List<WordItem> list = null;
			// If the FunWordView shows the current word's detail, that word counts as done and the
			// saved tail starts at the next word. Otherwise the current word is kept. Example:
			// with 10 words and index 4, the first case saves words 5–10 (6 items) and the second
			// saves words 4–10 (7 items). With index equal to the size, the first case gives an
			// empty sublist, and nothing is saved.
			if (wordView.isShowDetial()) {
				list = arrayList.subList(index, arrayList.size());
			} else {
				list = arrayList.subList(index - 1, arrayList.size());
			}
			if (list != null && list.size() > 0) {
				LogUtil.getInstance().e("list.size() = " + list.size());
				ParserJson.getInstance().setword_diction_list(list);
			}
		}
	}

	/**
	 * Reapplies the share icon and the content background after the base class switches mode; the
	 * header dialog also calls this.
	 */
	public void setNight() {
		super.setNight();
		setRightImage(R.drawable.share);
		SkinBuilder.setContentBackGround(findViewById(R.id.container));
	}

	private void initView() {
		word_la = (LinearLayout) findViewById(R.id.word_la);
		layout = (RelativeLayout) findViewById(R.id.word_list_layout);
		listView = (ListView) findViewById(R.id.listView_word);
		next_text2 = (TextView) findViewById(R.id.next_text2);

		findViewById(R.id.juzi_layout).setVisibility(View.VISIBLE);

		wordView = (FunWordView) findViewById(R.id.funWordView);
		next_text = (TextView) findViewById(R.id.next_text);
		layout.setVisibility(View.GONE);
		word_la.setVisibility(View.GONE);
		// The word view stays invisible until setdata has a word to show.
		wordView.setVisibility(View.INVISIBLE);
		wordView.setListenter(this);
		next_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setd();
			}

		});
		findViewById(R.id.wangcheng).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		next_text2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				next_text.setText("下一个");
				SpeechUtils.destroy();
				layout.setVisibility(View.GONE);
				wordView.setVisibility(View.VISIBLE);
				index++;
				setTitle(String.valueOf(index) + "/" + arrayList.size());
				wordView.setData(arrayList.get(index - 1), false);
			}
		});
	}

	/**
	 * Advances only while words remain. Moving from index == size - 1 onto the last word turns the
	 * label into "完成" and replaces the listener with finish(). Example: with 5 words and index 4,
	 * the label changes, index becomes 5, and word 5 is shown.
	 */
	private void setd() {
		SpeechUtils.destroy();
		next_text.setText("下一个");
		if (index < arrayList.size()) {

			layout.setVisibility(View.GONE);
			wordView.setVisibility(View.VISIBLE);
			if(index == arrayList.size()-1)
			{
				next_text.setText("完成");
				next_text.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
							finish();
					}
				});
			}
			index++;
			setTitle(String.valueOf(index) + "/" + arrayList.size());
			wordView.setData(arrayList.get(index - 1), false);
		}

	}

	@Override
	public void headerRightImageClick(View v) {
		MSDialog dialog = new MSDialog(Choice_wordsTestActivity.this, true);
		dialog.setShare(title, content, Share_pic, Share_link);
		dialog.setFontSizeGone();
		dialog.setShareGone();
		dialog.setOnShareDataChangedListener(new OnShareDataChanged() {

			@Override
			public void onTextChanged(int textSize) {
			}

			@Override
			public void onNightModeChanged(boolean isNight) {
				setNight();
				wordView.isNight();

			}

			// Reports the current word's id as qid with type "0"; the response text is toasted in
			// onSuccess.
			@Override
			public void onBaocuo() {
				HttpParameters p = new HttpParameters();
				p.add("action", "mba_error_correction");
				p.add("qid", arrayList.get(index-1).getId());
				p.add("type", "0");
				p.add("uid", PreferenceUtil.getInstance()
						.getString("user_id", ""));
				MBAApplication.getInstance().request(HttpType.GET, 1067,
						"http://app.wordstudy.example/mba/api/v1/?", p, Choice_wordsTestActivity.this);
			}
		});
		dialog.show();
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	private void setdata(String s) {
		// Dismisses managed dialog 1. If the parse yields nothing, arrayList and the hidden word
		// view stay as they were.
		removeDialog(1);
		List<WordItem> list2 = ParserJson.getInstance().getFunWordList(s);

		if (list2 != null && list2.size() > 0) {
			arrayList = list2;
			setTitle("1/"+arrayList.size());
			wordView.setVisibility(View.VISIBLE);
			wordView.setData(arrayList.get(index - 1), false);
		}
	}

	@Override
	public void onSuccess(int what, Object json) {
		// Dispatches on the request id passed to request(); responses for 1059 fall through with
		// no action.
		switch (what) {
		case 1065:
			setdata(json.toString());
			break;
		case 1060:
			daylist = ParserJson.getInstance().getword_study_days(
					json.toString());
			if (daylist == null) {
				daylist = new ArrayList<String>();
			}
			break;
		case 1067:
			String s = ParserJson.getInstance().getBaocuo(json.toString());
			Utils.toast(s);
			break;
		}

	}

	@Override
	public void onException(int what, Throwable e) {
		switch (what) {
		case 1031:
			removeDialog(2);
			Utils.toast("提交失败");
			break;
		// Without a word list there is nothing to show, so the screen closes.
		case 1065:
			Utils.toast("获取数据失败");
			finish();
			break;
		}
	}

	/**
	 * Called by the FunWordView with the learner's answer for the current word, which is marked
	 * first. A known word on the last position shows the completion layout without a request. A
	 * known word elsewhere sends know=1 and moves on through setd. An unknown word sends know=0
	 * and stays on the same word.
	 */
	public void IsRenshi(boolean isRenshi) {
		arrayList.get(index - 1).setRenshi(isRenshi);
		if (isRenshi) {
			if (index >= arrayList.size()) {
				layout.setVisibility(View.GONE);
				wordView.setVisibility(View.GONE);
				findViewById(R.id.wanchang_layout).setVisibility(View.VISIBLE);
			} else {
				HttpParameters p = new HttpParameters();
				p.add("action", "word_study_add");
				p.add("wid", arrayList.get(index - 1).getId());
				p.add("know", "1");

				p.add("uid", PreferenceUtil.getInstance()
						.getString("user_id", ""));
				MBAApplication.getInstance().request(HttpType.GET, 1059,
						"http://app.wordstudy.example/mba/api/v1/?", p, this);
				setd();

			}
		} else {
			HttpParameters p = new HttpParameters();
			p.add("action", "word_study_add");
			p.add("wid", arrayList.get(index - 1).getId());
			p.add("know", "0");
			p.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
			MBAApplication.getInstance().request(HttpType.GET, 1059,
					"http://app.wordstudy.example/mba/api/v1/?", p, this);
		}
	}

}
