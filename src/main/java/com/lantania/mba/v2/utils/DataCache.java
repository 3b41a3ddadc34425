/*
 * Stores response strings per request id in the app's private SharedPreferences file "app_cache",
 * keyed by the id's decimal text, through one lazily created shared instance.
 */
package com.lantania.mba.v2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantania.mba.v2.base.MBAApplication;

public final class DataCache
{
	private final SharedPreferences preferences;
	private static final String APP_CACHE = "app_cache";
	private static DataCache instance;

	private DataCache()
	{
		preferences = MBAApplication.getInstance().getSharedPreferences(APP_CACHE,Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so concurrent first calls still create only one instance.
	 */
	public synchronized static DataCache getInstance()
	{
		if(instance == null)
			instance = new DataCache();
		return instance;
	}

	/**
	 * commit writes synchronously before returning; result must be non-null because toString is
	 * called on it.
	 */
	public void setDataCache(int requestId, String result)
	{
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(String.valueOf(requestId), result.toString());
		edit.commit();
	}

	/**
	 * Returns null when nothing is stored for the id.
	 */
	public String getDataCache(int requestId)
	{
		return preferences.getString(String.valueOf(requestId), null);
	}
	
	
	public void clearDataCache()
	{
		SharedPreferences.Editor edit = preferences.edit();
		edit.clear();
		edit.commit();
	}
}
