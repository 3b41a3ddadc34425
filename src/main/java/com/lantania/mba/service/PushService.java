/*
 * Background service that turns reminders stored through ReminderHelper into system alarms aimed
 * at PushBroadcastReceiver. startPushService launches it only when it is not already running.
 * onCreate then schedules an alarm for every queried reminder through setAlarm. START_STICKY asks
 * the system to recreate the service after it is killed, which runs onCreate and reschedules the
 * alarms. On destruction it sends a "com.lantania.mbabao.destroy" broadcast.
 */
package com.lantania.mba.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.lantania.mba.db.ReminderHelper;
import com.lantania.mba.db.ReminderItem;
import com.lantania.mba.utils.LogUtil;
import com.lantania.mba.utils.Utils;

import java.util.Calendar;
import java.util.List;

public class PushService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public static void startPushService(Context context) {
		// The check matches the fully qualified class name, so moving or renaming this class
		// requires changing the string.
		boolean isServiceRunning = Utils
				.isServiceRunning("com.lantania.mba.service.PushService");
		if (!isServiceRunning) {
			Intent i = new Intent(context, PushService.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(i);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.getInstance().d("onStartCommand");
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		LogUtil.getInstance().d("onCreate");

		// The Handler binds to the looper of the thread running onCreate, so the query and
		// scheduling run afterwards as a separate message rather than inside onCreate.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				List<ReminderItem> reminder_list = ReminderHelper.getInstance(
						getApplicationContext()).queryReminder();
				if (reminder_list != null) {
					for (ReminderItem item : reminder_list) {
						setAlarm(item.getId(), "MBA宝事件提醒", item.getMatter(),
								item.getTimeLong());
					}
				}
			}
		});
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		LogUtil.getInstance().d("onDestroy");
		Intent intent = new Intent("com.lantania.mbabao.destroy");
		sendBroadcast(intent);
		super.onDestroy();
	}

	public void setAlarm(int id, String title, String content, long time) {
		/* 建立Intent和PendingIntent，来调用目标组件 */
		Intent intent = new Intent(this, PushBroadcastReceiver.class);
		intent.setAction("PushAlarm");
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		// The reminder id is the request code, which gives each reminder its own PendingIntent.
		// FLAG_UPDATE_CURRENT lets a repeat call for the same id replace the extras, and set on
		// the same PendingIntent replaces the earlier alarm.
		PendingIntent sender = PendingIntent.getBroadcast(this, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// For example, a reminder stored for 09:00:00 fires at 09:00:30.
		Calendar calendar = Calendar.getInstance();
		/* 设定提醒时间 */
		calendar.setTimeInMillis(time);
		/* 提醒时间再加30秒 */
		calendar.add(Calendar.SECOND, 30);
		/* 建立AlarmManager */
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		/* 上鬧鐘 */
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

	}
}
