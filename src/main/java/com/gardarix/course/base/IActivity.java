/*
 * Serves as the base for the app's activities. onCreate registers the activity with the
 * application's ActivityManager, and onDestroy closes any open progress dialog and unregisters it.
 * The title-bar helpers look up views by fixed ids, leave them alone when the current layout lacks
 * them, and return null. initProvinceDatas must run before the area fields are read. It parses the
 * bundled JSON into the province array and two maps keyed by name, then sets the current province,
 * city and district to the first entries.
 */
package com.gardarix.course.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarix.course.R;
import com.gardarix.course.util.StringUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Base activity with helpers for the title bar, toasts, the progress dialog, page jumps and login
 * checks, plus the province, city and district data for the area wheels.
 */
public class IActivity extends FragmentActivity {

    /**
     * showProgressDialog replaces this with a new dialog whenever none is showing;
     * dismissProgressDialog and onDestroy close the current one.
     */
    public ProgressDialog progressDialog;// 全局的加载提示框

    /**
     * 所有省
     */
    protected String[] mProvinceDatas;
    /**
     * key - 省 value - 市
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<>();
    /**
     * key - 市 value - 区
     */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<>();

    /**
     * Null until initProvinceDatas runs and finds at least one province.
     */
    protected String mCurrentProviceName;// 当前省的名称
    protected String mCurrentCityName;// 当前市的名称
    /**
     * Starts as an empty string rather than null, so it stays non-null when the first city has no
     * districts.
     */
    protected String mCurrentDistrictName = "";// 当前区的名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // After the framework setup, the activity is added to the ActivityManager that the App
        // instance provides; onDestroy removes it again.
        super.onCreate(savedInstanceState);
        ((App) getApplication()).getActivityManager().addActivity(this);
    }

    protected TextView setTitleBarTile(String titleBarTile) {
        // Returns null when the layout has no title view, so a caller must check before using the
        // result.
        TextView textView = (TextView) findViewById(R.id.main_custom_title_title);
        if (textView != null) {
            textView.setText(titleBarTile);
        }

        return textView;
    }

    protected ImageView setTitleBarBackClickListener() {
        // Only looks up the back button, and the caller attaches the listener.
        ImageView iamgeView = (ImageView) findViewById(R.id.main_custom_title_back);
        return iamgeView;
    }

    protected TextView setTitleBarRightText(String rightText) {
        TextView textView = (TextView) findViewById(R.id.main_custom_title_right_text);
        if (textView != null) {
            textView.setText(rightText);
            // The view is made visible whenever text is set, even empty text.
            textView.setVisibility(View.VISIBLE);
        }

        return textView;
    }

    /**
     * 页面之间的跳转
     *
     * @param from 来自于
     * @param to   到达
     * @param data 数据
     */
    protected void goToPage(Context from, Class<? extends IActivity> to, Bundle data) {
        // Extras are added only when data is non-null, and the activity is started from the given
        // context, which need not be this activity.
        Intent intent = new Intent();
        intent.setClass(from, to);
        if (data != null) {
            intent.putExtras(data);
        }
        from.startActivity(intent);
    }

    /**
     * 获取String的资源文件中的值
     */
    protected String getResString(int id) {
        // An id of 0 gives an empty string instead of a resource lookup, and showToast then shows
        // nothing for it.
        return id != 0 ? getResources().getString(id) : "";
    }

    /**
     * 显示Toast
     */
    protected void showToast(String msg) {
        // Messages that StringUtil.isEmpty reports as empty produce no toast.
        if (!StringUtil.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showNetErrorToast() {
        showToast(getResString(R.string.internet_is_error));
    }

    /**
     * 显示弹出框
     */
    protected void showProgressDialog() {
        // A dialog is built only when none is showing, so repeated calls do not stack dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.progress_dialog_show_text));
            // Touching outside the dialog does not close it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        // Does nothing when no dialog exists or the current one is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 判断用户是否登录
     */
    protected boolean isLogin() {
        // Whether the user is logged in depends only on whether App.TOKEN is non-empty.
        return !StringUtil.isEmpty(App.TOKEN);
    }

    /**
     * 解析应用自带的省市区数据(res/raw/areas.json), 默认选中第一个省、市、区
     */
    protected void initProvinceDatas() {
        Reader reader = null;
        try {
            // The raw file is decoded as UTF-8, whatever the platform's default charset is.
            reader = new InputStreamReader(getResources().openRawResource(R.raw.areas), "UTF-8");
            // Gson maps the top-level JSON array onto AreaProvince objects, filling fields by
            // name.
            AreaProvince[] provinces = new Gson().fromJson(reader, AreaProvince[].class);
            mProvinceDatas = new String[provinces.length];
            for (int i = 0; i < provinces.length; i++) {
                AreaProvince province = provinces[i];
                mProvinceDatas[i] = province.name;
                String[] cityNames = new String[province.cities.length];
                for (int j = 0; j < province.cities.length; j++) {
                    cityNames[j] = province.cities[j].name;
                    // Districts are keyed by city name alone, so if two provinces have cities with
                    // the same name, the later city's districts replace the earlier ones.
                    mDistrictDatasMap.put(cityNames[j], province.cities[j].districts);
                }
                // In the same way, a repeated province name keeps only the last city list.
                mCitisDatasMap.put(province.name, cityNames);
            }

            // Each level of the default is set only when its parent has entries. An empty city or
            // district list leaves the lower names at null or at the empty string.
            if (provinces.length > 0) {
                mCurrentProviceName = provinces[0].name;
                if (provinces[0].cities.length > 0) {
                    mCurrentCityName = provinces[0].cities[0].name;
                    String[] districts = provinces[0].cities[0].districts;
                    if (districts.length > 0) {
                        mCurrentDistrictName = districts[0];
                    }
                }
            }
        } catch (IOException e) {
            // An IOException is only logged, and the area fields keep whatever values they already
            // had.
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the raw resource stream, and this finally block does
            // it whether parsing succeeded or not.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog is dismissed before the activity goes away, so a showing dialog does not
        // outlive its window.
        dismissProgressDialog();
        ((App) getApplication()).getActivityManager().removeActivity(this);
    }

    // 省市区数据文件的结构
    private static class AreaProvince {
        /**
         * These field names must match the JSON keys, because Gson fills fields by name.
         */
        String name;
        AreaCity[] cities;
    }

    /**
     * One city: its name, and the district names that become its value in mDistrictDatasMap.
     */
    private static class AreaCity {
        String name;
        String[] districts;
    }
}
