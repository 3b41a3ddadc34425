/*
 * Shows one vocabulary entry from a WordItem in two alternative panels and reports whether the
 * user knew the word. The constructors inflate the layout and call initView, which looks up the
 * child views, wires the known/unknown buttons and applies the skin; setData then fills both
 * panels for an item and chooses which one is visible. The item field is shared: setData writes
 * it, and both the button handlers and the pronunciation listeners read it when they are clicked,
 * so setData must run before any button can be used. Each known/unknown click reveals the detail
 * panel, tells the IsRenshiListenter and sends a study record through MBAApplication, with this
 * view as the callback.
 */
package com.lantania.mba.view.words;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantania.mba.activity.words.dao.Example;
import com.lantania.mba.activity.words.dao.WordItem;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.SpeechUtils;
import com.lantania.mba.view.MyListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class WordView extends LinearLayout implements MBACallback {
	private ScrollView scrollView;
	private TextView word_text, word_text2;
	private TextView yingyin1, yingyin2;
	private TextView meiyin1, meiyin2;
	private ImageView yingfayin1, yingfayin2;
	private ImageView meifayin1, meifayin2;
	private TextView definition, definition1, definition2, definition3,
			definition4;
	private MyListView listView;
	private RelativeLayout layout1, layout2;
	/**
	 * Kept so that ListAdapter, an inner class, can inflate its row layouts.
	 */
	private Context context;
	private LinearLayout de_layout1, de_layout2, de_layout3, de_layout4;
	/**
	 * The item currently shown; the click handlers read it when they fire, not when they are
	 * attached, so they always act on the latest setData item.
	 */
	WordItem item;
	private TextView liju;

	public void setListenter(IsRenshiListenter listenter) {
		this.listenter = listenter;
	}

	/**
	 * Optional; both button handlers check for null before calling it.
	 */
	private IsRenshiListenter listenter;

	public interface IsRenshiListenter {
		public void IsRenshi(boolean isHandleWord);
	}

	/**
	 * Each constructor inflates word_view directly into this layout before initView runs, because
	 * initView resolves every child with findViewById.
	 */
	public WordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.word_view, this);
		initView();
	}

	public WordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.word_view, this);
		initView();
	}

	public WordView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.word_view, this);
		initView();
	}

	/**
	 * True hides layout1 and shows layout2; false does the reverse, so exactly one panel is
	 * visible after the call.
	 */
	public void isShowDetial(boolean isShow) {
		if (isShow) {
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
		} else {
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the state back from layout1 alone: any visibility other than VISIBLE, including
	 * INVISIBLE, counts as showing the detail.
	 */
	public boolean isShowDetial() {
		return layout1.getVisibility() != View.VISIBLE;
	}

	/**
	 * Re-applies the text skin and picks the night or day drawable for the four tag views and
	 * liju; initView calls it once at the end, and callers can call it again after the skin
	 * changes.
	 */
	public void isNight() {
		SkinBuilder.setTitle(word_text);
		SkinBuilder.setTitle(word_text2);
		SkinBuilder.setTitle(definition);
		if (SkinBuilder.isNight()) {
			findViewById(R.id.tag1).setBackgroundResource(
					R.drawable.word_solid_rectangle_org_corners_night);
			findViewById(R.id.tag2).setBackgroundResource(
					R.drawable.word_solid_rectangle_org_corners_night);
			findViewById(R.id.tag3).setBackgroundResource(
					R.drawable.word_solid_rectangle_org_corners_night);
			findViewById(R.id.tag4).setBackgroundResource(
					R.drawable.word_solid_rectangle_org_corners_night);
			liju.setBackgroundResource(R.drawable.word_solid_rectangle_org_corners_night);
		} else {
			findViewById(R.id.tag1).setBackgroundResource(
					R.drawable.word_solid_rectangle_org_corners);
			findViewById(R.id.tag2).setBackgroundResource(
					R.drawable.word_solid_rectangle_org_corners);
			findViewById(R.id.tag3).setBackgroundResource(
					R.drawable.word_solid_rectangle_org_corners);
			findViewById(R.id.tag4).setBackgroundResource(
					R.drawable.word_solid_rectangle_org_corners);
			liju.setBackgroundResource(R.drawable.word_solid_rectangle_org_corners);
		}
		// Refreshing the adapter makes getView run again, and getView re-applies SkinBuilder to
		// every visible example row.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	ListAdapter adapter;

	/**
	 * Both panels repeat the word and the two phonograms, so each value is written twice to keep
	 * layout1 and layout2 consistent.
	 */
	public void setData(WordItem item, boolean isShow) {
		this.item = item;
		word_text.setText(item.getWord());
		word_text2.setText(item.getWord());
		yingyin1.setText("[\u82f1] " + item.getEn_phonogram());
		yingyin2.setText("[\u82f1] " + item.getEn_phonogram());
		meiyin1.setText("[\u7f8e] " + item.getUsa_phonogram());
		meiyin2.setText("[\u7f8e] " + item.getUsa_phonogram());
		definition.setText(item.getMeaning());

		// TextUtils.isEmpty is true for null as well as for an empty string, so a missing field
		// hides its whole section rather than showing a blank label.
		if (TextUtils.isEmpty(item.getRoots())) {
			de_layout1.setVisibility(View.GONE);
		} else {
			de_layout1.setVisibility(View.VISIBLE);
			definition1.setText(item.getRoots());
		}

		if (TextUtils.isEmpty(item.getChanges())) {
			de_layout2.setVisibility(View.GONE);
		} else {
			de_layout2.setVisibility(View.VISIBLE);
			definition2.setText(item.getChanges());
		}

		if (TextUtils.isEmpty(item.getSynonyms())) {
			de_layout3.setVisibility(View.GONE);
		} else {
			de_layout3.setVisibility(View.VISIBLE);
			definition3.setText(item.getSynonyms());
		}

		if (TextUtils.isEmpty(item.getDiscrimination())) {
			de_layout4.setVisibility(View.GONE);
		} else {
			de_layout4.setVisibility(View.VISIBLE);
			definition4.setText(item.getDiscrimination());
		}

		// A new adapter is built on every call instead of updating the old one; isNight only
		// refreshes whichever adapter was built last.
		adapter = new ListAdapter(item.getExample());
		listView.setAdapter(adapter);

		// Calling setOnClickListener replaces the previous listener, so repeated setData calls
		// never stack handlers on these icons.
		yingfayin1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SpeechUtils.start(WordView.this.item.getEn_pronunciation(), yingfayin1);
			}
		});
		yingfayin2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SpeechUtils.start(WordView.this.item.getEn_pronunciation(), yingfayin2);
			}
		});
		meifayin1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SpeechUtils.start(WordView.this.item.getUsa_pronunciation(), meifayin1);
			}
		});
		meifayin2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SpeechUtils.start(WordView.this.item.getUsa_pronunciation(), meifayin2);
			}
		});

		// Chooses the starting panel, then scrolls back to the top so a new word never opens at
		// the previous word's scroll position.
		isShowDetial(isShow);
		scrollView.smoothScrollTo(0, 0);
	}

	/**
	 * Binds the item's example sentences to the inner MyListView, one numbered row per Example.
	 */
	class ListAdapter extends BaseAdapter {
		List<Example> list = new ArrayList<Example>();

		/**
		 * A null list leaves the empty default in place, so getCount returns 0 and no rows are
		 * drawn.
		 */
		public ListAdapter(List<Example> list) {
			if (list != null) {
				this.list = list;
			}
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
			ViewHolder holder;
			// Rows are recycled: a new row is inflated and its views are cached in a ViewHolder
			// tag only when no convertView is offered.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.word_example_list_item, null);
				holder.example_pronunciation = (ImageView) convertView
						.findViewById(R.id.example_pronunciation);
				holder.en_example = (TextView) convertView.findViewById(R.id.en_example);
				holder.cn_example = (TextView) convertView.findViewById(R.id.cn_example);
				holder.num = (TextView) convertView.findViewById(R.id.num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Example item = list.get(position);
			holder.en_example.setText(item.getEn_example());
			holder.cn_example.setText(item.getCh_example());
			// The int sum is evaluated before the string is appended, so position 0 gives 0 + 1 =
			// 1 and the text "1. ".
			holder.num.setText(String.valueOf(position + 1 + ". "));
			SkinBuilder.setTitle(holder.en_example);
			SkinBuilder.setTitle(holder.cn_example);
			SkinBuilder.setTitle(holder.num);
			// The speaker icon is shown only when the example has a non-empty pronunciation, which
			// matters because a recycled row may still carry the visibility of an earlier example.
			if (TextUtils.isEmpty(item.getExample_pronunciation())) {
				holder.example_pronunciation.setVisibility(View.GONE);
			} else {
				holder.example_pronunciation.setVisibility(View.VISIBLE);
			}
			// A final copy of the holder is kept for the anonymous listener; the listener is
			// reattached on every bind so that a recycled row plays its current example.
			final ViewHolder h = holder;
			holder.example_pronunciation.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SpeechUtils.start(item.getExample_pronunciation(),
							h.example_pronunciation);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			ImageView example_pronunciation;
			TextView en_example, cn_example, num;
		}

	}

	/**
	 * Runs after inflation; it caches the child views, installs the two study buttons and applies
	 * the current skin.
	 */
	private void initView() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		listView = (MyListView) findViewById(R.id.listView);
		liju = (TextView) findViewById(R.id.liju);
		layout1 = (RelativeLayout) findViewById(R.id.word_layout1);
		layout2 = (RelativeLayout) findViewById(R.id.word_layout2);
		word_text = (TextView) findViewById(R.id.word_text);
		yingyin1 = (TextView) findViewById(R.id.yingyin1);
		meiyin1 = (TextView) findViewById(R.id.meiyin1);
		yingfayin1 = (ImageView) findViewById(R.id.yingfayin1);
		meifayin1 = (ImageView) findViewById(R.id.meifayin1);
		word_text2 = (TextView) findViewById(R.id.word_text2);
		yingyin2 = (TextView) findViewById(R.id.yingyin2);
		meiyin2 = (TextView) findViewById(R.id.meiyin2);
		yingfayin2 = (ImageView) findViewById(R.id.yingfayin2);
		meifayin2 = (ImageView) findViewById(R.id.meifayin2);
		definition = (TextView) findViewById(R.id.definition);
		definition1 = (TextView) findViewById(R.id.definition1);
		definition2 = (TextView) findViewById(R.id.definition2);
		definition3 = (TextView) findViewById(R.id.definition3);
		definition4 = (TextView) findViewById(R.id.definition4);

		de_layout1 = (LinearLayout) findViewById(R.id.de_layout1);
		de_layout2 = (LinearLayout) findViewById(R.id.de_layout2);
		de_layout3 = (LinearLayout) findViewById(R.id.de_layout3);
		de_layout4 = (LinearLayout) findViewById(R.id.de_layout4);

		// Report the word as known
		findViewById(R.id.renshi).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any playing audio is stopped before the panel switches; the listener is told the
				// result first, and the request is sent after that.
				SpeechUtils.destroy();
				isShowDetial(true);
				if (listenter != null) {
					listenter.IsRenshi(true);
				}

				HttpParameters parameters = new HttpParameters();
				parameters.add("action", "word_study_add");
				// Reads the item field, which is null until setData has run.
				parameters.add("wid", item.getId());
				parameters.add("know", "1");
				// If no user_id has been stored, the uid is sent as an empty string.
				parameters.add("uid", PreferenceUtil.getInstance().getString(
						"user_id", ""));
				MBAApplication.getInstance().request(HttpManager.HttpType.GET,
						1059, "http://api.wordapp.example/v1.4/?",
						parameters, WordView.this);

			}
		});

		// Report the word as unknown
		findViewById(R.id.burenshi).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the known handler: it reports false to the listener and sends know set
				// to "0" instead of "1".
				SpeechUtils.destroy();
				isShowDetial(true);
				if (listenter != null) {
					listenter.IsRenshi(false);
				}

				HttpParameters parameters = new HttpParameters();
				parameters.add("action", "word_study_add");
				parameters.add("wid", item.getId());
				parameters.add("know", "0");
				parameters.add("uid", PreferenceUtil.getInstance().getString(
						"user_id", ""));
				MBAApplication.getInstance().request(HttpManager.HttpType.GET,
						1059, "http://api.wordapp.example/v1.4/?",
						parameters, WordView.this);

			}
		});

		isNight();
	}

	@Override
	public void onSuccess(int i, Object connection) {

	}

	@Override
	public void onException(int i, Throwable throwable) {

	}

	@Override
	public boolean isValidate() {

		return true;
	}
}
