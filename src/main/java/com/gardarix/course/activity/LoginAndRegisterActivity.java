/*
 * Lets the user choose between signing in and registering. Each of the two buttons opens its own
 * screen through goToPage, and the title bar back button closes this one.
 */
package com.gardarix.course.activity;

import android.os.Bundle;
import android.view.View;

import com.gardarix.course.R;
import com.gardarix.course.base.IActivity;

/**
 * 登录/注册选择页面
 */
public class LoginAndRegisterActivity extends IActivity {

    /**
     * One listener serves all three clickable views, told apart by view id; both targets are
     * opened with null as the third argument of goToPage.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_custom_title_back:
                    finish();
                    break;
                case R.id.login_and_register_login:
                    goToPage(LoginAndRegisterActivity.this, LoginActivity.class, null);
                    break;
                case R.id.login_and_register_register:
                    goToPage(LoginAndRegisterActivity.this, RegisterPhoneActivity.class, null);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_and_register);
        setTitleBarTile(getResString(R.string.activity_login_and_register_title));
        setTitleBarBackClickListener().setOnClickListener(listener);
        // Both buttons must be registered here, or their cases in the listener never run.
        findViewById(R.id.login_and_register_login).setOnClickListener(listener);
        findViewById(R.id.login_and_register_register).setOnClickListener(listener);
    }
}
