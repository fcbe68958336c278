/*
 * Phone-and-password login screen that also links to registration and password reset and starts
 * WeChat, QQ or Weibo authorization. onCreate builds the views and then creates the three platform
 * clients that the third-party click handlers use. A successful server login stores the token,
 * phone, city id, user id and message flag in App statics and saves the credentials locally. It
 * then tells the personal-page observer to refresh. Finally it closes either this screen alone or
 * every activity except MainEnterActivity, depending on App.isNotPersonToLogin.
 */
package com.gardarix.course.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.bean.LoginReturnBean;
import com.gardarix.course.db.UserInfoSQLHandler;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.observer.UpdateMinePersonFragment;
import com.gardarix.course.util.StringUtil;
import com.gardarix.course.constant.AppConstant;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/** 
 * <p>Title:LoginActivity </p>
 * <p>Description:登陆界面 </p>
 */
public class LoginActivity extends IActivity {

	private static final String TAG = "LoginActivity";
	
	private EditText editTextPhone;
	private EditText editTextPsd;
	private TextView textViewForgetPsd;
	private Button btnLogin;
	private TextView textViewWechat;
	private TextView textViewSina;
	private TextView textViewQQ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		initView();
		
		// Creates wxApi, mTencent and mAuthInfo, which stay null until this call; the WeChat, QQ
		// and Weibo click handlers dereference them.
		initPlatformInfo();
	}
	
	/** 
	 * <p>Title:initView</p>
	 * <p>Description: 初始化控件</p>
	 */
	private void initView() {
		setTitleBarBackClickListener().setOnClickListener(listener);
		setTitleBarTile(getResources().getString(R.string.activity_mine_personage_login));
		// The right-hand title text opens phone registration.
		setTitleBarRightText(getResString(R.string.activity_login_to_register)).setOnClickListener(listener);
		
		editTextPhone = (EditText) findViewById(R.id.login_phone);
		editTextPsd = (EditText) findViewById(R.id.login_psd);
		textViewForgetPsd = (TextView) findViewById(R.id.login_forget_psd);
		btnLogin = (Button) findViewById(R.id.login_immediately);
		
		btnLogin.setOnClickListener(listener);
		textViewForgetPsd.setOnClickListener(listener);
		
		textViewWechat = (TextView) findViewById(R.id.login_wechat);
		textViewSina = (TextView) findViewById(R.id.login_sina);
		textViewQQ = (TextView) findViewById(R.id.login_qq);
		
		textViewQQ.setOnClickListener(listener);
		textViewSina.setOnClickListener(listener);
		textViewWechat.setOnClickListener(listener);
	}

	/** 
	 * <p>Title:listener</p>
	 * <p>Description:点击事件的监听 </p>
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each case is keyed by view id, so a view registered with this listener whose id has
			// no case is ignored.
			switch(v.getId()) {
				case R.id.main_custom_title_back:
					finish();
					break;
				case R.id.login_immediately:
					// Checks the phone first and then the password, each after trimming, so a
					// field holding only spaces counts as empty.
					if (StringUtil.isEmpty(editTextPhone.getText().toString().trim())) {
						showToast(getResources().getString(R.string.activity_register_phone_hint_phone));
					} else if (StringUtil.isEmpty(editTextPsd.getText().toString().trim())) {
						showToast(getResources().getString(R.string.activity_register_complete_information_hint_psd));
					} else {
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						// Hides the keyboard before the request starts and the progress dialog
						// appears.
						imm.hideSoftInputFromWindow(editTextPsd.getWindowToken(), 0);
						
						// Both values are sent trimmed, so leading and trailing spaces are dropped
						// from the password as well.
						loginToService(AppConstant.BASE_URL + "/api/login", editTextPhone.getText().toString().trim(), editTextPsd.getText().toString().trim());
					}
					break;
				case R.id.login_wechat:
					loginWeChat();
					break;
				case R.id.login_sina:
					loginSina();
					break;
				case R.id.login_qq:
					loginQQ();
					break;
				case R.id.main_custom_title_right_text:
					goToPage(LoginActivity.this, RegisterPhoneActivity.class, null);
					break;
				case R.id.login_forget_psd:
					// Password reset needs a non-empty phone number that passes
					// StringUtil.isPhoneNumber. The trimmed number is passed to ModifyPsdActivity
					// under the "phone" key.
					if (StringUtil.isEmpty(editTextPhone.getText().toString().trim())) {
						showToast(getResources().getString(R.string.activity_register_phone_hint_phone));
					} else if (!StringUtil.isPhoneNumber(editTextPhone.getText().toString().trim())) {
						showToast(getResources().getString(R.string.right_phone_number));
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("phone", editTextPhone.getText().toString().trim());
						goToPage(LoginActivity.this, ModifyPsdActivity.class, bundle);
					}
					break;
			}
		}
	};

	/** 
	 * <p>Title:loginToService</p>
	 * <p>Description: 向服务器发起登陆请求</p>
	 * @param url
	 */
	private void loginToService(String url, final String phoneNum, final String psd) {
		// Shown here and dismissed first thing in the response callback, whatever the result.
		showProgressDialog();
		
		MHttpClient httpClient = new MHttpClient();
		RequestParams params = new RequestParams();
		
		params.put("tel", phoneNum);
		params.put("password", psd);
		
		httpClient.post(url, params, new OnPostResponseListener() {
			
			@Override
			public void onPostResponse(String result) {
				dismissProgressDialog();
				
				Logg.e(TAG, "Login result received");
				
				// "Error" is the marker for a failed request; any other text is parsed as the
				// login JSON.
				if (!result.equals("Error")) {
					Gson gson = new Gson();
					LoginReturnBean loginBean = gson.fromJson(result, LoginReturnBean.class);
					
					if (loginBean.status == 1) {
						App.TOKEN = loginBean.token;
						App.PHONE = loginBean.tel;
						// The city id becomes App.AID, which later requests such as the rating
						// submit send as "aid".
						App.AID = loginBean.result.cityid;
						App.UID = loginBean.uid;
						App.isMessage = loginBean.result.ismessage;
						
						// 保存登陆过的用户信息
						new UserInfoSQLHandler(LoginActivity.this).insert(phoneNum, psd);
						
						// Observers are refreshed before any activity closes.
						UpdateMinePersonFragment.getIns().onUpdate();
						// When true, only this screen closes and the user returns to the previous
						// one. Otherwise every activity except MainEnterActivity is finished.
						if (App.isNotPersonToLogin) {
							finish();
						} else {
							((App)getApplication()).getActivityManager().finishAllActivityExceptOne(MainEnterActivity.class);
						}
					} else {
						showToast(loginBean.message);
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
	
	private void initPlatformInfo() {
		// The client is created without an app id and registered with one on the next line.
		wxApi = WXAPIFactory.createWXAPI(this, null);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		
		mTencent = Tencent.createInstance(AppConstant.QQ_APP_ID, getApplicationContext());
		
		mAuthInfo = new AuthInfo(this, AppConstant.APP_KEY, AppConstant.REDIRECT_URL, AppConstant.SCOPE);
	}
	
	private IWXAPI wxApi;
	/** 
	 * <p>Title:loginWeChat</p>
	 * <p>Description:微信登陆 </p>
	 */
	private void loginWeChat() {
		SendAuth.Req req = new SendAuth.Req();
		// Requests user-info scope. sendReq only hands the request to WeChat, and no reply is read
		// in this class.
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		wxApi.sendReq(req);
	}
	
	private Tencent mTencent;
	/** 
	 * <p>Title:loginQQ</p>
	 * <p>Description: QQ 登陆 </p>
	 */
	private void loginQQ() {
		// Starts QQ login only when there is no valid session, so with a valid session the click
		// does nothing.
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", new BaseUiListener());
		}
	}
	
	public class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object o) {
			// After QQ login completes, requests the profile using the token now held by mTencent.
			final UserInfo info = new UserInfo(getApplicationContext(), mTencent.getQQToken());
			info.getUserInfo(new IUiListener() {
				
				@Override
				public void onError(UiError uiError) {
					
				}
				
				@Override
				public void onComplete(Object o) {
					
				}

				@Override
				public void onCancel() {
					
				} 
			});
		}

		@Override
		public void onError(UiError uiError) {
			
		}

		@Override
		public void onCancel() {
			
		}
		
	}
	
	private AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;
	/** 
	 * <p>Title:loginSina</p>
	 * <p>Description:Sina 登陆 </p>
	 */
	private void loginSina() {
		// 基于网页授权使用SSO
		mSsoHandler = new SsoHandler(this, mAuthInfo);
		// A new SsoHandler is built on each click, and its result arrives in AuthListener.
		mSsoHandler.authorize(new AuthListener());
	}
	
	private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// Parses the token from the returned bundle; the check below accepts it only when it
			// is non-null and its session is valid.
			Oauth2AccessToken accessTooken = Oauth2AccessToken.parseAccessToken(values);
			if (null != accessTooken && accessTooken.isSessionValid()) {
				
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Any Weibo SDK exception only shows a login-failed toast, and no state is changed.
			showToast("登录失败");
		}

		@Override
		public void onCancel() {
			
		}
		
	}
}
