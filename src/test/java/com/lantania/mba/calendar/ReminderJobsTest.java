/*
 * Checks calendar reminders end to end: adding, editing and deleting them in the editor; the
 * AlarmManager alarm and the notification it posts; the PushService that re-arms alarms and comes
 * back after destroy; and the queue of offline changes that is sent, plus the list that is
 * fetched, at login. Tests reach the editor through CalendarActivity and feed its result back by
 * hand. They read the local state through ReminderHelper, the queue through the
 * add_calendar_remind preferences, and the server through RemindActions.reminds. The
 * ReminderHelper singleton is cleared before each test, so every test opens the database of its
 * own Application.
 */
package com.lantania.mba.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.lantania.mba.ServerTest;
import com.lantania.mba.activity.CalendarActivity;
import com.lantania.mba.activity.CalendarEditorActivity;
import com.lantania.mba.base.Login_Page;
import com.lantania.mba.db.ReminderHelper;
import com.lantania.mba.db.ReminderItem;
import com.lantania.mba.db.RemindUtils;
import com.lantania.mba.service.PushBroadcastReceiver;
import com.lantania.mba.service.PushService;
import com.lantania.mba.view.calendar.CalendarView;
import com.lantania.mba.view.calendar.CustomDate;
import com.lantania.mbabao.R;

import antistatic.spinnerwheel.AbstractWheel;
import apiserver.RemindActions;

/** Calendar reminders: the editor, the alarm and its notification, the service, and the sync at login. */
public class ReminderJobsTest extends ServerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * This is the current date as a CustomDate; its month is 1-based, as the header check and the
	 * Calendar conversions below show.
	 */
	private final CustomDate today = new CustomDate();

	@Before
	public void fresh() {
		// ReminderHelper keeps the database of the first Application it met; each test has a new one
		ReflectionHelpers.setStaticField(ReminderHelper.class, "instance", null);
	}

	/** Opened by the Intent the reminder notification carries. */
	CalendarActivity openCalendar() throws Exception {
		CalendarActivity a = Robolectric.buildActivity(CalendarActivity.class, new Intent(app, CalendarActivity.class)).setup().get();
		// The wait lasts until the calendar has a width, because tapDay divides that width into
		// cells.
		waitFor(() -> a.findViewById(R.id.layout).getWidth() > 0);
		return a;
	}

	static CalendarView calendarView(CalendarActivity a) {
		return (CalendarView) ((ViewGroup) a.findViewById(R.id.layout)).getChildAt(0);
	}

	/** A finger on the cell of the shown month's day. */
	static void tapDay(CalendarActivity a, int day) {
		// index is the cell of the day in a grid whose row starts on Sunday. For example, if the
		// 1st is a Wednesday, DAY_OF_WEEK is 4, so the offset is 3 and day 2 lands on index 4:
		// column 4, row 0, touched at x = 4.5 cells and y = 1.2 cells.
		CalendarView v = calendarView(a);
		CustomDate shown = v.getShowDate();
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields, and the month is set 0-based, hence the -1.
		c.clear();
		c.set(shown.year, shown.month - 1, 1);
		int index = c.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
		float cell = v.getWidth() / 7f;
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Down and up are sent at one point and one instant, which makes a tap and not a drag.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, cell * (index % 7 + 0.5f), cell * (0.7f + index / 7 + 0.5f), 0));
		}
	}

	static ListView list(CalendarActivity a) {
		return (ListView) a.findViewById(R.id.listView);
	}

	static String titles(CalendarActivity a) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list(a).getAdapter().getCount(); i++) {
			// The matters of the selected day's list are joined with commas; an empty list gives
			// "".
			sb.append(i > 0 ? "," : "").append(((ReminderItem) list(a).getAdapter().getItem(i)).getMatter());
		}
		return sb.toString();
	}

	/** The header's pen for a new reminder, or a tap on row i of the day's list. */
	static CalendarEditorActivity editor(CalendarActivity a, int row) {
		if (row < 0) {
			a.findViewById(R.id.header_right_image).performClick();
		} else {
			list(a).getAdapter().getView(row, null, list(a)).performClick();
		}
		// This consumes the calendar's pending start-for-result, so the click just made must be
		// what started the editor.
		Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(CalendarEditorActivity.class, intent).setup().get();
	}

	static void save(CalendarEditorActivity e, String text) {
		((EditText) e.findViewById(R.id.editText)).setText(text);
		e.findViewById(R.id.header_button_right).performClick();
	}

	/** The editor's answer handed back to the calendar once it has closed. */
	static void back(CalendarActivity a, CalendarEditorActivity e) throws Exception {
		waitFor(() -> e.isFinishing());
		// The intent is built with the editor's component, so it matches the request the calendar
		// started. The editor's own code and data are passed on.
		shadowOf(a).receiveResult(new Intent(a, CalendarEditorActivity.class), shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The idle runs what the confirm posted to the main looper before the test checks its
		// effects.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	List<ReminderItem> day(CustomDate d) {
		// queryMonth returns a map keyed by the day's number as text; a day with no reminders is
		// absent, so an empty list is returned in its place.
		List<ReminderItem> l = ReminderHelper.getInstance(app).queryMonth("" + d.year, "" + d.month).get("" + d.day);
		return l == null ? new ArrayList<ReminderItem>() : l;
	}

	@Test
	public void addEditAndDeleteAReminder() throws Exception {
		logIn("1");
		CalendarActivity calendar = openCalendar();
		// The header shows year-month with no zero padding, from CustomDate's fields.
		assertEquals(today.year + "-" + today.month, text(calendar, R.id.header_title_text));
		tapDay(calendar, 1);
		CalendarEditorActivity add = editor(calendar, -1);
		save(add, "交报名费");
		back(calendar, add);
		assertEquals("交报名费", titles(calendar));
		Map<String, String> stored = RemindActions.reminds.get(0);
		assertEquals("1", stored.get("uid"));
		// The server stores the start exactly as the editor shows it, in yyyy-MM-dd HH:mm.
		assertEquals(text(add, R.id.start_time), stored.get("startTime"));
		// the only row; after 23:30 the rounded start falls on the next day
		ReminderItem row = ReminderHelper.getInstance(app).queryReminder().get(0);
		assertEquals(stored.get("remindId"), row.getRemindId());
		assertEquals(text(add, R.id.start_time), new SimpleDateFormat("yyyy-MM-dd HH:mm").format(row.getTimeLong()));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getScheduledAlarms().get(0);
		// The alarm is set 30,000 ms after the reminder's start, and it carries the local row id
		// for PushBroadcastReceiver.
		assertEquals(row.getTimeLong() + 30000, alarm.triggerAtTime);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(PushBroadcastReceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals(row.getId(), fired.getIntExtra("id", 0));

		// edit: the wheels move it to tomorrow at hour h, minute 30; the server keeps the same reminder
		CalendarEditorActivity edit = editor(calendar, 0);
		assertEquals("交报名费", text(edit, R.id.editText));
		while (Calendar.getInstance().get(Calendar.MINUTE) == 59) {
			// at minute 59 the picker opens on today's hour with :59 alone to offer
			Thread.sleep(1000);
		}
		edit.findViewById(R.id.start_layout).performClick();
		View picker = shadowOf(app).getLatestPopupWindow().getContentView();
		// Twelve hours on from now keeps the new time away from now. For example, at 15:xx h is 3,
		// and with day wheel 1 that is tomorrow at 03:30.
		int h = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24;
		((AbstractWheel) picker.findViewById(R.id.day)).setCurrentItem(1);
		((AbstractWheel) picker.findViewById(R.id.hours)).setCurrentItem(h);
		((AbstractWheel) picker.findViewById(R.id.mins)).setCurrentItem(30);
		picker.findViewById(R.id.okayButton).performClick();
		// The expected start keeps the current seconds, but the minute format drops them.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_YEAR, 1);
		start.set(Calendar.HOUR_OF_DAY, h);
		start.set(Calendar.MINUTE, 30);
		String startText = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(start.getTime());
		assertEquals(startText, text(edit, R.id.start_time));
		save(edit, "交报名费和照片");
		back(calendar, edit);
		waitFor(() -> "交报名费和照片".equals(RemindActions.reminds.get(0).get("remindMsg")));
		// There is still one entry on the server: the edit updated the same remindId instead of
		// adding another.
		assertEquals(1, RemindActions.reminds.size());
		assertEquals(startText, RemindActions.reminds.get(0).get("startTime"));
		CustomDate tomorrow = new CustomDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH));
		assertEquals("交报名费和照片", day(tomorrow).get(0).getMatter());
		assertTrue(day(new CustomDate(today.year, today.month, 1)).isEmpty());
		alarm = alarms().getScheduledAlarms().get(0);
		assertEquals(1, alarms().getScheduledAlarms().size());
		// The times are compared in whole minutes, after taking off the 30 s offset, because start
		// also holds the current seconds and milliseconds.
		assertEquals(start.getTimeInMillis() / 60000, (alarm.triggerAtTime - 30000) / 60000);
		assertEquals("交报名费和照片", shadowOf(alarm.operation).getSavedIntent().getStringExtra("content"));

		// edit again, turning only the hour and minute: the day wheel opens on its day, so the date stays
		calendarView(calendar).setShowDate(tomorrow);
		CalendarEditorActivity again = editor(calendar, 0);
		again.findViewById(R.id.start_layout).performClick();
		picker = shadowOf(app).getLatestPopupWindow().getContentView();
		// The day wheel opens on 1, the reminder's stored day, instead of 0.
		assertEquals(1, ((AbstractWheel) picker.findViewById(R.id.day)).getCurrentItem());
		((AbstractWheel) picker.findViewById(R.id.hours)).setCurrentItem((h + 1) % 24);
		((AbstractWheel) picker.findViewById(R.id.mins)).setCurrentItem(45);
		picker.findViewById(R.id.okayButton).performClick();
		start.set(Calendar.HOUR_OF_DAY, (h + 1) % 24);
		start.set(Calendar.MINUTE, 45);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(start.getTime()), text(again, R.id.start_time));

		// delete, from the day it moved to (shown as the title's month picker shows a date)
		CalendarEditorActivity delete = editor(calendar, 0);
		// Deleting asks for confirmation; only after it does the editor finish, the alarm go, and
		// the server entry disappear.
		delete.findViewById(R.id.deleteM).performClick();
		confirm();
		assertTrue(delete.isFinishing());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertTrue(day(tomorrow).isEmpty());
		waitFor(() -> RemindActions.reminds.isEmpty());
	}

	@Test
	public void turningTheHourAfterTheMinuteKeepsTheMinute() throws Exception {
		// Turning minutes before hours must not reset the minutes, as the " hh:30" ending shows;
		// for example, h = 3 gives " 03:30".
		CalendarEditorActivity add = editor(openCalendar(), -1);
		add.findViewById(R.id.start_layout).performClick();
		View picker = shadowOf(app).getLatestPopupWindow().getContentView();
		int h = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24;
		((AbstractWheel) picker.findViewById(R.id.day)).setCurrentItem(1);
		((AbstractWheel) picker.findViewById(R.id.mins)).setCurrentItem(30);
		((AbstractWheel) picker.findViewById(R.id.hours)).setCurrentItem(h);
		picker.findViewById(R.id.okayButton).performClick();
		assertTrue(text(add, R.id.start_time).endsWith(String.format(" %02d:30", h)));
	}

	@Test
	public void theAlarmPostsTheNotificationAndTheServiceRearms() throws Exception {
		logIn("1");
		// Both reminders are set for 08:00 this month, on days 1 and 2; the first one's row id is
		// also its notification id.
		int first = store("1", 1, "模考", true);
		store("1", 2, "报名", true);
		// the app's start started the service
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), started.getComponent().getClassName());
		ServiceController<PushService> service = Robolectric.buildService(PushService.class, started).create();
		// The service arms one alarm per reminder stored for reminding.
		waitFor(() -> alarms().getScheduledAlarms().size() == 2);

		// peekNextScheduledAlarm leaves the alarm scheduled and returns the earliest one, which is
		// day 1's.
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(first);
		assertEquals("MBA宝事件提醒", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("模考", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(CalendarActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// marked done: a restart re-arms only the other one
		assertEquals(1, ReminderHelper.getInstance(app).queryReminder().size());
		// Firing the alarm also starts PushService again.
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		service.destroy();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// the destroy broadcast brings the service back
		Intent again = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), again.getComponent().getClassName());
		// after a reboot the alarms are gone; the service's start sets them again
		while (alarms().getNextScheduledAlarm() != null) {
			// drop it
		}
		// The loop above drained the alarms, since getNextScheduledAlarm removes what it returns.
		// This create alone re-arms, and only the day 2 reminder, because day 1's was marked done.
		Robolectric.buildService(PushService.class, again).create();
		waitFor(() -> alarms().getScheduledAlarms().size() == 1);
		assertEquals("报名", shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("content"));
	}

	/** A reminder on a day of this month, stored by the app's database code (account "MBA": a fixed exam date). */
	int store(String account, int day, String matter, boolean editor) {
		Calendar c = Calendar.getInstance();
		// Only the date, hour and minute are set, so the stored time keeps the current seconds.
		c.set(today.year, today.month - 1, day, 8, 0);
		ReminderItem item = new ReminderItem();
		item.setYear("" + today.year);
		item.setMonth("" + today.month);
		item.setDay("" + day);
		item.setAccount(account);
		item.setMatter(matter);
		item.setMatterStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime()));
		item.setMatterEndTime(item.getMatterStartTime());
		item.setTimeLong(c.getTimeInMillis());
		item.setReminder(true);
		item.setEditor(editor);
		// setData returns the new row's id as a long, which is cast to int for use as a
		// notification id.
		return (int) ReminderHelper.getInstance(app).setData(item);
	}

	static Map<String, String> remind(String id, String msg, String start) {
		// A LinkedHashMap keeps the field order the server entries use; start and end are the same
		// time.
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("remindId", id);
		r.put("uid", "1");
		r.put("remindMsg", msg);
		r.put("startTime", start);
		r.put("endTime", start);
		return r;
	}

	@Test
	public void afterLoginTheRemindersKeptOfflineAreSentAndTheListFetched() throws Exception {
		// The server already holds one reminder for next year, which must reach the local database
		// after login.
		RemindActions.reminds.add(remind("90", "考试", (today.year + 1) + "-12-26 08:30"));
		// No logIn here, so the editor's saves go into the add_calendar_remind queue instead of to
		// the server.
		CalendarActivity calendar = openCalendar();
		tapDay(calendar, 1);
		CalendarEditorActivity first = editor(calendar, -1);
		save(first, "交 材料 A复习😀");
		CalendarEditorActivity second = editor(calendar, -1);
		save(second, "作废");
		back(calendar, second);
		// deleting it offline drops it from the queue
		CalendarEditorActivity delete = editor(calendar, 1);
		delete.findViewById(R.id.deleteM).performClick();
		confirm();
		assertEquals(1, app.getSharedPreferences("add_calendar_remind", 0).getAll().size());
		assertEquals(1, RemindActions.reminds.size());

		Login_Page login = Robolectric.buildActivity(Login_Page.class, new Intent(app, Login_Page.class)).setup().get();
		((EditText) login.findViewById(R.id.login_page_name)).setText("xiaoming");
		((EditText) login.findViewById(R.id.login_page_passwd)).setText("123456");
		login.findViewById(R.id.login_page_button).performClick();
		// Login both sends the queued reminder and fetches the server's list, so the wait covers
		// both: two server entries, and the fetched one stored on its day.
		waitFor(() -> RemindActions.reminds.size() == 2 && day(new CustomDate(today.year + 1, 12, 26)).size() == 1);
		// sent as a raw query string: its spaces, Chinese and emoji arrive intact
		Map<String, String> sent = RemindActions.reminds.get(1);
		assertEquals("1", sent.get("uid"));
		assertEquals("交 材料 A复习😀", sent.get("remindMsg"));
		assertEquals(text(first, R.id.start_time), sent.get("startTime"));
		waitFor(() -> app.getSharedPreferences("add_calendar_remind", 0).getAll().isEmpty());
		ReminderItem synced = day(new CustomDate(today.year + 1, 12, 26)).get(0);
		assertEquals("90", synced.getRemindId());
		// A reminder fetched for the logged-in user is stored as editable and with its reminder
		// on.
		assertTrue(synced.isEditor());
		assertTrue(synced.isReminder());
	}

	@Test
	public void theCalendarListsEachDaysRemindersAndOpensTheEditableOnes() throws Exception {
		logIn("1");
		store("1", 1, "模考", true);
		// The "MBA" account's reminder is not editable: it is listed, but tapping it only shows
		// the 不可编辑 toast and starts nothing.
		store("MBA", 2, "报名", false);
		store("1", 2, "交费", true);
		CalendarActivity calendar = openCalendar();
		tapDay(calendar, 1);
		assertEquals("模考", titles(calendar));
		tapDay(calendar, 3);
		assertEquals("", titles(calendar));
		tapDay(calendar, 2);
		// The day's list shows 交费 before 报名.
		assertEquals("交费,报名", titles(calendar));
		list(calendar).getAdapter().getView(1, null, list(calendar)).performClick();
		assertEquals("不可编辑", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(calendar).getNextStartedActivity());
		CalendarEditorActivity edit = editor(calendar, 0);
		assertEquals("交费", text(edit, R.id.editText));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.deleteM).getVisibility());
	}

	@Test
	public void syncedRemindersInThePastStayQuietAndASecondSyncAddsNoCopies() throws Exception {
		logIn("1");
		RemindActions.reminds.add(remind("7", "报名", "2016-10-01 08:00"));
		RemindActions.reminds.add(remind("8", "考试", (today.year + 1) + "-12-26 08:30"));
		// getRemind fetches the user's reminders from the server into the local database.
		RemindUtils.getInstance().getRemind();
		CustomDate past = new CustomDate(2016, 10, 1), coming = new CustomDate(today.year + 1, 12, 26);
		waitFor(() -> day(past).size() == 1 && day(coming).size() == 1);
		// A fetched reminder whose start is already past is stored with its reminder off, so
		// queryReminder returns only the one to come.
		assertFalse(day(past).get(0).isReminder());
		assertTrue(day(coming).get(0).isReminder());
		// the service arms only the one to come
		assertEquals("考试", ReminderHelper.getInstance(app).queryReminder().get(0).getMatter());
		assertEquals(1, ReminderHelper.getInstance(app).queryReminder().size());
		RemindActions.reminds.add(remind("9", "复试", (today.year + 1) + "-12-27 08:30"));
		// A second fetch adds only the new entry; the two already stored are not duplicated.
		RemindUtils.getInstance().getRemind();
		waitFor(() -> day(new CustomDate(today.year + 1, 12, 27)).size() == 1);
		assertEquals(1, day(past).size());
		assertEquals(1, day(coming).size());
	}

	@Test
	public void aSendThatFailsIsKeptAndReplayedAnEditAsAnEditANewOneAsNew() throws Exception {
		logIn("1");
		RemindActions.reminds.add(remind("7", "报名", String.format("%d-%02d-01 08:00", today.year, today.month)));
		RemindUtils.getInstance().getRemind();
		waitFor(() -> day(new CustomDate(today.year, today.month, 1)).size() == 1);
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo on = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Saving with no active network fails, so both the edit and the new reminder stay in the
		// queue.
		net.setActiveNetworkInfo(null);
		CalendarActivity calendar = openCalendar();
		tapDay(calendar, 1);
		// Row 0 is the fetched remindId 7, so this is an edit; the second save is a new reminder.
		save(editor(calendar, 0), "报名和缴费");
		save(editor(calendar, -1), "打印准考证");
		waitFor(() -> app.getSharedPreferences("add_calendar_remind", 0).getAll().size() == 2);
		// a replay that fails keeps them queued
		RemindUtils.getInstance().setRemind();
		// The idle lets the failed replay finish before the queue is counted again.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, app.getSharedPreferences("add_calendar_remind", 0).getAll().size());
		net.setActiveNetworkInfo(on);
		// as at the next login
		RemindUtils.getInstance().setRemind();
		// The replayed edit updates remindId 7 in place, and the new reminder is appended after
		// it; the queue empties once both succeed.
		waitFor(() -> RemindActions.reminds.size() == 2 && "报名和缴费".equals(RemindActions.reminds.get(0).get("remindMsg")));
		assertEquals("7", RemindActions.reminds.get(0).get("remindId"));
		assertEquals("打印准考证", RemindActions.reminds.get(1).get("remindMsg"));
		waitFor(() -> app.getSharedPreferences("add_calendar_remind", 0).getAll().isEmpty());
	}
}
