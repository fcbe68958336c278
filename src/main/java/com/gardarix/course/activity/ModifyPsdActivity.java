/*
 * Changes the account password using a verification code sent by SMS. Tapping the code button
 * requests a code for the phone given in the "phone" extra, or App.PHONE if there is none, and
 * starts a 60-second countdown on a background thread. That thread posts each remaining second to
 * a main-thread handler, which relabels and locks the button. Confirm checks that both fields are
 * filled, then posts the code and new password with the session fields. On success, a logged-in
 * user's phone and new password are stored through UserInfoSQLHandler and the screen closes. The
 * isTiming flag, cleared by stopTiming, lets a rejected code request or a finished change end the
 * countdown thread.
 */
package com.gardarix.course.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.bean.RegisterInfoBean;
import com.gardarix.course.bean.TelVerifyBean;
import com.gardarix.course.db.UserInfoSQLHandler;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.util.StringUtil;
import com.gardarix.course.constant.AppConstant;

/**
 * Description:修改密码
 */
public class ModifyPsdActivity extends IActivity {
    public static final String TAG = "ModifyPsdActivity";
    private static final String CONFIRM_CODE_URL = AppConstant.BASE_URL + "/api/repassword";
    private static final String GET_CONFIRM_URL = AppConstant.BASE_URL + "/api/telverify";
    /**
     * Message.what value marking a countdown tick.
     */
    private static final int START_TIMING = 101;

    private EditText editTextModifyPsd, editTextConfirm;
    private Button btnNext;
    private TextView btnGetConfirm;

    // 各种点击事件监听器
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                /** 验证码的点击事件 **/
                case R.id.modify_psd_confirm_btn:
                    // The countdown starts at once, without waiting for the code request's reply.
                    getConfirmFromService(getIntent().hasExtra("phone") ? getIntent().getStringExtra("phone") : App.PHONE);
                    startTiming();
                    break;
                /** 确认密码，跳转 **/
                case R.id.modify_psd_ok:
                    // The new password is checked before the code. Trimming means input made only
                    // of spaces counts as empty.
                    if (StringUtil.isEmpty(editTextModifyPsd.getText().toString().trim())) {
                        showToast(getResources().getString(R.string.wrong_psd_reminder));
                    } else if (StringUtil.isEmpty(editTextConfirm.getText().toString().trim())) {
                        showToast(getResources().getString(R.string.activity_modify_psd_confirm_hint));
                    } else {
                        // The code field comes first and the password second, matching
                        // confirmToService(confirm, psd).
                        confirmToService(editTextConfirm.getText().toString().trim(),
                                editTextModifyPsd.getText().toString().trim());
                    }
                    break;
                /** 返回键的点击事件 **/
                case R.id.main_custom_title_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_psd);
        initView();
    }

    private void initView() {
        // 各种点击事件监听
        setTitleBarBackClickListener().setOnClickListener(listener);
        setTitleBarTile(getResources().getString(R.string.activity_modify_psd_title));
        editTextModifyPsd = (EditText) findViewById(R.id.modify_psd);
        editTextConfirm = (EditText) findViewById(R.id.modify_psd_confirm);
        btnNext = (Button) findViewById(R.id.modify_psd_ok);
        btnGetConfirm = (TextView) findViewById(R.id.modify_psd_confirm_btn);
        btnGetConfirm.setOnClickListener(listener);
        btnNext.setOnClickListener(listener);
    }

    /**
     * Created while the activity is being constructed, so it runs on the main thread and may touch
     * the button that the worker thread cannot.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_TIMING:
                    // Each tick shows the label with the seconds left, for example "(42)", and
                    // locks the button; the tick carrying 0 restores the label and unlocks it.
                    btnGetConfirm.setText(getResString(R.string.activity_register_phone_send) + "(" + msg.arg1 + ")");
                    btnGetConfirm.setClickable(false);
                    if (msg.arg1 == 0) {
                        btnGetConfirm.setClickable(true);
                        btnGetConfirm.setText(getResString(R.string.activity_register_phone_get_confirm));
                    }
                    break;
            }
        }
    };

    /** 设置标志位，用来控制倒计时 **/
    private boolean isTiming = true;

    /** 启动验证码按钮的倒计时 **/
    private void startTiming() {
        // The flag is reset to true so a countdown started after an earlier stopTiming is not
        // cancelled at once.
        isTiming = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Counts 59 down to 0, one tick per second: the first tick, after one second,
                // shows 59 and the last shows 0 after 60 seconds.
                for (int i = 59; i >= 0; i--) {
                    try {
                        Thread.sleep(1000);
                        // The flag is checked after each sleep, so stopping takes effect within
                        // about a second and no further tick is sent.
                        if (isTiming == false) {
                            return;
                        }
                        Message msg = Message.obtain();
                        msg.what = START_TIMING;
                        msg.arg1 = i;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        // An exception during the sleep is only printed, and the loop carries on
                        // to the next second.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /** 从服务器获取验证码 **/
    TelVerifyBean telVerifyBean = new TelVerifyBean();

    private void getConfirmFromService(final String phone) {
        // Only the phone number is sent; no session fields are needed to request a code.
        MHttpClient httpClient = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", phone);
        Logg.e(TAG, "phone = " + phone);
        httpClient.post(GET_CONFIRM_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String responseResult) {
                Logg.e(TAG, "The result of getting confirm code is:" + responseResult);
                // An "Error" reply is ignored here, so the countdown keeps running and the button
                // stays locked until it reaches 0.
                if (!responseResult.equals("Error")) {
                    Gson gson = new Gson();
                    telVerifyBean = gson.fromJson(responseResult, TelVerifyBean.class);
                    if (telVerifyBean.status != 1) {
                        showNetErrorToast();
                        btnGetConfirm.setText(getResString(R.string.activity_register_phone_get_confirm));
                        // Ticks already queued are dropped so they cannot relabel the button after
                        // this reset, and stopTiming keeps the thread from sending more.
                        handler.removeMessages(START_TIMING);
                        stopTiming();
                        btnGetConfirm.setClickable(true);
                    } else {
                        // After a successful request the phone is saved to App.PHONE, which
                        // confirmToService later sends as "tel".
                        App.PHONE = phone;
                    }

                }
            }
        });
    }

    /** 发送设置密码到服务器，设置密码 **/

    private void confirmToService(String confirm, String psd) {
        showProgressDialog();
        MHttpClient httpClient = new MHttpClient();
        RequestParams params = new RequestParams();
        // Uses App.PHONE, which a successful code request has just set to the phone the code was
        // sent to.
        params.put("tel", App.PHONE);
        params.put("uid", "" + App.UID);
        params.put("token", App.TOKEN);
        /** 验证码取自用户输入的验证码 **/
        params.put("verify", confirm);
        params.put("repassword", psd);
        httpClient.post(CONFIRM_CODE_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String responseResult) {
                dismissProgressDialog();
                Logg.e(TAG, "result = " + responseResult);
                if (!responseResult.equals("Error")) {
                    Gson gson = new Gson();
                    RegisterInfoBean registerInfoBean = gson.fromJson(responseResult, RegisterInfoBean.class);
                    if (registerInfoBean.status == 1) {
                        if (isLogin()) {
                            // The password is stored only for a logged-in user, paired with the
                            // phone the change was made for.
                            new UserInfoSQLHandler(ModifyPsdActivity.this).insert(App.PHONE, psd);
                        }
                        finish();
                        // Calling finish does not stop the worker thread, so the flag is cleared
                        // to end the countdown.
                        stopTiming();
                    } else {
                        showToast(registerInfoBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    /** 停止倒计时 **/
    private void stopTiming() {
        // The worker thread sees this only after its current one-second sleep.
        isTiming = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
