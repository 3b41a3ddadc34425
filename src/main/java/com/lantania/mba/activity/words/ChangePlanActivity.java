/*
 * Lets the user change a word-study plan by choosing a daily word count and a word set (the whole
 * list or the core list), shows the resulting number of days, and saves the plan to a server.
 * onCreate first shows values cached in preferences, then requests the current plan with request
 * id 1056; onSuccess fills total_words, core_words and study_type, updates the screen and writes
 * the values back to preferences. The wheel picker and the two set buttons recompute the day count
 * from the shared field all, divided by the daily count and rounded up. The header save button
 * sends request 1057; on success the plan is cached locally, the daily count is returned to the
 * caller and the activity finishes.
 */
package com.lantania.mba.activity.words;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both network requests report back here through MBACallback, and onSuccess and onException tell
 * them apart by the request id passed to request().
 */
public class ChangePlanActivity extends BaseActivity implements MBACallback {

	private LinearLayout layout;
	private LinearLayout word_edit;
	private PopupWindow mPop;

	private TextView word_count_edit;
	private TextView day_count_test;
	private TextView day_count_edit;
	private TextView time_text;
	private TextView hexin_texe;
	private TextView quanbu_texe;

	private LinearLayout hexin_layout;
	private LinearLayout quanbu_layout;

	/**
	 * Set in headerRightButtonClick and cleared only when request 1057 returns, on success or
	 * exception, so the save button ignores taps while a save is in flight.
	 */
	private boolean isClick = false; // 防止重复提交
	/**
	 * "1" selects the whole word list and "2" the core list; initView overwrites this from
	 * preferences and the 1056 response overwrites it again, and its value at save time is what
	 * gets sent.
	 */
	private String study_type = "1";
	/**
	 * Counts received as strings in the 1056 response; both stay null until then, and each set
	 * button returns early while its count is null.
	 */
	String total_words, core_words;

	/**
	 * Choices for the picker wheel; the wheel position is an index into this array, and the
	 * current count text is matched against it to preselect a row.
	 */
	private String[] wordCounts = { "10", "20", "30", "40", "50", "60", "70", "80",
			"90", "100" };
	
	ImageView hexin_i ,quanbu_i;

	/**
	 * Size of the selected word set and the dividend of every day calculation; seeded from the
	 * "all" intent extra, then replaced by total_words or core_words once the plan loads or a set
	 * is tapped.
	 */
	private int all = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_plan_layout);

		String s = getIntent().getStringExtra("all");
		all = Integer.parseInt(s);

		initView();

		setRightButtonText("保存");
		setRightButtonColor("#1277E8");
		// Cached values are shown at once only if a day count was saved before; otherwise loading
		// dialog 1 is shown, and removeDialog(1) in onSuccess or onException closes it.
		if (!TextUtils
				.isEmpty(PreferenceUtil.getInstance().getString(
						"user_word_day", null))) {
			word_count_edit.setText(PreferenceUtil.getInstance().getString(
					"user_word_num", null));
			day_count_edit.setText(PreferenceUtil.getInstance().getString(
					"user_word_day", null)
					+ " 天");
			time_text.setText("最近一次修改时间："
					+ PreferenceUtil.getInstance().getString("user_word_time",
							null));
		} else {
			showDialog(1);
		}

		// Request id 1056 routes the reply to the first case of onSuccess and onException.
		HttpParameters params = new HttpParameters();
		params.add("action", "word_plan");
		params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1056,
				"http://api.learnapp.example/v1.4/?", params, this);

	}

	/**
	 * Re-skins fixed views of this layout for night mode after the base class has applied its own
	 * changes.
	 */
	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setContent_answers((TextView) findViewById(R.id.text5));
		SkinBuilder.setContent_answers((TextView) findViewById(R.id.text6));
		SkinBuilder.setTitle(day_count_edit);
		SkinBuilder.setBackGround(findViewById(R.id.container));
		SkinBuilder.setContentBackGround(findViewById(R.id.xuanztup));
		SkinBuilder.setContentBackGround(findViewById(R.id.layout1));
	}

	@Override
	public void headerRightButtonClick(View view) {
		if (!isClick) {
			isClick = true;
			showDialog(2);
			// The day count is sent as the displayed text including the " 天" unit suffix, while
			// the word count is the plain number.
			HttpParameters params = new HttpParameters();
			params.add("action", "word_change_plan");
			params.add("study_type", study_type);
			params.add("word_count", word_count_edit.getText().toString());
			params.add("day_count", day_count_edit.getText().toString());
			params.add("uid",
					PreferenceUtil.getInstance().getString("user_id", ""));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1057,
					"http://api.learnapp.example/v1.4/?", params, this);
		}
	}

	private void initView() {
		layout = (LinearLayout) findViewById(R.id.layout);
		word_edit = (LinearLayout) findViewById(R.id.word_edit);
		hexin_layout = (LinearLayout) findViewById(R.id.hexin_layout);
		quanbu_layout = (LinearLayout) findViewById(R.id.quanbu_layout);

		word_count_edit = (TextView) findViewById(R.id.word_count_edit);
		day_count_test = (TextView) findViewById(R.id.day_count);
		day_count_edit = (TextView) findViewById(R.id.day_count_edit);
		time_text = (TextView) findViewById(R.id.time_text);

		hexin_texe = (TextView) findViewById(R.id.hexin_texe);
		quanbu_texe = (TextView) findViewById(R.id.quanbu_texe);
		
		hexin_i = (ImageView) findViewById(R.id.hexin_i);
		quanbu_i = (ImageView) findViewById(R.id.quanbu_i);

		// With the empty default, any value other than "1", including no saved type, shows the
		// core set as selected.
		study_type = PreferenceUtil.getInstance().getString("USER_WORD_Type",
				"");

		if (study_type.equals("1")) {
			hexin_texe.setVisibility(View.GONE);
			quanbu_texe.setVisibility(View.VISIBLE);
			quanbu_i.setImageResource(R.drawable.quanbu_selected);
			hexin_i.setImageResource(R.drawable.hexin);
		} else {
			hexin_texe.setVisibility(View.VISIBLE);
			hexin_i.setImageResource(R.drawable.hexin_selected);
			quanbu_i.setImageResource(R.drawable.quanbu);
			quanbu_texe.setVisibility(View.GONE);
		}

		// 选择每天学习个数
		word_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWordCountPicker();
			}
		});

		// Switches to the core set: study_type becomes "2", all becomes core_words, and the days
		// are recomputed with ceiling division, e.g. 1000 core words at 30 a day gives 1000 / 30 =
		// 33 remainder 10, so 34 days.
		hexin_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (core_words == null) {
					return;
				}
				study_type = "2";
				all = Integer.valueOf(core_words);
				if (study_type.equals("1")) {
					hexin_texe.setVisibility(View.GONE);
					quanbu_texe.setVisibility(View.VISIBLE);
					quanbu_i.setImageResource(R.drawable.quanbu_selected);
					hexin_i.setImageResource(R.drawable.hexin);
				} else {
					hexin_texe.setVisibility(View.VISIBLE);
					hexin_i.setImageResource(R.drawable.hexin_selected);
					quanbu_i.setImageResource(R.drawable.quanbu);
					quanbu_texe.setVisibility(View.GONE);
				}
				String text = word_count_edit.getText().toString();
				int s = Integer.parseInt(text);
				int day = all / s;
				// A remainder means a final partial day, which still counts as one day.
				if (all % s > 0) {
					day += 1;
				}
				day_count_edit.setText(String.valueOf(day) + " 天");
				// Shows the division behind the day count, such as "1000  ÷  30  =" next to "34
				// 天".
				day_count_test.setText(all + "  ÷  " + text + "  =");
			}
		});

		// Same as the core handler but for the whole list: study_type becomes "1" and all becomes
		// total_words.
		quanbu_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (total_words == null) {
					return;
				}
				study_type = "1";
				all = Integer.valueOf(total_words);
				if (study_type.equals("1")) {
					hexin_texe.setVisibility(View.GONE);
					quanbu_texe.setVisibility(View.VISIBLE);
					quanbu_i.setImageResource(R.drawable.quanbu_selected);
					hexin_i.setImageResource(R.drawable.hexin);
				} else {
					hexin_texe.setVisibility(View.VISIBLE);
					hexin_i.setImageResource(R.drawable.hexin_selected);
					quanbu_i.setImageResource(R.drawable.quanbu);
					quanbu_texe.setVisibility(View.GONE);
				}
				String text = word_count_edit.getText().toString();
				int s = Integer.parseInt(text);
				int day = all / s;
				if (all % s > 0) {
					day += 1;
				}
				day_count_edit.setText(String.valueOf(day) + " 天");
				day_count_test.setText(all + "  ÷  " + text + "  =");
			}
		});
	}

	private void showWordCountPicker() {
		View popView = getLayoutInflater().inflate(
				R.layout.editor_word_count_layout, null);
		mPop = new PopupWindow(popView, WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT, true);
		mPop.setBackgroundDrawable(new BitmapDrawable()); // 设置背景图片
		mPop.showAtLocation(layout, Gravity.CENTER, 0, 0);
		final AbstractWheel word_count = (AbstractWheel) popView
				.findViewById(R.id.word_count_WheelVerticalView);

		// The popup is inflated separately from the activity layout that setNight re-skins, so its
		// colours are set here for both modes.
		if (SkinBuilder.isNight()) {
			popView.findViewById(R.id.layout1).setBackgroundColor(
					Color.parseColor("#333333"));
			popView.findViewById(R.id.layout).setBackgroundColor(
					Color.parseColor("#404040"));
			popView.findViewById(R.id.line).setBackgroundColor(
					Color.parseColor("#222222"));
		} else {
			popView.findViewById(R.id.layout1).setBackgroundColor(
					Color.parseColor("#ffffff"));
			popView.findViewById(R.id.layout).setBackgroundColor(
					Color.parseColor("#ffffff"));
			popView.findViewById(R.id.line).setBackgroundColor(
					Color.parseColor("#cdcdcd"));

		}

		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				wordCounts);
		String name = word_count_edit.getText().toString();
		Typeface typeFace = Typeface.create(Typeface.SANS_SERIF,
				Typeface.NORMAL);
		if (SkinBuilder.isNight()) {
			adapter.setTextColor(Color.parseColor("#bfbfbf"));
		} else {
			adapter.setTextColor(Color.parseColor("#333333"));
		}

		adapter.setTextTypeface(typeFace);// 设置wheel文字的样式
		word_count.setViewAdapter(adapter);
		word_count.setCyclic(false);
		// If the current count text is not one of the choices, no row is selected here and the
		// wheel keeps its default position.
		for (int i = 0; i < wordCounts.length; i++) {
			if (wordCounts[i].equals(name)) {
				word_count.setCurrentItem(i);
				break;
			}
		}

		popView.findViewById(R.id.cancelButton).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						mPop.dismiss();
					}
				});

		popView.findViewById(R.id.okayButton).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Confirming writes the chosen count, recomputes the days against the
						// current all and closes the popup.
						String s = wordCounts[word_count.getCurrentItem()];
						word_count_edit.setText(s);

						// a always comes from wordCounts, so it lies between 10 and 100 and the
						// division below cannot divide by zero.
						int a = Integer.parseInt(s);
						int day = all / a;
						if (all % a > 0) {
							day += 1;
						}

						day_count_edit.setText(String.valueOf(day) + " 天");
						day_count_test.setText(all + "  ÷  " + s + "  =");
						mPop.dismiss();

					}
				});
	}

	@Override
	public void onSuccess(int id, Object t) {
		switch (id) {
		case 1056:
			removeDialog(1);
			try {
				JSONObject obj = new JSONObject(t.toString());
				// Only isError "0" is handled; any other value leaves the screen and preferences
				// unchanged, and a JSONException from a missing key is swallowed with the same
				// result.
				if (obj.getString("isError").equals("0")) {
					JSONObject object = obj.getJSONObject("data");
					String word_count = object.getString("word_count");
					String day_count = object.getString("day_count");
					total_words = object.getString("total_words");
					core_words = object.getString("core_words");
					study_type = object.getString("study_type");
					String datetime = object.getString("datetime");

					// An empty or literal "null" day count is computed locally and cached; at this
					// point all still holds the intent value or an earlier tap's value, because it
					// is replaced by total_words or core_words only further down.
					if (TextUtils.isEmpty(day_count)) {
						int day = all / Integer.parseInt(word_count);
						if (all % Integer.parseInt(word_count) > 0) {
							day += 1;
						}
						day_count = String.valueOf(day);
						PreferenceUtil.getInstance().saveString("user_word_day",
								day_count);
					} else {
						if (day_count.equals("null")) {
							int day = all / Integer.parseInt(word_count);
							if (all % Integer.parseInt(word_count) > 0) {
								day += 1;
							}
							day_count = String.valueOf(day);
							PreferenceUtil.getInstance().saveString(
									"user_word_day", day_count);
						} else {
							PreferenceUtil.getInstance().saveString(
									"user_word_day", day_count);
						}
					}
					/**
					 * study_type 1表示全部 2表示核心
					 * **/
					if (study_type.equals("1")) {
						hexin_texe.setVisibility(View.GONE);
						quanbu_texe.setVisibility(View.VISIBLE);
						quanbu_i.setImageResource(R.drawable.quanbu_selected);
						hexin_i.setImageResource(R.drawable.hexin);
						/** 全部单词数 **/
						all = Integer.valueOf(total_words);
					} else {
						/** 核心单词数 **/
						all = Integer.valueOf(core_words);
						hexin_texe.setVisibility(View.VISIBLE);
						hexin_i.setImageResource(R.drawable.hexin_selected);
						quanbu_i.setImageResource(R.drawable.quanbu);
						quanbu_texe.setVisibility(View.GONE);
					}

					// Caching these lets the next opening show the plan immediately without the
					// loading dialog.
					PreferenceUtil.getInstance().saveString("user_word_num",
							word_count);
					PreferenceUtil.getInstance().saveString("USER_WORD_Type",
							study_type);
					PreferenceUtil.getInstance().saveString("user_word_time",
							datetime);
					word_count_edit.setText(word_count);
					day_count_edit.setText(day_count + " 天");
					day_count_test.setText(all + "  ÷  " + word_count + "  =");
					time_text.setText("最近一次修改时间：" + datetime);
				}
			} catch (JSONException e) {
			}

			break;
		case 1057:
			removeDialog(2);
			// Cleared before parsing, so a save rejected by the server or a malformed reply can be
			// retried.
			isClick = false;
			try {
				JSONObject obj = new JSONObject(t.toString());
				if (obj.getString("isError").equals("0")) {
					// 保存纯数字天数，显示时再加上单位
					PreferenceUtil.getInstance().saveString(
							"user_word_day",
							day_count_edit.getText().toString().replace(" 天", ""));
					PreferenceUtil.getInstance().saveString(
							"user_word_num",
							word_count_edit.getText().toString());
					// Stamps the local save time in the "yyyy MM-dd HH:mm" pattern; study_type is
					// saved inside the same try, so an exception here skips both it and the time
					// label.
					try {
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy MM-dd HH:mm");
						Calendar curDate = Calendar.getInstance();
						curDate.setTimeInMillis(System.currentTimeMillis());
						String date = formatter.format(curDate.getTime());
						PreferenceUtil.getInstance().saveString(
								"user_word_time", date);
						PreferenceUtil.getInstance().saveString("USER_WORD_Type",study_type);
						time_text.setText("最近一次修改时间：" + date);
					} catch (Exception e) {
					}
					// Returns the daily count to the caller as the "word_count" extra with
					// RESULT_OK; the activity closes only when the server reports isError "0".
					Intent intent = new Intent();
					intent.putExtra("word_count", word_count_edit.getText()
							.toString());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			} catch (JSONException e) {
			}
			break;
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	@Override
	public void onException(int id, Throwable throwable) {
		switch (id) {
		case 1056:
			removeDialog(1);
			Utils.toast("获取数据失败");
			break;
		case 1057:
			removeDialog(2);
			isClick = false;
			Utils.toast("提交失败");
			break;
		}
	}
}
