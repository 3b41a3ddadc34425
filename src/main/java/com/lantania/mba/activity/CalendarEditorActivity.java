/*
 * Lets the user create or edit a calendar reminder with a text body and start and end times. It
 * stores the reminder locally, schedules an alarm for it, and then either sends it to the server
 * or, when not logged in, queues the request as a query string in shared preferences. initView
 * picks the mode from the launching intent: a "type" extra means editing the serialized
 * ReminderItem in "item"; otherwise a new event starts from a clicked CustomDate or from the
 * current time. startCalendar, endCalendar and dayCurrentItem are shared by initView, the wheel
 * picker built in showTimePicker, and the save path in headerRightButtonClick. Server replies come
 * back through the MBACallback methods under transaction id 1021 for saves and 1022 for deletes; a
 * failed save is queued the same way as offline mode.
 */
package com.lantania.mba.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.db.ReminderHelper;
import com.lantania.mba.db.ReminderItem;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.service.PushBroadcastReceiver;
import com.lantania.mba.utils.DateUtil;
import com.lantania.mba.utils.LogUtil;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.calendar.CustomDate;
import com.lantania.mbabao.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarEditorActivity extends BaseActivity implements MBACallback{
	
	/**
	 * Anchor view the picker popup is shown over.
	 */
	private LinearLayout layout;
	/**
	 * Replaced on every showTimePicker call; the picker's cancel and okay buttons dismiss
	 * whichever popup is current.
	 */
	private PopupWindow mPop = null;
	private TextView start_time,end_time;
	private EditText editText;
	/**
	 * Reassigned each time the picker opens. The day wheel index counts days after today, so index
	 * 0 is today.
	 */
	private AbstractWheel hours,mins,day;
	private DayArrayAdapter dayAdapter;
	/**
	 * These adapters are swapped by the wheel listeners whenever a range changes. A wheel index
	 * therefore means nothing alone; the okay button reads the hour and minute through getItemText
	 * of the current adapter.
	 */
	private NumericWheelAdapter hoursAdapter,minsAdapter;
	/**
	 * Day offset from today for the day wheel. initView sets it, the day listener updates it, and
	 * the hours listener reads it to decide whether to clamp minutes to the current time.
	 */
	private int dayCurrentItem = 0 ;
	/**
	 * startCalendar supplies the stored timeLong, the alarm time and the result extras.
	 * endCalendar only feeds the end text and the picker's defaults.
	 */
	private Calendar startCalendar,endCalendar;
	/**
	 * True when launched with a "type" extra. It selects update versus insert on save and the
	 * PendingIntent flags in setAlarm.
	 */
	boolean isEditor = false;
	private ReminderItem item;
	/**
	 * Set on the first valid save so later taps return early. It also stops the user_icon button
	 * from closing the screen once a save has started.
	 */
	private boolean isSave=false;
	
	@Override
	public void setNight() {
		// The base skin is applied first, then the editor's own areas. The two labels get explicit
		// text colours for night and day.
		super.setNight();
		SkinBuilder.setTitle_page(editText);
		SkinBuilder.setBackGround(findViewById(R.id.container));
		SkinBuilder.setContentBackGround(findViewById(R.id.layout1));
		SkinBuilder.setContentBackGround(findViewById(R.id.layout2));
		if(SkinBuilder.isNight()){
			((TextView)findViewById(R.id.text1)).setTextColor(Color.parseColor("#858585"));
			((TextView)findViewById(R.id.text2)).setTextColor(Color.parseColor("#858585"));
		}else{
			((TextView)findViewById(R.id.text1)).setTextColor(Color.parseColor("#404040"));
			((TextView)findViewById(R.id.text2)).setTextColor(Color.parseColor("#404040"));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks up its views by id.
		setContentView(R.layout.calendar_editor_layout);
		setRightButtonText("保存");
		setTitle("新建事件");
		initView();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_button_right:
			headerRightButtonClick(v);
			break;
		// Closes only while no save is under way. After a save starts, the screen is finished by
		// the save path or by the network callbacks. The case then falls into default, which does
		// nothing.
		case R.id.user_icon:
			if(!isSave){
				this.finish();
			}
		default:
			break;
		}
	}
	
	@Override
	public void headerRightButtonClick(View v) {
		// The button is disabled at once so repeated taps do not save twice. It is re-enabled only
		// when the content is empty.
		v.setEnabled(false);
		if(TextUtils.isEmpty(editText.getText().toString())) {
			Utils.toast("请填写内容");
			v.setEnabled(true);
		} else {
			// Dialog id 1 is requested before the isSave check; onDestroy removes it.
			showDialog(1);
			if(!isSave){
				isSave=true;
			}else{
				return;
			}
			// Edit path: the existing row is updated under its own id and its alarm is
			// rescheduled. Month is stored 1-based, so Calendar.MONTH 2 (March) becomes "3".
			if(isEditor){
				item.setYear(startCalendar.get(Calendar.YEAR)+"");
				item.setMonth((startCalendar.get(Calendar.MONTH)+1)+"");
				item.setDay(startCalendar.get(Calendar.DAY_OF_MONTH)+"");
				item.setAccount(PreferenceUtil.getInstance().getString("user_id", ""));
				item.setMatter(editText.getText().toString());
				item.setMatterStartTime(start_time.getText().toString());
				item.setMatterEndTime(end_time.getText().toString());
				item.setEditor(true);
				item.setReminder(true);
				// timeLong is the start instant; setAlarm fires the alarm 30 seconds after it.
				item.setTimeLong(startCalendar.getTimeInMillis());
				ReminderHelper.getInstance(getApplicationContext()).update(item);
				setAlarm(item.getId(),"MBA宝事件提醒",item.getMatter(), item.getTimeLong());
				// When logged in, remindId is sent so the server updates its copy. The reply goes
				// to onSuccess or onException under id 1021.
				if(PreferenceUtil.getInstance().isLogin()){
					HttpParameters parameters =new HttpParameters();
					parameters.add("action", "add_calendar_remind");
					parameters.add("remindMsg", editText.getText().toString());
					parameters.add("remindId", item.getRemindId());
					parameters.add("startTime", start_time.getText().toString());
					parameters.add("endTime", end_time.getText().toString());
					parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));		
					MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1021,  "http://api.calendar-app.example/v1.4/?",parameters,this);	
				}else{
					// kept locally until the user logs in
	  				String str = "action=add_calendar_remind&remindMsg="+editText.getText().toString()+"&startTime="+start_time.getText().toString()+"&endTime="+end_time.getText().toString();
	  				// remindId is appended only when the server has issued one, so a reminder that
	  				// was never synced is queued as a plain add. The key is the local id, so
	  				// saving the same reminder again overwrites its queued string.
	  				if(!TextUtils.isEmpty(item.getRemindId())){
	  					str+="&remindId="+item.getRemindId();	  					
	  				}
	  				SharedPreferences settings =getSharedPreferences("add_calendar_remind", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString(item.getId()+"", str);
					editor.commit(); 
				}
				// The edit path returns its result and finishes right after the request call. The
				// extras carry year, 1-based month and day for the caller.
				Intent intent = new Intent();
				intent.putExtra("YEAR", startCalendar.get(Calendar.YEAR));
				intent.putExtra("MONTH", startCalendar.get(Calendar.MONTH)+1);
				intent.putExtra("DAY", startCalendar.get(Calendar.DAY_OF_MONTH));
				setResult(Activity.RESULT_OK,intent);
				finish();
			}else{
				// New path: setData returns the new row id, cast to int. It must be set on the
				// item before setAlarm, because it becomes the alarm's request code and the
				// offline queue key.
				item = new ReminderItem();
				item.setYear(startCalendar.get(Calendar.YEAR)+"");
				item.setMonth((startCalendar.get(Calendar.MONTH)+1)+"");
				item.setDay(startCalendar.get(Calendar.DAY_OF_MONTH)+"");
				item.setAccount(PreferenceUtil.getInstance().getString("user_id", ""));
				item.setMatter(editText.getText().toString());
				item.setMatterStartTime(start_time.getText().toString());
				item.setMatterEndTime(end_time.getText().toString());
				item.setEditor(true);
				item.setReminder(true);
				item.setTimeLong(startCalendar.getTimeInMillis());
				int id = (int) ReminderHelper.getInstance(this).setData(item);
				item.setId(id);
				setAlarm(item.getId(),"MBA宝事件提醒",item.getMatter(), item.getTimeLong());
				
				// Unlike the edit path, the logged-in new path neither sets a result nor finishes
				// here; onSuccess or onException does both.
				if(PreferenceUtil.getInstance().isLogin()) {
					HttpParameters parameters =new HttpParameters();
					parameters.add("action", "add_calendar_remind");
					parameters.add("remindMsg", editText.getText().toString());
					parameters.add("startTime", start_time.getText().toString());
					parameters.add("endTime", end_time.getText().toString());
					parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));		
					MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1021,  "http://api.calendar-app.example/v1.4/?",parameters,this);	
				} else {
					
	  				// A new reminder has no remindId yet, so none is appended.
	  				String str = "action=add_calendar_remind&remindMsg="+editText.getText().toString()+"&startTime="+start_time.getText().toString()+"&endTime="+end_time.getText().toString();
	  				
	  				SharedPreferences settings =getSharedPreferences("add_calendar_remind", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString(item.getId()+"", str);
					editor.commit(); 
					Intent intent = new Intent();
					intent.putExtra("YEAR", startCalendar.get(Calendar.YEAR));
					intent.putExtra("MONTH", startCalendar.get(Calendar.MONTH)+1);
					intent.putExtra("DAY", startCalendar.get(Calendar.DAY_OF_MONTH));
					setResult(Activity.RESULT_OK,intent);
					finish();
				}
			}
		}
	}

	/**
	 * The reminder id is the PendingIntent request code, so each reminder gets its own alarm.
	 * isDetele rebuilds an intent with the same component, action and request code to cancel it.
	 */
	public void setAlarm(int id, String title,String content,long timeLong) {
		LogUtil.getInstance().e("id = "+id);
		Intent intent = new Intent(this,PushBroadcastReceiver.class);
		intent.setAction("PushAlarm");
		intent.putExtra("id", id);
		
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		
		PendingIntent sender;
		// When editing, FLAG_UPDATE_CURRENT replaces the extras of an existing matching
		// PendingIntent with the new title and content. New reminders use flags 0.
		if(isEditor){
			sender = PendingIntent.getBroadcast(this, id, intent,PendingIntent.FLAG_UPDATE_CURRENT);
			
		}else{
			sender = PendingIntent.getBroadcast(this, id, intent, 0);
			
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeLong);
		// RTC_WAKEUP takes wall-clock time and wakes the device. The trigger is the start time
		// plus 30 seconds.
		calendar.add(Calendar.SECOND, 30);
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
	}
	
	private void initView() {
		layout = (LinearLayout) findViewById(R.id.layout);
		start_time = (TextView) findViewById(R.id.start_time);
		end_time = (TextView) findViewById(R.id.end_time);
		editText = (EditText) findViewById(R.id.editText);
		Intent intent = getIntent();
		// Only the presence of "type" is checked; its value is not read. In this mode "item" must
		// hold a ReminderItem.
		if(intent.hasExtra("type")){
			isEditor = true;
			item = (ReminderItem) intent.getSerializableExtra("item");
			editText.setText(item.getMatter());
			startCalendar = Calendar.getInstance();
			startCalendar.setTimeInMillis(item.getTimeLong());
			
			endCalendar = Calendar.getInstance();
			try {
				// The stored end text is parsed with the same "yyyy-MM-dd HH:mm" pattern used to
				// write it. On ParseException endCalendar keeps the current time.
				endCalendar.setTimeInMillis(DateUtil.stringToLong(item.getMatterEndTime(), "yyyy-MM-dd HH:mm"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			start_time.setText(item.getMatterStartTime());
			end_time.setText(item.getMatterEndTime());
			// the picker's day wheel starts at today, so move it to the reminder's day
			Calendar calendar = Calendar.getInstance();
			// calendar keeps the current time of day and only its date changes, so the difference
			// is whole days. A reminder three days ahead gives 259200000 ms, which is index 3. A
			// past date leaves index 0.
			long old = calendar.getTimeInMillis();
			calendar.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
			if(calendar.getTimeInMillis()>old){
				dayCurrentItem = (int) ((calendar.getTimeInMillis()-old)/86400000);
			}
		} else {
			// CustomDate carries a 1-based month, hence the minus one below.
			CustomDate clickDate = (CustomDate) getIntent().getSerializableExtra("clickDate");
			Calendar calendar;
			if(clickDate!=null){
				calendar = Calendar.getInstance();
				long old;
				long news;
				old = calendar.getTimeInMillis();
				calendar.set(Calendar.YEAR, clickDate.year);
				calendar.set(Calendar.MONTH, clickDate.month-1);
				calendar.set(Calendar.DAY_OF_MONTH, clickDate.day);
				
				calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
				calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
				
				news = calendar.getTimeInMillis();
				startCalendar = (Calendar) calendar.clone();
				endCalendar = (Calendar) calendar.clone();
				endCalendar.add (Calendar.HOUR_OF_DAY, 1);
				
				// The start is rounded up to the next half hour: 10:10 becomes 10:30, and 10:40
				// becomes 11:00. startCalendar and endCalendar are cloned again after the rounding.
				int curMinutes = calendar.get(Calendar.MINUTE);
				if(curMinutes>=30){
					calendar.add(Calendar.HOUR_OF_DAY, 1);
					calendar.set(Calendar.MINUTE,0);
				}else{
					calendar.set(Calendar.MINUTE,30);
					
				}
				LogUtil.getInstance().e("dayCurrentItem = "+(int)((long)(news-old)/86400000));
				// the picker's day wheel starts at today, so move it to the clicked day
				if((long) (news-old)>0){
					// calendar kept the current time of day, so a day two ahead gives news-old of
					// 172800000 and index 2. A clicked day before today leaves dayCurrentItem at
					// 0.
					dayCurrentItem = (int) ((long)(news-old)/86400000);
				}
			}else{
				// With no clicked date the current time is rounded the same way, and
				// dayCurrentItem stays 0.
				calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
				calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
				calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
				
				calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
				calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
				
				startCalendar = (Calendar) calendar.clone();
				endCalendar = (Calendar) calendar.clone();
				endCalendar.add (Calendar.HOUR_OF_DAY, 1);
				
				int curMinutes = calendar.get(Calendar.MINUTE);
				if(curMinutes>=30){
					calendar.add(Calendar.HOUR_OF_DAY, 1);
					calendar.set(Calendar.MINUTE,0);
				}else{
					calendar.set(Calendar.MINUTE,30);
					
				}
			}
			// Start is the rounded time and end is one hour later. A click at 10:40 gives 11:00
			// and 12:00.
			startCalendar = (Calendar) calendar.clone();
			endCalendar = (Calendar) calendar.clone();
			endCalendar.add (Calendar.HOUR_OF_DAY, 1);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String dateString = formatter.format(calendar.getTimeInMillis());
			start_time.setText(dateString);
			// The end text is made by moving calendar itself forward an hour, which matches
			// endCalendar.
			calendar.add(Calendar.HOUR_OF_DAY, 1);
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			dateString = formatter.format(calendar.getTimeInMillis());
			end_time.setText(dateString);
		}
		
		TextView deleteM = (TextView) findViewById(R.id.deleteM);
		// Deleting is offered only for an existing reminder, since it needs item.
		if(isEditor){
			deleteM.setVisibility(View.VISIBLE);
			deleteM.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					isDetele();
				}
			});
		}else{
			deleteM.setVisibility(View.GONE);
		}
         
		// Only clears the text field; nothing is stored.
		findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				editText.setText("");
			}
		});
		
		findViewById(R.id.start_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTimePicker(true);
			}
		});
		
		findViewById(R.id.end_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTimePicker(false);
			}
		});
	}
	
	private void showTimePicker(boolean isStart){
		// Copied into a final local so the okay listener can read it. All wheels and adapters are
		// rebuilt on each call. Only startCalendar, endCalendar and dayCurrentItem carry state
		// between openings.
		final boolean isStart2=isStart;
		View popView = getLayoutInflater().inflate(R.layout.editor_date_picker_layout, null);
		// A background drawable is set so the focusable popup can be dismissed by back or an
		// outside touch.
		mPop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPop.setBackgroundDrawable(new BitmapDrawable());
		mPop.showAtLocation(layout, Gravity.CENTER, 0, 0);
		
		day= (AbstractWheel) popView.findViewById(R.id.day);
		hours = (AbstractWheel) popView.findViewById(R.id.hours);
		mins =  (AbstractWheel) popView.findViewById(R.id.mins);
		
		if(SkinBuilder.isNight()){
			popView.findViewById(R.id.layout1).setBackgroundColor(Color.parseColor("#333333"));
			popView.findViewById(R.id.layout).setBackgroundColor(Color.parseColor("#404040"));
			popView.findViewById(R.id.line).setBackgroundColor(Color.parseColor("#222222"));
		}else{
			popView.findViewById(R.id.layout1).setBackgroundColor(Color.parseColor("#ffffff"));
			popView.findViewById(R.id.layout).setBackgroundColor(Color.parseColor("#ffffff"));
			popView.findViewById(R.id.line).setBackgroundColor(Color.parseColor("#cdcdcd"));
		}
		// "Now" serves as the day wheel's base, where index 0 is today. It also gives the earliest
		// hour and minute offered for today.
		Calendar calendar = Calendar.getInstance(Locale.US);
			
		dayAdapter = new DayArrayAdapter(this, calendar);
		day.setViewAdapter(dayAdapter);
		
		day.setCurrentItem(dayCurrentItem);
		// Rebuilds the hour list whenever the day changes and keeps the displayed hour where
		// possible. Exceptions are caught and ignored.
		day.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				try {
					dayCurrentItem=newValue;
					// today: hours already past are not offered
					if(newValue==0){
						Calendar calendar1 = Calendar.getInstance();
						int curHours = calendar1.get(Calendar.HOUR_OF_DAY);
						
					    // The displayed hour is read before the adapter swap, because the swap
					    // changes what each index means.
					    int curHour = Integer.parseInt(String.valueOf(hoursAdapter.getItemText(hours.getCurrentItem())));
					    hoursAdapter = new NumericWheelAdapter(CalendarEditorActivity.this, curHours, 23, "%02d");
						Typeface typeface2 = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL); 
						hoursAdapter.setTextTypeface(typeface2);
						if(SkinBuilder.isNight()){
							hoursAdapter.setTextColor(Color.parseColor("#bfbfbf"));
						}else{
							hoursAdapter.setTextColor(Color.parseColor("#333333"));
						}
						hours.setViewAdapter(hoursAdapter);
						// Today's list starts at the current hour. With now at 14 and 16 shown,
						// the index is 2. An hour at or before now falls back to index 0.
						if(curHours>=curHour){
							hours.setCurrentItem(0);
						}else{
							hours.setCurrentItem(curHour-curHours);
						}
						hours.setCyclic(false);
					}else{
					    int curHour = Integer.parseInt(String.valueOf(hoursAdapter.getItemText(hours.getCurrentItem())));
					    hoursAdapter = new NumericWheelAdapter(CalendarEditorActivity.this, 0, 23, "%02d");
						Typeface typeface2 = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL); 
						hoursAdapter.setTextTypeface(typeface2);
						if(SkinBuilder.isNight()){
							hoursAdapter.setTextColor(Color.parseColor("#bfbfbf"));
						}else{
							hoursAdapter.setTextColor(Color.parseColor("#333333"));
						}
						hours.setViewAdapter(hoursAdapter);
						// On other days the list starts at 00, so the index equals the hour.
						hours.setCurrentItem(curHour);
						hours.setCyclic(true);
					}
				} catch (Exception e) {
				}
			}
		});
		
		// Minutes are clamped only when the day is today and the hour wheel sits on its first
		// item, which is the current hour. Every other combination offers 00 to 59.
		hours.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				try {
					if(dayCurrentItem==0){
						if(newValue==0){
						    Calendar calendar = Calendar.getInstance();
							int curMinutes = calendar.get(Calendar.MINUTE);
							int curMins = Integer.parseInt(String.valueOf(minsAdapter.getItemText(mins.getCurrentItem())));
							
							LogUtil.getInstance().d("curMins = "+curMins);
							// Math.min keeps the range from being empty at minute 59, where the
							// list holds only 59.
							minsAdapter = new NumericWheelAdapter(CalendarEditorActivity.this, Math.min(curMinutes+1, 59), 59, "%02d");
							Typeface typeface2 = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL); 
							minsAdapter.setTextTypeface(typeface2);
							if(SkinBuilder.isNight()){
								minsAdapter.setTextColor(Color.parseColor("#bfbfbf"));
							}else{
								minsAdapter.setTextColor(Color.parseColor("#333333"));
							}
							mins.setViewAdapter(minsAdapter);
							if(curMinutes>=curMins){
								mins.setCurrentItem(0);
							}else{
								// With now :20 and :45 shown, the list starts at 21, so the index
								// is 45-20-1 = 24.
								mins.setCurrentItem(curMins-curMinutes-1);
							}
							mins.setCyclic(false);
						}else{
						    int curMins = Integer.parseInt(String.valueOf(minsAdapter.getItemText(mins.getCurrentItem())));
						    minsAdapter = new NumericWheelAdapter(CalendarEditorActivity.this, 0, 59, "%02d");
							Typeface typeface2 = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL); 
							minsAdapter.setTextTypeface(typeface2);
							if(SkinBuilder.isNight()){
								minsAdapter.setTextColor(Color.parseColor("#bfbfbf"));
							}else{
								minsAdapter.setTextColor(Color.parseColor("#333333"));
							}
							mins.setViewAdapter(minsAdapter);
							mins.setCurrentItem(curMins);
							mins.setCyclic(true);
						}
					}else{
					    int curMins = Integer.parseInt(String.valueOf(minsAdapter.getItemText(mins.getCurrentItem())));
						minsAdapter = new NumericWheelAdapter(CalendarEditorActivity.this,0, 59, "%02d");
						Typeface typeface2 = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL); 
						minsAdapter.setTextTypeface(typeface2);
						if(SkinBuilder.isNight()){
							minsAdapter.setTextColor(Color.parseColor("#bfbfbf"));
						}else{
							minsAdapter.setTextColor(Color.parseColor("#333333"));
						}
						mins.setViewAdapter(minsAdapter);
						mins.setCurrentItem(curMins);
						mins.setCyclic(true);
					}
				} catch (Exception e) {
				}
			}
		});
        
        // The defaults come from whichever end of the event is being edited.
        int curHours;
        int curMinutes;
        if(isStart){
            curHours = startCalendar.get(Calendar.HOUR_OF_DAY);
			curMinutes = startCalendar.get(Calendar.MINUTE);
        }else{
            curHours= endCalendar.get(Calendar.HOUR_OF_DAY);
			curMinutes = endCalendar.get(Calendar.MINUTE);
        }
		
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
		// Reflects dayCurrentItem, set on the day wheel above. The listeners were attached before
		// these adapters were built, and this block sets the first ranges.
		if(day.getCurrentItem()==0){

			hoursAdapter = new NumericWheelAdapter(CalendarEditorActivity.this, curHour, 23, "%02d");
			Typeface typeface2 = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL); 
			hoursAdapter.setTextTypeface(typeface2);
			if(SkinBuilder.isNight()){
				hoursAdapter.setTextColor(Color.parseColor("#bfbfbf"));
			}else{
				hoursAdapter.setTextColor(Color.parseColor("#333333"));
			}
			hours.setViewAdapter(hoursAdapter);
			if(curHours<=curHour){
				hours.setCurrentItem(0);
			}else{
				// With now at 14 and a target of 17, the list starts at 14 and the index is 3.
				hours.setCurrentItem(curHours-curHour);
			}
			hours.setCyclic(false);
		}else{
			hoursAdapter = new NumericWheelAdapter(CalendarEditorActivity.this, 0, 23, "%02d");
			Typeface typeface2 = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL); 
			hoursAdapter.setTextTypeface(typeface2);
			if(SkinBuilder.isNight()){
				hoursAdapter.setTextColor(Color.parseColor("#bfbfbf"));
			}else{
				hoursAdapter.setTextColor(Color.parseColor("#333333"));
			}
			hours.setViewAdapter(hoursAdapter);
			// On a later day the list is 00 to 23, so the index is the hour itself.
			hours.setCurrentItem(curHours);
			hours.setCyclic(true);
		}
		
		// While the hour wheel sits on its first item, minutes start one past the current minute (at most 59),
		// so the index is the target minute minus the current minute minus 1. With now :20 and a
		// stored :45, the list starts at 21 and the index is 24.
		int curMins = calendar.get(Calendar.MINUTE);
		if(hours.getCurrentItem()==0){
			minsAdapter = new NumericWheelAdapter(CalendarEditorActivity.this, Math.min(curMins+1, 59), 59, "%02d");
			Typeface typeface2 = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL); 
			minsAdapter.setTextTypeface(typeface2);
			if(SkinBuilder.isNight()){
				minsAdapter.setTextColor(Color.parseColor("#bfbfbf"));
			}else{
				minsAdapter.setTextColor(Color.parseColor("#333333"));
			}
			mins.setViewAdapter(minsAdapter);
			if(curMinutes<=curMins){
				mins.setCurrentItem(0);
			}else{
				mins.setCurrentItem(curMinutes-curMins-1);
			}
			mins.setCyclic(false);
		}else{
			minsAdapter = new NumericWheelAdapter(CalendarEditorActivity.this, 0, 59, "%02d");
			Typeface typeface2 = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL); 
			minsAdapter.setTextTypeface(typeface2);
			if(SkinBuilder.isNight()){
				minsAdapter.setTextColor(Color.parseColor("#bfbfbf"));
			}else{
				minsAdapter.setTextColor(Color.parseColor("#333333"));
			}
			mins.setViewAdapter(minsAdapter);
			// A full 00 to 59 list makes the index equal the minute.
			mins.setCurrentItem(curMinutes);
			mins.setCyclic(true);
		}
		
		popView.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPop.dismiss();
			}
		});
		
		popView.findViewById(R.id.okayButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isStart2){
					// Seconds and milliseconds of the new startCalendar come from the current
					// time, and integer division trims the gap to whole minutes. Moving 10:00 to
					// 11:30 gives 90, which shifts an 11:00 end to 12:30.
					long startmi = startCalendar.getTimeInMillis();
					startCalendar = Calendar.getInstance();
					startCalendar.set(Calendar.YEAR, dayAdapter.getCurrentItem(day.getCurrentItem()).get(Calendar.YEAR));
					startCalendar.set(Calendar.MONTH, dayAdapter.getCurrentItem(day.getCurrentItem()).get(Calendar.MONTH));
					startCalendar.set(Calendar.DAY_OF_MONTH, dayAdapter.getCurrentItem(day.getCurrentItem()).get(Calendar.DAY_OF_MONTH));
					// Hour and minute are read as adapter text, because the adapters may start
					// above 0.
					startCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(String.valueOf(hoursAdapter.getItemText(hours.getCurrentItem()))));
					startCalendar.set(Calendar.MINUTE, Integer.parseInt(String.valueOf(minsAdapter.getItemText(mins.getCurrentItem()))));
					// shift the end time by the same amount the start time moved
					int timeDifference2 = (int) ((startCalendar.getTimeInMillis()-startmi)/(1000*60));
					LogUtil.getInstance().e("timeDifference2 = "+timeDifference2);
					endCalendar.add(Calendar.MINUTE, timeDifference2);
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					String dateString = formatter.format(startCalendar.getTimeInMillis());
					start_time.setText(dateString);
					
					formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					dateString = formatter.format(endCalendar.getTimeInMillis());
					end_time.setText(dateString);
				}else{
					
					startCalendar.get(Calendar.MINUTE);
					
					// Only the end is rebuilt from the wheels; startCalendar is left unchanged.
					endCalendar = Calendar.getInstance();
					endCalendar.set(Calendar.YEAR, dayAdapter.getCurrentItem(day.getCurrentItem()).get(Calendar.YEAR));
					endCalendar.set(Calendar.MONTH, dayAdapter.getCurrentItem(day.getCurrentItem()).get(Calendar.MONTH));
					endCalendar.set(Calendar.DAY_OF_MONTH, dayAdapter.getCurrentItem(day.getCurrentItem()).get(Calendar.DAY_OF_MONTH));
					
					endCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(String.valueOf(hoursAdapter.getItemText(hours.getCurrentItem()))));
					endCalendar.set(Calendar.MINUTE, Integer.parseInt(String.valueOf(minsAdapter.getItemText(mins.getCurrentItem()))));
					
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					String dateString = formatter.format(endCalendar.getTimeInMillis());
					end_time.setText(dateString);
				}
				mPop.dismiss();
			}
		});
	}
	@Override
	public void onSuccess(int transtionId, Object data) {
		// Transaction 1021 is the save request sent from headerRightButtonClick.
		switch (transtionId) {
		case 1021:
			JSONObject object;
			try {
				object = new JSONObject(data.toString());
				// An isError of "0" with a non-empty remindId stores the server id on the local
				// row, so later edits and deletes can send it. The screen then returns RESULT_OK
				// with the start date.
				if(object.getString("isError").equals("0")){
					String remindId=object.getJSONObject("data").getString("remindId");
					if(!TextUtils.isEmpty(remindId)){
						ReminderHelper.getInstance(getApplicationContext()).updateRemindId(item.getId(),remindId);
						Intent intent = new Intent();
						intent.putExtra("YEAR", startCalendar.get(Calendar.YEAR));
						intent.putExtra("MONTH", startCalendar.get(Calendar.MONTH)+1);
						intent.putExtra("DAY", startCalendar.get(Calendar.DAY_OF_MONTH));
						setResult(Activity.RESULT_OK,intent);
						finish();
					}
				}
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Reached in every 1021 case, so a reply without a remindId, or one that fails to
			// parse, still closes the screen without a result.
			this.finish();
			break;

		default:
			break;
		}
		
	}
	@Override
	protected void onDestroy() {
		// Removes the managed dialog id 1 requested when saving.
		removeDialog(1);
		super.onDestroy();
	}
	@Override
	public void onException(int transtionId, Throwable e) {
		switch (transtionId) {
		case 1021:
			// Queues the same query string as offline mode, built from the saved item rather than
			// the text fields, under the local id. Only save failures (1021) are queued; other ids
			// are ignored.
			String str = "action=add_calendar_remind&remindMsg="+item.getMatter()+"&startTime="+item.getMatterStartTime()+"&endTime="+item.getMatterEndTime();
			if(!TextUtils.isEmpty(item.getRemindId())){
				str+="&remindId="+item.getRemindId();	  					
			}
			SharedPreferences settings =getSharedPreferences("add_calendar_remind", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(item.getId()+"", str);
			editor.commit(); 
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public boolean isValidate() {
		// Always reports valid.
		return true;
	}
	
	 /**
	  * Day wheel items, where index i is the base calendar plus i days.
	  */
	 private class DayArrayAdapter extends AbstractWheelTextAdapter {
	        
	        /**
	         * getItemsCount adds one, so indices run from 0 to 500.
	         */
	        private final int daysCount = 500;
	        Calendar calendar;
	        protected DayArrayAdapter(Context context,Calendar calendar) {
	            super(context, R.layout.time_picker_custom_day, NO_RESOURCE);
	            this.calendar=calendar;
	            setItemTextResource(R.id.time2_monthday);
	        }

	        @Override
	        public View getItem(int index, View cachedView, ViewGroup parent) {
	        	// The base is cloned so adding days never moves it.
	        	Calendar newCalendar=(Calendar) calendar.clone();
            	newCalendar.add(Calendar.DAY_OF_YEAR, index);
	            View view = super.getItem(index, cachedView, parent);
	            TextView weekday = (TextView) view.findViewById(R.id.time2_weekday);
	            if (index == 0) {
	                // Both branches format the short weekday name in the default locale.
	                DateFormat format = new SimpleDateFormat("EEE");
		            weekday.setText(format.format(newCalendar.getTime()));
	            } else {
	                DateFormat format = new SimpleDateFormat("EEE");
	                weekday.setText(format.format(newCalendar.getTime()));
	            }
	            SkinBuilder.setTitle(weekday);
	            TextView monthday = (TextView) view.findViewById(R.id.time2_monthday);
	            SkinBuilder.setTitle(monthday);
	            // Indices 0 and 1 show fixed today and tomorrow labels; later days show month and
	            // day.
	            if (index == 0) {
	                monthday.setText("今天");
		        } else if (index == 1) {
		            monthday.setText("明天");
		        } else {
		            DateFormat format = new SimpleDateFormat("MMM d");
		            monthday.setText(format.format(newCalendar.getTime()));
		        }
	            DateFormat dFormat = new SimpleDateFormat("MMM d");
	            // Each item view is tagged with its "MMM d" date.
	            view.setTag(dFormat.format(newCalendar.getTime()));
	            return view;
	        }
	        
	        @Override
	        public int getItemsCount() {
	            return daysCount + 1;
	        }
	        /**
	         * Gives the date for a wheel index. The okay button reads only its year, month and
	         * day.
	         */
	        public Calendar getCurrentItem(int index){
	        	Calendar newCalendar=(Calendar) calendar.clone();
            	newCalendar.add(Calendar.DAY_OF_YEAR, index);
	        	return newCalendar;
	        }
	        
	        @Override
	        protected CharSequence getItemText(int index) {
	            return "";
	        }
	    }
	 
	 	/**
	 	 * Asks for confirmation, then cancels the alarm, deletes the local row and removes or
	 	 * queues the server copy.
	 	 */
	 	void isDetele(){
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setMessage("删除这个事件?");
		    builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
		    	@Override
		    	public void onClick(DialogInterface dialog, int which) {
		    		
		    		LogUtil.getInstance().e("item.getId() = "+item.getId());
		    		// The rebuilt intent has setAlarm's component, action and request code.
		    		// PendingIntent matching ignores extras, so cancel finds the scheduled alarm.
		    		Intent intent = new Intent(CalendarEditorActivity.this,PushBroadcastReceiver.class);
					intent.setAction("PushAlarm");
					intent.putExtra("id", item.getId());
					intent.putExtra("title", "");
					intent.putExtra("content", item.getMatter());
					PendingIntent sender = PendingIntent.getBroadcast(CalendarEditorActivity.this, item.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager alarm = (AlarmManager)getSystemService(ALARM_SERVICE);
					alarm.cancel(sender);
					
					ReminderHelper.getInstance(getApplicationContext()).delete(item.getId());
					// When logged in, the delete is sent with remindId under id 1022. The screen
					// returns RESULT_OK and closes without waiting for the reply.
					if(PreferenceUtil.getInstance().isLogin()){
	    				HttpParameters parameters =new HttpParameters();
	    				parameters.add("action", "del_calendar_remind");
	    				parameters.add("remindId", item.getRemindId());
	    				parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
	    				MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1022,  "http://api.calendar-app.example/v1.4/?",parameters,CalendarEditorActivity.this);	
	    				setResult(Activity.RESULT_OK);
	    				CalendarEditorActivity.this.finish();
	    			}else{
	    				//del_calendar_remind的列表
	    				if(!TextUtils.isEmpty(item.getRemindId())){
		    				SharedPreferences settings =getSharedPreferences("del_calendar_remind", MODE_PRIVATE);
		    				SharedPreferences.Editor editor = settings.edit();
		    				editor.putString(item.getRemindId(), item.getRemindId());
		    				editor.commit(); 
	    				}
	    				//add_calendar_remind的列表
	    				SharedPreferences settings =getSharedPreferences("add_calendar_remind", MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.remove(item.getId()+"");
						editor.commit();
	    				setResult(Activity.RESULT_OK);
	    			}
					CalendarEditorActivity.this.finish();
		    	}
			});
		    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		    	@Override
		    	public void onClick(DialogInterface dialog, int which) {
		    		// Closes only the dialog; the reminder is kept.
		    		dialog.cancel();
		    	}
			});
		    builder.create().show();
		}
}
