/*
 * Splash screen that leads to MainEnterActivity after three seconds, on a tap, or from the update
 * dialog's quit button. At start it begins tracking location; the first fix with positive
 * coordinates fills App's position and place names and looks up a region id for App.AID. It also
 * asks the server for the latest version name. If that name differs from the installed one, an APK
 * already saved in the CK folder is offered for install, but only when its download is complete
 * and its package name and signatures match this app. Otherwise, on Wi-Fi with storage mounted,
 * the APK is downloaded for a later launch. A tap, the Back key or the dialog cancels the pending
 * timer.
 */
package com.gardarix.course.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.bean.AndroidVersionBean;
import com.gardarix.course.bean.GetAreaIdInfoBean;
import com.gardarix.course.db.DownLoadInfoSQLHandler;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnGetResponseListener;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.util.AppIconUtils;
import com.gardarix.course.util.NetUtils;
import com.gardarix.course.util.StringUtil;
import com.gardarix.course.util.VersionUtils;
import com.gardarix.course.constant.AppConstant;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class WelcomeActivity extends IActivity {

    private static final String GET_VERSION_CODE_URL = AppConstant.BASE_URL + "/api/android";
    private static final String CITY_ID_URL = AppConstant.BASE_URL + "/api/local";
    private static final String TAG = "WelcomeActivity";
    private int currentVersionCode; // 当前应用的版本号
    private AndroidVersionBean androidVersionBean;

    //百度Location
    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();
    private AlertDialog updateDialog;
    private LinearLayout linearLayout;

    private double latitude ; //纬度
    private double longitude; //经度

    /**
     * Message 0 is the only message this handler acts on. It starts MainEnterActivity and finishes
     * the splash, and it is reached through the delayed timer and the dialog's quit button.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                Intent intent = new Intent(WelcomeActivity.this, MainEnterActivity.class);
                startActivity(intent);
                WelcomeActivity.this.finish();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_welcome);

        initLocation();

        getVersionCode();

        // 延迟3秒，如果没返回信息，那么自动进入主页面
        handler.sendEmptyMessageDelayed(0, 3000);

        linearLayout = (LinearLayout) findViewById(R.id.welcome_full_screen);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending timer is removed so that MainEnterActivity is not started a second
                // time after the tap.
                handler.removeMessages(0);
                Intent intent = new Intent(WelcomeActivity.this, MainEnterActivity.class);
                startActivity(intent);
                WelcomeActivity.this.finish();
            }
        });

        //初始化图标到本应用目录
        AppIconUtils.writeAppIconToDir(this);

    }

    /**
     * 显示更新对话框
     */
    private void showUpdateDialog(final String currentApkPath){

        // Stopping the timer keeps the splash open until the user picks an answer in the dialog.
        handler.removeMessages(0);
        updateDialog = new AlertDialog.Builder(this).create();
        // A reply that comes after the timer or a tap has finished this screen shows nothing.
        if (updateDialog != null && !isFinishing()) {
            updateDialog.show();

            // setContentView comes after show() here, and the lookups below search that layout for
            // the two buttons.
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setContentView(R.layout.update_dialog_layout);

            updateDialog.findViewById(R.id.app_update_quit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                    // Quit goes straight to the main screen instead of waiting for a timer.
                    handler.sendEmptyMessage(0);
                }
            });

            updateDialog.findViewById(R.id.app_update_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转安装
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Passing a file URI with the package-archive MIME type hands the APK to the
                    // system installer. This screen is not finished afterwards.
                    intent.setDataAndType(Uri.fromFile(new File(currentApkPath)), "application/vnd.android.package-archive");
                    startActivity(intent);

                    handler.removeMessages(0);
                    updateDialog.dismiss();
                }
            });
        }
    }

    private void initLocation() {
        //声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);

        // Options must be set before start(), because the client uses them for its requests.
        setLocationOption();
        mLocationClient.start();
    }

    private void setLocationOption() {

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 是否打开gps

        option.setAddrType("all");//返回的定位结果包含地址信息
        option.setCoorType("bd09ll"); // 设置坐标类型

        // Requests repeat every five seconds until MyLocationListener stops the client.
        option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms

        option.disableCache(true); // 禁止启用缓存定位

        option.setPoiNumber(5); //最多返回POI个数
        option.setPoiDistance(1000); //poi查询距离
        option.setPoiExtraInfo(true); //是否需要POI的电话和地址等详细信息

        mLocationClient.setLocOption(option);
    }

    /**
     * Turns the located province into an id and posts it to fetch that province's cities. The
     * callback then looks for the located city among them.
     */
    private void getCityId(String proviceName, final String cityName) {
        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();

        Logg.e(TAG, "proid===" + getIdAccordName(proviceName));
        // When no province matches, getIdAccordName returns an empty string, and that is what gets
        // posted.
        params.put("id", getIdAccordName(proviceName));
        client.post(CITY_ID_URL, params, new OnPostResponseListener() {

            @Override
            public void onPostResponse(String result) {
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    //解析json数据
                    Gson gson = new Gson();
                    GetAreaIdInfoBean getAreaIdInfoBean = gson.fromJson(result, GetAreaIdInfoBean.class);

                    if (getAreaIdInfoBean.status == 1) {
                        List<GetAreaIdInfoBean.ContentBean> list = getAreaIdInfoBean.result.content;
                        if (list != null) {

                            for (int i = 0; i < list.size(); i++) {
                                Logg.e(TAG, "ContentBean = " + list.get(i).toString());
                                // Titles are converted with StringUtil.unicodeToUtf and compared
                                // exactly with the city name. If several match, the last one wins,
                                // and if none match App.AID keeps its value.
                                if (StringUtil.unicodeToUtf(list.get(i).title).equals(cityName)) {
                                    Logg.e(TAG, "AID = " + list.get(i).id);
                                    //建议这里定位城市成功后，改变Application的初始值为当前定位的城市

                                    App.AID = list.get(i).id;
                                }
                            }
                        }


                    }
                }
            }
        });

    }

    /**
     * pro_id and pro_name are parallel arrays, matched by index. The first name that contains
     * proName decides the result, so a short input such as a bare prefix can match an earlier
     * entry.
     */
    private String getIdAccordName(String proName) {
        String[] proId = getResources().getStringArray(R.array.pro_id);
        String[] proNames = getResources().getStringArray(R.array.pro_name);
        for (int i = 0; i < proNames.length; i++) {
            if (proNames[i].contains(proName)) {
                return proId[i];
            }
        }
        Logg.e(TAG, "run this method!");
        Logg.e(TAG, "proName = " + proName);
        return "";
    }

    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();

                // Only fixes with both values above zero are used. Other fixes leave the client
                // running for the next five-second attempt.
                if (longitude > 0 && latitude > 0) {
                    if (location.getCity() != null&&!location.getCity().equals("")) {
                        // The lookup starts before the App fields are set, but its result arrives
                        // later on the callback, so the order has no effect.
                        getCityId(location.getProvince(), location.getCity());
                        App.longitude = longitude;
                        App.latitude = latitude;
                        App.currentProvince = location.getProvince();
                        App.currentCity = location.getCity();
                        App.currentDerect = location.getDistrict();

                        Logg.e(TAG, "location pro ===" + location.getProvince());
                        Logg.e(TAG, "location city === " + location.getCity());
                        Logg.e(TAG, "location derect === " + location.getDistrict());
                    }

                    // Stops after the first positive fix, even when it had no city name, so no
                    // region id is looked up in that case.
                    mLocationClient.stop();

                }


            }
        }

        @Override
        public void onReceivePoi(BDLocation location) {

        }

    }

    /**
     * 获取服务器上的最新版本信息
     */
    private void getVersionCode() {
        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();
        Logg.e(TAG, VersionUtils.getVersionName(this));
        client.post(GET_VERSION_CODE_URL, params,
                new OnPostResponseListener() {

                    @Override
                    public void onPostResponse(String result) {
                        Logg.e(TAG, " version name result = " + result);
                        if (!result.equals("Error")) {
                            //解析json数据
                            Gson gson = new Gson();
                            androidVersionBean = gson.fromJson(result, AndroidVersionBean.class);
                            Logg.e(TAG, "version name = " + androidVersionBean.status);
                            if (androidVersionBean.status == 1) {
                                // The installed and server version names are compared as strings.
                                // Any difference counts as an update, including a server version
                                // that is older.
                                if (!VersionUtils.getVersionName(WelcomeActivity.this).equals(androidVersionBean.result.title)) {
                                    //弹出提示
                                     final String currentApkPath = getUpdateApkPath(androidVersionBean.result.title);
                                    if (currentApkPath == null) {
                                        return;
                                    }

                                    DownLoadInfoSQLHandler dl = new DownLoadInfoSQLHandler(WelcomeActivity.this);
                                    DownLoadInfoSQLHandler.DownLoadInfo downLoadInfo = dl.query();

                                    // The saved APK is offered only when the file exists, its
                                    // download record shows contentLength equal to total, its path
                                    // carries the server's version name, and its signatures match
                                    // this app.
                                    if(new File(currentApkPath).exists() &&
                                            downLoadInfo != null && downLoadInfo.contentLength.equals(downLoadInfo.total) && currentApkPath.contains(androidVersionBean.result.title)
                                            && isSignedLikeThisApp(currentApkPath)){

                                        showUpdateDialog(currentApkPath);

                                    } else {

                                        // With no complete file, the download starts only on Wi-Fi
                                        // with mounted storage. The dialog is not shown on this
                                        // launch.
                                        if(hasSDCard() && NetUtils.isWifi(WelcomeActivity.this)){
                                            //如果有SD卡，现在并且wifi连着的情况下进行自动下载最新版本
                                            downLoadApk();
                                        }
                                    }
                                }
                            }

                        }
                    }
                });

    }

    /**
     * 判断是否有SD卡并已装入
     */
    private boolean hasSDCard() {
        String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 生成安装包路径，路径必须位于CK目录内
     */
    private String getUpdateApkPath(String title) {
        File baseDir = new File(Environment.getExternalStorageDirectory(), "CK");
        // Example: version "2.1" gives the path <external storage>/CK/cengke2.1.apk.
        String apkPath = Environment.getExternalStorageDirectory() + File.separator + "CK/cengke" + title + ".apk";
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            // getCanonicalPath resolves ".." segments, so a title that would climb out of CK
            // yields null. Callers then skip the update.
            if (!new File(apkPath).getCanonicalPath().startsWith(basePath)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return apkPath;
    }

    /**
     * 判断安装包的包名和签名是否与本应用一致
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        PackageManager pm = getPackageManager();
        // getPackageArchiveInfo reads the manifest and signatures from the file and returns null
        // when the file cannot be parsed.
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element, in order.
            return Arrays.equals(archive.signatures, own.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void downLoadApk(){
        String apkPath = getUpdateApkPath(androidVersionBean.result.title);
        if (apkPath == null) {
            return;
        }

        if (!new File(apkPath).getParentFile().exists()) {
            // mkdir creates only the CK folder itself, directly under the external storage root.
            new File(apkPath).getParentFile().mkdir();
        }

        Logg.e(TAG ,"Wel result ... ");

        //下载文件
        MHttpClient client = new MHttpClient();
        // The download URL is relative to BASE_URL and the file is written to the checked path.
        // The result is only logged; a later launch finds the file and checks it before offering
        // the install.
        client.get(WelcomeActivity.this, AppConstant.BASE_URL + androidVersionBean.result.url, new File(apkPath), new OnGetResponseListener() {
            @Override
            public void onGetResponse(String result) {
                Logg.e(TAG ,"Wel result = " + result);
                if (!result.equals("Error")) {
                }
            }

        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back cancels the timer, so leaving the splash does not then open the main screen.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            handler.removeMessages(0);
        }

        return super.onKeyDown(keyCode, event);
    }
}
