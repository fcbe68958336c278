/*
 * Shows one course's details fetched from the server and lets the user favourite it, sign up for
 * it or cancel, open its institution, map and phone number, and share it to WeChat, QQ, QZone or
 * Weibo. The course id comes from the launching intent, and onResume refetches the details on
 * every return to the foreground. The parsed response in lessonDetailsInfoBean is the shared
 * state: the click handlers read it and do nothing useful until a response has arrived. Favourite
 * and cancel actions post to the server and then refetch, so the screen shows server state rather
 * than a local toggle. A handler message with what 0 drives a one-second countdown to the lesson
 * start, and onDestroy stops it and publishes the final favourite and sign-up flags to observers.
 * Sharing first builds shareModel from the loaded details, then a bottom dialog maps the tapped
 * grid position to a platform.
 */
package com.gardarix.course.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.adapter.ImageShowListdapter;
import com.gardarix.course.adapter.ShareAdapter;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.bean.CommonInfoBean;
import com.gardarix.course.bean.LessonDetailsInfoBean;
import com.gardarix.course.bean.ShareModel;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.observer.UpdateArticleCollection;
import com.gardarix.course.observer.UpdateEntryAllTools;
import com.gardarix.course.util.AccessTokenKeeper;
import com.gardarix.course.util.AppIconUtils;
import com.gardarix.course.util.StringUtil;
import com.gardarix.course.util.TextViewUtils;
import com.gardarix.course.view.MyCustomListview;
import com.gardarix.course.constant.AppConstant;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 课程详情页面
 */
public class CourseDetailsActivity extends IActivity implements IWeiboHandler.Response {
    private static final String TAG = "CourseDetailsActivity";
    // 获取课程信息
    private static final String LESSON_INFO_URL = AppConstant.BASE_URL + "/api/lessoninfo";
    // 想蹭课
    private static final String WANT_RUB_URL = AppConstant.BASE_URL + "/api/lessonenter";
    // 收藏
    private static final String ADD_FAVOURITE_URL = AppConstant.BASE_URL + "/api/favorite";
    // 删除收藏
    private static final String DEL_FAVOURITE_URL = AppConstant.BASE_URL + "/api/myfavoritedel";
    // 取消报名
    private static final String CANCEL_RUB_URL = AppConstant.BASE_URL + "/api/mylessondel";

    /**
     * Default id, replaced in getCourseId by the "courseid" extra whenever the intent carries an
     * extras bundle; every request sends this value as "id", and onDestroy parses it as an int.
     */
    private String courseId = "1";

    private TextView textViewOrg;// 机构
    private TextView textViewPeople;// 有多少人订了
    private TextView textViewTitle;// 标题
    private TextView textViewAddress;// 地址
    private TextView textViewFit;// 适合人群
    private TextView textViewContent;// 课程内容
    private TextView textViewWantRub;// 我想蹭她/取消报名
    private TextView textViewTime;// 上课时间
    /**
     * Tapping it dials the number from the loaded details.
     */
    private ImageView imageViewPhone;
    private MyCustomListview imgListView;// 显示图片的ListView

    private LinearLayout llStars;// 有几颗星
    private TextView textViewDay;// 天
    private TextView textViewHour;// 时
    private TextView textViewMinute;// 分
    private TextView textViewSecond;// 秒

    /**
     * Seconds left until the lesson start; set from the server time in initRestTime, then lowered
     * by one on each countdown tick, so it can go below zero once the start has passed.
     */
    private long restTime;// 秒

    private ImageView imageViewCollect;// 收藏

    /**
     * The last response parsed from the lesson info call, assigned whenever the request did not
     * fail, even when its status is not 1; it stays null until the first response arrives, which
     * is why the click handlers check it.
     */
    private LessonDetailsInfoBean lessonDetailsInfoBean;

    /**
     * The id must be read before anything sends it, and the views must be looked up before any
     * response callback writes to them; the data itself is loaded in onResume rather than here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_details);
        getCourseId();
        initView();
        initAllPlatform(savedInstanceState);
    }

    /**
     * Refetching on each resume refreshes the favourite and sign-up flags after the user comes
     * back from login, the order success page or another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getLessonInfo();
    }

    /**
     * Rebuilt from scratch on each call to showShareWindow; the grid listener and the cancel
     * button dismiss whichever instance is current.
     */
    private AlertDialog shareDialog;
    /**
     * Filled only by the share button handler, and read by every share method, so sharing only
     * works after that handler has run.
     */
    private ShareModel shareModel;

    //获取从上一个界面传过来的id
    private void getCourseId() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Bundle.getString returns null when the key is absent, so a bundle without
                // "courseid" replaces the default with null.
                courseId = bundle.getString("courseid");
                Logg.e(TAG, "courseId = " + courseId);
            }
        }
    }

    private void initView() {
        // Every clickable view on the page shares clickListener, which dispatches on the view id.
        setTitleBarBackClickListener().setOnClickListener(clickListener);
        setTitleBarTile(getResString(R.string.activity_course_details_title));
        // The right title text is emptied and given the share icon; its clicks arrive in
        // clickListener under main_custom_title_right_text and open the share dialog.
        setTitleBarRightText("").setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_bg_right, 0, 0, 0);
        setTitleBarRightText("").setOnClickListener(clickListener);

        textViewOrg = (TextView) findViewById(R.id.course_details_org);
        textViewPeople = (TextView) findViewById(R.id.course_details_order);
        textViewTitle = (TextView) findViewById(R.id.course_details_title);
        textViewAddress = (TextView) findViewById(R.id.course_details_address);
        textViewAddress.setOnClickListener(clickListener);
        textViewFit = (TextView) findViewById(R.id.course_details_fit);
        textViewContent = (TextView) findViewById(R.id.course_details_content);
        textViewTime = (TextView) findViewById(R.id.course_details_time);
        textViewWantRub = (TextView) findViewById(R.id.course_details_want_rub);
        imageViewPhone = (ImageView) findViewById(R.id.course_details_phone);
        imageViewCollect = (ImageView) findViewById(R.id.course_details_coll);
        imgListView = (MyCustomListview) findViewById(R.id.course_details_big_image_list_view);

        textViewOrg.setOnClickListener(clickListener);
        imageViewCollect.setOnClickListener(clickListener);
        textViewWantRub.setOnClickListener(clickListener);

        imageViewPhone.setOnClickListener(clickListener);
    }

    // 获取课程详情
    private void getLessonInfo() {
        // The progress dialog shown here is dismissed first thing in the callback, on success and
        // failure alike.
        showProgressDialog();
        //创建一个请求的HttpManager
        MHttpClient httpManager = new MHttpClient();
        RequestParams params = new RequestParams();
        // The same five parameters (phone, token, account id, user id and course id) are sent by
        // every request in this class.
        params.put("tel", ((App) getApplication()).getPHONE());
        params.put("token", ((App) getApplication()).getTOKEN());
        params.put("aid", "" + ((App) getApplication()).getAID());
        params.put("uid", "" + ((App) getApplication()).UID);
        params.put("id", courseId);
        httpManager.post(LESSON_INFO_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                // The HTTP client reports a failed request as the literal string "Error", which is
                // checked before any JSON parsing.
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();
                    // Assigned before the status check, so a non-1 status still replaces the
                    // previous details and its message is shown as a toast.
                    lessonDetailsInfoBean = gson.fromJson(result, LessonDetailsInfoBean.class);
                    if (lessonDetailsInfoBean.status == 1) {
                        setStars(lessonDetailsInfoBean.result.lv);

                        textViewOrg.setText(lessonDetailsInfoBean.result.insttitle);

                        // The prefix is three characters, two characters and a space, so the
                        // colour range from index 3 to the end covers only the count; with people
                        // 12 the string has length 5 and characters 3 to 5 are coloured.
                        String str = "预约 " + lessonDetailsInfoBean.result.people;
                        TextViewUtils.setTextDifferentColorF50723(CourseDetailsActivity.this,
                                str, 3, str.length(), textViewPeople);

                        textViewAddress.setText(lessonDetailsInfoBean.result.addr);
                        textViewTitle.setText(lessonDetailsInfoBean.result.title);
                        textViewFit.setText(lessonDetailsInfoBean.result.grade);
                        textViewContent.setText(lessonDetailsInfoBean.result.content);

                        // Recomputes the countdown from this response's start time and restarts
                        // the tick chain.
                        initRestTime();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        // btime is in seconds; multiplying by 1000L gives the milliseconds
                        // SimpleDateFormat expects, formatted in the device's default time zone.
                        textViewTime.setText(sdf.format(lessonDetailsInfoBean.result.btime * 1000L));

                        // img is a comma-separated list, so "a.jpg,b.jpg" gives two rows in the
                        // image list.
                        imgListView.setAdapter(new ImageShowListdapter(CourseDetailsActivity.this,
                                lessonDetailsInfoBean.result.img.split(",")));

                        // The cancel label is shown only when the server says the user is signed
                        // up and the user is logged in; otherwise the button is made visible with
                        // the sign-up label.
                        if (lessonDetailsInfoBean.result.issign == 1 && isLogin()) {
                            textViewWantRub.setText("取消报名");
                        } else {
                            textViewWantRub.setVisibility(View.VISIBLE);
                            textViewWantRub.setText("我想蹭她");
                        }

                        // Zero means not favourited; any other value shows the selected icon.
                        if (lessonDetailsInfoBean.result.isfavorite == 0) {
                            imageViewCollect.setImageResource(R.drawable.collection_big_non_sel);
                        } else {
                            imageViewCollect.setImageResource(R.drawable.collection_big_sel);
                        }

                    } else  {
                        showToast(lessonDetailsInfoBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    // 收藏
    private void addFavourite() {
        // On success it refetches the details instead of flipping the icon locally, so both the
        // icon and isfavorite come from the server.
        showProgressDialog();
        //创建一个请求的HttpManager
        MHttpClient httpManager = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", ((App) getApplication()).getPHONE());
        params.put("token", ((App) getApplication()).getTOKEN());
        params.put("aid", "" + ((App) getApplication()).getAID());
        params.put("uid", "" + ((App) getApplication()).UID);
        params.put("id", courseId);
        httpManager.post(ADD_FAVOURITE_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();
                    CommonInfoBean commonInfoBean = gson.fromJson(result, CommonInfoBean.class);
                    if (commonInfoBean.status == 1) {
                        getLessonInfo();
                    } else  {
                        showToast(commonInfoBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    // 删除收藏
    private void delFavourite() {
        showProgressDialog();
        //创建一个请求的HttpManager
        MHttpClient httpManager = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", ((App) getApplication()).getPHONE());
        params.put("token", ((App) getApplication()).getTOKEN());
        params.put("aid", "" + ((App) getApplication()).getAID());
        params.put("uid", "" + ((App) getApplication()).UID);
        params.put("id", courseId);
        httpManager.post(DEL_FAVOURITE_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();
                    CommonInfoBean commonInfoBean = gson.fromJson(result, CommonInfoBean.class);
                    if (commonInfoBean.status == 1) {
                        getLessonInfo();
                    } else {
                        showToast(commonInfoBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    // 蹭课
    private void wantRub() {
        // On success it opens OrderSuccessActivity with the course title and content; the details
        // are refetched by onResume when the user comes back.
        showProgressDialog();
        //创建一个请求的HttpManager
        MHttpClient httpManager = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", ((App) getApplication()).PHONE);
        params.put("token", ((App) getApplication()).getTOKEN());
        params.put("aid", "" + ((App) getApplication()).getAID());
        params.put("uid", "" + ((App) getApplication()).UID);
        params.put("id", courseId);
        httpManager.post(WANT_RUB_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();
                    CommonInfoBean commonInfoBean = gson.fromJson(result, CommonInfoBean.class);
                    if (commonInfoBean.status == 1) {
                        Intent intent = new Intent(CourseDetailsActivity.this, OrderSuccessActivity.class);
                        Bundle bd = new Bundle();
                        bd.putString("courseName", lessonDetailsInfoBean.result.title);
                        bd.putString("courseContent", lessonDetailsInfoBean.result.content);
                        intent.putExtras(bd);
                        startActivityForResult(intent, 1002);
                    } else {
                        showToast(commonInfoBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    // 取消报名
    private void cancelRub() {
        // Mirrors addFavourite: on success the details are refetched so the button label follows
        // the server's issign.
        showProgressDialog();
        //创建一个请求的HttpManager
        MHttpClient httpManager = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", ((App) getApplication()).PHONE);
        params.put("token", ((App) getApplication()).getTOKEN());
        params.put("aid", "" + ((App) getApplication()).getAID());
        params.put("uid", "" + ((App) getApplication()).UID);
        params.put("id", courseId);
        httpManager.post(CANCEL_RUB_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();
                    CommonInfoBean commonInfoBean = gson.fromJson(result, CommonInfoBean.class);
                    if (commonInfoBean.status == 1) {
                        getLessonInfo();
                    } else  {
                        showToast(commonInfoBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    // 设置星星
    private void setStars(int starsNum) {
        // Clears the layout first so that repeated loads do not pile up stars, then adds starsNum
        // filled stars and pads to five with empty ones; lv 3 gives three filled and two empty,
        // and a value above 5 gives only filled stars.
        llStars = (LinearLayout) findViewById(R.id.course_details_stars);
        llStars.removeAllViews();
        for (int i = 0; i < starsNum; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.rub_course_star_selected);
            llStars.addView(imageView);
        }
        for (int i = 0; i < 5 - starsNum; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.rub_course_star_non_selected);
            llStars.addView(imageView);
        }
    }

    private void initRestTime() {
        textViewDay = (TextView) findViewById(R.id.rest_time_day);
        textViewHour = (TextView) findViewById(R.id.rest_time_hour);
        textViewMinute = (TextView) findViewById(R.id.rest_time_minute);
        textViewSecond = (TextView) findViewById(R.id.rest_time_second);

        // Server start time in seconds minus the current time in seconds; a lesson starting 90061
        // seconds from now gives restTime 90061.
        restTime = lessonDetailsInfoBean.result.btime - System.currentTimeMillis() / 1000;
        // Drops any pending tick before starting a new chain, since each reload calls this and two
        // chains would count down twice per second.
        handler.removeMessages(0);
        computeDateDiff();
    }
    // 刷新倒计时显示，并在一秒后再次刷新
    private void computeDateDiff() {
        // Splits the seconds into days, hours, minutes and seconds; 90061 gives 1 day, 3661 % 3600
        // = 61 left after the hour, so 1 hour, 1 minute and 1 second.
        long day_difference = restTime / 86400;
        long hour_difference = (restTime % 86400) / 3600;
        long minute_difference = ((restTime % 86400) % 3600) / 60;
        long secondDifference = ((restTime % 86400) % 3600) % 60;
        textViewDay.setText(day_difference + "");
        textViewHour.setText(hour_difference + "");
        textViewMinute.setText(minute_difference + "");
        textViewSecond.setText(secondDifference + "");
        // Lowered after drawing, so the value shown is the one computed at this tick.
        restTime--;
        // Each call schedules the next one, which keeps the countdown going until
        // removeMessages(0) cancels it.
        handler.sendEmptyMessageDelayed(0, 1000);
    }
    /**
     * Created during construction on the main thread, so it uses the main looper and the ticks can
     * touch the views; returning false lets the handler's own no-op handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                computeDateDiff();
            }
            return false;
        }
    });

    /**
     * One listener for the title bar buttons and the detail views; the handlers that need course
     * data do nothing until lessonDetailsInfoBean is set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.course_details_org:
                    // 机构id
                    if (lessonDetailsInfoBean != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("orgid", "" + lessonDetailsInfoBean.result.instid);
                        goToPage(CourseDetailsActivity.this, OrgDetailsActivity.class, bundle);
                    }
                    break;
                case R.id.course_details_coll:
                    // 加入/取消收藏
                    if (!StringUtil.isEmpty(((App) getApplication()).getTOKEN())) {
                        if (lessonDetailsInfoBean != null) {
                            // The server's current flag decides the action: 0 adds a favourite,
                            // anything else removes it.
                            if (lessonDetailsInfoBean.result.isfavorite == 0) {
                                addFavourite();
                            } else {
                                delFavourite();
                            }
                        }
                    } else {
                        showToast(getResString(R.string.please_before_login));
                        ((App) getApplication()).isNotPersonToLogin = true;
                        goToPage(CourseDetailsActivity.this, LoginActivity.class, null);
                    }
                    break;
                case R.id.course_details_address:
                    // 去地图; 详情尚未加载时没有坐标
                    if (lessonDetailsInfoBean == null) {
                        break;
                    }
                    Intent intentAddress = new Intent(CourseDetailsActivity.this, MapViewLocationActivity.class);
                    Bundle bundleAddress = new Bundle();
                    // Coordinates are passed to the map screen as strings, concatenated from the
                    // raw longitude and latitude.
                    bundleAddress.putString("toLongitude", "" + lessonDetailsInfoBean.result.lng);
                    bundleAddress.putString("toLatitude", "" + lessonDetailsInfoBean.result.lat);
                    intentAddress.putExtras(bundleAddress);
                    startActivity(intentAddress);
                    break;
                case R.id.course_details_phone:
                    // 拨打电话; 详情尚未加载时没有电话号码
                    if (lessonDetailsInfoBean == null) {
                        break;
                    }
                    Intent phone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + lessonDetailsInfoBean.result.tel));
                    // From Android 6.0 on, ACTION_CALL needs the CALL_PHONE runtime permission; if
                    // it is not granted, permission is requested with request code 1 and
                    // startActivity is not called on this tap.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int result = ContextCompat.checkSelfPermission(CourseDetailsActivity.this, Manifest.permission.CALL_PHONE);
                        if (result == PackageManager.PERMISSION_GRANTED) {
                            startActivity(phone);
                        } else {
                            ActivityCompat.requestPermissions(CourseDetailsActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE}, 1);
                        }
                    } else {
                        startActivity(phone);
                    }
                    break;

                case R.id.course_details_want_rub:
                    // 蹭她
                    if (!StringUtil.isEmpty(((App) getApplication()).getTOKEN())) {
                        if (lessonDetailsInfoBean != null) {
                            // issign 1 means the user is already signed up, so the tap cancels;
                            // any other value signs up.
                            if (lessonDetailsInfoBean.result.issign == 1) {
                                cancelRub();
                            } else {
                                wantRub();
                            }
                        }
                    } else {
                        showToast(getResString(R.string.please_before_login));
                        ((App) getApplication()).isNotPersonToLogin = true;
                        goToPage(CourseDetailsActivity.this, LoginActivity.class, null);
                    }

                    break;

                case R.id.main_custom_title_right_text:
                    // 右上角按钮（分享）; 详情尚未加载时没有可分享的内容
                    if (lessonDetailsInfoBean == null) {
                        break;
                    }
                    // Rebuilt on every tap from the current details; the image is the app icon
                    // file path, the title wraps the course title, and the link is the fixed
                    // promotion URL.
                    shareModel = new ShareModel();
                    shareModel.setImageUrl(AppIconUtils.getAppIconPath(CourseDetailsActivity.this));
                    shareModel.setTitle("这里有免费的" + lessonDetailsInfoBean.result.title + "课程了");
                    shareModel.setText(lessonDetailsInfoBean.result.content);
                    shareModel.setUrl(AppConstant.APP_GENERALIZE_URL);
                    // 显示所有方式view
                    showShareWindow();

                    break;

                case R.id.main_custom_title_back:
                    // 左上角按钮（返回）
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Stopping the tick chain keeps the handler from posting to this activity after it is
        // destroyed.
        super.onDestroy();
        // 停止倒计时
        handler.removeMessages(0);
        // Tells the observers the final favourite and sign-up state for this course id, so other
        // screens can update without refetching; it is skipped when no details were loaded.
        if (lessonDetailsInfoBean != null && lessonDetailsInfoBean.result != null) {
            UpdateArticleCollection.getIns().onUpdate(Integer.parseInt(courseId), lessonDetailsInfoBean.result.isfavorite == 1);
            UpdateEntryAllTools.getIns().onUpdateCourseOrderState(Integer.parseInt(courseId), lessonDetailsInfoBean.result.issign == 1);
        }
    }

    //-------------------------------------------------多平台分享-------------------------------------------------------------
    private Tencent mTencent;//QQ分享
    /**
     * Created with a null app id and then registered in initWeChat; used by wechatShare.
     */
    private IWXAPI wxApi;//微信
    /**
     * Registered in initSinaWeiBo and also used in onNewIntent to receive share results.
     */
    private IWeiboShareAPI mWeiboShareAPI = null;//微博客户端分享

    /**
     * All three share clients are set up once, in onCreate.
     */
    private void initAllPlatform(Bundle savedInstanceState) {
        initQQ();
        initWeChat();
        initSinaWeiBo(savedInstanceState);
    }

    private void initQQ() {
        //注册QQ分享
        mTencent = Tencent.createInstance(AppConstant.QQ_APP_ID, getApplicationContext());
    }

    private void initWeChat() {
        //注册微信
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * When the activity is recreated with saved state, any Weibo result carried by the current
     * intent is handled here; results for a running activity arrive through onNewIntent.
     */
    private void initSinaWeiBo(Bundle savedInstanceState) {
        // 创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, AppConstant.APP_KEY);
        // 注册第三方应用到微博客户端中
        mWeiboShareAPI.registerApp();
        // 页面重建时处理微博返回的结果
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
    }

    //显示分享多平台View
    public void showShareWindow() {
        // The dialog is shown before setContentView, so the share layout replaces the default
        // AlertDialog content; it sits at the bottom, spans the full display width and closes on
        // an outside touch.
        shareDialog = new AlertDialog.Builder(this).create();
        if (shareDialog != null) {
            shareDialog.show();
            shareDialog.setCanceledOnTouchOutside(true);

            Window window = shareDialog.getWindow();
            if (null != window) {
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams params = shareDialog.getWindow().getAttributes();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Widens the dialog window to the full screen width in pixels.
                params.width = displayMetrics.widthPixels;
                shareDialog.getWindow().setAttributes(params);

                window.setWindowAnimations(R.style.my_style_dialog);
            }

            shareDialog.setContentView(R.layout.share_layout);
            View cancel = shareDialog.findViewById(R.id.btn_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              shareDialog.dismiss();
                                          }
                                      }
            );
        }
        // Item positions must match the order of the items in ShareAdapter, since share(int) maps
        // positions 0 to 4 to fixed platforms.
        GridView gridView = (GridView) shareDialog.findViewById(R.id.share_gridview);
        ShareAdapter adapter = new ShareAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ShareItemClickListener());
    }

    //处理微博分享的回调
    @Override
    protected void onNewIntent(Intent intent) {
        // Weibo delivers the share result as a new intent to this activity, and
        // handleWeiboResponse passes it to onResponse.
        super.onNewIntent(intent);
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    private class ShareItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Sends the share first, then dismisses the dialog whatever the outcome.
            share(position);
            shareDialog.dismiss();
        }
    }

    private void share(int position) {
        // 0 is WeChat friends, 1 is QQ, 2 is Weibo, 3 is WeChat Moments and 4 is QZone; any other
        // position does nothing.
        switch (position) {
            case 0://微信好友
                wechatShare(0);
                break;
            case 1://QQ
                shareQQ();
                break;
            case 2://微博
                shareSinaWeiBo();
                break;
            case 3://微信朋友圈
                wechatShare(1);
                break;
            case 4://QQ空间
                shareQZone();
                break;
            default:
                break;
        }
    }

    //微信或朋友圈 flag:0:微信 1:朋友圈
    private void wechatShare(int flag) {
        // flag 0 sends to a chat session and any other value to the timeline; the message is a web
        // page link with a thumbnail decoded from the app icon drawable.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareModel.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareModel.getTitle();
        msg.description = shareModel.getText();
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.rub_course_ck_app_icon);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        if (flag == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        wxApi.sendReq(req);
    }

    //QQ空间分享
    private void shareQZone() {
        // req_type 1 is the image-and-text share type; the image list holds the single app icon
        // path.
        Bundle params = new Bundle();
        //图文分享
        params.putInt("req_type", 1);
        params.putString("title", shareModel.getTitle());
        params.putString("summary", shareModel.getText());
        params.putString("targetUrl", shareModel.getUrl());
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(shareModel.getImageUrl());
        params.putStringArrayList("imageUrl", imageUrls);
        mTencent.shareToQzone(this, params, new BaseUiListener());
    }

    //QQ分享
    private void shareQQ() {
        Bundle bundle = new Bundle();
        bundle.putString("targetUrl", shareModel.getUrl());
        bundle.putString("title", shareModel.getTitle());
        // Passes the app icon file path from AppIconUtils as a local image rather than a URL.
        bundle.putString("imageLocalUrl", shareModel.getImageUrl());
        bundle.putString("summary", shareModel.getText());
        mTencent.shareToQQ(this, bundle, new BaseUiListener());
    }

    //新浪微博分享
    private void shareSinaWeiBo() {
        // Only the text and image flags change the message in either sender; the remaining flags
        // are passed on without effect.
        sendMessage(true, true, true, false, false, false);
    }


    private void sendMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {
        // With SHARE_CLIENT, nothing is sent if the installed Weibo app does not support the API;
        // an API level at or above 10351 uses the multi message and a lower level uses the single
        // one.
        if (mShareType == SHARE_CLIENT) {
            if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
                int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
                if (supportApi >= 10351) {
                    sendMultiMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice);
                } else {
                    sendSingleMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice);
                }
            }
        } else if (mShareType == SHARE_ALL_IN_ONE) {
            sendMultiMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice);
        }
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     * 可同时分享文本和图片。
     *
     * @param hasText    分享的内容是否有文本
     * @param hasImage   分享的内容是否有图片
     * @param hasWebpage 保留
     * @param hasMusic   保留
     * @param hasVideo   保留
     * @param hasVoice   保留
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic,
                                  boolean hasVideo, boolean hasVoice) {

        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Text and image go in separate fields of the multi message, so both are sent when both
        // flags are true.
        if (hasText) {
            weiboMessage.textObject = getTextObj();
        }

        if (hasImage) {
            weiboMessage.imageObject = getImageObj();
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // SHARE_CLIENT hands the request straight to the Weibo app; SHARE_ALL_IN_ONE sends it with
        // auth info and any stored token.
        if (mShareType == SHARE_CLIENT) {
            mWeiboShareAPI.sendRequest(this, request);
        } else if (mShareType == SHARE_ALL_IN_ONE) {
            // 3. 发送请求消息到微博，唤起微博分享界面
            AuthInfo authInfo = new AuthInfo(this, AppConstant.APP_KEY, AppConstant.REDIRECT_URL, AppConstant.SCOPE);
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
            // Stays empty when no token was stored, and the request is sent with that empty token.
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }
            mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {

                @Override
                public void onWeiboException(WeiboException e) {
                    Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(Bundle bundle) {
                    // A token returned by the share flow is saved so later shares can reuse it.
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     * 当 {@link IWeiboShareAPI#getWeiboAppSupportAPI()} >= 10351 时，
     * 使用{@link #sendMultiMessage(boolean, boolean, boolean, boolean, boolean, boolean)}。
     *
     * @param hasText    分享的内容是否有文本
     * @param hasImage   分享的内容是否有图片
     * @param hasWebpage 保留
     * @param hasMusic   保留
     * @param hasVideo   保留
     * @param hasVoice   保留
     */
    private void sendSingleMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic,
                                   boolean hasVideo, boolean hasVoice) {

        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        // WeiboMessage holds one media object, so when both flags are set the image replaces the
        // text.
        if (hasText) {
            weiboMessage.mediaObject = getTextObj();
        }
        if (hasImage) {
            weiboMessage.mediaObject = getImageObj();
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(this, request);
    }

    /**
     * @see {@link IWeiboHandler.Response#onResponse}
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Each result code shows its own toast; any other code is ignored.
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:// 成功
                Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:// 取消
                Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:// 失败
                Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();

                break;
            default:
                break;
        }
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        // Weibo gets the share text with the link appended directly after it, with no separator.
        textObject.text = shareModel.getText() + shareModel.getUrl();
        return textObject;
    }

    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        // Decodes the app icon from the file path AppIconUtils returns into the bitmap that is
        // sent.
        Bitmap bitmap = BitmapFactory.decodeFile(AppIconUtils.getAppIconPath(this));
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    private BaseMediaObject getWebpageObj() {
        // Wraps the share URL as a web page object; neither sender shown here calls it.
        BaseMediaObject mediaObject = new WebpageObject();
        mediaObject.actionUrl = shareModel.getUrl();
        return mediaObject;
    }

    public static final int SHARE_CLIENT = 1;//通过微博客户端分享
    public static final int SHARE_ALL_IN_ONE = 2;//带授权信息的分享
    /**
     * No code in this class reassigns it, so sendMessage always takes the SHARE_ALL_IN_ONE branch.
     */
    private int mShareType = SHARE_ALL_IN_ONE;

    /**
     * Receives the QQ and QZone share results: success and failure each show a toast, and cancel
     * shows nothing.
     */
    public class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Toast.makeText(CourseDetailsActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(CourseDetailsActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
        }
    }

}
