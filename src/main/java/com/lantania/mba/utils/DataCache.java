/*
 * Caches network responses as strings in a private SharedPreferences file named by APP_CACHE,
 * keyed by the decimal text of an int id. The single instance is created lazily under the class
 * lock, so MBAApplication must exist before the first getInstance call.
 */
package com.lantania.mba.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantania.mba.base.MBAApplication;

/**
 * 网络数据缓存管理
 */
public final class DataCache {
    private static final String APP_CACHE = "app_cache";

	private final SharedPreferences preferences;
	private static DataCache instance;

	private DataCache() {
		preferences = MBAApplication.getInstance().getSharedPreferences(
                APP_CACHE, Context.MODE_PRIVATE);
	}

	/**
	 * 获取DataCache实例
	 * 
	 * @return {@link DataCache}
	 */
	public static synchronized DataCache getInstance() {
		if (instance == null) {
			instance = new DataCache();
		}
		return instance;
	}

	/**
	 * 设置网络请求返回缓存
	 * 
	 * @param id
	 * @param object
	 */
	public void setDataCache(int id, String object) {
		SharedPreferences.Editor editor = preferences.edit();
		// object must be non-null because toString is called on it. commit writes synchronously
		// and replaces any earlier entry for the same id.
		editor.putString(String.valueOf(id), object.toString());
		editor.commit();
	}

	/**
	 * 获取网络返回缓存
	 * 
	 * @param id
	 * @return 网络返回
	 */
	public String getDataCache(int id) {
		// Id 1004 reads key "1004"; the result is null when nothing is stored for that id.
		return preferences.getString(String.valueOf(id), null);
	}

	/**
	 * 清空网络返回缓存
	 */
	public void clearDataCache() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}

}
