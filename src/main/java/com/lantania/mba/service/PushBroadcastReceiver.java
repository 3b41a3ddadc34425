/*
 * Broadcast receiver that keeps the push service running. For a PushAlarm broadcast, it shows a
 * notification built from the intent's id, title and content extras, then calls
 * ReminderHelper.updateReminder for that id with false.
 */
package com.lantania.mba.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantania.mba.activity.CalendarActivity;
import com.lantania.mba.db.ReminderHelper;
import com.lantania.mba.utils.LogUtil;
import com.lantania.mbabao.R;

public class PushBroadcastReceiver extends BroadcastReceiver {
	public PushBroadcastReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any failure is caught and silently ignored, including a NullPointerException from a null
		// action.
		try {
			String action = intent.getAction();
			// This runs for every broadcast delivered here, before the action is checked.
			PushService.startPushService(context);
			if (action.equals("PushAlarm")) {
				// The id defaults to 0 when absent, and it serves as both the notification id and
				// the PendingIntent request code.
				int id = intent.getIntExtra("id", 0);
				String title = intent.getStringExtra("title");
				String content = intent.getStringExtra("content");
				LogUtil.getInstance().e("PushBroadcastReceiver content = " + content);
				setNotification(context, id, title, content);
				ReminderHelper.getInstance(context).updateReminder(id, false);
			}

		} catch (Exception e) {

		}
	}

	public void setNotification(final Context context, final int id, final String title, final String content) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification baseNF = new Notification();
		baseNF.icon = R.drawable.ic_launcher;
		baseNF.tickerText = "你有一条新信息!";
		baseNF.defaults |= Notification.DEFAULT_SOUND;
		baseNF.defaults |= Notification.DEFAULT_VIBRATE;
		baseNF.defaults |= Notification.DEFAULT_LIGHTS;
		// 让声音、振动无限循环，直到用户响应
		baseNF.flags |= Notification.FLAG_INSISTENT;
		// Auto-cancel removes the notification when it is tapped, and no-clear keeps it from being
		// removed by clear-all.
		baseNF.flags |= Notification.FLAG_AUTO_CANCEL;
		baseNF.flags |= Notification.FLAG_NO_CLEAR;
		Intent intent = new Intent(context, CalendarActivity.class);
		// Using id as the request code gives each reminder its own PendingIntent; notify with the
		// same id replaces an earlier notification for that reminder.
		PendingIntent pd = PendingIntent.getActivity(context, id, intent, 0);
		baseNF.setLatestEventInfo(context, title, content, pd);
		nm.notify(id, baseNF);
	}
}
