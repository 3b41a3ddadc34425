/*
 * Lets the user set a daily word count for a study plan and derives how many days are needed to
 * cover the total passed in the all extra. onCreate fills the fields from cached preferences and
 * fetches the server plan as request 1056. The word-count field opens a wheel picker whose choice
 * recomputes the days, and the header right button submits the plan as request 1057. onSuccess and
 * onException route by those request ids and dismiss the matching progress dialog. On a successful
 * save they cache the values, return the word count as the activity result and finish.
 */
package com.lantania.mba.v2.activity.words;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.lantania.mba.v2.base.BaseActivity;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.network.HttpManager;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.utils.Utils;
import com.lantania.mbabao.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePlanActivity extends BaseActivity implements MBACallback {
	private TextView word_count_edit,day_count_edit,time_text;
	private LinearLayout layout;
	private PopupWindow mPop;
	/**
	 * Guards the save button against duplicate submissions: it is set when a 1057 request starts
	 * and cleared when that request succeeds or fails.
	 */
	private boolean isClick=false;
	/**
	 * These are the only choices the picker offers, and the picked entry is parsed as an int
	 * divisor, so none may be zero.
	 */
	private String[] wordCounts={"10","20","30","40","50","60","70","80","90","100"};
	/**
	 * Total words to schedule; onCreate replaces this initializer with the parsed all extra, which
	 * is the dividend for every day calculation.
	 */
	private int all=5462;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_plan_layout);
		String value=getIntent().getStringExtra("all");
		all=Integer.parseInt(value);
		initView();
		setRightButtonText("保存");
		setRightButtonColor("#1277E8");
		// A cached day count means a plan was saved before, so its values show at once; otherwise
		// loading dialog 1 stays up until the fetch answers.
		if(!TextUtils.isEmpty(PreferenceUtil.getInstance().getString("user_word_day", null))){
			word_count_edit.setText(PreferenceUtil.getInstance().getString("user_word_num", null));
			day_count_edit.setText(PreferenceUtil.getInstance().getString("user_word_day", null));
			time_text.setText("最近一次修改时间："+PreferenceUtil.getInstance().getString("user_word_time", null));
		}else{
			showDialog(1);
		}
		
		// The fetch runs in both cases, and its answer overwrites the cached values shown above.
		HttpParameters httpParameters = new HttpParameters();
		httpParameters.add("action", "word_plan");
		httpParameters.add("uid",
				PreferenceUtil.getInstance().getString("user_id", ""));
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1056,
				"http://app.studyplan.example/mba/api/v1/?", httpParameters, this);
	}

	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setTitle((TextView) findViewById(R.id.text1));
		SkinBuilder.setTitle((TextView) findViewById(R.id.text2));
		SkinBuilder.setTitle((TextView) findViewById(R.id.text3));
		SkinBuilder.setTitle((TextView) findViewById(R.id.text4));
		SkinBuilder.setTitle(word_count_edit);
		SkinBuilder.setTitle(day_count_edit);
		SkinBuilder.setBackGround(findViewById(R.id.container));
		SkinBuilder.setContentBackGround(layout);
	}

	@Override
	public void headerRightButtonClick(View v) {
		// Progress dialog 2 covers the submit, and the fields' current text is sent as it is.
		if(!isClick){
			isClick=true;
			showDialog(2);
			HttpParameters httpParameters = new HttpParameters();
			httpParameters.add("action", "word_change_plan");
			httpParameters.add("word_count", word_count_edit.getText().toString());
			httpParameters.add("day_count", day_count_edit.getText().toString());
			httpParameters.add("uid",
					PreferenceUtil.getInstance().getString("user_id", ""));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1057,
					"http://app.studyplan.example/mba/api/v1/?", httpParameters, this);
		}
	}

	private void initView() {
		layout=(LinearLayout) findViewById(R.id.layout);
		word_count_edit=(TextView) findViewById(R.id.word_count_edit);
		day_count_edit=(TextView) findViewById(R.id.day_count_edit);
		time_text=(TextView) findViewById(R.id.time_text);
		word_count_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWordCountPicker();
			}
		});
	}

	/**
	 * Builds a full-screen focusable popup holding one wheel over wordCounts and colors it for
	 * night or day mode. It preselects the entry equal to the field's text; if no entry matches,
	 * the wheel keeps its default position.
	 */
	private void showWordCountPicker() {
		View view = getLayoutInflater().inflate(R.layout.editor_word_count_layout,
				null);
		mPop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		mPop.setBackgroundDrawable(new BitmapDrawable());
		mPop.showAtLocation(layout, Gravity.CENTER, 0, 0);
		final AbstractWheel word_count = (AbstractWheel) view
				.findViewById(R.id.word_count_WheelVerticalView);
		if (SkinBuilder.isNight()) {
			view.findViewById(R.id.layout1).setBackgroundColor(
					Color.parseColor("#333333"));
			view.findViewById(R.id.layout).setBackgroundColor(
					Color.parseColor("#404040"));
			view.findViewById(R.id.line).setBackgroundColor(
					Color.parseColor("#222222"));
		} else {
			view.findViewById(R.id.layout1).setBackgroundColor(
					Color.parseColor("#ffffff"));
			view.findViewById(R.id.layout).setBackgroundColor(
					Color.parseColor("#ffffff"));
			view.findViewById(R.id.line).setBackgroundColor(
					Color.parseColor("#cdcdcd"));
		}
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				wordCounts);
		
		String text=word_count_edit.getText().toString();
		Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
		if (SkinBuilder.isNight()) {
			adapter.setTextColor(Color.parseColor("#bfbfbf"));
		} else {
			adapter.setTextColor(Color.parseColor("#333333"));
		}
		adapter.setTextTypeface(font);
		word_count.setViewAdapter(adapter);
		// The wheel is not cyclic, so scrolling stops at 10 and 100 instead of wrapping.
		word_count.setCyclic(false);
		for(int i=0;i<wordCounts.length;i++){
			if(wordCounts[i].equals(text)){
				word_count.setCurrentItem(i);
				break;
			}
		}
		// 取消
		view.findViewById(R.id.cancelButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPop.dismiss();
					}
				});
		// 确定
		view.findViewById(R.id.okayButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Ceiling division: with all 95 and a pick of 30, 95/30 is 3 with
						// remainder 5, so day becomes 4, enough days to cover every word.
						String count=wordCounts[word_count.getCurrentItem()];
						word_count_edit.setText(count);
						int c=Integer.parseInt(count);
						int day=all/c;
						if(all%c>0){
							day++;
						}
						day_count_edit.setText(String.valueOf(day));
						mPop.dismiss();
					}
				});
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSuccess(int id, Object obj) {
		switch (id) {
        case 1056:
            removeDialog(1);
            try {
            	JSONObject json = new JSONObject(obj.toString());
            	// Any isError value other than 0 leaves the fields and cache untouched, and a
            	// JSONException likewise ends the case without a message.
            	if (json.getString("isError").equals("0")) {
            		JSONObject data=json.getJSONObject("data");
            		String word_count=data.getString("word_count");
            		String day_count=data.getString("day_count");
            		String datetime=data.getString("datetime");
            		// The server may send an empty or literal null day count. In that case the
            		// days are recomputed from word_count with the same ceiling division as the
            		// picker; for example, all 100 and word_count 20 gives exactly 5 days, since
            		// the remainder is 0.
            		if(TextUtils.isEmpty(day_count)||day_count.equals("null")){
            			int day=all/Integer.parseInt(word_count);
    					if(all%Integer.parseInt(word_count)>0){
    						day++;
    					}
    					day_count=String.valueOf(day);
    					PreferenceUtil.getInstance().saveString("user_word_day", day_count);
            		}else{
            			PreferenceUtil.getInstance().saveString("user_word_day", day_count);
            		}
            		
            		// Caching the word count, day count and time lets the next onCreate show them
            		// without waiting for the network.
            		PreferenceUtil.getInstance().saveString("user_word_num", word_count);
            		PreferenceUtil.getInstance().saveString("user_word_time", datetime);
            		word_count_edit.setText(word_count);
            		day_count_edit.setText(day_count);
            		time_text.setText("最近一次修改时间："+datetime);
            	}
                    
            } catch (JSONException e) {
            }
            break;
		case 1057:
            removeDialog(2);
            // The flag is cleared before parsing so the button works again even if the save
            // response reports an error.
            isClick=false;
            try {
            	JSONObject json = new JSONObject(obj.toString());
            	if (json.getString("isError").equals("0")) {
            		// Only isError is read from this response, so the cache takes the values from
            		// the fields that were submitted.
            		PreferenceUtil.getInstance().saveString("user_word_day", day_count_edit.getText().toString());
            		PreferenceUtil.getInstance().saveString("user_word_num", word_count_edit.getText().toString());
            		try {
                		// Stamps the save with the device clock in the pattern year, month-day,
                		// hour:minute; this string replaces the server datetime shown after a
                		// fetch.
                		SimpleDateFormat formatter = new SimpleDateFormat("yyyy MM-dd HH:mm");
                		Calendar calendar=Calendar.getInstance();
            			calendar.setTimeInMillis(System.currentTimeMillis()); 
            			String time=formatter.format(calendar.getTime());
            			
                		PreferenceUtil.getInstance().saveString("user_word_time", time);
                		time_text.setText("最近一次修改时间："+time);
                	}catch (Exception e) {
					}
            		
            		// The caller receives the chosen word count under word_count with RESULT_OK,
            		// and this activity then closes.
            		Intent data=new Intent();
            		data.putExtra("word_count", word_count_edit.getText().toString());
            		setResult(RESULT_OK,data);
            		finish();
            	}
                    
            } catch (JSONException e) {
            }
            break;

        default:
            break;
        }
	}

	@Override
	public void onException(int id, Throwable t) {
		// Mirrors onSuccess: each id dismisses its own dialog and shows a failure toast, and a
		// failed save also re-enables the save button.
		switch (id) {
        case 1056:
            removeDialog(1);
            Utils.toast("获取数据失败");
            break;
        case 1057:
            removeDialog(2);
            isClick=false;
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

}
