/*
 * Reads the running app's version name from the package manager, returning an empty string if the
 * lookup of its own package fails.
 */
package com.gardarix.course.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    /**
     * 获取当前应用的版本名称
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
