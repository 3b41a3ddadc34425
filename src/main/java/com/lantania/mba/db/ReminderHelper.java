/*
 * Owns the SQLite reminder table and every read and write on it. A lazily created singleton opens
 * one writable database. If opening fails, db stays null: insert, delete and the plain updates
 * then do nothing, the queries return null, isSave does nothing, and updateReminder reopens the
 * database once before giving up silently. Rows belong either to the logged-in user's id or to the
 * shared account "MBA", and both queries return the user's rows followed by the shared ones.
 * Queries select all columns and read them by position, so the column order in onCreate must not
 * change.
 */
package com.lantania.mba.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lantania.mba.utils.LogUtil;
import com.lantania.mba.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReminderHelper {

	private static ReminderHelper instance = null;

	private SQLiteDatabase db;

	private SqlLiteHelper helper;

	/**
	 * 单例模式外接口
	 * 
	 * @param ctx
	 * @return
	 */
	public static synchronized ReminderHelper getInstance(Context ctx) {
		// synchronized makes the null check and construction atomic, so concurrent first calls get
		// one instance; RemindUtils stores from a background thread. The Context of the first
		// caller is the one kept.
		if (instance == null) {
			instance = new ReminderHelper(ctx);
		}
		return instance;
	}

	private ReminderHelper(Context ctx) {

		try {
			helper = new SqlLiteHelper(ctx);
			db = helper.getWritableDatabase();
		} catch (Exception e) {
			db = null;
		}
	}

	/**
	 * Inserts one row and returns its row id, or 0 when the database never opened;
	 * SQLiteDatabase.insert itself reports a failed insert as -1. Booleans are stored as the text
	 * "true" or "false" because the queries compare against those strings, and remindId stays NULL
	 * when empty.
	 */
	public long setData(ReminderItem item) {
		
		ContentValues values = new ContentValues();
		values.put("year", item.getYear());
		values.put("month", item.getMonth());
		values.put("day", item.getDay());
		values.put("timeLong", item.getTimeLong());
		values.put("matterStartTime", item.getMatterStartTime());
		values.put("matterEndTime", item.getMatterEndTime());
		values.put("account", item.getAccount());
		values.put("matter", item.getMatter());
		if(item.isReminder())
			values.put("isReminder", "true");
		else
			values.put("isReminder", "false");
		if(item.isEditor())
			values.put("isEditor", "true");
		else 
			values.put("isEditor", "false");
		if(!TextUtils.isEmpty(item.getRemindId()))
			values.put("remindId", item.getRemindId());
		
		LogUtil.getInstance().e("setData : year = "+item.getYear()+"   month = "+item.getMonth());
		
		return db != null ? db.insert("reminderContact",
				"_id", values) : 0l;
	}

	public void delete(int id) {
		if (db != null) {
			// Deletes only when the row also belongs to the current user id, so shared "MBA" rows
			// and other users' rows are never removed here.
			db.delete(
					"reminderContact",
					"_id=?and account=?",
					new String[] { String.valueOf(id),PreferenceUtil.getInstance().getString("user_id", "") });
		}
	}

	/**
	 * Rewrites the date, the times, the matter and timeLong, matched by _id alone; isReminder,
	 * isEditor, account and remindId keep their stored values.
	 */
	public void update(ReminderItem item) {
		ContentValues values = new ContentValues();
		values.put("year", item.getYear());
		values.put("month", item.getMonth());
		values.put("day", item.getDay());
		values.put("matterStartTime", item.getMatterStartTime());
		values.put("matterEndTime", item.getMatterEndTime());
		values.put("matter", item.getMatter());
		values.put("timeLong", item.getTimeLong());
		
		LogUtil.getInstance().e("item.getId() = "+item.getId());
		
		if (db != null) {
			db.update("reminderContact", values,
					"_id=?",
					new String[] { String.valueOf(item.getId())});
		}
	}

	/**
	 * Sets one row's isReminder flag. If the first update throws, including when db is null, the
	 * database is reopened and the update is tried once more; a second failure is swallowed.
	 */
	public void updateReminder(int id, Boolean isReminder) {
		try {
			try {
				ContentValues values = new ContentValues();

				if (isReminder) {
					values.put("isReminder", "true");
				} else {
					values.put("isReminder", "false");
				}

				db.update("reminderContact", values,
						"_id=?",
						new String[] { String.valueOf(id) });

			} catch (Exception e) {
				// reopen the database and retry once
				db = helper.getWritableDatabase();
				ContentValues values = new ContentValues();

				if (isReminder) {
					values.put("isReminder", "true");
				} else {
					values.put("isReminder", "false");
				}

				db.update("reminderContact", values,
						"_id=?",
						new String[] { String.valueOf(id) });
			}
		} catch (Exception e) {
		}
	}
	
	public void updateRemindId(int id, String remindId) {
			
		ContentValues values = new ContentValues();
				
		values.put("remindId", remindId);

		if (db != null) {
			db.update("reminderContact", values,
					"_id=?",
					new String[] { String.valueOf(id) });
		}
		
	}
	
	public void updateAccount(int id, String account) {
		
		ContentValues values = new ContentValues();
				
		values.put("account", account);

		if (db != null) {
			db.update("reminderContact", values,
					"_id=?",
					new String[] { String.valueOf(id) });
		}
		
	}

	/**
	 * Maps each day string to that day's items for one year and month, with the user's rows first
	 * and the shared "MBA" rows appended to the same day lists. Year and month must match the
	 * stored text exactly, e.g. "10". Any exception yields null, so callers must handle null as
	 * well as an empty map.
	 */
	public HashMap<String, List<ReminderItem>> queryMonth(String year, String month) {
		try {
			String account = PreferenceUtil.getInstance().getString("user_id", "");
			
			Cursor q = db.query("reminderContact",
					null, "year = ? and month=? and account=?", new String[]{year,month,account}, null, null, null);
		
			LogUtil.getInstance().e("cursor.getCount() = "+q.getCount());
			
			HashMap<String, List<ReminderItem>> map = new HashMap<String, List<ReminderItem>>();
			while (q.moveToNext()) {
				
				// Column 9 is day in the onCreate order: _id 0, account 1, matter 2,
				// matterStartTime 3, timeLong 4, isReminder 5, isEditor 6, year 7, month 8, day 9,
				// matterEndTime 10, remindId 11.
				String day = q.getString(9);
				List<ReminderItem> list = map.get(day);
				if(list == null)
					list = new ArrayList<ReminderItem>();
				ReminderItem item = new ReminderItem();
				
				item.setId(q.getInt(0));
				item.setAccount(account);
				item.setMatter(q.getString(2));
				item.setMatterStartTime(q.getString(3));
				item.setTimeLong(q.getLong(4));
				// setData always writes both flag columns as text, so the comparison has a value
				// for every row it inserted.
				if (q.getString(5).equals("true"))
					item.setReminder(true);
				else
					item.setReminder(false);
				if (q.getString(6).equals("true"))
					item.setEditor(true);
				else
					item.setEditor(false);
				item.setYear(year);
				item.setMonth(month);
				item.setDay(q.getString(9));
				item.setMatterEndTime(q.getString(10));
				item.setRemindId(q.getString(11));
				list.add(item);
				map.put(day, list);
			}
			if(q != null)
				q.close();
			
			Cursor q1 = db.query("reminderContact",
					null, "year = ? and month=? and account=?", new String[]{year,month,"MBA"}, null, null, null);
			
			while (q1.moveToNext()) {
				
				String day = q1.getString(9);
				List<ReminderItem> list = map.get(day);
				if(list == null)
					list = new ArrayList<ReminderItem>();
				ReminderItem item = new ReminderItem();
				
				item.setId(q1.getInt(0));
				item.setAccount(account);
				item.setMatter(q1.getString(2));
				item.setMatterStartTime(q1.getString(3));
				item.setTimeLong(q1.getLong(4));
				if (q1.getString(5).equals("true"))
					item.setReminder(true);
				else
					item.setReminder(false);
				if (q1.getString(6).equals("true"))
					item.setEditor(true);
				else
					item.setEditor(false);
				item.setYear(year);
				item.setMonth(month);
				item.setDay(q1.getString(9));
				item.setMatterEndTime(q1.getString(10));
				item.setRemindId(q1.getString(11));
				list.add(item);
				map.put(day, list);
			}
			if(q1 != null)
				q1.close();
			
			return map;
			
		} catch (Exception e) {
			return null;
		}
	}
	
    /**
     * Lists every row whose reminder is on, the user's rows first and then the shared ones. Year,
     * month and day are read from their own columns, and the two flag columns are not read.
     * Returns null on any exception.
     */
    public List<ReminderItem> queryReminder() {
		
		try {
			
			String account = PreferenceUtil.getInstance().getString("user_id", "");
			
			Cursor q = db.query("reminderContact",
					null, "isReminder = ?and account=?", new String[]{"true",account}, null, null, null);
			
			List<ReminderItem> list = new ArrayList<ReminderItem>();
			while (q.moveToNext()) {
				
				ReminderItem item = new ReminderItem();
				item.setId(q.getInt(0));
				item.setAccount(account);
				item.setMatter(q.getString(2));
				item.setMatterStartTime(q.getString(3));
				item.setTimeLong(q.getLong(4));
				item.setYear(q.getString(7));
				item.setMonth(q.getString(8));
				item.setDay(q.getString(9));
				item.setMatterEndTime(q.getString(10));
				item.setRemindId(q.getString(11));
				list.add(item);
			}
			if(q != null)
				q.close();
			
			Cursor q1 = db.query("reminderContact",
					null, "isReminder = ?and account=?", new String[]{"true","MBA"}, null, null, null);
			
			while (q1.moveToNext()) {
				
				ReminderItem item = new ReminderItem();
				item.setId(q1.getInt(0));
				item.setAccount(account);
				item.setMatter(q1.getString(2));
				item.setMatterStartTime(q1.getString(3));
				item.setTimeLong(q1.getLong(4));
				item.setYear(q1.getString(7));
				item.setMonth(q1.getString(8));
				item.setDay(q1.getString(9));
				item.setMatterEndTime(q1.getString(10));
				item.setRemindId(q1.getString(11));
				list.add(item);
			}
			if(q1 != null)
				q1.close();
			
			return list;
			
		} catch (Exception e) {
			return null;
		}
	}
    
    /**
     * Stores a server item once per remindId and user. When a matching row exists, its remindId is
     * rewritten in place; otherwise the item is inserted through setData. Errors are swallowed,
     * including an unopened database.
     */
    public void isSave(ReminderItem info){
    	
    	try {
			
			String account = PreferenceUtil.getInstance().getString("user_id", "");
			
			Cursor q = db.query("reminderContact",
					null, "remindId =? and account=?", 
					new String[]{info.getRemindId(),account}, null, null, null);
			
			if(q.getCount() > 0){
				if (q.moveToFirst()) {
					updateRemindId(q.getInt(0),info.getRemindId());
				}
			}else{
				setData(info);
			}
			
			if(q!=null)
				q.close();
			
		} catch (Exception e) {
			
		}
    }

	/**
	 * Raising DB_VERSION runs onUpgrade, which drops and recreates the table and so deletes every
	 * stored reminder.
	 */
	private class SqlLiteHelper extends SQLiteOpenHelper {
		/** 数据库版本 */
		private static final int DB_VERSION = 1;
		/** 数据库文件名称 */
		private static final String DB_NAME = "reminder";

		/**
		 * @param context
		 */
		public SqlLiteHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// AUTOINCREMENT stops _id values from being reused after deletes, so an id held by a
			// caller cannot later point at a different row.
			String sql = "CREATE TABLE IF NOT EXISTS reminderContact( _id INTEGER PRIMARY KEY AUTOINCREMENT, account text, matter text, matterStartTime text, timeLong long, isReminder text, isEditor text, year text, month text, day text,matterEndTime text,remindId text)";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			dropTable(db);
			onCreate(db);
		}

		private void dropTable(SQLiteDatabase db) {
			String sql = "DROP TABLE IF EXISTS reminderContact";
			db.execSQL(sql);
		}

	}
}
