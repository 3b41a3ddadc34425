/*
 * Runs a sentence-building drill. Each ExampleTestItem supplies a word, a Chinese example, an
 * English example and a list of word choices, and addChildTo turns the choices into buttons that
 * must be tapped in the order of the English sentence. onCreate picks between request 1064 and a
 * cached string from ParserJson by a saved timestamp, and setdata parses the list and shows the
 * first sentence. index (1-based sentence) and word (0-based position inside the sentence) are the
 * shared progress state. The next button advances index, and each pause stores the remaining
 * sentences through onBack.
 */
package com.lantania.mba.v2.activity.words;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantania.mba.v2.activity.words.dao.ExampleTestItem;
import com.lantania.mba.v2.base.BaseActivity;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.dialog.MSDialog;
import com.lantania.mba.v2.dialog.MSDialog.OnShareDataChanged;
import com.lantania.mba.v2.network.HttpManager.HttpType;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.network.ParserJson;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.utils.SpeechUtils;
import com.lantania.mba.v2.utils.Utils;
import com.lantania.mba.v2.view.FlowLayout;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class ExampleTestActivity extends BaseActivity implements MBACallback {
	private RelativeLayout root_layout;
	private TextView word_text, cn_example;
	private TextView en_example;
	private FlowLayout flowLayout;
	private LinearLayout isright_layout, next_layout;
	private List<ExampleTestItem> arrayList = new ArrayList<ExampleTestItem>();
	/**
	 * 1-based number of the sentence on screen; arrayList.get(index - 1) is the current item.
	 */
	private int index = 1;
	TextView en_example2;
	ImageView zhankai_img;
	View line;
	/**
	 * Whether the full English sentence en_example2 is expanded; addChildTo resets it for each
	 * sentence.
	 */
	boolean issh = false;
	/**
	 * Count of words placed correctly in the current sentence, which is also the index into enList
	 * of the next expected word.
	 */
	int word = 0;
	private String title,content,Share_pic,Share_link;


	@Override
	public void onPause() {
		super.onPause();
		SpeechUtils.destroy();
		onBack();
	}

	// Caches the remaining sentences, or clears the cache once the last one is reached
	public void onBack() {
		if (arrayList != null && arrayList.size() > 0) {
			// Example: with 8 sentences and index 3, sentences 3–8 (6 items) are saved, so the
			// current sentence is repeated on return.
			if (index == arrayList.size()) {
				ParserJson.getInstance().setexample_test_list(null);
			} else {
				List<ExampleTestItem> list = arrayList.subList(index - 1,
						arrayList.size());
				if (list != null && list.size() > 0) {
					ParserJson.getInstance().setexample_test_list(list);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.example_test_layout);
		initView();
		// Dialog 1 stays up while loading; setdata dismisses it, and a 1064 failure closes the
		// screen.
		showDialog(1);
		// A timestamp of 0 fetches. If Utils.is24Deprecated(time) is true, the per-user key is
		// removed and the list is fetched. Otherwise the cached string is used, with a fetch only
		// when it is empty.
		long time = PreferenceUtil.getInstance().getLong(
				"example_test_list_time", 0);
		if (time == 0) {
			HttpParameters p = new HttpParameters();
			p.add("action", "example_test_list");
			p.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
			MBAApplication.getInstance().request(HttpType.GET, 1064,
					"http://app.wordstudy.example/mba/api/v1/?", p, this);
		} else if (Utils.is24Deprecated(time)) {
			PreferenceUtil.getInstance().remove( "example_test_list"+PreferenceUtil.getInstance()
							.getString("user_id", null));
			HttpParameters p = new HttpParameters();
			p.add("action", "example_test_list");
			p.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
			MBAApplication.getInstance().request(HttpType.GET, 1064,
					"http://app.wordstudy.example/mba/api/v1/?", p, this);
		} else {
			String s = ParserJson.getInstance().getexample_test_list();
			if (TextUtils.isEmpty(s)) {
				HttpParameters p = new HttpParameters();
				p.add("action", "example_test_list");
				p.add("uid",
						PreferenceUtil.getInstance().getString("user_id", ""));
				MBAApplication.getInstance().request(HttpType.GET, 1064,
						"http://app.wordstudy.example/mba/api/v1/?", p, this);
			} else {
				PreferenceUtil.getInstance().remove( "example_test_list"+PreferenceUtil.getInstance()
								.getString("user_id", null));
				setdata(s);
			}
		}

	}

	@Override
	public void headerRightImageClick(View v) {
		MSDialog dialog = new MSDialog(ExampleTestActivity.this, false);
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
			}

			@Override
			public void onBaocuo() {
				HttpParameters p = new HttpParameters();
				p.add("action", "mba_error_correction");
				// The current item's word text, not an id, is sent as qid.
				p.add("qid", arrayList.get(index - 1).getWord());
				p.add("type", "0");
				p.add("uid", PreferenceUtil.getInstance()
						.getString("user_id", ""));
				MBAApplication.getInstance().request(HttpType.GET, 1067,
						"http://app.wordstudy.example/mba/api/v1/?", p, ExampleTestActivity.this);
			}
		});
		dialog.show();
	}

	@Override
	public void setNight() {
		super.setNight();
		setRightImage(R.drawable.share);
		// Re-skins the text views that carry titles after the base class switches mode.
		SkinBuilder.setTitle(cn_example);
		SkinBuilder.setTitle(word_text);
		SkinBuilder.setTitle((TextView) findViewById(R.id.text10));
	}

	private void initView() {
		root_layout = (RelativeLayout) findViewById(R.id.root_layout);
		root_layout.setVisibility(View.INVISIBLE);
		isright_layout = (LinearLayout) findViewById(R.id.isright_layout);
		next_layout = (LinearLayout) findViewById(R.id.next_layout);
		next_layout.setVisibility(View.GONE);
		word_text = (TextView) findViewById(R.id.word_text);
		cn_example = (TextView) findViewById(R.id.cn_example);
		en_example = (TextView) findViewById(R.id.en_example);
		flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
		line = findViewById(R.id.line);
		en_example2 = (TextView) findViewById(R.id.en_example2);
		zhankai_img = (ImageView) findViewById(R.id.zhankai_img);
		findViewById(R.id.zhankai_layout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						issh = !issh;
						if (issh) {
							zhankai_img
									.setImageResource(R.drawable.icon_zhankai2);
							en_example2.setVisibility(View.VISIBLE);
						} else {
							en_example2.setVisibility(View.GONE);
							zhankai_img
									.setImageResource(R.drawable.icon_zhankai);
						}
					}
				});
		// Final so the inner listener can change its own label and replace itself.
		final TextView next_text = (TextView) findViewById(R.id.next_text);
		next_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is visible only after a sentence is finished. When the increment
				// reaches the last sentence, the label changes and the listener is replaced by
				// finish(). So with two or more sentences, index never passes arrayList.size().
				// Example: with 3 sentences, taps take index from 1 to 2 to 3, and the third tap
				// closes the screen. With a single sentence, the first tap closes the screen.
				if (index >= arrayList.size()) {
					finish();
					return;
				}
				index++;
				if (index == arrayList.size()) {
					next_text.setText("完成");
					next_text.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
				addChildTo();

			}
		});

	}

	/**
	 * Dismisses the loading dialog first; if the parse yields nothing, root_layout stays
	 * invisible.
	 */
	private void setdata(String data) {
		removeDialog(1);
		List<ExampleTestItem> list = ParserJson.getInstance()
				.getexample_test_list(data);
		if (list != null && list.size() > 0) {
			root_layout.setVisibility(View.VISIBLE);
			arrayList = list;
			addChildTo();
		}
	}

	@Override
	public void onSuccess(int what, Object json) {
		switch (what) {
		case 1064:
			setdata(json.toString());
			break;
		}
	}

	@Override
	public void onException(int what, Throwable e) {
		switch (what) {
		case 1064:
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

	// Shows the current sentence and one button per word; words must be tapped in sentence order
	private void addChildTo() {
		// Every piece of per-sentence state is reset here because the same views are reused for
		// each sentence.
		issh = false;
		flowLayout.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
		isright_layout.setVisibility(View.GONE);
		next_layout.setVisibility(View.GONE);
		en_example2.setVisibility(View.GONE);
		zhankai_img.setImageResource(R.drawable.icon_zhankai);
		ExampleTestItem item = arrayList.get(index - 1);
		cn_example.setText(item.getWord_cn_example());
		word_text.setText(item.getWord());
		en_example.setText("");
		en_example2.setText(item.getWord_en_example());
		final String[] enList = item.getWord_en_example().split(" ");
		final List<String> keyList = item.getSelectlist();
		setTitle(String.valueOf(index) + "/" + arrayList.size());
		flowLayout.removeAllViews();
		word = 0;
		// One button is made per choice, in keyList order, so a repeated word gets one button per
		// occurrence.
		for (int i = 0; i < keyList.size(); i++) {

			final TextView btn = new TextView(this);
			btn.setBackgroundColor(Color.parseColor("#FFF0DF"));
			btn.setTextColor(Color.parseColor("#FF9242"));
			btn.setHeight(Utils.dip2px(this, 30.0F));
			final String string = keyList.get(i);
			btn.setText(keyList.get(i));
			btn.setPadding(30, 10, 30, 10);
			btn.setGravity(Gravity.CENTER);
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (enList[word].equals(string)) {
						// Completion is measured against the number of choices, not the length of
						// enList. Example: with 4 choices, the correct tap made while word is 3
						// reveals the result and next panels.
						if (word == keyList.size() - 1) {
							flowLayout.setVisibility(View.GONE);
							line.setVisibility(View.GONE);
							isright_layout.setVisibility(View.VISIBLE);
							next_layout.setVisibility(View.VISIBLE);
						}
						btn.setBackgroundColor(Color.parseColor("#F0F0F0"));
						btn.setTextColor(Color.parseColor("#BFBFBF"));
						en_example
								.setText(en_example.getText().toString() + string + " ");
						// Disabling the button keeps a correct choice from being counted twice.
						btn.setEnabled(false);
						word++;
					} else {
						// Briefly mark a wrong choice in red
						btn.setTextColor(Color.parseColor("#ffffff"));
						btn.setBackgroundResource(R.drawable.stroke_rectangle_red);
						// After 300 ms the button returns to its normal colors; new Handler()
						// posts to the looper of the UI thread that runs this listener.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								btn.setTextColor(Color.parseColor("#FF9242"));
								btn.setBackgroundColor(Color
										.parseColor("#FFF0DF"));

							}
						}, 300);

					}
				}
			});
			flowLayout.addView(btn);
			flowLayout.requestLayout();
		}
	}
}
