/*
 * Settings screen whose one action is logging out. The logout button is shown only when isLogin
 * reports a session. Tapping it posts the current phone, token, aid and uid to the logout
 * endpoint; on a status of 1 the session fields in App and the saved user row are cleared, and the
 * screen finishes with RESULT_OK.
 */
package com.gardarix.course.activity;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.bean.LogoutBean;
import com.gardarix.course.constant.AppConstant;
import com.gardarix.course.db.UserInfoSQLHandler;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.log.Logg;

/**
 * 设置
 * 退出登录，成功后返回RESULT_OK，我的页面据此清空用户信息
 */
public class MineSettingsActivity extends IActivity {

    private static final String TAG = "MineSettingsActivity";
    private static final String LOGOUT_URL = AppConstant.BASE_URL + "/api/logout";

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_custom_title_back:
                    finish();
                    break;
                case R.id.mine_settings_logout:
                    logout();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_settings);
        setTitleBarTile(getResString(R.string.activity_mine_settings_title));
        setTitleBarBackClickListener().setOnClickListener(listener);

        View logout = findViewById(R.id.mine_settings_logout);
        logout.setOnClickListener(listener);
        //未登录时不显示退出登录
        logout.setVisibility(isLogin() ? View.VISIBLE : View.GONE);
    }

    /* 退出登录 **/
    private void logout() {
        // The progress dialog is dismissed at the top of the callback, so it closes on every
        // response path, including the error ones.
        showProgressDialog();
        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", App.getPHONE());
        params.put("token", App.getTOKEN());
        params.put("aid", "" + App.getAID());
        params.put("uid", "" + App.UID);

        client.post(LOGOUT_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                dismissProgressDialog();
                // The HTTP client reports a failed request as the literal string Error, which is
                // checked before any JSON parsing.
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    LogoutBean logoutBean = new Gson().fromJson(result, LogoutBean.class);
                    // Any status other than 1 keeps the user signed in and shows the server's
                    // message.
                    if (logoutBean.status == 1) {
                        // The in-memory session values are reset here; the stored copy is removed
                        // a few lines below.
                        App.TOKEN = "";
                        App.PHONE = "";
                        App.UID = 0;
                        App.isMessage = 0;
                        //清除保存的登录信息，下次启动不再自动登录
                        new UserInfoSQLHandler(MineSettingsActivity.this).delete();
                        // RESULT_OK is set before finish so the calling screen receives it; the
                        // back button path finishes without setting a result.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(logoutBean.message);
                    }
                } else {
                    showNetErrorToast();
                }
            }
        });
    }
}
