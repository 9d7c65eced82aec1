/*
 * Reads and writes typed values in one private SharedPreferences file, scoping each key to a user
 * by appending userID to it and storing under MD5Util.string2MD5 of that combined string. Both
 * getInstance overloads share the single static instance and replace it whenever the requested
 * userID differs, so a caller holding an older instance keeps its own user scope. Writes use
 * commit(), which writes synchronously.
 */
package com.obnovan.store.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 该类提供SharedPreference相关的操作
 *
 */
public class SharedPreferencesUtil {
	final String shared_pre_data = "shared_store_data";
	/**
	 * There is one shared instance, for the userID of the last getInstance call: a call with
	 * another userID replaces it.
	 */
	static SharedPreferencesUtil spUtil = null;
	private SharedPreferences sp = null;
	private String userID;

	private SharedPreferencesUtil(Context context, String userID) {
		this.userID = userID;
		sp = context.getSharedPreferences(shared_pre_data, Context.MODE_PRIVATE);
	}

	//返回指定用户的共享参数
	public static SharedPreferencesUtil getInstance(Context context, String userID) {
		// TextUtils.equals treats two nulls as equal, so repeated null userIDs reuse the instance.
		if (spUtil == null || !TextUtils.equals(userID, spUtil.userID)) {
			spUtil = new SharedPreferencesUtil(context, userID);
		}
		return spUtil;
	}
	//返回不区分用户的共享参数
	public static SharedPreferencesUtil getInstance(Context context) {
		if (spUtil == null || !"".equals(spUtil.userID)) {
			spUtil = new SharedPreferencesUtil(context, "");
		}
		return spUtil;
	}

	public void setSharedString(String key, String value) {
		// Key "token" for userID "42" is stored under string2MD5("token42"); a null userID appends
		// the text "null".
		sp.edit().putString(MD5Util.string2MD5(key+userID),value).commit();
	}

	public String getSharedString(String key) {
		return sp.getString(MD5Util.string2MD5(key+userID), "");
	}
	
	public String getSharedString(String key,String defaultString) {
		return sp.getString(MD5Util.string2MD5(key+userID), defaultString);
	}
	
	public int getSharedInt(String key,int defaultNumber)
	{
		// Reading a key under a different type than it was written with throws ClassCastException
		// from SharedPreferences.
		return sp.getInt(MD5Util.string2MD5(key+userID), defaultNumber);
	}
	
	public void setSharedBoolean(String key, boolean value) {
		sp.edit().putBoolean(MD5Util.string2MD5(key+userID),value).commit();
	}

	public boolean getSharedBoolean(String key) {
		return sp.getBoolean(MD5Util.string2MD5(key+userID), false);
	}

	public boolean getSharedBoolean(String key, boolean value) {
		return sp.getBoolean(MD5Util.string2MD5(key+userID), value);
	}

	public void setSharedLong(String key, long value) {
		sp.edit().putLong(MD5Util.string2MD5(key+userID),value).commit();
	}

	public long getSharedLong(String key) {
		return sp.getLong(MD5Util.string2MD5(key+userID), 0);
	}

	public long getSharedLong(String key, long value) {
		return sp.getLong(MD5Util.string2MD5(key+userID), value);
	}

	public void setSharedFloat(String key, float value) {
		sp.edit().putFloat(MD5Util.string2MD5(key+userID),value).commit();
	}

	public float getSharedFloat(String key) {
		return sp.getFloat(MD5Util.string2MD5(key+userID), 0);
	}

	public float getSharedFloat(String key, float value) {
		return sp.getFloat(MD5Util.string2MD5(key+userID), value);
	}
	
	public void removeSharedKey(String key)
	{
		// Removal uses the same combined key, so it removes only the entry for the current userID.
		sp.edit().remove(MD5Util.string2MD5(key+userID)).commit();
	}

}
