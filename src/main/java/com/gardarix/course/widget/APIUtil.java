/*
 * Reports whether the running device's API level is at least apiNo.
 */
package com.gardarix.course.widget;

import android.os.Build;

public class APIUtil {
	public static boolean isSupport(int apiNo) {
		return apiNo <= Build.VERSION.SDK_INT;
	}
}
