/*
 * Application subclass that keeps process-wide state in static fields: the token, phone, aid and
 * uid, cached category and grade data, and the last coordinates and region names. onCreate records
 * the instance for getInstance, fetches the package's ActivityManager singleton, and starts
 * BMapManager with a listener. That listener writes the key-check result back into k_bKeyRight on
 * this same instance.
 */
package com.gardarix.course.base;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.gardarix.course.bean.CategoryLessonInfoBean;
import com.gardarix.course.bean.CategoryOrgInfoBean;
import com.gardarix.course.bean.FilterGradeInfoBean;

public class App extends Application {

	/**
	 * IFragment.isLogin treats an empty value here as not logged in.
	 */
	public static String TOKEN = "";

	public static String PHONE = "";

	public static int AID = 500100;

	public static int UID = 0;

	public static CategoryLessonInfoBean courseCategory;

	public static CategoryOrgInfoBean orgCategory;

	// 标识用户是否从登录操作到我的界面的
	public static boolean isNotPersonToLogin = false;

	public static FilterGradeInfoBean filterGradeInfoBean;

	public static int isMessage;
	
	public static double longitude = 0;// 百度地图经度（坐标）
	
	public static double latitude = 0;// 百度地图纬度（坐标）
	
	public static String currentProvince = "";// 省
	
	public static String currentCity = "";// 市
	
	public static String currentDerect = "";// 区
	
	public static boolean isAllLoadSuccess = true;
	
	// 百度地图
	public BMapManager mBMapManager = null;
	// 百度地图授权成功
	public boolean k_bKeyRight = true;

	private boolean isDownload;
	
	private ActivityManager activityManager = null;

	/**
	 * The application object that the framework created; set in onCreate, and getInstance returns it.
	 */
	private static App mInstance;

	@Override
	public void onCreate() {
		super.onCreate();

		// This is set before initEngineManager runs, so the map listener's call to getInstance
		// finds this object.
		mInstance = this;

		this.activityManager = ActivityManager.getInstance();

		this.initEngineManager(this);

		// 默认未下载
		this.isDownload = false;

	}

	public void initEngineManager(Context context) {
		// The manager is built only on the first call; later calls run init again on the same
		// manager.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		if (!mBMapManager.init(new MyMkGeneralListener())) {
		}
	}

	public static class MyMkGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
		}

		@Override
		public void onGetPermissionState(int iError) {
			// A zero code marks the key as accepted and clears any earlier failure; any other code
			// marks it rejected.
			if (iError != 0) {
				App.getInstance().k_bKeyRight = false;
			} else {
				App.getInstance().k_bKeyRight = true;
			}
		}
	}

	public static App getInstance() {
		return mInstance;
	}

	public ActivityManager getActivityManager() {
		return activityManager;
	}

	public static String getTOKEN() {
		return TOKEN;
	}

	public static String getPHONE() {
		return PHONE;
	}

	public static int getAID() {
		return AID;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}
}
