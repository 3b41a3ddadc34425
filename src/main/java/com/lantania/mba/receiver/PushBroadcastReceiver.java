/*
 * Receives the alarm broadcasts that PushService schedules for stored reminders. Every broadcast
 * first makes sure PushService is running. A "PushAlarm" broadcast then reads the reminder's id,
 * title and content, passes them to setNotification, and updates that reminder in ReminderHelper
 * with false.
 */
package com.lantania.mba.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantania.mba.db.ReminderHelper;
import com.lantania.mba.service.PushService;
import com.lantania.mba.utils.LogUtil;
import com.lantania.mbabao.R;

public class PushBroadcastReceiver extends BroadcastReceiver{


	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception in the handler is caught and dropped without logging.
		try{
			String action = intent.getAction();
			// This runs before the action check, so any broadcast this receiver gets also restarts
			// the service if it has stopped.
			PushService.startPushService(context);
			if (action.equals("PushAlarm")) {
				// A missing id extra falls back to 0.
				int id = intent.getIntExtra("id", 0);
				String title = intent.getStringExtra("title");
				String content = intent.getStringExtra("content");
				LogUtil.getInstance().e("PushBroadcastReceiver content = "+content);
				setNotification(context,id,title,content);
				ReminderHelper.getInstance(context).updateReminder(id, false);
			}
			
		}catch(Exception e){
			
		}
	}
	
	/**
	 * The defaults and flags are OR-ed in, so each one adds its bit to those already set.
	 */
	public void setNotification(Context context,int id,String title,String content){
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification newN = new Notification();
		// 预设的图标，也可以是网络图片，但需要另行处理
		newN.icon = R.drawable.ic_launcher;

		// 消息列表显示的标题
		newN.tickerText = "你有一条新信息!";
		
		
		// 声音
		newN.defaults |= Notification.DEFAULT_SOUND;
		newN.defaults |= Notification.DEFAULT_VIBRATE;// 震动
		newN.defaults |= Notification.DEFAULT_LIGHTS;// led灯
		newN.flags |= Notification.FLAG_INSISTENT;// 持续提醒
		newN.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后会自动消失
		newN.flags |=Notification.FLAG_NO_CLEAR; 
	}

	
}
