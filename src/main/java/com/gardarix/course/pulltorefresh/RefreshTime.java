/*
 * Saves and reads one string, the time of the last pull-to-refresh, under a fixed key in a named
 * SharedPreferences file.
 */
package com.gardarix.course.pulltorefresh;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用于保存下拉刷新时的上次刷新时间
 *
 */
public class RefreshTime {
	
	static final String PRE_NAME = "refresh_time";
	static final String SET_FRESHTIME = "set_refresh_time";
	
	//获取刷新时间
	public static String getRefreshTime(Context context){
		SharedPreferences pre = context.getSharedPreferences(PRE_NAME, Context.MODE_APPEND);
		// Returns an empty string when no time has been saved yet.
		return pre.getString(SET_FRESHTIME, "");
	}
	
	public static void setRefreshTime(Context context, String time){
		SharedPreferences pre = context.getSharedPreferences(PRE_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString(SET_FRESHTIME, time);
		// commit writes to storage before it returns, unlike apply.
		editor.commit();
	}
}
