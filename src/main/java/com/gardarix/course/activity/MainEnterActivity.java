/*
 * Hosts the app's four main pages in a pager that the bottom radio group switches, and on creation
 * starts two independent server requests whose results land in static fields of App. The first
 * re-logs in with the phone and password stored in the local user table, then notifies the
 * personal-page and message observers. The second fetches grade filter data. A Baidu location
 * listener turns a fix into a province and city, maps the province to an id through paired string
 * arrays, and asks the server for the matching area id. The Back key opens a confirm-to-quit
 * dialog instead of closing the screen.
 */
package com.gardarix.course.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.adapter.MainEnterFragmentAdapter;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.bean.FilterGradeInfoBean;
import com.gardarix.course.bean.GetAreaIdInfoBean;
import com.gardarix.course.bean.LoginReturnBean;
import com.gardarix.course.db.UserInfoSQLHandler;
import com.gardarix.course.fragment.CategoryLessonFragment;
import com.gardarix.course.fragment.CategoryOrgFragment;
import com.gardarix.course.fragment.CourseCategroyFragment;
import com.gardarix.course.fragment.GroupTypeFragment;
import com.gardarix.course.fragment.HomePageFragment;
import com.gardarix.course.fragment.MinePersonageFragment;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.observer.OfficialMessageChangeInstance;
import com.gardarix.course.observer.UpdateMinePersonFragment;
import com.gardarix.course.util.StringUtil;
import com.gardarix.course.view.CustomViewPager;
import com.gardarix.course.constant.AppConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:    完成主页四个fragment的展示，以及一些必要的交互内容
 */

public class MainEnterActivity extends IActivity {
    private static final String TAG = "MainEnterActivity";
    private RadioGroup radioGroup;
    private RadioButton radioButtonHomePage, radioButtonCategory, radioButtonGroup, radioButtonMine;
    private CustomViewPager viewPager;
    /**
     * Holds the pages in pager order; the radio listener relies on index 0 to 3 being home,
     * category, group and mine.
     */
    private List<Fragment> fragmentList;
    public HomePageFragment homePageFragment;
    public CourseCategroyFragment courseCategroyFragment;
    public GroupTypeFragment groupTypeFragment;
    public MinePersonageFragment minePersonFragment;

    /**
     * Stays null until initLocation creates it; the location callback stops this client after a
     * usable fix.
     */
    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();
    /**
     * Last received coordinates; they are copied into App only when the fix also carries a
     * non-empty city.
     */
    private double longitude;
    private double latitude;

    /**
     * A new dialog is built on every Back press, and the click handlers dismiss whichever instance
     * this field holds.
     */
    private AlertDialog quitAppDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rub_course_enter);

        // autoLogin and getGrade each post an independent request, so their callbacks may arrive
        // in either order.
        initView();//初始化一些内容
        autoLogin();//自动登陆
        getGrade();//获取年级信息
    }

    /**
     * @description 初始化
     */
    private void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.main_radio_group);
        radioGroup.setOnCheckedChangeListener(listener);

        radioButtonHomePage = (RadioButton) findViewById(R.id.home_page);
        radioButtonCategory = (RadioButton) findViewById(R.id.category);
        radioButtonGroup = (RadioButton) findViewById(R.id.group);
        radioButtonMine = (RadioButton) findViewById(R.id.mine);


        viewPager = (CustomViewPager) findViewById(R.id.main_view_pager);

        fragmentList = new ArrayList<>();

        // The order here must match the page indexes passed to setCurrentItem in the radio
        // listener.
        fragmentList.add(new HomePageFragment());
        fragmentList.add(new CourseCategroyFragment());
        fragmentList.add(new GroupTypeFragment());
        fragmentList.add(new MinePersonageFragment());

        viewPager.setAdapter(new MainEnterFragmentAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.setCanScroll(false);
        // With four pages, a limit of 3 keeps every page other than the current one within the
        // offscreen range.
        viewPager.setOffscreenPageLimit(3);

        // Makes the home page the starting tab, matching pager index 0.
        radioButtonHomePage.setChecked(true);
        changeTextColor(radioButtonHomePage);
    }

    public void addFragment(Fragment fragment) {
        // A null fragment is ignored; commit() schedules the transaction rather than running it
        // right away.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commit();
        }
    }

    private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps each radio id to its pager index and highlights that button; any other id
            // leaves the page unchanged.
            switch (checkedId) {
                case R.id.home_page:
                    if (!HomePageFragment.isLoadSuccess) {
                    }
                    viewPager.setCurrentItem(0);
                    changeTextColor(radioButtonHomePage);
                    break;
                case R.id.category:
                    if (!CategoryLessonFragment.isLoadSuccess && CategoryOrgFragment.isLoadSuccess) {
                    }
                    viewPager.setCurrentItem(1);
                    changeTextColor(radioButtonCategory);
                    break;
                case R.id.group:
                    if (!GroupTypeFragment.isLoadSuccess) {
                    }
                    viewPager.setCurrentItem(2);
                    changeTextColor(radioButtonGroup);
                    break;
                case R.id.mine:
                    if (!MinePersonageFragment.isLoadSuccess) {
                    }
                    viewPager.setCurrentItem(3);
                    changeTextColor(radioButtonMine);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @param radioButton 当前点击导航按钮
     * @description 改变按钮文字颜色(选择)
     */
    private void changeTextColor(RadioButton radioButton) {
        // Every button is reset to the body colour first and the chosen one is coloured last, so
        // exactly one stays highlighted.
        radioButtonHomePage.setTextColor(ContextCompat.getColor(this, R.color.colorTextMainBody));
        radioButtonCategory.setTextColor(ContextCompat.getColor(this, R.color.colorTextMainBody));
        radioButtonGroup.setTextColor(ContextCompat.getColor(this, R.color.colorTextMainBody));
        radioButtonMine.setTextColor(ContextCompat.getColor(this, R.color.colorTextMainBody));

        radioButton.setTextColor(ContextCompat.getColor(this, R.color.colorEnterTextColor));
    }

    /**
     * @description 如果已登录，自动登录
     */
    private void autoLogin() {
        UserInfoSQLHandler userInfoSQLHandler = new UserInfoSQLHandler(this);
        UserInfoSQLHandler.UserInfo userInfo = userInfoSQLHandler.query();
        // Runs only when a stored user row exists; otherwise the app stays logged out and no
        // request is sent.
        if (userInfo != null) {
            loginToService(userInfo.getPhone(), userInfo.getPassword());
            Logg.e(TAG, userInfo.toString());
        }
    }

    /**
     * @description 登陆请求服务器
     */
    private static final String LOGIN_URL = AppConstant.BASE_URL + "/api/login";

    private void loginToService(String phoneNum, String psd) {
        MHttpClient httpClient = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", phoneNum);
        params.put("password", psd);

        httpClient.post(LOGIN_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                // The HTTP client reports a failed request with the literal string "Error" instead
                // of a response body.
                if (!result.equals("Error")) {
                    //请求完成
                    Gson gson = new Gson();
                    LoginReturnBean loginBean = gson.fromJson(result, LoginReturnBean.class);
                    // A status of 1 means success; any other status shows the server's message.
                    if (loginBean.status == 1) {
                        ((App) getApplication()).getActivityManager().finishAllActivityExceptOne(MainEnterActivity.class);

                        //登陆成功
                        App.TOKEN = loginBean.token;
                        App.PHONE = loginBean.tel;
                        // The area id starts as the city id from login and may be replaced later
                        // by getCityId once a location resolves.
                        App.AID = loginBean.result.cityid;
                        App.UID = loginBean.uid;
                        App.isMessage = loginBean.result.ismessage;//更新message

                        // Observers run only after the App fields are set, so they see the new
                        // session values.
                        UpdateMinePersonFragment.getIns().onUpdate();//更新我的个人信息
                        OfficialMessageChangeInstance.newInstance().onMessageChange();//更新消息

                    } else {
                        //登陆失败
                        showToast(loginBean.message);
                    }
                } else {
                    //请求出错
                    showNetErrorToast();
                }
            }
        });
    }

    /**
     * @description 获取位置信息
     */
    private void initLocation() {
        //声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);

        // The options must be applied before start(), since they set the GPS use and the 5000 ms
        // request interval.
        setLocationOption();
        mLocationClient.start();
    }

    /**
     * @description 设置定位参数
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setAddrType("all");//可选，设置返回地址信息
        option.setCoorType("bd09ll");//可选，设置返回坐标类型
        option.setScanSpan(5000);//可选，设置发起定位请求的间隔，int类型，单位ms
        // 如果设置为0，则代表单次定位，即仅定位一次，默认为0
        option.disableCache(true);//可选，禁用缓存定位，默认false

        //可选，是否需要POI的电话和地址等详细信息，默认为false
        option.setPoiNumber(5);
        option.setPoiDistance(1000);
        option.setPoiExtraInfo(true);

        mLocationClient.setLocOption(option);
    }

    //实现BDLocationListener接口，onReceiveLocation()为定位结果回调
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A fix counts only if both longitude and latitude are above 0.0; otherwise the client
            // keeps running and retries at the scan interval.
            if (location != null) {
                longitude = location.getLongitude();//获取经度信息
                latitude = location.getLatitude();//去纬度信息

                if (longitude > 0.0 && latitude > 0.0) {
                    // A missing or empty city skips the area lookup and the App updates, but the
                    // client is still stopped below.
                    if (location.getCity() != null) {//城市可能为空
                        if (!location.getCity().equals("")) {
                            // Starts the asynchronous area-id lookup; the App location fields
                            // below are set without waiting for it.
                            getCityId(location.getProvince(), location.getCity());//获取cityId

                            App.longitude = longitude;
                            App.latitude = latitude;
                            //获取详细的位置信息:
                            App.currentProvince = location.getProvince();//当前省
                            App.currentCity = location.getCity();//当前市
                            App.currentDerect = location.getDistrict();//当前县区

                            Logg.e(TAG, "location pro ===" + location.getProvince());
                            Logg.e(TAG, "location city === " + location.getCity());
                            Logg.e(TAG, "location derect === " + location.getDistrict());
                        }
                    }

                    // Stops after the first fix with positive coordinates, whether or not a city
                    // was found, so later location changes are not tracked.
                    mLocationClient.stop();
                }
            }
        }

        @Override
        public void onReceivePoi(BDLocation location) {

        }
    }

    /**
     * @description 获取cityID，请求地址根据省id获取，参数id（省id）；返回content：对应届城市信息
     */
    private static final String CITY_ID_URL = AppConstant.BASE_URL + "/api/local";

    /**
     * Sends the province id and scans the returned cities for a title equal to cityName after
     * unicodeToUtf conversion. Every match overwrites App.AID, so the last match wins; no match, a
     * non-1 status or "Error" leaves the login value in place.
     */
    private void getCityId(final String proviceName, final String cityName) {
        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();

        Logg.e(TAG, "proid===" + getIdAccordName(proviceName));

        // getIdAccordName returns an empty string when no province name matches, and the request
        // is sent with that value.
        params.put("id", getIdAccordName(proviceName));//传入省对应的ID
        client.post(CITY_ID_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();
                    GetAreaIdInfoBean getAreaIdInfoBean = gson.fromJson(result, GetAreaIdInfoBean.class);

                    if (getAreaIdInfoBean.status == 1) {
                        List<GetAreaIdInfoBean.ContentBean> list = getAreaIdInfoBean.result.content;
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                Logg.e(TAG, "ContentBean = " + list.get(i).toString());
                                if (StringUtil.unicodeToUtf(list.get(i).title).equals(cityName)) {
                                    Logg.e(TAG, "AID = " + list.get(i).id);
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
     * @description 根据位置名称获取对应区域id号
     */
    private String getIdAccordName(String proName) {
        // pro_id and pro_name are parallel arrays: the name at index i maps to the id at the same
        // index.
        String[] proId = getResources().getStringArray(R.array.pro_id);
        String[] proNames = getResources().getStringArray(R.array.pro_name);
        for (int i = 0; i < proNames.length; i++) {
            // A containment test rather than equality, so the first array entry that contains
            // proName gives the id.
            if (proNames[i].contains(proName)) {
                return proId[i];
            }
        }
        Logg.e(TAG, "run this method!");
        Logg.e(TAG, "proName = " + proName);
        return "";
    }

    /**
     * @description 异步获取年级的对应筛选信息
     */
    private static final String GET_GRADE_URL = AppConstant.BASE_URL + "/api/grade";

    /**
     * Sends no parameters; only a status of 1 replaces App.filterGradeInfoBean, and failures are
     * dropped silently.
     */
    private void getGrade() {
        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();
        client.post(GET_GRADE_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();
                    FilterGradeInfoBean filterGradeInfoBean = gson.fromJson(result, FilterGradeInfoBean.class);
                    if (filterGradeInfoBean.status == 1) {
                        App.filterGradeInfoBean = filterGradeInfoBean;
                    }
                }
            }
        });
    }

    /**
     * @description 点击退出主页的alertView
     */
    private void showQuitAppDialog() {
        quitAppDialog = new AlertDialog.Builder(this).create();
        // show() comes before setContentView, so the custom layout replaces the dialog's content
        // in its window, and the findViewById calls below search that layout.
        if (quitAppDialog != null) {
            quitAppDialog.show();
            // Touching outside the dialog does not dismiss it; only its two buttons close it.
            quitAppDialog.setCanceledOnTouchOutside(false);

            quitAppDialog.setContentView(R.layout.dialog_quit_app_layout);
            quitAppDialog.findViewById(R.id.app_update_quit)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            quitAppDialog.dismiss();
                        }
                    });

            quitAppDialog.findViewById(R.id.app_update_ok)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming finishes this activity and then dismisses the dialog.
                            finish();
                            quitAppDialog.dismiss();
                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //是否关闭程序
            showQuitAppDialog();

            // Returning true consumes Back, so the activity is closed only through the dialog's
            // confirm button.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
