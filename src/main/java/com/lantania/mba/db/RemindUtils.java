/*
 * Keeps the local reminder table in step with a remote calendar service through MBAApplication's
 * shared request method. getRemind fetches the user's reminders; onSuccess parses the reply on a
 * background thread and passes each entry to saveData, which turns it into a ReminderItem and
 * stores it through ReminderHelper.isSave. setRemind replays additions and deletions queued in two
 * SharedPreferences files. saveRemind seeds a fixed set of built-in entries once, guarded by a
 * stored flag. Request ids 1021 to 1023 tell replies apart: 1021 and 1022 go to per-entry
 * callbacks, and only 1023 reaches this class's own onSuccess.
 */
package com.lantania.mba.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.DateUtil;
import com.lantania.mba.utils.PreferenceUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class RemindUtils implements MBACallback{

	/**
	 * Eagerly created single instance; the private constructor keeps every caller on getInstance,
	 * so this one object is also the callback for the fetch.
	 */
	private static RemindUtils utils = new RemindUtils();
	private RemindUtils(){};
	
	public static RemindUtils getInstance(){
		
		return utils;
	}
	public void getRemind(){
		// With no login there is no uid to send, so nothing is requested and the local table is
		// left as it is.
		if(PreferenceUtil.getInstance().isLogin()){
			
			HttpParameters parameters = new HttpParameters();
			parameters.add("action", "calendar_remind_list");
			parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
			
			// Id 1023 routes the response to this object's onSuccess, which parses and stores the
			// list.
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1023, "http://api.reminders.example/v1.4/?", parameters, this);
		
		}
	}
	/**
	 * Replays the queued additions and deletions for the current uid, removing each entry once its
	 * request succeeds.
	 */
	public void setRemind(){
		
		// When no user id is stored this is the empty string, and the queued requests below are
		// sent with that empty uid.
		String uid = PreferenceUtil.getInstance().getString("user_id", "");
		
		SharedPreferences preference = MBAApplication.getInstance().getSharedPreferences("add_calendar_remind", Context.MODE_PRIVATE);
		
		// getAll returns every entry in the file; each value is used as a query-string fragment
		// placed after the base URL's question mark.
		HashMap<String, String> map = (HashMap<String, String>) preference.getAll();
		
		for(String key: map.keySet()){
			String url = map.get(key);
			
			// The uid is appended at send time rather than taken from the stored fragment.
			url += "&uid="+uid;
			
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1021, "http://api.reminders.example/v1.4/?"+url, null, removeOnSuccess(preference, key));
		
			
		}
		
		SharedPreferences preference1 = MBAApplication.getInstance().getSharedPreferences("del_calendar_remind", Context.MODE_PRIVATE);
		
		HashMap<String, String> map1 = (HashMap<String, String>) preference1.getAll();
		
		// Each value here is a server remind id; the key only identifies which queue entry to
		// remove.
		for(String key: map1.keySet()){
			String remindId = map1.get(key);
			
			HttpParameters params = new HttpParameters();
			params.add("action", "del_calendar_remind");
			params.add("remindId", remindId);
			params.add("uid", uid);
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1022, "http://api.reminders.example/v1.4/?", params, removeOnSuccess(preference1, key));
		
		}
		
		// Each queued entry is removed only when its own request succeeds; failed ones stay
		// queued for the next call.
				
	}

	/**
	 * Builds a one-off callback that removes key from queue on success. Exceptions are ignored, so
	 * the entry stays queued for a later setRemind. commit writes synchronously on whichever
	 * thread delivers the callback.
	 */
	private MBACallback removeOnSuccess(final SharedPreferences queue, final String key){
		return new MBACallback() {
			@Override
			public void onSuccess(int id, Object result) {
				queue.edit().remove(key).commit();
			}

			@Override
			public void onException(int id, Throwable throwable) {
			}

			@Override
			public boolean isValidate() {
				return true;
			}
		};
	}

	/**
	 * Seeds five built-in reminders under the shared account "MBA" the first time it runs. The
	 * "isFirst" flag in the "Remind" file is true once seeding is done, despite its name, so later
	 * calls write nothing.
	 */
	public void saveRemind(){
		
		SharedPreferences preference = MBAApplication.getInstance().getSharedPreferences("Remind", Context.MODE_PRIVATE);
		boolean isFirst = preference.getBoolean("isFirst", false);
			if(!isFirst){
				
				Calendar calToday = Calendar.getInstance();
				// Built-in items have isEditor false, unlike server items from saveData.
				// isReminder is true only while the item's time is still later than now.
				ReminderItem item = new ReminderItem();
				item.setYear("2016");
				item.setMonth("10");
				item.setDay("1");
				item.setMatter("报名");
				item.setMatterStartTime("2016-10-01 08:00");
				item.setMatterEndTime("2016-10-01 11:00");
				item.setEditor(false);
				Calendar cal = Calendar.getInstance();
				// Calendar months are zero-based, so the argument 9 gives the tenth month,
				// matching the "10" string stored above.
				cal.set(2016, 9, 1, 8, 0);
				if(cal.getTimeInMillis() > calToday.getTimeInMillis()) {
					item.setReminder(true);
				}
				else {
					item.setReminder(false);
				}
				
				item.setTimeLong(cal.getTimeInMillis());
				item.setAccount("MBA");
				ReminderHelper.getInstance(MBAApplication.getInstance()).setData(item);
				
				ReminderItem item1 = new ReminderItem();
				item1.setYear("2016");
				item1.setMonth("10");
				item1.setDay("30");
				item1.setMatter("截止报名");
				item1.setMatterStartTime("2016-10-30 08:00");
				item1.setMatterEndTime("2016-10-30 11:00");
				item1.setEditor(false);
				Calendar cal1 = Calendar.getInstance();
				cal1.set(2016, 9, 30, 8, 0);
				if(cal1.getTimeInMillis() > calToday.getTimeInMillis()) {
					item1.setReminder(true);
				}
				else {
					item1.setReminder(false);
				}
				
				item1.setTimeLong(cal1.getTimeInMillis());
				item1.setAccount("MBA");
				ReminderHelper.getInstance(MBAApplication.getInstance()).setData(item1);
				
				ReminderItem item4 = new ReminderItem();
				item4.setYear("2016");
				item4.setMonth("11");
				item4.setDay("10");
				item4.setMatter("现场确认");

				item4.setMatterStartTime("2016-11-10 08:00");
				item4.setMatterEndTime("2016-11-10 11:00");
				item4.setEditor(false);
				Calendar cal4 = Calendar.getInstance();
				cal4.set(2016, 10, 10, 8, 0);
				if(cal4.getTimeInMillis() > calToday.getTimeInMillis()) {
					item4.setReminder(true);
				}
				else {
					item4.setReminder(false);
				}
				
				item4.setTimeLong(cal4.getTimeInMillis());
				item4.setAccount("MBA");
				ReminderHelper.getInstance(MBAApplication.getInstance()).setData(item4);
				
				ReminderItem item5 = new ReminderItem();
				item5.setYear("2016");
				item5.setMonth("12");
				item5.setDay("15");
				item5.setMatter("准考证打印");
				item5.setMatterStartTime("2016-12-15 08:00");
				item5.setMatterEndTime("2016-12-15 11:00");
				item5.setEditor(false);
				Calendar cal5 = Calendar.getInstance();
				cal5.set(2016, 11, 15, 8, 0);
				if(cal5.getTimeInMillis() > calToday.getTimeInMillis()) {
					item5.setReminder(true);
				}
				else {
					item5.setReminder(false);
				}
				
				item5.setTimeLong(cal5.getTimeInMillis());
				item5.setAccount("MBA");
				ReminderHelper.getInstance(MBAApplication.getInstance()).setData(item5);
				
				ReminderItem item6 = new ReminderItem();
				item6.setYear("2016");
				item6.setMonth("12");
				item6.setDay("26");
				item6.setMatter("考试");
				item6.setMatterStartTime("2016-12-26 08:00");
				item6.setMatterEndTime("2016-12-26 11:00");
				item6.setEditor(false);
				item6.setReminder(true);
				Calendar cal6 = Calendar.getInstance();
				cal6.set(2016, 11, 26, 8, 0);
				if(cal6.getTimeInMillis() > calToday.getTimeInMillis()) {
					item6.setReminder(true);
				}
				else {
					item6.setReminder(false);
				}
				
				item6.setTimeLong(cal6.getTimeInMillis());
				item6.setAccount("MBA");
				ReminderHelper.getInstance(MBAApplication.getInstance()).setData(item6);
				
				//设置已经保存初始数据
				SharedPreferences.Editor editor = preference.edit();
				editor.putBoolean("isFirst", true);
				// The flag is committed only after all five inserts, so if the process stops
				// midway the flag stays false and a later call inserts the whole set again.
				editor.commit();
				
			}
		
	}
	
	/**
	 * Only id 1023 is handled. The string form of result is parsed off the calling thread, and a
	 * null list from the parser stores nothing.
	 */
	@Override
	public void onSuccess(int id, Object result) {

		switch (id) {
		case 1023:
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					List<RemindMsg> msg =  ParserJson.getInstance().getRemindList(result.toString());
					if(msg != null)
						for(int i=0;i<msg.size();i++){
							RemindMsg item = msg.get(i);
							// saveData goes through isSave, which matches on remindId and account,
							// so repeating the fetch does not insert a second row for an id
							// already stored.
							saveData(item);
						}
					
				}
			}).start();
			
			break;
			
		default:
			break;
		}
		
	}

	/**
	 * Turns one server message into an editable ReminderItem owned by the current user. Year,
	 * month and day come from the parsed start time; MONTH is zero-based, so 0 is stored as "1".
	 * If DateUtil.stringToLong throws ParseException, the trace is printed and the message is not
	 * stored.
	 */
	private void saveData(RemindMsg info){
		
		try {
			long time = DateUtil.stringToLong(info.getStartTime(), "yyyy-MM-dd HH:mm:ss");
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
			
			ReminderItem item = new ReminderItem();
			item.setYear(""+cal.get(Calendar.YEAR));
			item.setMonth(""+(cal.get(Calendar.MONTH)+1));
			item.setDay(""+cal.get(Calendar.DAY_OF_MONTH));
			item.setAccount(PreferenceUtil.getInstance().getString("user_id", ""));
			item.setMatter(info.getRemindMsg());
			item.setMatterStartTime(info.getStartTime());
			item.setMatterEndTime(info.getEndTime());
			item.setEditor(true);
			item.setRemindId(info.getRemindId());
			
			
			// Past entries are stored with reminders off, so queryReminder, which selects only
			// isReminder "true", leaves them out.
			if (time > System.currentTimeMillis()) {
				item.setReminder(true);
			} else {
				item.setReminder(false);
			}
			
			item.setTimeLong(cal.getTimeInMillis());
			
			ReminderHelper.getInstance(MBAApplication.getInstance()).isSave(item);
			
			
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Fetch failures are ignored; the local table keeps what it already had.
	 */
	@Override
	public void onException(int id, Throwable throwable) {
		
	}

	@Override
	public boolean isValidate() {
		
		return true;
	}

	
	
}
