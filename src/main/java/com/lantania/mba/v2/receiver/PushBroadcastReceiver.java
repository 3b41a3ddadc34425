/*
 * Handles reminder alarm broadcasts. Every broadcast first starts PushService. A "PushAlarm"
 * intent becomes a status-bar notification built from its id, title and content, and tapping it
 * opens CalendarActivity. The stored reminder with that id is then updated.
 */
package com.lantania.mba.v2.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantania.mba.activity.CalendarActivity;
import com.lantania.mba.db.ReminderHelper;
import com.lantania.mba.service.PushService;
import com.lantania.mba.v2.utils.LogUtil;
import com.lantania.mbabao.R;

public class PushBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // This runs before the action check, so any broadcast delivered here restarts the push
            // service.
            PushService.startPushService(context);
            if (action.equals("PushAlarm")) {
                // A missing id extra falls back to 0.
                int id = intent.getIntExtra("id", 0);
                String title = intent.getStringExtra("title");
                String content = intent.getStringExtra("content");
                LogUtil.getInstance().e("PushBroadcastReceiver content = " + content);
                setNotification(context, id, title, content);
                // Runs after the notification is posted, marking the reminder with this id with
                // false.
                ReminderHelper.getInstance(context).updateReminder(id, false);
            }
        } catch (Exception e) {
        }
    }

    //设置通知栏
    public void setNotification(Context context, int id, String title, String content) {

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification nf = new Notification();
        nf.icon = R.drawable.ic_launcher;
        nf.tickerText = "你有一条新信息!";

        nf.defaults |= Notification.DEFAULT_SOUND;
        nf.defaults |= Notification.DEFAULT_VIBRATE;
        nf.defaults |= Notification.DEFAULT_LIGHTS;

        // The notification is dismissed on tap, survives "clear all", and keeps repeating its
        // sound until it is handled.
        nf.flags |= Notification.FLAG_AUTO_CANCEL;
        nf.flags |= Notification.FLAG_INSISTENT;
        nf.flags |= Notification.FLAG_NO_CLEAR;

        Intent nfIntent = new Intent(context, CalendarActivity.class);
        // The reminder id is used as the request code, so each reminder gets its own
        // PendingIntent. notify(id) replaces an earlier notification with the same id.
        PendingIntent pd = PendingIntent.getActivity(context, id, nfIntent, 0);
        nf.setLatestEventInfo(context, title, content, pd);

        nm.notify(id, nf);
    }

}
