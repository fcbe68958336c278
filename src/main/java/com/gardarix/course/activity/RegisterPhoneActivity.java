/*
 * First registration step: checks a phone number, requests a verification code, and registers the
 * account with that code and a password once the user agreement is ticked. Requesting a code
 * starts a background countdown thread. It posts one message per second to the handler, which
 * updates the code button's label and re-enables the button at zero. Shortening the number below
 * eleven characters or a failed code request stops the countdown through the shared isTiming flag.
 * A successful registration stores the session on App, saves the phone and password to the local
 * user database, and opens RegisterCompleteActivity with the returned bean.
 */
package com.gardarix.course.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.gardarix.course.util.TextViewUtils;
import com.gardarix.course.constant.AppConstant;

/***
 * 注册填写电话号，验证码，密码界面
 */
public class RegisterPhoneActivity extends IActivity {
    public static final String TAG = "RegisterPhoneActivity";
    /**
     * Endpoint that sends a verification code to the given phone number.
     */
    private static final String GET_CONFIRM_URL = AppConstant.BASE_URL + "/api/telverify";
    /**
     * Endpoint that creates the account from the phone, code and password.
     */
    private static final String REGISTER_URL = AppConstant.BASE_URL + "/api/register";
    private EditText editTextPhone;
    private EditText editTextConfirm;
    private EditText editTextPsd;
    private Button btnNext;
    private TextView btnGetConfirm;
    private TextView textViewProtocol;


    private CheckBox userAgreementCb;
    /**
     * Mirrors the agreement checkbox. It starts false, so the next button refuses until the box is
     * ticked.
     */
    private boolean isSelUserAgreement;

    /**
     * Message code for one countdown tick; arg1 carries the seconds left.
     */
    private static final int START_TIMING = 101;

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_custom_title_back:
                    finish();
                    break;
                case R.id.register_confirm_btn:
                    // The empty check and the format check show the same hint. The code request
                    // and the countdown start together, so the countdown runs until the request's
                    // callback stops it on a non-success status.
                    if (StringUtil.isEmpty(editTextPhone.getText().toString().trim())) {
                        showToast(getResources().getString(R.string.right_phone_number));
                    } else {
                        if (!StringUtil.isPhoneNumber(editTextPhone.getText().toString().trim())) {
                            showToast(getResources().getString(R.string.right_phone_number));
                        } else {
                            //向服务器请求验证码
                            getConfirmFromService(editTextPhone.getText().toString().trim());
                            //开启定时器
                            startTiming();
                        }
                    }
                    break;
                case R.id.register_next:
                    // The agreement is checked first. Then the phone, code and password are
                    // checked in that order, and only the first problem is reported.
                    if (!isSelUserAgreement) {
                        showToast("勾选用户协议后才可以登录哦");
                        break;
                    }
                    if (!StringUtil.isEmpty(editTextPhone.getText().toString().trim()) && StringUtil.isPhoneNumber(editTextPhone.getText().toString().trim())) {
                        if (StringUtil.isEmpty(editTextConfirm.getText().toString().trim())) {
                            showToast(getResources().getString(R.string.activity_register_phone_hint_confirm));
                        } else {
                            if (StringUtil.isEmpty(editTextPsd.getText().toString().trim())) {
                                showToast(getResources().getString(R.string.activity_register_complete_information_hint_psd));
                            } else {
                                //向服务器注册
                                registerRubAccount(editTextPhone.getText().toString().trim(), editTextConfirm.getText().toString().trim(), editTextPsd.getText().toString().trim());
                            }
                        }
                    } else {
                        showToast(getResources().getString(R.string.right_phone_number));
                    }
                    break;
                case R.id.register_protocol:
                    goToPage(RegisterPhoneActivity.this, UserArgreementActivity.class, null);
                    break;
            }
        }
    };

    /**
     * Created as a field while the activity is constructed, so it handles messages on that
     * thread's looper. The countdown thread therefore never touches the views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_TIMING:
                    // Each tick shows the seconds left; for example arg1 59 shows the send label
                    // followed by "(59)" and keeps the button unclickable. At arg1 0 the original
                    // label and clickability return.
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
    /**
     * Shared by the countdown thread and the UI. False makes the thread stop at its next wake-up.
     */
    private boolean        isTiming    = true;
    private TextWatcher    textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit that leaves fewer than eleven characters cancels a running countdown.
            // Queued tick messages are removed, the flag is cleared so no more are sent, and the
            // button is restored.
            if (s.length() < 11) {
                btnGetConfirm.setText(getResString(R.string.activity_register_phone_get_confirm));
                handler.removeMessages(START_TIMING);
                stopTiming();
                btnGetConfirm.setClickable(true);
            }
        }
    };
    /**
     * Replaced by the parsed reply of each code request.
     */
    TelVerifyBean telVerifyBean = new TelVerifyBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone);
        initView();
    }

    /**
     * 初始化主页标题
     */
    private void initView() {
        setTitleBarBackClickListener().setOnClickListener(listener);
        setTitleBarTile(getResources().getString(R.string.activity_register_phone_title));
        editTextPhone = (EditText) findViewById(R.id.register_phone);
        editTextConfirm = (EditText) findViewById(R.id.register_confirm);
        editTextPsd = (EditText) findViewById(R.id.register_complete_psd);
        textViewProtocol = (TextView) findViewById(R.id.register_protocol);
        textViewProtocol.setOnClickListener(listener);
        String protocolText = textViewProtocol.getText().toString().trim();
        TextViewUtils.setTextDifferentColor(this, protocolText, 7, protocolText.length(), textViewProtocol);
        btnNext = (Button) findViewById(R.id.register_next);
        btnGetConfirm = (TextView) findViewById(R.id.register_confirm_btn);
        btnGetConfirm.setOnClickListener(listener);
        btnNext.setOnClickListener(listener);
        textViewProtocol.setOnClickListener(listener);
        editTextPhone.addTextChangedListener(textWatcher);


        //复选框的使用
        userAgreementCb = (CheckBox) findViewById(R.id.user_agreement_cb);
        userAgreementCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnNext.setBackgroundResource(R.drawable.shape_login_register_btn_regist);

                } else {
                    btnNext.setBackgroundResource(R.drawable.shape_non_clicked);
                }
                isSelUserAgreement = isChecked;
            }
        });
    }

    /**
     * 开启定时器
     */
    private void startTiming() {
        // Setting the flag here re-arms the countdown after an earlier stop.
        isTiming = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int time;
                // The loop sleeps one second before each tick, so tick 59 arrives after about one
                // second and tick 0 after about sixty. The flag is checked after the sleep, so a
                // stop takes effect at the next wake-up and that tick is not sent.
                for (time = 59; time >= 0; time--) {

                    try {
                        Thread.sleep(1000);
                        Logg.e(TAG, "Starting timing success" + isTiming);
                        if (!isTiming) {
                            break;
                        }

                        Message msg = Message.obtain();
                        msg.what = START_TIMING;
                        msg.arg1 = time;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * 设置标志位让handler停止发送消息
     */
    private void stopTiming() {
        isTiming = false;
    }

    /**
     * 从服务器获取验证码
     *
     * @param phoneNum 电话号码
     */
    private void getConfirmFromService(final String phoneNum) {
        // On status 1 the number is kept in App.PHONE. Any other status shows the network error
        // toast and resets the button and countdown the same way the text watcher does. An "Error"
        // reply is only logged, and the countdown keeps running.
        MHttpClient httpClient = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", phoneNum);
        Logg.e(TAG, "phone = " + phoneNum);
        httpClient.post(GET_CONFIRM_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String response) {
                Logg.e(TAG, "The result of getting confirm code is:" + response);
                if (!response.equals("Error")) {
                    Gson gson = new Gson();
                    telVerifyBean = gson.fromJson(response, TelVerifyBean.class);
                    if (telVerifyBean.status == 1) {
                        App.PHONE = phoneNum;
                    } else {
                        showNetErrorToast();
                        btnGetConfirm.setText(getResString(R.string.activity_register_phone_get_confirm));
                        handler.removeMessages(START_TIMING);
                        stopTiming();
                        btnGetConfirm.setClickable(true);
                    }
                }
            }
        });
    }

    /**
     * 向服务器发注册Rub账号请求
     *
     * @param phoneNum 电话号码
     * @param confirm  验证码
     * @param psd      密码
     */
    private void registerRubAccount(final String phoneNum, String confirm, final String psd) {
        // The callback dismisses the dialog first on every outcome.
        showProgressDialog();
        MHttpClient httpClient = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", phoneNum);
        params.put("verify", confirm);
        params.put("password", psd);
        httpClient.post(REGISTER_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String response) {
                dismissProgressDialog();
                if (!response.equals("Error")) {
                    Logg.e(TAG, "Register result received");
                    Gson gson = new Gson();
                    RegisterInfoBean bean = gson.fromJson(response, RegisterInfoBean.class);
                    if (bean.status == 1) {
                        // The App session values come from the server reply, while the local
                        // database record uses the phone and password the user typed.
                        App.PHONE = bean.tel;
                        App.TOKEN = bean.token;
                        App.UID = bean.uid;
                        //将此次的登录信息存入sqlite，方便下次的登录
                        UserInfoSQLHandler userInfoSQLHandler = new UserInfoSQLHandler(RegisterPhoneActivity.this);
                        userInfoSQLHandler.insert(phoneNum, psd);
                        Bundle bundle = new Bundle();
                        // RegisterCompleteActivity.getTelVerify reads this key to recover the
                        // account bean.
                        bundle.putSerializable("RegisterPhoneActivity", bean);
                        goToPage(RegisterPhoneActivity.this, RegisterCompleteActivity.class, bundle);
                        // Clearing the flag after the next page opens lets the countdown thread
                        // stop at its next wake-up.
                        stopTiming();
                    } else {
                        showToast(bean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
